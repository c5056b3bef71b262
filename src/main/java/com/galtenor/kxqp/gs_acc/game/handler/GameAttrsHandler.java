/*
 * Turns a game-attributes server response into stored per-package attributes and generated network
 * ACL files, then hands the stored results to a shared helper and to any child handlers. handle
 * does the whole path in one call. handlePreStoreMemory and handleAfterStoreMemory split it in
 * two, and the list returned by the first is meant to be passed to the second. storeAttrs first
 * parses the response's global ACL object into common and vip maps and rule lists, then walks each
 * returned package, merging its own ACL with the global game rules and the current proxy IPs. When
 * the response is null, actionNoResponse falls back to extras already held in the repository.
 * After this handler's own work, each child handler receives the same request and response, in the
 * order the children were added.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.consts.GameSourceConfig;
import com.galtenor.kxqp.gs_acc.consts.VendingSourceConfig;
import com.galtenor.kxqp.gs_acc.database.appdao.AppStartAppAreaDataBaseDBUtil;
import com.galtenor.kxqp.gs_acc.manager.ZsAclManager;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.req.RequestBean;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs.util.permission.PermissionBean;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.galtenor.kxqp.proxy.ip.ProxyIpManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 游戏属性存储操作器，node support.
 */
public class GameAttrsHandler extends AbstractAttrsHandler {

    private static final String TAG = "GameAttrsHandler";
    /**
     * Child handlers run after this handler's own work. They are kept in insertion order, and
     * duplicates are allowed.
     */
    private List<AbstractAttrsHandler> mChildren;

    public GameAttrsHandler(Context context) {
        super(context);
        mChildren = new ArrayList<>();
    }

    @Override
    public void addHandler(AbstractAttrsHandler handler) {
        // No duplicate check is made, so a handler added twice has its handle called twice per
        // request.
        mChildren.add(handler);
    }

    @Override
    public void remove(AbstractAttrsHandler handler) {
        // List.remove(Object) drops only the first matching entry, so a handler added twice stays
        // registered once.
        mChildren.remove(handler);
    }

    @Override
    public List<AbstractAttrsHandler> getChildren() {
        // Returns a read-only view rather than a copy: callers cannot change the list through it,
        // but they see later addHandler and remove calls.
        return Collections.unmodifiableList(mChildren);
    }

