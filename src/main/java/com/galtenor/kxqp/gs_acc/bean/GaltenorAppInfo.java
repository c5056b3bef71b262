/*
 * Holds one app or game entry together with its download, OBB, install, store-display and tracking
 * state. An entry is filled from JSON, where @SerializedName gives the Gson key for some fields,
 * or from one of the constructors, or from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor handle the same fields in one fixed order, so they must always change together.
 * Callers read state through accessors and small predicates that test numeric status codes and
 * string markers. equals compares most fields, hashCode uses four of them, toString dumps a subset
 * as JSON, and getAppVersion reads package data from the file at path and may write the icon to
 * iconPath.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameDataUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable lets an entry cross Intents and Binder calls, and Cloneable lets clone() copy it
 * through Object.clone. Many fields are public and are written directly by other code, so the
 * getters are not the only way state changes.
 */
public class GaltenorAppInfo implements Parcelable, Cloneable {
    /**
     * Log tag used by the two debug lines in getAppVersion.
     */
    private static final String TAG = "GaltenorAppInfo";
    /**
     * 从本地启动器界面的进入方式
     */
    public static final int ENTRACE_FROM_LAUNCHER_PAGE = 0x1;
    /**
     * 从排行榜进入的
     */
    public static final int ENTRANCE_FROM_RANKING_PAGE = 0x2;
    /**
     * 从搜索结果进入的
     */
    public static final int ENTRANCE_FROM_SEARCH_PAGE = 0x4;
    /**
     * 从游戏详情页进入的
     */
    public static final int ENTRANCE_FROM_DETAIL_PAGE = 0x3;
    /**
     * 从商店分类入口进入的
     */
    public static final int ENTRANCE_FROM_CATEGORY = 0x5;

    /**
     * 0表示按钮可见
     */
    public static final int DOWN_BUTTON_VISIBLE = 0;
    /**
     * 1表示按钮不可见
     */
    public static final int DOWN_BUTTON_INVISIBLE = 1;
    /**
     * 游戏标识
     */
    public static final int APP_OR_GAME_GAME = 0;
    /**
     * 应用标识
     */
    public static final int APP_OR_GAME_APP = 1;
    /**
     * 默认标识
     */
    public static final int APP_OR_GAME_UNKNOWN = -1;
    /**
     * 海外，GP内
     */
    public static final int APP_FROM_OVERSEA_IN_GP = 0;
    /**
     * 海外，GP外
     */
    public static final int APP_FROM_OVERSEA_OUT_GP = 1;
    /**
     * 中国大陆
     */
    public static final int APP_FROM_CHINA_MAINLAND = 2;
    /**
     * 默认标识
     */
    public static final int APP_FROM_UNKNOWN = -1;
    /**
     * 白名单，否
     */
    public static final int WHITE_LIST_OUTSIDE = 0;
    /**
     * 白名单，是
     */
    public static final int WHITE_LIST_INSIDE = 1;
    /**
     * 购买过
     */
    public static final int IS_BUY = 1;
    /**
     * 没购买过
     */
    public static final int IS_NOT_BUY = 0;
    /**
     * 从GP市场安装
     */
    public static final int LAST_INSTALL_FROM_GP = 1;
    /**
     * 非GP安装
     */
    public static final int LAST_NOT_INSTALL_FROM_GP = 0;
    /**
     * 应用是否有第三方专区
     */
    public static final int HAS_THIRD_LINK = 1;

    /**
     * These share the numbers 2 and 1 with the mainLandNative values that isCrashStartNative and
     * isMainlandApp test for.
     */
    public static final int DL_MAINLAND = 2;
    public static final int MAR_MAINLAND = 1;

    /**
     * 应用市场的gif展示
     */
    public static final int MARKET_GIF_SHOW = 0x1;
    /**
     * 应用市场的好友展示
     */
    public static final int MARKET_FRIEND_SHOW = 0x2;
    /**
     * 应用市场的gif加好友展示
     */
    public static final int MARKET_FRIEND_GIF_SHOW = 0x3;
    /**
     * With MARKET_GIF_SHOW 0x1, MARKET_FRIEND_SHOW 0x2 and MARKET_FRIEND_GIF_SHOW 0x3, the values
     * line up as bits: 0x3 is 0x1 | 0x2, gif and friend together, and 0 sets neither bit.
     */
    public static final int MARKET_ICON_SHOW = 0x0;
    /**
     * This and the next three constants all equal 1, so a stored 1 cannot show which of them was
     * meant; their names pair with the fields market_isjump, market_strategy, market_install_local
     * and market_install_local_upload.
     */
    public static final int MARKET_IS_JUMP = 1;
    public static final int MARKET_STRATEGY = 1;
    public static final int MARKET_INSTALL_NATIVE_NO_SHORTCUT = 1;
    public static final int MARKET_INSTALL_NATIVE_NO_SHORTCUT_UPLOAD = 1;

    /**
     * 普通标签
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_DEFAULT = 0;
    /**
     * 原生app标签
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_NATIVE = 1;
    /**
     * 推荐标签
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_RECOMMEND = 2;
    /**
     * The VIRTUAL_DISPLAY_ICON_TYPE values run from 0 to 19 with no gaps or repeats, and they are
     * the values for virtual_DisPlay_Icon_Type; a new type needs the next free number.
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_MAINLAND_START_NATIVE = 3;
    /**
     * 下载前谷歌登录类型的行为
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_LOGIN_GOOGLE_ACTION = 4;
    /**
     * Part of the same 0 to 19 sequence of icon types as the constants around it.
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_LOL_ACTION = 5;
    /**
     * 活动专用的类型
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_ACTIVITY_APP = 6;

    /**
     * 推荐游戏，但本地已存在
     */
    public static final int VIRTUAL_DISPLAY_ICON_RECOMMEND_BUT_LOCAL_EXIST = 7;

    /**
     * 团队游戏
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_TEAM_GAME = 8;

    /**
     * 启动应用获取免费节点
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_START_APP_GET_FREE_POXY = 9;

    /**
     * Part of the same 0 to 19 sequence of icon types as the constants around it.
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_GOOGLE_FW = 10;

    /**
     * 快手活动
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_KWAI_ACTIVITY_ICON = 11;

    /**
     * 新用户指引图标
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_NEW_USER_GUIDER = 12;

    /**
     * 需要进行本地安装的游戏
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_NEED_INSTALL_LOCAL = 13;

    /**
     * 探索游戏
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_EXPLORE_GAMES = 14;
    /**
     * Part of the same 0 to 19 sequence of icon types as the constants around it.
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_DL_CRASH_GAMES = 15;

    /**
     * 去组队
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_FORM_TEAM = 16;
    /**
     * Part of the same 0 to 19 sequence of icon types as the constants around it.
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_AP_RECOMMEND_GAMES = 17;

    /**
     * 跳转微信
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_JUMP_TO_WX = 18;

    /**
     * Highest value in the sequence so far; a new icon type would take 20.
     */
    public static final int VIRTUAL_DISPLAY_ICON_TYPE_AB_DI_MORE = 19;

    /**
     * Not parcelled, not compared in equals and not printed by toString, so it survives only
     * within one object instance.
     */
    public int orderId;
    /**
     * The value 0 or below counts as "not set" for setInstallTimeIfNoneBefore. It is not parcelled
     * and not compared in equals, so an unparcelled copy starts at 0.
     */
    private long installTime;
    /**
     * Holds one of the MARKET_*_SHOW values (0 to 3); it is parcelled and compared in equals.
     */
    public int market_show;

    public int market_isjump;

    public String market_jumplink;
    /**
     * Parcelled as a byte, 1 or 0, and returned by isStartUpRecommend().
     */
    public boolean isStartUpRecommend = false;

