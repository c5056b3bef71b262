/*
 * Keeps a set of install records as one comma-joined string under a single key in a private
 * SharedPreferences file. addForInstall parses the stored string, drops empty pieces, adds the new
 * record and commits synchronously. delForInstall rewrites the string without the matching records
 * and reads a boolean out of the last record it removed.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;

import java.util.HashSet;

public class GSInstallManager {

    private static final String TAG = "GSInstallManager";

    private static final String REPAIRINSTALL = "repairinstall";

    public static boolean addForInstall(Context context, String apkInfo) {
        LogUtil2.i(TAG, "addForInstall: ---------------------apkInfo: " + apkInfo);
        SharedPreferences sharedPreferences = context.getSharedPreferences(REPAIRINSTALL, Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(REPAIRINSTALL, "");
        LogUtil2.i(TAG, "addForInstall: ----------------string： " + string);
        // The stored value begins with a comma, so the split yields an empty first piece; the
        // emptiness check below drops it, and an empty preference likewise yields no records.
        String[] installInfos = string.split(",");
        // A HashSet collapses a duplicate record into one entry but does not keep insertion order,
        // so the rewritten string may list records in a different order.
        HashSet<String> installInfo = new HashSet<>();
        for (String s : installInfos) {
            if (!TextUtils.isEmpty(s)) {
                installInfo.add(s);
            }
        }
        installInfo.add(apkInfo);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        for (String s : installInfo) {
            // Each record is prefixed with a comma, e.g. records a and b become ",a,b".
            stringBuilder.append("," + s);
        }
        return sharedPreferences.edit().putString(REPAIRINSTALL, stringBuilder.toString()).commit();

    }

    /**
     * 删除包含该包名的安装记录
     *
     * @param pkg 包名
     * @return 被删除记录中以 & 分隔的第4项的布尔值，没有记录时为 false
     */
    public static boolean delForInstall(Context context, String pkg) {
        LogUtil2.i(TAG, "delForInstall: -----------------packageName: " + pkg);

        String apkInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(REPAIRINSTALL, Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(REPAIRINSTALL, "");
        String[] delInfo = string.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        for (String info : delInfo) {
            LogUtil2.i(TAG, "delForInstall: -----------info: " + info);
            if (!TextUtils.isEmpty(info)) {
                // The match is a substring test, so a record is removed if the package name
                // appears anywhere inside it.
                if (!info.contains(pkg)) {
                    stringBuilder.append("," + info);
                }
            }
            // When several records match, the last one in string order is the one whose flag is
            // returned.
            if (info.contains(pkg)) {
                apkInfo = info;
            }
        }
        sharedPreferences.edit().putString(REPAIRINSTALL, stringBuilder.toString()).commit();
        if (!TextUtils.isEmpty(apkInfo)) {
            // Expects at least four '&'-separated fields in the record; Boolean.valueOf gives true
            // only for "true", ignoring case.
            String s = apkInfo.split("&")[3];
            return Boolean.valueOf(s);
        }
        return false;
    }
}
