/*
 * Configures the analytics SDK, feeds it channel, version, account and device properties, and
 * offers static helpers for sending events and reading A/B config values. init builds an
 * InitConfig from the channel ids, attaches a debug logger and an encryptor, and registers a data
 * observer before AppLog.init runs. It then sets the default public properties and finally
 * initialises BiManager. The observer pushes registration properties and hands IDs to
 * DeviceIdHolder when IDs load, and sets abConfigLoaded when A/B config arrives; getAbConfig reads
 * that flag to decide whether to cache. All state is static, so every helper acts on the one
 * process-wide AppLog.
 */
package com.galtenor.kxqp.statistics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.app.util.StorageUtil;
import com.galtenor.kxqp.AppHelper;
import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.antiaddiction.AntiAddictionManager;
import com.galtenor.kxqp.device.DeviceIdHolder;
import com.galtenor.kxqp.gs_acc.util.ChannelUtil;
import com.galtenor.kxqp.helper.WeComFriendHelper;
import com.galtenor.kxqp.proxy.PingUtils;
import com.galtenor.user.account.util.AccountStore;
import com.android.app.util.phone.PhoneInfo2;
import com.zero.support.common.AppContext;
import com.cyreno.bytedancebi.manager.BiManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiLogger {

    /**
     * Expected to run before the other helpers; the second InitConfig argument joins the channel
     * ids with an underscore, e.g. main 12 and sub 3 give "12_3".
     */
    public static void init(Application application) {
        int mainCh = GameUtilBuild.getMainChId(application);
        int subCh = GameUtilBuild.getSubChId(application);
        InitConfig config =
                new InitConfig("", mainCh + "_" + subCh);
        // The report server comes from the netacc.server system property, falling back to the
        // fixed URL when that property is unset.
        config.a(UriConfig.a(System.getProperty("netacc.server", "https://report.example"), null));
        config.b(true);
        config.e(false);
        // SDK log lines are routed to logDebug, which prints them only while BiAction.debug is
        // true.
        config.a((com.bytedance.applog.ILogger) (log, throwable) -> logDebug(log, throwable));
        config.c(true);
        config.d(true);
        // Each outgoing payload and its encrypt type are passed to BiAesUtil.encrypt, and whatever
        // it returns is handed back to the SDK unchanged.
        config.a(new com.bytedance.applog.encryptor.IEncryptor() {
            @Override
            public byte[] encrypt(byte[] data, int encryptType) {
                return com.android.sdk.gemlinkAd.bi.base.util.BiAesUtil.encrypt(data, encryptType);
            }
        });

        com.bytedance.applog.AppLog.a(true);
        config.a(true);
        // Registered before AppLog.init so the observer is already attached when the SDK starts
        // and reports IDs.
        registerIdObserver(application);

        com.bytedance.applog.AppLog.init(application, config);
        // Default properties are set only after init, on the running SDK; BiManager is initialised
        // last.
        setDefaultParams(application);
        BiManager.init(application, "");
    }

    private static void logDebug(String log, Throwable throwable) {
        if (BiAction.debug) {
            android.util.Log.d("BiLoader", "byteLog:" + log + ", throwable:" + throwable);
        }
    }

    /**
     * Bridges SDK callbacks into this class: loaded and remote IDs reach DeviceIdHolder through
     * reportIds, and the A/B callback sets the flag that getAbConfig depends on.
     */
    private static void registerIdObserver(Application application) {
        com.bytedance.applog.AppLog.addDataObserver(new com.bytedance.applog.IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                LogUtil2.d("BiLoader", "onIdLoaded did : " + did + iid + " ssid : " + ssid);
                // Each onIdLoaded call re-sends the registration properties, including a fresh
                // and_start_first_time, before forwarding the IDs.
                setRegisterParams(application, "onIdLoaded");
                reportIds(did, iid, ssid);
            }

            @Override
            public void onRemoteIdGet(boolean isChanged, String oldDid, String did, String oldIid, String iid, String oldSsid, String ssid) {
                LogUtil2.d("BiLoader", "onRemoteIdGet oldDid : " + oldDid + " newDid : " + did + oldIid + iid + " oldSsid : " + oldSsid + " oldSsid : " + oldSsid + " newSsid : " + ssid);
                // Remote ID updates only forward the new IDs; registration properties are not
                // re-sent on this path.
                reportIds(did, iid, ssid);
            }

            @Override
            public void onRemoteConfigGet(boolean isChanged, JSONObject jsonObject) {
                LogUtil2.d("BiLoader", "IDataObserver.onRemoteConfigGet : " + isChanged + ", jsonObject: " + jsonObject);
            }

            @Override
            public void onRemoteAbConfigGet(boolean isChanged, JSONObject jsonObject) {
                // Set on every A/B callback, changed or not; from this point on getAbConfig stores
                // the values it reads.
                abConfigLoaded = true;
                LogUtil2.d("BiLoader", "IDataObserver.onRemoteAbConfigGet: " + jsonObject + ",changed=" + isChanged);
                if (isChanged) {
                    // The action is the package name with "action_ab_info_change" appended and no
                    // separator, e.g. package "a.b" gives "a.baction_ab_info_change", so receivers
                    // must match that exact text.
                    Intent intent = new Intent(AppContext.getContext().getPackageName() + "action_ab_info_change");
                    AppContext.getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onAbVidsChange(String vids, String extra) {
                LogUtil2.d("BiLoader", "IDataObserver.onAbVidsChange s: " + vids + extra);
            }
        });
    }

    /**
     * 设置默认的预制属性
     */
    private static void setDefaultParams(Context context) {
        // Collects the defaults into one map sent by a single setPublicParams call at the end; the
        // android ID is pushed separately first.
        String androidId = PhoneInfo2.getAndroidId(context);
        setAndroidId(androidId);
        Map<String, Object> params = new HashMap<>();
        params.put("and_app_int_channel", "" + GameUtilBuild.getMainChId(context));
        params.put("and_app_sub_channel", "" + GameUtilBuild.getSubChId(context));
        params.put("and_app_int_version", "" + AppHelper.getVersionCode(context, context.getPackageName()));
        SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
        // The previous launch time is read before it is overwritten, so and_last_activation_date
        // carries the prior launch as yyyy-MM-dd HH:mm:ss; a stored 0 means no earlier launch and
        // the property is left out.
        long lastActivationDate = spUtils.getLong("SP_KEY_LAST_ACTIVATION_DATE", 0);
        if (lastActivationDate != 0) {
            String formatDate = PingUtils.formatTime(lastActivationDate, "yyyy-MM-dd HH:mm:ss");
            params.put("and_last_activation_date", formatDate);
        }
        // Stored after the read so the next start reports this launch as the previous one.
        spUtils.putLong("SP_KEY_LAST_ACTIVATION_DATE", System.currentTimeMillis());
        params.put("and_is_jf_login", AccountStore.isAccountReady(context) ? "" : "");
        // Counts as registered when the stored flag is set or an account is ready right now.
        boolean isRegistered = SpUtils.getInstance(context, "sp_config").getBoolean("SP_KEY_HAS_REGISTERED", false) || AccountStore.isAccountReady(context);
        params.put("and_is_jf_register", isRegistered ? "" : "");
        String deviceId = AppHelper.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("", deviceId + "");
            setUserParam("", deviceId);
        }
        String cqid = AppHelper.getCqid(context);
        if (!TextUtils.isEmpty(cqid)) {
            params.put("and_cqid", cqid);
        }
        params.put("now_channel", GameUtilBuild.getApkMainCh(context));
        params.put("now_sub_channel", GameUtilBuild.getApkSubCh(context));
        params.put("last_channel", ChannelUtil.getLastChannel(context));
        params.put("last_sub_channel", ChannelUtil.getLastSubChannel(context));

        params.put("and_is_vip_user", "");
        //是否企微好友
        params.put("and_is_private_domain_user", !WeComFriendHelper.isWecomFriend(context) ? "" : "");

        // Each start-game flag defaults to "2" when it was never written and is passed through as
        // stored text.
        String gameStart = spUtils.getString("is_start_game", "2");
        String gameStartGn = spUtils.getString("is_start_game_gn", "2");
        String gameStartHw = spUtils.getString("is_start_game_hw", "2");
        params.put("and_is_start_game", gameStart);
        params.put("and_is_start_game_gn", gameStartGn);
        params.put("and_is_start_game_hw", gameStartHw);
        setPublicParams(params);
    }

    /**
     * 注册设置参数
     *
     * @param context:
     */
    public static void setRegisterParams(Context context, String source) {
        // The analytics uuid is reset from the account state before the user properties are set;
        // and_start_first_time takes the current time on every call rather than a stored first
        // time.
        setAccountParams(context, source + "-setUserParams");
        setUserParam("and_regVer", "" + AppHelper.getVersionCode(context, context.getPackageName()));
        setUserParam("and_app_reg_channel", "" + GameUtilBuild.getMainChId(context));
        setUserParam("and_app_reg_sub_channel", "" + GameUtilBuild.getSubChId(context));
        String formatDate = PingUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        setUserParam("and_start_first_time", formatDate);
        setUserParam("and_data_storage", "" + StorageUtil.getSdCardAvailableSpace());
        // The game count defaults to 0 when it was never stored.
        setUserParam("and_overseas_game_num", "" + SpUtils.getInstance(context, "sp_total_info").getInt("SP_KEY_ACC_GAME_COUNT", 0));

        AntiAddictionManager.SingletonAccessor.obtain(context).checkStatus(context);
    }

    /**
     * 设置UUID参数
     *
     * @param context:
     */
    public static void setAccountParams(Context context, String source) {
        // Logged-in users get their channel id as the uuid, and otherwise setUuid(null) clears it.
        // Each branch adds its own suffix to source, so the and_set_uuid event shows the path
        // taken, e.g. "onIdLoaded-setUserParams-set99Account".
        boolean isLogin = AccountStore.isAccountReady(context);
        Log.d("BiLoader", "set99Account login : " + isLogin);
        if (isLogin) {
            setUuid(AccountStore.getChannelId(context), source + "-set99Account");
        } else {
            setUuid(null, source + "-set99AccountNull");
        }
    }

    public static void setUuid(String uuid, String source) {
        String setUUId = null;
        // Null, empty and the literal text "null" all count as no uuid, leaving setUUId null.
        if (!TextUtils.isEmpty(uuid) && !"null".equals(uuid)) {
            setUUId = "" + uuid;
        }
        // The old uuid is read before the new one is applied so the event can record both values.
        String currentUUID = com.bytedance.applog.AppLog.f();
        Log.d("BiLoader", "currentUUID : " + currentUUID + ", setUUID : " + setUUId);
        com.bytedance.applog.AppLog.a(setUUId);
        // An and_set_uuid event is sent on every call, even when the value is unchanged; JSON
        // errors are only printed.
        try {
            JSONObject json = new JSONObject();
            json.put("current_uuid", currentUUID);
            json.put("set_uuid", setUUId == null ? "" : setUUId);
            json.put("", uuid == null ? "" : uuid);
            json.put("source", source + "-setUUID");
            reportEvent("and_set_uuid", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty IDs are ignored; otherwise the ID goes out both as a public property and
     * through setUserParam.
     */
    public static void setAndroidId(String androidId) {
        if (!TextUtils.isEmpty(androidId)) {
            Log.d("BiLoader", androidId + "");
            setPublicParam("and_androidId", androidId);
            setUserParam("", androidId);
        }
    }

    /**
     * 设置Cqid参数
     *
     * @param context:
     */
    public static void setCqidParams(Context context) {
        // Re-sends the device id and cqid as public properties, skipping either one when it is
        // empty; with both empty an empty map is still passed on.
        Map<String, Object> params = new HashMap<>();
        String did = AppHelper.getDeviceId(context);
        LogUtil2.d("BiLoader", did + "");
        if (!TextUtils.isEmpty(did)) {
            params.put("", did + "");
        }
        String cqid = AppHelper.getCqid(context);
        LogUtil2.d("BiLoader", "get cqid: " + cqid);
        if (!TextUtils.isEmpty(cqid)) {
            params.put("and_cqid", cqid);
        }
        setPublicParams(params);
    }

    /**
     * 设置公共预制属性参数
     *
     * @param key   属性key
     * @param value 属性值
     */
    public static <T> void setPublicParam(String key, T value) {
        if (BiAction.debug) {
            android.util.Log.d("BiLoader", "setPublicPresetParam key:" + key + " value:" + value);
        }
        // The single pair is wrapped in a HashMap because the SDK call takes that type.
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        com.bytedance.applog.AppLog.a((HashMap) params);
    }

    /**
     * 设置公共预制属性参数
     *
     * @param params 预制属性参数
     */
    public static void setPublicParams(Map<String, Object> params) {
        if (BiAction.debug) {
            android.util.Log.d("BiLoader", "setPublicPresetParam map:" + params);
        }
        // Callers must pass a HashMap, because the cast throws ClassCastException for any other
        // Map type.
        com.bytedance.applog.AppLog.a((HashMap) params);
    }

    /**
     * 设置用户预制属性参数
     *
     * @param key   属性key
     * @param value 属性值
     */
    public static void setUserParam(String key, String value) {
        if (BiAction.debug) {
            android.util.Log.d("BiLoader", "setUserPresetParam key:" + key + " value:" + value);
        }
        // A JSONException from put is only printed, and the object is sent regardless.
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bytedance.applog.AppLog.a(json);
    }

    /**
     * 上报事件
     *
     * @param event 事件名称
     * @param json  要上报的数据
     */
    public static void reportEvent(String event, JSONObject json) {
        if (!TextUtils.isEmpty(event) && !event.startsWith("and_")) {
            event = "" + event;
        }
        //把字符串形式的__items解析为JSONArray
        parseItems(json);
        // parseItems changes json in place, so the caller's object also ends up holding the parsed
        // array.
        com.bytedance.applog.AppLog.a(event, json);
        if (BiAction.debug) {
            android.util.Log.d("BiLoader", "report bi event, ssid=" + com.bytedance.applog.AppLog.e() + ", event=" + event + ", json=" + json);
        }
    }

    /**
     * Only a non-empty string under __items is converted, e.g. "[{\"id\":1}]" becomes a
     * one-element JSONArray; missing keys, non-string values and malformed text are left
     * untouched.
     */
    private static void parseItems(JSONObject json) {
        if (json == null) return;
        Object items = json.opt("__items");
        if (!(items instanceof String)) return;
        String itemsString = (String) items;
        if (TextUtils.isEmpty(itemsString)) return;
        try {
            json.put("__items", new JSONArray(itemsString));
        } catch (JSONException ignore) {
        }


    }

    /**
     * Until onRemoteAbConfigGet sets this, getAbConfig reads values from the SDK without caching
     * them, so early defaults are not kept.
     */
    private static boolean abConfigLoaded = false;
    /**
     * Created on the first getAbConfig call; null results are stored as empty text because
     * ConcurrentHashMap rejects null values.
     */
    private static ConcurrentHashMap<String, String> abConfigCache;

    /**
     * A cache hit returns without asking the SDK, so a cached value stays fixed for the process
     * even if later A/B config changes it. The first call only creates the map and skips the
     * lookup. If the SDK call throws, defaultValue is returned and may be cached.
     */
    public static String getAbConfig(String key, String defaultValue) {
        if (abConfigCache == null) {
            abConfigCache = new ConcurrentHashMap<>();
        } else if (abConfigCache.containsKey(key)) {
            return abConfigCache.get(key);
        }
        String string = defaultValue;
        try {
            string = com.bytedance.applog.AppLog.a(key, defaultValue);
            LogUtil2.d("BiLoader", "getAbConfig key: " + key + ", result: " + string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (abConfigLoaded) {
            // A null result is cached as "", so later hits for this key return "" rather than
            // null.
            abConfigCache.put(key, string == null ? "" : string);
        }
        return string;
    }

    public static String getSsid() {
        return com.bytedance.applog.AppLog.e();
    }

    public static String getDid() {
        return com.bytedance.applog.AppLog.c();
    }

    /**
     * Packs the three IDs into a JSONObject and hands it to DeviceIdHolder.update; any exception,
     * including one thrown by update, is swallowed.
     */
    private static void reportIds(String did, String iid, String ssid) {
        try {
            JSONObject idsObject = new JSONObject();
            idsObject.put("ssid", ssid);
            idsObject.put("did", did);
            idsObject.put("", iid);
            DeviceIdHolder.update(idsObject);
        } catch (Exception ignored) {
        }
    }
}