    public String gif_image_url;
    public int count;
    /**
     * Parcelled with writeStringArray and createStringArray. equals compares it with
     * Arrays.equals, so two different arrays with the same strings count as equal.
     */
    public String[] areas;
    /**
     * Parcelled and compared in equals; the TYPE_SHORTCUT_* masks further down are single bits
     * that can be OR-ed into one int.
     */
    public int shortcut_type;

    /**
     * Defaults to 0, which none of the ENTRANCE constants (1 to 5) use. Those values are not
     * distinct bits: 0x3 equals 0x1 | 0x2, so compare them with ==, not with masks.
     */
    public int entrance_from = 0;
    /**
     * Parcelled as a long, compared in equals and printed by toString.
     */
    public long lastDownloadTime;
    public long lastPauseTime;

    public int market_strategy;

    /**
     * Still parcelled, printed and compared despite the annotation. Removing it from only one of
     * writeToParcel or the Parcel constructor would shift every later read.
     */
    @Deprecated
    public int fromPageAreaPosition;

    /**
     * Parcelled and printed; equals also compares it.
     */
    public int download_special_source;
    public int market_install_local;
    /**
     * Compared in equals and printed, but not written to the parcel, so a copy made through
     * CREATOR has 0 here.
     */
    public int market_install_local_upload;
    public String market_friendimg;
    /**
     * Compared in equals but not parcelled or printed.
     */
    public int market_firendship_show;

    /**
     * Copied by the copy constructor together with cid, unlike most public fields.
     */
    public int appType;
    public int cid;
    /**
     * syncFree derives free from this field. Any value of 0 or below counts as free, for example
     * 0.0 or -1, while 0.99 does not.
     */
    public float price;
    public int isBuy;
    public int playCount;
    public int advIconIndex;
    /**
     * Printed by toString and compared in equals, but not parcelled.
     */
    public String actUser;
    public String newVersionInfo;
    /**
     * Copied by the copy constructor and parcelled as a byte.
     */
    private boolean isPreToList;
    private int uid;

    private boolean isAnima;

    /**
     * Can disagree with price until syncFree() is called; the parcel carries both values
     * independently.
     */
    public boolean free;

    /**
     * Parcelled with writeSerializable and read back with readSerializable plus a cast, which is
     * why DownLoadInfo implements Serializable.
     */
    public DownLoadInfo downLoadInfo;

    /**
     * Package-private, with isStream and setStream as the accessors; parcelled as a byte.
     */
    boolean stream;

    /**
     * Takes the VIRTUAL_DISPLAY_ICON_TYPE values 0 to 19 defined above.
     */
    public int virtual_DisPlay_Icon_Type;

    /**
     * The Parcel constructor always reads this into a new ArrayList, and it uses the ThirdLink
     * class loader to rebuild the elements.
     */
    public List<ThirdLink> thirdLink;

    @SerializedName(value = "isshowload")
    public int downloadButtonVisible = 1;

    @SerializedName(value = "pkgname")
    public String appPackageName;

    @SerializedName(value = "apkname")
    public String appName;

    @Deprecated
    private transient Bitmap appIcon;

    @SerializedName(value = "icon")
    private String iconPath;

    /**
     * Location of the package file or split directory that getAppVersion reads.
     */
    public String path;

    /**
     * Free-form string that isShortcut reads as a number after removing every non-digit character.
     */
    private String flag;

    /**
     * Numeric code kept as a string. isApkInstalled accepts only "1" or "5", and the (String, int)
     * constructor fills it with String.valueOf.
     */
    public String gameType;

    @SerializedName(value = "id")
    private String gameId;

    /**
     * loseResources treats it as present only when it is non-empty and not the literal text
     * "null".
     */
    public String resourcesDownload;

    private long sortId;

    public int appId;

    private int seoGameId;

    /**
     * Parcelled, printed and compared in equals, and it defaults to 0.
     */
    public int yalp_type = 0;

    /**
     * The text "not_has" is a marker for "none": loseYalpSplit returns false for it, the same as
     * for an empty value.
     */
    public String yalpSplit;

    /**
     * The same "not_has" rule applies through loseYalpDelta. copyDeltaInfoFrom copies only this
     * field from another entry.
     */
    public String yalpDelta;

    /**
     * Starts as "", but JSON or the parcel can set it to null or to the text "null"; getMainObb
     * turns both into "".
     */
    public String mainObb = "";

    public int mainObbVer;

    public String tag;

    public String featureTags;

    public String matchPkgName;

    public String qrcode;

    /**
     * getPatchObb turns only the text "null" into "", so a null value stays null there.
     */
    public String patchObb = "";

    public int patchObbVer;

    /**
     * Defaults to "" but can become null through the parcel or setDesc.
     */
    private String desc = "";
    @SerializedName(value = "titleImg")
    public String coverUrl;
    public String downloadSource;
    /**
     * Printed twice by toString under the same key, with no effect beyond the first put.
     */
    private int versionCode;
    public String versionName;
    /**
     * Numeric status code. isObbInstalled accepts 1 or 8, isDownloadPaused accepts 4,
     * isDownloadUnfinished accepts 2 or 4, and the deprecated haveApkInstalled also accepts 5.
     */
    public int downloadStatus;
    /**
     * getDownloadProgress and setDownloadProgress use this field. toString prints it under its own
     * spelling, downloadProress.
     */
    public int downloadProress;
    /**
     * Copied by the copy constructor and parcelled, but left out of equals, so two entries that
     * differ only here are equal.
     */
    private int processProgress;

    /**
     * getAppSize and setAppSize use this field.
     */
    public long size;
    public long currnetPos;

    @SerializedName(value = "opscore")
    public float opScore;

    /**
     * equals compares it with Double.compare, so NaN equals NaN but 0.0 and -0.0 differ. toString
     * puts it as a double, and a NaN or infinite value makes JSONObject throw there.
     */
    private double star;

    /**
     * -1 is APP_FROM_UNKNOWN. isMainLandGame, isAppOversea and isAppCompliant test it against
     * APP_FROM_* values.
     */
    public int apkFrom = -1;

    /**
     * -1 is APP_OR_GAME_UNKNOWN, so isGame() stays false until 0 is set. It is parcelled but left
     * out of equals.
     */
    private int appOrGame = -1;

    public String country;

    /**
     * 控制是否是白名单 0 否，1 是
     */
    public int isWhite = 0;
    /**
     * Compared in equals and printed, but not parcelled.
     */
    public boolean haveGpConfirmed = false;

    public int seat;

    @SerializedName(value = "isSubscribe")
    public int subscribe;

    public int subscribeState;

    private int installFrom;

    public int position;

    public int googleLoginActionState;

    /**
     * toString prints it under the key install_from_gp rather than the field name.
     * LAST_INSTALL_FROM_GP is 1 and LAST_NOT_INSTALL_FROM_GP is 0.
     */
    public int last_install_from_gp;

    @SerializedName(value = "has_third_domin")
    public int hasThirdDomin;

    /**
     * getBusinessType compares it with LY_GAME_TYPE_LY (1); any other value gives the default
     * label.
     */
    public int isLy;

    public String game_tag;

    public String appUpdateTime;
    /**
     * biParamsHas needs this above 0, together with non-empty datafinder_game_id and
     * appUpdateTime.
     */
    public int serverVc;

    public String fromPage;
    public String fromPageArea;

    public String datafinder_game_id;

    /**
     * isHandlePause needs this to be 1 while downloadStatus is 4.
     */
    public int downloadSubStatus;

    public String fromPageAreaPlacement;

    public int splitapkImportStatus;

    public int shadowGameTye;
    public int maxShowTimes;
    public int playable;

    public String deeplink;
    public String miniProgramId;
    public int jumpType;
    public int game_circle_app_id;

    /**
     * Written last in the parcel, as a byte; it is not compared in equals.
     */
    public boolean isAutoStart;

    public String avatarFrame;

    public String tags;

    public int noSiyuDialog;

    public int noDLAntiAddiction;

    public String buttonText;
    public int buttonStatus;

