/*
 * Static wrapper around AppLog for analytics parameters and AB-test state. init stores the
 * application context, registers an AB data observer, restores a stored flag from the "hello"
 * SharedPreferences file, pushes the stored uqid and ABI details as preset parameters, then sets
 * mInited. Single values reach AppLog through setPublicPresetParam, as a one-entry HashMap, or
 * setUserPresetParam, as a one-key JSONObject. AB config arrival is tracked in static flags, and
 * the observer callback and checkAbConfig share one pending Runnable, which the observer runs once
 * when remote AB config arrives.
 */
package com.cyreno.bytedancebi.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all state is process-wide and there are no instances to manage.
 */
public class BiManager {
    public static final String TAG = "BiManager";
    /**
     * Set true only at the end of init; in the shown code it is read only in the log line of the
     * map overload of setPublicPresetParam.
     */
    public static volatile boolean mInited;
    /**
     * Stays null until init runs; checkAndSetUQID and setOPUID return early while it is null.
     */
    public static Context applicationContext;

    public static final String INTENT_AB_INFO_CHANGE = "action_ab_info_change";//通知ab变化
    public static final String KEY_INTENT_AB_INFO_SYNC_CONFIG = "action_ab_info_sync_config";

    /*
    公共广播事件参数
    */
    /**
     * OP 用户id
     */
    public static final String OP_USER_ID = "op_user_id";

    /**
     * OP 用户账号id
     */
    public static final String OP_USER_ACCOUNT_ID = "op_user_account_id";

    /**
     * OP 用户企业id
     */
    public static final String OP_USER_CORP_ID = "op_user_corp_id";

    /**
     * OP 用户union id
     */
    public static final String OP_USER_UNION_ID = "op_user_union_id";

    /**
     * OP 用户外部id
     */
    public static final String OP_USER_EXTERNAL_ID = "op_user_external_id";

    /**
     * op 用户是否是vip
     */
    public static final String IS_VIP = "is_op_vip";

    /**
     * op 用户是否是已注册
     */
    public static final String IS_REGISTER = "is_op_register";

    /**
     * op 用户是否是已登陆
     */
    public static final String IS_LOGIN = "is_op_login";


    /**
     * 安卓设备唯一id
     */
    public static final String ANDROID_ID = "androidId";

    /**
     * 本地app内的微信号
     */
    public static final String LOCAL_VX = "local_vx";


    /**
     * 本地app内的qq号
     */
    public static final String LOCAL_QQ = "local_qq";

    /**
     * AB分流参数
     */
    public static final String AB_TEST = "reg_ab";


    /**
     * 游戏版本
     */
    public static final String PLAY_VERSION = "play_version";

    /**
     * 启动来源
     */
    public static final String LAUNCH_FROM = "launch_form";

    /**
     * 关联app名称
     */
    public static final String LOCAL_ACC_APP_NAME = "local_correlation_app_name";

    /**
     * 商品适用类型
     */
    public static final String APPLICABLE_GOODS_TYPE = "applicable_goods_type";


    /**
     * 总存储空间
     */
    public static final String TOTAL_SPACE = "total_storage_space";

    /**
     * 当前存储空间
     */
    public static final String CURRENT_SPACE = "storage_space";


    /**
     * 来源子渠道
     */
    public static final String APP_AD_SUB_CHANNEL = "app_ad_sub_channel";

    /*双Abi版本*/
    public static final String ASSISTANT_APP_VERSION = "sub_app_int_version";
    /**
     * Both keys are written by checkAndSetAbi; the sub key is written only when the companion
     * package lookup succeeds.
     */
    public static final String APP_MAIN_ABI = "app_main_abi";
    public static final String APP_SUB_ABI = "app_sub_abi";

