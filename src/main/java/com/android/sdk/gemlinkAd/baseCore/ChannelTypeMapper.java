/*
 * Maps channel type strings such as "main" or "pool" to two forms: an integer code from 1 to 8
 * through getCode, and a display label through getDisplayName. Both methods use the same eight
 * keys, and a string outside them gives 100 or "OTHER". Matching is exact and case-sensitive, so
 * "Main" counts as unknown.
 */
package com.android.sdk.gemlinkAd.baseCore;

public final class ChannelTypeMapper {

    /**
     * 渠道类型常量
     */
    private static final int UNKNOWN = 100;       // 未知类型
    private static final int CHANNEL_MAIN = 1;    // 主页
    private static final int CHANNEL_APP = 2;     // 应用
    private static final int CHANNEL_SHORT = 3; // 快捷方式
    private static final int CHANNEL_HOME = 4;    // HOME
    private static final int CHANNEL_SWITCH = 5;  // 切换应用
    private static final int CHANNEL_CACHE = 6;  // 切换应用缓存
    private static final int CHANNEL_POOL = 7;  // 高价缓存池
    private static final int CHANNEL_NOTIFY = 8;  // 通知栏



    /**
     * 获取渠道类型代码
     * @param type 渠道类型字符串
     * @return 类型代码（100为未知类型）
     */
    public static int getCode(String type) {
        // Unlike getDisplayName, there is no null check here; switching on a null String throws
        // NullPointerException.
        switch (type) {
            case "main":
                return CHANNEL_MAIN;
            case "app":
                return CHANNEL_APP;
            case "short":
                return CHANNEL_SHORT;
            case "home":
                return CHANNEL_HOME;
            case "switch":
                return CHANNEL_SWITCH;
            case "cache":
                return CHANNEL_CACHE;
            case "pool":
                return CHANNEL_POOL;
            case "notify":
                return CHANNEL_NOTIFY;
            default:
                return UNKNOWN;
        }
    }

    /**
     * 获取渠道类型友好名称
     */
    public static String getDisplayName(String type) {
        if (type == null) return "OTHER";
        switch (type) {
            case "main": return "主界面";
            case "app": return "应用";
            case "short": return "快捷方式";
            case "home": return "HOME";
            case "switch": return "切换应用";
            case "cache": return "切换应用缓存";
            case "pool": return "高价缓存池";
            case "notify": return "通知栏";
            default: return "OTHER";
        }
    }
}
