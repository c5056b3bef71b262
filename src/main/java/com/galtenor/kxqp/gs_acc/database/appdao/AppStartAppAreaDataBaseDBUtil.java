/*
 * Keeps one process-wide instance that forwards lookups and inserts of AppAreaBean records to
 * AppStartAppAreaDataBaseHelper, and offers static helpers that turn area lists and PermissionBean
 * lists into JSON and back. The permission helpers fit together: permissionsToJsonArry builds one
 * object per permission, permissionsToJson wraps that array under PERMISSION_ARRAY, and
 * parsePermissionInfos reads that same key back. Both parsers catch JSONException and return the
 * list built so far instead of throwing.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs.util.permission.PermissionBean;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AppStartAppAreaDataBaseDBUtil {

    private static final String TAG = "AppStartAppAreaDataBaseDBUtil";

    public static final String EMPTY = "";
    public static final String AREAS_ALL = "areas_all";
    public static final String AREAS = "areas";
    public static final String LIMIT_FREE = "limit_free";

    public static final String PACKAGE_NAME = "package_name";
    public static final String PERMISSIONS = "permissions";
    public static final String CHECK_TYPE = "check_type";
    public static final String PERMISSION_NAME = "permission_name";
    public static final String PERMISSION_CONTENT = "permission_content";
    public static final String PERMISSION_GRANT = "permission_grant";
    public static final String PERMISSION_RATIONALE = "permission_rationale";
    public static final String PERMISSION_FORCE = "permission_force";

    public static final String PERMISSION_KEY = "permission_key";
    public static final String PERMISSION_ARRAY = "permission_array";


    /**
     * Created lazily by getInstance; the class holds no other instance state, so each method
     * depends only on its arguments.
     */
    private static AppStartAppAreaDataBaseDBUtil mAppStartAppAreaDataBaseDBUtil;

    private AppStartAppAreaDataBaseDBUtil() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static AppStartAppAreaDataBaseDBUtil getInstance() {
        if (mAppStartAppAreaDataBaseDBUtil == null) {
            synchronized (AppStartAppAreaDataBaseDBUtil.class) {
                if (mAppStartAppAreaDataBaseDBUtil == null) {
                    mAppStartAppAreaDataBaseDBUtil = new AppStartAppAreaDataBaseDBUtil();
                }
            }
        }
        return mAppStartAppAreaDataBaseDBUtil;
    }


    /**
     * 在数据库中，根据应用的包名查询一个数据,并返回
     *
     * @param keyNumber ：是应用的包名
     * @return ：返回AppAreaBean
     */
    public AppAreaBean queryItem(Context context, String keyNumber) {
        LogUtil2.d(TAG, "queryItem  enter");
        // A helper is fetched from the context on every call, and its result is returned
        // unchanged.
        return AppStartAppAreaDataBaseHelper.getInstance(context).query(keyNumber);
    }

    /**
     * 插入数据
     *
     * @param appAreaBean ：插入数据库的对象
     */
    public void insertItem(Context context, AppAreaBean appAreaBean) {
        LogUtil2.d(TAG, "insertItem enter");
        // A null bean or empty pkg is only logged and the insert is skipped, so the caller gets no
        // signal of failure.
        if (appAreaBean != null && !TextUtil.isEmpty(appAreaBean.pkg)) {
            LogUtil2.d(TAG, "insertItem  appAreaBean:" + appAreaBean);
            AppStartAppAreaDataBaseHelper.getInstance(context).insertToDB(appAreaBean);
        } else {
            LogUtil2.d(TAG, "insertItem fail because (appAreaBean or pkg) is null");
        }
    }

    /**
     * 插入数据
     */
    public void insertItemList(Context context, List<AppAreaBean> list) {
        LogUtil2.d(TAG, "insertItemList enter");
        // Only a null or empty list is rejected here; the entries themselves are not checked
        // before being passed on.
        if (list != null && list.size() > 0) {
            LogUtil2.d(TAG, "insertItemList  appAreaBeanList:" + list);
            AppStartAppAreaDataBaseHelper.getInstance(context).insertToDBList(list);
        } else {
            LogUtil2.d(TAG, "insertItemList fail because (appAreaBean or pkg) is null");
        }
    }

    /**
     * 将集合中非空的数据，以JSONArray保存起来
     */
    public static JSONArray areasToJsonArry(List<String> list) {
        LogUtil2.d(TAG, "areasToJsonArry enter ");
        // A null or empty list yields an empty array, never null; empty entries are dropped, so
        // ["a", "", "b"] becomes ["a","b"].
        JSONArray jsonArray = new JSONArray();
        if (list != null && list.size() > 0) {
            LogUtil2.d(TAG, "areasToJsonArry list:" + list);
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtil.isEmpty(list.get(i))) {
                    jsonArray.put(list.get(i));
                }
            }
        }
        return jsonArray;
    }

    /**
     * 将json字符串解析，返回一个集合
     */
    public static List<String> parseAreas(String str) {
        LogUtil2.d(TAG, "parseAreas enter");
        List<String> list = new ArrayList<>();
        if (!TextUtil.isEmpty(str)) {
            LogUtil2.d(TAG, "parseAreas str:" + str);
            try {
                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString turns non-string elements into text, so an element 5 comes
                        // back as "5", while empty results are skipped below.
                        String areaItem = jsonArray.optString(i);
                        if (!TextUtil.isEmpty(areaItem)) {
                            list.add(areaItem);
                            LogUtil2.d(TAG, "parseAreas i:" + i + "area:" + areaItem);
                        }
                    }
                } else {
                    LogUtil2.d(TAG, "parseAreas jsonArray is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil2.d(TAG, "parseAreas json fail");
            }
        } else {
            LogUtil2.d(TAG, "parseAreas str is null");
        }
        return list;
    }

    /**
     * 将权限信息，以JSONObject的形式包装起来
     */
    public static JSONObject permissionsToJson(JSONArray jsonArray) {
        // A null array gives null rather than an empty object; a non-null one is stored under
        // PERMISSION_ARRAY, the key parsePermissionInfos reads.
        JSONObject jsonObject = null;
        if (jsonArray != null) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put(PERMISSION_ARRAY, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 将权限信息以JSONArray的形式取出来
     */
    public static JSONArray permissionsToJsonArry(List<PermissionBean> permissionList) {
        // Unlike areasToJsonArry, a null or empty list yields null here, and permissionsToJson
        // then also returns null.
        JSONArray jsonArray = null;
        if (permissionList != null && permissionList.size() > 0) {
            try {
                jsonArray = new JSONArray();
                JSONObject permissionJsonObj = null;
                for (int i = 0; i < permissionList.size(); i++) {
                    permissionJsonObj = new JSONObject();
                    // org.json drops a key whose value is null, so a permission with a null name
                    // is parsed back by optString as "".
                    permissionJsonObj.put(PERMISSION_KEY, permissionList.get(i).key);
                    permissionJsonObj.put(PERMISSION_NAME, permissionList.get(i).name);
                    permissionJsonObj.put(PERMISSION_CONTENT, permissionList.get(i).content);
                    permissionJsonObj.put(PERMISSION_GRANT, permissionList.get(i).grant);
                    permissionJsonObj.put(PERMISSION_RATIONALE, permissionList.get(i).rationale);
                    permissionJsonObj.put(PERMISSION_FORCE, permissionList.get(i).force);
                    jsonArray.put(permissionJsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * 将权限信息，用json解析后，以集合形式返回
     */
    public static List<PermissionBean> parsePermissionInfos(String str) {
        LogUtil2.d(TAG, "parsePermissionInfos enter");
        List<PermissionBean> permissionBeanList = new ArrayList<>();
        if (!TextUtil.isEmpty(str)) {
            LogUtil2.d(TAG, "parsePermissionInfos str:" + str);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONArray jsonArray = jsonObject.optJSONArray(PERMISSION_ARRAY);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // jsonObject is reused for each entry; entries that are not JSON objects
                        // come back null and are skipped.
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            PermissionBean permission = new PermissionBean();
                            String key = jsonObject.optString(PERMISSION_KEY);
                            String name = jsonObject.optString(PERMISSION_NAME);
                            String content = jsonObject.optString(PERMISSION_CONTENT);
                            // A missing or non-boolean flag is read as false.
                            boolean grant = jsonObject.optBoolean(PERMISSION_GRANT);
                            boolean rationale = jsonObject.optBoolean(PERMISSION_RATIONALE);
                            boolean force = jsonObject.optBoolean(PERMISSION_FORCE);
                            permission.key = key;
                            permission.name = name;
                            permission.content = content;
                            permission.grant = grant;
                            permission.rationale =rationale;
                            permission.force = force;
                            permissionBeanList.add(permission);
                        }
                    }

                } else {
                    LogUtil2.d(TAG, "parsePermissionInfos jsonArray is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil2.d(TAG, "parsePermissionInfos is null");
        }
        return permissionBeanList;
    }

    /**
     * 判断集合中的元素是否相等，无序
     */
    public static boolean isNotUpdate(List<String> list, List<String> dbLists) {
        // A null or empty new list counts as "not updated", whatever dbLists holds.
        if (list == null || list.size() == 0) {
            return true;
        }
        // Any size difference, or an empty stored list, counts as updated.
        if (dbLists == null || dbLists.size() == 0 || dbLists.size() != list.size()) {
            return false;
        }
        // Only the keys are consulted, as a membership test, so order is ignored: ["a","b"]
        // against ["b","a"] is true, and ["a","a"] against ["a","b"] is also true because both
        // entries of list are found.
        Map map = new HashMap<String, Integer>();
        for (int i = 0; i < dbLists.size(); i++) {
            map.put(dbLists.get(i), i);
        }
        for (String key : list) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

}
