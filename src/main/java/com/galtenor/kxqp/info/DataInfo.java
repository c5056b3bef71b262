/*
 * Holds process-wide app state in private static fields behind static getters and setters, so any
 * code can read what other code stored without passing objects around. The setters only assign,
 * with no validation, locking or persistence, so each value lasts only as long as the process and
 * starts from its field default on every launch. printString dumps most of the fields for
 * debugging.
 */
package com.galtenor.kxqp.info;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 通用数据
 */

public class DataInfo {
    private final static String TAG = "DataInfo";

    /**
     * Starts as an empty string, unlike aid and the other String fields, which are null until a
     * setter runs.
     */
    private static String oaid = "";
    private static String aid;
    private static boolean isEmulator;
    /**
     * The list is held softly, so the garbage collector may drop it under memory pressure; callers
     * must expect a null reference before any set and a null from get() afterwards.
     */
    private static SoftReference<List<PackageInfo>> installedPackagesCache;

    private static int adLevel;
    private static String s2sURL;
    private static String userId;
    private static int MainChId;
    private static int SubChId;
    private static int vipValue;
    private static int is_game;
    /**
     * isVip and vipValue are set independently, and nothing here keeps the two consistent.
     */
    private static boolean isVip;
    private static boolean isOldMan;
    /**
     * Both resource ids start at -1 rather than the int default of 0.
     */
    private static int iconResId = -1;
    private static int backgroundResId = -1;
    private static int firstApkVersion;
    private static int currentApkVersion;
    /**
     * Holds the Application rather than an Activity, so this static reference does not keep a
     * screen alive.
     */
    private static Application applicationContext;
    private static boolean needUploadS2s;
    /**
     * Public and mutable with no accessor, unlike every other field here, and left out of
     * printString.
     */
    public static boolean DEBUG_AD_LOG;
    private static boolean showAdDebugInfo;
    /**个性化广告/非个性化广告开关*/
    private static boolean personalizedStatus = true;
    /**是否同意隐私协议*/
    private static boolean agreePrivacy = false;
    /**主界面是否已经注册*/
    private static boolean mainUIRegister = false;

    /**
     * The private constructor keeps the class a pure static holder that cannot be instantiated
     * from outside.
     */
    private DataInfo() {}


    public static String getAid() {
        return aid;
    }

    public static void setAid(String aid) {
        DataInfo.aid = aid;
    }

    /**
     * Returns the reference itself, not the list, so call get() and check for null before using
     * it.
     */
    public static SoftReference<List<PackageInfo>> getInstalledPackagesCache() {
        return installedPackagesCache;
    }

    public static void setInstalledPackagesCache(SoftReference<List<PackageInfo>> installedPackagesCache) {
        DataInfo.installedPackagesCache = installedPackagesCache;
    }

    public static boolean isEmulator() {
        return isEmulator;
    }

    public static void setIsEmulator(boolean isEmulator) {
        DataInfo.isEmulator = isEmulator;
    }

    public static int getAdLevel() {
        return adLevel;
    }

    public static void setAdLevel(int adLevel) {
        DataInfo.adLevel = adLevel;
    }

    public static int getVipValue() {
        return vipValue;
    }

    public static void setVipValue(int vipValue) {
        DataInfo.vipValue = vipValue;
    }

    public static int getIs_game() {
        return is_game;
    }

    public static void setIs_game(int is_game) {
        DataInfo.is_game = is_game;
    }

    public static boolean isMainUIRegister() {
        return mainUIRegister;
    }

    public static void setMainUIRegister(boolean mainUIRegister) {
        DataInfo.mainUIRegister = mainUIRegister;
    }


    public static boolean isAgreePrivacy() {
        // Logs on every read, so frequent callers add one debug line each time.
        Log.d(TAG, "isAgreePrivacy: " + agreePrivacy);
        return agreePrivacy;
    }

    public static void setAgreePrivacy(boolean agreePrivacy) {
        DataInfo.agreePrivacy = agreePrivacy;
    }

