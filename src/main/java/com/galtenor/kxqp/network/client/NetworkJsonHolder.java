package com.galtenor.kxqp.network.client;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.service.ApiService;
import com.google.gson.Gson;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * The API service on ApiClient's Retrofit, the shared Gson and the request bodies.
 */
public class NetworkJsonHolder {
    private static final Gson gson = new Gson();

    /** Made from the Retrofit that ApiClient.init built last. */
    public static ApiService getApiService() {
        return ApiClient.INSTANCE.getRetrofit().create(ApiService.class);
    }

    public static Gson getGson() {
        return gson;
    }

    public static RequestBody jsonToRequestBody(JSONObject json) {
        return ApiClient.jsonToRequestBody(json);
    }

    public static RequestBody stringToRequestBody(String content) {
        return ApiClient.stringToRequestBody(content);
    }
}
