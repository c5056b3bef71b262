/*
 * Stores one OBB record for each package, OBB type (main or patch) and version, kept as JSON in
 * the database under the key type_version with TYPE_OBB. parseFromDownInfo builds a record from a
 * server JSON object and, when a diff section is present, scans stored OBB records of the package
 * for the base version whose md5 matches the patch's old md5. update and delete address the row
 * built from the current packageName, name and versioncode.
 */
package com.galtenor.kxqp.ui.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.db.DbManager;
import com.galtenor.kxqp.db.GameDbInfo;
import com.galtenor.kxqp.util.GameInfoUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * obb信息
 */
public class ObbInfo implements Serializable {
    private static final String TAG = ObbInfo.class.getSimpleName();

    private static class DbInfo extends GameDbInfo {
        public DbInfo(String packageName, String type, long versionCode) {
            // Example: type "main" and version 12 give the key "main_12", so changing name or
            // versioncode after loading points update and delete at a different row.
            super(packageName, type + "_" + versionCode, GameDbInfo.TYPE_OBB);
        }
    }
    public static final String KEY_MD5 = "md5";
    public static final String KEY_URL = "url";
    public static final String KEY_SIZE = "length";
    public static final String KEY_OBBVER = "obbver";
    public static final String KEY_PATCH = "diff";
    public static final String KEY_PATCH_OLD_MD5 = "oldMd5";
    public static final String KEY_PATCH_SUFFIX = ".diff";

    public long lastModifyTime;

    public static final String TYPE_MAIN = "main";
    public static final String TYPE_PATCH = "patch";

    public String name;
    public String packageName;
    public long versioncode;
    /**
     * 该obb的md5
     */
    public String md5;
    public long size;
    public String downUrl;
    public long patchOldVer;
    public long patchSize;
    /**
     * patch自身的md5
     */
    public String pathchMd5;
    /**
     * patch文件对应旧的基础obb的md5
     */
    public String patchOldMd5;
    /**
     * 增量的下载链接
     */
    public String patchDownUrl;

    public ObbInfo(String packageName, String name, long versioncode) {
        this.packageName = packageName;
        this.name = name;
        this.versioncode = versioncode;
    }

    /**
     * Missing or empty stored info yields a fresh ObbInfo with only its identity fields set, so
     * callers cannot use null to tell an absent record.
     */
    public static ObbInfo parseInfoFromDb(Context context, String packageName,
                                          String name, long version) {
        DbInfo dbInfo = new DbInfo(packageName, name, version);
        DbManager.getInstance(context).query(dbInfo);
        String obbInfo = dbInfo.getInfo();
        if(TextUtils.isEmpty(obbInfo)) {
            return new ObbInfo(packageName, name, version);
        }else{
            return parseInfoFromDb(obbInfo);
        }
    }

    public static ObbInfo parseInfoFromDb(String obbInfo) {
        return GameInfoUtil.getGson().fromJson(obbInfo, ObbInfo.class);
    }

    public void update(Context context) {
        String info = getJsonFormatData();
        DbInfo dbInfo = new DbInfo(packageName, name, versioncode);
        dbInfo.setInfo(info);
        dbInfo.update(context);
    }

    public void delete(Context context) {
        String info = getJsonFormatData();
        DbInfo dbInfo = new DbInfo(packageName, name, versioncode);
        dbInfo.setInfo(info);
        dbInfo.delete(context);
    }

    public String getJsonFormatData() {
        return GameInfoUtil.getGson().toJson(this);
    }
    /**
     * Missing keys fall back to org.json defaults: empty strings for url and md5 and 0 for length.
     * versionCode is widened to long and becomes the version part of the row key.
     */
    public static ObbInfo parseFromDownInfo(Context context, JSONObject data,
                                            String type, String packageName, int versionCode) {
        final ObbInfo obbInfo = new ObbInfo(packageName, type, versionCode);
        obbInfo.downUrl = data.optString(KEY_URL);
        obbInfo.size = data.optLong(KEY_SIZE);
        obbInfo.md5 = data.optString(KEY_MD5);
        JSONObject patchInfo = data.optJSONObject(KEY_PATCH);
        if (patchInfo != null) {
            obbInfo.patchDownUrl = patchInfo.optString(KEY_URL);
            obbInfo.patchSize = patchInfo.optLong(KEY_SIZE);
            obbInfo.pathchMd5 = patchInfo.optString(KEY_MD5);
            obbInfo.patchOldMd5 = patchInfo.optString(KEY_PATCH_OLD_MD5);
            final GameDbInfo dbInfo = new GameDbInfo(obbInfo.packageName, "%", GameDbInfo.TYPE_OBB);
            // 在已保存的obb中查找md5与patch旧md5相同的版本
            DbManager.QueryCallback callback = new DbManager.QueryCallback() {
                @Override
                protected void exec(String key, String packageName, String type, String info) {
                    // Only the first stored record whose md5 matches patchOldMd5 sets patchOldVer;
                    // once it is above 0 later rows are skipped without parsing, and it stays 0
                    // when none match.
                    if (obbInfo.patchOldVer <= 0) {
                        ObbInfo oldInfo = ObbInfo.parseInfoFromDb(info);
                        if (TextUtils.equals(oldInfo.md5, obbInfo.patchOldMd5)) {
                            obbInfo.patchOldVer = oldInfo.versioncode;
                        }
                    }
                }
            };
            DbManager.getInstance(context).queryAll(dbInfo, callback);
        }
        return obbInfo;
    }

    @Override
    public String toString() {
        return getJsonFormatData();
    }
}
