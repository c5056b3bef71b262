/*
 * Wraps one Android SharedPreferences file per instance: a factory method opens the file by name,
 * then typed put and get methods read and write single keys in it. The put methods and remove
 * write with apply, which updates memory at once and saves to disk in the background; the commit
 * methods and clear write synchronously before returning. The constants give callers shared file
 * names, keys and format templates, and the class uses none of them itself. Two static helpers
 * store and read Strings through AesCipher on any SharedPreferences passed in, such as the one
 * getSp returns.
 */
package com.galtenor.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;
import java.util.Set;

/**
 * SharePreference工具类
 */
public class SpUtils {
    /**
     * SharePreference名字
     */
    public static final String SP_SHAREDPREFERENCES_NAME = "hello";
    /**
     * The string value of each constant, not its Java name, is what ends up in the file, so
     * renaming a constant changes nothing stored, but changing its value leaves entries written
     * under the old string out of reach.
     */
    public static final String SP_TOTAL_INFO = "sp_total_info";
    public static final String SP_LAUNCH_INFO = "sp_launch_info";
    public static final String SP_SIYU_INFO = "sp_siyu_info";
    public static final String SP_EXTRA_INFO = "extractInfo";
    public static final String SP_DUAL_CHAN = "sp_dual_chan";
    public static final String SP_CONFIG = "sp_config";
    public static final String SP_PLATFORM = "platform";
    public static final String SP_PUSH_CONFIG = "push_config";
    public static final String SP_DOWNLOAD_TIPS = "sp_download_tips";
    public static final String SP_CUSTOMIZATION = "sp_customization";
    public static final String SP_CITY_LIST = "sp_city_config";
    public static final String SP_DOMAIN = "sp_domain";
    public static final String SP_ABTEST = "sp_abtest";

    public static final String SP_USER_RELATED = "sp_user_related";
    public static final String SP_VIP_RELATED = "sp_vip_related";
    public static final String SP_CONFIGURATION = "sp_configuration";

    public static final String SP_DOWNLOAD = "download_sp";
    public static final String SP_DOWNLOAD_OURPLAY_REQUEST_ID = "SP_DOWNLOAD_OURPLAY_REQUEST_ID";
    public static final String SP_INSTALLED_PACKAGES_CACHE = "sp_installed_packages_cache";
    public static final String SP_INSTALLED_PACKAGES_CACHE_KEY_REFRESH = "sp_installed_packages_cache_key_refresh";

    public static final String SP_APK_UPDATE = "sp_apk_update_";

    public static final String MSG_TIME = "MSG_TIME_";
    public static final String MSG_CODE = "MSG_CODE_";

    public static final String SP_HELLO = "SP_HELLO";
    public static final String SP_MAIN_CHECK_VERSION = "sp_main_check_version";
    public static final String SP_ME_CHECK_VERSION = "sp_me_check_version";

    public static final String KEY_SHOW_ANTI_DROPPING_DIALOG_COUNT = "KEY_SHOW_ANTI_DROPPING_DIALOG_COUNT";
    public static final String KEY_DOWNLOAD_OURPLAY_REQUEST_ID = "KEY_DOWNLOAD_OURPLAY_REQUEST_ID";

    public static final String KEY_NO_MORE_PROMPT = "KEY_NO_MORE_PROMPT";
    /**
     * The name and the value differ here: the key written to the file is "KEY_SERVICE_PROTOCOL".
     */
    public static final String KEY_HAS_SHOW_SERVICE_PROTOCOL = "KEY_SERVICE_PROTOCOL";
    public static final String KEY_USER_PRIVACY_SHOWN = "KEY_USER_PRIVACY_SHOWN";
    public static final String KEY_LAST_TIME_REPORT_PUSH_INFO = "last_time_report_push_info";
    public static final String MSG_IDENTIFY_CODE = "MSG_IDENTIFY_CODE";

    public static final String SP_PROXY_SELECTED_AREA_PKG = "sp_proxy_selected_area_pkg";