    /**
     * Stores attributes and notifies the helper in one step, which is the same as calling
     * handlePreStoreMemory and then handleAfterStoreMemory with its result.
     */
    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        LogUtil2.i(TAG, "GameAttrsHandler/handle() called with: "
                + "thread = 【" + Thread.currentThread() + "】, "
                + "request = 【" + request + "】, "
                + "response = 【" + response + "】");
        // With a response, the freshly stored extras are what the helper receives, so it sees the
        // values just written by storeAttrs.
        if (NullUtil.isNonNull(response)) {
            List<AppExtraBean> appExtraBeans = storeAttrs(getContext(), request, response, getAppInfoList(request));
            GameAttributesHelper.getInstance().handleGameAttrs(appExtraBeans, getContext()
                    .getApplicationContext());
        } else {
            // Without a response, the stored copies are used instead, unless the request reports
            // isNull(), in which case this handler does nothing of its own.
            if (!request.isNull()) {
                actionNoResponse(getAppInfoList(request));
            }
        }
        // Children get the original response even when it is null, so every child must handle a
        // null response itself.
        for (AbstractAttrsHandler handler : mChildren) {
            handler.handle(request, response);
        }
    }


    /**
     * @desc 马上进行内存存储
     * @param request
     * @param response
     */
    public  List<AppExtraBean> handlePreStoreMemory(GameAttrsRequest request, GameAttrsResponse response) {
        // Returns an empty list when the response is null. Otherwise it returns the extras that
        // storeAttrs both stored and built, ready for handleAfterStoreMemory.
        LogUtil2.i(TAG, "GameAttrsHandler/handlePreStoreMemory() called with: "
                + "thread = 【" + Thread.currentThread() + "】, "
                + "request = 【" + request + "】, "
                + "response = 【" + response + "】");
        List<AppExtraBean> appExtraBeans = new ArrayList<>();
        if (NullUtil.isNonNull(response)) {
            return storeAttrs(getContext(), request, response, getAppInfoList(request));
        }
        return appExtraBeans;
    }

    /*
    * @desc 在存储内存后处理
    * */
    public void  handleAfterStoreMemory(GameAttrsRequest request, GameAttrsResponse response, List<AppExtraBean> appExtraBeans){
        // Expects appExtraBeans from handlePreStoreMemory for the same request and response. On
        // the null-response path that list is ignored and the repository is read instead.
        LogUtil2.i(TAG, "GameAttrsHandler/handleAfterStoreMemory() called with: "
                + "thread = 【" + Thread.currentThread() + "】, "
                + "request = 【" + request + "】, "
                + "response = 【" + response + "】");

        if (NullUtil.isNonNull(response)) {
            GameAttributesHelper.getInstance().handleGameAttrs(appExtraBeans, getContext()
                    .getApplicationContext());
        } else {
            if (!request.isNull()) {
                actionNoResponse(getAppInfoList(request));
            }
        }
        for (AbstractAttrsHandler handler : mChildren) {
            // Children run here rather than in handlePreStoreMemory, so they only see the request
            // once the helper has been notified.
            handler.handle(request, response);
        }

    }

    /**
     * Collects the app info attached to each requested package. The request's package list is
     * iterated directly, so it must not be null.
     */
    private List<GaltenorAppInfo> getAppInfoList(GameAttrsRequest request) {
        List<GaltenorAppInfo> appInfoList = new ArrayList<>();
        List<GameAttrsRequest.PackageInfo> infos = request.getPackageInfos();
        for (GameAttrsRequest.PackageInfo info : infos) {
            // Entries without app info are skipped, so the result can be empty even when the
            // request lists packages; storeAttrs then treats every package as having no local app
            // info.
            if (info.getAppInfo() == null) {
                continue;
            }
            appInfoList.add(info.getAppInfo());
        }
        return appInfoList;
    }

    /**
     * 存储游戏属性
     *
     * @param context
     * @param requestBean request
     * @param response    response
     * @param appInfoList 用于解析本地已有apk的属性
     */
    private List<AppExtraBean> storeAttrs(Context context, GameAttrsRequest requestBean, GameAttrsResponse response, List<GaltenorAppInfo> appInfoList) {
        // Returns one extra per non-null package in response.getPkgs() that is not skipped by the
        // install-path check. Each returned extra has already been written through
        // Utils.updateAppExtraInfo.
        LogUtil2.i(TAG, "GameAttrsHandler/storeAttrs() called with: "
                + "thread = 【" + Thread.currentThread() + "】, "
                + "context = 【" + context + "】, "
                + "response = 【" + response + "】, "
                + "appInfoList = 【" + appInfoList + "】");

        // Collects the same objects that are persisted below, in response order.
        List<AppExtraBean> updateList = new ArrayList<>();

        // Non-empty entries of the global common.game arrays go here; each package with its own
        // ACL later gets them appended to its common arrays.
        ArrayList<String> gameBypasRules = new ArrayList<>();
        ArrayList<String> gameTrustRules = new ArrayList<>();
        ArrayList<String> gameDlRules = new ArrayList<>();
        ArrayList<String> gameSniRules = new ArrayList<>();

        // Non-empty entries of the global vip.game arrays go here, appended later to each
        // package's vip arrays.
        ArrayList<String> bypasRules = new ArrayList<>();
        ArrayList<String> trustRules = new ArrayList<>();
        ArrayList<String> dlRules = new ArrayList<>();
        ArrayList<String> sniRules = new ArrayList<>();

        // Section-to-map mapping: commonMap takes common.special, commonVipMap takes vip.special,
        // commonGameMap takes common.game, commonGameVipMap takes vip.game, vendingMap takes
        // common.bv and vendingVipMap takes vip.bv.
        LinkedHashMap<String, HashSet<String>> commonMap = new LinkedHashMap<>();
        LinkedHashMap<String, HashSet<String>> commonVipMap = new LinkedHashMap<>();

        LinkedHashMap<String, HashSet<String>> commonGameMap = new LinkedHashMap<>();
        LinkedHashMap<String, HashSet<String>> commonGameVipMap = new LinkedHashMap<>();

        LinkedHashMap<String, HashSet<String>> vendingMap = new LinkedHashMap<>();
        LinkedHashMap<String, HashSet<String>> vendingVipMap = new LinkedHashMap<>();

        // With a missing or empty global object every map and rule list stays empty, so
        // per-package ACLs below carry only their own rules and the proxy IPs.
        JsonObject aclJsonObject = response.getAclGlobal();
        if (aclJsonObject != null && aclJsonObject.size() > 0) {
            // The Gson object is serialised and re-parsed as org.json, so that the opt accessors
            // can return null for absent sections instead of throwing.
            String aclCommonStr = aclJsonObject.toString();
            LogUtil2.i(TAG, "GameAttrsHandler/storeAttrs() getAclGlobal = " + aclCommonStr);
            try {
                JSONObject tempAcl = new JSONObject(aclCommonStr);

                // Either tier may be absent. Its three sections then stay null and every step that
                // uses them is skipped.
                JSONObject commonJson = tempAcl.optJSONObject("common");
                JSONObject vipJson = tempAcl.optJSONObject("vip");

                JSONObject commonTmpObj = null;
                JSONObject commonSpecialTmpObj = null;
                JSONObject commonBvObj = null;
                if (commonJson != null) {
                    commonTmpObj = commonJson.optJSONObject("game");
                    commonSpecialTmpObj = commonJson.optJSONObject("special");
                    commonBvObj = commonJson.optJSONObject("bv");
                }

                JSONArray commonGameBypassArr = null;
                JSONArray commonGameSiArr = null;
                JSONArray commonGameDlArr = null;
                JSONArray commonGameSniArr = null;
                // Only the game section's arrays are copied into the rule lists below. The special
                // and bv arrays are passed whole to the source configs further down.
                if (commonTmpObj != null) {
                    ZsAclManager.parseAcl(commonTmpObj, commonGameMap);
                    commonGameBypassArr = commonTmpObj.optJSONArray("bypass_list");
                    commonGameSiArr = commonTmpObj.optJSONArray("si_list");
                    commonGameDlArr = commonTmpObj.optJSONArray("dl_list");
                    commonGameSniArr = commonTmpObj.optJSONArray("sni_list");
                }

                JSONArray commonVendingBypassArr = null;
                JSONArray commonVendingSiArr = null;
                JSONArray commonVendingDlArr = null;
                JSONArray commonVendingSniArr = null;
                if (commonSpecialTmpObj != null) {
                    ZsAclManager.parseAcl(commonSpecialTmpObj, commonMap);
                    commonVendingBypassArr = commonSpecialTmpObj.optJSONArray("bypass_list");
                    commonVendingSiArr = commonSpecialTmpObj.optJSONArray("si_list");
                    commonVendingDlArr = commonSpecialTmpObj.optJSONArray("dl_list");
                    commonVendingSniArr = commonSpecialTmpObj.optJSONArray("sni_list");
                }

                JSONArray commonBvTrustArr = null;
                JSONArray commonBvSiArr = null;
                JSONArray commonBvDlArr = null;
                JSONArray commonBvSniArr = null;
                // The bv section reads proxy_list where the other sections read bypass_list.
                if (commonBvObj != null) {
                    ZsAclManager.parseAcl(commonBvObj, vendingMap);
                    commonBvTrustArr = commonBvObj.optJSONArray("proxy_list");
                    commonBvSiArr = commonBvObj.optJSONArray("si_list");
                    commonBvDlArr = commonBvObj.optJSONArray("dl_list");
                    commonBvSniArr = commonBvObj.optJSONArray("sni_list");
                }

                // Each loop keeps only non-empty strings, so a list such as ["a", "", "b"]
                // contributes a and b.
                if (commonGameBypassArr != null) {
                    int commonBypassLength = commonGameBypassArr.length();
                    if (commonBypassLength > 0) {
                        for (int i = 0; i < commonBypassLength; i++) {
                            String rule = commonGameBypassArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                gameBypasRules.add(rule);
                            }
                        }
                    }
                }
                // si_list entries become trust rules; the same pairing is used for the vip tier
                // below.
                if (commonGameSiArr != null) {
                    int commonSiLength = commonGameSiArr.length();
                    if (commonSiLength > 0) {
                        for (int i = 0; i < commonSiLength; i++) {
                            String rule = commonGameSiArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                gameTrustRules.add(rule);
                            }
                        }
                    }
                }
                if (commonGameDlArr != null) {
                    int commonDlLength = commonGameDlArr.length();
                    if (commonDlLength > 0) {
                        for (int i = 0; i < commonDlLength; i++) {
                            String rule = commonGameDlArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                gameDlRules.add(rule);
                            }
                        }
                    }
                }
                if (commonGameSniArr != null) {
                    int commonSniLength = commonGameSniArr.length();
                    if (commonSniLength > 0) {
                        for (int i = 0; i < commonSniLength; i++) {
                            String rule = commonGameSniArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                gameSniRules.add(rule);
                            }
                        }
                    }
                }

                // The vip tier is handled the same way as the common one, but its game rules go
                // into the second set of lists.
                JSONObject vipTmpObj = null;
                JSONObject vipSpecialTmpObj = null;
                JSONObject vipBvObj = null;
                if (vipJson != null) {
                    vipTmpObj = vipJson.optJSONObject("game");
                    vipSpecialTmpObj = vipJson.optJSONObject("special");
                    vipBvObj = vipJson.optJSONObject("bv");
                }

                JSONArray vipGameBypassArr = null;
                JSONArray vipGameDlArr = null;
                JSONArray vipGameSiArr = null;
                JSONArray VipGameSniArr = null;
                if (vipTmpObj != null) {
                    ZsAclManager.parseAcl(vipTmpObj, commonGameVipMap);
                    vipGameBypassArr = vipTmpObj.optJSONArray("bypass_list");
                    vipGameDlArr = vipTmpObj.optJSONArray("dl_list");
                    vipGameSiArr = vipTmpObj.optJSONArray("si_list");
                    VipGameSniArr = vipTmpObj.optJSONArray("sni_list");
                }

                JSONArray commonVipGameBypassArr = null;
                JSONArray commonVipVendingDlArr = null;
                JSONArray commonVipVendingSiArr = null;
                JSONArray commonVipVendingSniArr = null;

                if (vipSpecialTmpObj != null) {
                    ZsAclManager.parseAcl(vipSpecialTmpObj, commonVipMap);
                    commonVipGameBypassArr = vipSpecialTmpObj.optJSONArray("bypass_list");
                    commonVipVendingDlArr = vipSpecialTmpObj.optJSONArray("dl_list");
                    commonVipVendingSiArr = vipSpecialTmpObj.optJSONArray("si_list");
                    commonVipVendingSniArr = vipSpecialTmpObj.optJSONArray("sni_list");
                }

                JSONArray vipProxyArr = null;
                JSONArray vipBvSiArr = null;
                JSONArray vipBvDlArr = null;
                JSONArray vipBvSniArr = null;
                if (vipBvObj != null) {
                    ZsAclManager.parseAcl(vipBvObj, vendingVipMap);
                    vipProxyArr = vipBvObj.optJSONArray("proxy_list");
                    vipBvSiArr = vipBvObj.optJSONArray("si_list");
                    vipBvDlArr = vipBvObj.optJSONArray("dl_list");
                    vipBvSniArr = vipBvObj.optJSONArray("sni_list");
                }

                // Each vip.game array goes into its own list: bypass_list to bypasRules, dl_list
                // to dlRules, si_list to trustRules and sni_list to sniRules.
                if (vipGameBypassArr != null) {
                    int commonVipLength = vipGameBypassArr.length();
                    if (commonVipLength > 0) {
                        for (int i = 0; i < commonVipLength; i++) {
                            String rule = vipGameBypassArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                bypasRules.add(rule);
                            }
                        }
                    }
                }
                if (vipGameDlArr != null) {
                    int commonVipLength = vipGameDlArr.length();
                    if (commonVipLength > 0) {
                        for (int i = 0; i < commonVipLength; i++) {
                            String rule = vipGameDlArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                dlRules.add(rule);
                            }
                        }
                    }
                }

                if (vipGameSiArr != null) {
                    int commonVipLength = vipGameSiArr.length();
                    if (commonVipLength > 0) {
                        for (int i = 0; i < commonVipLength; i++) {
                            String rule = vipGameSiArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                trustRules.add(rule);
                            }
                        }
                    }
                }

                if (VipGameSniArr != null) {
                    int commonVipLength = VipGameSniArr.length();
                    if (commonVipLength > 0) {
                        for (int i = 0; i < commonVipLength; i++) {
                            String rule = VipGameSniArr.optString(i);
                            if (!TextUtils.isEmpty(rule)) {
                                sniRules.add(rule);
                            }
                        }
                    }
                }

                // ACLs are generated here only for the bv and special maps. The game maps are not
                // generated yet; they serve as the base that each package's ACL is built on.
                ZsAclManager.generateAcl(context, "browser_vending", vendingMap);
                ZsAclManager.generateVipAcl(context, "browser_vending", vendingVipMap);

                ZsAclManager.generateAcl(context, "vending", commonMap);
                ZsAclManager.generateVipAcl(context, "vending", commonVipMap);

                // Arrays are passed in the order proxy, dl, si, sni, which differs from the order
                // they were read. Any of them may be null when its section was absent.
                GameSourceConfig.get().refreshCommonAcl(context, commonBvTrustArr, commonBvDlArr, commonBvSiArr, commonBvSniArr);
                GameSourceConfig.get().refreshVipAcl(context, vipProxyArr, vipBvDlArr, vipBvSiArr, vipBvSniArr);

                // The special-section arrays are passed as bypass, dl, si, sni, with the context
                // last.
                VendingSourceConfig.get().refreshList(commonVendingBypassArr, commonVendingDlArr, commonVendingSiArr, commonVendingSniArr, context);
                VendingSourceConfig.get().refreshVipList(commonVipGameBypassArr, commonVipVendingDlArr, commonVipVendingSiArr, commonVipVendingSniArr, context);
            } catch (Exception e) {
                LogUtil2.i(TAG, "GameAttrsHandler/storeAttrs() parse acl exception");
                e.printStackTrace();
            }
        }
        // Snapshots of the global game maps. Each package with its own ACL starts from a fresh
        // copy of these, so one package's rules never leak into the next.
        LinkedHashMap<String, HashSet<String>> globalGameMap = copyAclMap(commonGameMap);
        LinkedHashMap<String, HashSet<String>> globalGameVipMap = copyAclMap(commonGameVipMap);
        List<GaltenorAppInfo> finalAppInfos = new ArrayList<>();
        if ((appInfoList == null || appInfoList.isEmpty()) && requestBean.getPackageInfos() != null) {
            for (GameAttrsRequest.PackageInfo packageInfo : requestBean.getPackageInfos()) {
                GaltenorAppInfo info = new GaltenorAppInfo();
                info.setAppPackageName(packageInfo.getPkgName());
                info.setVersionCode(packageInfo.getVc());
                finalAppInfos.add(info);
            }
        }
        // Packages are processed in response order, and null entries are skipped.
        for (GameAttrsResponse.PkgsBean pkgBean : response.getPkgs()) {
            if (pkgBean == null) {
                continue;
            }
            AppExtraBean appExtraInfo = Utils.getAppExtraInfo(context, pkgBean.getPkg(), 0);
            // A package whose stored extra already has an install path is skipped when the caller
            // supplied no app info: it is neither updated nor returned.
            if (!TextUtils.isEmpty(appExtraInfo.getInstallPath()) && CollectionUtil.isEmpty(appInfoList)) {
                LogUtil2.d(TAG, "GameAttrsHandler/storeAttrs() ignore native app attribute update because the app already installed within OP pkg = " + pkgBean.getPkg() + ",pkgBean = " + pkgBean);
                continue;
            }
            // Server values overwrite the stored extra field by field. The few that are derived
            // rather than copied are resources, gms, the ACL, permissions and depend64.
            appExtraInfo.setApkname(pkgBean.getApkname());
            appExtraInfo.setStartPosTitle(pkgBean.getStartPosTitle());
            appExtraInfo.setStartPosContent(pkgBean.getStartPosContent());
            // Resources are stored as Gson JSON text. A missing or empty collection stores an
            // empty string and clears any earlier value.
            if (pkgBean.getResources() != null && pkgBean.getResources().size() > 0) {
                appExtraInfo.setResources(new Gson().toJson(pkgBean.getResources()));
            } else {
                appExtraInfo.setResources("");
            }
            appExtraInfo.setIncompatibleList(pkgBean.getIncompatible());
            appExtraInfo.setVirtualOrder(pkgBean.getVirtualOrder());
            // The stored gms value is passed as the fallback to strToInt, so it is used when the
            // server string does not parse.
            appExtraInfo.setGms(JsonUtil.strToInt(pkgBean.getGms(), appExtraInfo.getGms()));
            appExtraInfo.setArea(pkgBean.getArea());
            appExtraInfo.setGacc(pkgBean.getGacc());
            appExtraInfo.setExtra(pkgBean.getExtra());
            appExtraInfo.setTextFeature(pkgBean.getStartup_content());
            appExtraInfo.setProxyArea(pkgBean.getProxy_area());
            appExtraInfo.setAccelerate(pkgBean.getAccelerate());
            appExtraInfo.setIs_zlock(pkgBean.getIs_zlock());
            appExtraInfo.setDArea(pkgBean.getDArea());
            appExtraInfo.setServerControlInstallPosition(pkgBean.getServerControlInstallPosition());
            appExtraInfo.setVmAndroidId(pkgBean.getVmAndroidId());
            appExtraInfo.setBlackListIp(pkgBean.getBlackListIp());
            appExtraInfo.setXArea(pkgBean.getX_area());
            appExtraInfo.setLocale(pkgBean.getLocale());
            appExtraInfo.setImsi(pkgBean.getImsi());
            appExtraInfo.setGameService(pkgBean.getGameService());
            appExtraInfo.setSupportChangeLanguage(pkgBean.getSupportChangeLanguage());
            appExtraInfo.setChangeLanguageNotice(pkgBean.getChangeLanguageNotice());
            appExtraInfo.setSupportScreenTrans(pkgBean.getSupportScreenTrans());
            appExtraInfo.setScreenTransFrom(pkgBean.getScreenTransFrom());
            appExtraInfo.setUseOpResource(pkgBean.getUseOpResource());
            appExtraInfo.setNetworkCfg(pkgBean.getNetworkCfg());
            appExtraInfo.setIsolatedPkgs(pkgBean.getIsolatedPkgsList());
            appExtraInfo.setSsParams(pkgBean.getSsParams());
            appExtraInfo.setDualChannel(pkgBean.dualChannel);
            appExtraInfo.setAccDetectSwitch(pkgBean.accDetectSwitch);
            appExtraInfo.setPiracyController(pkgBean.getPiracyController());
            appExtraInfo.setTagFlag(pkgBean.getTagFlag());
            appExtraInfo.setIs_guide_otherpkg(pkgBean.getIs_guide_otherpkg());
            appExtraInfo.setSandboxType(pkgBean.getSandboxType());
            appExtraInfo.setFitMinVc(pkgBean.getFitMinVc());
            appExtraInfo.setIsCheckCrash(pkgBean.getIsCheckCrash());
            appExtraInfo.setInstallFlag(pkgBean.getInstallFlag());
            appExtraInfo.setUdpBypassMode(pkgBean.getUdpBypassMode());
            appExtraInfo.setRunType(pkgBean.getRunType());

            JsonUtil.parserGameTypeList(context, pkgBean, requestBean);

            // Without a package ACL, no per-package ACL is generated and the acl field keeps its
            // stored value.
            String aclPkg = pkgBean.getAclGame();
            if (aclPkg != null) {
                LogUtil2.i(TAG, "GameAttrsHandler/storeAttrs() gameAcl pkg = " + pkgBean.getPkg() + ", gameAcl = " + aclPkg);
                // The raw text is stored before parsing, so it is kept even if parsing below
                // fails.
                appExtraInfo.setAcl(aclPkg);
                try {
                    // Reset from the snapshots for each package. For example, if the global map is
                    // {k:{a}} and package A adds b, package B still starts from {k:{a}}, not
                    // {k:{a,b}}.
                    commonGameMap = copyAclMap(globalGameMap);
                    commonGameVipMap = copyAclMap(globalGameVipMap);
                    JSONObject tempAcl = new JSONObject(aclPkg);
                    JSONObject commonJson = tempAcl.optJSONObject("common");
                    JSONObject vipJson = tempAcl.optJSONObject("vip");

                    JSONObject commonTmpObj = null;
                    if (commonJson != null) {
                        commonTmpObj = commonJson.optJSONObject("game");
                    }

                    JSONArray commonBypassArr = null;
                    JSONArray commonSiArr = null;
                    JSONArray commonDlArr = null;
                    JSONArray commonSniArr = null;

                    // Parsed into a fresh copy of the global game entries, so the generated
                    // per-package ACL includes both.
                    if (commonTmpObj != null) {
                        ZsAclManager.parseAcl(commonTmpObj, commonGameMap);
                        commonBypassArr = commonTmpObj.optJSONArray("bypass_list");
                        commonSiArr = commonTmpObj.optJSONArray("si_list");
                        commonDlArr = commonTmpObj.optJSONArray("dl_list");
                        commonSniArr = commonTmpObj.optJSONArray("sni_list");
                    }

                    JSONObject vipTmpObj = null;
                    if (vipJson != null) {
                        vipTmpObj = vipJson.optJSONObject("game");
                    }

                    JSONArray vipBypassArr = null;
                    JSONArray vipDlArr = null;
                    JSONArray vipSiArr = null;
                    JSONArray vipSniArr = null;

                    if (vipTmpObj != null) {
                        ZsAclManager.parseAcl(vipTmpObj, commonGameVipMap);
                        vipBypassArr = vipTmpObj.optJSONArray("bypass_list");
                        vipSiArr = vipTmpObj.optJSONArray("si_list");
                        vipDlArr = vipTmpObj.optJSONArray("dl_list");
                        vipSniArr = vipTmpObj.optJSONArray("sni_list");
                    }

                    // A missing array is replaced with an empty one so the global rules and proxy
                    // IPs can still be appended. No null array reaches the refresh calls.
                    if (commonBypassArr == null) {
                        commonBypassArr = new JSONArray();
                    }
                    if (commonSiArr == null) {
                        commonSiArr = new JSONArray();
                    }
                    if (commonDlArr == null) {
                        commonDlArr = new JSONArray();
                    }
                    if (commonSniArr == null) {
                        commonSniArr = new JSONArray();
                    }
                    if (vipBypassArr == null) {
                        vipBypassArr = new JSONArray();
                    }
                    if (vipSiArr == null) {
                        vipSiArr = new JSONArray();
                    }
                    if (vipDlArr == null) {
                        vipDlArr = new JSONArray();
                    }
                    if (vipSniArr == null) {
                        vipSniArr = new JSONArray();
                    }
                    // Global rules go after the package's own rules and are not de-duplicated. For
                    // example, a package bypass_list ["x"] with global ["y", "x"] becomes ["x",
                    // "y", "x"].
                    for (String bypassRule : gameBypasRules) {
                        commonBypassArr.put(bypassRule);
                    }

                    for (String siRule : gameTrustRules) {
                        commonSiArr.put(siRule);
                    }

                    for (String dl : gameDlRules) {
                        commonDlArr.put(dl);
                    }

                    for (String sni : gameSniRules) {
                        commonSniArr.put(sni);
                    }


                    // The vip.game rules are appended to the vip arrays in the same way.
                    for (String bypassRule : bypasRules) {
                        vipBypassArr.put(bypassRule);
                    }

                    for (String siRule : trustRules) {
                        vipSiArr.put(siRule);
                    }

                    for (String dl : dlRules) {
                        vipDlArr.put(dl);
                    }

                    for (String sni : sniRules) {
                        vipSniArr.put(sni);
                    }
                    //append
                    HashSet<String> proxyIps = ProxyIpManager.getInstance().getProxyIps(context);
                    // Each current proxy IP is added to both tiers' bypass arrays and, under the
                    // "[:di]" key, to both per-package maps. With no proxy IPs, the maps and
                    // arrays are left as built.
                    if (!proxyIps.isEmpty()) {
                        for (String proxyIp : proxyIps) {
                            commonBypassArr.put(proxyIp);
                            vipBypassArr.put(proxyIp);
                        }
                        // update acl
                        ZsAclManager.append("[:di]", proxyIps, commonGameMap);
                        ZsAclManager.append("[:di]", proxyIps, commonGameVipMap);
                    }

                    // The per-package ACLs are named by package name, so a later response for the
                    // same package regenerates them from a fresh snapshot.
                    ZsAclManager.generateAcl(context, pkgBean.getPkg(), commonGameMap);
                    ZsAclManager.generateVipAcl(context, pkgBean.getPkg(), commonGameVipMap);

                    // The merged arrays are passed as bypass, dl, si, sni under the package name,
                    // once for the common tier and once for the vip tier.
                    GameSourceConfig.get().refreshList(context, pkgBean.getPkg(), commonBypassArr, commonDlArr, commonSiArr, commonSniArr);
                    GameSourceConfig.get().refreshVipList(context, pkgBean.getPkg(), vipBypassArr, vipDlArr, vipSiArr, vipSniArr);
                } catch (Exception e) {
                    LogUtil2.i(TAG, "GameAttrsHandler/storeAttrs() parse aclPkg exception");
                    e.printStackTrace();
                }
            }
            // Permissions and the CPU flag are filled last, then the extra is both returned and
            // persisted, so a caller holding the list sees exactly what was written.
            fillPermission(appExtraInfo, pkgBean.getPermissions());
            fillCpu(context, appInfoList, pkgBean, appExtraInfo);
            updateList.add(appExtraInfo);
            Utils.updateAppExtraInfo(context, appExtraInfo);
        }
        return updateList;
    }

    /**
     * Copies one level deep, keeping key order. Each set is duplicated so that adding rules to the
     * copy leaves the source untouched, and null sets stay null.
     */
    private static LinkedHashMap<String, HashSet<String>> copyAclMap(LinkedHashMap<String, HashSet<String>> source) {
        LinkedHashMap<String, HashSet<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, HashSet<String>> entry : source.entrySet()) {
            copy.put(entry.getKey(), entry.getValue() == null ? null : new HashSet<>(entry.getValue()));
        }
        return copy;
    }

    /**
     * Splits the packages into those with a stored extra, which go to handleGameAttrs, and those
     * without, which go to handleGameAttrsTemp by name. Both calls are made even when one of the
     * lists is empty.
     */
    private void actionNoResponse(List<GaltenorAppInfo> appInfoList) {
        // An empty or null list does nothing at all, including no helper calls.
        if (!CollectionUtil.isEmpty(appInfoList)) {
            List<AppExtraBean> dbBeans = new ArrayList<>();
            List<String> dbPkgs = new ArrayList<>();
            for (GaltenorAppInfo appInfo : appInfoList) {
                AppExtraBean dbAppExtra = AppRepository.getInstance(getContext())
                        .getAppExtra(appInfo.getAppPackageName());
                if (dbAppExtra == null) {
                    LogUtil2.i(TAG, "GameAttrsHandler/actionNoResponse() no has db  pkg" + appInfo.getAppPackageName());
                    dbPkgs.add(appInfo.getAppPackageName());
                } else {
                    LogUtil2.i(TAG, "GameAttrsHandler/actionNoResponse() db has pkg" + appInfo.getAppPackageName());
                    dbBeans.add(dbAppExtra);
                }
            }

            GameAttributesHelper.getInstance().handleGameAttrs(dbBeans, getContext()
                    .getApplicationContext());
            GameAttributesHelper.getInstance().handleGameAttrsTemp(dbPkgs);

        }
    }

    /**
     * depend64 is set only when RequestBean.isNeedCheckCpu approves the package. Otherwise the
     * stored value is kept.
     */
    private void fillCpu(Context context, List<GaltenorAppInfo> appInfoList,
                         GameAttrsResponse.PkgsBean pkgBean, AppExtraBean appExtraInfo) {
        if (RequestBean.isNeedCheckCpu(context, pkgBean.getPkg(), appInfoList)) {
            // A missing or unparseable value is passed through with 0 as the fallback argument.
            appExtraInfo.setDepend64(JsonUtil.strToInt(pkgBean.getDelyCpu(), 0));
        }
    }

    /**
     * Parses the server permission text as a JSON array and re-serialises it through the
     * permission list. The result is stored as JSON text, or as an empty string when serialisation
     * returns null.
     */
    private void fillPermission(AppExtraBean appExtraInfo, String permissions) {
        try {
            JSONArray permissionArray = new JSONArray(permissions);
            List<PermissionBean> permissionList = RequestBean.getPermissionList(permissionArray);
            JSONArray jsonArray = AppStartAppAreaDataBaseDBUtil.permissionsToJsonArry(permissionList);
            appExtraInfo.setPermissions(jsonArray == null ? "" : jsonArray.toString());
        } catch (Exception e) {
            Log.e(TAG, "fillPermission : ex = [ " + e + "]");
        }
    }
}
