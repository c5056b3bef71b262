package com.galtenor.user.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.contract.RequestParamProvider;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.presenter.passwordlogin.PasswordLoginPresenter;
import com.galtenor.user.account.presenter.passwordreset.PasswordResetPresenter;
import com.galtenor.user.account.presenter.phonecheck.PhoneCheckPresenter;
import com.galtenor.user.account.util.ApiConfig;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import retrofit2.Call;

/** Setting a password with a phone code, then signing in with it, through the presenters and the account service. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private static final String PHONE = "13800138000";
    private LocalServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startForApp();
        ApiConfig.initUrls();
        Context app = RuntimeEnvironment.getApplication();
        UserManager.init(app, null);
        ApiClient.init(app, false, new RequestParamProvider() {
            @NotNull
            @Override
            public JSONObject getDeviceInfo() {
                return new JSONObject();
            }
        }, new ErrorProcessor() {
            @NotNull
            @Override
            public <T> Response<T> processErrorResponse(@NotNull Call<Response<T>> call, @NotNull retrofit2.Response<Response<T>> response) {
                return Response.error(response.code(), response.message());
            }
        });
    }

    @After
    public void tearDown() {
        System.setProperty(LocalServer.SETTING, server.baseUrl());
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resetPasswordThenPasswordLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountContract.BindView bindView = new AccountContract.BindView() {
            public void goToPage21() { events.add("check:notSet"); }
            public void goToPage20() { events.add("check:set"); }
            public void goToPage10() { events.add("check:unregistered"); }
            public void onSkipAccount() { events.add("check:failed"); }
        };
        new PhoneCheckPresenter(app, bindView).checkPhone(PHONE);
        await(1);

        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(PHONE));
        String code = String.valueOf(((Map<?, ?>) sent.data()).get("code"));
        new PasswordResetPresenter(app, new AccountContract.RegisterView() {
            public void onSuccess() { events.add("reset:ok"); }
            public void onFailed() { events.add("reset:failed"); }
        }).resetPassword(PHONE, "secret1", code);
        await(2);

        AccountContract.PasswordLoginView loginView = new AccountContract.PasswordLoginView() {
            public void onLoginSuccess() { events.add("login:ok"); }
            public void onLoginFailed(String message) { events.add("login:failed"); }
        };
        new PasswordLoginPresenter(loginView).login(PHONE, "wrong");
        await(3);
        new PasswordLoginPresenter(loginView).login(PHONE, "secret1");
        await(4);

        assertEquals(List.of("check:unregistered", "reset:ok", "login:failed", "login:ok"), events);
    }
}