    public static final String SP_NODE_CACHE = "sp_node_cache";
    public static final String SP_NODE_CACHE_KEY_DL_IP = "sp_node_cache_dl_ip_";
    public static final String SP_NODE_CACHE_KEY_LOGIN_IP = "sp_node_cache_login_ip_";
    public static final String SP_NODE_CACHE_KEY_GAME_IP = "sp_node_cache_game_ip_";
    public static final String SP_NODE_CACHE_KEY_LAST_GAME_PKG = "sp_node_cache_game_pkg";
    public static final String SP_NODE_CACHE_KEY_REGION = "sp_node_cache_region_";
    public static final String SP_NODE_CACHE_KEY_AREA_NAME = "sp_node_cache_dl_area_name_";
    public static final String SP_NODE_CACHE_KEY_LINE_GRADE = "sp_node_cache_key_line_grade_";
    public static final String SP_NODE_CACHE_KEY_UDP_BYPASS = "sp_node_cache_key_udp_bypass_";

    public static final String SP_KEY_IS_LUCKY_DRAW_OPENED = "SP_KEY_IS_LUCKY_DRAW_OPENED";

    public static final String SP_KEY_CAN_UPDATE_OVERSEAS_GAMES = "SP_KEY_CAN_UPDATE_OVERSEAS_GAMES";

    public static final String SP_KEY_VOUCHER_INFO = "sp_key_voucher_info";
    public static final String SP_KEY_VOUCHER_INFO_COUNT_USABLE = "sp_key_voucher_info_usable_count";
    public static final String SP_KEY_LAUNCH_TIME_FOR_APP_RATING = "SP_KEY_LAUNCH_TIME_FOR_APP_RATING";
    public static final String SP_KEY_LAUNCH_TIME_FOR_GROUP = "SP_KEY_LAUNCH_TIME_FOR_GROUP";
    public static final String SP_KEY_FIRST_TIME_FOR_APP_RATING = "SP_KEY_FIRST_TIME_FOR_APP_RATING";
    public static final String SP_KEY_APP_RATING_CLICKED = "SP_KEY_APP_RATING_CLICKED";
    public static final String SP_KEY_JOIN_GROUP_CLICKED = "SP_KEY_JOIN_GROUP_CLICKED";

    public static final String SP_GAME_APPIDS = "sp_game_appids";

    public static final String SP_EMULATOR = "sp_emulator";
    public static final String SP_KEY_IS_EMULATOR = "SP_KEY_IS_EMULATOR";
    public static final String SP_KEY_EMULATOR_BRAND = "SP_KEY_EMULATOR_BRAND";
    public static final String SP_GS_ACC = "SP_GS_ACC";
    public static final String SP_KEY_GS_ACC_PKG = "SP_KEY_GS_ACC_PKG_";
    public static final String SP_KEY_GS_ACC_PKG_COUNT = "SP_KEY_GS_ACC_PKG_COUNT";
    public static final String SP_KEY_ANTI_ADDICTION_SYSTEM_SWITCH = "sp_key_anti_addiction_system_switch";
    public static final String SP_KEY_PRE_VIP_DIALOG_AFTER_FIRST_ACC = "SP_KEY_PRE_VIP_DIALOG_AFTER_FIRST_ACC";
    public static final String SP_KEY_PRE_VIP_DAYS_ON_NEW_DEVICE = "SP_KEY_PRE_VIP_DAYS_ON_NEW_DEVICE";
    public static final String SP_KEY_PRE_VIP_DIALOG_SHOW_TIME = "SP_KEY_PRE_VIP_DIALOG_SHOW_TIME";
    public static final String SP_KEY_ACCELERATED_OVERSEA_GAME = "SP_KEY_ACCELERATED_OVERSEA_GAME";
    public static final String SP_KEY_HAS_REGISTERED = "SP_KEY_HAS_REGISTERED";
    public static final String SP_KEY_ACCOUNT_REAL_NAME_AGE = "SP_KEY_ACCOUNT_REAL_NAME_AGE";
    public static final String SP_KEY_ACCOUNT_REAL_NAME_STATE = "SP_KEY_ACCOUNT_REAL_NAME_STATE";
    public static final String SP_KEY_DEV_REAL_NAME_STATE = "SP_KEY_DEV_REAL_NAME_STATE";
    public static final String SP_KEY_GAME_APPID_PKG = "SP_KEY_GAME_APPID_PKG_";
    public static final String SP_KEY_ACC_GAME_COUNT = "SP_KEY_ACC_GAME_COUNT";
    public static final String SP_KEY_ACC_GAME_ORDER = "SP_KEY_ACC_GAME_ORDER";
    public static final String SP_KEY_IS_WECOM_FRIEND = "SP_KEY_IS_WECOM_FRIEND";
    public static final String SP_KEY_FLOAT_VIEW_CLOSE_TIME = "sp_key_float_view_close_time";
    public static final String SP_KEY_LAST_TIME_IDENTIFICATION_AUTHENTICATION = "sp_key_last_time_identification_authentication";
    public static final String SP_KEY_EXTRENAL_APPS_INVISIBLE = "gp_ext_apps_invisible";
    public static final String SP_KEY_EXTRENAL_APPS_INVISIBLE2 = "gp_ext_apps_invisible2";

