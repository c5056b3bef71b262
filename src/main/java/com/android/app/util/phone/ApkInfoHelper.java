/*
 * Reads build and channel settings by reflectively calling a static getAllInfos(Context) on a
 * configurable class and caching the returned string map in infoMaps. Getters read single keys
 * from that map and fall back to defaults when no map was loaded; some reuse the cached map while
 * others reload it on every call. A separate path reads versionCode and versionName from
 * PackageManager, memoizing PackageInfo per package and the app's own version in static fields.
 * Call init before the first lookup to use another class.
 */
package com.android.app.util.phone;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkInfoHelper {
    private static final String TAG = "DualaidApkInfoUser";
    /**
     * Fully qualified name of the class whose static getAllInfos supplies the map; replaced by
     * init.
     */
    public static String InfoManagerClass = "com.galtenor.kxqp.GameUtilBuild";
    private static String sCurrentVersionName = "";
    private static int sCurrentVersionCode;
    /**
     * Keyed by package name; entries are only added, so a package's info stays as first read for
     * the life of the process.
     */
    private static ConcurrentHashMap<String, PackageInfo> packageInfoCache = new ConcurrentHashMap<>();

    public static void init(String className) {
        InfoManagerClass = className;
    }

    /**
     * Null until the first successful load; a failed reload leaves the previous map in place.
     */
    public static Map<String, String> infoMaps;

    public static void getAllInfos(Context context, boolean reload) {
        // Loads on first use, or again whenever reload is true even if a map is already cached.
        if (infoMaps == null || reload) {
            try {
                // Passing false defers static initialization of the class; the invoke below still
                // initializes it.
                Class<?> clz = Class.forName(InfoManagerClass, false,
                        context.getApplicationContext().getClassLoader());
                Method method = clz.getDeclaredMethod("getAllInfos", new Class[]{Context.class});
                method.setAccessible(true);
                // Static method, so the receiver is null; a result that is not a Map throws
                // ClassCastException, which the catch below handles.
                infoMaps = (Map<String, String>) method.invoke(null, new Object[]{context});
            } catch (Exception e) {
                Log.e("FATAL EXCEPTION", "getAllInfos: error " + InfoManagerClass);
                e.printStackTrace();
            } catch (NoClassDefFoundError error) {

            }
        }
    }

    public static String getVersionName(Context context) {
        getAllInfos(context, false);
        String vername = "";
        if (infoMaps != null) {
            // The empty default applies only when no map loaded; a loaded map without vername
            // gives null.
            vername = infoMaps.get("vername");
        }

        return vername;
    }

    public static int getMainChId(Context context) {
        getAllInfos(context, false);
        String mainch = "0";
        if (infoMaps != null) {
            mainch = infoMaps.get("mainch");
        }
        // Only an unloaded map gives 0; a non-numeric value, or a key absent from a loaded map,
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(mainch);
    }

    public static int getSubChId(Context context) {
        getAllInfos(context, false);
        String subch = "0";
        if (infoMaps != null) {
            subch = infoMaps.get("subch");
        }

        return Integer.parseInt(subch);
    }

    /**
     * With fromConfig false this returns the same value as getMainChId; true reads the separate
     * apkmainch key.
     */
    public static int getApkMainCh(Context context, boolean fromConfig) {
        if (!fromConfig) {
            return getMainChId(context);
        }

        getAllInfos(context, false);
        String apkmainch = "0";
        if (infoMaps != null) {
            apkmainch = infoMaps.get("apkmainch");
        }

        return Integer.parseInt(apkmainch);
    }

    public static int getApkMainCh(Context context) {
        return getApkMainCh(context, false);
    }

    /**
     * Mirrors getApkMainCh using subch and apksubch.
     */
    public static int getApkSubCh(Context context, boolean fromConfig) {
        if (!fromConfig) {
            return getSubChId(context);
        }

        getAllInfos(context, false);
        String apksubch = "0";
        if (infoMaps != null) {
            apksubch = infoMaps.get("apksubch");
        }

        return Integer.parseInt(apksubch);
    }

    public static int getApkSubCh(Context context) {
        return getApkSubCh(context, false);
    }

    public static int getOTAVersion(Context context) {
        // Passes reload true, so each call re-runs the reflective lookup.
        getAllInfos(context, true);
        String otaVersion = "0";
        if (infoMaps != null) {
            otaVersion = infoMaps.get("otaver");
        }

        return Integer.parseInt(otaVersion);
    }

    /**
     * 获取包信息，通过缓存
     *
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static PackageInfo getPackageInfo(Context context, String pkgNam) throws PackageManager.NameNotFoundException {
        // A cache hit skips PackageManager; an unknown package throws before the put, so nothing
        // is cached for it.
        if (packageInfoCache.containsKey(pkgNam)) {
            return packageInfoCache.get(pkgNam);
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(pkgNam, 0);
        packageInfoCache.put(pkgNam, pi);
        return pi;
    }

    public static int getApkVersion(Context context) {
        // Zero means not read yet; the second check inside the lock stops a waiting thread from
        // reading again. A failed lookup leaves 0, so the next call retries.
        if (sCurrentVersionCode == 0) {
            synchronized (ApkInfoHelper.class) {
                if (sCurrentVersionCode == 0) {
                    try {
                        // 获取AndroidManifest.xml中的versionCode
                        PackageInfo pi = getPackageInfo(context, context.getPackageName());
                        sCurrentVersionCode = pi.versionCode;
                        Log.d(TAG, String.format("DualaidApkInfo/getApkVersion:thread(%s) sCurrentVersionCode(%s) ",
                                Thread.currentThread().getName(), sCurrentVersionCode));
                    } catch (Exception e) {
                        Log.e(TAG, "DualaidApkInfo/getApkVersion:" + e.toString());
                    }
                }
            }
        }

        return sCurrentVersionCode;
    }

    public static String getApkVersionName(Context context) {
        // Same pattern keyed on an empty name; a null versionName leaves it empty, so it is read
        // again on the next call.
        if (TextUtils.isEmpty(sCurrentVersionName)) {
            synchronized (ApkInfoHelper.class) {
                if (TextUtils.isEmpty(sCurrentVersionName)) {
                    try {
                        // 获取AndroidManifest.xml中的versionName
                        PackageInfo pi = getPackageInfo(context, context.getPackageName());
                        sCurrentVersionName = pi.versionName;
                        Log.d(TAG, String.format("DualaidApkInfo/getApkVersion:thread(%s) sCurrentVersionName(%s) ",
                                Thread.currentThread().getName(), sCurrentVersionName));
                    } catch (Exception e) {
                        Log.e(TAG, "DualaidApkInfo/getApkVersion:" + e.toString());
                    }
                }
            }
        }

        return sCurrentVersionName;
    }

    /**
     * Memoizes nothing beyond the PackageInfo cache and returns 0 on any failure.
     */
    public static int getApkVersion(Context context, String pkgName) {
        int version = 0;
        try {
            // 获取AndroidManifest.xml中的versionCode
            PackageInfo pi = getPackageInfo(context, pkgName);
            version = pi.versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    public static String getDefaultPayPlatform(Context context) {
        getAllInfos(context, false);
        // Used only when no map loaded; a loaded map without defaultpay yields null.
        String pay = "com.galtenor.kxqp.pay.GaltenorPayPlatform";
        if (infoMaps != null) {
            pay = infoMaps.get("defaultpay");
        }

        return pay;
    }

    public static int getCompVersion(Context context) {
        getAllInfos(context, true);
        String compver = "0";
        if (infoMaps != null) {
            compver = infoMaps.get("compver");
        }

        return Integer.parseInt(compver);
    }

    public static String getCurrentCompVersion(Context context) {
        getAllInfos(context, true);
        String currcompver = "0";
        if (infoMaps != null) {
            currcompver = infoMaps.get("currcompver");
        }
        // Returned unparsed, so a missing key gives null rather than "0".
        return currcompver;
    }

    public static String getPlatformType(Context context) {
        getAllInfos(context, false);
        String platform = "19";
        // Checks that the key exists, so a loaded map without platform still yields "19".
        if (infoMaps != null && infoMaps.containsKey("platform")) {
            platform = infoMaps.get("platform");
        }
        return platform;
    }

    public static String getCurrentMainVersion(Context context) {
        getAllInfos(context, true);
        String currmainver = "0";
        if (infoMaps != null) {
            currmainver = infoMaps.get("currmainver");
        }
        return currmainver;
    }

    public static int getMainVersion(Context context) {
        getAllInfos(context, true);
        String mainver = "0";
        if (infoMaps != null) {
            mainver = infoMaps.get("mainver");
        }

        return Integer.parseInt(mainver);
    }

    /**
     * Gives -1 when the key is missing or no map loaded; a present but non-numeric value still
     * throws NumberFormatException.
     */
    public static int getVersionByKey(Context context, String key) {
        getAllInfos(context, true);
        String version = "-1";
        if (infoMaps != null) {
            String tmp = infoMaps.get(key);
            if (tmp != null) {
                version = tmp;
            }
        }

        Log.v(TAG, key + ":" + version);
        return Integer.parseInt(version);
    }

}
