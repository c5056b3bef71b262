/*
 * Reads the default display style once from the private "global_config" preferences and caches it
 * in a static field.
 */
package com.galtenor.kxqp.gs_acc.consts;

import android.content.Context;

import com.galtenor.kxqp.helper.AppContextHelper;

public class GlobalConfig {

    public static final int DISPLAY_STYLE_IMPORT_NATIVE_PLUGIN = 0x24;
    public static final int DISPLAY_STYLE_ACCOUNT_PRICE3_AND_APPSTORE = 0x36;

    private static int defDisplayStyle = -1;

    public static int getDisplayStyle(Context context) {
        // -1 means not loaded yet. A null context, or a missing or stored -1 value, leaves the
        // cache at -1, so the next call reads again.
        if (defDisplayStyle == -1 && context != null) {
            defDisplayStyle = AppContextHelper.getAppContext(context).getSharedPreferences("global_config", Context.MODE_PRIVATE).getInt("defDisplayStyle", -1);
        }
        return defDisplayStyle;
    }

}
