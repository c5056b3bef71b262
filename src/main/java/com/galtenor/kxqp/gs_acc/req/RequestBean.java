/*
 * Static helpers that prepare per-package app update data and keep a persisted list of OBB
 * expansion-file records. Update candidates go through filtering: clearNoDownLoadedYapp drops
 * packages that were not downloaded, and addOtherYalpDataInfo skips ignored versions and turns the
 * rest into update JSON. OBB records are stored as a JSON object with a "pkgs" array under the key
 * request_obb_update_data in the request_update_data store; saveObbInfo inserts or replaces
 * records and deleteObbInfoYalp removes them. mUpdateApkMap is shared static state, and each
 * change to it posts a snapshot to mObserveUpdateApkMap for observers. The remaining methods cover
 * CPU-check decisions, permission parsing, URL encoding and version comparison.
 */
package com.galtenor.kxqp.gs_acc.req;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs.util.permission.PermissionBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.ObbInfo;
import com.galtenor.kxqp.gs_acc.bean.ResponseData;
import com.galtenor.kxqp.gs_acc.bean.YApp;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** description ：请求的类
 */
public class RequestBean {
    /**
     * JSON key names for request and update objects; within this class only KEY_ONLINE and KEY_PKG
     * are read or written.
     */
    public static final String KEY_ABI = "abi";
    public static final String KEY_API = "api";
    public static final String KEY_BASE_64 = "b64";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_CHID = "chid";
    public static final String KEY_DATA = "data";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_MANUFACTURER = "manufacturer";
    public static final String KEY_MODEL = "model";
    public static final String KEY_MORE = "more";
    public static final String KEY_ONLINE = "online";
    public static final String KEY_PKG = "pkg";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_RELEASE = "release";
    public static final String KEY_SUBCHID = "subchid";
    public static final String KEY_VC = "vc";
    public static final String KEY_VN = "vn";
    private static final String TAG = "RequestBean";
    public static final String GET_URL_STR = "http://10.0.0.199/image/geturl.json";


