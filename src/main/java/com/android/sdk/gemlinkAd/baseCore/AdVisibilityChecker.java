/*
 * Decides whether ads may be shown, based on how many calendar days have passed since the app was
 * first installed. The required day count is read from "countdown.new_show" in the stored
 * "ad_pub_cnt" JSON. It is compared with the local-time day distance between the install date and
 * today.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Calendar;

import org.json.JSONObject;

public final class AdVisibilityChecker {
    public static boolean canUserSeeAd(Context context) {
        final String key = AdConfigKeys.appKey;
        final String jsonStr = PreferenceStore.getString("ad_pub_cnt", "");
        int newShowDays;
        if (TextUtils.isEmpty(jsonStr)) {
            newShowDays = 0;
        } else {
            try {
                JSONObject rootObj = new JSONObject(jsonStr);
                JSONObject countdownObj = rootObj.optJSONObject("countdown");
                // If "countdown" is absent, optJSONObject returns null, and the exception that
                // follows lands in the catch, giving 0 days.
                newShowDays = countdownObj.optInt("new_show", 0);
            } catch (Exception e) {
                e.printStackTrace();
                newShowDays = 0;
            }
        }

        int daysAfterInstall = newShowDays;
        AnyLogUtil.d("AdConfigUtil", "getNewUserShowDays: = " + daysAfterInstall);

        // 获取应用首次安装时间
        long firstInstallTime = PhoneInfo.getFirstInstallTime(context);
        AnyLogUtil.d("AdVisibilityChecker", "canUserSeeAd: firstInstallTime = " + firstInstallTime +", daysAfterInstall = " + daysAfterInstall);

        // If no install time can be found, ads are allowed.
        if (firstInstallTime <= 0) {
            // 无法获取安装时间，默认允许
            AnyLogUtil.e("AdVisibilityChecker", "canUserSeeAd: 无法获取安装时间，默认允许查看广告");
            return true;
        }

        // 获取安装日期和当前日期（去除时分秒，只比较日期）
        Calendar installCal = Calendar.getInstance();
        installCal.setTimeInMillis(firstInstallTime);

        Calendar currentCal = Calendar.getInstance();

        // 将时间重置为当天开始时刻（00:00:00.000）
        Calendar installDayStart = (Calendar) installCal.clone();
        Calendar currentDayStart = (Calendar) currentCal.clone();

        // Both times are cut to midnight so only calendar dates count. An install at 23:50 and a
        // check at 00:10 the next morning count as 1 day, not 0.
        installDayStart.set(Calendar.HOUR_OF_DAY, 0);
        installDayStart.set(Calendar.MINUTE, 0);
        installDayStart.set(Calendar.SECOND, 0);
        installDayStart.set(Calendar.MILLISECOND, 0);

        currentDayStart.set(Calendar.HOUR_OF_DAY, 0);
        currentDayStart.set(Calendar.MINUTE, 0);
        currentDayStart.set(Calendar.SECOND, 0);
        currentDayStart.set(Calendar.MILLISECOND, 0);

        // 计算相差的天数
        long daysDiff = currentDayStart.getTimeInMillis() - installDayStart.getTimeInMillis();
        // Rounding absorbs daylight-saving days of 23 or 25 hours. For example, 25h divided by 24h
        // is about 1.04, which becomes 1.
        int daysSinceInstall = (int) Math.round(daysDiff / (24 * 60 * 60 * 1000.0));

        // With new_show 3 and an install on the 1st, the result is false on the 3rd (2 days) and
        // true from the 4th (3 days). A day count of 0 is always true. abs also lets an install
        // date later than today pass.
        boolean canSee = Math.abs(daysSinceInstall) >= daysAfterInstall;

        return canSee;
    }
}
