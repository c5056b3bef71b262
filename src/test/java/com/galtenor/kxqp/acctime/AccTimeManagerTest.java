package com.galtenor.kxqp.acctime;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.ui.dialog.FlatButtonDialog;
import com.galtenor.kxqp.util.UserManager;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The me page's paused timer reads the remaining seconds that checkVip brought from the server; a new user gets the activity's VIP time once. */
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(3600, UserManager.getVipEndTime());
        FlatButtonDialog dialog = (FlatButtonDialog) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(activity.getString(R.string.activate_vip_success), ((TextView) dialog.getDialog().findViewById(R.id.msg)).getText().toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.title).getVisibility());
        assertFalse(NetworkJsonHolder.execute(api.getVipByAct("1")).isSuccessful());
    }
}