    /**-- 广告数据------------------------------------------------------------------**/
    /*广告类型（用户的来源类型）*/
    public static final String AD_CTYPE = "ad_ctype";
    public static final String AD_PROJECT_ID = "ad_project_id";//广告计划ID
    public static final String AD_PROMOTION_ID = "ad_promotion_id";//广告组ID
    public static final String AD_PROJECT_NAME = "ad_project_name";//广告计划名称
    public static final String AD_PROMOTION_NAME = "ad_promotion_name";//广告组名称
    public static final String AD_CAMPAIGN_ID = "ad_campaign_id";//用户的来源ID
    public static final String AD_CAMPAIGN_NAME = "ad_campaign_name";//用户的来源名称
    public static final String AD_MID1 = "ad_mid1";//用户的来源参数中 mid1 的值
    public static final String AD_MID2 = "ad_mid2";//用户的来源参数中 mid2 的值
    public static final String AD_MID3 = "ad_mid3";//用户的来源参数中 mid3 的值
    public static final String AD_MID4 = "ad_mid4";//用户的来源参数中 mid4 的值
    public static final String AD_MID5 = "ad_mid5";//用户的来源参数中 mid5 的值
    public static final String AD_CID = "";//CID字段
    public static final String AD_CID_NAME = "";//CID名称字段
    public static final String AD_AID = "";//AID字段
    public static final String AD_AID_NAME = "";//AID名称字段
    public static final String OP_USER_UQID = "";
    public static final String OP_USER_AID = "";
    public static final String UQID = "";
    public static final String AB_INFO = "ab_new_info";
    public static final String FIRST_VER = "";
    public static final String AB_FIRST_ALLOCATION = "ab_first_allocation";
    public static final String AB_FIRST_ALLOCATION_2 = "ab_first_allocation_2";


    /**
     * 功能AB分流
     */
    public static final String FUNCTION_AB = "functionAB";

    /**
     * 设备语言
     */
    public static final String DEVICE_LANGUAGE = "device_language";

    public static final String IS_DOMAIN_USER = "is_domain_user";

    public static final String REAL_NAME_STATE = "real_name_state";//实名状态

    public static final String GAME_INSTALL_NUM = "game_install_num";//安装游戏总数

    public static final String APP_VERSION = "app_int_version";//应用版本号

    public static final String MAIN_CURRENT_CHANNEL = "app_int_channel";//当前渠道号

    public static final String MAIN_FIRST_CHANNEL ="app_reg_channel";

    public static final String SUB_CURRENT_CHANNEL = "app_sub_channel";//当前子渠道号

    public static final String SUB_FIRST_CHANNEL = "app_reg_sub_channel";

    public static final String UNION_ID = "union_id";

    public static final String FIRST_OPEN_TIME = "first_open_time";//首次启动时间
    public static final String CURRENT_VIP_TYPE = "cur_vip_type";//当前vip
    public static final String LAST_ACTIVE_TIME = "and_last_activation_time";//上次活跃时间
    public static final String ACC_STATE = "and_acc_status";//加速状态
    public static final String NOW_GAME_NUM_INT = "now_game_num_int";//当前游戏个数
    public static final String LAST_ASSISTANT_ID = "last_assistant_id";//最后助手id
    public static final String OVERSEAS_GAME_INSTALL_NUM = "overseas_game_install_num"; //安装出谷游戏总数

    public static final String REMAIN_ACC_TIME = "and_remain_acceduration";//剩余加速时长
    public static final String CURR_ACC_TYPE = "and_current_accetype";//当前加速类型

    public static final String SET_CHECK_IN_DAYS = "set_check_in_days";//手动设置提醒打卡时间
    public static final String ENTER_GAME_PAGE = "enter_game_page";//是否进入游戏界面
    public static final String HAS_ACC_TIME = "and_has_accetime";//是否有剩余加速时长
    public static final String IS_START_APP = "is_start_app";//是否启动过app
    public static final String IS_START_GAME = "is_start_game";//是否玩过游戏
    public static final String IS_OTHER_VPN = "is_other_vpn";//是否使用第三方加速
    public static final String IS_BOUGHT_GOOGLE_ACCOUNT = "is_bought_google_acc";//是否购买过谷歌账户
    public static final String IS_LOGIN_GOOGLE_ACCOUNT = "is_google_acc_login";//是否登录过谷歌账户
    public static final String IS_WECHAT_LOGIN = "is_wechat_login";//是否登录过微信
    public static final String IS_START_APP_GN = "is_start_app_gn";//是否启动过app（国内）
    public static final String IS_START_APP_HW = "is_start_app_hw";//是否启动过app（华为）
    public static final String IS_START_GAME_GN = "is_start_game_gn";//是否玩过游戏（国内）
    public static final String IS_START_GAME_HW = "is_start_game_hw";//是否玩过游戏（华为）
    public static final String NRID = "nrid";

    public static final String LAST_DOMAIN_TIME = "last_domain_time";//上次登录域名的时间

    public static final String IS_COUPON_AVAILABLE = "is_coupon_available";//优惠券可用
    public static final String COUPON_NAME = "coupon_name";//优惠券名称
    public static final String COUPON_VALUE = "coupon_value";//优惠券面值
    public static final String COUPON_NUM = "coupon_num";//优惠券数量