    public static int getCurrentApkVersion() {
        return currentApkVersion;
    }

    public static void setCurrentApkVersion(int currentApkVersion) {
        DataInfo.currentApkVersion = currentApkVersion;
    }

    public static int getIconResId() {
        return iconResId;
    }

    public static void setIconResId(int iconResId) {
        DataInfo.iconResId = iconResId;
    }

    public static boolean isPersonalizedStatus() {
        return personalizedStatus;
    }

    public static void setPersonalizedStatus(boolean personalizedStatus) {
        DataInfo.personalizedStatus = personalizedStatus;
    }

    public static int getFirstApkVersion() {
        return firstApkVersion;
    }

    public static void setFirstApkVersion(int firstApkVersion) {
        DataInfo.firstApkVersion = firstApkVersion;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String oaid) {
        DataInfo.oaid = oaid;
    }

    public static String getS2sURL() {
        return s2sURL;
    }

    public static void setS2sURL(String s2sURL) {
        DataInfo.s2sURL = s2sURL;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        DataInfo.userId = userId;
    }

    public static int getMainChId() {
        return MainChId;
    }

    /**
     * The field is named MainChId, so the parameter mainChId does not shadow it and no DataInfo
     * prefix is needed; setSubChId works the same way.
     */
    public static void setMainChId(int mainChId) {
        MainChId = mainChId;
    }

    public static int getSubChId() {
        return SubChId;
    }

    public static void setSubChId(int subChId) {
        SubChId = subChId;
    }

    public static Application getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Application applicationContext) {
        DataInfo.applicationContext = applicationContext;
    }

    public static boolean isNeedUploadS2s() {
        return needUploadS2s;
    }

    public static void setNeedUploadS2s(boolean needUploadS2s) {
        DataInfo.needUploadS2s = needUploadS2s;
    }

    public static boolean isShowAdDebugInfo() {
        return showAdDebugInfo;
    }

    public static void setShowAdDebugInfo(boolean showAdDebugInfo) {
        DataInfo.showAdDebugInfo = showAdDebugInfo;
    }

    public static boolean isIsVip() {
        return isVip;
    }

    public static void setIsVip(boolean isVip) {
        DataInfo.isVip = isVip;
    }

    public static boolean isIsOldMan() {
        return isOldMan;
    }

    public static void setIsOldMan(boolean isOldMan) {
        DataInfo.isOldMan = isOldMan;
    }

    public static int getBackgroundResId() {
        return backgroundResId;
    }

    public static void setBackgroundResId(int backgroundResId) {
        DataInfo.backgroundResId = backgroundResId;
    }

    public static String printString() {
        // Builds one tab-separated name and value per line, as
        // {applicationContext=\t...\noaid=\t...\n}. adLevel, vipValue, is_game, isEmulator, the
        // package cache and DEBUG_AD_LOG are not included, and null Strings print as null.
        return "{" +
                "applicationContext=\t" + applicationContext +
                "\noaid=\t" + oaid +
                "\naid=\t" + aid +
                "\ns2sURL=\t" + s2sURL +
                "\nuserId=\t" + userId +
                "\nMainChId=\t" + MainChId +
                "\nSubChId=\t" + SubChId +
                "\nisVip=\t" + isVip +
                "\nisOldMan=\t" + isOldMan +
                "\niconResId=\t" + iconResId +
                "\nbackgroundResId=\t" + backgroundResId +
                "\nfirstApkVersion=\t" + firstApkVersion +
                "\ncurrentApkVersion=\t" + currentApkVersion +
                "\nshowAdDebugInfo=\t" + showAdDebugInfo +
                "\nneedUploadS2s=\t" + needUploadS2s +
                "\npersonalizedStatus=\t" + personalizedStatus +
                "\nagreePrivacy=\t" + agreePrivacy +
                "\nmainUIRegister=\t" + mainUIRegister +
                "\n}";
    }
}
