/*
 * Holds per-app settings keyed by package name and uid, mostly as plain getters and setters, with
 * small boolean helpers such as isLowGms, isZlock and needPromptLoginGoogle that read the int
 * flags. A few methods do real work. getBaseApkMd5(Context) computes the base APK's MD5 once,
 * keeps it in this instance and writes it back through AppRepository. Four OBB methods read cached
 * MD5 or SHA values from obbInfoJson and trust them only while the file's last-modified time still
 * matches. The dual-channel setting is stored as a JSON string and parsed with Gson on demand. The
 * public constants give the numeric codes and JSON key names used with these fields.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GsonFactory;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Instances are mutable, and none of the shown methods synchronize, so callers that share one
 * instance across threads must coordinate access themselves.
 */
public class AppExtraBean {

    /**
     * Paired values for whether an assistant app is required: 0 means not needed and 1 means
     * needed.
     */
    public static final int ASSISTANT_APP_NOT_NEED = 0;
    public static final int ASSISTANT_APP_NEED = 1;

    /**
     * JSON key names. Within this class only KEY_MD5, KEY_SHA and KEY_LASTMODIFIED are read, as
     * keys inside each obbInfoJson entry; the rest are for code that serializes these fields
     * elsewhere.
     */
    public static final String KEY_LOW_GMS = "lowgms";

    /**
     * Values for migrateSource; the field starts at MIGRATE_FROM_NONE, so a new bean reports no
     * migration until set.
     */
    public static final int MIGRATE_FROM_NONE = 0;
    public static final int MIGRATE_FROM_32 = 1;
    public static final int MIGRATE_FROM_64 = 2;
    public static final String KEY_POSITIONFLAG = "positionFlag";
    public static final String KEY_INSTALLSTATE = "installState";
    // 0=兼容32位和64位；1=兼容32位；2=兼容64位；-1=未知
    public static final int CPU_FOR_BOTH_32_64 = 0;
    /**
     * CPU_UNKNOWN (-1) matches the default of the cpu field.
     */
    public static final int CPU_FOR_32 = 1;
    public static final int CPU_FOR_64 = 2;
    public static final int CPU_UNKNOWN = -1;
    /**
     * Values for gameService, whose field defaults to 0, the same as GAME_SERVCE_NONE.
     */
    public static final int GAME_SERVCE_NONE = 0; // 无服务器
    public static final int GAME_SERVCE_NEEDED = 1; // 有服务器
    /**
     * Values for supportChangeLanguage. The field defaults to 0, which matches neither constant.
     */
    public static final int SUPPORT_OUR_CHANGE_LANGUAGE = 1;
    public static final int SUPPORT_OUR_CHANGE_LANGUAGE_AUTO_SET = 2; // 自启动自动设置一次
    private static final String TAG = "AppExtraBean";
    /**
     * Matches the initial value of installState.
     */
    public static final boolean DEFALUT_INSTALLSTATE = false;
    public static final String KEY_OBB_INFO = "obbInfo";
    /**
     * Matches the initial value of positionFlag. getInstallPosition maps -1, like any other
     * unlisted value, to 0.
     */
    public static final int DEFALUT_POSITIONFLAG = -1;
    public static final String KEY_LASTPATH = "lastPath";
    public static final int ACCELERATE = 1;
    public static final String KEY_CPU = "cpu";
    public static final String KEY_GMS = "gms";
    public static final String KEY_AREA = "area";
    public static final String KEY_GACC = "gacc";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_INSTALLPATH = "installPath";
    /**
     * Holds the same string as KEY_MD5, so both constants refer to one JSON key.
     */
    public static final String KEY_BASE_APK_MD5 = "md5";
    public static final String KEY_DEPEND64 = "depend64";
    public static final String PERMISSIONS = "permissions";
    public static final String KEY_MD5 = "md5";
    /**
     * The stored value is compared as a string against "" + File.lastModified(), so it must be
     * written as the decimal millisecond count, not as a JSON number with another format.
     */
    public static final String KEY_LASTMODIFIED = "lastModified";
    public static final String KEY_SHA = "sha";