    public String webUrl;

    /**
     * isMainlandApp tests for 1 and isCrashStartNative for 2. The default 0 makes both false. The
     * field is parcelled and printed but not compared in equals.
     */
    public int mainLandNative = 0;

    public boolean showUpdateIcon = false;

    /**
     * Single-bit masks 1, 2, 4 and 8 that can be OR-ed together. For example NEED_NATIVE_VPN |
     * RECOMMEND_NATIVE = 2 | 8 = 10, and each bit is tested with (value & mask) != 0.
     */
    public static final int TYPE_SHORTCUT_BK_BRANCH_UNABLE = 1 << 0;
    public static final int TYPE_SHORTCUT_NEED_NATIVE_VPN = 1 << 1;
    public static final int TYPE_SHORTCUT_MARKET_PUSH = 1 << 2;
    public static final int TYPE_SHORTCUT_RECOMMEND_NATIVE = 1 << 3;

    /**
     * getBusinessType reads these values from isLy.
     */
    public static final int LY_GAME_TYPE_DEFAULT = 0;
    public static final int LY_GAME_TYPE_LY = 1;

    /**
     * hasBeenInstalled returns this field unchanged. It is compared in equals but not parcelled.
     */
    public boolean downloadForUpdate = false;

    public boolean gms = false;
    /**
     * Defaults to 8 and is parcelled with minSdkName.
     */
    public int minSdk = 8;
    public String minSdkName = "";

    public int cpu = 0;

    /**
     * Defaults to -1, and getLowGms and setLowGms use it.
     */
    private int lowgms = -1;

    /**
     * getIconDownloadPath and setIconDownloadPath read and write iconPath, not this field. This
     * field is set only through the parcel and is compared in equals.
     */
    private String iconDownloadPath = "";

    /**
     * Package-private, like video_url below, and reached through getScreenshots and
     * setScreenshots.
     */
    String screenshots;

    String video_url;

    private int togp;

    /**
     * adt, adp, getime, promsg and proic are set by the longer constructor, copied by the copy
     * constructor, and parcelled in the same order as their declaration except that adt comes
     * before adp.
     */
    public String adt;
    public String adp;

    public String getime;
    public String promsg;
    public String proic;
    public boolean rename;

    public boolean needUpdate = false;

    /**
     * Not parcelled, not compared and not printed.
     */
    public String privateKey;

    public int communityId;

    /**
     * getWhenInstalledOpVc and setWhenInstalledOpVc use it, and it is not parcelled.
     */
    public int whenInstalledOpVc;

    /**
     * isNewApp and setNew use it, and it is parcelled as a byte.
     */
    private boolean isNew;
    private int playTime;
    private boolean forceUpdate;
    private String url;
    private String probabity;
    private String tm;
    private String notifymsg;
    private String notifytitle;
    private String dmd5;
    private String nmd5;
    private String omd5;
    private String patch;
    public String intentUrl;

