/*
 * Prepares the statistics manager for the process. It first makes sure a client id (cqid) exists,
 * then names the manager class and starts SmtServService. It then creates the manager with a
 * first-start flag read from shared preferences, attaches common info and installs a fallback
 * control map. generateCqid keeps the id both in a preference and in a file through GameUtilBuild,
 * and fills in whichever copy is missing.
 */
package com.galtenor.kxqp.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.app.util.phone.PhoneInfo2;
import com.android.staticslio.StatisticsManager;
import com.android.staticslio.helper.StatisticsHelper;
import com.android.staticslio.helper.StatisticsManagerFactory;
import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.support.oaid.OaidHelper;
import com.galtenor.kxqp.util.AssetServiceUtils;

import java.util.Random;

/**
 * Chinese: 统计初始化
 * English: Initialize statistics manager.
 *
 */

public class StatisticsInitializer {

    public static void initStatistics(Context context) {
        // Runs first so the cqid is in place in preferences and file before the manager is set up.
        generateCqid(context);
        // The manager class is named before the factory is asked to create a manager.
        StatisticsHelper.setManagerClass("com.android.staticslio.StatisticsManager");
        Intent intent = new Intent();
        intent.setClassName(context, SmtServService.class.getName());
        AssetServiceUtils.startServiceSafely(context, intent);
        String packetName = context.getPackageName();
        // Defaults to true when the flag was never written, so a fresh install counts as a first
        // start; MODE_MULTI_PROCESS is used from Honeycomb on so writes made by other processes
        // are seen.
        boolean isFirstStart = context.getSharedPreferences("extractInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .getBoolean("gameCenterFirstStart", true);
        // The first-start flag is passed as 1 or 0, and the provider authority is the package name
        // plus ".staticslioprovider".
        StatisticsManager manager = StatisticsManagerFactory.getInstance(context).createManager(71,
                packetName, packetName + ".staticslioprovider", "200",
                isFirstStart ? 1 : 0, false, false);
        manager.putExtra_common_info("", GameUtilBuild.getUqId(context));
        manager.putExtra_common_info("cqid", GameUtilBuild.getCliendId(context));
        manager.putExtra_common_info("imei", "");
        String oaId = OaidHelper.getOaid(context);
        // oaid is added only when a non-empty value is available.
        if (!TextUtils.isEmpty(oaId)) {
            manager.putExtra_common_info("oaid", oaId);
        }

        //这里放一份备用的ctrlmap
        String defaultCtrlMap =  "{\"ctrl_info\":[{\"stat_id\":\"7000\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"6100\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"4001\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"3001\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"4002\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"5100\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"8000\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"7000\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"4000\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"3000\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"},{\"stat_id\":\"6000\",\"appid\":\"10000\",\"behav\":\"65535\",\"valid_time\":\"1905631200\",\"upload_cycle\":\"600\"}]}";
        manager.setDefaultCtrlMap(defaultCtrlMap);
    }

    /**
     * The preference value takes priority; when it is empty, the file copy is used and written
     * back to preferences. When both are empty, a new id is built from the android id. An id that
     * exists only in preferences is copied to the file.
     */
    private static void generateCqid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hello",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        String cqid = sp.getString("statistics_cqid", "");

        String cache = GameUtilBuild.getIntance().getInfoFromFile(context, "cqid");

        if (TextUtils.isEmpty(cqid)) {
            if (!TextUtils.isEmpty(cache)) {
                sp.edit().putString("statistics_cqid", cache).commit();
            }
            cqid = cache;
        }
        if (TextUtils.isEmpty(cqid)) {
            //新用户生成cqid
            String androidId = PhoneInfo2.getAndroidId(context);
            // A null android ID, or one of 5 characters or fewer, leaves no cqid for this run, and
            // the next start tries again.
            if (androidId != null && androidId.length() > 5) {
                StringBuilder newCqid = new StringBuilder();
                // The new id is 20 characters: the first 3 and last 3 characters of the android
                // id, the last 4 digits of the current millisecond time, then 10 random
                // characters. E.g. android id "abcdef12" at a time ending 5678 starts
                // "abcf125678".
                String sub0 = androidId.substring(0, 3);
                String sub1 = androidId.substring(androidId.length() - 3, androidId.length());
                String temTime = String.valueOf(System.currentTimeMillis());
                String timeSub = temTime.substring(temTime.length() - 4, temTime.length());
                newCqid.append(sub0);
                newCqid.append(sub1);
                newCqid.append(timeSub);

                //取得随机数
                Random rand = new Random();
                for (int i = 0; i < 10; i++) {
                    // nextInt(36) yields 0 to 35; 0 to 9 are appended as digits and 10 to 35 map
                    // to 'a' to 'z', e.g. 12 gives 'c'.
                    int n = rand.nextInt(36);//0-35
                    //字母数字混合
                    if (n > 9) {
                        n = n - 10;
                        newCqid.append((char) ('a' + n));
                    } else {
                        newCqid.append(n);
                    }
                }
                // The preference is written with commit, which finishes synchronously, before the
                // file copy is saved.
                sp.edit().putString("statistics_cqid", newCqid.toString()).commit();
                GameUtilBuild.getIntance().saveInfoToFile(context, "cqid", newCqid.toString());
            }
        } else {//历史用户
            // Existing users whose file copy is missing get it restored from the preference, and
            // the preference itself is not overwritten here.
            if (TextUtils.isEmpty(cache)) {
                GameUtilBuild.getIntance().saveInfoToFile(context, "cqid", cqid);
            }
        }
    }
}