    /**
     * Codes for which of a master/assistant pair exists in 32-bit or 64-bit form; -1 is the unset
     * default.
     */
    public static final int PKG_MASTER_ASSISTANT_DEFAULT = -1;
    public static final int PKG_MASTER_32_EXIST_ASSISTANT_64_EXIST = 0;
    public static final int PKG_MASTER_32_EXIST_ASSISTANT_64_NO_EXIST = 1;
    public static final int PKG_MASTER_64_EXIST_ASSISTANT_32_NO_EXIST = 2;
    public static final int PKG_MASTER_64_EXIST_ASSISTANT_32_EXIST = 3;
    /**
     * The value of tagFlag that counts as set.
     */
    public static final int TAG_FLAG_YES = 1;
    /**
     * Values for udpBypassMode. Because the field defaults to 0, a new bean has UDP_ALL_PROXY.
     */
    public static final int UDP_ALL_PROXY = 0;
    public static final int UDP_ALL_BYPASS = 1;
    public static final int UDP_DNS_PROXY = 2;

    /**
     * Together with uid, this forms the identity checked by isValid and used by
     * getBaseApkMd5(Context) to look up the stored record.
     */
    private String packageName;
    /**
     * Starts as an empty string rather than null, unlike most other String fields here.
     */
    private String gameType = "";
    private String incompatibleList;
    private String apkname;
    private String startPosTitle;
    private String startPosContent;
    private int startPos;

    private String resources;

    /**
     * 64位游戏
     */
    private int depend64 = 0;

    /**
     * 基础包的md5
     */
    private String baseApkMd5;
    /**
     * -1 is the "no uid yet" sentinel; isValid returns false while it remains -1.
     */
    private int uid = -1;

    /**
     * This may name either an APK file or a directory holding base.apk; getBaseApkMd5(Context)
     * handles both.
     */
    private String installPath;
    /**
     * Maps an OBB file's absolute path to an object with lastModified, md5 and sha entries. When
     * it is null, every OBB lookup returns null or false.
     */
    private JSONObject obbInfoJson;
    /**
     * 1 means low GMS (see isLowGms). -1 is never stored through updateLowGms, though setLowGms
     * accepts it.
     */
    private int lowGms = 0;
    /**
     * Read by getInstallPosition, which turns only two specific values into a non-zero position.
     */
    private int positionFlag = -1;
    private boolean installState = false;

    private String lastInstallPath;
    /**
     * Holds one of the CPU_* codes and starts as CPU_UNKNOWN.
     */
    private int cpu = -1;
    private int gms;
    private String area;
    /**
     * 1 makes isDependGoogleAccount true and 2 makes needPromptLoginGoogle true; other values
     * enable neither.
     */
    private int gacc;
    private String extra;
    /**
     * 极简模式特征值匹配
     */
    private String textFeature;
    private String proxyArea; // 加速地址
    private String permissions;
    private int is_zlock; //是否需要签名
    private String virtualOrder; // 虚拟化顺序
    private int accelerate; // 是否加速
    private int migrateSource = MIGRATE_FROM_NONE; // 是否迁移
    private String dArea;
    //安装位置的服控标志
    private int serverControlInstallPosition;
    private int vmAndroidId;//vm模拟的android id是否强制启动
    private List<String> blackListIp;
    // 区域配置
    private String xArea;
    // 游戏要求的系统语言，传语言标示（en）
    private String locale;
    // 游戏要求的sim卡cc
    private String imsi;
    // 游戏云服务器
    private int gameService;

    private int supportChangeLanguage;
    private String changeLanguageNotice;
    private int supportScreenTrans;
    @Deprecated
    private int proxyConfigOption; // 废弃字段
    private int useOpResource; // 强制使用OP的res资源

    private HostsAndDnsConfigBean networkCfg;  // 客户端默认网络配置，包括host本地解析，DNS配置

    private String screenTransFrom;

    // 游戏相互隔离的包名
    private List<String> isolatedPkgs;
    private String ssParams;
    private int sandboxType; // 0-正常模式，1-沙盒模式
    private int is_guide_otherpkg;  //是否需要引导关联应用

    private int fitMinVc;
    private String acl;
    private String importType;
    //游戏属性类型
    private String gamePropertyType;

    private int isCheckCrash; // 是否需要 crash 0不需要，1需要
    private int udpBypassMode;
    private int runType;

    //洗白通道
    private String piracyController;
    private int tagFlag;

    // 双通道配置的JSON
    private String dualChannel;

