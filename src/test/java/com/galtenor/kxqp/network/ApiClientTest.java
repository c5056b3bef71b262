package com.galtenor.kxqp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.contract.ErrorProcessor;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.user.account.util.ApiConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static LocalServer server;
    private final List<Integer> processedCodes = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    /** The app's client again, with an error processor that records the codes of the category list (the app's start calls others). */
    @Before
    public void initClient() {
        ApiConfig.initUrls();
        ApiClient.init(RuntimeEnvironment.getApplication(), false, JSONObject::new, new ErrorProcessor() {
            @Override
            public <T> Response<T> processErrorResponse(Call<Response<T>> call, retrofit2.Response<Response<T>> response) {
                if (call.request().url().encodedPath().endsWith("category/list")) processedCodes.add(response.code());
                return Response.error(response.code(), response.message());
            }
        });
    }

    @After
    public void tearDown() {
        System.setProperty(LocalServer.SETTING, server.baseUrl());
    }

    /** The API service reaches the server that the setting names, and its envelope comes back as a Response. */
    @Test
    public void apiServiceAnswersFromTheServerOfTheSetting() {
        Response<?> response = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService().getCategoryList());
        assertTrue(response.isSuccessful());
        assertNotNull(response.data());
        assertFalse(server.received("api/game/category/list").isEmpty());
        assertTrue(processedCodes.isEmpty());
    }

    /** An HTTP error answer goes through the error processor and comes back as its Response. */
    @Test
    public void httpErrorsGoThroughTheErrorProcessor() {
        System.setProperty("netacc.server", server.baseUrl() + "nowhere/");
        initClient();
        Response<?> response = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService().getCategoryList());
        assertFalse(response.isSuccessful());
        assertEquals(404, response.code());
        assertEquals(1, processedCodes.size());
    }
}
