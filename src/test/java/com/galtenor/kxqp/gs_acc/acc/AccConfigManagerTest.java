package com.galtenor.kxqp.gs_acc.acc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.contract.RequestParamProvider;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.util.ApiConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import retrofit2.Call;

/**
 * Whether a game needs Google Play before it is accelerated: the server's acceleration config
 * decides once it is fetched; without one, only the two games the code names do.
 */
@RunWith(RobolectricTestRunner.class)
public class AccConfigManagerTest {
    private LocalServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void fetchedConfigDecidesOverTheBuiltInGames() throws Exception {
        assertTrue(AccConfigManager.dependentGp("com.carxtech.sr"));

        server = LocalServer.startForApp();
        ApiConfig.initUrls();
        // As the app's start does (StartupManager): the user store first, then the API client.
        UserManager.init(RuntimeEnvironment.getApplication(), null);
        ApiClient.init(RuntimeEnvironment.getApplication(), false, new RequestParamProvider() {
            @Override
            public JSONObject getDeviceInfo() {
                return new JSONObject();
            }
        }, new ErrorProcessor() {
            @Override
            public <T> Response<T> processErrorResponse(Call<Response<T>> call, retrofit2.Response<Response<T>> response) {
                return Response.error(response.code(), response.message());
            }
        });
        AccConfigManager.initConfig("com.carxtech.sr");
        // The server's config for this game binds no Play Store, and a fetched list alone decides.
        assertFalse(AccConfigManager.dependentGp("com.carxtech.sr"));
    }
}