    public static final String SP_SEARCH_HISTORY = "sp_search_history";
    public static final String SP_KEY_SEARCH_HISTORY = "sp_key_search_history";
    public static final String SP_KEY_USER_SELECTED_DUAL_CHAN_MODE = "sp_key_user_selected_dual_chan_mode";
    public static final String SP_KEY_PAY_BEFORE_INFO = "sp_key_pay_before_info";

    public static final String SP_KEY_GRANT_GET_APP_PERMISSION = "SP_KEY_GRANT_GET_APP_PERMISSION";
    public static final String SP_KEY_LAST_ACTIVATION_DATE = "SP_KEY_LAST_ACTIVATION_DATE";
    public static final String SP_KEY_DNS_IP_INFO = "dns_ip_info";
    public static final String SP_KEY_CLOSE_MIUI_NOTICE = "sp_key_close_miui_notice";
    public static final String SP_KEY_SIYU_OPENED_ENTIRES_SET = "SP_KEY_SIYU_OPENED_ENTIRES_SET";
    public static final String SP_KEY_FIRST_VERSION = "first_version";
    public static final String SP_KEY_ACTIVATION_UPLOAD = "activation_upload";
    public static final String MINOR_AVAILABLE_GAME_TIME = "minor_available_game_time_";
    public static final String SP_KEY_GET_INSTALLED_APPS_PERMISSION_HAS_REFUSED = "SP_KEY_GET_INSTALLED_APPS_PERMISSION_HAS_REFUSED";
    public static final String SP_KEY_USER_CLICK_SCAN_GAME = "SP_KEY_VIVO_CHANNEL_SHOW_PERMISSION_DIALOG";
    public static final String SP_KEY_CHECK_STORAGE_PERMISSION_TIME =
            "sp_key_check_storage_permission_time";
    /**
     * Contains a %s placeholder, so it is a template and not a key by itself.
     * String.format(SP_KEY_NODE, "cn") yields "sp_key_node_cn", while using it unformatted would
     * store under the literal text with %s in it.
     */
    public static final String SP_KEY_NODE = "sp_key_node_%s";
    public static final String SP_USER_PRIVACY_SHOWN = "SP_USER_PRIVACY_SHOWN";
    public static final String SP_FLOAT_VIEW = "sp_float_view";
    public static final String SP_KEY_CUSTOMIZATION_AD = "SP_KEY_CUSTOMIZATION_AD";
    public static final String SP_KEY_CUSTOMIZATION_PUSH = "SP_KEY_CUSTOMIZATION_PUSH";
    public static final String SP_KEY_CUSTOMIZATION_GAME = "SP_KEY_CUSTOMIZATION_GAME";
    public static final String SP_KEY_LAST_TIME_MODIFY_PORTRAIT = "sp_key_last_time_modify_portrait_";
    public static final String SP_KEY_LAST_TIME_MODIFY_NICKNAME = "sp_key_last_time_modify_nickname_";
    public static final String SP_KEY_REAL_NAME_AUTH_STATUS = "sp_key_real_name_auth_status";
    public static final String SP_KEY_REAL_NAME_COMMIT_TIMES = "sp_key_real_name_commit_times";
    public static final String SP_KEY_LAST_UPDATE_CONFIGURATION_TIME = "SP_KEY_LIST_UPDATE_CONFIGURATION_TIME";
    public static final String SP_KEY_LAST_UPDATE_CONFIGURATION_VER = "SP_KEY_LAST_UPDATE_CONFIGURATION_VER";
    public static final String SP_KEY_CURRENT_OAID = "sp_key_current_oaid";
    public static final String SP_FOREGROUND_SERVICE_SWITCHER = ".foreground.service.switcher";
    public static final String SP_KEY_APK_UPDATE = "sp_key_apk_update_";
    public static final String SP_KEY_DOMESTIC_IP_MD5 = "sp_key_domestic_ip_md5";
    public static final String SP_KEY_REGIONS_LIST = "sp_key_regions_list_%s";
    public static final String SP_KEY_LAST_ACCELERATE_PKG = "SP_KEY_LAST_ACCELERATE_PKG";
    public static final String SP_KEY_START_GAME = "is_start_game";
    public static final String SP_KEY_START_GAME_GN = "is_start_game_gn";
    public static final String SP_KEY_START_GAME_HW = "is_start_game_hw";
    public static final String SP_KEY_LAST_SHOW_FULL_LINE_TIME = "sp_key_last_show_full_line_time";
    public static final String SP_KEY_LAST_CLOSE_FULL_LINE_TIME = "sp_key_last_close_full_line_time";
    public static final String SP_KEY_FULL_LINE_SHOW_STATE = "sp_key_full_line_show_state";
    public static final String SP_KEY_WATCH_VIDEO_GUIDE_SHOWN = "sp_key_watch_video_guide_shown";

