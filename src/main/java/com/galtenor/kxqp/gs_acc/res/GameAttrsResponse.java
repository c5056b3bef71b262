/*
 * Models the game-attribute response. Gson fills the package list, the encrypted text under
 * "encInfo", the "type" switch and the "aclPublic" object. rebuildData decrypts that text into
 * DeInfo records and keeps only the packages whose pkgId appears both in those records and in the
 * caller's id-to-package-name map. It then writes the package name and the decrypted attributes
 * onto each kept PkgsBean. Each failure or empty outcome yields a fresh, empty GameAttrsResponse
 * rather than null. PkgsBean carries the per-package settings and hands out its JSON object and
 * array fields as text.
 */
package com.galtenor.kxqp.gs_acc.res;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.DualChannel;
import com.galtenor.kxqp.gs_acc.bean.HostsAndDnsConfigBean;
import com.galtenor.kxqp.gs_acc.game.Nullable;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.user.account.crypto.DecryptUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements Nullable through isNull, which rebuildData uses both to reject empty input and to
 * detect a package list emptied by filtering.
 */
public class GameAttrsResponse implements Nullable {
    /**
     * Encrypted text that rebuildData decrypts and parses as a JSON array of DeInfo records.
     */
    @SerializedName("encInfo")
    private String pkgsEnInfo;
    /**
     * Parsed package list. rebuildData removes entries from it in place, so it must support
     * Iterator.remove, as the ArrayList that Gson builds for a List field does.
     */
    private List<PkgsBean> pkgs;
    /**
     * Read from the JSON "type" key as a boolean. It lives only on this instance, so a blank
     * response returned by rebuildData reports false.
     */
    @SerializedName("type")
    private boolean typeSwitch;
    /**
     * Marked transient so Gson neither reads nor writes it; getGson creates it on first use.
     */
    private transient Gson mGson;
    /**
     * Kept as the raw JSON object from "aclPublic"; nothing in this class reads into it.
     */
    @SerializedName("aclPublic")
    private JsonObject aclGlobal;

    public static final String TAG = "GameAttrsResponse";

    public List<PkgsBean> getPkgs() {
        // A non-null list comes back as a read-only view, so callers cannot add or remove packages
        // through it.
        if (pkgs != null) {//这个地方可能返回一个null,所以需要添加null的判断
            return Collections.unmodifiableList(pkgs);
        } else {
            // A fresh list is not stored, so anything a caller adds to it never reaches the
            // response.
            return new ArrayList<PkgsBean>();
        }
    }

    public void setPkgs(List<PkgsBean> pkgs) {
        // Stores the caller's list without copying it; rebuildData later removes entries from this
        // same list, so the caller sees those removals.
        this.pkgs = pkgs;
    }

    public boolean isTypeSwitch() {
        return typeSwitch;
    }

    public void setTypeSwitch(boolean typeSwitch) {
        this.typeSwitch = typeSwitch;
    }

    /**
     * Returns the parsed object itself, or null when the JSON had no "aclPublic" key.
     */
    public JsonObject getAclGlobal() {
        return aclGlobal;
    }

    @Override
    public boolean isNull() {
        // A response counts as empty when it has no packages, whatever the other fields hold.
        return CollectionUtil.isEmpty(pkgs);
    }

    @Override
    public String toString() {
        return "GameAttrsResponse{" +
                "pkgs=" + pkgs +
                ", typeSwitch=" + typeSwitch +
                '}';
    }