    /**
     * Sets only the identity, icon and location fields. All other fields keep their declared
     * defaults, for example apkFrom -1 and downloadButtonVisible 1.
     */
    public GaltenorAppInfo(Context context, String appPackageName, String appName,
                              Bitmap appIcon, String iconPath, String path, String flag,
                              String gameType, String gameId, long sortId) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.iconPath = iconPath;
        this.path = path;
        this.flag = flag;
        this.gameType = gameType;
        this.gameId = gameId;
        this.sortId = sortId;
    }

    /**
     * Same as the shorter constructor, plus the five adt to proic strings.
     */
    public GaltenorAppInfo(Context context, String appPackageName, String appName,
                              Bitmap appIcon, String iconPath, String path, String flag,
                              String gameType, String gameId, long sortId, String adt,
                              String adp, String getime, String promsg, String proic) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.iconPath = iconPath;
        this.path = path;
        this.flag = flag;
        this.gameType = gameType;
        this.gameId = gameId;
        this.sortId = sortId;
        this.adp = adp;
        this.adt = adt;
        this.getime = getime;
        this.promsg = promsg;
        this.proic = proic;
    }

    /**
     * Copies only a chosen subset, mostly through getters. Every other field, such as versionCode,
     * mainObb and apkFrom, keeps its declared default, so this is not a full copy; use clone() or
     * a Parcel round trip for that. A null argument throws NullPointerException.
     */
    public GaltenorAppInfo(GaltenorAppInfo appInfo) {
        this.appPackageName = appInfo.getAppPackageName();
        this.appName = appInfo.getAppName();
        this.appIcon = appInfo.getAppIcon();
        this.iconPath = appInfo.getAppIconPath();
        this.path = appInfo.getPath();
        this.flag = appInfo.getFlag();
        this.gameType = appInfo.getGameType();
        this.gameId = appInfo.getGameId();
        this.playTime = appInfo.getPlayTime();
        this.sortId = appInfo.getSortId();
        this.playTime = appInfo.getPlayTime();

        // Download status and both progress values are carried over so the copy shows the same
        // progress.
        this.downloadStatus = appInfo.getDownloadStatus();
        this.downloadProress = appInfo.getDownloadProgress();
        this.processProgress = appInfo.getProcessProgress();

        this.appType = appInfo.appType;
        this.cid = appInfo.cid;
        this.adp = appInfo.adp;
        this.adt = appInfo.adt;
        this.getime = appInfo.getime;
        this.promsg = appInfo.promsg;
        this.proic = appInfo.proic;
        this.isPreToList = appInfo.isPreToList;
        this.uid = appInfo.uid;
    }

    /**
     * Leaves every field at its declared default.
     */
    public GaltenorAppInfo(Context context) {
        super();
    }

    public GaltenorAppInfo() {
        super();
    }

    /**
     * Stores the int code as decimal text: 5 becomes "5", which isApkInstalled accepts.
     */
    public GaltenorAppInfo(String appPackageName, int gameType) {
        this.appPackageName = appPackageName;
        this.gameType = String.valueOf(gameType);
    }

    public int getSplitapkImportStatus() {
        return splitapkImportStatus;
    }

    public void setSplitapkImportStatus(int splitapkImportStatus) {
        this.splitapkImportStatus = splitapkImportStatus;
    }

    /**
     * Returns iconPath, not the iconDownloadPath field.
     */
    public String getIconDownloadPath() {
        return iconPath;
    }

    public void setIconDownloadPath(String iconDownloadPath) {
        this.iconPath = iconDownloadPath;
    }

    public int getTogp() {
        return togp;
    }

    public void setTogp(int togp) {
        this.togp = togp;
    }

    /**
     * online is declared at the bottom of the class; it is parcelled right after patchObb.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getLowGms() {
        return lowgms;
    }

    public void setLowGms(int lowgms) {
        this.lowgms = lowgms;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getApkFrom() {
        return apkFrom;
    }

    /**
     * Writes the cleaned value back into mainObb, so this getter changes state. After a call,
     * equals, toString and the parcel see "" where they would have seen null or "null".
     */
    public String getMainObb() {
        if (mainObb == null || TextUtils.equals(mainObb, "null")) {
            mainObb = "";
        }
        return mainObb;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setSeoGameId(int seoGameId) {
        this.seoGameId = seoGameId;
    }

    public int getSeoGameId() {
        return seoGameId;
    }

    public void setMainObb(String mainObb) {
        this.mainObb = mainObb;
    }

    /**
     * Only the text "null" is replaced; a null field is returned as null, because
     * TextUtils.equals(null, "null") is false.
     */
    public String getPatchObb() {
        if (TextUtils.equals(patchObb, "null")) {
            patchObb = "";
        }
        return patchObb;
    }

    /**
     * Uses the raw fields, not the cleaning getters, and passes them to the static overload.
     */
    public boolean loseObb() {
        return loseObb(mainObb, patchObb);
    }

    public boolean loseYalpSplit() {
        // A value that TextUtil.isEmpty treats as empty means nothing is missing.
        if (TextUtil.isEmpty(yalpSplit)) {
            return false;
        }

        // Any other non-empty text, including "null", returns true. This differs from loseObb,
        // which ignores "null".
        if (!TextUtil.isEmpty(yalpSplit) && yalpSplit.equals("not_has")) {
            return false;
        }
        return true;
    }

    public boolean loseYalpDelta() {
        if (TextUtil.isEmpty(yalpDelta)) {
            return false;
        }

        if (!TextUtil.isEmpty(yalpDelta) && yalpDelta.equals("not_has")) {
            return false;
        }
        return true;
    }

    /**
     * True when either name is non-empty and is not the literal text "null". For example, ("",
     * "p.obb") gives true, and ("null", null) gives false.
     */
    public static boolean loseObb(String mainObb, String patchObb) {
        if (!TextUtils.isEmpty(mainObb) && !TextUtils.equals("null", mainObb)) {
            return true;
        }
        if (!TextUtils.isEmpty(patchObb) && !TextUtils.equals("null", patchObb)) {
            return true;
        }
        return false;
    }

    /**
     * Same test as loseObb, applied to one string: null, "" and "null" give false.
     */
    public boolean loseResources() {
        return !TextUtils.isEmpty(resourcesDownload) && !TextUtils.equals("null", resourcesDownload);
    }

    public void setPatchObb(String patchObb) {
        this.patchObb = patchObb;
    }

    /**
     * Unlike loseObb, this counts the text "null" as present. With mainObb set to "null" and
     * patchObb set to "", hasObb is true while loseObb is false.
     */
    public boolean hasObb() {
        return !TextUtils.isEmpty(mainObb) || !TextUtils.isEmpty(patchObb);
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getGetime() {
        return getime;
    }

    public void setGetime(String getime) {
        this.getime = getime;
    }

    public String getProic() {
        return proic;
    }

    public void setProic(String proic) {
        this.proic = proic;
    }

    public String getPromsg() {
        return promsg;
    }

    public void setPromsg(String promsg) {
        this.promsg = promsg;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getAdt() {
        return adt;
    }

    public void setAdt(String adt) {
        this.adt = adt;
    }

    public String getAdp() {
        return adp;
    }

    public void setAdp(String adp) {
        this.adp = adp;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getInstallFrom() {
        return installFrom;
    }

    public void setInstallFrom(int installFrom) {
        this.installFrom = installFrom;
    }

    /**
     * Only APP_OR_GAME_GAME (0) counts. The default -1 and APP_OR_GAME_APP (1) give false.
     */
    public boolean isGame() {
        return appOrGame == APP_OR_GAME_GAME;
    }

    public int getAppOrGame() {
        return appOrGame;
    }

    public void setAppOrGame(int appOrGame) {
        this.appOrGame = appOrGame;
    }

    @Deprecated
    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getAppIconPath() {
        return iconPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A null flag counts as a shortcut. Otherwise every non-digit is removed, the rest is parsed
     * as a decimal int, and bit 0x0100 (256) is tested. "abc256" gives 256, so true. "0x100" gives
     * decimal 100, which lacks bit 256, so false. "" gives false. A non-empty flag without digits,
     * or one too long for an int, makes parseInt throw NumberFormatException.
     */
    public boolean isShortcut() {
        return flag == null || flag != null && flag.length() > 0
                && (Integer.parseInt(flag.replaceAll("[^0-9]", ""))
                & 0x0100) != 0;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Deprecated
    public void setIcon(Bitmap icon) {
        appIcon = icon;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNewApp() {
        return isNew;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProress;
    }

    public void setDownloadProgress(int downloadProress) {
        this.downloadProress = downloadProress;
    }

    public int getProcessProgress() {
        return processProgress;
    }

    public void setProcessProgress(int processProgress) {
        this.processProgress = processProgress;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * Keeps the first positive time. With 0 stored, a call with 1000 stores 1000; a later call
     * with 2000 is ignored because 1000 is above 0.
     */
    public void setInstallTimeIfNoneBefore(long installTime) {
        if (this.installTime <= 0) {
            this.installTime = installTime;
        }
    }

    public String getFlag() {
        return flag;
    }

    public long getSortId() {
        return sortId;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public long getAppSize() {
        return size;
    }

    public void setAppSize(long size) {
        this.size = size;
    }

    public boolean isPreToList() {
        return isPreToList;
    }

    public void setPreToList(boolean isPreToList) {
        this.isPreToList = isPreToList;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isAnima() {
        return isAnima;
    }

    public void setIsAnima(boolean isAnima) {
        this.isAnima = isAnima;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProbabity() {
        return probabity;
    }

    public void setProbabity(String probabity) {
        this.probabity = probabity;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getNotifymsg() {
        return notifymsg;
    }

    public void setNotifymsg(String notifymsg) {
        this.notifymsg = notifymsg;
    }

    public String getNotifytitle() {
        return notifytitle;
    }

    public void setNotifytitle(String notifytitle) {
        this.notifytitle = notifytitle;
    }

    public String getDmd5() {
        return dmd5;
    }

    public void setDmd5(String dmd5) {
        this.dmd5 = dmd5;
    }

    public String getNmd5() {
        return nmd5;
    }

    public void setNmd5(String nmd5) {
        this.nmd5 = nmd5;
    }

    public String getOmd5() {
        return omd5;
    }

    public void setOmd5(String omd5) {
        this.omd5 = omd5;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getShadowGameTye() {
        return shadowGameTye;
    }

    public void setShadowGameTye(int shadowGameTye) {
        this.shadowGameTye = shadowGameTye;
    }

    /**
     * mainLandNative 1; the default 0 or the value 2 give false.
     */
    public boolean isMainlandApp() {
        return mainLandNative == 1;
    }

    public boolean isCrashStartNative() {
        return mainLandNative == 2;
    }

    /**
     * Builds a JSON snapshot of a subset of fields for logging. JSONObject.put with a null value
     * removes the key, so null strings do not appear. If a put throws JSONException, for example
     * on a NaN star or opScore, the stack trace is printed and the JSON built up to that point is
     * returned.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appPackageName", appPackageName);
            jsonObject.put("appName", appName);

            jsonObject.put("downloadSource", downloadSource);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("path", path);
            jsonObject.put("gameType", gameType);
            jsonObject.put("downloadStatus", downloadStatus);
            jsonObject.put("downloadSubStatus", downloadSubStatus);
            jsonObject.put("downloadProress", downloadProress);
            jsonObject.put("processProgress", processProgress);

            jsonObject.put("appId", appId);
            jsonObject.put("yalp_type", yalp_type);
            jsonObject.put("yalpSplit", yalpSplit);
            jsonObject.put("yalpDelta", yalpDelta);
            jsonObject.put("mainObb", mainObb);
            jsonObject.put("patchObb", patchObb);
            jsonObject.put("mainObbVer", mainObbVer);
            jsonObject.put("patchObbVer", patchObbVer);
            jsonObject.put("online", online);
            jsonObject.put("size", size);
            jsonObject.put("versionName", versionName);
            jsonObject.put("download_special_source", download_special_source);
            jsonObject.put("togp", togp);
            jsonObject.put("gms", gms);
            jsonObject.put("minSdk", minSdk);
            jsonObject.put("cpu", cpu);

            jsonObject.put("lowgms", lowgms);
            jsonObject.put("market_install_local", market_install_local);
            jsonObject.put("market_install_local_upload", market_install_local_upload);

            jsonObject.put("market_strategy", market_strategy);

            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);

            jsonObject.put("downloadButtonVisible", downloadButtonVisible);
            jsonObject.put("virtual_DisPlay_Icon_Type", virtual_DisPlay_Icon_Type);
            jsonObject.put("isWhite", isWhite);
            jsonObject.put("price",price);
            jsonObject.put("apkFrom",apkFrom);
            jsonObject.put("appOrGame",appOrGame);
            jsonObject.put("isBuy",isBuy);
            jsonObject.put("subscribeState",subscribeState);
            jsonObject.put("installFrom", installFrom);
            jsonObject.put("subscribe",subscribe);
            jsonObject.put("googleLoginActionState", googleLoginActionState);
            jsonObject.put("install_from_gp", last_install_from_gp);
            jsonObject.put("hasThirdDomin", hasThirdDomin);
            jsonObject.put("entrance_from", entrance_from);
            jsonObject.put("position", position);
            jsonObject.put("haveGpConfirmed", haveGpConfirmed);

            jsonObject.put("appUpdateTime", appUpdateTime);
            jsonObject.put("serverVc", serverVc);
            jsonObject.put("fromPage", fromPage);
            jsonObject.put("fromPageArea", fromPageArea);
            jsonObject.put("fromPageAreaPosition", fromPageAreaPosition);
            jsonObject.put("datafinder_game_id", datafinder_game_id);
            jsonObject.put("lastDownloadTime", lastDownloadTime);
            jsonObject.put("lastPauseTime", lastPauseTime);
            jsonObject.put("fromPageAreaPlacement", fromPageAreaPlacement);

            jsonObject.put("splitapkImportStatus", splitapkImportStatus);
            jsonObject.put("shadowGameTye", shadowGameTye);
            jsonObject.put("maxShowTimes", maxShowTimes);
            jsonObject.put("seat", seat);

            jsonObject.put("actUser", actUser);
            jsonObject.put("newVersionInfo", newVersionInfo);
            jsonObject.put("noSiyuDialog", noSiyuDialog);
            jsonObject.put("noDLAntiAddiction", noDLAntiAddiction);
            jsonObject.put("buttonText", buttonText);
            jsonObject.put("buttonStatus", buttonStatus);
            jsonObject.put("qrCodeTitle", qrCodeTitle);
            jsonObject.put("qrCodeDesc", qrCodeDesc);
            jsonObject.put("playGameTime", playGameTime);
            jsonObject.put("star", star);
            jsonObject.put("opscore", opScore);
            jsonObject.put("resourcesDownload", resourcesDownload);
            jsonObject.put("mainLandNative", mainLandNative);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Android uses this factory to rebuild entries from a Parcel; newArray only allocates an empty
     * array.
     */
    public static final Creator<GaltenorAppInfo> CREATOR = new Creator<GaltenorAppInfo>() {
        @Override
        public GaltenorAppInfo createFromParcel(Parcel parcel) {
            return new GaltenorAppInfo(parcel);
        }

        @Override
        public GaltenorAppInfo[] newArray(int i) {
            return new GaltenorAppInfo[i];
        }
    };

    /**
     * Must read exactly the sequence and types that writeToParcel writes. One mismatched or
     * missing read shifts every later value. Booleans come back from single bytes, where any
     * non-zero byte means true.
     */
    protected GaltenorAppInfo(Parcel parcel) {
        appPackageName = parcel.readString();
        gameId = parcel.readString();
        seoGameId = parcel.readInt();
        appName = parcel.readString();
        iconPath = parcel.readString();
        coverUrl = parcel.readString();
        downloadSource = parcel.readString();
        versionCode = parcel.readInt();
        path = parcel.readString();
        gameType = parcel.readString();
        downloadStatus = parcel.readInt();
        downloadProress = parcel.readInt();
        processProgress = parcel.readInt();
        appId = parcel.readInt();
        yalp_type = parcel.readInt();
        yalpSplit = parcel.readString();
        yalpDelta = parcel.readString();
        mainObb = parcel.readString();
        patchObb = parcel.readString();
        online = parcel.readInt();
        mainObbVer = parcel.readInt();
        patchObbVer = parcel.readInt();
        // currnetPos and size are read as longs, matching writeLong.
        currnetPos = parcel.readLong();
        size = parcel.readLong();
        desc = parcel.readString();
        opScore = parcel.readFloat();
        star = parcel.readDouble();
        versionName = parcel.readString();
        shortcut_type = parcel.readInt();
        download_special_source = parcel.readInt();
        togp = parcel.readInt();
        downloadButtonVisible = parcel.readInt();
        market_isjump = parcel.readInt();
        market_jumplink = parcel.readString();
        market_strategy = parcel.readInt();
        gif_image_url = parcel.readString();
        market_show = parcel.readInt();
        market_friendimg = parcel.readString();
        appType = parcel.readInt();
        cid = parcel.readInt();
        adt = parcel.readString();
        adp = parcel.readString();
        rename = parcel.readByte() != 0;
        getime = parcel.readString();
        promsg = parcel.readString();
        proic = parcel.readString();
        advIconIndex = parcel.readInt();
        count = parcel.readInt();
        // createStringArray pairs with writeStringArray in writeToParcel.
        areas = parcel.createStringArray();
        gms = parcel.readByte() != 0;
        minSdk = parcel.readInt();
        minSdkName = parcel.readString();
        cpu = parcel.readInt();
        lowgms = parcel.readInt();
        iconDownloadPath = parcel.readString();
        flag = parcel.readString();
        isNew = parcel.readByte() != 0;
        playTime = parcel.readInt();
        sortId = parcel.readLong();
        forceUpdate = parcel.readByte() != 0;
        isPreToList = parcel.readByte() != 0;
        uid = parcel.readInt();
        isAnima = parcel.readByte() != 0;
        url = parcel.readString();
        probabity = parcel.readString();
        tm = parcel.readString();
        notifymsg = parcel.readString();
        notifytitle = parcel.readString();
        dmd5 = parcel.readString();
        nmd5 = parcel.readString();
        omd5 = parcel.readString();
        patch = parcel.readString();
        needUpdate = parcel.readByte() != 0;
        intentUrl = parcel.readString();
        free = parcel.readByte() != 0;
        // The cast works because writeToParcel writes a DownLoadInfo, or null, at this position.
        downLoadInfo = (DownLoadInfo) parcel.readSerializable();
        video_url = parcel.readString();
        screenshots = parcel.readString();
        tag = parcel.readString();
        featureTags = parcel.readString();
        matchPkgName = parcel.readString();
        country = parcel.readString();
        stream = parcel.readByte() != 0;
        position = parcel.readInt();
        market_install_local = parcel.readInt();
        apkFrom = parcel.readInt();
        appOrGame = parcel.readInt();
        isWhite = parcel.readInt();
        virtual_DisPlay_Icon_Type = parcel.readInt();
        price = parcel.readFloat();
        isBuy = parcel.readInt();
        playCount = parcel.readInt();
        // Assigns a new ArrayList and fills it in the same expression, so thirdLink is replaced on
        // every unparcel.
        parcel.readList(thirdLink = new ArrayList<>(), ThirdLink.class.getClassLoader());
        subscribeState = parcel.readInt();
        installFrom = parcel.readInt();
        subscribe = parcel.readInt();
        googleLoginActionState = parcel.readInt();
        last_install_from_gp = parcel.readInt();
        hasThirdDomin = parcel.readInt();
        entrance_from = parcel.readInt();
        isLy = parcel.readInt();
        game_tag = parcel.readString();

        appUpdateTime = parcel.readString();
        serverVc = parcel.readInt();
        fromPage = parcel.readString();
        fromPageArea = parcel.readString();
        fromPageAreaPosition = parcel.readInt();

        lastDownloadTime = parcel.readLong();
        lastPauseTime = parcel.readLong();
        datafinder_game_id = parcel.readString();
        downloadSubStatus = parcel.readInt();

        fromPageAreaPlacement = parcel.readString();
        splitapkImportStatus = parcel.readInt();
        shadowGameTye = parcel.readInt();
        maxShowTimes = parcel.readInt();
        playable = parcel.readInt();

        isStartUpRecommend = parcel.readByte() != 0;
        showUpdateIcon = parcel.readByte() != 0;

        deeplink = parcel.readString();
        miniProgramId = parcel.readString();

        jumpType = parcel.readInt();
        game_circle_app_id = parcel.readInt();

        qrcode = parcel.readString();
        seat = parcel.readInt();
        avatarFrame=parcel.readString();
        tags = parcel.readString();
        noSiyuDialog = parcel.readInt();
        noDLAntiAddiction = parcel.readInt();
        buttonText = parcel.readString();
        buttonStatus = parcel.readInt();
        webUrl = parcel.readString();
        resourcesDownload = parcel.readString();
        qrCodeTitle = parcel.readString();
        qrCodeDesc = parcel.readString();
        playGameTime = parcel.readString();
        // mainLandNative and then isAutoStart are the last two values; new fields belong after
        // them, in both methods.
        mainLandNative = parcel.readInt();
        isAutoStart = parcel.readByte() != 0;
    }

    /**
     * 返回应用包是否安装，及obb是否下载
     *
     * @return
     */
    @Deprecated
    public boolean haveApkInstalled() {
        // True for status 5 alone, or for status 1 or 8 when gameType is "1" or "5". Status 8 with
        // type "5" gives true; status 1 with type "2" gives false.
        int pDownloadStatus = getDownloadStatus();
        String pGameType = getGameType();

        return pDownloadStatus == 5
                || ((pDownloadStatus == 1 || pDownloadStatus == 8)
                && (TextUtils.equals(pGameType, "1") || TextUtils.equals(pGameType, "5")));
    }

    /**
     * Same as haveApkInstalled without the status-5 branch. gameType "1" with status 8 gives true,
     * and status 5 alone gives false.
     */
    public boolean isInstalled() {
        return isApkInstalled() && isObbInstalled();
    }

    public boolean isApkInstalled() {
        return String.valueOf(1).equals(gameType) || String.valueOf(5).equals(gameType);
    }

    /**
     * Tests only downloadStatus; gameType is not checked here.
     */
    public boolean isObbInstalled() {
        return downloadStatus == 1 || downloadStatus == 8;
    }

    /**
     * Reads the source through its cleaning getters, which also changes the source's own mainObb
     * and patchObb. A null source leaves this entry unchanged.
     */
    public void copyObbInfoFrom(GaltenorAppInfo galtenorAppInfo) {
        if (galtenorAppInfo != null) {
            mainObb = galtenorAppInfo.getMainObb();
            mainObbVer = galtenorAppInfo.mainObbVer;
            patchObb = galtenorAppInfo.getPatchObb();
            patchObbVer = galtenorAppInfo.patchObbVer;
        }
    }

    /**
     * A null source is ignored.
     */
    public void copyDeltaInfoFrom(GaltenorAppInfo galtenorAppInfo) {
        if (galtenorAppInfo != null) {
            yalpDelta = galtenorAppInfo.yalpDelta;
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getStar() {
        return star;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public boolean isStream() {
        return stream;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(String screenshots) {
        this.screenshots = screenshots;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getSubscribeState() {
        return subscribeState;
    }

    public void setSubscribeState(int subscribeState) {
        this.subscribeState = subscribeState;
    }

    /**
     * 大陆应用默认合规；海外应用需在白名单内。
     **/
    public boolean isAppCompliant() {
        // Mainland entries always pass. Overseas entries (0 or 1) pass only with isWhite equal to
        // WHITE_LIST_INSIDE (1). APP_FROM_UNKNOWN and any other value fail.
        if (apkFrom == APP_FROM_CHINA_MAINLAND) {
            return true;
        }
        if (isAppOversea()) {
            return isWhite == 1 ? true : false;
        }
        return false;
    }

    public boolean isMainLandGame() {
        return apkFrom == APP_FROM_CHINA_MAINLAND;
    }

    /**
     * Both conditions must hold: the download is paused (4), and the sub-status is 1.
     */
    public boolean isHandlePause() {
        return downloadSubStatus == 1 && downloadStatus == 4;
    }

    public boolean isDownloadPaused() {
        return downloadStatus == 4;
    }

    /**
     * Status 2 or 4.
     */
    public boolean isDownloadUnfinished() {
        return downloadStatus == 2 || downloadStatus == 4;
    }

    /**
     * Reads package data from the file or split directory at path and returns null when none can
     * be read. It fills the name, version and package fields, and may write the icon file to
     * iconPath as a side effect.
     */
    public AppVersionBean getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = GSUtil.getPackageInfoFromApk(context, path);
        Log.d(TAG, String.format("GaltenorAppInfo/getAppVersion:thread(%s) " +
                "path(%s) pkgInfo(%s)", Thread.currentThread().getName(), path, packageInfo));
        // Stays null when no package data could be read from path.
        AppVersionBean appVersionBean = null;
        if (packageInfo != null) {
            appVersionBean = new AppVersionBean();
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            appVersionBean.pkgName = packageInfo.packageName;
            appVersionBean.versionName = versionName;
            appVersionBean.versionCode = versionCode;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            boolean splitApk = PathUtil.isSplitApkPath(context, path);
            // The ApplicationInfo of a package read from a file has no install location, so
            // sourceDir and publicSourceDir are pointed at the file before its name and icon are
            // loaded. For a split directory such as "/x/dir" this gives "/x/dir/base.apk"; for a
            // single file, path is used as is.
            if (splitApk) {
                applicationInfo.publicSourceDir
                        = applicationInfo.sourceDir
                        = path + "/base.apk";
            } else {
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
            }
            appVersionBean.appName = PlatSdkHelper.getAppName(context, path, packageManager, applicationInfo);
            //Save into storage.
            if (!TextUtils.isEmpty(iconPath) && !new File(iconPath).exists()) {
                // Runs only when iconPath is non-empty and no file exists there, so an existing
                // icon is never overwritten and an empty iconPath saves nothing.
                GameDataUtil.saveBitmapToFile(context, packageManager, applicationInfo, iconPath);
            }
            LogUtil2.d(TAG, String.format("GaltenorAppInfo/getAppVersion:thread(%s)" +
                    " appVersionBean(%s)", Thread.currentThread().getName(), appVersionBean.toString()));
        }
        return appVersionBean;
    }

    /**
     * APP_FROM_OVERSEA_IN_GP (0) or APP_FROM_OVERSEA_OUT_GP (1); the default -1 gives false.
     */
    public boolean isAppOversea() {
        return apkFrom == APP_FROM_OVERSEA_IN_GP || apkFrom == APP_FROM_OVERSEA_OUT_GP;
    }

    public boolean hasBeenInstalled() {
        return downloadForUpdate;
    }

    public boolean isSubscribeApp() {
        return subscribe == 1;
    }

    public boolean isSubscribeAppAndSubscribed() {
        // Both must be 1; subscribeState alone is not enough.
        return subscribe == 1 && subscribeState == 1;
    }

    public int getWhenInstalledOpVc() {
        return whenInstalledOpVc;
    }

    public void setWhenInstalledOpVc(int whenInstalledOpVc) {
        this.whenInstalledOpVc = whenInstalledOpVc;
    }

    public boolean isStartUpRecommend() {
        return isStartUpRecommend;
    }

    /**
     * Returns one of two fixed labels: the default label unless isLy equals LY_GAME_TYPE_LY (1).
     */
    public String getBusinessType() {
        String result = "正常";
        if (isLy == LY_GAME_TYPE_LY) {
            result = "联运";
        }
        return result;
    }

    /**
     * The flags argument is ignored. The sequence here is the parcel format, so any change must be
     * mirrored line for line in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(appPackageName);
        parcel.writeString(gameId);
        parcel.writeInt(seoGameId);
        parcel.writeString(appName);
        parcel.writeString(iconPath);
        parcel.writeString(coverUrl);
        parcel.writeString(downloadSource);
        parcel.writeInt(versionCode);
        parcel.writeString(path);
        parcel.writeString(gameType);
        parcel.writeInt(downloadStatus);
        parcel.writeInt(downloadProress);
        parcel.writeInt(processProgress);
        parcel.writeInt(appId);
        parcel.writeInt(yalp_type);
        parcel.writeString(yalpSplit);
        parcel.writeString(yalpDelta);
        parcel.writeString(mainObb);
        parcel.writeString(patchObb);
        parcel.writeInt(online);
        parcel.writeInt(mainObbVer);
        parcel.writeInt(patchObbVer);
        parcel.writeLong(currnetPos);
        parcel.writeLong(size);
        parcel.writeString(desc);
        parcel.writeFloat(opScore);
        parcel.writeDouble(star);
        parcel.writeString(versionName);
        parcel.writeInt(shortcut_type);
        parcel.writeInt(download_special_source);
        parcel.writeInt(togp);
        parcel.writeInt(downloadButtonVisible);
        parcel.writeInt(market_isjump);
        parcel.writeString(market_jumplink);
        parcel.writeInt(market_strategy);
        parcel.writeString(gif_image_url);
        parcel.writeInt(market_show);
        parcel.writeString(market_friendimg);
        parcel.writeInt(appType);
        parcel.writeInt(cid);
        parcel.writeString(adt);
        parcel.writeString(adp);
        // Booleans are written as one byte each, 1 or 0.
        parcel.writeByte((byte) (rename ? 1 : 0));
        parcel.writeString(getime);
        parcel.writeString(promsg);
        parcel.writeString(proic);
        parcel.writeInt(advIconIndex);
        parcel.writeInt(count);
        parcel.writeStringArray(areas);
        parcel.writeByte((byte) (gms ? 1 : 0));
        parcel.writeInt(minSdk);
        parcel.writeString(minSdkName);
        parcel.writeInt(cpu);
        parcel.writeInt(lowgms);
        parcel.writeString(iconDownloadPath);
        parcel.writeString(flag);
        parcel.writeByte((byte) (isNew ? 1 : 0));
        parcel.writeInt(playTime);
        parcel.writeLong(sortId);
        parcel.writeByte((byte) (forceUpdate ? 1 : 0));
        parcel.writeByte((byte) (isPreToList ? 1 : 0));
        parcel.writeInt(uid);
        parcel.writeByte((byte) (isAnima ? 1 : 0));
        parcel.writeString(url);
        parcel.writeString(probabity);
        parcel.writeString(tm);
        parcel.writeString(notifymsg);
        parcel.writeString(notifytitle);
        parcel.writeString(dmd5);
        parcel.writeString(nmd5);
        parcel.writeString(omd5);
        parcel.writeString(patch);
        parcel.writeByte((byte) (needUpdate ? 1 : 0));
        parcel.writeString(intentUrl);
        parcel.writeByte((byte) (free ? 1 : 0));
        // Writes DownLoadInfo through Java serialization, the reason that class is Serializable.
        parcel.writeSerializable(downLoadInfo);
        parcel.writeString(video_url);
        parcel.writeString(screenshots);
        parcel.writeString(tag);
        parcel.writeString(featureTags);
        parcel.writeString(matchPkgName);
        parcel.writeString(country);
        parcel.writeByte((byte) (stream ? 1 : 0));
        parcel.writeInt(position);
        parcel.writeInt(market_install_local);
        parcel.writeInt(apkFrom);
        parcel.writeInt(appOrGame);
        parcel.writeInt(isWhite);
        parcel.writeInt(virtual_DisPlay_Icon_Type);
        parcel.writeFloat(price);
        parcel.writeInt(isBuy);
        parcel.writeInt(playCount);
        // Pairs with readList in the Parcel constructor, which rebuilds ThirdLink elements with
        // their own class loader.
        parcel.writeList(thirdLink);
        parcel.writeInt(subscribeState);
        parcel.writeInt(installFrom);
        parcel.writeInt(subscribe);
        parcel.writeInt(googleLoginActionState);
        parcel.writeInt(last_install_from_gp);
        parcel.writeInt(hasThirdDomin);
        parcel.writeInt(entrance_from);
        parcel.writeInt(isLy);
        parcel.writeString(game_tag);

        parcel.writeString(appUpdateTime);
        parcel.writeInt(serverVc);
        parcel.writeString(fromPage);
        parcel.writeString(fromPageArea);
        parcel.writeInt(fromPageAreaPosition);

        parcel.writeLong(lastDownloadTime);
        parcel.writeLong(lastPauseTime);
        parcel.writeString(datafinder_game_id);
        parcel.writeInt(downloadSubStatus);

        parcel.writeString(fromPageAreaPlacement);

        parcel.writeInt(splitapkImportStatus);
        parcel.writeInt(shadowGameTye);
        parcel.writeInt(maxShowTimes);
        parcel.writeInt(playable);

        parcel.writeByte((byte) (isStartUpRecommend ? 1 : 0));
        parcel.writeByte((byte) (showUpdateIcon ? 1 : 0));

        parcel.writeString(deeplink);
        parcel.writeString(miniProgramId);

        parcel.writeInt(jumpType);
        parcel.writeInt(game_circle_app_id);

        parcel.writeString(qrcode);
        parcel.writeInt(seat);
        parcel.writeString(avatarFrame);

        parcel.writeString(tags);
        parcel.writeInt(noSiyuDialog);
        parcel.writeInt(noDLAntiAddiction);
        parcel.writeString(buttonText);
        parcel.writeInt(buttonStatus);
        parcel.writeString(webUrl);

        parcel.writeString(resourcesDownload);
        parcel.writeString(qrCodeTitle);
        parcel.writeString(qrCodeDesc);
        parcel.writeString(playGameTime);

        parcel.writeInt(mainLandNative);

        // Last value written; must stay last to match the read side.
        parcel.writeByte((byte) (isAutoStart ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: areas, thirdLink, downLoadInfo and appIcon are shared
        // with the original, so changing their contents affects both objects.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so an instance of a subclass never equals a base
        // instance, then defers to the typed overload.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return equals(((GaltenorAppInfo) o));
    }

    /**
     * Compares most fields, with Objects.equals for references, Arrays.equals for areas, and
     * Float.compare or Double.compare for price, opScore and star. Fields such as processProgress,
     * appOrGame, mainLandNative, installTime, seoGameId and isAutoStart are left out, so entries
     * that differ only there are equal.
     */
    public boolean equals(GaltenorAppInfo that) {
        if (that == null) {
            return false;
        }

        return versionCode == that.versionCode
                && downloadStatus == that.downloadStatus
                && downloadSubStatus == that.downloadSubStatus
                && downloadProress == that.downloadProress
                && appId == that.appId
                && yalp_type == that.yalp_type
                && online == that.online
                && mainObbVer == that.mainObbVer
                && patchObbVer == that.patchObbVer
                && currnetPos == that.currnetPos
                && size == that.size
                && Float.compare(that.opScore, opScore) == 0
                && Double.compare(that.star, star) == 0
                && shortcut_type == that.shortcut_type
                && download_special_source == that.download_special_source
                && togp == that.togp
                && market_install_local == that.market_install_local
                && market_install_local_upload == that.market_install_local_upload
                && apkFrom == that.apkFrom
                && isWhite == that.isWhite
                && downloadButtonVisible == that.downloadButtonVisible
                && downloadForUpdate == that.downloadForUpdate
                && haveGpConfirmed == that.haveGpConfirmed
                && installFrom == that.installFrom
                && last_install_from_gp == that.last_install_from_gp
                && serverVc == that.serverVc
                && fromPageAreaPosition == that.fromPageAreaPosition
                && lastDownloadTime == that.lastDownloadTime
                && lastPauseTime == that.lastPauseTime
                && buttonStatus == that.buttonStatus
                && market_isjump == that.market_isjump
                && market_strategy == that.market_strategy
                && market_show == that.market_show
                && market_firendship_show == that.market_firendship_show
                && virtual_DisPlay_Icon_Type == that.virtual_DisPlay_Icon_Type
                && appType == that.appType
                && cid == that.cid
                && rename == that.rename
                && advIconIndex == that.advIconIndex
                && count == that.count
                && gms == that.gms
                && minSdk == that.minSdk
                && cpu == that.cpu
                && lowgms == that.lowgms
                && isNew == that.isNew
                && playTime == that.playTime
                && sortId == that.sortId
                && forceUpdate == that.forceUpdate
                && isPreToList == that.isPreToList
                && uid == that.uid
                && isAnima == that.isAnima
                && needUpdate == that.needUpdate
                && free == that.free
                && Float.compare(that.price, price) == 0
                && isBuy == that.isBuy
                && playCount == that.playCount
                && subscribeState == that.subscribeState
                && subscribe == that.subscribe
                && playable == that.playable
                && position == that.position
                && isStartUpRecommend == that.isStartUpRecommend
                && googleLoginActionState == that.googleLoginActionState
                && hasThirdDomin == that.hasThirdDomin
                && entrance_from == that.entrance_from
                && showUpdateIcon == that.showUpdateIcon
                && isLy == that.isLy
                && jumpType == that.jumpType
                && game_circle_app_id == that.game_circle_app_id
                && shadowGameTye == that.shadowGameTye
                && maxShowTimes == that.maxShowTimes
                && seat == that.seat
                && noSiyuDialog == that.noSiyuDialog
                && noDLAntiAddiction == that.noDLAntiAddiction
                && splitapkImportStatus == that.splitapkImportStatus
                && stream == that.stream
                && Objects.equals(appPackageName, that.appPackageName)
                && Objects.equals(gameId, that.gameId)
                && Objects.equals(appName, that.appName)
                && Objects.equals(iconPath, that.iconPath)
                && Objects.equals(coverUrl, that.coverUrl)
                && Objects.equals(downloadSource, that.downloadSource)
                && Objects.equals(path, that.path)
                && Objects.equals(gameType, that.gameType)
                && Objects.equals(yalpSplit, that.yalpSplit)
                && Objects.equals(yalpDelta, that.yalpDelta)
                && Objects.equals(mainObb, that.mainObb)
                && Objects.equals(patchObb, that.patchObb)
                && Objects.equals(desc, that.desc)
                && Objects.equals(versionName, that.versionName)
                && Objects.equals(appUpdateTime, that.appUpdateTime)
                && Objects.equals(fromPage, that.fromPage)
                && Objects.equals(fromPageArea, that.fromPageArea)
                && Objects.equals(fromPageAreaPlacement, that.fromPageAreaPlacement)
                && Objects.equals(datafinder_game_id, that.datafinder_game_id)
                && Objects.equals(buttonText, that.buttonText)
                && Objects.equals(webUrl, that.webUrl)
                && Objects.equals(market_jumplink, that.market_jumplink)
                && Objects.equals(gif_image_url, that.gif_image_url)
                && Objects.equals(market_friendimg, that.market_friendimg)
                && Objects.equals(adt, that.adt)
                && Objects.equals(adp, that.adp)
                && Objects.equals(getime, that.getime)
                && Objects.equals(promsg, that.promsg)
                && Objects.equals(proic, that.proic)
                && Arrays.equals(areas, that.areas)
                && Objects.equals(minSdkName, that.minSdkName)
                && Objects.equals(iconDownloadPath, that.iconDownloadPath)
                && Objects.equals(flag, that.flag)
                && Objects.equals(url, that.url)
                && Objects.equals(probabity, that.probabity)
                && Objects.equals(tm, that.tm)
                && Objects.equals(notifymsg, that.notifymsg)
                && Objects.equals(notifytitle, that.notifytitle)
                && Objects.equals(dmd5, that.dmd5)
                && Objects.equals(nmd5, that.nmd5)
                && Objects.equals(omd5, that.omd5)
                && Objects.equals(patch, that.patch)
                && Objects.equals(intentUrl, that.intentUrl)
                && Objects.equals(downLoadInfo, that.downLoadInfo)
                && Objects.equals(video_url, that.video_url)
                && Objects.equals(screenshots, that.screenshots)
                && Objects.equals(tag, that.tag)
                && Objects.equals(country, that.country)
                && Objects.equals(appIcon, that.appIcon)
                && Objects.equals(thirdLink, that.thirdLink)
                && Objects.equals(deeplink, that.deeplink)
                && Objects.equals(miniProgramId, that.miniProgramId)
                && Objects.equals(qrcode, that.qrcode)
                && Objects.equals(actUser, that.actUser)
                && Objects.equals(newVersionInfo, that.newVersionInfo)
                && Objects.equals(avatarFrame, that.avatarFrame)
                && Objects.equals(tags, that.tags)
                && Objects.equals(qrCodeTitle, that.qrCodeTitle)
                && Objects.equals(qrCodeDesc, that.qrCodeDesc)
                && Objects.equals(playGameTime, that.playGameTime)
                && Objects.equals(resourcesDownload, that.resourcesDownload)
                ;
    }

    @Override
    public int hashCode() {
        // Uses only four fields, each also compared by equals, so equal entries always share a
        // hash. Changing any of them while the entry is in a HashSet or HashMap key makes it
        // unreachable there.
        return Objects.hash(appPackageName, gameId, appName, appId);
    }

    public boolean biParamsHas() {
        // All three must be present: non-empty datafinder_game_id and appUpdateTime, and serverVc
        // above 0.
        return !TextUtils.isEmpty(datafinder_game_id) && !TextUtils.isEmpty(appUpdateTime) && serverVc > 0;
    }

    public GaltenorAppInfo syncFree() {
        // A price of 0 or below means free, and the method returns this so it can be chained.
        this.free = price <= 0;
        return this;
    }

    /**
     * String keys kept with the class; several of them repeat field names such as mainObbVer,
     * patchObb and yalpSplit.
     */
    public static final String KEY_DPRORESS = "dproress";
    public static final String KEY_MAINOBBVER = "mainObbVer";
    public static final String KEY_PATCHOBBVER = "patchObbVer";
    public static final String KEY_DSTATUS = "dstatus";
    public static final String KEY_SAVEPATH = "savepath";
    public static final String KEY_MAINOBB = "mainObb";
    public static final String KEY_PATCHOBB = "patchObb";
    public static final String KEY_DOWNLOAD_SOURCE = "downloadSource";
    public static final String KEY_GTYPE = "gtype";
    public static final String KEY_YALP_SPLIT = "yalpSplit";
    public static final String KEY_YALP_Delta = "yalpDelta";

    /**
     * Serializable so it can be parcelled with writeSerializable; all three counters start at 0.
     */
    public static class DownLoadInfo implements Serializable {
        public long lastProgressTime = 0;
        public long lastProgressPosition = 0;
        public long downloadspeed = 0;
    }

    /**
     * Possible values for itemType: "private", "game" and "post".
     */
    public static final String ITEM_TYPE_PRIVATE = "private";
    public static final String ITEM_TYPE_GAME = "game";
    public static final String ITEM_TYPE_ARTICLE = "post";

    /**
     * private：私人定制
     * game：游戏
     * post：帖子
     */
    public String itemType;
    public String btnName;
    public String picture;
    public int topRightIcon;
    public int virtualIconId;

    /**
     * Preference key string kept as a constant for other code.
     */
    public static final String APP_SHORTCUT_GAME_LIST_PRIORITY = "pref_key_shortcut_game_list_priority";

    /**
     * The QR code strings and playGameTime are declared here but are parcelled, compared in equals
     * and printed by toString like the fields above.
     */
    public String qrCodeDesc;
    public String qrCodeTitle;
    public String playGameTime;

    /**
     * Referenced throughout the class even though it is declared last, which Java allows for
     * fields used inside methods. It is parcelled right after patchObb and compared in equals.
     */
    private int online;

}