    /**
     * Int switch with no helper; callers read it with getAccDetectSwitch.
     */
    private int accDetectSwitch;

    //是否按成功，0：未安装（默认)；1:安装
    private int installFlag;

    /**
     * 防沉迷加速开关：
     * true：防沉迷加速（默认）
     * false：正常加速
     */
    private boolean isAntiAddictionAccelerate = true;


    /**
     * The uid stays -1 and packageName stays null here, so isValid is false until both are set.
     */
    public AppExtraBean() {
    }

    /**
     * The uid is still -1, so isValid stays false until setUid is called with another value.
     */
    public AppExtraBean(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkname() {
        return apkname;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public String getStartPosTitle() {
        return startPosTitle;
    }

    public void setStartPosTitle(String startPosTitle) {
        this.startPosTitle = startPosTitle;
    }

    public String getStartPosContent() {
        return startPosContent;
    }

    public void setStartPosContent(String startPosContent) {
        this.startPosContent = startPosContent;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getIncompatibleList() {
        return incompatibleList;
    }

    public void setIncompatibleList(String incompatibleList) {
        this.incompatibleList = incompatibleList;
    }

    public int getDepend64() {
        return depend64;
    }

    public void setDepend64(int depend64) {
        this.depend64 = depend64;
    }

    /**
     * Returns only the cached value and never touches the file system; the Context overload
     * computes the value when it is missing.
     */
    public String getBaseApkMd5() {
        return baseApkMd5;
    }

    public void setBaseApkMd5(String baseApkMd5) {
        this.baseApkMd5 = baseApkMd5;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public JSONObject getObbInfoJson() {
        return obbInfoJson;
    }

    public void setObbInfoJson(JSONObject obbInfoJson) {
        this.obbInfoJson = obbInfoJson;
    }

    /**
     * Returns the raw flag; getInstallPosition converts it to a position code.
     */
    public int getPositionFlag() {
        return positionFlag;
    }

    public void setPositionFlag(int positionFlag) {
        this.positionFlag = positionFlag;
    }

    public boolean isInstallState() {
        return installState;
    }

    public void setInstallState(boolean installState) {
        this.installState = installState;
    }

    public String getLastInstallPath() {
        return lastInstallPath;
    }

    public void setLastInstallPath(String lastInstallPath) {
        this.lastInstallPath = lastInstallPath;
    }

    public int getCpu() {
        return cpu;
    }

    public void setCpu(int cpu) {
        this.cpu = cpu;
    }

    public int getGms() {
        return gms;
    }

    public void setGms(int gms) {
        this.gms = gms;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getGacc() {
        return gacc;
    }

    public void setGacc(int gacc) {
        this.gacc = gacc;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTextFeature(String textFeature) {
        this.textFeature = textFeature;
    }

    public String getTextFeature() {
        return textFeature;
    }

    public void setProxyArea(String proxyArea) {
        this.proxyArea = proxyArea;
    }

    public String getProxyArea() {
        return proxyArea;
    }

    public void setDArea(String dArea) {
        this.dArea = dArea;
    }

    public String getDArea() {
        return dArea;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }

    public int getIs_zlock() {
        return is_zlock;
    }

    public void setIs_zlock(int is_zlock) {
        this.is_zlock = is_zlock;
    }

    public String getVirtualOrder() {
        return virtualOrder;
    }

    public void setVirtualOrder(String virtualOrder) {
        this.virtualOrder = virtualOrder;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(int accelerate) {
        this.accelerate = accelerate;
    }

    public int getMigrateSource() {
        return migrateSource;
    }

    public void setMigrateSource(int migrateSource) {
        this.migrateSource = migrateSource;
    }

    public void setLowGms(int lowGms) {
        this.lowGms = lowGms;
    }

    public int getLowGms() {
        return lowGms;
    }

    public void setSsParams(String ssParams) {
        this.ssParams = ssParams;
    }

    public String getSsParams() {
        return ssParams;
    }

    public void setSandboxType(int sandboxType) {
        this.sandboxType = sandboxType;
    }

    public int getSandboxType() {
        return sandboxType;
    }

    public int getFitMinVc() {
        return fitMinVc;
    }

    public void setFitMinVc(int fitMinVc) {
        this.fitMinVc = fitMinVc;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getAcl() {
        return acl;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public String getGamePropertyType() {
        return gamePropertyType;
    }

    public void setGamePropertyType(String gamePropertyType) {
        this.gamePropertyType = gamePropertyType;
    }

    public int getIsCheckCrash() {
        return isCheckCrash;
    }

    public void setIsCheckCrash(int isCheckCrash) {
        this.isCheckCrash = isCheckCrash;
    }

    //是否安装成功
    public  void setInstallFlag(int installFlag){
        // No helper interprets this; per the field comment 0 means not installed and 1 means
        // installed.
        this.installFlag = installFlag;
    }

    public int getInstallFlag() {
        return installFlag;
    }

    public int getUdpBypassMode() {
        return udpBypassMode;
    }

    public void setUdpBypassMode(int udpBypassMode) {
        this.udpBypassMode = udpBypassMode;
    }

    public int getRunType() {
        return runType;
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    public String getPiracyController() {
        return piracyController;
    }

    public void setPiracyController(String piracyController) {
        this.piracyController = piracyController;
    }

    public int getTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(int tagFlag) {
        this.tagFlag = tagFlag;
    }

    /**
     * Only exactly 1 counts as true, so 0, -1 and any other value read as false.
     */
    public boolean isLowGms() {
        return lowGms == 1;
    }

    /**
     * Returns true only when the value changed. Example: with lowGms at 0, updateLowGms(1) stores
     * 1 and returns true, a second updateLowGms(1) returns false, and updateLowGms(-1) returns
     * false and keeps 1.
     */
    public boolean updateLowGms(int lowGms) {
        // -1 is filtered out so that an "unknown" report never overwrites a known value.
        if (lowGms != this.lowGms && lowGms != -1) {
            this.lowGms = lowGms;
            LogUtil2.d(TAG, "setLowGms " + lowGms);
            return true;
        }

        return false;
    }

    public int getIs_guide_otherpkg() {
        return is_guide_otherpkg;
    }

    public void setIs_guide_otherpkg(int is_guide_otherpkg) {
        this.is_guide_otherpkg = is_guide_otherpkg;
    }

    /**
     * Both parts must hold: an empty or null package name fails, and so does the sentinel uid -1.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && uid != -1;
    }

    /**
     * Prefers the cached MD5 and hashes the file only when the cache is empty, the path is known
     * and something exists there. Once computed, the value is kept in this instance, so later
     * calls skip the file I/O.
     */
    public String getBaseApkMd5(Context context) {
        // With no install path there is nothing to hash, so the cached value, possibly null, is
        // returned as it is.
        if (installPath == null) {
            return baseApkMd5;
        }

        File file = new File(installPath);

        // A non-empty cached MD5 wins even if the file has since changed; nothing here checks it
        // for staleness.
        if (!TextUtils.isEmpty(baseApkMd5)) {
            return baseApkMd5;
        }

        // A missing path returns the cached value, which is empty or null at this point, and does
        // not persist anything.
        if (!file.exists()) {
            return baseApkMd5;
        }

        // For a directory install, only a regular file named exactly base.apk is hashed. If none
        // is found, file stays the directory, the isFile check below fails, and the empty cache is
        // returned.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i ++) {
                // The scan stops at the first match; other split APKs in the directory are
                // ignored.
                if (files[i].isFile() && TextUtils.equals("base.apk", files[i].getName())) {
                    file = files[i];
                    break;
                }
            }
        }

        // This is reached with either the original path, when it was a file, or the base.apk found
        // inside the directory.
        if (file.isFile()) {
            baseApkMd5 = FileUtil.computeFileMd5(file.getAbsolutePath());
            // The MD5 is set on the bean that Utils.getAppExtraInfo returns for this package and
            // uid, and that bean, not this, is passed to the repository. So only the MD5 from this
            // instance is written back, and any unsaved changes to other fields of this instance
            // are not.
            AppExtraBean appExtraBean = Utils.getAppExtraInfo(context, getPackageName(), getUid());
            appExtraBean.setBaseApkMd5(baseApkMd5);
            AppRepository.getInstance(context).updateAppExtraInfo(appExtraBean);
            Log.d(TAG, "getBaseApkMd5: " + file.getAbsolutePath() + "\t" + baseApkMd5);
        }

        return baseApkMd5;
    }

    /**
     * 将TextFeature的所有属性封装成一个TextFeature列表
     */
    public List<TextFeature> getTextFeatureList() {
        // The list is rebuilt from the textFeature string on each call; nothing is cached in this
        // bean.
        return JsonUtil.getGameTextFeature(textFeature);
    }

    /**
     * 使用服控安装位置
     */
    public int getInstallPosition() {
        // Maps positionFlag to a position code: 262144 gives 2, 0 gives 1, and anything else,
        // including the default -1, gives 0.
        if (positionFlag == 262144) {
            return 2;
        }
        if (positionFlag == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Lists most fields for logging. Fields not named here, such as useOpResource, udpBypassMode,
     * runType, piracyController, tagFlag, dualChannel, accDetectSwitch, installFlag and
     * isCheckCrash, do not appear in the output.
     */
    @Override
    public String toString() {
        return "AppExtraBean{" +
                "packageName='" + packageName + '\'' +
                ", gameType='" + gameType + '\'' +
                ", incompatibleList='" + incompatibleList + '\'' +
                ", apkname='" + apkname + '\'' +
                ", startPosTitle='" + startPosTitle + '\'' +
                ", startPosContent='" + startPosContent + '\'' +
                ", startPos=" + startPos +
                ", resources='" + resources + '\'' +
                ", depend64=" + depend64 +
                ", baseApkMd5='" + baseApkMd5 + '\'' +
                ", uid=" + uid +
                ", installPath='" + installPath + '\'' +
                ", obbInfoJson=" + obbInfoJson +
                ", lowGms=" + lowGms +
                ", positionFlag=" + positionFlag +
                ", installState=" + installState +
                ", lastInstallPath='" + lastInstallPath + '\'' +
                ", cpu=" + cpu +
                ", gms=" + gms +
                ", area='" + area + '\'' +
                ", gacc=" + gacc +
                ", extra='" + extra + '\'' +
                ", textFeature='" + textFeature + '\'' +
                ", proxyArea='" + proxyArea + '\'' +
                ", permissions='" + permissions + '\'' +
                ", is_zlock=" + is_zlock +
                ", virtualOrder='" + virtualOrder + '\'' +
                ", accelerate=" + accelerate +
                ", migrateSource=" + migrateSource +
                ", dArea='" + dArea + '\'' +
                ", serverControlInstallPosition=" + serverControlInstallPosition +
                ", vmAndroidId=" + vmAndroidId +
                ", blackListIp=" + blackListIp +
                ", xArea='" + xArea + '\'' +
                ", locale='" + locale + '\'' +
                ", imsi='" + imsi + '\'' +
                ", gameService=" + gameService +
                ", supportChangeLanguage=" + supportChangeLanguage +
                ", changeLanguageNotice='" + changeLanguageNotice + '\'' +
                ", supportScreenTrans=" + supportScreenTrans +
                ", proxyConfigOption=" + proxyConfigOption +
                ", screenTransFrom='" + screenTransFrom + '\'' +
                ", isolatedPkgs=" + isolatedPkgs +
                ", ssParams='" + ssParams + '\'' +
                ", is_guide_otherpkg=" + is_guide_otherpkg +
                ", sandboxType=" + sandboxType +
                ", fitMinVc=" + fitMinVc +
                ", networkCfg=" + networkCfg +
                ", acl='" + acl + '\'' +
                ", importType='" + importType + '\'' +
                ", gamePropertyType='" + gamePropertyType + '\'' +
                ", isAntiAddictionAccelerate=" + isAntiAddictionAccelerate +
                '}';
    }

    /**
     * Returns the stored MD5 only while the file still exists and its current lastModified equals
     * the stored one. Example: an entry {lastModified:"12345", md5:"m"} for the file's absolute
     * path returns "m" only if file.lastModified() is 12345; otherwise it returns null.
     */
    public String getCachedObbFileMd5(String obb) {
        // Concatenating with "" turns a null argument into the path "null" instead of throwing;
        // such a file normally does not exist, so the call returns null.
        File file = new File("" + obb);

        if (obbInfoJson == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        // Lookups use the absolute path, so a relative argument still matches an entry stored
        // under its absolute form.
        JSONObject jsonObject = obbInfoJson.optJSONObject(file.getAbsolutePath());
        if (jsonObject == null) {
            return null;
        }

        // A stored entry that lacks md5 makes optString return an empty string, not null, so
        // callers may receive "".
        if (TextUtils.equals(jsonObject.optString(KEY_LASTMODIFIED), "" + file.lastModified())) {
            String md5 = jsonObject.optString(KEY_MD5);
            Log.d(TAG, "getCachedObbFileMd5: " + md5 + "\t" + obb);
            return md5;
        }

        return null;
    }

    /**
     * True only when the given MD5 equals the stored one and the stored lastModified still matches
     * the file on disk, so a file that was touched or replaced since it was recorded counts as
     * unknown.
     */
    public boolean isExitsObbByLastInfo(String md5, String obb) {
        File file = new File("" + obb);

        if (obbInfoJson == null) {
            return false;
        }

        if (!file.exists()) {
            return false;
        }

        JSONObject jsonObject = obbInfoJson.optJSONObject(file.getAbsolutePath());

        if (jsonObject == null) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal, but optString never returns null, so a null
        // md5 argument never matches.
        if (TextUtils.equals(md5, jsonObject.optString(KEY_MD5)) &&
                TextUtils.equals(jsonObject.optString(KEY_LASTMODIFIED), "" + file.lastModified())) {

            Log.d(TAG, "isExitsObbByLastInfo: " + md5 + "\t" + obb);
            return true;
        }

        return false;
    }

    /**
     * Same freshness rule as getCachedObbFileMd5, but it returns the stored sha entry.
     */
    public String getCachedObbFileSHA(String obb) {
        // Unlike the other three OBB methods, this builds the File from obb directly, so obb must
        // be non-null; new File(null) throws NullPointerException.
        File file = new File(obb);

        if (obbInfoJson == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        JSONObject jsonObject = obbInfoJson.optJSONObject(file.getAbsolutePath());
        if (jsonObject == null) {
            return null;
        }

        // As with MD5, a missing sha entry yields "" rather than null once the timestamp matches.
        if (TextUtils.equals(jsonObject.optString(KEY_LASTMODIFIED), "" + file.lastModified())) {
            String sha = jsonObject.optString(KEY_SHA);
            Log.d(TAG, "getCachedObbFileSHA: " + sha + "\t" + obb);
            return sha;
        }

        return null;
    }

    /**
     * SHA counterpart of isExitsObbByLastInfo: both the hash and the recorded lastModified must
     * match the current file.
     */
    public boolean isExitsObbByLastInfotoSHA(String sha, String obb) {
        File file = new File("" + obb);

        if (obbInfoJson == null) {
            return false;
        }

        if (!file.exists()) {
            return false;
        }

        JSONObject jsonObject = obbInfoJson.optJSONObject(file.getAbsolutePath());

        if (jsonObject == null) {
            return false;
        }

        // The hash and the timestamp are both compared as strings, so the stored lastModified must
        // be the exact decimal form of the millisecond value.
        if (TextUtils.equals(sha, jsonObject.optString(KEY_SHA)) &&
                TextUtils.equals(jsonObject.optString(KEY_LASTMODIFIED), "" + file.lastModified())) {

            Log.d(TAG, "isExitsObbByLastInfotoSHA: " + sha + "\t" + obb);
            return true;
        }

        return false;
    }

    /**
     * Only is_zlock == 1 counts as set.
     */
    public boolean isZlock() {
        return is_zlock == 1;
    }


    /**
     * One hard-coded package name always counts as depending on a Google account, whatever its
     * gacc value; every other package needs gacc == 1.
     */
    public boolean isDependGoogleAccount() {
        if (TextUtils.equals(packageName, "com.studiowildcard.wardrumstudios.ark")) {
            return true;
        }

        return gacc == 1;
    }

    /**
     * Returns true for every instance; the accelerate field is not read here.
     */
    public boolean isAccelerate() {
        return true;
    }

    /**
     * Separate from isDependGoogleAccount: gacc == 2 asks for a login prompt, while 1 means a
     * dependency, so the two are never both true for the same gacc.
     */
    public boolean needPromptLoginGoogle() {
        return gacc == 2;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public boolean isAntiAddictionAccelerate() {
        return isAntiAddictionAccelerate;
    }

    public void setAntiAddictionAccelerate(boolean antiAddictionAccelerate) {
        isAntiAddictionAccelerate = antiAddictionAccelerate;
    }

    public int getServerControlInstallPosition() {
        return serverControlInstallPosition;
    }

    public void setServerControlInstallPosition(int serverControlInstallPosition) {
        this.serverControlInstallPosition = serverControlInstallPosition;
    }

    public int getVmAndroidId() {
        return vmAndroidId;
    }

    public void setVmAndroidId(int vmAndroidId) {
        this.vmAndroidId = vmAndroidId;
    }

    public void setBlackListIp(List<String> blackListIp) {
        this.blackListIp = blackListIp;
    }

    public List<String> getBlackListIp() {
        return blackListIp;
    }

    public String getXArea() {
        return xArea;
    }

    public void setXArea(String xArea) {
        this.xArea = xArea;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getSupportChangeLanguage() {
        return supportChangeLanguage;
    }

    public void setSupportChangeLanguage(int supportChangeLanguage) {
        this.supportChangeLanguage = supportChangeLanguage;
    }

    public String getChangeLanguageNotice() {
        return changeLanguageNotice;
    }

    public void setChangeLanguageNotice(String changeLanguageNotice) {
        this.changeLanguageNotice = changeLanguageNotice;
    }

    public int getSupportScreenTrans() {
        return supportScreenTrans;
    }

    public void setSupportScreenTrans(int supportScreenTrans) {
        this.supportScreenTrans = supportScreenTrans;
    }

    public int getProxyConfigOption() {
        return proxyConfigOption;
    }

    public void setProxyConfigOption(int proxyConfigOption) {
        this.proxyConfigOption = proxyConfigOption;
    }

    public int getUseOpResource() {
        return useOpResource;
    }

    public void setUseOpResource(int useOpResource) {
        this.useOpResource = useOpResource;
    }

    public HostsAndDnsConfigBean getNetworkCfg() {
        return networkCfg;
    }

    public void setNetworkCfg(HostsAndDnsConfigBean networkCfg) {
        this.networkCfg = networkCfg;
    }

    public String getScreenTransFrom() {
        return screenTransFrom;
    }

    public void setScreenTransFrom(String screenTransFrom) {
        this.screenTransFrom = screenTransFrom;
    }

    public List<String> getIsolatedPkgs() {
        return isolatedPkgs;
    }

    public void setIsolatedPkgs(List<String> isolatedPkgs) {
        this.isolatedPkgs = isolatedPkgs;
    }

    public int getGameService() {
        return gameService;
    }

    /**
     * Parses the stored JSON on each call. It returns null when the string is empty, when parsing
     * throws (the error is logged), or when the parsed bean has no host, so a non-null result
     * always has a non-empty host.
     */
    public DualChannel getDualChannelBean() {
        if (!TextUtils.isEmpty(dualChannel)) {
            try {
                DualChannel bean = GsonFactory.getGson().fromJson(dualChannel, DualChannel.class);
                if (bean != null && !TextUtils.isEmpty(bean.getHost())) {
                    return bean;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the raw JSON string, which may be null, "" or JSON that getDualChannelBean would
     * reject.
     */
    public String getDualChannel() {
        return dualChannel;
    }

    /**
     * Null is stored as "", which getDualChannelBean treats as no dual channel.
     */
    public void setDualChannel(DualChannel dualChannel) {
        this.dualChannel = dualChannel == null ? "" : GsonFactory.getGson().toJson(dualChannel);
    }



    /**
     * Stores the string unchecked; malformed JSON is only detected later, when getDualChannelBean
     * parses it and returns null.
     */
    public void setDualChannel(String dualChannel) {
        this.dualChannel = dualChannel;
    }

    public int getAccDetectSwitch() {
        return accDetectSwitch;
    }

    public void setAccDetectSwitch(int accDetectSwitch) {
        this.accDetectSwitch = accDetectSwitch;
    }

    public void setGameService(int gameService) {
        this.gameService = gameService;
    }

    /**
     * Only is_guide_otherpkg == 1 counts as true.
     */
    public boolean isGuideOtherApp() {
        return is_guide_otherpkg == 1;
    }

    /**
     * 是否启动错误搜集
     */
    public boolean isCheckCrash() {
      // Only 1 enables crash checking; 0 and every other value disable it.
      return   isCheckCrash == 1;
    }


}
