/*
 * Provides screen-width values in pixels for layout code. getRealScreenWidth depends on the static
 * isOpenScreen flag: when set, it returns 360 dp converted through DensityUtils, otherwise the
 * actual screen width; onConfigurationChanged reports SCREEN_NONE for every configuration.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenChangeHelper {

    public static boolean isOpenScreen = false;
    public static final float RATE = 1.3f;

    public static final int SCREEN_NONE = 0;
    public static final int SCREEN_ORDINARY = 1;
    public static final int SCREEN_FULL = 2;

    public static int onConfigurationChanged(Configuration newConfig) {
        return SCREEN_NONE;
    }

    public static int getNeedMinScreenWidth(Context context) {
        return DensityUtils.dip2px(context, 360.0f);
    }

    public static int getRealScreenWidth(Context context) {
        int width = 0;

        if (isOpenScreen) {
            width = getNeedMinScreenWidth(context);
        } else {
            width = DensityUtils.getScreenWidth(context);
        }

        return width;
    }

    public static int getScreenWidth360(Context context) {
        return DensityUtils.dip2px(context, 360.0f);
    }
}
