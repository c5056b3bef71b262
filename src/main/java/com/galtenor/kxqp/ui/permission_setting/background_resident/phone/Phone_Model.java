/*
 * Holds normalized model strings and returns the current model either from saved detection results
 * or from the build model. Normalization only lower-cases and trims, so the constants keep their
 * inner spaces and hyphens. Phone.getPhoneByModel matches these constants exactly.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.util.GameUtil;

/**
 * 归一化小写/去空格
 */
public class Phone_Model {
    private static final String TAG = "Phone_Model";
    public static final String M1_METAL = "m1 metal";
    public static final String MX5 = "mx5";

    public static final String OPPO_R9 = "oppo r9";
    public static final String OPPO_R7 = "oppo r7";
    public static final String OPPO_R7S = "oppo r7s";
    public static final String OPPO_R7SM = "oppo r7sm";
    public static final String R7PLUSM = "r7plusm";
    public static final String ONEPLUS_A6000 = "oneplus a6000";
    public static final String ONEPLUS_A3000 = "oneplus a3000";

    //vivo
    public static final String VIVO_X6A = "vivo x6a";

    public static final String MI_4C = "mi-4c";
    public static final String REDMI_NOTE_3 = "redmi note 3";
    public static final String XIAOMI_4 = "mi 4lte";
    public static final String HI6250 = "hi6250"; //华为
    public static final String BND_AL10 = "bnd-al10"; //华为
    public static final String GIONEE_S10C = "gionee s10c"; //金立
    public static final String QIHU_1503_A01 = "1503-a01"; //奇虎
    public static final String NX531J = "nx531j"; //努比亚
    public static final String SM_C5010 = "sm-c5010"; //三星
    public static final String SM_G9810 = "sm-g9810"; //三星

    public static String getRealModel() {
        return GameUtil.getIntance().getModel();
    }


    /**
     * Prefers the model saved by Phone's detection, which may trigger detection on first use in
     * the process. It falls back to the normalized build model when nothing was stored.
     */
    public static String getModel(Context context) {
        String[] model_manufacturer = Phone.extractModel_Manufacturer(context);
        if (model_manufacturer != null && model_manufacturer[0] != null) {
            return model_manufacturer[0];
        }else{
            return getRealModel().toLowerCase().trim();
        }
    }

    /**
     * Skips the preference file entirely, which is why Phone.getAppInfoByType_Manufacturer can
     * call it during detection without recursing.
     */
    public static String getModel() {
        String model = getRealModel().toLowerCase().trim();
        Log.v(TAG, "getModel: "+model);
        return model;
    }
}
