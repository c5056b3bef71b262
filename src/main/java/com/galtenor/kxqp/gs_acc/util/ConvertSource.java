/*
 * Looks up app resources by name rather than by R constants and loads layouts, strings,
 * animations, drawables and colors from them. Every lookup goes through getIdentifier against the
 * context's own package, which returns 0 and logs an error when nothing matches. Layout, view-id
 * and drawable ids are cached in concurrent maps keyed by the context's toString plus the name.
 * The font-scale and density helpers change a Resources configuration in place, limiting
 * densityDpi to the display's initial density read by reflection and cached in sDensityDpi.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConvertSource {
    private static final String TAG = "ConvertSource";

    /**
     * -1 means not yet read. It also stays -1 after a failed reflective read, so the read is tried
     * again on the next call.
     */
    private static int sDensityDpi = -1;

    /**
     * The key is context.toString() + name, so an entry is reused only for a context whose string
     * form matches.
     */
    private static Map<String, Integer> sLayoutIdMap = new ConcurrentHashMap<>();

    private static Map<String, Integer> sDrawableIdMap = new ConcurrentHashMap<>();

    private static Map<String, Integer> sIdMap = new ConcurrentHashMap<>();

    public static int getcolor(Context context, String name) {
        return getColor(context, name);
    }

    public static View getLayout(Context context, String name) {
        int resId = getLayoutId(context, name);
        if (resId == 0) {
            // A missing layout gives null rather than an exception from inflate.
            return null;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params are not applied until the caller
        // attaches it.
        return layoutInflater.inflate(resId, null);
    }

    public static int getLayoutId(Context context, String name) {
        String key = context.toString() + name;
        Integer value = sLayoutIdMap.get(key);
        if (value == null) {
            value = getIdentifier(context, "layout", name);
            // A 0 result is cached too, so a missing layout keeps returning 0 without being looked
            // up or logged again.
            sLayoutIdMap.put(key, value);
        }
        return value;
    }

    public static int getId(Context context, String name) {
        String key = context.toString() + name;
        Integer value = sIdMap.get(key);
        if (value == null) {
            // Misses are cached as 0 here too.
            value = getIdentifier(context, "id", name);
            sIdMap.put(key, value);
        }
        return value;
    }

    public static String getString(Context context, String name) {
        int resId = getIdentifier(context, "string", name);
        if (resId == 0) {
            return null;
        }
        return context.getResources().getString(resId);
    }

    public static String[] getStringArray(Context context, String name) {
        int resId = getIdentifier(context, "array", name);
        if (resId == 0) {
            return null;
        }
        return context.getResources().getStringArray(resId);
    }

    public static int getIdString(Context context, String name) {
        return getIdentifier(context, "string", name);
    }

    public static Animation getAnim(Context context, String name) {
        int resid = getIdentifier(context, "anim", name);
        if (resid == 0) {
            return null;
        }
        return AnimationUtils.loadAnimation(context, resid);
    }

    public static int getAnimator(Context context, String name) {
        return getIdentifier(context, "animator", name);
    }

    public static int getAnimId(Context context, String name) {
        int resid = getIdentifier(context, "anim", name);
        if (resid == 0) {
            // Missing animations give -1 here, while getAnimator and the other id getters return
            // 0.
            resid = -1;
        }
        return resid;
    }

    public static int getIdOfDrawable(Context context, String name) {
        String key = context.toString() + name;
        Integer value = sDrawableIdMap.get(key);
        if (value == null) {
            value = getIdentifier(context, "drawable", name);
            // Unlike the layout and id caches, misses are not cached, so a missing drawable is
            // looked up and logged on every call.
            if (value != 0) {
                sDrawableIdMap.put(key, value);
            }
        }
        return value;
    }

    public static Drawable getDrawable(Context context, String name) {
        int resid = getIdOfDrawable(context, name);
        if (resid == 0) {
            return null;
        }
        return context.getResources().getDrawable(resid);
    }

    public static int getIdOfColor(Context context, String name) {
        return getIdentifier(context, "color", name);
    }

    public static int getColor(Context context, String name) {
        int color = 0;
        int resid = getIdentifier(context, "color", name);
        if (resid == 0) {
            // Returns 0 for a missing color, the same int as fully transparent black, so callers
            // cannot tell the two apart.
            return color;
        }
        color = context.getResources().getColor(resid);
        return color;
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, "style", name);
    }

    public static int getIdOfAttrsStyleable(Context context, String name) {
        return getIdentifier(context, "attr", name);
    }

    private static int getIdentifier(Context context, String defType, String name) {
        // Searches only the context's own package, so framework resources need the "android"
        // package as in getStatusBarHeight.
        int result = context.getResources().getIdentifier(name, defType, context.getPackageName());
        if (result == 0) {
            Log.e(TAG, "failed in getIdentifier defType :  " + defType + " name : "
                    + name);
        }
        return result;
    }

    public static int getIdOfStyle(Context context, String name) {
        return getIdentifier(context, "style", name);
    }

    public static int getStatusBarHeight() {
        // Reads the framework's own dimension from the system resources, independent of any app
        // context.
        int identifier = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return Resources.getSystem().getDimensionPixelSize(identifier);
    }

    /**
     * The resources object is changed in place and then returned for chaining.
     */
    private static Resources getResources(Context context, Resources resources, float size) {
        updateConfiguration(context, resources, size);
        return resources;
    }

    public static Resources getResourcesScaleOne(Context context, Resources resources) {
        return getResources(context, resources, 1f);
    }

    public static void recreate(Activity activity) {
        activity.recreate();
    }

    /**
     * Applies the given font scale to the resources and, above API 23, caps
     * densityDpi at the initial display density.
     */
    public static void updateConfiguration(Context context, Resources resources, float size) {
        // getConfiguration's object is changed directly and then pushed back through
        // updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        int densityDpi = getDefaultDisplayDensity();
        // Nothing is written when both font scale and density already match.
        if (configuration.fontScale != size
                || configuration.densityDpi != densityDpi) {
            if (configuration.fontScale != size) {
                configuration.fontScale = size;
            }
            if (Build.VERSION.SDK_INT > 23) {
                // Only lowers density. Example: initial 420 with current 480 becomes 420, while
                // current 360 stays 360. An unknown initial density (-1) changes nothing.
                if (densityDpi > 0 && densityDpi < configuration.densityDpi) {
                    configuration.densityDpi = densityDpi;
                }
            }
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // apply values to resources.
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    public static void setDefaultDisplay(Context context) {
        //Android N DisplayMetrics.getDensityDpi会返回显示DPI，我们getDefaultDisplayDensity
        //方法是想获取出厂时的DPI。这样要获得正确的显示DPI
        // 则需要判断显示DPI和出厂时的DPI
        //将大的值设置为出厂时的DPI，这样就显示小的图标了
        if (Build.VERSION.SDK_INT > 23) {
            Configuration configuration = context.getResources().getConfiguration();
            int densityDpi = getDefaultDisplayDensity();
            // Same lowering rule as in updateConfiguration, but the font scale is left unchanged.
            if (densityDpi > 0 && densityDpi < configuration.densityDpi) {
                configuration.densityDpi = densityDpi;
                context.getResources().updateConfiguration(configuration,
                        context.getResources().getDisplayMetrics());
            }
        }
    }

    private static int getDefaultDisplayDensity() {
        if (sDensityDpi != -1) {
            return sDensityDpi;
        }
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method getWMS = clazz.getMethod("getWindowManagerService");
            getWMS.setAccessible(true);
            // getWindowManagerService is static, so the class passed as receiver is ignored.
            Object iWindowManager = getWMS.invoke(clazz);
            Method getInitialDisplayDensity = iWindowManager.getClass().getMethod("getInitialDisplayDensity",
                    int.class);
            getInitialDisplayDensity.setAccessible(true);
            // Display 0 is the default display. The cast unboxes the Integer returned by invoke.
            sDensityDpi = (int) getInitialDisplayDensity.invoke(iWindowManager, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns the cached value, or -1 if the reflective read failed.
        return sDensityDpi;
    }
}
