package com.galtenor.kxqp.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** The anti-addiction decision: an unverified user is asked for a real name; a verified one goes on at once. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    private static void waitFor(List<Integer> statuses, int size) throws InterruptedException {
        for (int i = 0; i < 300 && statuses.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unverifiedUserIsAskedForTheRealNameThenGoesOn() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode("13900000005"));
        String code = String.valueOf(((Map<?, ?>) sent.data()).get("code"));
        Response<RespUserInfo> login = NetworkJsonHolder.execute(AccountServiceHolder.getService().login("13900000005", "0", "", code));
        UserManager.setUser(login.data().getUserInfo());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
        AntiAddictionManager manager = AntiAddictionManager.SingletonAccessor.obtain(activity);

        manager.verifyRealName("com.game.one", activity, "launch", (status, info) -> {
            statuses.add(status);
            return Unit.INSTANCE;
        });
        waitFor(statuses, 1);
        assertEquals(List.of(AntiAddictionManager.STATUS_UNVERIFIED), statuses);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.id_number_et));

        // once the server has the user's real name, the check lets the caller go on at once
        NetworkJsonHolder.execute(NetworkJsonHolder.getApiService().verifyRealName(
                ApiClient.stringToRequestBody("{\"name\":\"Zhang San\",\"idCard\":\"110101199001011234\"}")));
        manager.verifyRealName("com.game.one", activity, "launch", (status, info) -> {
            statuses.add(status);
            return Unit.INSTANCE;
        });
        waitFor(statuses, 2);
        assertEquals(AntiAddictionManager.STATUS_VERIFIED, (int) statuses.get(1));
    }
}
