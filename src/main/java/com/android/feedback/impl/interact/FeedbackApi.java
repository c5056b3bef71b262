package com.android.feedback.impl.interact;

import com.android.feedback.impl.data.ResponseData;
import com.android.feedback.impl.interact.data.CDNData;
import com.android.feedback.impl.interact.data.ResponseFeedback;
import com.android.feedback.impl.interact.data.ResponseToken;
import com.android.feedback.impl.util.NetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * The feedback server's calls: post a feedback, get an upload token, upload an image.
 */
public class FeedbackApi {
    private static final Gson gson = new Gson();

    /** null when the post gets no answer. */
    public static ResponseFeedback postFeedback(String url, String json, boolean isTest, int submitOption) {
        String response = NetUtils.postRequest(url, json);
        try {
            return response == null ? null : gson.fromJson(response, ResponseFeedback.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static ResponseToken.TokenInfo requestToken(String url, String postData, boolean isTest) {
        String response = NetUtils.postRequest(url, postData);
        try {
            ResponseToken token = response == null ? null : gson.fromJson(response, ResponseToken.class);
            return token == null ? null : token.data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Posts the file's bytes to the token's upload address; null when it fails. */
    public static CDNData uploadFile(String userId, String token, String uploadUrl, String filePath, String dir) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("token", token);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(new File(filePath).toPath()));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) body.write(buffer, 0, len);
            }
            ResponseData<CDNData> answer = gson.fromJson(body.toString("UTF-8"), new TypeToken<ResponseData<CDNData>>() {
            }.getType());
            return answer == null ? null : answer.data;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