    /**
     * Filters mYApps in place so that only packages present in downloadPkgs remain; a lookup map
     * built from the package names makes each membership test a hash lookup instead of a scan of
     * the list.
     */
    public static void clearNoDownLoadedYapp(Map<String, YApp> mYApps, ArrayList<GaltenorAppInfo> downloadPkgs) {
        Map<String, GaltenorAppInfo> downloadMap = new HashMap<>();
        for (GaltenorAppInfo downloadPkg : downloadPkgs) {
            downloadMap.put(downloadPkg.getAppPackageName(), downloadPkg);
        }
        // Entries are removed through the iterator, because removing from the map while looping
        // over its entry set would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, YApp>> entryIterator = mYApps.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, YApp> e = entryIterator.next();
            if (!downloadMap.containsKey(e.getKey())) {
                LogUtil.d(TAG, "clearNoDownLoadedYapp: remove no contain pkg:" + e.getKey());
                entryIterator.remove();
            }
        }
    }

    /**
     * 把yalp获取的包信息加入到更新数据中
     *
     * @param mYAppsFinal
     * @param context
     * @param pkg_info
     */
    public static void addOtherYalpDataInfo(Map<String, YApp> mYAppsFinal, Context context, JSONArray pkg_info, LinkedHashMap<String, JSONObject> mOtherNeedUpdate, JSONObject pkgs_ignore, Map<String, String> ignoreUpdatePkg) {
        // For each candidate, a matching ignore record with the same version skips the package; a
        // record with a different version is deleted and the package goes on. ignoreUpdatePkg must
        // be non-null because containsKey is called on it. Each package that survives is appended
        // to pkg_info and also put into mOtherNeedUpdate under the same key.
        Iterator<Map.Entry<String, YApp>> iterator = mYAppsFinal.entrySet().iterator();
        // Read once before the loop; it gives the online flag and area list for each package, as
        // saved by saveDownLoadGP.
        JSONObject jsonObject_root = ResponseData.getDownLoadGPData(context);
        while (iterator.hasNext()) {
            Map.Entry<String, YApp> next = iterator.next();
            LogUtil.d(TAG, "Key = " + next.getKey() + ", Value = " + next.getValue());
            YApp yApp = mYAppsFinal.get(next.getKey());
            if (pkgs_ignore != null) {
                JSONObject jsonObject_ignore = pkgs_ignore.optJSONObject(next.getKey());
                if (jsonObject_ignore != null) {
                    // Both sides are compared as strings. optInt yields 0 when "ver" is missing,
                    // so an ignore record with ver 120 skips an app at versionCode 120, while the
                    // same record meets an app at 121 and is dropped.
                    String versionIgnore = jsonObject_ignore.optInt("ver") + "";
                    String version = yApp.versionCode + "";
                    if (TextUtils.equals(versionIgnore, version)) {
                        LogUtil.d(TAG, "addOtherYalpDataInfo: 1 ignore pkg:" + next.getKey());
                        continue;
                    } else {
                        // An ignore record for an older version is removed and persisted at once,
                        // so a newer version is offered again from now on.
                        pkgs_ignore.remove(next.getKey());
                        ResponseData.saveUpdateIgnoreData(context, pkgs_ignore);
                    }
                }
            }
            if (ignoreUpdatePkg.containsKey(next.getKey())) {
                LogUtil.d(TAG, "addOtherYalpDataInfo: 9 pkg:" + next.getKey());
                continue;
            }
            YApp value = next.getValue();
            try {
                LogUtil.d(TAG, "addOtherYalpDataInfo: 10 pkg:" + next.getKey());
                JSONObject jsonObject_item = new JSONObject();
                // Packages with no saved download data fall back to online 0 and an empty area
                // string, so every item carries both keys.
                if (jsonObject_root != null) {
                    JSONObject jsonObject1 = jsonObject_root.optJSONObject(value.pkgName);
                    if (jsonObject1 != null) {
                        jsonObject_item.put(KEY_ONLINE, jsonObject1.optInt(KEY_ONLINE));
                        jsonObject_item.put("area", jsonObject1.optJSONArray("area"));
                        LogUtil.d(TAG, "addOtherYalpDataInfo 1 jsonObject_save:" + jsonObject_item.toString());
                    } else {
                        jsonObject_item.put(KEY_ONLINE, 0);
                        jsonObject_item.put("area", "");
                    }
                } else {
                    jsonObject_item.put(KEY_ONLINE, 0);
                    jsonObject_item.put("area", "");
                }
                jsonObject_item.put(KEY_PKG, value.pkgName);
                // The version is stored as a string, while the "desc" text is the fixed label
                // followed by the same number.
                jsonObject_item.put("ver", "" + value.versionCode);
                jsonObject_item.put("desc", "最新版本" + value.versionCode);
                jsonObject_item.put("addr", "");
                jsonObject_item.put("forceUpdate", 0);
                jsonObject_item.put("md5", "");
                jsonObject_item.put("appId", value.appId);
                pkg_info.put(jsonObject_item);

                mOtherNeedUpdate.put(next.getKey(), jsonObject_item);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "addOtherYalpDataInfo: add json fail " + e);
            }
        }
    }


    /**
     * key:包名
     * value:更新所需的数据
     */
    public static ObservableMap<String, JSONObject> mUpdateApkMap = new ObservableMap<String, JSONObject>(0) {
        @Override
        void hasChanged() {
            Log.d(TAG, "mUpdateApkMap " + mUpdateApkMap.toString());
            ObservableMap<String, JSONObject> observableMap = new ObservableMap<>(0);
            observableMap.putAll(mUpdateApkMap);
            mObserveUpdateApkMap.postValue(observableMap);

        }
    };
    public static MutableLiveData<HashMap<String, JSONObject>> mObserveUpdateApkMap = new MutableLiveData<>();

    public static void requestUpdateNativeVpnData(Context context) { 
    }

    /**
     * A null or empty package name is ignored. Otherwise remove triggers a post to observers even
     * when the key was absent.
     */
    public static void removeUpdateData(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            mUpdateApkMap.remove(pkg);
        }
    }

    /**
     * 是否需要检查cpu架构
     *
     * @param context
     * @param pkg
     * @return true 需要检查。 false。不能检查
     */
    public static boolean isNeedCheckCpu(Context context, String pkg, List<GaltenorAppInfo> downloadData) {
        // 下载的游戏为空，不检查cpu
        if (CollectionUtil.isEmpty(downloadData)) {
            return false;
        }
        GaltenorAppInfo gamePkg = null;
        for (GaltenorAppInfo galtenorAppInfo : downloadData) {
            if (TextUtils.equals(pkg, galtenorAppInfo.getAppPackageName())) {
                gamePkg = galtenorAppInfo;
                break;
            }
        }

        // 非下载的游戏
        if (gamePkg == null) {
            return false;
        }
        // 已经添加到包装壳中的游戏界面。
        if (PluginUtil.getIndexOfPkg(gamePkg.getAppPackageName()) != -1){
            return false;
        }
        // True when the game type is one of "1", "5" or "7", or when loseObb reports missing OBB
        // data; any other type that has its OBB needs no check.
        boolean yuanApkAndGame = TextUtils.equals(gamePkg.getGameType(), "1")
                || TextUtils.equals(gamePkg.getGameType(), "5")
                || TextUtils.equals(gamePkg.getGameType(), "7")
                || gamePkg.loseObb();
        if (!yuanApkAndGame) {
            return false;
        }
        Log.d(TAG, "isNeedCheckCpu: " + gamePkg);
        // 游戏不在云上，需要检查。
        boolean inAssistance = Utils.isInAssistance(context, gamePkg.getAppPackageName(), gamePkg.getUid());
        // A game not in the assistant always needs the check. A game that is in it needs the check
        // only when the local assistant exists.
        if (!inAssistance){
            return true;
        }else {
            // 在云上。本地小助手存在，需要进行检查
            if (Utils.existAssistant(context)){
                return true;
            }
        }
        return false;
    }

    /**
     * Turns an array of objects into PermissionBeans, with "tag" going to key and "name" going to
     * name. Entries that are not objects are skipped. A null or empty array gives an empty list,
     * never null.
     */
    public static List<PermissionBean> getPermissionList(JSONArray permission) {
        List<PermissionBean> permissions = new ArrayList<>();
        if (permission != null && permission.length() > 0) {
            for (int i = 0; i < permission.length(); i++) {
                JSONObject optJSONObject = permission.optJSONObject(i);
                if (optJSONObject != null) {
                    PermissionBean permissionBean = new PermissionBean();
                    permissionBean.key = optJSONObject.optString("tag");
                    permissionBean.name = optJSONObject.optString("name");
                    permissions.add(permissionBean);
                }
            }
        }
        return permissions;
    }

    /**
     * url编码，空格编码为%20
     */
    public static String urlEncode(String str) { 
        try {
            // URLEncoder encodes a space as '+', and a literal '+' is already %2B by this point,
            // so replacing '+' touches only the spaces; "a b+c" becomes "a%20b%2Bc". If the
            // encoding fails, "" is returned.
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把map中的数据转为json数组字符串
     */
    public static String mapToObbInfo(Map<String, JSONObject> mapMoni) {
        // Returns the values as a bare JSON array in the map's iteration order, which is insertion
        // order for a LinkedHashMap, and not the "pkgs" wrapper object. If a JSONException is
        // thrown, the result is null.
        String rust = null;
        try {
            JSONObject jsonObject_root = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int i = 0;
            Iterator<Map.Entry<String, JSONObject>> it = mapMoni.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JSONObject> item = it.next();
                JSONObject jsonObject_item = item.getValue();
                jsonArray.put(i, jsonObject_item);
                i++;
            }
            jsonObject_root.put("pkgs", jsonArray);
            rust = jsonArray.toString();
            LogUtil.d(TAG, "mapToObbInfo: result:" + rust);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rust;
    }


    /**
     * Removes the stored appId-bearing OBB record for pkg through deleteObbInfoYalp, then reads
     * back the remaining records into a map keyed by "pkg" in array order, where a repeated pkg
     * keeps the last record. If the stored data was empty or unparseable, or nothing remains, the
     * map is empty.
     */
    public static Map<String, JSONObject> deleteUpdateDataObbByYalp(Context context, String pkg) {
        LinkedHashMap<String, JSONObject> objectLinkedHashMap = new LinkedHashMap<>();
        String save = deleteObbInfoYalp(context, pkg);
        if (!TextUtil.isEmpty(save)) {
            LogUtil.d(TAG, "deleteUpdateDataObbByYalp obbInfo: " + save);
            try {
                LogUtil.d(TAG, "deleteUpdateDataObbByYalp: " + save);
                JSONObject jsonObject_root = new JSONObject(save);
                JSONArray jsonArray = jsonObject_root.optJSONArray("pkgs");
                LogUtil.d(TAG, "deleteUpdateDataObbByYalp: " + jsonArray);
                if (jsonArray != null) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject optJSONObject = jsonArray.optJSONObject(i);
                        LogUtil.d(TAG, "deleteUpdateDataObbByYalp: " + optJSONObject);
                        if (optJSONObject != null) {
                            objectLinkedHashMap.put(optJSONObject.optString("pkg"), optJSONObject);
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return objectLinkedHashMap;

    }

    /**
     * 删除本地保存的yalp获取的游戏obb数据
     *
     * @param
     * @return
     */
    public static String deleteObbInfoYalp(Context context, String pkg) {
        // Rewrites the stored OBB list without the records whose pkg equals the argument and whose
        // appId is non-zero; records with appId 0 for the same package are kept. The result is
        // null when nothing was stored, when the array is missing or empty, or when parsing fails;
        // in each of those cases storage is left untouched. pkg must be non-null once a stored
        // record is reached.
        String obbInfo = null;
        // Survivors are keyed by package in a HashMap, so two records for one package collapse to
        // the last one, and the rewritten array follows hash order, not the stored order.
        Map<String, JSONObject> mMapNew = new HashMap<>();
        SpUtils spUtils = SpUtils.getInstance(context, "request_update_data");
        String save = spUtils.getString("request_obb_update_data", "");
        boolean saveEmpty = TextUtil.isEmpty(save);
        if (!saveEmpty) {
            try {
                JSONObject jsonObject_root = new JSONObject(save);
                JSONArray jsonArray = jsonObject_root.optJSONArray("pkgs");
                // The new root is parsed again from the saved text so that any other top-level
                // keys are kept and only "pkgs" is replaced.
                JSONObject jsonObject_root_new = new JSONObject(save);
                JSONArray jsonArray_new = new JSONArray();
                if (jsonArray != null && jsonArray.length() > 0) {
                    int index = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws on an element that is not an object; the catch
                        // below then abandons the whole rewrite, and nothing is saved.
                        JSONObject jsonObject_item = jsonArray.getJSONObject(i);
                        if (jsonObject_item != null) {
                            String pkg_item = jsonObject_item.optString("pkg");
                            if (pkg.equals(pkg_item) && isYalpObbInfo(jsonObject_item)) {
                                LogUtil.d(TAG, "deleteObbInfoYalp: ylap continue info obb jsonObject_item:" + jsonObject_item.toString());
                                continue;
                            } else {
                                LogUtil.d(TAG, "deleteObbInfoYalp: ylap add info obb jsonObject_item:" + jsonObject_item.toString());
                                mMapNew.put(pkg_item, jsonObject_item);
                                continue;
                            }


                        }
                    }

                    if (mMapNew.size() > 0) {
                        Iterator<Map.Entry<String, JSONObject>> iterator = mMapNew.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, JSONObject> next = iterator.next();
                            JSONObject jsonObject_item = next.getValue();
                            jsonArray_new.put(index, jsonObject_item);
                            LogUtil.d(TAG, "deleteObbInfoYalp: ylap info new obb jsonObject_item:" + jsonObject_item.toString());
                            index++;
                        }

                    }


                    if (jsonArray_new != null) {
                        jsonObject_root_new.put("pkgs", jsonArray_new);
                        // Nothing left is stored as empty, so saveObbInfo starts a new list.
                        obbInfo = jsonArray_new.length() > 0 ? jsonObject_root_new.toString() : "";
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "deleteObbInfoYalp: json fial e:" + e);
            }
        }

        if (obbInfo != null) {
            spUtils.putString("request_obb_update_data", obbInfo);
        }

        LogUtil.d(TAG, "deleteObbInfoYalp:  ylap info save result:" + obbInfo);
        return obbInfo;
    }

    /**
     * A record counts as one of these only when its appId is non-zero; a missing appId reads as 0.
     */
    private static boolean isYalpObbInfo(JSONObject jsonObject) {
        return jsonObject.optInt("appId") != 0;
    }


    /**
     * Inserts or replaces the stored OBB record for one package. A stored record with the same pkg
     * is replaced in place when the new info has a main or patch OBB; otherwise the package is
     * appended at the end. With nothing stored, a new root holding just this record is written. If
     * a stored value has no or an empty "pkgs" array, nothing is written and null is returned.
     */
    private static String saveObbInfo(Context context, YApp mObbInfo) {
        String obbInfo = null;
        // Holds the package still waiting to be written; it is removed once its record has
        // replaced a stored one, so it is not appended a second time.
        Map<String, YApp> mMapNew = new HashMap<>();
        mMapNew.put(mObbInfo.pkgName, mObbInfo);
        SpUtils spUtils = SpUtils.getInstance(context, "request_update_data");
        String save = spUtils.getString("request_obb_update_data", "");
        boolean saveEmpty = TextUtil.isEmpty(save);
        if (!saveEmpty) {
            try {
                JSONObject jsonObject_root = new JSONObject(save);
                JSONArray jsonArray = jsonObject_root.optJSONArray("pkgs");
                JSONObject jsonObject_root_new = new JSONObject(save);
                JSONArray jsonArray_new = new JSONArray();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject_item = jsonArray.getJSONObject(i);
                        JSONObject jsonObject_main = new JSONObject();
                        JSONObject jsonObject_patch = new JSONObject();
                        JSONObject jsonObject_item_new = new JSONObject();
                        if (jsonObject_item != null) {

                            String pkg = jsonObject_item.optString("pkg");
                            if (mObbInfo != null && mObbInfo.pkgName.equals(pkg) && (!mObbInfo.mainObbInfoIsEmpty() || !mObbInfo.patchObbInfoIsEmpty())) {
                                crearteObbItemJson(mObbInfo, jsonObject_item_new, jsonObject_main, jsonObject_patch);
                                mMapNew.remove(pkg);
                                jsonArray_new.put(i, jsonObject_item_new);
                                LogUtil.d(TAG, "saveObbInfo: ylap info obb jsonObject_item:" + jsonObject_item_new.toString());
                            } else {
                                jsonArray_new.put(i, jsonObject_item);
                            }
                        }

                    }

                    // Saving [A, B] with new OBB data for B gives [A, B'], while saving C gives
                    // length 2 and C goes in at index 2, giving [A, B, C]. Writing at the old
                    // length works because at most one entry is pending.
                    int length = jsonArray.length();
                    if (mMapNew.size() > 0) {
                        Iterator<Map.Entry<String, YApp>> iterator = mMapNew.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, YApp> next = iterator.next();
                            YApp yApp = next.getValue();
                            JSONObject jsonObject_item = new JSONObject();
                            JSONObject jsonObject_main = new JSONObject();
                            JSONObject jsonObject_patch = new JSONObject();

                            crearteObbItemJson(yApp, jsonObject_item, jsonObject_main, jsonObject_patch);
                            jsonArray_new.put(length, jsonObject_item);
                            LogUtil.d(TAG, "saveObbInfo: ylap info other obb jsonObject_item:" + jsonObject_item.toString());

                        }
                    }


                    if (jsonArray_new != null && jsonArray_new.length() > 0) {
                        jsonObject_root_new.put("pkgs", jsonArray_new);
                        obbInfo = jsonObject_root_new.toString();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "saveObbInfo: json fial e:" + e);
            }
        } else {
            try {
                JSONObject jsonObject_root_new = new JSONObject();
                JSONArray jsonArray_new = new JSONArray();
                JSONObject jsonObject_item_new = new JSONObject();
                JSONObject jsonObject_main = new JSONObject();
                JSONObject jsonObject_patch = new JSONObject();


                crearteObbItemJson(mObbInfo, jsonObject_item_new, jsonObject_main, jsonObject_patch);
                jsonArray_new.put(jsonObject_item_new);
                LogUtil.d(TAG, "saveObbInfo:  ylap info save is null obb jsonObject_item:" + jsonArray_new.toString());

                jsonObject_root_new.put("pkgs", jsonArray_new);
                obbInfo = jsonObject_root_new.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "saveObbInfo: json fial 1 e:" + e);
            }
        }
        if (obbInfo != null) {
            spUtils.putString("request_obb_update_data", obbInfo);
        }

        LogUtil.d(TAG, "saveObbInfo:  ylap info save result:" + obbInfo);
        return obbInfo;
    }

    /**
     * Fills the caller's objects instead of returning new ones. Main and patch sub-objects are
     * added only when present, each with ishas 1, its length, url, obbver and an empty md5.
     * size_desc is the sum of the sizes present, so a main of 100 and a patch of 20 gives 120.
     * When both are empty, the item gets no pkg, ver or appId fields. A JSONException can leave
     * the item partly filled.
     */
    public static void crearteObbItemJson(YApp mObbInfo, JSONObject jsonObject_item_new, JSONObject jsonObject_main, JSONObject jsonObject_patch) {
        try {
            long obb_size = 0;
            if (!mObbInfo.mainObbInfoIsEmpty()) {
                ObbInfo obbInfo_main = mObbInfo.mMainObbInfo;

                jsonObject_main.put("ishas", 1);
                jsonObject_main.put("length", obbInfo_main.size);
                jsonObject_main.put("md5", "");
                jsonObject_main.put("url", obbInfo_main.url);
                jsonObject_main.put("obbver", obbInfo_main.versionCode);

                jsonObject_item_new.put("main", jsonObject_main);
                obb_size += obbInfo_main.size;
            }
            if (!mObbInfo.patchObbInfoIsEmpty()) {
                ObbInfo obbInfo_patch = mObbInfo.mPatchObbInfo;
                jsonObject_patch.put("ishas", 1);
                jsonObject_patch.put("length", obbInfo_patch.size);
                jsonObject_patch.put("md5", "");
                jsonObject_patch.put("url", obbInfo_patch.url);
                jsonObject_patch.put("obbver", obbInfo_patch.versionCode);

                jsonObject_item_new.put("patch", jsonObject_patch);
                obb_size += obbInfo_patch.size;
            }

            if (!mObbInfo.mainObbInfoIsEmpty() || !mObbInfo.patchObbInfoIsEmpty()) {
                jsonObject_item_new.put(KEY_PKG, mObbInfo.pkgName);
                jsonObject_item_new.put("ver", mObbInfo.versionCode);
                jsonObject_item_new.put("size_desc", obb_size);
                jsonObject_item_new.put("appId", mObbInfo.appId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "crearteObbItemJson: json fial e:" + e);
        }
    }

    /**
     * 保存data数据节点中地区和联网情况
     * 保存格式
     * <p>
     * {"lala.o...": {online:true,area:[]}};
     */
    public static void saveDownLoadGP(Context context, JSONArray before) {
        if (before != null) {
            JSONObject jsonObject_root = ResponseData.getDownLoadGPData(context);
            if (jsonObject_root == null) {
                jsonObject_root = new JSONObject();
            }
            LogUtil.d(TAG, "saveDownLoadGP 0 jsonObject_root:  " + jsonObject_root.toString());
            long currentTimeMillis = System.currentTimeMillis();
            for (int index = 0; index < before.length(); index++) {
                try {
                    JSONObject jsonObject = before.getJSONObject(index);
                    String pkg = jsonObject.optString(KEY_PKG);
                    int online = jsonObject.optInt(KEY_ONLINE);
                    // optJSONArray returns null when "area" is missing or not an array, and put
                    // with a null value removes the key in org.json, so such entries end up with
                    // no area.
                    JSONArray area = jsonObject.optJSONArray("area");

                    if (pkg != null) {
                        jsonObject.put(KEY_ONLINE, online);
                        jsonObject.put("area", area);
                        jsonObject.put("lastTime", currentTimeMillis);

                        LogUtil.d(TAG, "saveDownLoadGP jsonObject:  " + jsonObject.toString());
                        jsonObject_root.put(pkg, jsonObject);
                    }

                    LogUtil.d(TAG, "saveDownLoadGP jsonObject_root:  " + jsonObject_root.toString());
                    ResponseData.saveDownLoadGPData(context, jsonObject_root);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "saveDownLoadGP fail:  " + e);
                }
            }

        }
    }


    /**
     * True when either local OBB version is newer than the server's. For example, local main 3 and
     * patch 1 against server main 2 and patch 5 gives true because the main OBB is newer. Equal or
     * older versions on both sides give false.
     */
    public static boolean compareObb(int local_main_version, int local_patch_version, int server_main_version, int server_patch_version) {
        return local_main_version > server_main_version || local_patch_version > server_patch_version;
    }

    /**
     * description ：内容变化时回调hasChanged的LinkedHashMap
     */
    public static class ObservableMap<K, V> extends LinkedHashMap<K, V> {
        public ObservableMap(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public V put(K key, V value) {
            V put = super.put(key, value);
            hasChanged();
            return put;
        }

        @Override
        public void putAll(Map<? extends K, ? extends V> m) {
            super.putAll(m);
            hasChanged();
        }

        @Override
        public V remove(Object key) {
            V remove = super.remove(key);
            hasChanged();
            return remove;
        }

        @Override
        public void clear() {
            super.clear();
            hasChanged();
        }

        /**
         * Does nothing by default; subclasses override it to react to changes, as mUpdateApkMap
         * does.
         */
        void hasChanged() {

        }
    }
}
