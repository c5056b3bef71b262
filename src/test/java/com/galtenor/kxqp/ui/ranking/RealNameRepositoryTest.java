package com.galtenor.kxqp.ui.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenor.kxqp.antiaddiction.AntiAddictionInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.LocalServer;

/** The anti-addiction state is the signed-in user's; a guest's request is refused with HTTP 401. */
@RunWith(RobolectricTestRunner.class)
public class RealNameRepositoryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void antiAddictionInfoIsTheSignedInUsers() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(401, RealNameRepository.Companion.getInstance().fetchAntiAddictionInfo("org.sample.skyrunner", app).code());

        String phone = "13900000031";
        Map<?, ?> sent = (Map<?, ?>) NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone)).data();
        UserManager.setUser(NetworkJsonHolder.execute(AccountServiceHolder.getService()
                .login(phone, "", "", String.valueOf(sent.get("code")))).data().getUserInfo());
        Response<AntiAddictionInfo> info = RealNameRepository.Companion.getInstance().fetchAntiAddictionInfo("org.sample.skyrunner", app);
        assertTrue(info.isSuccessful());
        assertFalse(info.data().isVerified());
    }
}
