// Stand-in for the ByteDance AppLog analytics SDK (not served by a registry). It keeps the header,
// profile and user id in memory and writes each event to the log; nothing is sent anywhere.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AppLog {
    private static final String TAG = "AppLog";
    private static final List<IDataObserver> observers = new ArrayList<>();
    private static final Map<String, Object> header = new HashMap<>();
    private static final JSONObject profile = new JSONObject();
    private static final JSONObject abConfig = new JSONObject();
    private static volatile String userUniqueId;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        Log.d(TAG, "init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        init(context, initConfig);
    }

    /** Encrypt and compress the uploads: nothing is uploaded here. */
    public static void a(boolean enable) {
    }

    public static void addDataObserver(IDataObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public static void a(IDataObserver observer) {
        addDataObserver(observer);
    }

    /** Sets the user's unique id. */
    public static void a(String uuid) {
        userUniqueId = uuid;
    }

    public static String f() {
        return userUniqueId;
    }

    /** Adds custom header fields, sent with every event. */
    public static void a(HashMap<String, Object> fields) {
        synchronized (header) {
            header.putAll(fields);
        }
    }

    public static Map<String, Object> g() {
        synchronized (header) {
            return new HashMap<>(header);
        }
    }

    /** Sets user profile fields. */
    public static void a(JSONObject fields) {
        synchronized (profile) {
            for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    profile.put(key, fields.opt(key));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The A/B value of key, or defaultValue: no A/B configuration is fetched here. */
    @SuppressWarnings("unchecked")
    public static <T> T a(String key, T defaultValue) {
        Object value = abConfig.opt(key);
        return value != null ? (T) value : defaultValue;
    }

    public static JSONObject h() {
        return abConfig;
    }

    public static void a(String event, JSONObject params) {
        onEventV3(event, params);
    }

    public static void b(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.d(TAG, "event " + event + " " + (params == null ? "{}" : params.toString()));
    }

    /** The ssid, device id and install id: no id server is reached, so none is assigned. */
    public static String e() {
        return "";
    }

    public static String c() {
        return "";
    }

    public static String d() {
        return "";
    }
}
