// Test set-up (a JUnit rule): the server of the app in this JVM, with the app's network layer pointed at it.
package localserver;

import android.app.Application;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.CommonErrorProcessor;
import com.galtenor.kxqp.network.DeviceInfoParams;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.util.ApiConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Starts {@link LocalServer#startForApp()}, then the user store and the API client as the app's start makes them. */
public class AppServer extends ExternalResource {
    public LocalServer server;

    @Override
    protected void before() throws Throwable {
        server = LocalServer.startForApp();
        ApiConfig.initUrls();
        Application app = RuntimeEnvironment.getApplication();
        UserManager.init(app, null);
        ApiClient.init(app, false, new DeviceInfoParams(app), new CommonErrorProcessor());
    }
}
