/*
 * Describes a game record of the free-install type. Its extra state is a file path, that file's
 * last-modified time, its MD5 and an installed flag, all kept as a JSON string in the inherited
 * info field. getInfo writes the four fields to JSON and parseInfo reads them back, so GameDao can
 * store and restore the object through one text column. isExistFile checks a downloaded file
 * against the stored one, and unInstall deletes the game's files and its GameDao row.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.galtenor.kxqp.gs_acc.util.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeInstallGameInfo extends GameInfo{

    /**
     * JSON keys shared by getInfo and parseInfo; renaming one breaks reading of records already
     * stored.
     */
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_LAST_FILE_MODIFY = "lastFileModify";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_ICON = "image";
    public static final String KEY_INSTALLED = "installed";
    String filePath;
    long lastFileModify;
    String md5;
    boolean installed = false;

    public FreeInstallGameInfo(String pkg, String uid) {
        super(pkg, uid, TYPE_FREE_INSTALL);
    }

    /**
     * The setters return this so calls can be chained, as in new FreeInstallGameInfo(pkg,
     * uid).setFilePath(p).setMd5(m).
     */
    public FreeInstallGameInfo setFilePath(String filePath){
        this.filePath = filePath;
        return this;
    }

    public FreeInstallGameInfo setInstalled(boolean installed){
        this.installed = installed;
        return this;
    }

    public FreeInstallGameInfo setLastFileModify(long lastFileModify){
        this.lastFileModify = lastFileModify;
        return this;
    }

    public FreeInstallGameInfo setMd5(String md5){
        this.md5 = md5;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isInstalled() {
        return installed;
    }

    public long getLastFileModify() {
        return lastFileModify;
    }

    public String getMd5() {
        return md5;
    }

    private static final String TAG = "FreeInstallInfo";
    /**
     * Returns true only when a path is stored and the download names the same path and MD5, the
     * file exists, and its timestamp still equals the stored one. A file rewritten in place gets a
     * new lastModified value and fails the check.
     */
    public boolean isExistFile(DownloadFileInfo freeFile){

        if (!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            return TextUtils.equals(freeFile.filePath, filePath) && file.exists() && TextUtils.equals(freeFile.md5, md5)
                && file.lastModified() == lastFileModify;
        }
        return false;
    }



    /**
     * Overwrites the four fields from info. A missing key gives an empty string, 0 or false. If
     * info does not parse, the error is logged and every field keeps its previous value, since the
     * opt calls after the constructor do not throw.
     */
    public FreeInstallGameInfo parseInfo(){
        try {
            JSONObject jsonObject = new JSONObject(info);
            filePath = jsonObject.optString(KEY_FILE_PATH);
            lastFileModify = jsonObject.optLong(KEY_LAST_FILE_MODIFY);
            md5 = jsonObject.optString(KEY_MD5);
            installed = jsonObject.optBoolean(KEY_INSTALLED, false);
        } catch (Exception e) {
            Log.e(TAG, "parseInfo: " + e);
        }
        return this;
    }

    /**
     * JSONObject.put drops a key whose value is null. A null filePath or md5 is therefore stored
     * as absent, and parseInfo later reads it back as an empty string.
     */
    @Override
    public String getInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_FILE_PATH, filePath);
            jsonObject.put(KEY_LAST_FILE_MODIFY, lastFileModify);
            jsonObject.put(KEY_MD5, md5);
            jsonObject.put(KEY_INSTALLED, installed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 卸载
     * @param context
     * @param pkg
     * @param uid
     */
    public static void unInstall(Context context, String pkg, String uid){
        // Loads the stored record first. If no row matches pkg, uid and the free-install type,
        // nothing is deleted.
        FreeInstallGameInfo freeInstallGameInfo = new FreeInstallGameInfo(pkg, uid);
        GameDao gameDao = GameDao.getInstance(context.getApplicationContext());
        if (gameDao.fillInfo(freeInstallGameInfo)) {
            freeInstallGameInfo.unInstall(context);
        }
    }

    public void unInstall(Context context) {
        GameDao gameDao = GameDao.getInstance(context.getApplicationContext());
        if (!TextUtils.isEmpty(filePath)){
            Log.d(TAG, "unInstall: " + filePath);
            File file = new File(filePath);
            // Deletes the whole directory that holds the file, not only the file itself.
            FileUtil.deleteFile(file.getParent());
        }
        // Also removes this package's info.json under external storage; this step runs whether or
        // not filePath was set.
        FileUtil.deleteFile(getextraFilePath(context, pkg));
        gameDao.delete(this);
    }

    /**
     * Builds the path external storage/.app package/extra/pkg/info.json and creates its parent
     * directories if they are missing. Calling it therefore touches the disk even when only the
     * path is wanted.
     */
    public static String getextraFilePath(Context context, String pkg){
        String path = Environment.getExternalStorageDirectory().getPath() + "/." + context.getPackageName() +
            "/extra/" + pkg + "/info.json";
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()){
            parentFile.mkdirs();
        }
        return path;
    }
}
