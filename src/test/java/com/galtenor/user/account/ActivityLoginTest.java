package com.galtenor.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.binding.AccountCodeBinding;
import com.galtenor.user.account.binding.AccountPasswordBinding;
import com.galtenor.user.account.binding.AccountPhoneBinding;
import com.galtenor.user.account.binding.AbstractDualButtonBinding;
import com.galtenor.user.account.binding.AbstractPasswordBinding;
import com.galtenor.user.account.binding.AbstractPasswordPairBinding;
import com.galtenor.user.account.binding.AbstractVerifyCodeBinding;
import com.galtenor.user.account.callback.EventLogger;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.ui.login.LoginRegisterFragment;
import com.galtenor.user.account.ui.login.LoginUiManager;
import com.galtenor.user.account.ui.login3.PasswordLoginFragment;
import com.galtenor.user.account.ui.login3.PhoneCodeLoginFragment;
import com.galtenor.user.account.ui.register.RegisterPasswordFragment;
import com.galtenor.user.account.ui.register.SetPasswordFragment;
import com.galtenor.user.account.util.AesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** The sign-in screen's pages, from AccountUtil's start, against the account server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Before
    public void setUp() throws Exception {
        // AesUtil.aesKey is blank in the source (the app is to be given one); any 16-byte key serves the server replacement
        AesUtil.aesKey = "0123456789abcdef";
        app = RuntimeEnvironment.getApplication();
        UserManager.saveUserJson(""); // a test that signs in leaves its user in memory
    }

    /** The code the server sent to the phone, as the user reads it from the SMS. */
    public static String smsCode(String phone) {
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone));
        return String.valueOf(((Map<?, ?>) sent.data()).get("code"));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the screen as AccountUtil.initLoginCallbacks does, at the given page. */
    private ActivityLogin start(int entrance, String phone) {
        ActivityLogin.start(app, new EventLogger() {
            public void onLoginSuccess(int type) { events.add("success"); }
            public void onLoginCanceled(int type) { events.add("canceled"); }
            public void onLoginFailed(int type, String errorMsg) { events.add("failed"); }
            public void onLoginState(int type, String loginState, String reason) { events.add("page " + type); }
            public void onPageClick(String currentPage, String name) { }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("KEY_ENTRANCE", entrance).putExtra("KEY_ACCOUNT", phone);
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment page(ActivityLogin activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.login_container);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T binding(ActivityLogin activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return DataBindingUtil.getBinding(page(activity).getView());
    }

    private static void sendCode(VerifyCodeChecker checker) {
        ((ViewGroup) checker.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void phoneCodeSignInSignsUpANewPhoneThenSkipsThePassword() throws Exception {
        String phone = "13900000001";
        LoginUiManager.getInstance().addLoginListener(() -> events.add("listener"));
        ActivityLogin activity = start(21, phone);
        AccountPhoneBinding page = binding(activity);
        sendCode(page.verifyCodeChecker);
        await(() -> "Code sent".equals(ShadowToast.getTextOfLatestToast()));
        page.verifyCodeChecker.setVerifyCode(smsCode(phone));
        page.sendCodeButton.performClick();

        // a new account has no password: the set-password page, which may be skipped
        await(() -> page(activity) instanceof SetPasswordFragment);
        ((AbstractDualButtonBinding) binding(activity)).secondButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("success", "listener"), events);
        assertEquals(phone, UserManager.getPhoneNum());
    }

    @Test
    public void wrongCodeKeepsThePageAndSignsNobodyIn() throws Exception {
        String phone = "13900000002";
        ActivityLogin activity = start(21, phone);
        AccountPhoneBinding page = binding(activity);
        page.verifyCodeChecker.setVerifyCode("12");
        page.sendCodeButton.performClick();
        assertEquals("Enter the code from the SMS", ShadowToast.getTextOfLatestToast());

        String code = smsCode(phone);
        page.verifyCodeChecker.setVerifyCode(code.equals("000000") ? "111111" : "000000");
        page.sendCodeButton.performClick();
        await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(activity) instanceof PhoneCodeLoginFragment);
        assertTrue(!UserManager.isLoggedIn() && events.isEmpty());
    }

    @Test
    public void codePageSignsUpANewPhoneWithTheCodeItWasSentOnly() throws Exception {
        String phone = "13900000003";
        ActivityLogin activity = start(10, phone);
        AccountCodeBinding page = binding(activity);
        String code = smsCode(phone);
        page.verifyCodeChecker.setVerifyCode(code.equals("000000") ? "111111" : "000000");
        page.sendCodeButton.performClick();
        await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(activity) instanceof LoginRegisterFragment && !UserManager.isLoggedIn());

        page.verifyCodeChecker.setVerifyCode(code);
        page.sendCodeButton.performClick();
        await(() -> page(activity) instanceof SetPasswordFragment);
        assertEquals(phone, UserManager.getPhoneNum());
    }

    @Test
    public void wrongPasswordIsToldAsSuch() throws Exception {
        String phone = "13900000004";
        NetworkJsonHolder.execute(AccountServiceHolder.getService().login(phone, "", "secret1", smsCode(phone)));
        AccountPasswordBinding page = binding(start(20, phone));
        page.passwordInput.setPassword("secret2");
        page.loginButton.performClick();
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!UserManager.isLoggedIn());
    }

    @Test
    public void bindPhoneChecksTheCodeThenAsksForThePasswordTwice() throws Exception {
        ActivityLogin activity = start(30, "13900000005");
        AbstractVerifyCodeBinding page = binding(activity);
        page.button.performClick();
        assertEquals("Enter the code", ShadowToast.getTextOfLatestToast());

        page.verifyCodeChecker.setVerifyCode("123456");
        page.button.performClick();
        assertTrue(page(activity) instanceof RegisterPasswordFragment);
        assertEquals(30, page(activity).getArguments().getInt("KEY_FROM"));

        AbstractPasswordPairBinding passwords = binding(activity);
        passwords.passwordInput.setPassword("secret1");
        passwords.confirmPasswordInput.setPassword("secret2");
        passwords.button.performClick();
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());

        // back asks first: the screen stays until the exit dialog is confirmed
        activity.onBackPressed();
        assertTrue(page(activity) instanceof RegisterPasswordFragment && !activity.isFinishing());
    }

    @Test
    public void theCodeTypedOnTheBindPhonePageSignsUpThePhoneWithThePassword() throws Exception {
        String phone = "13900000009";
        ActivityLogin activity = start(30, phone);
        AbstractVerifyCodeBinding page = binding(activity);
        page.verifyCodeChecker.setVerifyCode(smsCode(phone));
        page.button.performClick();
        AbstractPasswordPairBinding passwords = binding(activity);
        passwords.passwordInput.setPassword("secret1");
        passwords.confirmPasswordInput.setPassword("secret1");
        passwords.button.performClick();

        // signed up, then signed in with the new password on the password page
        await(activity::isFinishing);
        assertEquals(List.of("success"), events);
        assertEquals(phone, UserManager.getPhoneNum());
    }

    @Test
    public void passwordCheckFromTheProfileLeadsToTheNewPasswordPageWhereBackAsksFirst() throws Exception {
        String phone = "13900000007";
        NetworkJsonHolder.execute(AccountServiceHolder.getService().login(phone, "", "secret1", smsCode(phone)));
        ActivityLogin activity = start(2, phone); // as UserInfoEditActivity opens it: no page arguments
        AbstractPasswordBinding page = binding(activity);
        page.passwordInput.setPassword("secret1");
        page.button.performClick();
        await(() -> page(activity) instanceof RegisterPasswordFragment);
        activity.onBackPressed();
        assertTrue(events.isEmpty() && !activity.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsThePageReachedAndThePhone() throws Exception {
        Intent intent = new Intent(app, ActivityLogin.class).putExtra("KEY_ENTRANCE", 20).putExtra("KEY_ACCOUNT", "13900000008");
        ActivityController<ActivityLogin> screen = Robolectric.buildActivity(ActivityLogin.class, intent).setup();
        ((AccountPasswordBinding) binding(screen.get())).registerText.performClick();
        screen.recreate();
        assertTrue(page(screen.get()) instanceof PhoneCodeLoginFragment);
        assertEquals("13900000008", ((AccountPhoneBinding) binding(screen.get())).getAccount().getAccount());
    }

    @Test
    public void backReturnsToThePageThatOpenedThisOneOrCancelsTheSignIn() throws Exception {
        ActivityLogin activity = start(20, "13900000006");
        ((AccountPasswordBinding) binding(activity)).registerText.performClick();
        assertTrue(page(activity) instanceof PhoneCodeLoginFragment);
        activity.onBackPressed();
        assertTrue(page(activity) instanceof PasswordLoginFragment);
        assertTrue(events.isEmpty() && !activity.isFinishing());

        ActivityLogin opened = start(21, "13900000006");
        opened.onBackPressed();
        assertEquals(List.of("canceled"), events);
        assertTrue(opened.isFinishing());
    }
}
