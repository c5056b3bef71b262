/*
 * Chooses the obb path prefix for the current device: the external storage root, or a folder under
 * the app's package name for restricted devices. A device counts as restricted only on API 30, and
 * only if it matches built-in codename and brand checks or a device list stored as JSON in
 * SharedPreferences. That stored list is parsed lazily, once, into a volatile static cache guarded
 * by double-checked locking. getObbPathPrefix is the entry point, and it calls nativeObbDirEnable,
 * which inverts disEnablePhone.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import com.zero.support.core.AppContextHolder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ObbSavePositionControlHelper {
    public static final String TAG = "ObbSavePositionControlHelper";
    /**
     * Stays null until a non-empty, parseable list has been read. While no data is stored, every
     * call retries the SharedPreferences read.
     */
    private static volatile List<DeviceInfo> sDeviceInfos;
    public static final boolean CONTROL_SWITCH = true;

    /**
     * On every SDK level except 30 this is true, because disEnablePhone only looks at devices on
     * that level.
     */
    public static boolean nativeObbDirEnable() {
        boolean enable = !disEnablePhone();
        Log.d(TAG, "nativeObbDirEnable: enable:" + enable);
        return enable;
    }


    public static boolean disEnablePhone() {
        // Only Android 11 (API 30) devices are restricted
        boolean specialDevice = false;
        // The check uses equality rather than a minimum, so API 31 and above are never restricted
        // here.
        if (Build.VERSION.SDK_INT == 30) {
            specialDevice = isSpecialDevice();
        }

        boolean disEnable = specialDevice;
        Log.d(TAG, String.format("ObbSavePositionControlHelper/disEnablePhone:thread(%s) disEnable(%s) isSpecialDevice(%s) device(%s) brand(%s) device(%s)", Thread.currentThread().getName(), disEnable, specialDevice, Build.DEVICE, Build.BRAND, Build.DEVICE));
        return disEnable;
    }

    /**
     * The case-sensitive codename checks and the case-insensitive brand/device helpers run first.
     * The stored list is consulted only when none of them match, so it is parsed only on such
     * devices.
     */
    private static boolean isSpecialDevice() {
        return TextUtils.equals(Build.DEVICE, "OnePlus8") ||
                TextUtils.equals(Build.DEVICE, "OnePlus8Pro") ||
                TextUtils.equals(Build.DEVICE, "OnePlus8T") ||
                isXiaoMi11() ||
                isXiaoMi10() ||
                isXiaoMi9() ||
                isRedmiK20() ||
                isRedmiK30() ||
                isSpecialDeviceFromServer();
    }

    private static boolean isSpecialDeviceFromServer() {
        boolean isSpecial = false;
        // This is double-checked locking: the first null test avoids the lock on later calls, and
        // the volatile field makes the published list fully visible to other threads.
        if (sDeviceInfos == null) {
            synchronized (ObbSavePositionControlHelper.class) {
                if (sDeviceInfos == null) {
                    // The context comes from AppContextHolder, so this path needs no Context
                    // argument.
                    SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("special_device_with_obb_map", Context.MODE_PRIVATE);
                    String deviceJsonString = sharedPreferences.getString("special_device_list", null);
                    LogUtil2.d(TAG, String.format("ObbSavePositionControlHelper/isSpecialDeviceFromServer:thread(%s) deviceJsonString(%s)", Thread.currentThread().getName(), deviceJsonString));
                    if (!TextUtils.isEmpty(deviceJsonString)) {
                        // The JSON is expected to be an array of DeviceInfo objects parsed by the
                        // shared Gson instance. A null result leaves the cache null, so the read
                        // is tried again next time.
                        List<DeviceInfo> deviceInfos = GsonFactory.getGson().fromJson(deviceJsonString, new TypeToken<List<DeviceInfo>>() {
                        }.getType());
                        if (deviceInfos != null) {
                            sDeviceInfos = deviceInfos;
                        }
                    }
                }
            }
        }
        if (sDeviceInfos != null) {
            for (DeviceInfo deviceInfo : sDeviceInfos) {
                // Both brand and device must match, ignoring case. An entry {brand:"Acme",
                // device:"X1"} matches BRAND "acme" with DEVICE "x1". An entry with a null brand
                // or device never matches, because equalsIgnoreCase(null) is false.
                if (Build.BRAND.equalsIgnoreCase(deviceInfo.brand) && Build.DEVICE.equalsIgnoreCase(deviceInfo.device)) {
                    isSpecial = true;
                    break;
                }
            }
        }
        LogUtil2.d(TAG, String.format("ObbSavePositionControlHelper/isSpecialDeviceFromServer:thread(%s) isSpecial(%s)", Thread.currentThread().getName(), isSpecial));
        return isSpecial;
    }

    private static boolean isXiaoMi9() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) && "cepheus".equalsIgnoreCase(Build.DEVICE);
    }

    private static boolean isRedmiK20() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) && "raphael".equalsIgnoreCase(Build.DEVICE);
    }

    private static boolean isRedmiK30() {
        return ("redmi".equalsIgnoreCase(Build.BRAND) && "picasso".equalsIgnoreCase(Build.DEVICE)) || ("redmi".equalsIgnoreCase(Build.BRAND) && "lmi".equalsIgnoreCase(Build.DEVICE));
    }

    private static boolean isXiaoMi10() {
        return ("xiaomi".equalsIgnoreCase(Build.BRAND) && "umi".equalsIgnoreCase(Build.DEVICE))
                || ("xiaomi".equalsIgnoreCase(Build.BRAND) && "cas".equalsIgnoreCase(Build.DEVICE))
                || ("xiaomi".equalsIgnoreCase(Build.BRAND) && "cmi".equalsIgnoreCase(Build.DEVICE));
    }

    private static boolean isXiaoMi11() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) && "venus".equalsIgnoreCase(Build.DEVICE);
    }

    /**
     * This matches either of two brand strings, ignoring case, on any SDK level. It is separate
     * from the restriction checks above.
     */
    public static boolean isXiaomi() {
        return ("xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND));
    }

    /**
     * Returns the path prefix of the obb directory.
     * @param context
     * @return
     */
    public static String getObbPathPrefix(Context context) {
        // For unrestricted devices the prefix is the storage root plus a separator. If the root is
        // "/storage/emulated/0", the result is "/storage/emulated/0/".
        if (nativeObbDirEnable()) {
            final String obbPathPrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            Log.d(TAG, "getObbPathPrefix obbPathPrefix: " + obbPathPrefix);
            return obbPathPrefix;
        }
        // For restricted devices the package name and "/0/" are appended. With the same root and
        // package "com.example.app", the result is "/storage/emulated/0/com.example.app/0/".
        final String obbPathPrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + "/0/";
        Log.d(TAG, "getObbPathPrefix obbPathPrefix: " + obbPathPrefix);
        return obbPathPrefix;
    }
}