    public static final String PAYMENT_AMOUNT = "payment_amount";//支付金额
    public static final String PAYMENT_NUM = "payment_num";//支付次数

    public static final String LAST_PAYMENT_DATE = "last_payment_date";

    public static final String LOGIN_GOOGLE_ACC = "login_google_acc";//当前登录的google账号

    public static final String BOUGHT_GOOGLE_ACC = "bought_google_acc";//是否已经购买Google账号
    public static final String IS_BOUGHT_VIP = "is_bought_vip";//是否已经购买VIP

    public static final String DURING_LOGIN_GOOGLE_ACC = "during_login_google_acc";//是否正在登录第三方Google账号
    public static final String BOUGHT_GOOGLE_ACC_TIME = "last_bought_google_time";//上次购买Google账号时间

    //游戏时长
    public static final String GAME_DURATION = "game_duration";

    //用户安装的出谷游戏数
    public static final String USER_OVERSEAS_GAME_INSTALL_NUM = "user_overseas_game_install_num";
    public static final String TOTAL_OVERSEAS_GAME_INSTALL_NUM = "total_overseas_game_install_num";

    /*
    当前游戏库版本
    */
    public static final String GAMES_VERSION = "games_version";

    //OA ID
    public static final String OAID = "oaid";
    //是否安装服务框架gms
    public static final String IS_INSTALL_GMS = "is_install_GMS";
    //是否使用内置GMS
    public static final String IS_LOCAL_GMS = "is_local_GMS";
    //是否受限用户
    public static final String IS_RESTRICTED_USER = "is_restricted_user";
    //当前gms版本
    public static final String GMS_VERSION = "GMS_version";

    /**
     * 每个设备第一次安装时间
     */
    public static final String OP_DEVICE_NEW_TIME = "op_device_new_time";
    public static final String OP_ACTIVATION_MAIN_CHANNEL = "op_activation_channel";
    public static final String OP_ACTIVATION_SUB_CHANNEL = "op_activation_sub_channel";

    public static final String LAST_ACTIVATION_DATE = "last_activation_date";//上次活跃日期
    public static final String NOTIFICATION_PERMISSION = "is_notification_permission_enabled";

    /**
     * Set true by the observer's onRemoteAbConfigGet and never reset, so it records whether AB
     * config has arrived at least once in this process.
     */
    private static boolean remoteConfigGet = false;

    /**
     * The order matters: the context must be stored before checkAndSetUQID, which returns at once
     * on a null context, and the observer is registered first so AB config arriving during the
     * remaining steps is still caught.
     */
    public static void init(Application application, String appName) {
        applicationContext = application;
        addAbListener();
        // Uses MODE_MULTI_PROCESS on API 11 and above and MODE_PRIVATE below; the same file and
        // mode are used again in checkAndSetUQID, so the flag read here is the one that method
        // writes.
        boolean uqidSet = application.getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getBoolean("", false);
        setUqid = uqidSet;
        checkAndSetUQID();
        checkAndSetAbi(application);
        checkAndSetAbFirstAllocation();
        mInited = true;
        //是否卸载
        setUserPresetParam("is_user_uninstall", "");
    }

    /**
     * Logs the value, then passes it unchanged to AppLog.a.
     */
    public static void setUUID(String uuid) {
        LogUtil.d(TAG, "setUUID :" + uuid);
        AppLog.a(uuid);
    }

    /**
     * Starts false, is overwritten from SharedPreferences in init, and is set true once a
     * non-empty stored uqid has been pushed.
     */
    public static boolean setUqid = false;

    /**
     * Does nothing before init or once setUqid is true; otherwise it pushes the stored uqid as
     * both a public and a user parameter and persists the flag, so later launches skip this step.
     */
    public static void checkAndSetUQID() {
        if (applicationContext == null) {
            return;
        }
        if (!setUqid) {
            SharedPreferences configs = applicationContext.getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
            // Defaults to an empty string, so a missing value fails the isEmpty check; setUqid
            // then stays false and a later call can try again.
            String uqid = configs.getString("statistics_uqid", "");
            LogUtil.d(TAG, "" + uqid);
            if (!TextUtils.isEmpty(uqid)) {
                setPublicPresetParam("", uqid);
                setUserPresetParam("", uqid);
                setUqid = true;
                // apply writes asynchronously, so the in-memory setUqid is what guards repeat
                // calls within this process.
                configs.edit().putBoolean("", true).apply();
            }
        }
    }

