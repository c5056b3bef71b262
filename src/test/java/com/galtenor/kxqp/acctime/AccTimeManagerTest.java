package com.galtenor.kxqp.acctime;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.CommonErrorProcessor;
import com.galtenor.kxqp.network.DeviceInfoParams;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.ui.dialog.FlatButtonDialog;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.util.ApiConfig;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The me page's paused timer reads the remaining seconds that checkVip brought from the server; a new user gets the activity's VIP time once, and a failed request for it leaves the app running. */
@RunWith(RobolectricTestRunner.class)
public class AccTimeManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void checkVipBringsTheServersTimeToThePausedTimer() throws Exception {
        GoodsApi api = signIn("13900000123");
        NetworkJsonHolder.execute(api.reportWatchVideo("t-20"));

        AccTimeManager.INSTANCE.checkVip();

        assertEquals(30 * 60, VipTimeManager.getRemainingSeconds());
    }

    @Test
    public void aNewUserGetsTheActivitysVipTimeOnceInADialogWithoutTitle() throws Exception {
        GoodsApi api = signIn("13900000124");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AccTimeManager.INSTANCE.checkNewUserDialog(activity);
        for (int i = 0; i < 100 && UserManager.getVipEndTime() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3600, UserManager.getVipEndTime());
        FlatButtonDialog dialog = (FlatButtonDialog) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(activity.getString(R.string.activate_vip_success), ((TextView) dialog.getDialog().findViewById(R.id.msg)).getText().toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.title).getVisibility());
        assertFalse(NetworkJsonHolder.execute(api.getVipByAct("1")).isSuccessful());
    }

    @Test
    public void aNewUserWhoseVipTimeRequestFailsKeepsTheScreen() throws Exception {
        signIn("13900000125");
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocalServer down = LocalServer.start(0);
        down.stop();
        System.setProperty(LocalServer.SETTING, down.baseUrl());
        ApiConfig.initUrls();
        ApiClient.init(app, false, new DeviceInfoParams(app), new CommonErrorProcessor());
        Thread.UncaughtExceptionHandler crash = Thread.currentThread().getUncaughtExceptionHandler();
        // an exception that reaches the main thread's handler is what ends the app on a device
        Throwable[] thrown = {null};
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        try {
            AccTimeManager.INSTANCE.checkNewUserDialog(activity);
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(crash);
            System.setProperty(LocalServer.SETTING, LocalServer.startForApp().baseUrl());
            ApiConfig.initUrls();
            ApiClient.init(app, false, new DeviceInfoParams(app), new CommonErrorProcessor());
        }

        assertNull(thrown[0]);
        assertEquals(0, UserManager.getVipEndTime());
    }
}
