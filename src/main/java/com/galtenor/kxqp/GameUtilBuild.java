package com.galtenor.kxqp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.app.util.phone.ApkInfoHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * This build's own facts: version, the channel it ships in (manifest meta-data "mainch" and
 * "subch", 0 when absent), and the ids kept in <dataDir>/game_res/info.data.
 * ApkInfoHelper reads getAllInfos by reflection.
 */
public class GameUtilBuild {
    private static final GameUtilBuild instance = new GameUtilBuild();

    public static GameUtilBuild getIntance() {
        return instance;
    }

    public static Map<String, String> getAllInfos(Context context) {
        Map<String, String> infos = new HashMap<>();
        String versionName = "";
        int versionCode = 0;
        Bundle meta = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (Exception ignored) {
        }
        String mainch = meta == null ? "0" : String.valueOf(meta.getInt("mainch", 0));
        String subch = meta == null ? "0" : String.valueOf(meta.getInt("subch", 0));
        infos.put("vername", versionName == null ? "" : versionName);
        infos.put("mainch", mainch);
        infos.put("subch", subch);
        infos.put("apkmainch", mainch);
        infos.put("apksubch", subch);
        infos.put("mainver", String.valueOf(versionCode));
        infos.put("currmainver", String.valueOf(versionCode));
        return infos;
    }

    public static int getMainChId(Context context) {
        return ApkInfoHelper.getMainChId(context);
    }

    public static int getSubChId(Context context) {
        return ApkInfoHelper.getSubChId(context);
    }

    public static int getApkMainCh(Context context) {
        return ApkInfoHelper.getApkMainCh(context, true);
    }

    public static int getApkSubCh(Context context) {
        return ApkInfoHelper.getApkSubCh(context, true);
    }

    public static String getCliendId(Context context) {
        return AppHelper.getCqid(context);
    }

    public static String getUqId(Context context) {
        return AppHelper.getUqid(context);
    }

    private static File infoFile(Context context) {
        return new File(context.getApplicationInfo().dataDir, "game_res/info.data");
    }

    /** The key's value in the info file; null when the file is missing or unreadable. */
    public String getInfoFromFile(Context context, String key) {
        try {
            File file = infoFile(context);
            if (!file.exists()) {
                return null;
            }
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).optString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveInfoToFile(Context context, String key, String value) {
        try {
            File file = infoFile(context);
            JSONObject json = file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
            json.put(key, value);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
