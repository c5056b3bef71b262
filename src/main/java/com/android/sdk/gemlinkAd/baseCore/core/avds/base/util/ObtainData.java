/*
 * Holds shared ad-layout settings and small view and resource helpers. The no-ad button position
 * and style are kept in static fields with plain getters and setters, so every caller in the
 * process reads the last value set. The resource helpers turn a resource name into an id looked up
 * by name in the app's own package. The close-button helper scales that button's size by a
 * percentage taken from an ad's element map.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Map;

public class ObtainData {

    public static final int NO_AD_BTN_OPEN = 1;
    public static final int NO_AD_STYLE_BTN = 1;
    public static final int NO_AD_STYLE_BANNER = 2;

    /**
     * Position codes for the no-ad button start at 1, so a never-set field, which defaults to 0,
     * matches none of them.
     */
    public static final int INSERT_POS_NONE = 1;
    public static final int INSERT_POS_BOTTOM_CENTER = 2;
    public static final int INSERT_POS_BOTTOM_RIGHT = 3;
    public static final int INSERT_POS_TOP_CENTER = 4;
    public static final int INSERT_POS_TOP_RIGHT = 5;

    public static final int SPLASH_POS_NONE = 1;
    public static final int SPLASH_POS_TOP = 2;
    public static final int SPLASH_POS_BOTTOM = 3;

    public static final int SPLASH_BANNER_NONE = 1;
    public static final int SPLASH_BANNER_BOTTOM = 2;
    public static final int SPLASH_BANNER_BOTTOM_2 = 3;

    public static final int INSERT_BANNER_NONE = 1;
    public static final int INSERT_BANNER_TOP_LONG = 2;
    public static final int INSERT_BANNER_TOP_SHORT = 3;
    public static final int INSERT_BANNER_BOTTOM_LONG = 4;
    public static final int INSERT_BANNER_BOTTOM_SHORT = 5;
    public static final int INSERT_BANNER_BOTTOM_2 = 6;

    public static int noAdBtnInsertPosType;

    // 样式
    public static int noAdStyle;

    public static final int BTN_ACTION_ANIMATION = 2;

    public static final String URL_IQY_BIDDING = "https://bidinfo-ssp.iqiyi.com/bid_info";

    public static int getNoAdBtnInsertPosType() {
        return noAdBtnInsertPosType;
    }

    public static void setNoAdBtnInsertPosType(int type) {
        noAdBtnInsertPosType = type;
    }

    public static int getNoAdStyle() {
        return noAdStyle;
    }

    public static void setNoAdStyle(int type) {
        noAdStyle = type;
    }

    /**
     * Each idOf helper returns 0 when no resource of that name and type exists in the package, as
     * getIdentifier does.
     */
    public static int idOfLayout(String resName, Context context) {
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    public static int idOfId(String resName, Context context) {
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    public static int idOfString(String resName, Context context) {
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    public static int idOfDrawable(String resName, Context context) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public static int idOfDimen(String resName, Context context) {
        return context.getResources().getIdentifier(resName, "dimen", context.getPackageName());
    }

    /**
     * Returns true only for an Activity that is neither finishing nor destroyed; a null or
     * non-Activity context gives false.
     */
    @SuppressWarnings("RedundantIfStatement")
    public static boolean activityCanUse(Context context) {
        if (!(context instanceof Activity))
            return false;
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed())
            return false;

        return true;
    }

    /**
     * The close_click_area entry is a percentage applied to the button's current layout width and
     * height with integer division; for example 200 by 100 with 150 gives 300 by 150. A missing
     * map or entry, or a null button, leaves the size unchanged.
     */
    public static void dealCloseClickArea(Map<String, Object> adElementMap, View adCloseButton) {
        if (adElementMap == null)
            return;

        Object clickAreaObj = adElementMap.get("close_click_area");
        if (clickAreaObj != null) {
            int clickArea = (Integer) clickAreaObj;
            if (adCloseButton != null) {
                ViewGroup.LayoutParams params = adCloseButton.getLayoutParams();

                AnyLogUtil.d(TAG, "dealCloseClickArea: " + params.width + ", " + params.height + ", " + clickArea);

                params.width = params.width * clickArea / 100;
                params.height = params.height * clickArea / 100;
            }
        }
    }

    private static final String TAG = "ObtainData";
}
