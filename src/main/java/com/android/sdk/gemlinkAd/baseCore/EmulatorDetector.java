/*
 * Decides whether the app is running on an emulator by combining Build fields, system properties
 * read by reflection, and checks for specific files. isEmulator runs every check and stores each
 * outcome in its own public static flag before combining them, so after a call the flags show
 * which checks matched. The flags hold only the outcome of the most recent call. getSystemProperty
 * caches the reflected method in a shared static field that later calls reuse.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.os.Build;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.io.File;
import java.lang.reflect.Method;

public final class EmulatorDetector {
    public static boolean isEmptyProp = false;
    public static boolean isTencentBrand = false;
    public static boolean isBlueStacks = false;
    public static boolean isITools = false;
    public static boolean isEmulatorModel = false;
    public static boolean isEmptyBrandDevice = false;
    public static boolean isDroid4x = false;
    public static boolean isNoxSpeedup = false;
    public static boolean hasEmptyPathFile = false;
    public static boolean isVBoxGuest = false;
    public static boolean isMicroVirt = false;
    /**
     * Reflected handle to SystemProperties.get(String, String), found on the first
     * getSystemProperty call and reused after that. Access is not synchronized, so two threads
     * making the first call at the same time may each look it up.
     */
    public static Method sysPropGetMethod = null;

    /**
     * Reads a system property through a hidden platform API. Any lookup or invocation failure is
     * caught and returns defaultValue, so callers never see an exception.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            if (sysPropGetMethod == null) {
                sysPropGetMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class, String.class});
                sysPropGetMethod.setAccessible(true);
            }
            return (String) sysPropGetMethod.invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Sets all the flags and the CPU ABI result before any early return, so the flags are current
     * whichever path returns.
     */
    public static boolean isEmulator() {
        String device;
        isEmptyBrandDevice = Build.BRAND != null && Build.BRAND.equals("") && (device = Build.DEVICE) != null && device.equals("");
        String device2 = getSystemProperty("ro.product.device", "");
        String brand = getSystemProperty("ro.product.brand", "");
        String name = getSystemProperty("ro.product.name", "");
        String propValue = getSystemProperty("", "");
        isDroid4x = "Droid4X".equalsIgnoreCase(device2);
        isTencentBrand = "tencent".equalsIgnoreCase(brand);
        isBlueStacks = hasBlueStacksFiles() || ("hlteatt".equalsIgnoreCase(device2) && "".equalsIgnoreCase(name)) || ("".equalsIgnoreCase(device2) && "".equalsIgnoreCase(name));
        isITools = device2.startsWith("iTools") && name.startsWith("iTools");
        isEmulatorModel = "cancro".equalsIgnoreCase(name) || "".equals(Build.MODEL) || "cancro".equals(Build.PRODUCT) || hasMumuFiles();
        isEmptyProp = "".equalsIgnoreCase(propValue);
        isNoxSpeedup = hasNoxFiles();
        hasEmptyPathFile = hasEmptyPathFileFlag();
        isVBoxGuest = hasVBoxGuestFile();
        isMicroVirt = hasMicroVirtFiles();
        // If the property can't be read, the lookup falls back to Build.CPU_ABI, so the comparison
        // always has a value. Returning here skips the libhoudini check.
        if ("".equals(getSystemProperty("ro.product.cpu.abi", Build.CPU_ABI))) {
            return true;
        }
        boolean exists = false;
        // File.exists can throw a SecurityException. Any Throwable is swallowed and counts as "not
        // found".
        try {
            if (new File("/system/lib/libhoudini.so").exists() || new File("/system/lib/arm/libhoudini.so").exists()) {
                exists = true;
            }
        } catch (Throwable e) {
        }
        // The single | operators don't short-circuit, but every operand is already computed, so
        // they give the same result as ||.
        if (exists || isEmptyBrandDevice | isDroid4x | isTencentBrand | isBlueStacks | isITools | isEmulatorModel | isEmptyProp | isNoxSpeedup | hasEmptyPathFile | isVBoxGuest | isMicroVirt) {
            return true;
        }
        return false;
    }

    /**
     * File.lastModified returns 0 for a missing or unreadable path, so a positive value is used as
     * an existence test. Here both timestamps must be positive.
     */
    public static boolean hasNoxFiles() {
        long time1 = new File("/system/bin/noxspeedup").lastModified();
        long time2 = new File("").lastModified();
        return time1 > 0 && time2 > 0;
    }

    public static boolean hasEmptyPathFileFlag() {
        return new File("").lastModified() > 0;
    }

    public static boolean hasVBoxGuestFile() {
        return new File("/system/bin/VBoxGuestProperty").lastModified() > 0;
    }

    /**
     * Both microvirt binaries must be present, unlike hasBlueStacksFiles, where any one path is
     * enough.
     */
    public static boolean hasMicroVirtFiles() {
        long time1 = new File("/system/bin/microvirt-prop").lastModified();
        long time2 = new File("/system/bin/microvirt-vbox-sf").lastModified();
        return time1 > 0 && time2 > 0;
    }

    /**
     * Returns true if any one of the three timestamps is positive.
     */
    public static boolean hasBlueStacksFiles() {
        long shutdownTime = new File("/system/bin/bstshutdown").lastModified();
        File file = new File("");
        long emptyPathTime = file.lastModified();
        File file2 = new File("/storage/emulated/0/Android/data/com.bluestacks.home");
        long dataTime = file2.lastModified();
        return shutdownTime > 0 || emptyPathTime > 0 || dataTime > 0;
    }

    /**
     * The three nemuVM binaries are combined with OR. The remaining two timestamps are checked
     * only when none of those three matched.
     */
    public static boolean hasMumuFiles() {
        long time1 = new File("/system/bin/nemuVM-prop").lastModified();
        long time2 = new File("/system/bin/nemuVM-nemu-sf").lastModified();
        long time3 = new File("/system/bin/nemuVM-nemu-service").lastModified();
        long time4 = new File("").lastModified();
        long time5 = new File("").lastModified();
        boolean is_mumu_emulator = false;
        if (time1 > 0 || time2 > 0 || time3 > 0) {
            is_mumu_emulator = true;
            AnyLogUtil.d("Emulator", "is mumu");
        }
        AnyLogUtil.d("Emulator", "is_mumu_emulator time3:" + time3 + " time4:" + time4);
        if (!is_mumu_emulator && (time4 > 0 || time5 > 0)) {
            AnyLogUtil.d("Emulator", "is mumu");
            return true;
        }
        return is_mumu_emulator;
    }
}
