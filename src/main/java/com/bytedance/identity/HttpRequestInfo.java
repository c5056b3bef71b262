/*
 * Holds the details of one HTTP request: app id, request id, URL, body, method code and time. Each
 * get call renders them, with the connection's request headers, as a fresh JSON log payload.
 */
package com.bytedance.identity;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import com.bytedance.applog.log.LogPayload;

import org.json.JSONObject;

public final class HttpRequestInfo implements LogPayload.Provider {

    public final AppInfo2 appInfo;
    public final HttpURLConnection connection;
    public final String requestId;
    public final String url;
    public final JSONObject data;
    public final byte method;
    public final long time;

    public HttpRequestInfo(AppInfo2 appInfo, HttpURLConnection connection, String requestId, String url, JSONObject data, byte method, long time) {
        this.appInfo = appInfo;
        this.connection = connection;
        this.requestId = requestId;
        this.url = url;
        this.data = data;
        this.method = method;
        this.time = time;
    }

    @Override
    public final Object get() {
        JSONObject json = new JSONObject();
        JSONObject jsonHeader = new JSONObject();

        try {
            // HttpURLConnection throws IllegalStateException here once it is connected. The catch
            // then returns an empty object, because no key has been put yet.
            Map<String, List<String>> header = this.connection.getRequestProperties();
            if (!header.isEmpty()) {
                for (Map.Entry<String,List<String>> entry : header.entrySet()) {
                    // Joins multi-valued headers with commas, so ["a","b"] becomes "a,b".
                    jsonHeader.put(entry.getKey(), TextUtils.join(",", entry.getValue()));
                }
            }
            json.put("appId", appInfo.config.appId);
            json.put("nid", requestId);
            json.put("url", url);
            json.put("data", data);
            json.put("header", jsonHeader);
            json.put("method", method);
            json.put("time", time);

        } catch (Throwable thr) {
            // ignored
        }

        return json;
    }

}
