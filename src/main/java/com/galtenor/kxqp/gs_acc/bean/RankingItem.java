package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A game of a ranking list; downloads the icon of a game kept for Google Play. */
public class RankingItem {
    private static final String TAG = "RankingItem";

    /** Saves the file at url as the icon of pkg; its path, or null when the download fails. */
    public static String downloadFile(Context context, String url, String pkg) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkg)) {
            return null;
        }
        String path = PathUtil.getAddGameIconPath(context, pkg);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream()) {
                return FileUtil.copyFile(in, path) ? path : null;
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadFile: " + e);
            return null;
        }
    }
}