    /**
     * Decides whether the process is 64-bit by API level: on M and above it asks Process.is64Bit;
     * from Lollipop up to M it looks up a native library path by reflection; below Lollipop it
     * stays false. It then picks a companion package name and ABI labels, always sets the main ABI
     * parameter, and sets the sub ABI and companion version only when that package's info is
     * found.
     */
    public static void checkAndSetAbi(Context ctx) {
        boolean isAbi64 = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isAbi64 = android.os.Process.is64Bit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Starts true in this range; it is replaced by the reflection result, or by the
            // fallback below if reflection throws.
            isAbi64 = true;
            //5.0-6.0 通过库路径判断
            try {
                ClassLoader loader = ctx.getClassLoader();
                Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
                findLibraryMethod.setAccessible(true);
                // findLibrary returns the library's resolved path or null; a path containing
                // "lib64" means 64-bit, and null is treated as 32-bit.
                Object val = findLibraryMethod.invoke(loader, "");
                if (val != null) {
                    isAbi64 = ((String) val).contains("lib64");
                } else {
                    isAbi64 = false;
                }
            } catch (Exception e1) {
                //异常时用该种方案
                String cpuAbi = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The first SUPPORTED_ABIS entry is the device's preferred ABI; an empty array
                    // leaves cpuAbi null, which forces 32-bit below.
                    String[] cpuAbis = Build.SUPPORTED_ABIS;
                    if (cpuAbis.length > 0) {
                        cpuAbi = cpuAbis[0];
                    }
                } else {
                    cpuAbi = Build.CPU_ABI;
                }
                if (cpuAbi == null || !cpuAbi.contains("")) {
                    isAbi64 = false;
                }
            }
        }
        String packageName = ctx.getPackageName();
        String mainAbi = "";
        String subAbi = "";
        String sub;
        // Only the 64-bit branch assigns the ABI labels; the 32-bit branch keeps their initial
        // values.
        if (!isAbi64) {
            sub = packageName + "";
        } else {
            sub = packageName + "";
            subAbi = "";
            mainAbi = "";
        }
        // Sent whatever the lookup below finds, so the main ABI parameter is reported even when
        // the companion package is absent.
        setPublicPresetParam(APP_MAIN_ABI, mainAbi);
        try {
            // A null result or any exception skips both sub parameters; the empty catch drops the
            // exception without logging.
            PackageInfo packageInfo = PackageManagerHelper.getInstance(ctx).getPackageInfoIfAllowed(sub, 0);
            Log.d(TAG, "checkAndSetAbi: PackageInfo=" + packageInfo);
            if (packageInfo != null) {
                setPublicPresetParam(APP_SUB_ABI, subAbi);
                // versionCode is an int here and goes through the generic single-value overload.
                setPublicPresetParam(ASSISTANT_APP_VERSION, packageInfo.versionCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls made before init, or with an empty id, are ignored.
     */
    public static void setOPUID(String opuid) {
        if (applicationContext == null || TextUtils.isEmpty(opuid)) {
            return;
        }
        LogUtil.d(TAG, " opuid:" + opuid);
        setPublicPresetParam(OP_USER_ID, opuid);
    }

    /**
     * Unlike setOPUID this does not check applicationContext; a non-empty id is sent both as a
     * public and as a user parameter.
     */
    public static void setAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return;
        }
        LogUtil.d(TAG, " androidId:" + androidId);
        setPublicPresetParam(ANDROID_ID, androidId);
        setUserPresetParam("", androidId);
    }

    /**
     * Each call builds a fresh one-entry map, so only this key is sent; the cast succeeds because
     * the map is created as a HashMap.
     */
    public static <T> void setPublicPresetParam(String key, T value) {
        LogUtil.d(TAG, "setPublicPresetParam key:" + key + " value:" + value);
        Map<String, Object> presetParam = new HashMap<>();
        presetParam.put(key, value);
        AppLog.a((HashMap<String, Object>) presetParam);
    }

    /**
     * JSONObject.put throws for a null key or a non-finite number; the error is printed and the
     * object, then without that key, is still passed to AppLog.a.
     */
    public static void setUserPresetParam(String key, Object value) {
        LogUtil.d(TAG, "setUserPresetParam key:" + key + " value:" + value);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.a(jsonObject);
    }

    /**
     * The map is cast to HashMap, so callers must pass a HashMap or the call fails with
     * ClassCastException.
     */
    public static void setPublicPresetParam(final Map<String, Object> publicParams) {
        LogUtil.d(TAG, "setPublicPresetParam map:" + publicParams + ",mInited=" + mInited);
        AppLog.a((HashMap<String, Object>) publicParams);
    }

    /**
     * getAllAbInfo treats a null result from here as no AB config and returns an empty set.
     */
    public static JSONObject getAllAbTestConfig() {
        return AppLog.h();
    }


    //获取所有ab版本号
    public static Set<String> getAllAbInfo() {
        // Parses the JSON text instead of walking the object: it splits the whole string on
        // commas, keeps pieces containing "val" that split on ':' into exactly three parts, and
        // adds the third part with quotes removed. For {"exp1":{"val":"v12","vid":"1001"}} the
        // piece {"exp1":{"val":"v12" gives v12, while a piece like "val":"v12"}} has only two
        // parts and is skipped.
        Set<String> set = new HashSet<>();
        JSONObject jsonObject = BiManager.getAllAbTestConfig();
        if (jsonObject == null) {
            return set;
        }
        String all = jsonObject.toString();
        if (TextUtils.isEmpty(all)) {
            return set;
        }
        // The resulting set is never null; duplicate version strings collapse into one entry.
        String[] aAll = all.split(",");
        if (aAll.length == 0) {
            return set;
        }
        for (int i = 0; i < aAll.length; i++) {
            String item = aAll[i];
            if (!TextUtils.isEmpty(item)) {
                if (item.contains("val")) {
                    String[] typeVersion = item.split(":");
                    if (typeVersion.length == 3 && !TextUtils.isEmpty(typeVersion[2])) {
                        set.add(typeVersion[2].replace("\"", ""));
                    }
                }
            }
        }
        return set;
    }

    /**
     * These getters return the AppLog results unchanged, without null handling.
     */
    public static Map<String, Object> getAllHeader() {
        return AppLog.g();
    }


    public static String getSSID() {
        return AppLog.e();
    }

    public static String getDevicesId() {
        return AppLog.c();
    }


    /**
     * is starts as false rather than null, so if the call throws the method returns false even
     * when defaultValue is true; only a null result from AppLog falls back to defaultValue.
     */
    public static boolean isByteSwitch(String name, boolean defaultValue) {
        Boolean is = false;
        try {
            is = AppLog.a(name, Boolean.valueOf(defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is != null ? is : defaultValue;
    }

    /**
     * An exception leaves val at defaultValue, but a null returned by AppLog is passed through as
     * null.
     */
    public static String getByteSwitch(String name, String defaultValue) {
        String val = defaultValue;
        try {
            val = AppLog.a(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static void checkAndSetAbFirstAllocation() {

    }

    /**
     * Of the observer callbacks, only onRemoteAbConfigGet acts: it sets both AB flags and runs any
     * pending Runnable on the thread that delivers the callback.
     */
    public static void addAbListener() {
        AppLog.a(new IDataObserver() {

            @Override
            public void onIdLoaded(String appID, String uuid, String ssid) {

            }

            @Override
            public void onRemoteConfigGet(boolean isChanged, JSONObject abConfig) {

            }

            @Override
            public void onRemoteIdGet(boolean isChanged, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean isChanged, JSONObject abConfig) {
                Log.d(TAG, "onRemoteAbConfigGet: changed " + isChanged + "  abConfig " + abConfig);
                remoteConfigGet = true;
                sHasAbConfig = true;
                // The Runnable is cleared right after running, so each stored Runnable runs at
                // most once.
                if (sAbConfigRunnable != null) {
                    sAbConfigRunnable.run();
                    sAbConfigRunnable = null;
                }
            }

            @Override
            public void onAbVidsChange(String vids, String extraVids) {

            }
        });
    }

    public static boolean isRemoteConfigGet() {
        return remoteConfigGet;
    }

    /**
     * Holds at most one pending Runnable; a second checkAbConfig call before config arrives
     * replaces the first, which is then never run.
     */
    private static Runnable sAbConfigRunnable;
    private static boolean sHasAbConfig = false;

    /**
     * Returns true when AB config has already arrived; the Runnable is not run then, so the caller
     * must proceed itself. Otherwise it stores the Runnable for the observer to run later and
     * returns false. For example, calling before arrival returns false, and the Runnable runs once
     * when onRemoteAbConfigGet fires.
     */
    public static boolean checkAbConfig(Runnable runnable) {
        boolean hasAbConfig = sHasAbConfig;
        if (!hasAbConfig) {
            sAbConfigRunnable = runnable;
        } else {
            sAbConfigRunnable = null;
        }
        return hasAbConfig;
    }
}
