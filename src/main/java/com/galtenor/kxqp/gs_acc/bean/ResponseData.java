/*
 * Persists several small pieces of app state in one private SharedPreferences file, and parses a
 * server reply holding count, position, data and db_ver. Most pairs write with commit(), which
 * blocks and returns whether the write succeeded, and read back with a fallback when the value is
 * absent or unparseable. saveUpdateIgnoreData and saveClickDownloadPkg use apply(), which returns
 * at once. Two package lists are cached in static ArrayLists that load lazily from a ";"-joined
 * string, and each save rewrites that string from the cached list.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {
    /**
     * Every accessor in this class reads and writes this one file in private mode.
     */
    public static final String SP_FILENAME = "new_years_sp";
    public static final String KEY_DB_VER = "db_ver";
    public static final String KEY_READED_STATE = "readed";
    public static final String KEY_DB_PULL_TIME = "db_pull_time";
    private static final String KEY_UPDATEINFO_PULL_TIME = "db_updateinfo_pull_time";
    private static final String KEY_UPDATE_DATA = "update_data";
    private static final String KEY_UPDATE_NO_PROP_DATA = "update_no_prop_data";
    private static final String KEY_NATIVE_APP_INFO_UPDATE_NO_PROP = "native_app_info_update_no_prop";
    private static final String KEY_UPDATE_IGNORE_DATA = "update_ignore_data";

    private static final String KEY_RANKING_DATA = "ranking_data";

    public static final String KEY_OBB_SUFFIX = ".obb";
    public static final String KEY_POSITON = "positon";
    public static final String KEY_DATA = "data";
    public static final String KEY_COUNT = "count";
    /**
     * count, position, data and db_ver are filled by parese; toJson writes back only count,
     * position and data.
     */
    public int count;
    public JSONObject position;
    public JSONArray data;
    public long db_ver;
    private static final String TAG = "ResponseData";

    /**
     * Returns 0 when no version has been saved.
     */
    public static long getDbVer(Context context) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.getLong(KEY_DB_VER, 0);
    }

    public static boolean saveDbVer(Context context, long dbVer) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.edit().putLong(KEY_DB_VER, dbVer).commit();
    }

    public static boolean saveReaded(Context context, boolean readed) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.edit().putBoolean(KEY_READED_STATE, readed).commit();
    }

    public static boolean isReaded(Context context) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.getBoolean(KEY_READED_STATE, false);
    }

    public static boolean savePullTime(Context context, long pullTime) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.edit().putLong(KEY_DB_PULL_TIME, pullTime).commit();
    }

    /**
     * True when more than ten minutes (10 * 60 * 1000 = 600000 ms) have passed since the time
     * saved by savePullTime. With nothing saved the time reads 0, so the result is true. Example:
     * saved at t, a call at t + 600001 ms gives true and one at t + 600000 ms gives false.
     */
    public static boolean isNeedPull(Context context) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        long pullTime = mSp.getLong(KEY_DB_PULL_TIME, 0);
        return System.currentTimeMillis() - pullTime > 10 * 60 * 1000;
    }

    public static boolean saveUpdateInfoPullTime(Context context, long pullTime) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.edit().putLong(KEY_UPDATEINFO_PULL_TIME, pullTime).commit();

    }

    /**
     * Same ten-minute rule, measured from the time saved by saveUpdateInfoPullTime; it has its own
     * key, so the two checks run independently.
     */
    public static boolean isNeedPullUpdateInfo(Context context) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        long pullTime = mSp.getLong(KEY_UPDATEINFO_PULL_TIME, 0);
        return System.currentTimeMillis() - pullTime > 10 * 60 * 1000;
    }

    /**
     * Unlike the JSONObject getters below, this returns null rather than an empty array when
     * nothing is stored, because parsing the default "" throws and the error is only logged.
     */
    public static JSONArray getRankingData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        String data = sp.getString(KEY_RANKING_DATA, "");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * A null array is stored as "[]", so a later getRankingData returns an empty array instead of
     * null.
     */
    public static boolean saveRankingData(Context context, JSONArray jsonArray) {
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }

        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);

        return sp.edit().putString(KEY_RANKING_DATA, jsonArray.toString()).commit();
    }

    public static boolean saveUpdateNoPropData(Context context, JSONObject data) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.edit().putString(KEY_UPDATE_NO_PROP_DATA, data.toString()).commit();
    }

    /**
     * Falls back to an empty object when nothing is stored or the text does not parse, so callers
     * always get a non-null object.
     */
    public static JSONObject getUpdateNoPropData(Context context) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        String string = mSp.getString(KEY_UPDATE_NO_PROP_DATA, "");
        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static boolean saveNativeAppInfoUpdateNoProp(Context context, JSONObject data) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        return mSp.edit().putString(KEY_NATIVE_APP_INFO_UPDATE_NO_PROP, data.toString()).commit();
    }

    /**
     * Same empty-object fallback as getUpdateNoPropData, under its own key.
     */
    public static JSONObject getNativeAppInfoUpdateNoProp(Context context) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        String string = mSp.getString(KEY_NATIVE_APP_INFO_UPDATE_NO_PROP, "");
        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * apply() writes asynchronously and reports no result, unlike the commit()-based saves here.
     */
    public static void saveUpdateIgnoreData(Context context, JSONObject data) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(KEY_UPDATE_IGNORE_DATA, data.toString()).apply();
    }

    /**
     * Parses only a non-empty stored string; a missing, empty or unparseable value yields a new
     * empty object.
     */
    public static JSONObject getUpdateIgnoreData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        try {
            String ignoreDataStr = sp.getString(KEY_UPDATE_IGNORE_DATA, "");
            if (ignoreDataStr != null && ignoreDataStr.length() > 0) {
                return new JSONObject(ignoreDataStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    /**
     * 删除对应包名的ignore数据
     *
     * @param context
     * @param pkg
     */
    public static void removeIgnoreByPkg(Context context, String pkg) {
        Log.d(TAG, "removeIgnoreByPkg: " + pkg);
        //移除忽略升级的包名
        JSONObject jsonObject = getUpdateIgnoreData(context);
        if (jsonObject != null) {
            // Removes the package's entry from the ignore map, then writes the map back even if
            // nothing was removed.
            Object oRemove = jsonObject.remove(pkg);
            Log.d(TAG, "removeIgnoreByPkg: " + oRemove);
            saveUpdateIgnoreData(context, jsonObject);
        }

        //同时移除无升级提示数据中该包及其obb的信息
        JSONObject ignoreObj = getUpdateNoPropData(context);
        // The no-prop data keys obb entries as the package name plus ".obb", so both forms are
        // removed; e.g. pkg "com.example.game" removes "com.example.game" and
        // "com.example.game.obb".
        if (ignoreObj != null) {
            ignoreObj.remove(pkg);
            ignoreObj.remove(pkg + KEY_OBB_SUFFIX);
            saveUpdateNoPropData(context, ignoreObj);
        }
    }

    /**
     * Returns the stored update list with duplicate packages dropped, or null when nothing
     * parseable is stored, since the empty default fails to parse.
     */
    public static JSONArray getUpdateData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        String data = sp.getString(KEY_UPDATE_DATA, "");
        JSONArray jsonArray = null;
        try {
            jsonArray = filterDuplicate(new JSONArray(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Keeps only the first object for each "pkg" value, in the original order; e.g. pkgs a, b, a
     * give a, b. Entries without "pkg" read as "", so they collapse into the first such entry.
     * Elements that are not objects are logged and skipped, and a null input gives an empty array.
     */
    private static JSONArray filterDuplicate(JSONArray jsonArray) {
        JSONArray newArray = new JSONArray();
        if (jsonArray != null) {
            Set<String> pkgSet = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject updateObj = jsonArray.getJSONObject(i);
                    String pkg = updateObj.optString("pkg");
                    if (pkgSet.contains(pkg)) {
                        continue;
                    }

                    pkgSet.add(pkg);
                    newArray.put(updateObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return newArray;
    }


    private static final String KEY_CLICK_DOWNLOAD_PKGS = "click_download_pkgs";

    /**
     * In-memory copy of the click list. It loads from preferences only when empty, and it is the
     * same object handed to callers, so their edits change the cache.
     */
    static private ArrayList<String> clickDownloadPkgs = new ArrayList<String>();

    public static List<String> getClickDownloadPkg(Context context) {
        // An empty list triggers a load, so a list emptied by removals is reloaded from the stored
        // string on the next call.
        if (clickDownloadPkgs.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                    Context.MODE_PRIVATE);
            String text = sp.getString(KEY_CLICK_DOWNLOAD_PKGS, "");
            // "".split(";") yields one empty string, so with nothing stored the list holds a
            // single "" entry; "a;b" yields "a" and "b".
            String[] split = text.split(";");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    clickDownloadPkgs.add(split[i]);
                }
            }
        }

        return clickDownloadPkgs;
    }

    /**
     * success adds pkg if it is absent, and failure removes it if present; either way the whole
     * list is rewritten as a ";"-joined string. That string comes from the cache alone, so calling
     * getClickDownloadPkg first keeps previously stored entries.
     */
    public static void saveClickDownloadPkg(Context context, String pkg, boolean success) {
        if (clickDownloadPkgs.contains(pkg)) {
            if (!success) {
                clickDownloadPkgs.remove(pkg);
                Log.d(TAG, "rankStatisticsGS saveClickDownloadPkg: " + success + "\t" + pkg);
            }
        } else {
            if (success) {
                Log.d(TAG, "rankStatisticsGS saveClickDownloadPkg: " + success + "\t" + pkg);
                clickDownloadPkgs.add(pkg);
            }
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < clickDownloadPkgs.size(); i++) {
            // The separator goes before every item except the first, e.g. ["a","b"] becomes "a;b".
            buffer.append((i == 0 ? "" : ";") + clickDownloadPkgs.get(i));
        }

        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(KEY_CLICK_DOWNLOAD_PKGS, buffer.toString()).apply();
    }

    private static final String KEY_START_DOWNLOAD_PKGS = "start_download_pkgs";
    /**
     * Same lazy caching scheme as clickDownloadPkgs, stored under its own key.
     */
    static private ArrayList<String> startDownloadPkgs = new ArrayList<String>();

    public static List<String> getStartDownloadPkg(Context context) {
        if (startDownloadPkgs.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                    Context.MODE_PRIVATE);
            String text = sp.getString(KEY_START_DOWNLOAD_PKGS, "");
            String[] split = text.split(";");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    startDownloadPkgs.add(split[i]);
                }
            }
        }

        return startDownloadPkgs;
    }

    /**
     * Same add/remove and rewrite rule as saveClickDownloadPkg, but it saves with commit() and
     * returns whether the write succeeded.
     */
    public static boolean saveStartDownloadPkg(Context context, String pkg, boolean success) {
        if (startDownloadPkgs.contains(pkg)) {
            if (!success) {
                Log.d(TAG, "rankStatisticsGS saveStartDownloadPkg: " + success + "\t" + pkg);
                startDownloadPkgs.remove(pkg);
            }
        } else {
            if (success) {
                Log.d(TAG, "rankStatisticsGS saveStartDownloadPkg: " + success + "\t" + pkg);
                startDownloadPkgs.add(pkg);
            }
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < startDownloadPkgs.size(); i++) {
            buffer.append((i == 0 ? "" : ";") + startDownloadPkgs.get(i));
        }

        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        return sp.edit().putString(KEY_START_DOWNLOAD_PKGS, buffer.toString()).commit();
    }

    /**
     * org.json removes keys whose value is null, so an unset position or data is left out of the
     * result.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(KEY_COUNT, count);
            o.put(KEY_POSITON, position);
            o.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * jsonObject must be non-null. Missing or wrongly typed fields fall back to 0 for count and
     * db_ver, and to null for position and data.
     */
    public static ResponseData parese(JSONObject jsonObject) {
        Log.d(TAG, "parese: " + jsonObject);
        ResponseData responseData = new ResponseData();
        responseData.count = jsonObject.optInt(KEY_COUNT);
        responseData.position = jsonObject.optJSONObject(KEY_POSITON);
        responseData.data = jsonObject.optJSONArray(KEY_DATA);
        responseData.db_ver = jsonObject.optLong(KEY_DB_VER, 0);
        Log.d(TAG, "parese: " + responseData.data);
        return responseData;
    }

    /**
     * key to download gp list
     */
    private static final String KEY_TO_GOOGLE_DOWNLOAD_APK = "key_to_google_download_apk";

    /**
     * jsonObject must be non-null, since its toString() is what gets stored.
     */
    public static boolean saveDownLoadGPData(Context context, JSONObject jsonObject) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        return sp.edit().putString(KEY_TO_GOOGLE_DOWNLOAD_APK, jsonObject.toString()).commit();
    }

    /**
     * Returns null, not an empty object, when nothing is stored or the text fails to parse.
     */
    public static JSONObject getDownLoadGPData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        String data = sp.getString(KEY_TO_GOOGLE_DOWNLOAD_APK, "");
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
        return jsonData;
    }

    public static final String KEY_LOCAL_UPDATE_DIALOG_NOTICE = "sp_key_local_update_dialog_notice";

    /**
     * getLocalUpdateNoPropData reads this back and returns an empty object when it is absent or
     * unparseable.
     */
    public static boolean saveLocalUpdateNoPropData(Context context, JSONObject jsonObject) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,
                Context.MODE_PRIVATE);
        return sp.edit().putString(KEY_LOCAL_UPDATE_DIALOG_NOTICE, jsonObject.toString()).commit();
    }

    public static JSONObject getLocalUpdateNoPropData(Context context) {
        SharedPreferences mSp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        String string = mSp.getString(KEY_LOCAL_UPDATE_DIALOG_NOTICE, "");
        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
