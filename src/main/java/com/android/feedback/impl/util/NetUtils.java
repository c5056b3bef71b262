/*
 * Sends blocking HTTP POST requests through the app's HttpClient. Returns the body text of a 200
 * response, or null for any other status code.
 */
package com.android.feedback.impl.util;

import android.util.Log;

import com.android.app.network.http.HttpClient;
import com.android.app.network.http.HttpRequest;
import com.android.app.network.http.HttpResponse;
import com.android.app.network.http.RequestBody;
import com.android.app.util.log.LogUtil2;

public class NetUtils {

    /**
     * Read once, when the class is initialised.
     */
    public static boolean debugMode = LogUtil2.isDebug;

    static String signKey = "YOUR_SIGN_KEY";

    public static String postRequest(String url, String postData) {
        // Uses 15000 for both the connect timeout and the read timeout.
        return postRequestWithTimeouts(url, postData, 15000, 15000);
    }

    public static String postRequestWithTimeouts(String url, String postData, int connection_t, int read_t) {
        HttpResponse response = new HttpClient.Builder()
                .readTimeout(read_t)
                .connectTimeout(connection_t)
                .build()
                .newCall(new HttpRequest.Builder()
                        .url(url)
                        .method(HttpRequest.Method.POST, new RequestBody.Builder()
                        .content(postData)
                        .build())
                        .build())
                .execute();
        if(debugMode)Log.d("NetUtils", url+" response code: "+response.code() + "]");
        // Only status 200 counts. Other success codes such as 204 also return null, after the body
        // is logged.
        if (response.code() == 200) {
            return response.body().string();
        } else {
            Log.d("NetUtils", String.format("NetUtils/postNoerpt:thread(%s) code(%s) data(%s)",
                    Thread.currentThread().getName(), response.code(), response.body().string()));
        }
        return null;
    }
}