    /**
     * Creates the Gson on first use and reuses it for later parses on this instance.
     */
    private Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * 组装数据
     */
    public GameAttrsResponse rebuildData(Map<Integer, String> integerStringMap) {
        // Without encrypted data or packages there is nothing to join, so a blank response is
        // returned and this instance stays untouched.
        if (TextUtil.isEmpty(pkgsEnInfo) || isNull()) {
            // A new instance has no package list, so getPkgs on it returns an empty list.
            return new GameAttrsResponse();
        }
        // de and parse enc info.
        List<DeInfo> deInfos = null;
        try {
            // Decrypts with a fixed key and UTF-8. An exception from here or from the Gson parse
            // below is caught and leaves deInfos null.
            String decrypt = DecryptUtil.decrypt(pkgsEnInfo, "DECRYPT_KEY_PLACEHOLDER", "utf-8");
            // Logs both the decrypted text and the encrypted input at debug level.
            LogUtil2.d(TAG, "rebuildData decrypt:" + decrypt + " pkgsEnInfo:" + pkgsEnInfo);
            if (!TextUtils.isEmpty(decrypt)) {
                // The anonymous TypeToken subclass keeps the List<DeInfo> element type, which
                // erasure would otherwise lose, so Gson builds DeInfo objects instead of generic
                // maps.
                deInfos = getGson().fromJson(decrypt,
                        new TypeToken<List<DeInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            // The failure is only logged; execution falls through to the empty check with deInfos
            // still null.
            LogUtil2.d(TAG, "rebuildData de or parse pkgsEnInfo fail pkgsEnInfo:" + pkgsEnInfo);
            e.printStackTrace();
        }

        // A failed decrypt, a blank decrypt result, a failed parse and an empty array all end here
        // with a blank response.
        if (CollectionUtil.isEmpty(deInfos)) {
            return new GameAttrsResponse();
        }
        // Indexes the records by pkgId. With duplicate ids, HashMap.put keeps the last record: two
        // records with pkgId 5 leave only the second in the map.
        Map<Integer, DeInfo> deInfosMap = new HashMap<>();
        for (int index = 0; index < deInfos.size(); index++) {
            DeInfo deInfo = deInfos.get(index);
            LogUtil2.d(TAG, "rebuildData deInfo:" + deInfo);
            deInfosMap.put(deInfo.getPkgId(), deInfo);
        }

        // Only logs the caller's map; it changes nothing.
        for (Integer i : integerStringMap.keySet()) {
            Log.d(TAG, "rebuildData: integerStringMap,key=" + i + ",value=" + integerStringMap.get(i));
        }

        // An explicit Iterator is used so entries can be dropped during the loop; removing through
        // the list itself here would throw ConcurrentModificationException. For example, packages
        // with ids 1, 2 and 3, records for 1 and 3, and a map {1: "a", 2: "b"} leave only id 1,
        // with pkg set to "a".
        for (Iterator<PkgsBean> iterator = pkgs.iterator(); iterator.hasNext(); ) {
            PkgsBean pkgsBean = iterator.next();
            // Both sources are required. A package with no decrypted record or with no name in the
            // caller's map is dropped.
            if (!deInfosMap.containsKey(pkgsBean.getPkgId()) || !integerStringMap.containsKey(pkgsBean.getPkgId())) {
                Log.e(TAG, "rebuildData: deInfosMap or integerStringMap not contains id=" + pkgsBean.getPkgId());
                iterator.remove();
                continue;
            }
            // The package name comes from the caller's map, not from the response JSON, and it is
            // the value that PluginUtil checks below.
            String pkg = integerStringMap.get(pkgsBean.getPkgId());
            pkgsBean.setPkg(pkg);
            // These direct writes to private fields compile because PkgsBean is nested in this
            // class. They overwrite any values Gson parsed for the same fields.
            pkgsBean.signCheckFail = deInfosMap.get(pkgsBean.getPkgId()).getSignCheckFail();
            pkgsBean.attr = deInfosMap.get(pkgsBean.getPkgId()).getAttr();
            pkgsBean.attr2 = deInfosMap.get(pkgsBean.getPkgId()).getAttr2();
            pkgsBean.gametype = deInfosMap.get(pkgsBean.getPkgId()).getGametype();
            pkgsBean.accelerate = deInfosMap.get(pkgsBean.getPkgId()).getAccelerate();
            // gms类型服默认为0
            if (PluginUtil.isGmsOrVending(pkg)) {
                pkgsBean.gametype = "0";
            }

            LogUtil2.d(TAG, "rebuildData pkg:" + pkg + " pkgsBean:" + pkgsBean);
        }

        // Filtering may have removed every package. In that case a blank response is returned
        // instead of this emptied instance.
        if (isNull()) {
            return new GameAttrsResponse();
        }
        // Returns this same instance, now changed, with typeSwitch and aclGlobal kept; the blank
        // responses above carry neither.
        return this;
    }

    /**
     * Plain holder with public fields. group starts as "1", and because Gson uses the implicit
     * no-argument constructor, that value stays when the JSON omits the key.
     */
    public static class Resource {
        public String src;
        public Uri srcUri;
        public String dest;
        public String group = "1";
        public int type;
    }

    /**
     * Per-package settings parsed by Gson. rebuildData fills or overwrites pkg, gametype, attr,
     * attr2, signCheckFail and accelerate from the decrypted records and the caller's map.
     */
    public static class PkgsBean {
        private String pkg;
        private String delyCpu;
        private int is_customize_startup; // 是否是自定义开机画面
        private JsonArray startup_content;
        private String startup_pic;
        private int is_zlock;
        private String gms; // 是否使用google套件
        private int gacc;
        private String extra; // 扩展字段
        private String area;
        private String gametype;
        private String attr;
        private String incompatible;
        private String isremind;
        private String apkname;//apk的名称
        private JsonObject proxy_area;
        private JsonObject d_area;
        private JsonArray permissions;
        private JsonArray virtualOrder;//虚拟的出现顺序
        private JsonObject recheck;//二次检测配置
        private String startPosTitle;//标题
        private String startPosContent;//内容
        private int accelerate;//是否需要加速
        private String signCheckFail;
        private String attr2;
        private int serverControlInstallPosition;
        private String vmFlagCanCheck;
        private String vmFlagCanCheck2;
        private List<String> blackListIp; // ip黑名单
        private int online;

        /**
         * Uses the same "pkgid" key as DeInfo, and rebuildData matches the two on this value. It
         * is 0 when the JSON omits the key.
         */
        @SerializedName("pkgid")
        private int pkgId;
        private JsonObject x_area;
        private String locale; //需要设置的手机语言
        private String vmType;
        private String vmType2;
        private String imsi;//需要设置的手机imsi, 代表sim卡的imsi
        @SerializedName("change_language_notice")
        private String changeLanguageNotice;
        @SerializedName("isolated_pkgs")
        private List<String> isolatedPkgsList;//代表包隔离列表
        @SerializedName("version_updatetime")
        private String appUpdateTime;
        @SerializedName("datafinder_game_id")
        private String datafinder_game_id;
        @SerializedName("apk_update_version")
        private int apk_update_version;

        private int is_guide_otherpkg;

        @SerializedName("ss_param")
        private String ssParams;

        @SerializedName("aclPkg")
        private JsonObject aclGame;

        private int vmAndroidId;

        @SerializedName("gpClassifyName")
        private String gameTag; // 代表游戏的tag标签
        @SerializedName("udpBypass")
        private int udpBypassMode;

        private int gameService;

        @SerializedName("support_change_language")
        private int supportChangeLanguage; //标记APK是否支持修改语言

        @SerializedName("support_screen_trans")
        private int supportScreenTrans; //标记APK是否支持方向翻转

        @SerializedName("screen_trans_from")
        private String screenTransFrom; //标记需要翻转的方向

        @SerializedName("sandbox")
        private int sandbox;

        @SerializedName("fitMinVc")
        private int fitMinVc;

        @SerializedName("isCheckCrash")
        private int isCheckCrash;

        @SerializedName("installFlag")
        private int installFlag;

        @SerializedName("piracyController")
        private String piracyController; // 防盗版控制字段

        @SerializedName("isOpLy")
        private int businessType;

        @SerializedName("dual_area")
        public DualChannel dualChannel;

        // accDetect
        @SerializedName("accReportSwitch")
        public int accDetectSwitch;

        @SerializedName("runType")
        private int runType;

        @SerializedName("tagFlag")
        private int tagFlag;

        private int useOpResource;

        // 自定义的hosts和dns列表
        private HostsAndDnsConfigBean networkCfg;

        /**
         * This and the other JSON object and array getters return the JSON text, or "" when the
         * field is absent, so they never return null.
         */
        public String getRecheck() {
            if (this.recheck == null) return "";
            return recheck.toString();
        }

        public void setRecheck(JsonObject recheck) {
            this.recheck = recheck;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getDelyCpu() {
            return delyCpu;
        }

        public void setDelyCpu(String delyCpu) {
            this.delyCpu = delyCpu;
        }

        public int getIs_customize_startup() {
            return is_customize_startup;
        }

        public void setIs_customize_startup(int is_customize_startup) {
            this.is_customize_startup = is_customize_startup;
        }

        public String getStartup_content() {
            if (this.startup_content == null) return "";
            return startup_content.toString();
        }

        public void setStartup_content(JsonArray startup_content) {
            this.startup_content = startup_content;
        }

        public String getStartup_pic() {
            return startup_pic;
        }

        public void setStartup_pic(String startup_pic) {
            this.startup_pic = startup_pic;
        }

        public int getIs_zlock() {
            return is_zlock;
        }

        public void setIs_zlock(int is_zlock) {
            this.is_zlock = is_zlock;
        }

        public String getGms() {
            return gms;
        }

        public void setGms(String gms) {
            this.gms = gms;
        }

        public int getGacc() {
            return gacc;
        }

        public void setGacc(int gacc) {
            this.gacc = gacc;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getDArea() {
            if (this.d_area == null) return "";
            return d_area.toString();
        }

        public void setDArea(JsonObject d_area) {
            this.d_area = d_area;
        }

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public String getAttr2() {
            return attr2;
        }

        public void setAttr2(String attr2) {
            this.attr2 = attr2;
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

        public String getVmType() {
            return vmType;
        }

        public void setVmType(String vmType) {
            this.vmType = vmType;
        }

        public String getVmType2() {
            return vmType2;
        }

        public void setVmType2(String vmType2) {
            this.vmType2 = vmType2;
        }

        public String getIncompatible() {
            return incompatible;
        }

        public void setIncompatible(String incompatible) {
            this.incompatible = incompatible;
        }

        public String getIsremind() {
            return isremind;
        }

        public void setIsremind(String isremind) {
            this.isremind = isremind;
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

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getProxy_area() {
            if (this.proxy_area == null) return "";
            return proxy_area.toString();
        }

        public void setProxy_area(JsonObject proxy_area) {
            this.proxy_area = proxy_area;
        }

        public int getAccelerate() {
            return accelerate;
        }

        public void setAccelerate(int accelerate) {
            this.accelerate = accelerate;
        }

        public String getPermissions() {
            if (this.permissions == null) return "";
            return permissions.toString();
        }

        public void setPermissions(JsonArray permissions) {
            this.permissions = permissions;
        }

        public String getVirtualOrder() {
            if (this.virtualOrder == null) return "";
            return virtualOrder.toString();
        }

        public void setVirtualOrder(JsonArray virtualOrder) {
            this.virtualOrder = virtualOrder;
        }

        /**
         * Has no setter. Apart from Gson, only rebuildData assigns it, through direct field
         * access.
         */
        public String getSignCheckFail() {
            return signCheckFail;
        }

        public String getVmFlagCanCheck() {
            return vmFlagCanCheck;
        }

        public void setVmFlagCanCheck(String vmFlagCanCheck) {
            this.vmFlagCanCheck = vmFlagCanCheck;
        }

        public String getVmFlagCanCheck2() {
            return vmFlagCanCheck2;
        }

        public void setVmFlagCanCheck2(String vmFlagCanCheck2) {
            this.vmFlagCanCheck2 = vmFlagCanCheck2;
        }

        public int getOnline() {
            return online;
        }

        public void setServerControlInstallPosition(int serverControlInstallPosition) {
            this.serverControlInstallPosition = serverControlInstallPosition;
        }

        public int getServerControlInstallPosition() {
            return serverControlInstallPosition;
        }

        public void setVmAndroidId(int vmAndroidId) {
            this.vmAndroidId = vmAndroidId;
        }

        public int getVmAndroidId() {
            return vmAndroidId;
        }

        public void setBlackListIp(List<String> blackListIp) {
            this.blackListIp = blackListIp;
        }

        public List<String> getBlackListIp() {
            return blackListIp;
        }

        public void setPkgId(int pkgId) {
            this.pkgId = pkgId;
        }

        public int getPkgId() {
            return pkgId;
        }

        public String getX_area() {
            if (x_area == null) return "";
            return x_area.toString();
        }

        public void setX_area(JsonObject x_area) {
            this.x_area = x_area;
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

        public int getGameService() {
            return gameService;
        }

        public int getSupportChangeLanguage() {
            return supportChangeLanguage;
        }

        public String getChangeLanguageNotice() {
            return changeLanguageNotice;
        }

        public int getSupportScreenTrans() {
            return supportScreenTrans;
        }

        public String getScreenTransFrom() {
            return screenTransFrom;
        }

        public List<String> getIsolatedPkgsList() {
            return isolatedPkgsList;
        }

        public String getAppUpdateTime() {
            return appUpdateTime;
        }

        public String getDatafinder_game_id() {
            return datafinder_game_id;
        }

        public int getApk_update_version() {
            return apk_update_version;
        }

        public String getSsParams() {
            return ssParams;
        }

        /**
         * Unlike the other JSON getters, this returns null, not "", when the field is absent.
         */
        public String getAclGame() {
            if (this.aclGame == null) {
                return null;
            }
            return this.aclGame.toString();
        }

        public void setAclGame(JsonObject aclGame) {
            this.aclGame = aclGame;
        }

        public int getIs_guide_otherpkg() {
            return is_guide_otherpkg;
        }

        /**
         * Returns the value read from the "sandbox" key under a different name.
         */
        public int getSandboxType() {
            return sandbox;
        }

        public void setIs_guide_otherpkg(int is_guide_otherpkg) {
            this.is_guide_otherpkg = is_guide_otherpkg;
        }

        public int getFitMinVc() {
            return fitMinVc;
        }

        public void setFitMinVc(int fitMinVc) {
            this.fitMinVc = fitMinVc;
        }

        public int getIsCheckCrash() {
            return isCheckCrash;
        }

        public void setIsCheckCrash(int isCheckCrash) {
            this.isCheckCrash = isCheckCrash;
        }

        public int getInstallFlag() {
            return installFlag;
        }

        public void setInstallFlag(int installFlag) {
            this.installFlag = installFlag;
        }

        public String getPiracyController() {
            return piracyController;
        }

        public void setPiracyController(String piracyController) {
            this.piracyController = piracyController;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public String getGameTag() {
            return gameTag;
        }

        public void setGameTag(String gameTag) {
            this.gameTag = gameTag;
        }

        public int getTagFlag() {
            return tagFlag;
        }

        public void setTagFlag(int tagFlag) {
            this.tagFlag = tagFlag;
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

        @Override
        public String toString() {
            // Leaves out attr2, resources, dualChannel, accDetectSwitch, networkCfg and several
            // other fields, so logs of a bean do not show them.
            return "PkgsBean{" +
                    "pkg='" + pkg + '\'' +
                    ", pkgId=" + pkgId +
                    ", delyCpu='" + delyCpu + '\'' +
                    ", is_customize_startup=" + is_customize_startup +
                    ", startup_content=" + startup_content +
                    ", startup_pic='" + startup_pic + '\'' +
                    ", is_zlock=" + is_zlock +
                    ", gms='" + gms + '\'' +
                    ", gacc=" + gacc +
                    ", area='" + area + '\'' +
                    ", gametype='" + gametype + '\'' +
                    ", attr='" + attr + '\'' +
                    ", vmType='" + vmType + '\'' +
                    ", vmType2='" + vmType2 + '\'' +
                    ", incompatible='" + incompatible + '\'' +
                    ", isremind='" + isremind + '\'' +
                    ", proxy_area=" + proxy_area +
                    ", d_area=" + d_area +
                    ", permissions=" + permissions +
                    ", virtualOrder=" + virtualOrder +
                    ", extra='" + extra + '\'' +
                    ", recheck=" + recheck +
                    ", ss_param='" + ssParams + '\'' +
                    ", aclPkg='" + aclGame + '\'' +
                    ", accelerate=" + accelerate +
                    ", signCheckFail='" + signCheckFail + '\'' +
                    ", vmFlagCanCheck='" + vmFlagCanCheck + '\'' +
                    ", vmFlagCanCheck2='" + vmFlagCanCheck2 + '\'' +
                    ", online=" + online +
                    ", serverControlInstallPosition=" + serverControlInstallPosition +
                    ", vmAndroidId=" + vmAndroidId +
                    ", blackListIp=" + blackListIp +
                    ", x_area=" + x_area +
                    ", locale='" + locale + '\'' +
                    ", imsi='" + imsi + '\'' +
                    ", gameService=" + gameService +
                    ", supportChangeLanguage=" + supportChangeLanguage +
                    ", changeLanguageNotice='" + changeLanguageNotice + '\'' +
                    ", isolatedPkgsList=" + isolatedPkgsList +
                    ", appUpdateTime=" + appUpdateTime +
                    ", datafinder_game_id='" + datafinder_game_id + '\'' +
                    ", apk_update_version=" + apk_update_version +
                    ", is_guide_otherpkg=" + is_guide_otherpkg +
                    ", sandbox=" + sandbox +
                    ", fitMinVc=" + fitMinVc +
                    ", isCheckCrash=" + isCheckCrash +
                    ", installFlag=" + installFlag +
                    ", udpBypassMode=" + udpBypassMode +
                    ", runType=" + runType +
                    '}';
        }

        //资源列表
        private List<Resource> resources;


        /**
         * Returned as stored, so this is null when the JSON has no resources list, unlike the
         * outer getPkgs.
         */
        public List<Resource> getResources() {
            return resources;
        }

        public void setResources(List<Resource> resources) {
            this.resources = resources;
        }
    }
}