    public static final String SP_KEY_LEAD_VIP_CACHE = "sp_key_lead_vip_cache";
    // 优惠券弹窗显示次数界面
    public static final String SP_KEY_COUPON_DIALOG_SHOW_COUNT_MAP = "sp_key_coupon_dialog_show_count_map_rid_%s";
    public static final String SP_KEY_VIP_SELECTED_HIGH_SPEED_LINE = "SP_KEY_VIP_SELECTED_HIGH_SPEED_LINE_";
    public static final String SP_KEY_VIP_GOODS_LIMITED_TIME = "SP_KEY_VIP_GOODS_LIMITED_TIME";
    public static final String SP_KEY_VIP_GOODS_FIRST_LIMITED_TIME = "SP_KEY_VIP_GOODS_FIRST_LIMITED_TIME";
    public static final String SP_VIP_GOODS = "sp_vip_goods";
    public static final String SP_KEY_MAIN_DOMAIN = "SP_KEY_MAIN_DOMAIN";
    public static final String SP_UPDATE_CONFIG = "sp_update_config";
    public static final String SP_DOMESTIC_IP = "sp_domestic_ip";
    public static final String SP_KEY_VIP_IS_EXPIRING_DIALOG_SHOW_TIME = "SP_KEY_VIP_IS_EXPIRING_DIALOG_SHOW_TIME_";
    public static final String SP_KEY_VIP_EXPIRED_DIALOG_SHOW_TIME = "SP_KEY_VIP_EXPIRED_DIALOG_SHOW_TIME_";
    public static final String SP_KEY_DOWNLOAD_TIPS_UPDATE = "sp_key_download_tips_update";
    public static final String SP_KEY_DOWNLOAD_TIPS_INSTALL = "sp_key_download_tips_install";
    /**
     * Another String.format template: String.format(SP_KEY_BUY_VIP, 7) gives "sp_key_buy_ivp_7".
     */
    public static final String SP_KEY_BUY_VIP = "sp_key_buy_ivp_%s";

    /**
     * Stays null when a constructor gets a null context; every instance method then throws
     * NullPointerException on first use, and getSp returns null.
     */
    private SharedPreferences sp;

