package com.galtenor.user.account.ui.destroy;

import static com.galtenor.user.account.ActivityLoginTest.await;
import static com.galtenor.user.account.ActivityLoginTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;

import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.contract.RequestParamProvider;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.binding.AccountDestroyBinding;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

/** Destroying the signed-in account with the bound phone's code, as the user info page starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAccountDestroyTest {
    private static final String PHONE = "13900000007";

    @BeforeClass
    public static void setUp() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void theBoundPhonesCodeAndTheTickDestroyTheAccount() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        Response<RespUserInfo> signedIn = NetworkJsonHolder.execute(
                AccountServiceHolder.getService().login(PHONE, "", "", smsCode(PHONE)));
        UserManager.INSTANCE.setUser(signedIn.data().getUserInfo());

        // the screen asks the server for the bound phone off the main thread
        RequestParamProvider params = ApiClient.paramProvider;
        List<Boolean> askedOnMain = new CopyOnWriteArrayList<>();
        ApiClient.paramProvider = () -> {
            askedOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            return params.getDeviceInfo();
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAccountDestroy.class);
        ActivityAccountDestroy activity = Robolectric.buildActivity(ActivityAccountDestroy.class, intent).setup().get();
        AccountDestroyBinding binding = DataBindingUtil.getBinding(
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        await(() -> binding.phoneView.getText().length() > 0);
        ApiClient.paramProvider = params;
        assertFalse(askedOnMain.contains(true));
        assertEquals("Code to be sent to 139****0007", binding.phoneView.getText().toString());

        binding.confirmButton.performClick();
        assertEquals("Enter the code", ShadowToast.getTextOfLatestToast());
        binding.verifyCodeChecker.setVerifyCode(smsCode(PHONE));
        binding.confirmButton.performClick();
        assertEquals("Please agree to the account destroy terms first", ShadowToast.getTextOfLatestToast());

        binding.agreeCheckBox.setChecked(true);
        binding.confirmButton.performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(UserManager.isLoggedIn());
        // the account is gone: the phone is unregistered again
        assertEquals(0, NetworkJsonHolder.execute(AccountServiceHolder.getService().checkPhone(PHONE)).data().isRegister());
    }

    @Test
    public void withoutASignedInUserTheScreenCloses() throws Exception {
        UserManager.INSTANCE.saveUserJson("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAccountDestroy.class);
        ActivityAccountDestroy activity = Robolectric.buildActivity(ActivityAccountDestroy.class, intent).setup().get();
        await(activity::isFinishing);
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
    }
}
