package com.galtenor.user.account;

import static com.galtenor.user.account.ActivityLoginTest.await;
import static com.galtenor.user.account.ActivityLoginTest.smsCode;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.user.account.presenter.login.OneKeyLoginPresenter;
import com.galtenor.user.account.presenter.passwordreset.RegisterPresenter;
import com.galtenor.user.account.presenter.phonecheck.PhoneCheckPresenter;
import com.galtenor.user.account.util.AesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

/**
 * Sign-up with the phone's code, the password set after it, then the password sign-in, through the
 * presenters of the sign-in pages (phone check, code and password pages, set-password page).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }
    private final List<String> events = new CopyOnWriteArrayList<>();

    private AccountContract.LoginView loginView(String name) {
        return new AccountContract.LoginView() {
            public void onLoginSuccess(UserInfo userInfo) { events.add(name + ":ok"); }
            public void showAccountError() { events.add(name + ":account"); }
            public void showPasswordError() { events.add(name + ":password"); }
            public void onLoginFailed(String message) { events.add(name + ":" + message); }
        };
    }

    private void step(int count) throws InterruptedException {
        await(() -> events.size() >= count);
    }

    @Test
    public void codeSignUpSetsThePasswordThenOnlyThatPasswordSignsIn() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        // AesUtil.aesKey is blank in the source; any 16-byte key serves the server replacement
        AesUtil.aesKey = "0123456789abcdef";
        String phone = "13800138000";
        Context app = RuntimeEnvironment.getApplication();
        new PhoneCheckPresenter(app, new AccountContract.BindView() {
            public void goToPage21() { events.add("check:notSet"); }
            public void goToPage20() { events.add("check:set"); }
            public void goToPage10() { events.add("check:unregistered"); }
            public void onSkipAccount() { events.add("check:failed"); }
        }).checkPhone(phone);
        step(1);
        new OneKeyLoginPresenter(app, loginView("password")).login(phone, "secret1", "");
        step(2);

        new OneKeyLoginPresenter(app, loginView("code")).login(phone, "", smsCode(phone));
        step(3);
        AccountContract.RegisterView setPassword = new AccountContract.RegisterView() {
            public void onSuccess() { events.add("set:ok"); }
            public void onFailed() { events.add("set:failed"); }
        };
        new RegisterPresenter(app, setPassword).register("13800138001", "secret1", "");
        step(4);
        new RegisterPresenter(app, setPassword).register(phone, "secret1", "");
        step(5);

        new OneKeyLoginPresenter(app, loginView("password")).login(phone, "wrong", "");
        step(6);
        new OneKeyLoginPresenter(app, loginView("password")).login(phone, "secret1", "");
        step(7);
        assertEquals(List.of("check:unregistered", "password:account", "code:ok", "set:failed", "set:ok",
                "password:password", "password:ok"), events);
    }
}
