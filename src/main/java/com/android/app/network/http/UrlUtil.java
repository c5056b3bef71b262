package com.android.app.network.http;

import android.net.Uri;

import java.util.Map;

public class UrlUtil {
    /** url with each parameter appended to its query, URL-encoded. */
    public static String buildUrl(String url, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build().toString();
    }
}
