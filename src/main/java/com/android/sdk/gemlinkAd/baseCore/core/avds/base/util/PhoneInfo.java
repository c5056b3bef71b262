/*
 * Collects device, network, app and identifier facts for the ad and reporting code, mostly as
 * static lookups. Several results are cached in static fields after the first call, and some are
 * also persisted in PreferenceStore so they survive restarts. Identifiers are taken first from
 * AdSdkImpl, then from stored preferences, and new ones are written back and reported through
 * BiManager. The first-install version and the update flag work together: the lowest version code
 * seen is stored, and the app counts as updated when the running version is higher.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.android.sdk.gemlinkAd.baseCore.InstalledPackageCache;
import com.android.sdk.gemlinkAd.baseCore.EmulatorDetector;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhoneInfo {
    
    /**
     * Cached OAID; stays null until getOAID finds a value from the ad SDK or preferences.
     */
    public static String oaid;

    /**
     * Own package's info, fetched lazily and shared by getFirstInstallTime and getLastUpdateTime;
     * it stays null if the lookup failed, so the next call retries.
     */
    public static PackageInfo packageInfo;

    public static String androidId;

    // 1：边段网络 2：wifi 3: 其他网络 4：2G 5：3G 6：4G
    public static final int NET_TYPE_UNKNOW = 0;
    /**
     * Codes returned by getNetworkType, alongside NET_TYPE_UNKNOW (0) for no available network or
     * an unrecognized mobile subtype.
     */
    public static final int NET_TYPE_ETHERNET = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final int NET_TYPE_GN = 3;
    public static final int NET_TYPE_G2 = 4;
    public static final int NET_TYPE_G3 = 5;
    public static final int NET_TYPE_G4 = 6;

    /**
     * Tri-state cache: null means not yet checked in this process; once isEmulator runs it holds
     * the result for the rest of the process.
     */
    public static Boolean emulatorFlag = null;

    /**
     * apkUpdated is computed once per process by apkHasUpdated; firstApkVersion stays 0 until a
     * first version is known.
     */
    public static Boolean apkUpdated = null;
    public static int firstApkVersion = 0;

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    /**
     * Returns -1 unless the device passes the brand check below and the store package, chosen with
     * API level 29 as the cut-over, is found in InstalledPackageCache; exceptions are logged and
     * also give -1.
     */
    public static int getOppoStoreVersion(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = null;
            if (isOppoPhone()) {
                String packageName;
                if (Build.VERSION.SDK_INT >= 29) {
                    packageName = "com.heytap.market";
                } else {
                    packageName = "com.oppo.market";
                }
                packageInfo = InstalledPackageCache.findPackageInfo(packageName);
            }
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            AnyLogUtil.e(TAG, "getOppoStoreVersion: " + e.getMessage());
        }

        AnyLogUtil.d(TAG, "getOppoStoreVersion: oppo store store vc: " + versionCode);

        return versionCode;
    }

    /**
     * Three levels of lookup: the in-memory flag, then the phone_emulator preference (-1 meaning
     * absent), then EmulatorDetector, whose answer is stored as 1 or 0 so later launches read the
     * stored value instead of detecting again. If PreferenceStore.prefs is null the detector runs
     * and putInt is still called.
     */
    public static boolean isEmulator() {
        // 模拟器
        if (emulatorFlag != null)
            return emulatorFlag;

        int val = -1;
        SharedPreferences preferences = PreferenceStore.prefs;
        if (preferences != null) {
            val = preferences.getInt("phone_emulator", -1);
        }
        if (val == -1) {
            boolean emulator = EmulatorDetector.isEmulator();
            AnyLogUtil.d(TAG, "isEmulator: emulator = " + emulator);
            PreferenceStore.putInt("phone_emulator", emulator ? 1 : 0);
            val = emulator ? 1 : 0;
        }
        AnyLogUtil.d(TAG, "isEmulator: " + (val == 1));
        emulatorFlag = val == 1;

        return emulatorFlag;
    }

    /**
     * Looks at the mobile network entry rather than the active network; any exception, such as a
     * null manager, leaves the info null and yields false.
     */
    public static boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = null;
            NetworkInfo activeNetInfo = null;
            try {
                manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            } catch (Exception e) {
                // ignore exception
            }
            if (activeNetInfo != null && (activeNetInfo.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as isMobileConnected, but for the Wi-Fi entry.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = null;
            NetworkInfo activeNetInfo = null;
            try {
                manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception e) {
                // ignore exception
            }
            if (activeNetInfo != null && (activeNetInfo.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        // Uses the active network: missing or unavailable gives NET_TYPE_UNKNOW (0), Wi-Fi gives
        // 2, and a mobile network is mapped from its radio subtype to the 2G, 3G or 4G code, so an
        // LTE subtype gives 6. Other types such as Ethernet match neither branch and return 0.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        int netType = NET_TYPE_UNKNOW;
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return netType;
        }

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NET_TYPE_WIFI;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && Build.VERSION.SDK_INT >= 3) {
            switch (activeNetInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = NET_TYPE_G2;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = NET_TYPE_G3;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NET_TYPE_G4;
                    break;
                // Unlisted subtypes are matched by name; TD-SCDMA, WCDMA and CDMA2000 count as 3G,
                // and any other name leaves the code at 0.
                default:
                    String SubtypeName = null;
                    if (Build.VERSION.SDK_INT >= 3) {
                        SubtypeName = activeNetInfo.getSubtypeName();
                    }
                    if (SubtypeName.equalsIgnoreCase("TD-SCDMA") || SubtypeName.equalsIgnoreCase("WCDMA")
                            || SubtypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = NET_TYPE_G3;
                    }
            }
        }
        return netType;
    }

    /**
     * 判断网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        // Unlike getNetworkType, this asks whether the active network is connected, and returns
        // false for a null context or no active network.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isConnected();
            }
        }

        return false;
    }

    /**
     * Resolves once per process and then serves the cached field. Order: the ad SDK's value first,
     * saved to preferences only if none is saved yet; otherwise the saved preference; otherwise
     * the system ANDROID_ID setting, which is saved and reported. May return null or empty when
     * every source is empty.
     */
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            // 尝试读广告sdk的
            String id = AdSdkImpl.getInstance().getAndroidId();
            if (!TextUtils.isEmpty(id)) {
                androidId = id;
                if (TextUtils.isEmpty(PreferenceStore.getString("android_id", ""))) {
                    setAndroidId(id);
                }
            } else {
                String savedId = PreferenceStore.getString("android_id", "");
                if (!TextUtils.isEmpty(savedId)) {
                    androidId = savedId;
                } else {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (!TextUtils.isEmpty(androidId)) {
                        setAndroidId(androidId);
                    }
                }
            }
        }

        return androidId;
    }

    /**
     * Empty ids are ignored; otherwise the id becomes the cache, is persisted under android_id and
     * reported through BiManager, so each call reports again.
     */
    public static void setAndroidId(String id) {
        if (!TextUtils.isEmpty(id)) {
            androidId = id;
            PreferenceStore.putString("android_id", id);
            BiManager.reportAndroidId(id);
        }
    }

    /**
     * Does nothing unless the ad SDK reports personalized ads enabled; then the SDK's OAID is
     * preferred and saved if none is stored, falling back to the stored one. Returns null when
     * nothing is cached and either both sources are empty or personalization is off.
     */
    public static String getOAID() {
        if (TextUtils.isEmpty(oaid) && AdSdkImpl.getInstance().getPersonalizedAdStatus()) {
            // 尝试读广告sdk的
            String id = AdSdkImpl.getInstance().getOaid();
            if (!TextUtils.isEmpty(id)) {
                oaid = id;
                if (TextUtils.isEmpty(PreferenceStore.getString("oaid", ""))) {
                    setOAID(id);
                }
            } else {
                String savedOaid = PreferenceStore.getString("oaid", "");
                if (!TextUtils.isEmpty(savedOaid)) {
                    oaid = savedOaid;
                }
            }
        }
        return oaid;
    }

    /**
     * Persists a non-empty OAID under oaid and reports it through BiManager; empty input is
     * ignored.
     */
    public static void setOAID(String id) {
        if (!TextUtils.isEmpty(id)) {
            PreferenceStore.putString("oaid", id);
            BiManager.repoprtOaid(id);
        }
    }

    /**
     * Keeps the smallest positive version code ever passed: a value is stored only when none is
     * stored yet (0) or it is lower, so with 120 stored, 115 replaces it but 130 does not.
     * Synchronized so concurrent callers do not interleave the read and the write. When prefs is
     * null the stored value reads as 0, so the new code is written.
     */
    public static synchronized void setFirstApkVersion(int versionCode) {
        AnyLogUtil.d(TAG, "setFirstApkVersion: " + versionCode);
        if (versionCode > 0) {
            int storedVersion = 0;
            SharedPreferences pref = PreferenceStore.prefs;
            if (pref != null) {
                storedVersion = pref.getInt("first_apk_version", 0);
            }
            if (versionCode < storedVersion || storedVersion == 0) {
                PreferenceStore.putInt("first_apk_version", versionCode);

                BiManager.setEventCommonField("da_app_first_version_code", versionCode);

                firstApkVersion = versionCode;
            }
        }
    }

    /**
     * Returns the cached value, else the stored one, else seeds the store with the running version
     * code; a result of 0 means the package lookup failed too, and the next call tries again.
     */
    public static int getFirstApkVersion(Context context) {
        if (firstApkVersion > 0) {
            return firstApkVersion;
        }
        int savedVersion = 0;
        SharedPreferences pref = PreferenceStore.prefs;
        if (pref != null) {
            savedVersion = pref.getInt("first_apk_version", 0);
        }

        if (savedVersion == 0) {
            savedVersion = getApkVersion(context);
            setFirstApkVersion(savedVersion);
        }
        AnyLogUtil.d(TAG, "getFirstApkVersion: " + savedVersion);
        firstApkVersion = savedVersion;
        return savedVersion;
    }

    /**
     * Computed once per process: true when a positive first version exists and the running version
     * is higher, so first 100 and running 105 gives true, while a fresh install reads the same
     * code twice and gives false.
     */
    public static boolean apkHasUpdated(Context context) {
        if (apkUpdated != null)
            return apkUpdated;

        int versionCode = getApkVersion(context);
        int firstVersion = getFirstApkVersion(context);

        apkUpdated = firstVersion > 0 && versionCode > firstVersion;

        AnyLogUtil.d(TAG, "apkHasUpdated: currentVersion = " + versionCode + ", firstVersion = " + firstVersion
                + ", sApkHasUpdated = " + apkUpdated);

        return apkUpdated;
    }

    /**
     * Returns the first non-loopback IPv4 address found while walking interfaces in enumeration
     * order, or an empty string if there is none or enumeration throws.
     */
    public static String getIp() {
        try {
            Enumeration<NetworkInterface> en;
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (ip instanceof Inet4Address) {
                        if (!ip.isLoopbackAddress()) {
                            return ip.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Groups global IPv6 addresses by interface name, skipping interfaces that are down or virtual
     * and addresses that are wildcard, link-local or loopback. Interfaces with no name or no kept
     * address are left out, and an enumeration failure yields an empty map.
     */
    public static Map<String, List<String>> getAllIPv6() {
        Map<String, List<String>> allIPv6 = new HashMap<>();

        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            return allIPv6;
        }
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface iface = interfaces.nextElement();

            boolean isUp = false;

            // If isUp throws, the interface is treated as down and skipped.
            try {
                isUp = iface.isUp();
            } catch (SocketException e) {
                e.printStackTrace();
            }

            if (!isUp || iface.isVirtual())
                continue;
            Enumeration<InetAddress> addresses = iface.getInetAddresses();

            List<String> ipv6List = new ArrayList<>();
            while (addresses != null && addresses.hasMoreElements()) {
                InetAddress inetAddress = addresses.nextElement();
                // filter
                if (!(inetAddress instanceof Inet6Address) || inetAddress.isAnyLocalAddress()
                        || inetAddress.isLinkLocalAddress() || inetAddress.isLoopbackAddress()) {
                    continue;
                }
                String ipv6 = inetAddress.getHostAddress();

                // index > 0 keeps only the text before a scope suffix, so an address ending in
                // %wlan0 loses that part.
                int index = ipv6.indexOf('%');
                if (index > 0) {
                    ipv6 = ipv6.substring(0, index);
                }

                ipv6List.add(ipv6);
            }
            String ifaceName = iface.getName();
            if (!TextUtils.isEmpty(ifaceName) && !ipv6List.isEmpty()) {
                allIPv6.put(ifaceName, ipv6List);
            }
        }

        AnyLogUtil.d(TAG, "getAllIPv6: " + allIPv6);

        return allIPv6;
    }

    /**
     * Reads the ipv4 preference and turns an empty string into null, so callers must handle null.
     */
    public static String getCityipv4(Context context) {
        String str = PreferenceStore.getString("ipv4", "");
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return null;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getMac(Context context) {
        return "";
    }

    /**
     * Counts live threads via Thread.getAllStackTraces, which captures a stack for each one.
     */
    public static int getThreadCount() {
        return Thread.getAllStackTraces().keySet().size();
    }

    /**
     * Prefers the WebView default user agent on API 17 and later, falls back to the http.agent
     * system property if that throws or on older releases, and never returns null.
     */
    public static String getUa(Context context) {
        String ua = "";
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }

        if (TextUtils.isEmpty(ua)) {
            ua = "";
        }

        AnyLogUtil.d(TAG, "getUa: " + ua);

        return ua;
    }

    public static String getAppName(Context context) {
        String name = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    0);
            name = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns 0 on lookup failure, which setFirstApkVersion and apkHasUpdated treat as unknown.
     */
    public static int getApkVersion(Context context) {
        // versionCode
        int versionCode = 0;
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pkg.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getApkVersionName(Context context) {
        // versionName
        String versionName = "";
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pkg.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getSDKVersion() {
        String sdk = "";
        try {
            sdk = Integer.toString(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdk;
    }

    public static int getApilevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Install time and update time come from the same cached PackageInfo, so the update time
     * reflects the package as first fetched in this process; 0 means the lookup failed.
     */
    public static long getFirstInstallTime(Context context) {
        if (packageInfo == null) {
            // 我们需要包名获取包信息
            PackageManager packageManager = context.getPackageManager();
            try {
                // 第二个参数为包的一些附加信息
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return packageInfo != null ? packageInfo.firstInstallTime : 0;
    }

    public static long getLastUpdateTime(Context context) {
        if (packageInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // 第二个参数为包的一些附加信息
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageInfo != null ? packageInfo.lastUpdateTime : 0;
    }

    /**
     * True when either the brand or the manufacturer matches one of three names, ignoring case;
     * getBrand returns empty on failure, so the manufacturer check still runs.
     */
    public static boolean isOppoPhone() {
        String brand = getBrand();
        if ("oppo".equalsIgnoreCase(brand) || "realme".equalsIgnoreCase(brand) || "oneplus".equalsIgnoreCase(brand)) {
            return true;
        }

        String manufacturer = getManufacturer();
        if ("oppo".equalsIgnoreCase(manufacturer) || "realme".equalsIgnoreCase(manufacturer)
                || "oneplus".equalsIgnoreCase(manufacturer)) {
            return true;
        }

        return false;
    }

    private static final String TAG = "PhoneInfo";

}
