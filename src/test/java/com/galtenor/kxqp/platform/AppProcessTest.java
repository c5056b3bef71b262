package com.galtenor.kxqp.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.util.UserManager;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start runs the main process's start: user store, API client on the server setting, feature switches. */
@RunWith(RobolectricTestRunner.class)
public class AppProcessTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @Test
    public void mainProcessStartReadiesUserStoreApiClientAndSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppProcess.isMainProcess(app));
        assertEquals(server.baseUrl(), ApiClient.INSTANCE.getRetrofit().baseUrl().toString());
        assertFalse(UserManager.isLoggedIn());
        for (int i = 0; i < 200 && server.received("api/switch/config").isEmpty(); i++) Thread.sleep(50);
        assertEquals(1, server.received("api/switch/config").size());
    }
}
