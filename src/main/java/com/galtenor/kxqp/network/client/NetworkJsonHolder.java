package com.galtenor.kxqp.network.client;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.network.service.ApiService;
import com.google.gson.Gson;

import org.json.JSONObject;

import okhttp3.RequestBody;
import retrofit2.Call;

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

    /** Runs the call here; a failure to reach the server comes back as error -99. */
    public static <T> Response<T> execute(Call<Response<T>> call) {
        try {
            Response<T> body = call.execute().body();
            return body != null ? body : Response.<T>error(-99, "empty answer");
        } catch (Exception e) {
            return Response.error(-99, e);
        }
    }
}
