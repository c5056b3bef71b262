package com.android.app.network.multi.down.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connection of one range request.
 */
public class HttpRequester {
    public static int connectTimeout = 15000;
    public static int readTimeout = 30000;

    public HttpURLConnection open(String url, String method, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (range != null) connection.setRequestProperty("Range", range);
        return connection;
    }
}
