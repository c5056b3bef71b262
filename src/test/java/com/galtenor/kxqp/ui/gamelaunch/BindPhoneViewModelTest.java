package com.galtenor.kxqp.ui.gamelaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The signed-in user's page: binding a new phone with the code sent to it, and saving edited fields. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneViewModelTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Before
    public void signIn() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        String code = codeOf("13900000001");
        Response<RespUserInfo> login = NetworkJsonHolder.execute(
                AccountServiceHolder.getService().login("13900000001", "0", "", code));
        UserManager.setUser(login.data().getUserInfo());
    }

    private static String codeOf(String phone) {
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone));
        return String.valueOf(((Map<?, ?>) sent.data()).get("code"));
    }

    private static <T> T await(LiveData<T> data) throws InterruptedException {
        data.observeForever(value -> { });
        for (int i = 0; i < 300 && data.getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    @Test
    public void codeSentToTheNewPhoneBindsIt() throws Exception {
        PhoneCodeViewModel codeModel = new PhoneCodeViewModel();
        codeModel.sendCode(app, "13900000002", 5);
        assertTrue(await(codeModel.getCodeResult()).isSuccessful());
        String kept = app.getSharedPreferences("MSG_IDENTIFY_CODE", Context.MODE_PRIVATE)
                .getString("MSG_CODE_13900000002", "");
        assertEquals(6, kept.length());

        BindPhoneViewModel model = new BindPhoneViewModel();
        model.bindPhone(app, "13900000002");
        assertTrue(await(model.getBindResult()).isSuccessful());
        assertEquals("13900000002", UserManager.getUser().getPhoneNum());
    }

    @Test
    public void phoneWithoutItsCodeIsRefusedAndTheUserKeepsHisPhone() throws Exception {
        BindPhoneViewModel model = new BindPhoneViewModel();
        model.bindPhone(app, "13900000003");
        Response<String> result = await(model.getBindResult());
        assertFalse(result.isSuccessful());
        assertEquals(400, result.code());
        assertEquals("13900000001", UserManager.getUser().getPhoneNum());
    }

    @Test
    public void savedFieldsComeBackFromTheServer() throws Exception {
        BindPhoneViewModel model = new BindPhoneViewModel();
        model.saveUserInfo(app, "Neo", 1, "2000年1月2日", "");
        assertTrue(await(model.saveLiveData()).isSuccessful());
        model.fetchUserInfo(app);
        RespUserInfo info = await(model.userInfoLiveData()).data();
        assertEquals("Neo", info.getUserInfo().getNickName());
        assertEquals(1, info.getUserInfo().getSex());
        assertEquals("2000年1月2日", UserManager.getUser().getBirthday());
    }
}
