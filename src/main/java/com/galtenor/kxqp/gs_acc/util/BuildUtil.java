/*
 * Reports device build facts and signs of a rooted device. ABI values come either from the Build
 * constants or, through get, from the raw system properties read by reflection on
 * android.os.SystemProperties. forceGetAbiBySystemSoLib checks that property against the machine
 * type in the ELF header of /system/lib/libc.so. The root checks look for test-keys in Build.TAGS,
 * for /system/app/Superuser.apk, or for an su binary on the search list built by getPath, whose
 * owner is read by running ls -l through exec. The methods that use reflection, files or processes
 * catch their own exceptions and return a fallback value.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuildUtil {
    private static final String TAG = "BuildUtil";

    /**
     * Reads the property itself instead of Build.CPU_ABI. Gives "" when the property is unset or
     * when the reflective call fails.
     */
    public static String getCUPABI_RAW(Context context) {
       return get("ro.product.cpu.abi", "", context);
    }

    public static String getCUPABI2_RAW(Context context) {
        return get("ro.product.cpu.abi2", "", context);
    }

    public static String getCUPABI() {
        return Build.CPU_ABI;
    }

    public static String getCUPABI2() {
        return Build.CPU_ABI2;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 通过反射来获取装置属性
     */
    static String get(String key, String defaultValue, Context context) {
        // The context's class loader is used to load the class by name. If loading, lookup or
        // invoke fails, value stays at defaultValue.
        ClassLoader classLoader = context.getClassLoader();
        String value = defaultValue;
        try {
            Class<?> SystemProperties = classLoader.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= { String.class, String.class };
            Method get = SystemProperties.getDeclaredMethod("get", paramTypes);

            //Parameters
            Object[] params = { key, defaultValue};
            // get is static, so the class object passed as receiver is ignored by invoke.
            value = (String)get.invoke(SystemProperties, params);
            Log.d(TAG, "onCreate get value: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Example: libc e_machine 183 gives "arm64-v8a", which is returned whether or not the property
     * agrees. A machine value of 40 with property "armeabi-v7a" returns "armeabi". An unmapped
     * value gives "", so the property is returned instead.
     */
    public static String forceGetAbiBySystemSoLib(Context context) {
        String systemSoAbi = ISA2ABI(getISA("/system/lib/libc.so"), context);
        String cpuAbi = getCUPABI_RAW(context);
        if (TextUtils.equals(systemSoAbi, cpuAbi)) {
            return cpuAbi;
        } else {
            return !TextUtils.isEmpty(systemSoAbi) ? systemSoAbi : cpuAbi;
        }
    }

    /**
     * 读取ELF头的e_machine字段.
     */
    private static int getISA(final String filePath) {
        // Stays 0 unless both bytes are read, so any IOException returns 0.
        byte[] machineBytes = new byte[2];
        int checkSum = 0;
        try {
            RandomAccessFile fin = new RandomAccessFile(filePath, "r");
            // 定位到e_machine字段.
            fin.seek(18);
            // 读取e_machine字段.
            fin.readFully(machineBytes);
            fin.close();
            // The two bytes are combined as little-endian. For example, bytes 0x28 then 0x00 give
            // 40.
            checkSum += (machineBytes[1] & 0xFF) << 8;
            checkSum += (machineBytes[0] & 0xFF);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return checkSum;
    }

    /**
     * 将ELF头的e_machine值转换为ABI.
     */
    private static String ISA2ABI(final int checkSum, Context context) {
        // A value of 0 (an unreadable file) maps back to the raw property, so
        // forceGetAbiBySystemSoLib then returns that property. An unlisted machine value falls
        // through to "".
        switch (checkSum) {
            case 0:
                return getCUPABI_RAW(context);
            case 3:
                return "x86";
            case 40:
                return "armeabi"; // it may be armeabi-v7a
            case 62:
                return "x86_64";
            case 183:
                return "arm64-v8a";
        }
        return "";
    }

    public static boolean checkDeviceTestRooted() {
        try {
            String buildTags = android.os.Build.TAGS;
            // Build.TAGS can be null, so it is checked before contains.
            if (buildTags != null && buildTags.contains("test-keys")) {
                Log.d(TAG, "buildTags = " + buildTags);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断是否存在su文件并且root所属是root
    public static boolean existSuFileRooted() {
        // Stays false when no su file is found, when ls prints nothing, or when anything throws.
        boolean result = false;
        try {
            List<String> allPath = getPath();
            LogUtil2.d(TAG, "existSuFileRooted: " + allPath);
            for (String p : allPath) {
                // Handles PATH entries with or without a trailing slash. For example,
                // "/system/bin" and "/system/bin/" both give "/system/bin/su".
                String path = p.endsWith("/") ? p + "su" : p + "/su";
                File f = new File(path);
                if (f.exists()) {
                    String r = exec(new String[]{"ls", "-l", path});
                    LogUtil2.d(TAG, " isRooted2 = " + r);
                    if (!TextUtils.isEmpty(r)) {
                        // True only when "root" appears at least twice in the listing line. For
                        // example, "-rwsr-x--- root root ... su" has two matches, while a line
                        // with one "root" gives false.
                        result = r.indexOf("root") != r.lastIndexOf("root");
                    }
                    // Only the first su found on the list is inspected. Later entries are not
                    // checked, even if this one is not owned by root.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.d(TAG, " isRooted3: " + e.getMessage());
        }
        return result;
    }

    //判断是否安装Superuser
    public static boolean existRootBySuperApk() {
        try {
            if ((new File("/system/app/Superuser.apk")).exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static List<String> getPath() {
        // PATH entries come first, in their own order, followed by the fixed probe directories.
        String path = System.getenv("PATH");
        LogUtil2.d(TAG, "YOYOYOYO getPath: " + path);
        List<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            // An empty PATH leaves the list holding only the probes below.
            List<String> tempPaths = Arrays.asList(path.split(":"));
            if (tempPaths.size() > 0) {
                paths.addAll(tempPaths);
            }
        }
        String [] defaultPathProbes = new String[]{
                "/system/xbin/",
                "/system/bin/",
                "/system/sbin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/data/local/",
                "/sbin/",
                "/vendor/bin/",
                "/su/bin/"
        };
        // contains is an exact string match, so a probe is only skipped when the same text is
        // already in the list.
        for (String path1 : defaultPathProbes) {
            if (!paths.contains(path1)) {
                paths.add(path1);
            }
        }
        return paths;
    }
    private static String exec(String[] args) {
        // Collects all of the command's stdout. A failed start or read returns whatever was
        // gathered so far, possibly "".
        StringBuilder stringBuilder = new StringBuilder();
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        try {
            Process process = processBuilder.start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator between them.
                stringBuilder.append(line);
            }
            // Only stdout is read before the process is destroyed; stderr is left unread.
            process.getInputStream().close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
