package com.galtenor.kxqp.acctime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.FeatureSwitchManager;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import kotlin.Unit;

/** With the server's anti-addiction switch on, a signed-in user's game launch checks the real name first. */
@RunWith(RobolectricTestRunner.class)
public class RealNameBeforeLaunchTest {

    @BeforeClass
    public static void startServerWithTheSwitchOn() throws Exception {
        Path data = Paths.get("target", "data-antiaddiction.json");
        Files.writeString(data, Files.readString(Paths.get(LocalServer.DEFAULT_DATA))
                .replace("\"isAntiaddiction\": 0", "\"isAntiaddiction\": 1"));
        System.setProperty(LocalServer.SETTING, LocalServer.start(0, data.toString()).baseUrl());
    }

    @Test
    public void unverifiedUsersLaunchAsksForTheRealNameAndWaits() throws Exception {
        for (int i = 0; i < 200 && !FeatureSwitchManager.isAntiaddictionEnabled(); i++) Thread.sleep(50);
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode("13900000006"));
        String code = String.valueOf(((Map<?, ?>) sent.data()).get("code"));
        Response<RespUserInfo> login = NetworkJsonHolder.execute(AccountServiceHolder.getService().login("13900000006", "0", "", code));
        UserManager.setUser(login.data().getUserInfo());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] launched = {false};

        AccTimeManager.INSTANCE.beforeLaunchGame(activity, "com.game.one", new StringBuilder(), new StringBuilder(), () -> {
            launched[0] = true;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.real_name_et));
        assertFalse(launched[0]);
    }
}
