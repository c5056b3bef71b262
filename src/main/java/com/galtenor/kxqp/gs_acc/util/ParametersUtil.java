/*
 * Decodes a packed long from the "sp_config" preferences into a "1"/"0" activity flag. The bits
 * from 60 upward hold the activity type and the rest hold an expiry time compared with
 * TimeUtils.getServiceTime. The result is "1" only if the stored value allows it and the new-user
 * flag is set.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.util.Log;

public class ParametersUtil {
    private static final String TAG = "ParametersUtil";

    /**
     * Bit flag marking the activity type in the stored value.
     */
    public static final long mask = 0x1L << 60;
    public static final int LEFT_SHIFT = 60;
    public static final int TIME_LIMITED_ACTIVITY = 1;
    public static final int GIVING_VIP_ACTIVITY = 2;
    public static final int DISCOUNT_COUPONS_ACTIVITY = 3;
    public static final int DISCOUNT_DEFAULT_COUPONS_ACTIVITY = 4;
    public static final int DEFAULT_HIDDEN = 0;

    /**
     * Reads the stored activity configuration.
     *
     * @return "1" if the user takes part in the activity, else "0"
     */
    public static String getActValue(Context context) {
        long kwaiValue = SpUtils.getInstance(context, "sp_config")
                .getLong("sp_key_kwai_activity_discount", -1L);
        Log.d(TAG, "getActValue: kwaiValue::" + kwaiValue);
        String isAct = "1";

        // A value of -1 means nothing is stored. The flag then stays "1" unless the new-user check
        // below clears it.
        if (kwaiValue != -1) {
            // Only bit 60 is cleared. For (1L << 60) | 5000, expiredTime is 5000 and actValue is
            // 1, so a service time of 6000 makes the flag "0".
            long expiredTime = (~mask) & kwaiValue;
            Log.d(TAG, "getActValue: expiredTime::" + expiredTime);
            long actValue = kwaiValue >> LEFT_SHIFT;
            Log.d(TAG, "getActValue: actValue:" + actValue);
            if (actValue == 1 && TimeUtils.getServiceTime(context) > expiredTime) {
                isAct = "0";
            }
            // Type 0 always gives "0". Any other type besides 1 keeps "1", with no expiry check.
            if (actValue == 0) {
                isAct = "0";
            }
        }

        boolean isNewUser = SpUtils.getInstance(context, "sp_config")
                .getBoolean("SP_KEY_IS_NEW_USER_FOR_GOOGLE_SWITCH_CONFIG_INTERFACE", false);
        // A missing or false new-user flag forces "0" regardless of the stored activity value.
        if (!isNewUser) {
            isAct = "0";
        }
        Log.d(TAG, "getActValue: isAct::" + isAct);

        return isAct;
    }


}
