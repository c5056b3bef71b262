/*
 * Resolves a device Android ID and IMEI for a given package and caches them for the life of the
 * process. Each value is looked up in a fixed order: first the in-memory static field, then a
 * Base64-encoded private SharedPreferences store, then (for IMEI on API 28 and below) a hidden XML
 * file under external or app storage, and finally the system itself or a random value. Only the
 * main process, identified by comparing its process name to the package name, writes file-derived
 * or freshly derived values back into preferences. Process names are resolved through
 * ActivityManager or a `ps` fallback and cached per pid.
 */
package com.android.app.util.phone;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserInfoUtil {
    /**
     * Preference and XML tag names for the Android ID and IMEI entries.
     */
    public static final String[] keys = {
            "aid2",
            "imei2",
    };

    /**
     * An empty string means "not resolved yet", so an empty result is looked up again on the next
     * call instead of being kept.
     */
    public static String androidIdValue = "";
    public static String imeiValue = "";

    /**
     * Maps pid to process name so ActivityManager or `ps` is queried at most once per successful
     * lookup.
     */
    private static ConcurrentHashMap<Integer, String> processNameCache = new ConcurrentHashMap<>();

    public static String getImei(Context context, String packageName) {
        log("getImei: start");
        // Returns the cached value directly once it is non-empty; an empty IMEI, for example on
        // API 29 and above, repeats the whole lookup on every call.
        if (TextUtils.isEmpty(imeiValue)) {
            String imei2 = readPrefValue(context, "imei2");
            String appModulePkgName = context.getPackageName();
            if (TextUtils.isEmpty(imei2)) {
                // The XML file and the system IMEI are only consulted up to API 28; above that,
                // getImeiFromPhone also returns empty.
                if (Build.VERSION.SDK_INT <= 28) {
                    String processName = getCurrentProcessName(context);
                    // Only the main process may write file values back into preferences inside
                    // getUserInfoMapFromFile.
                    boolean isMainProcess = appModulePkgName.equals(processName);
                    log("getImei: " + processName);
                    log("getImei: isMainProcess = " + isMainProcess);
                    Map<String, String> userInfoMap = getUserInfoMapFromFile(context, isMainProcess, packageName);
                    log("getImei: userInfoMap = " + userInfoMap);
                    if (userInfoMap != null) {
                        imei2 = userInfoMap.get("imei2");
                    }
                }
                if (TextUtils.isEmpty(imei2)) {
                    imei2 = getImeiFromPhone(context);
                }
                // Assigned even when empty, which leaves the cache in its unresolved state.
                imeiValue = imei2;
            } else {
                imeiValue = imei2;
            }
        }
        log("getImei: end = " + imeiValue);
        return imeiValue;
    }

    public static String getAndroidId(Context context) {
        log("getAndroidId: start androidIdValue = " + androidIdValue);
        // Unlike getImei, a value derived from the system is persisted under "aid2" here, so later
        // calls find it in preferences.
        if (TextUtils.isEmpty(androidIdValue)) {
            String aid2 = readPrefValue(context, "aid2");
            if (TextUtils.isEmpty(aid2)) {
                aid2 = getAndroidIdFromPhone(context);
                savePrefValue(context, "aid2", aid2);
            }
            androidIdValue = aid2;
        }
        log("getAndroidId: end androidIdValue = " + androidIdValue);
        return androidIdValue;
    }

    public static String readPrefValue(Context context, String key) {
        // A missing key yields "", which decodes to an empty string, so callers test with
        // TextUtils.isEmpty rather than null.
        String dataFromFile = context.getSharedPreferences("dualaid_phone_info", Context.MODE_PRIVATE).getString(key, "");
        return new String(Base64.decode(dataFromFile, Base64.DEFAULT));
    }

    public static void savePrefValue(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dualaid_phone_info", Context.MODE_PRIVATE);
        // Stored Base64-encoded; readPrefValue reverses this with the same DEFAULT flag.
        String data = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
        sharedPreferences.edit().putString(key, new String(data)).apply();
    }

    /**
     * Returns a map that holds "aid2", "userId2" and "imei2" after the fill-in steps below. Each
     * entry comes from the XML file when present there, otherwise from preferences or a derived
     * value. Parse and I/O errors are printed and leave the map with whatever was read before the
     * failure.
     */
    public static Map<String, String> getUserInfoMapFromFile(Context mContext, boolean isMainProcess, String packageName) {
        Map<String, String>userInfo = new HashMap<>();
        FileInputStream fileInputStream = null;
        try {
            File phoneInfoFile = getPhoneInfoFile(mContext, packageName);
            if (phoneInfoFile != null && phoneInfoFile.exists()) {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                fileInputStream = new FileInputStream(phoneInfoFile);
                parser.setInput(fileInputStream, "utf-8");
                // Walks every event until END_DOCUMENT; nextText consumes the text up to the
                // matching end tag, so only simple text elements are read.
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG) {
                        String serializer = parser.getName();
                        if ("aid2".equals(serializer)) {
                            String androidId = parser.nextText();
                            log("getUserInfoMapFromFile: androidId = " + androidId);
                            userInfo.put("aid2", androidId);
                        } else if ("userId2".equals(serializer)) {
                            String userId = parser.nextText();
                            log("getUserInfoMapFromFile: userId = " + userId);
                            userInfo.put("userId2", userId);
                        } else if ("imei2".equals(serializer)) {
                            String imei = parser.nextText();
                            log("getUserInfoMapFromFile: imei = " + imei);
                            userInfo.put("imei2", imei);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }

        // For each key, a missing file value is filled from preferences or derived, and a present
        // one is mirrored into preferences only by the main process.
        String androidId = userInfo.get("aid2");
        if (TextUtils.isEmpty(androidId)) {
            userInfo = synchronizedSpAndFile(mContext, userInfo, "aid2", "", isMainProcess);
        } else if (isMainProcess) {
            savePrefValue(mContext, "aid2", androidId);
        }

        String userId = userInfo.get("userId2");
        if (TextUtils.isEmpty(userId)) {
            userInfo = synchronizedSpAndFile(mContext, userInfo, "userId2", "", isMainProcess);
        } else if (isMainProcess) {
            savePrefValue(mContext, "userId2", userId);
        }

        String imei = userInfo.get("imei2");
        if (TextUtils.isEmpty(imei)) {
            userInfo = synchronizedSpAndFile(mContext, userInfo, "imei2", "", isMainProcess);
        } else if (isMainProcess) {
            savePrefValue(mContext, "imei2", imei);
        }

        return userInfo;
    }

    private static File getPhoneInfoFile(Context mContext, String packageName) {
        String infoFileDir = getInfoDir(mContext, packageName);
        // getInfoDir ends with "/", so for package "com.example" without external storage this
        // gives "/data/data/com.example/.phoneInfo.cfg".
        String infoFilePath = infoFileDir + ".phoneInfo.cfg";
        return new File(infoFilePath);
    }

    /**
     * Synchronized so concurrent callers in one process do not interleave the preference read,
     * derive and write steps. The callers in this file always pass an empty value, so the fill-in
     * branch always runs, and an existing map entry is overwritten only with the preference or
     * derived value.
     */
    private static synchronized Map<String, String> synchronizedSpAndFile(Context mContext, Map<String, String> userInfo, String key, String value, boolean isMainProcess) {
        if (TextUtils.isEmpty(value)) {
            String valueFromSp = readPrefValue(mContext, key);
            log("synchronizedSpAndFile: valueFromSp = " + key + ", value = " + value);
            if (TextUtils.isEmpty(valueFromSp)) {
                String saveValue = null;
                // 65535 is a sentinel that matches no case in the second switch, so an unknown key
                // leaves saveValue null.
                char c = 65535;
                // Switches on the key's hash and then confirms with equals, mapping aid2 to 0,
                // userId2 to 1 and imei2 to 2.
                switch (key.hashCode()) {
                    case 2993782:
                        if (key.equals("aid2")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 100317290:
                        if (key.equals("imei2")) {
                            c = 2;
                            break;
                        }
                        break;
                    case -147154260:
                        if (key.equals("userId2")) {
                            c = 1;
                            break;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        saveValue = getAndroidIdFromPhone(mContext);
                        break;
                    case 1:
                        // Reads "uid" from a separate "userInfo" preference file; it may be null,
                        // in which case nothing is saved.
                        saveValue = mContext.getSharedPreferences("userInfo", android.os.Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).getString("uid", null);
                        break;
                    case 2:
                        // No IMEI is derived here, so a missing IMEI stays empty in the map.
                        saveValue = "";
                        break;
                }
                log("synchronizedSpAndFile: value = " + saveValue);
                // Only non-empty values from the main process are persisted.
                if (!TextUtils.isEmpty(saveValue) && isMainProcess) {
                    savePrefValue(mContext, key, saveValue);
                }
                valueFromSp = saveValue;
            }
            userInfo.put(key, valueFromSp);
        }
        return userInfo;
    }

    public static String getInfoDir(Context mContext, String packageName) {
        String dir = null;
        // An empty package name falls back to the calling app's own package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = mContext.getPackageName();
        }
        if (hasExternalStorage(mContext)) {
            // For package "com.example" this becomes "<external root>/.com.example/", a
            // dot-prefixed directory.
            dir = Environment.getExternalStorageDirectory().toString() + "/." + packageName + "/";
        }
        if (dir == null) {
            dir = "/data/data/" + packageName + "/";
        }
        return dir;
    }

    public static boolean hasExternalStorage(Context mContext) {
        boolean hasExternalStorage = false;
        // Below API 23, or when targeting below 23, storage is reported available without checking
        // permission or mount state.
        if (Build.VERSION.SDK_INT >= 23 && mContext.getApplicationInfo().targetSdkVersion >= 23) {
            if (mContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                hasExternalStorage = Environment.getExternalStorageState().equals("mounted");
            }
        } else {
            hasExternalStorage = true;
        }
        log("hasExternalStorage: " + hasExternalStorage);
        return hasExternalStorage;
    }

    public static String getAndroidIdFromPhone(Context mContext) {
        String androidId = null;
        Log.d("UserInfoUtil", "getAndroidIdFromPhone: ");
        if (mContext != null) {
            // Falls back to preferences and then to a random id only when the system returns an
            // empty Android ID.
            String androidId2 = Settings.Secure.getString(mContext.getContentResolver(), "android_id");
            if (TextUtils.isEmpty(androidId2)) {
                androidId2 = readPrefValue(mContext, "aid2");
                // needWrite records whether preferences lacked a value, so a value already stored
                // there is not written again.
                boolean needWrite = TextUtils.isEmpty(androidId2);
                if (!needWrite) {
                    androidId = androidId2;
                }
                if (TextUtils.isEmpty(androidId)) {
                    // Random 16-digit hex id
                    StringBuilder randomId = new StringBuilder();
                    Random rand = new Random();
                    // Builds 16 lowercase hex digits: an index of 12 gives (12 - 10) + 97 = 'c',
                    // and an index of 7 appends "7".
                    for (int i = 0; i < 16; i++) {
                        int index = rand.nextInt(16);
                        if (index > 9) {
                            randomId.append((char) ((index - 10) + 97));
                        } else {
                            randomId.append(index);
                        }
                    }
                    androidId = randomId.toString();
                }
                // Persists the generated id so later lookups in preferences return the same value.
                if (needWrite) {
                    savePrefValue(mContext, "aid2", androidId);
                }
            } else {
                androidId = androidId2;
            }
        }
        return androidId;
    }

    public static String getImeiFromPhone(Context mContext) {
        String imei = "";
        // Returns "" on API 29 and above without touching TelephonyManager.
        if (Build.VERSION.SDK_INT > 28) {
            return imei;
        }
        if (hasPhoneStatePermission(mContext)) {
            Log.d("UserInfoUtil", "getImeiFromPhone: ");
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService("phone");
                // Uses getDeviceId before API 26; from API 26 it tries getImei and falls back to
                // getMeid when that is empty. Exceptions are printed and leave imei at its last
                // value.
                if (Build.VERSION.SDK_INT < 26) {
                    imei = telephonyManager != null ? telephonyManager.getDeviceId() : null;
                } else {
                    imei = telephonyManager.getImei();
                    if (imei == null || imei.length() == 0) {
                        imei = telephonyManager.getMeid();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    public static String getCurrentProcessName(Context context) {
        BufferedReader cmdlineReader = null;
        Process p = null;
        int pid = android.os.Process.myPid();
        // A cached name short-circuits both lookup paths below.
        if (processNameCache.containsKey(pid)) {
            return processNameCache.get(pid);
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, in which case the `ps` fallback is used.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    processNameCache.put(pid, processInfo.processName);
                    return processInfo.processName;
                }
            }
        }

        // Fall back to the last column of the ps output for this pid
        try {
            p = Runtime.getRuntime().exec("ps " + pid);
            cmdlineReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // The first line of `ps` output is the column header, so it is skipped and the process
            // row is read next.
            if (cmdlineReader.readLine() == null) {
                return null;
            }
            String currentProcessInfo = cmdlineReader.readLine();
            if (currentProcessInfo == null) {
                return null;
            }
            // Splits on runs of whitespace and takes the last column, for example "u0_a12 1234 ...
            // com.example:remote" gives "com.example:remote".
            String[] cmds = currentProcessInfo.split("\\s+", Integer.MAX_VALUE);
            String name = cmds[cmds.length - 1];
            processNameCache.put(pid, name);
            return name;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException cmp) {
                    cmp.printStackTrace();
                }
            }
            if (p != null) {
                // Destroys the `ps` process whether or not parsing succeeded.
                p.destroy();
            }
        }
        return null;
    }

    private static void log(String message) {
        // Messages are emitted only when PhoneInfo2.LOG_STATUS is set.
        if (PhoneInfo2.LOG_STATUS){
            Log.d("UserInfoUtil", "MSG: " + message);
        }
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean hasPermission(Context context, String permission) {
        // A runtime permission is checked only on API 23 and above with a target of 23 or more;
        // otherwise the permission is treated as granted.
        return Build.VERSION.SDK_INT < 23 || context.getApplicationInfo().targetSdkVersion < 23 || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
