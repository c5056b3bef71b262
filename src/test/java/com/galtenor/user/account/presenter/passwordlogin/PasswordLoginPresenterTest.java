package com.galtenor.user.account.presenter.passwordlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.presenter.passwordreset.RegisterPresenter;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sign-up with the phone's code, then password sign-in, through the account presenters against the account server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginPresenterTest {
    private static LocalServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @Before
    public void initApiClient() {
        // the user store and the API client, as the main process's start makes them
        Application app = RuntimeEnvironment.getApplication();
        UserManager.init(app, null);
        ApiClient.init(app, false, JSONObject::new, new ErrorProcessor() {
            @Override
            public <T> Response<T> processErrorResponse(retrofit2.Call<Response<T>> call, retrofit2.Response<Response<T>> response) {
                return Response.error(response.code(), response.message());
            }
        });
    }

    @Test
    public void signUpWithTheCodeThenOnlyTheRightPasswordSignsIn() throws Exception {
        String phone = "13800000001";
        Response<Object> sent = NetworkJsonHolder.execute(AccountServiceHolder.getService().sendCode(phone));
        assertTrue(sent.isSuccessful());
        String code = String.valueOf(((java.util.Map<?, ?>) sent.data()).get("code"));

        new RegisterPresenter(RuntimeEnvironment.getApplication(), new AccountContract.RegisterView() {
            public void onSuccess() { events.add("registered"); }
            public void onFailed() { events.add("register failed"); }
        }).register(phone, "s3cret", "000000".equals(code) ? "111111" : "000000");
        waitFor(1);
        assertEquals("register failed", events.get(0));

        new RegisterPresenter(RuntimeEnvironment.getApplication(), new AccountContract.RegisterView() {
            public void onSuccess() { events.add("registered"); }
            public void onFailed() { events.add("register failed"); }
        }).register(phone, "s3cret", code);
        waitFor(2);
        assertEquals("registered", events.get(1));

        PasswordLoginPresenter login = new PasswordLoginPresenter(new AccountContract.PasswordLoginView() {
            public void onLoginSuccess() { events.add("signed in"); }
            public void onLoginFailed(String message) { events.add("failed: " + message); }
        });
        login.login(phone, "other");
        waitFor(3);
        login.login(phone, "s3cret");
        waitFor(4);
        assertEquals("failed: wrong account or password", events.get(2));
        assertEquals("signed in", events.get(3));
    }

    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, events.size());
    }
}