    private SpUtils(Context context, String fileName) {
        if (context == null) {
            return;
        }
        // On API 11 and above MODE_MULTI_PROCESS makes getSharedPreferences recheck the file for
        // changes made by other processes; below 11 plain MODE_PRIVATE is used. The context is
        // used exactly as given.
        sp = context.getSharedPreferences(fileName, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }

    private SpUtils(Context context, String fileName, boolean isMustNew) {
        if (context == null) {
            return;
        }
        // getApplicationContext can return null, so the given context is the fallback; either way
        // the same named file is opened.
        Context temp = context.getApplicationContext();
        temp = temp != null ? temp : context;

        // With isMustNew true the mode is always MODE_PRIVATE. With false it matches the
        // two-argument constructor: false on API 21 gives MODE_MULTI_PROCESS, and on API 10 it
        // gives MODE_PRIVATE.
        int mode = (!isMustNew && Build.VERSION.SDK_INT >= 11) ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        sp = temp.getSharedPreferences(fileName, mode);
    }

    /**
     * 传入SP文件名获取SP对象
     *
     * @param context Context对象
     * @param spName  sp文件名
     * @return 返回SP对象
     */
    public static SpUtils getInstance(Context context, String spName) {
        // Builds a new wrapper on each call and caches nothing. The framework hands back the same
        // SharedPreferences object for the same file name within a process, so wrappers on one
        // file see each other's writes.
        return new SpUtils(context, spName);
    }

    /**
     * 传入SP文件名获取SP对象
     */
    public static SpUtils getInstance2(Context context, String spName) {
        // Differs from getInstance only in opening the file through the application context when
        // there is one; the mode is the same, since isMustNew is false.
        return new SpUtils(context, spName, false);
    }

    /**
     * 存储String类型
     *
     * @param key   Key值
     * @param value Value值
     * @return 返回SpUtils对象
     */
    public SpUtils putString(String key, String value) {
        // Each put opens its own editor, so a chain such as putString(a, x).putInt(b, 1) makes two
        // separate writes, and another reader may see the first before the second.
        sp.edit().putString(key, value).apply();
        return this;
    }

    /**
     * 存储Boolean类型
     *
     * @param key   Key值
     * @param value Value值
     * @return 返回SpUtils对象
     */
    public SpUtils putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    /**
     * 存储int类型
     *
     * @param key   Key值
     * @param value Value值
     * @return 返回SpUtils对象
     */
    public SpUtils putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    /**
     * 存储long类型
     *
     * @param key   键Key值
     * @param value 值Value值
     * @return 返回SpUtils对象
     */
    public SpUtils putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * 存储Float类型
     *
     * @param key   Key值
     * @param value Value值
     * @return 返回SpUtils对象
     */
    public SpUtils putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
        return this;
    }

    /**
     * 存储Set集合类型
     *
     * @param key   Key值
     * @param value Value值
     * @return 返回SpUtils对象
     */
    public SpUtils putSet(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
        return this;
    }

    /**
     * 根据Key值获取String类型数据，如果不存在则返回defaultValue
     *
     * @param key          Key值
     * @param defaultValue 默认值
     * @return 返回对应Key的值，或如果不存在则返回defaultValue
     */
    public String getString(String key, String defaultValue) {
        // Returns defaultValue only when the key is absent; if the key holds a value of another
        // type, the framework throws ClassCastException instead. The other getters behave the same
        // way.
        return sp.getString(key, defaultValue);
    }

