/*
 * Turns JSON text from server and local configuration into app beans and lists: cities, proxy
 * routes, login and download areas, game types, permissions and feature texts. Most parsers catch
 * their own exceptions and return an empty list, null, a partly filled result or a default bean,
 * so callers rarely see a throw. Two chains share work: getGameProxyArea feeds each area block
 * through parseAreaConfigList or parseLoginAreaConfigList, and the latter builds nodes with
 * parseLoginNodeConfig. parserRegisterProxyBean uses parserRegisterConfigBean, which calls
 * parserExtBean for each route. Some get/put or str/get pairs round-trip values through SpUtils or
 * Gson and must agree on one stored layout.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs.util.permission.PermissionBean;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LastSaveProxyInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.TextFeature;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state beyond its log tag; stored state lives in
 * SpUtils files and the app database.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Returns defultValue when str is null or empty, or when parseInt fails; only the failure is
     * logged. Example: "12" gives 12, "abc" or "3.5" gives the default with an error log, "" gives
     * the default silently.
     */
    public static int strToInt(String str, int defultValue) {
        int result = defultValue;
        try {
            if (!TextUtils.isEmpty(str)) {
                result = Integer.parseInt(str);
            }
        } catch (Exception ex) {
            Log.e(TAG, "optInt: ex = [ " + ex + "]");
        }
        return result;
    }

    /**
     * Same rules as strToInt but parses a long, so values past the int range such as "9999999999"
     * come back intact; the default is an int widened to long.
     */
    public static long strToLong(String str, int defultValue) {
        long result = defultValue;
        try {
            if (!TextUtils.isEmpty(str)) {
                result = Long.parseLong(str);
            }
        } catch (Exception ex) {
            Log.e(TAG, "strToLong: ex = [ " + ex + "]");
        }
        return result;
    }

    /**
     * Shortcut for parserAppsList with the "topAppslist" key.
     */
    public static List<String> parserTopAppsList(String jsonStr) {
        return parserAppsList(jsonStr, "topAppslist");
    }

    /**
     * Expects {key:[{"name":...},...]} and collects the non-empty names in array order. A missing
     * key, a non-object element or an element without "name" throws inside the loop; the throw
     * ends parsing and the names gathered so far are returned.
     */
    public static List<String> parserAppsList(String jsonStr, String key) {
        List<String> mTopAppsList = new ArrayList<String>();

        try {
            JSONObject jsonTop = new JSONObject(jsonStr);
            JSONArray jsonA = jsonTop.getJSONArray(key);
            int jsonALen = jsonA.length();

            for (int i = 0; i < jsonALen; i++) {
                JSONObject object = jsonA.getJSONObject(i);
                String packageName = object.getString("name");
                if (!TextUtils.isEmpty(packageName)) {
                    mTopAppsList.add(packageName);
                }
            }
        } catch (JSONException e) {
            // Any other Throwable is swallowed too, so the partial list is returned in every
            // failure case.
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略，返回已解析的部分
        }

        return mTopAppsList;
    }

    /**
     * Reads the "recommend" array and URL-decodes each "name" as UTF-8, so "a%20b" and "a+b" both
     * become "a b". A failure on any element stops the loop and keeps the names decoded before it.
     */
    public static List<String> parserRecommend(String cityJsonStr) {
        List<String> cityList = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(cityJsonStr);
            JSONArray jsonA = json.getJSONArray("recommend");
            int jsonALen = jsonA.length();
            for (int i = 0; i < jsonALen; i++) {
                JSONObject jsonObject = (JSONObject) jsonA.get(i);
                //名称
                String name = URLDecoder.decode(jsonObject.getString("name"), "UTF-8");
                cityList.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * Reads the "regin" array into CityBeans with only id and name set; both keys are required.
     * Null or empty input gives an empty list, and a bad element returns the cities parsed before
     * it.
     */
    public static List<CityBean> parserCity(String cityJsonStr) {
        List<CityBean> cityList = new ArrayList<CityBean>();

        try {
            if (!TextUtils.isEmpty(cityJsonStr)) {
                JSONArray jsonA = new JSONObject(cityJsonStr).getJSONArray("regin");
                int len = jsonA.length();
                for (int i = 0; i < len; i++) {
                    CityBean city = new CityBean();
                    JSONObject cityJson = jsonA.getJSONObject(i);
                    String cityId = cityJson.getString("id");
                    String cityName = cityJson.getString("name");
                    city.setId(cityId);
                    city.setName(cityName);
                    cityList.add(city);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常忽略，返回已解析的部分
        }
        return cityList;
    }

    /**
     * With divide false this is the one-argument overload. Otherwise each city gets more fields,
     * all optional and 0 or "" when missing. Only JSONException is caught here, so other runtime
     * exceptions reach the caller.
     */
    public static List<CityBean> parserCity(String cityJsonStr, boolean divide) {
        if (!divide) {
            return parserCity(cityJsonStr);
        }
        LogUtil.d(TAG, "city json:" + cityJsonStr);
        List<CityBean> cityList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(cityJsonStr)) {
                JSONObject jsonObject = new JSONObject(cityJsonStr);
                JSONArray jsonA = jsonObject.getJSONArray("regin");
                int len = jsonA.length();
                for (int i = 0; i < len; i++) {
                    CityBean city = new CityBean();
                    JSONObject cityJson = jsonA.getJSONObject(i);
                    String cityId = cityJson.getString("id");
                    String cityName = cityJson.getString("name");
                    int sort = cityJson.optInt("sort");
                    int type = cityJson.optInt("type");
                    String name_mark = cityJson.optString("name_mark", "");
                    // The id carries the type as a suffix, so id "12" with type 3 becomes "12_3",
                    // and a city without "type" becomes "12_0". Two entries with the same id but
                    // different types therefore stay distinct.
                    city.setId(cityId + "_" + type);
                    // The name is trimmed here, while the one-argument overload keeps the name as
                    // given.
                    city.setName(cityName.trim());
                    city.setType(cityJson.optInt("type"));
                    city.setHide(cityJson.optInt("is_hide"));
                    city.setSort(sort);
                    city.setGroup(cityJson.optInt("group"));
                    city.setShowTypePosition(cityJson.optInt("showTypePosition"));
                    city.itemType = 2;
                    city.setName_mark(name_mark);
                    cityList.add(city);
                }
                LogUtil.d(TAG, "cityBeanList:" + cityList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "ex:" + e.getMessage());
        }
        return cityList;
    }

    /**
     * 获取gamedata字段中游戏的游戏类型
     */
    public static void getGameType(Map<String, GameType> map, JSONObject libObj, String pkg) {
        String libName = null;
        // Only a "gamedata" object adds an entry. The map key is pkg, not anything read from JSON,
        // and an existing entry for pkg is replaced. A missing "attr" or "gametype" is stored as
        // 0.
        JSONObject object = libObj.optJSONObject("gamedata");
        if (object != null) {
            libName = pkg;
            GameType gameType = new GameType(libName);
            gameType.setExt(object.optInt("attr"));
            gameType.setMain(object.optInt("gametype"));
            map.put(libName, gameType);
        }
    }

    /**
     * 在后台线程应用游戏类型，并更新应用的快捷方式类型
     */
    public static void putGameType(Map<String, GameType> mapGameType, Map<String, String> pkgList, Context context) {
        // The work runs later on an IO pool thread, so this method returns before anything is
        // applied. Both maps are read on that thread, and changes made to them after the call can
        // change what gets written.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {

                // Copies main, ext and ext2 of each entry into the instance GameTypeHelper.with
                // returns for that package; other GameType fields are not carried over. The set is
                // applied and then handleMainType and handleExtType run in that order.
                final Set<GameType> data = new HashSet<>();
                for (Map.Entry<String, GameType> entry : mapGameType.entrySet()) {
                    GameType dst = GameTypeHelper.with(entry.getKey());
                    dst.setMain(entry.getValue().getMain());
                    dst.setExt(entry.getValue().getExt());
                    dst.setExt2(entry.getValue().getExt2());
                    data.add(dst);
                }
                GameTypeHelper.getInstance().applyGameTypes(context, data)
                        .handleMainType(context)
                        .handleExtType(context);

                // Only the values of pkgList are used, as package names; its keys are ignored and
                // null values are skipped. Duplicate package values collapse into one addList
                // entry.
                Iterator<Map.Entry<String, String>> iterator = pkgList.entrySet().iterator();
                Map<String, Integer> addList = new HashMap<String, Integer>();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String pkg = entry.getValue();
                    LogUtil.d(TAG, "checkGameTypeNative add list pkg:" + pkg);
                    if (pkg == null) continue;
                    // Builds a bit mask for shortcut_type: main 7 sets 1, ext bit 0x80 sets 2, ext
                    // bit 0x2000 sets 4 and ext bit 0x40000 sets 8. Example: main 7 with ext
                    // 0x2080 gives 1|4|2 = 7. A package with no entry in mapGameType gets 0.
                    int type = 0;
                    if (mapGameType.containsKey(pkg)) {
                        GameType gameType = mapGameType.get(pkg);
                        if (gameType != null && gameType.getMain() != null && gameType.getMain() == 7) {
                            type = 1;
                            LogUtil.d(TAG, "0 putGameType pkg:" + pkg + " type:" + type);
                        }
                        if (gameType != null && gameType.getExt() != null) {
                            if ((gameType.getExt() & 0x80) == 0x80) {
                                type = type | 2;
                                LogUtil.d(TAG, "1 putGameType pkg:" + pkg + " type:" + type);
                            }
                            if ((gameType.getExt() & 0x2000) == 0x2000) {
                                type = type | 4;
                                LogUtil.d(TAG, "2 putGameType pkg:" + pkg + " type:" + type);
                            }
                            if ((gameType.getExt() & 0x40000) == 0x40000) {
                                type = type | 8;
                                LogUtil.d(TAG, "3 putGameType pkg:" + pkg + " type:" + type);
                            }
                        }
                    }
                    addList.put(pkg, type);
                    LogUtil.d(TAG, "2 putGameType pkg:" + pkg + " type:" + type);
                }
                // Each package is read and written in its own database transaction; a package with
                // no stored app row is left alone.
                for (Map.Entry<String, Integer> e : addList.entrySet()) {
                    String pkg = e.getKey();
                    final int type = e.getValue();
                    AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
                        @Override
                        public void run() {
                            GaltenorAppInfo info = AppRepository.getInstance(context).getApp(pkg);
                            if (info != null) {
                                info.shortcut_type = type;
                                AppRepository.getInstance(context).updateApp(info);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns an empty list for a null object or when "status" is not 1. Each "iptarget" element
     * becomes one ReginBean, and the route's "up" value goes into pwd. "outUp" is read from the
     * top-level object, so every bean gets the same value.
     */
    private static List<ReginBean> parserRegisterConfigBean(JSONObject reginBeanConfig) {
        List<ReginBean> reginBeanList = new ArrayList<ReginBean>();
        if (reginBeanConfig == null) {
            return reginBeanList;
        }

        int status = reginBeanConfig.optInt("status");
        if (status != 1) {
            return reginBeanList;
        }
        try {
            JSONArray tArray = reginBeanConfig.optJSONArray("iptarget");
            if (tArray != null && tArray.length() > 0) {
                int len = tArray.length();
                for (int i = 0; i < len; i++) {
                    ReginBean reginBean = new ReginBean();
                    // A non-object element or a missing "route" gives a null here, and the
                    // NullPointerException is caught below; that ends the loop and keeps the beans
                    // already built.
                    JSONObject targetObj = tArray.optJSONObject(i);
                    reginBean.pri = targetObj.optInt("pri");
                    reginBean.aTry = targetObj.optInt("try");
                    JSONObject tObj = targetObj.optJSONObject("route");
                    reginBean.ip = tObj.optString("ip");
                    reginBean.key = tObj.optString("key");
                    reginBean.port = tObj.optString("port");
                    reginBean.pwd = tObj.optString("up");
                    reginBean.outUp = reginBeanConfig.optString("outUp");
                    String ext = tObj.optString("ext");
                    // Fills the ext fields from the route's encrypted "ext" string when one is
                    // present.
                    parserExtBean(ext, reginBean);
                    reginBeanList.add(reginBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reginBeanList;
    }

    /**
     * An empty ext leaves the bean's ext fields untouched. Otherwise the text is decrypted with
     * PayUtil and the short keys i, p, u, s and t fill address, port, user, password and type.
     */
    private static void parserExtBean(String ext, ReginBean reginBean) {
        if (TextUtils.isEmpty(ext)) {
            return;
        }

        try {
            String result = PayUtil.decrypt(ext, "YOUR_EXT_DECRYPT_KEY", "utf-8");
            JSONObject jsonObject = new JSONObject(result);
            reginBean.extIp = jsonObject.optString("i");
            reginBean.extPort = jsonObject.optInt("p");
            reginBean.extUsr = jsonObject.optString("u");
            reginBean.extPwd = jsonObject.optString("s");
            reginBean.extType = jsonObject.optInt("t");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析登录区域配置
    public static LoginAreaBean getDArea(String dAreaStr) {
        // Null or empty input and any Gson parse failure both give null. strDArea writes the same
        // layout back, so the two round-trip.
        LoginAreaBean area = null;
        if (!TextUtils.isEmpty(dAreaStr)) {
            try {
                Gson gson = new Gson();
                area = gson.fromJson(dAreaStr, new com.google.gson.reflect.TypeToken<LoginAreaBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return area;
    }

    //解析下载区域配置
    public static DownloadAreaBean getDownloadArea(String dAreaStr) {
        // Same rules as getDArea for the download area bean; strDownloadArea is its inverse.
        DownloadAreaBean area = null;
        if (!TextUtils.isEmpty(dAreaStr)) {
            try {
                Gson gson = new Gson();
                area = gson.fromJson(dAreaStr, new com.google.gson.reflect.TypeToken<DownloadAreaBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return area;
    }

    /**
     * @param json 代理区域配置Json
     * @return 解析出的游戏区域配置
     */
    public static AppAreaBean getGameProxyArea(String json) {
        // Never returns null. Empty input gives a bean with its default field values, and invalid
        // JSON leaves pkg, areas_all, limitFree and check at their defaults.
        AppAreaBean bean = new AppAreaBean();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Non-empty strings from "all_area" are collected; the list is only stored on the
                // bean after the other blocks have run.
                JSONArray jsonArray_all = jsonObject.optJSONArray("all_area");

                List<String> allArea = new ArrayList<String>();
                if (jsonArray_all != null && jsonArray_all.length() > 0) {
                    LogUtil.d(TAG, "getStartAppArea jsonArray_all:" + jsonArray_all.toString());
                    for (int i = 0; i < jsonArray_all.length(); i++) {
                        String area = jsonArray_all.optString(i);
                        if (!TextUtil.isEmpty(area)) {
                            allArea.add(area);
                        }
                    }
                }

                // This block has its own try. A missing "area" object throws a
                // NullPointerException here, vipConfig and commonConfig keep their defaults, and
                // parsing goes on with "areaMap". A missing vip or common object only gives empty
                // lists.
                try {
                    JSONObject areaObject = jsonObject.optJSONObject("area");
                    JSONObject vipObj = areaObject.optJSONObject("vip");
                    JSONObject commenObj = areaObject.optJSONObject("common");
                    bean.vipConfig = new AppAreaBean.AreaConfig();
                    bean.vipConfig.s1 = parseAreaConfigList(vipObj, "s1");
                    bean.vipConfig.s2 = parseAreaConfigList(vipObj, "s2");

                    bean.commonConfig = new AppAreaBean.AreaConfig();
                    bean.commonConfig.s1 = parseAreaConfigList(commenObj, "s1");
                    bean.commonConfig.s2 = parseAreaConfigList(commenObj, "s2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same pattern for "areaMap", where each s1 and s2 element is parsed as a login
                // node; a missing "areaMap" leaves both login configs at their defaults.
                try {
                    JSONObject areaObject = jsonObject.optJSONObject("areaMap");
                    JSONObject vipObj = areaObject.optJSONObject("vip");
                    JSONObject commenObj = areaObject.optJSONObject("common");
                    bean.vipConfigLogin = new AppAreaBean.LoginAreaConfig();
                    bean.vipConfigLogin.s1 = parseLoginAreaConfigList(vipObj, "s1");
                    bean.vipConfigLogin.s2 = parseLoginAreaConfigList(vipObj, "s2");

                    bean.commonConfigLogin = new AppAreaBean.LoginAreaConfig();
                    bean.commonConfigLogin.s1 = parseLoginAreaConfigList(commenObj, "s1");
                    bean.commonConfigLogin.s2 = parseLoginAreaConfigList(commenObj, "s2");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These optional fields fall back to "" or 0 when missing.
                String pkgName = jsonObject.optString("pkgname");
                int limitFree = jsonObject.optInt("limit_free");
                int check = jsonObject.optInt("check_res");

                bean.pkg = pkgName;
                bean.areas_all = allArea;
                bean.limitFree = limitFree;
                bean.check = check;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "getProxyArea/ex:" + e);
            }
        }
        return bean;
    }

    /**
     * 解析游戏内置安装不能内置安装游戏的内置安装配置
     *
     * @param json 配置
     */
    public static void parserGameTypeUnableAndNativeInstallNative(String json, List<String> installing,
                                                                  Context context,
                                                                  Map<String, String> pkgSignMap) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // "game" maps package names to per-package objects; without it nothing is stored.
                JSONObject gameTypeObject = jsonObject.optJSONObject("game");
                if (gameTypeObject != null) {
                    SpUtils spUtils = SpUtils.getInstance(context, "sp_native_unable_and_native_install_app_gametype");
                    // A package is written only if it has an entry in "game" and a non-empty
                    // signature in pkgSignMap. The stored value is that package's object with
                    // "sign_native" added, keyed by package name. Packages that do not qualify
                    // keep whatever was stored before.
                    for (String pkg : installing) {
                        JSONObject libNameObject = gameTypeObject.optJSONObject(pkg);
                        if (libNameObject != null) {
                            LogUtil.d(TAG, " parserGameTypeUnableAndNativeInstallNative pkg:" + pkg +
                                    " libNameObject:" + libNameObject.toString());
                            //签名
                            if (pkgSignMap != null && pkgSignMap.size() > 0 && pkgSignMap.containsKey(pkg)) {
                                String sign = pkgSignMap.get(pkg);
                                LogUtil.d(TAG, " parserGameTypeUnableAndNativeInstallNative sign:" + sign + " pkg:" + pkg);
                                if (!TextUtil.isEmpty(sign)) {
                                    LogUtil.d(TAG, " parserGameTypeUnableAndNativeInstallNative put sign:" + sign + " pkg:" + pkg);
                                    libNameObject.put("sign_native", sign);
                                    spUtils.putString(pkg, libNameObject.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, " parserGameTypeUnableAndNativeInstallNative error content:" + json);
            }
        }
    }

    /**
     * Null input gives an empty list. optString turns non-string elements into text, so a number 5
     * becomes "5", and empty strings are dropped.
     */
    public static List<String> parseAreaConfigList(JSONObject areaConfigJsonObject, String key) {
        List<String> parseOutList = new ArrayList<String>();
        if (areaConfigJsonObject != null) {
            try {
                JSONArray jsonArray = areaConfigJsonObject.optJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String area = jsonArray.optString(i);
                        if (!TextUtils.isEmpty(area)) {
                            parseOutList.add(area);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parseOutList;
    }

    /**
     * Each element is read as text and handed to parseLoginNodeConfig. Nodes that come back null,
     * such as those without a gameNode, are dropped and logged, so the list can be shorter than
     * the array.
     */
    public static List<AppAreaBean.LoginNodeConfig> parseLoginAreaConfigList(JSONObject areaConfigJsonObject, String key) {
        List<AppAreaBean.LoginNodeConfig> parseOutList = new ArrayList<AppAreaBean.LoginNodeConfig>();
        if (areaConfigJsonObject != null) {
            try {
                JSONArray jsonArray = areaConfigJsonObject.optJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String loginNodeConfigStr = jsonArray.optString(i);
                        AppAreaBean.LoginNodeConfig loginNodeConfig = parseLoginNodeConfig(loginNodeConfigStr);
                        if (loginNodeConfig != null) {
                            parseOutList.add(loginNodeConfig);
                        } else {
                            LogUtil.d(TAG, " parseLoginAreaConfigList null LoginNodeConfig");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parseOutList;
    }

    /**
     * Empty input gives null. "loginIp" holds a second JSON document; a nested object also works
     * because optString serializes it.
     */
    public static AppAreaBean.LoginNodeConfig parseLoginNodeConfig(String loginNodeConfigStr) {
        AppAreaBean.LoginNodeConfig loginNodeConfig = null;
        if (TextUtils.isEmpty(loginNodeConfigStr)) return loginNodeConfig;
        loginNodeConfig = new AppAreaBean.LoginNodeConfig();
        try {
            JSONObject loginNodeConfigObject = new JSONObject(loginNodeConfigStr);
            loginNodeConfig.server = loginNodeConfigObject.optString("server", "");
            loginNodeConfig.gameNode = loginNodeConfigObject.optString("gameNode", "");
            String loginIpStr = loginNodeConfigObject.optString("loginIp", "");
            // A missing or invalid "loginIp" makes this constructor throw. The exception is caught
            // below, so ipPort stays unset while server and gameNode are kept.
            JSONObject loginIpObject = new JSONObject(loginIpStr);
            loginNodeConfig.ipPort = new AppAreaBean.LoginIpPort();
            loginNodeConfig.ipPort.id = loginIpObject.optString("id", "");
            loginNodeConfig.ipPort.ip = loginIpObject.optString("ip", "");
            loginNodeConfig.ipPort.port = loginIpObject.optInt("port", 0);
            loginNodeConfig.ipPort.key = loginIpObject.optString("key", "");
            loginNodeConfig.ipPort.up = loginIpObject.optString("up", "");
            loginNodeConfig.ipPort.outUp = loginIpObject.optString("outUp", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: {"server":"s","gameNode":"g","loginIp":"{\"port\":80}"} gives a node with port
        // 80 and empty id, ip, key, up and outUp. Any result without a gameNode becomes null, even
        // when other fields parsed.
        if (TextUtils.isEmpty(loginNodeConfig.gameNode)) loginNodeConfig = null;
        return loginNodeConfig;
    }

    /**
     * @param json 游戏的部分功能介绍
     * @return 解析之后的List
     */
    public static List<TextFeature> getGameTextFeature(String json) {
        // Null for empty input and for any failure. Unlike most parsers here, an error discards
        // the whole list instead of returning a partial one. A non-object element throws at the
        // optString calls, and missing title or content becomes "".
        List<TextFeature> featuresList = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                featuresList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject featureObject = jsonArray.optJSONObject(i);
                    TextFeature feature = new TextFeature();
                    feature.title = featureObject.optString("title");
                    feature.content = featureObject.optString("content");
                    featuresList.add(feature);
                }
            } catch (Exception e) {
                featuresList = null;
                LogUtil.e(TAG, "ex:" + e);
            }
        }
        return featuresList;
    }

    /**
     * Non-object elements are skipped. Missing strings become "" and missing booleans false. Input
     * that is not a JSON array gives an empty list.
     */
    public static List<PermissionBean> getGamePermissions(String str) {
        List<PermissionBean> permissionList = new ArrayList<>();
        if (!TextUtil.isEmpty(str)) {
            LogUtil.d(TAG, "getPermissions/permissions:" + str);
            try {
                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray.length() > 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(index);
                        if (jsonObject != null) {
                            PermissionBean permissionBean = new PermissionBean();
                            String permissionKey = jsonObject.optString("permission_key");
                            String permissionName = jsonObject.optString("permission_name");
                            String permissionContent = jsonObject.optString("permission_content");

                            boolean permissionGrant = jsonObject.optBoolean("permission_grant");
                            boolean permissionRationale = jsonObject.optBoolean("permission_rationale");
                            boolean permissionForce = jsonObject.optBoolean("permission_force");
                            permissionBean.key = permissionKey;
                            permissionBean.name = permissionName;
                            permissionBean.content = permissionContent;
                            permissionBean.grant = permissionGrant;
                            permissionBean.rationale = permissionRationale;
                            permissionBean.force = permissionForce;
                            permissionList.add(permissionBean);
                        }
                    }
                } else {
                    LogUtil.d(TAG, "getPermissions/jsonArray is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return permissionList;
    }

    /**
     * 解析单个游戏的类型
     */
    public static GameType parserGameTypeList(Context context, GameAttrsResponse.PkgsBean pkgBean, GameAttrsRequest request) {
        LogUtil.i(TAG, "parserGameTypeList() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, pkgBean = 【" + pkgBean + "】, request = 【" + request + "】");
        // The GameType is keyed by the package name. A null pkgBean returns a bean with a null
        // package and no other fields set.
        GameType data = new GameType(pkgBean == null ? null : pkgBean.getPkg());
        if (pkgBean == null) {
            return data;
        }
        int origin;
        int main;
        // Numeric strings that are missing or unparsable become 0 through strToInt or strToLong.
        data.setExt(strToInt(pkgBean.getAttr(), 0));
        data.setExt2(strToLong(pkgBean.getAttr2(), 0));
        // Only negative parsed values are skipped for the four vm fields, since an unparsable
        // string already turns into 0, which is applied.
        if (strToLong(pkgBean.getVmType(), 0) >= 0) {
            data.setTransmitvm(strToLong(pkgBean.getVmType(), 0));
        }
        if (strToLong(pkgBean.getVmFlagCanCheck(), 0) >= 0) {
            data.setVmFlagCanCheck(strToLong(pkgBean.getVmFlagCanCheck(), 0));
        }
        if (strToLong(pkgBean.getVmType2(), 0) >= 0) {
            data.setTransmitvm2(strToLong(pkgBean.getVmType2(), 0));
        }
        if (strToLong(pkgBean.getVmFlagCanCheck2(), 0) >= 0) {
            data.setVmFlagCanCheck2(strToLong(pkgBean.getVmFlagCanCheck2(), 0));
        }

        JSONObject outsideChainsgame;
        try {
            // An empty or invalid recheck string is passed on as null.
            outsideChainsgame = TextUtils.isEmpty(pkgBean.getRecheck()) ? null : new JSONObject(pkgBean.getRecheck());
        } catch (JSONException e) {
            outsideChainsgame = null;
            e.printStackTrace();
        }
        GameTypeHelper.getInstance();
        // A recheck result of 0 or more replaces the server's gametype as the main type; a
        // negative result keeps the server value.
        int recheck = GameTypeHelper.recheckGameType(pkgBean.getPkg(), outsideChainsgame, context, request);
        LogUtil.d(TAG, "parserGameTypeToMap recheckGameType: " + recheck);
        origin = strToInt(pkgBean.getGametype(), 0);

        //设置原始Main
        if (origin > 0) {
            data.setOriginMain(origin);
        }
        //recheck重新赋值main
        if (recheck >= 0) {
            main = recheck;
        } else {
            main = origin;
            if (!TextUtil.isEmpty(pkgBean.getRecheck())) {
                // A negative recheck with a non-empty recheck string also marks the bean with
                // crack value 153.
                Log.d(TAG, "parserGameTypeToMap/crack version: ");
                data.setCrack(153);
            }
        }

        // Example: main 0x13 (19) with an installed type of "5" becomes 0x13 & 0xf = 3. Without
        // bit 0x10, or with another installed type, main is left as it is.
        if ((main & 0x10) == 0x10 &&
                TextUtils.equals("5", GameDataUtil.installedGameType(context, pkgBean.getPkg()))) {
            //已安装类型为5时，只保留低4位
            main = main & 0xf;
        }

        // A negative main, coming from a negative origin, is never stored.
        if (main >= 0) {
            data.setMain(main);
        }

        int signCheckFail = strToInt(pkgBean.getSignCheckFail(), 0);
        if (signCheckFail > 0) {
            data.setSignCheckFail(signCheckFail);
        }

        if (pkgBean.getOnline() > 0) {
            data.setOnline(pkgBean.getOnline());
        }
        // request must be non-null here. For an import not from the SD card, bit 0x10 is cleared
        // again, so a main of 0x11 becomes 1. Otherwise the current main is written back
        // unchanged.
        if (request.imported() && !request.fromSdCard()) {
            //导入且不是来自SD卡时，清除0x10标记
            Integer type = data.getMain();
            LogUtil.d(TAG, "checkGameType libName: " + data.getPackageName() + " type: " + type);
            if (type != null && (type & 0x10) == 0x10) {
                type = type & 0x0f;
                LogUtil.d(TAG, String.format("GameTypeHelper/checkGameType:thread(%s) after clear type(%s)",
                        Thread.currentThread().getName(), type));
                if (type >= 0) {
                    data.setMain(type);
                }
            } else {
                data.setMain(type);
            }
        }
        LogUtil.i(TAG, "JsonUtil/parserGameTypeList() gameType: gameType = 【" + data + "】");
        return data;
    }

    /**
     * Each {"key":..,"value":..} object becomes one map entry. A missing value counts as 0, empty
     * keys and non-objects are skipped, and a repeated key keeps the last value.
     */
    public static Map<String, Integer> getVirtualOrder(String str) {
        Map<String, Integer> map = new HashMap<>();
        if (!TextUtil.isEmpty(str)) {
            LogUtil.d(TAG, "getVirtualOrder/str:" + str);
            try {
                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray.length() > 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(index);
                        if (jsonObject != null) {
                            String key = jsonObject.optString("key");
                            int value = jsonObject.optInt("value");
                            if (!TextUtil.isEmpty(key)) {
                                map.put(key, value);
                            }
                        }
                    }
                } else {
                    LogUtil.d(TAG, "getVirtualOrder/jsonArray is null");
                }
            } catch (JSONException e) {
                LogUtil.d(TAG, "getVirtualOrder/json is exception");
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "getVirtualOrder/str is null");
        }
        return map;
    }

    /**
     * Reads the list saveWaitForImportPkgs writes under "fgo_wait_for_import_pkg" in
     * "sp_total_info". An entry without "pkg" is stored under "", a repeated pkg keeps the last
     * version, and invalid JSON gives the entries parsed before the error.
     */
    public static Map<String, Integer> parserWaitForImportPkgs(Context context) {
        String waitForImportPkgs = SpUtils.getInstance(context, "sp_total_info")
                .getString("fgo_wait_for_import_pkg", "");
        Log.d(TAG, "refreshWaitForImportPkg pkgs: " + waitForImportPkgs);
        Map<String, Integer> map = new HashMap<>();
        if (TextUtils.isEmpty(waitForImportPkgs)) {
            return map;
        }
        try {
            JSONArray array = new JSONArray(waitForImportPkgs);
            int size = array.length();
            for (int index = 0; index < size; index++) {
                JSONObject object = array.optJSONObject(index);
                if (object != null) {
                    map.put(object.optString("pkg"), object.optInt("version"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * A null map writes nothing. An empty map stores "", which parserWaitForImportPkgs reads back
     * as an empty map.
     */
    public static void saveWaitForImportPkgs(Map<String, Integer> pkgs, Context context) {
        if (pkgs == null) {
            return;
        }
        String jsonValue = "";
        if (pkgs.size() > 0) {
            try {
                JSONArray array = new JSONArray();
                Set<String> set = pkgs.keySet();
                int i = 0;
                // Example: {"a":3} is stored as [{"pkg":"a","version":3}]. Elements are put at
                // index i, so the array follows the key set's iteration order with no gaps.
                for (String pkg : set) {
                    JSONObject json = new JSONObject();
                    json.put("pkg", pkg);
                    json.put("version", pkgs.get(pkg));
                    array.put(i, json);
                    i = i + 1;
                }
                jsonValue = array.toString();
            } catch (JSONException e) {
                // If building the array fails, jsonValue stays "" and that empty value is still
                // written below.
                e.printStackTrace();
                Log.d(TAG, "GameTypeHelper saveWaitForImportPkgs: " + e.getMessage());
            }
        }
        Log.d(TAG, "GameTypeHelper saveWaitForImportPkgs: " + jsonValue);
        SpUtils.getInstance(context, "sp_total_info").putString("fgo_wait_for_import_pkg", jsonValue);
    }

    /**
     * Collects the non-empty "name" values from the "prestart" array. A non-object element throws
     * from getJSONObject, which ends the loop and keeps the names gathered before it.
     */
    public static List<String> parserUnPrestart(Context context, String json) {
        List<String> list = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.optJSONArray("prestart");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            String name = object.optString("name");
                            if (!TextUtils.isEmpty(name)) {
                                list.add(name);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Same shape and failure rules as parserUnPrestart, reading the "allowinnerinstall" array.
     */
    public static List<String> parserAllowInnerInstall(Context context, String json) {
        List<String> list = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.optJSONArray("allowinnerinstall");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            String name = object.optString("name");
                            if (!TextUtils.isEmpty(name)) {
                                list.add(name);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static String parserGpDownAddress(String gpDownJson, Context context) {
        // Null for empty or invalid input; "" when the JSON is valid but has no "gpDownload".
        String gpDownAddress = null;
        try {
            if (!TextUtils.isEmpty(gpDownJson)) {
                JSONObject jsonObject = new JSONObject(gpDownJson);
                gpDownAddress = jsonObject.optString("gpDownload");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpDownAddress;
    }

    /**
     * Null target gives an empty list. Elements must be JSON objects or null because of the cast
     * below. Null elements are skipped, and an empty cityId skips every element, so the result is
     * empty.
     */
    public static List<ReginBean> parserProxyConfig(JSONArray target, String cityId) {
        LogUtil.i(TAG, "JsonUtil/parserProxyConfig() called with: thread = 【" + Thread.currentThread() + "】, target = 【" + target + "】, cityId = 【" + cityId + "】");
        ArrayList<ReginBean> result = new ArrayList<>();

        if (target == null) {
            return result;
        }
        int size = target.length();
        //detail
        for (int m = 0; m < size; m++) {
            JSONObject detail = (JSONObject) target.opt(m);
            if (detail == null
                    || TextUtils.isEmpty(cityId)) {
                continue;
            }
            ReginBean reginBean = new ReginBean();
            // Every bean gets the same id, cityId; elements differ only in the fields read from
            // their own object.
            parseSingleReginBean(reginBean, cityId, detail);
            result.add(reginBean);
        }
        return result;
    }

    /**
     * Fills the caller's bean in place and sets every field it touches. Missing strings become ""
     * and missing ints 0; "up" is stored as pwd, and fields not named here keep their values.
     */
    public static void parseSingleReginBean(ReginBean reginBean, String cityId, JSONObject detail) {
        String region;
        reginBean.id = cityId;
        region = detail.optString("region");

        reginBean.region = region;
        reginBean.avail = detail.optInt("avail");
        reginBean.ip = detail.optString("ip");
        reginBean.key = detail.optString("key");
        reginBean.pwd = detail.optString("up");
        reginBean.outUp = detail.optString("outUp");
        reginBean.port = detail.optString("port");
        reginBean.sort = detail.optInt("sort");
        reginBean.is_hide = detail.optInt("is_hide");
        reginBean.user = detail.optString("user");
        reginBean.groupid = detail.optString("groupid");
        reginBean.vipgroup = detail.optInt("vipgroup");
        //由后台返回当前线路是否支持kcp代理
        int supportKcp = detail.optInt("supportKcp");
        reginBean.supportKcp = supportKcp;
        //备用线路
        reginBean.spareProxyId = detail.optString("spareProxyId");
    }

    /**
     * Empty input and invalid JSON both give an empty list; otherwise the status and iptarget
     * rules of parserRegisterConfigBean apply.
     */
    public static List<ReginBean> parserRegisterProxyBean(String registerProxyBeanConfig) {
        LogUtil.i(TAG, "JsonUtil/parserRegisterProxyBean() called with: thread = 【" + Thread.currentThread() + "】, config = 【" + registerProxyBeanConfig + "】");
        List<ReginBean> registerProxyBeanList = new ArrayList<ReginBean>();
        if (TextUtils.isEmpty(registerProxyBeanConfig)) {
            return registerProxyBeanList;
        }

        try {
            JSONObject jsonObject = new JSONObject(registerProxyBeanConfig);
            registerProxyBeanList = parserRegisterConfigBean(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registerProxyBeanList;
    }

    public static LastSaveProxyInfo getLastGameProxyAllInfo(Context context, String arearId) {
        // The stored value is {areaId: dareaInfo, ..., "download_area_info": {areaId:
        // downloadAreaInfo, ...}}, the layout putLastGameProxyAllInfo writes.
        String proxyInfo = SpUtils.getInstance(context, "sp_game_proxy_bind_info").getString("sp_key_game_proxy_and_other_proxy_bind_info", "");
        LogUtil.d(TAG, "getLastGameProxyAllInfo  proxyInfo:" + proxyInfo + " areaId:" + arearId);
        // arearId is always set on the result. With nothing stored, both info fields keep their
        // defaults; for an unknown area they become "".
        LastSaveProxyInfo lastSaveProxyInfo = new LastSaveProxyInfo();
        lastSaveProxyInfo.arearId = arearId;
        try {
            if (TextUtils.isEmpty(proxyInfo)) {
                return lastSaveProxyInfo;
            }
            JSONObject jsonObject = new JSONObject(proxyInfo);
            String dAreaInfo = jsonObject.optString(arearId);
            lastSaveProxyInfo.dareaInfo = dAreaInfo;

            JSONObject downloadObject = jsonObject.optJSONObject("download_area_info");
            if (downloadObject != null) {
                String downloadAreaInfo = downloadObject.optString(arearId);
                lastSaveProxyInfo.downloadAreaInfo = downloadAreaInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "getLastGameProxyAllInfo  proxyInfo:" + proxyInfo);
        return lastSaveProxyInfo;
    }

    public static void putLastGameProxyAllInfo(Context context, LastSaveProxyInfo lastSaveProxyInfo) {
        String proxyInfo = SpUtils.getInstance(context, "sp_game_proxy_bind_info").getString("sp_key_game_proxy_and_other_proxy_bind_info", "");
        LogUtil.d(TAG, "putLastGameProxyAllInfo  proxyInfo:" + proxyInfo + " lastSaveProxyInfo:" + lastSaveProxyInfo);
        // Merges into the stored JSON so other areas' entries survive. Example: stored
        // {"a":"x","download_area_info":{"a":"y"}} plus area "b" keeps "a" and adds "b" at both
        // levels.
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.isEmpty(proxyInfo)) {
                // org.json removes a key when put is given a null value, so a null dareaInfo or
                // downloadAreaInfo drops that area's entry instead of storing null.
                jsonObject.put(lastSaveProxyInfo.arearId, lastSaveProxyInfo.dareaInfo);

                JSONObject downloadAreaJsonObject = new JSONObject();
                downloadAreaJsonObject.put(lastSaveProxyInfo.arearId, lastSaveProxyInfo.downloadAreaInfo);
                jsonObject.put("download_area_info", downloadAreaJsonObject);
            } else {
                jsonObject = new JSONObject(proxyInfo);
                jsonObject.put(lastSaveProxyInfo.arearId, lastSaveProxyInfo.dareaInfo);

                JSONObject downloadAreaJsonObject = jsonObject.optJSONObject("download_area_info");
                if (downloadAreaJsonObject == null) {
                    downloadAreaJsonObject = new JSONObject();
                }
                downloadAreaJsonObject.put(lastSaveProxyInfo.arearId, lastSaveProxyInfo.downloadAreaInfo);
                jsonObject.put("download_area_info", downloadAreaJsonObject);
            }
            LogUtil.d(TAG, "putLastGameProxyAllInfo  jsonObject:" + jsonObject.toString());
            SpUtils.getInstance(context, "sp_game_proxy_bind_info").putString("sp_key_game_proxy_and_other_proxy_bind_info", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String strDArea(LoginAreaBean dAreaBean) {
        // Null bean or a Gson failure gives null; the output is the layout getDArea reads back.
        String dAreaStr = null;
        if (dAreaBean != null) {
            try {
                Gson gson = new Gson();
                dAreaStr = gson.toJson(dAreaBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "strGameDArea  dAreaStr:" + dAreaStr);
        return dAreaStr;
    }

    public static String strDownloadArea(DownloadAreaBean dAreaBean) {
        // Same as strDArea for download areas; getDownloadArea reads the result.
        String dAreaStr = null;
        if (dAreaBean != null) {
            try {
                Gson gson = new Gson();
                dAreaStr = gson.toJson(dAreaBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "strGameDownloadArea  dAreaStr:" + dAreaStr);
        return dAreaStr;
    }

    public static String strReginBean(ReginBean reginBean) {
        // Serializes a route bean with Gson for storage; getReginBean is the inverse, and a null
        // bean gives null.
        String reginBeanStr = null;
        if (reginBean != null) {
            try {
                Gson gson = new Gson();
                reginBeanStr = gson.toJson(reginBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "strReginBean  reginBeanStr:" + reginBeanStr);
        return reginBeanStr;
    }

    public static ReginBean getReginBean(String reginBeanStr) {
        // Null for empty input or a Gson failure.
        ReginBean reginBean = null;
        if (!TextUtils.isEmpty(reginBeanStr)) {
            try {
                Gson gson = new Gson();
                reginBean = gson.fromJson(reginBeanStr, new com.google.gson.reflect.TypeToken<ReginBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "getReginBean  reginBean:" + reginBean);
        return reginBean;
    }

    /**
     * Compares arrays by their serialized text. Two nulls are equal, but null and an empty array
     * are not ("" against "[]"). The same elements in another order, or objects whose keys print
     * in another order, compare as different.
     */
    public static boolean isEqual(JSONArray jsonArraya, JSONArray jsonArrayb) {
        if (jsonArraya == jsonArrayb) {
            return true;
        }
        String strA = jsonArraya != null ? jsonArraya.toString() : "";
        String strB = jsonArrayb != null ? jsonArrayb.toString() : "";
        return TextUtils.equals(strA, strB);
    }

    public static List<CityBean> regroup(Context context, List<CityBean> list) {
        return list;
    }
}