    /**
     * 根据Key值获取Boolean类型数据，如果不存在则返回defaultValue
     *
     * @param key          键Key值
     * @param defaultValue 默认值
     * @return 返回对应Key的值，或如果不存在则返回defaultValue
     */
    public Boolean getBoolean(String key, boolean defaultValue) {
        // The primitive result is boxed, so the Boolean returned is never null.
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 根据Key值获取int类型数据
     *
     * @param key          Key值
     * @param defaultValue 默认值
     * @return 返回int类型数，默认值返回defaultValue
     */
    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * 根据Key值获取long类型数据
     *
     * @param key          Key值
     * @param defaultValue 默认值
     * @return 返回long类型数，默认值返回defaultValue
     */
    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * 根据Key值获取Float类型数据
     *
     * @param key          Key值
     * @param defaultValue 默认值
     * @return 返回Float类型数据，默认值返回defaultValue
     */
    public Float getFloat(String key, Float defaultValue) {
        // defaultValue is unboxed to float before the call, so passing null throws
        // NullPointerException even when the key exists.
        return sp.getFloat(key, defaultValue);
    }

    /**
     * 根据Key值获取Set集合类型数据
     *
     * @param key          键Key值
     * @param defaultValue 默认值
     * @return 返回Set集合数据，默认值返回defaultValue
     */
    public Set<String> getSet(String key, Set<String> defaultValue) {
        // When the key is missing, the result is whatever defaultValue is, null included.
        return sp.getStringSet(key, defaultValue);
    }

    /**
     * 根据Key值删除数据
     *
     * @param key Key值
     */
    public void remove(String key) {
        // Removing an absent key leaves the file unchanged; like the puts, the change is saved in
        // the background.
        sp.edit().remove(key).apply();
    }

    /**
     * 判断Key是否存在
     *
     * @param key Key值
     * @return 返回是否存在 成功:true/失败:false
     */
    public boolean isExist(String key) {
        return sp.contains(key);
    }

    /**
     * 清理sp
     *
     * @return 返回却清理标志 成功:true/失败:false
     */
    public boolean clear() {
        // Removes every key in this one file and waits for the disk write; the boolean is false
        // when that write fails.
        return sp.edit().clear().commit();
    }

    /**
     * 判断sp是否为空
     *
     * @return 返回却SP是否为空标志 是:true/失败:false
     */
    public boolean isEmpty() {
        // True when the file holds no keys at all, for example right after clear.
        return sp.getAll().isEmpty();
    }

    /**
     * Exposes the underlying preferences, for example for the static AES helpers or for batching
     * several edits in one editor; returns null if the wrapper was built with a null context.
     */
    public SharedPreferences getSp() {
        return sp;
    }

    /**
     * 保存内容为String类型
     */
    public SpUtils commitString(String key, String value) {
        // Unlike putString, commit blocks until the file is written. The boolean result from
        // commit is not returned; the method returns this for chaining.
        sp.edit().putString(key, value).commit();
        return this;
    }

    /**
     * 保存内容为Boolean类型
     */
    public SpUtils commitBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
        return this;
    }

    /**
     * 保存内容为int类型
     */
    public SpUtils commitInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
        return this;
    }

    /**
     * 保存内容为Long类型
     */
    public SpUtils commitLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
        return this;
    }

    /**
     * 保存内容为float类型
     */
    public SpUtils commitFloat(String key, float value) {
        sp.edit().putFloat(key, value).commit();
        return this;
    }

    /**
     * All entries go into one editor and a single apply, so they become visible together, unlike a
     * loop of putString calls. Keys in the map are overwritten and keys not in it are left alone.
     * A null map throws NullPointerException, and an empty map applies an empty edit.
     */
    public void putAPPCooperationList(Map<String, String> map) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * 保存加密的String
     */
    public static void setStringSPValueWithAesEncripty(SharedPreferences sp, String key, String value) {
        // The value is encrypted before it is stored, so the file holds the Base64Coder output of
        // AesCipher.encryptString. A null value fails inside encryptString before anything is
        // written.
        sp.edit().putString(key, AesCipher.encryptString(value)).apply();
    }

    /**
     * 获取加密的String
     */
    public static String getStringSPValueWithAesDecript(SharedPreferences sp, String key) {
        // Missing, empty and undecryptable entries all come back as an empty string here.
        return getStringSPValueWithAesDecript(sp, key, "");
    }

    /**
     * 获取加密的String
     */
    public static String getStringSPValueWithAesDecript(SharedPreferences sp, String key, String defaultValue) {
        // Reading with an empty default folds an absent key and a stored empty string into one
        // case. A non-String value under the key throws ClassCastException here, outside the try,
        // so it propagates.
        String value = sp.getString(key, "");
        if (value.isEmpty()) {
            return defaultValue;
        }
        try {
            // decryptString passes on the RuntimeException from AesCipher.decrypt, such as a
            // padding failure after the key changed, so the catch below handles it.
            return AesCipher.decryptString(value);
        } catch (RuntimeException e) {
            // Any such failure yields defaultValue, so a corrupted entry, or one written under
            // another key, reads as missing instead of throwing at the caller.
            return defaultValue;
        }
    }
}
