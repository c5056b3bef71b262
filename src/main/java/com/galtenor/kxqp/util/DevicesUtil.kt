/*
 * Gathers device facts for other code: JSON fragments listing the CPU ABIs from Build, a cached
 * reflective check of whether the OS brand reports harmony, the adb setting, SIM presence, the
 * mobile-data switch read by reflection, and the WebView user agent. It also opens the developer
 * settings screen, copies text to the clipboard and picks a help page URL by manufacturer. The
 * only shared state is the OS-brand cache, so the other members can be called in any order. Errors
 * from reflection, intents and the clipboard are caught and turned into defaults or printed, not
 * thrown.
 */
package com.galtenor.kxqp.util

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings

import com.android.app.util.phone.PhoneInfo2
import com.galtenor.user.account.util.ApiConfig
import com.cyreno.rapid.R

import java.lang.reflect.Method
import java.util.Locale

object DevicesUtil {

    /**
     * 32位json
     */
    @JvmStatic
    fun getSupported32BitAbisJson(): String {
        // Returns a key-and-array fragment, not a whole JSON object, so the caller must wrap it in
        // braces; for abis ["armeabi-v7a","armeabi"] the result is
        // "SUPPORTED_32_BIT_ABIS":["armeabi-v7a","armeabi"]. Below API 21 the array is empty.
        return if (Build.VERSION.SDK_INT >= 21) {
            val abis = Build.SUPPORTED_32_BIT_ABIS //32位
            val sb = StringBuilder()
            sb.append("\"SUPPORTED_32_BIT_ABIS\":[")
            for (i in abis.indices) {
                // A comma follows every entry except the last, so an empty array yields [] and a
                // single entry has no trailing comma.
                sb.append(
                    if (i == abis.size - 1) {
                        "\"" + abis[i] + "\""
                    } else {
                        "\"" + abis[i] + "\","
                    }
                )
            }
            sb.append("]")
            sb.toString()
        } else {
            "\"SUPPORTED_32_BIT_ABIS\":[]"
        }
    }

    /**
     * 64位json
     */
    @JvmStatic
    fun getSupported64BitAbisJson(): String {
        // Same fragment shape as the 32-bit version; on a device with no 64-bit ABIs the result is
        // "SUPPORTED_64_BIT_ABIS":[].
        return if (Build.VERSION.SDK_INT >= 21) {
            val sb = StringBuilder()
            val abis = Build.SUPPORTED_64_BIT_ABIS
            sb.append("\"SUPPORTED_64_BIT_ABIS\":[")
            for (i in abis.indices) {
                sb.append(
                    if (i == abis.size - 1) {
                        "\"" + abis[i] + "\""
                    } else {
                        "\"" + abis[i] + "\","
                    }
                )
            }
            sb.append("]")
            sb.toString()
        } else {
            "\"SUPPORTED_64_BIT_ABIS\":[]"
        }
    }

    /**
     * 全部支持的abis数组json
     */
    @JvmStatic
    fun getSupportedAbisJson(): String {

        // Lists every ABI in Build.SUPPORTED_ABIS, which the platform orders by preference, in the
        // same key-and-array fragment form.
        return if (Build.VERSION.SDK_INT >= 21) {
            val abis = Build.SUPPORTED_ABIS
            val sb = StringBuilder()
            sb.append("\"SUPPORTED_ABIS\":[")
            for (i in abis.indices) {
                sb.append(
                    if (i == abis.size - 1) {
                        "\"" + abis[i] + "\""
                    } else {
                        "\"" + abis[i] + "\","
                    }
                )
            }
            sb.append("]")
            sb.toString()
        } else {
            "\"SUPPORTED_ABIS\":[]"
        }
    }

    /**
     * 鸿蒙系统的状态标识符
     * 鸿蒙系统返回 1，其他系统返回 0，结果会被缓存
     */
    private var osBrandCache: Int = -1
    /**
     * A cache value of -1 means not yet checked; after the first call it holds 1 or 0, and later
     * calls return it without reflection.
     */
    @JvmStatic
    fun getOsBrandCode(): Int {
        if (osBrandCache != -1) {
            return osBrandCache
        }

        try {
            // The class is looked up by name, so on devices without it ClassNotFoundException
            // lands in the catch and 0 is cached.
            val buildExClass: Class<*> = Class.forName("com.huawei.system.BuildEx")
            val osBrandMethod: Method = buildExClass.getMethod("getOsBrand")
            val classLoader: ClassLoader? = buildExClass.classLoader
            val parent: ClassLoader? = classLoader?.parent
            // The method is only queried when the class's loader exists and has no parent; a class
            // found through any other loader falls through to 0.
            if (classLoader != null && parent == null) {
                // The method is invoked with the Class object as receiver, and the result counts
                // as harmony only on an exact, case-sensitive string match.
                val osBrand: Any? = osBrandMethod.invoke(buildExClass)
                val isHarmony = "harmony" == osBrand
                osBrandCache = if (isHarmony) 1 else 0
                return osBrandCache
            }
        } catch (e: Exception) {
            // No Op
        }
        // Reached on any exception or when the loader check fails, so non-matching devices are
        // cached as well and never rechecked.
        osBrandCache = 0
        return osBrandCache
    }

    /**
     * 判断adb是否开启
     */
    @JvmStatic
    fun isAdbEnabled(context: Context): Boolean {
        // The pieces join to adb_enabled, the Settings.Secure key read below; a missing key
        // defaults to 0, which makes the method return false.
        val sb = StringBuilder("ad").append("b_e").append("nab").append("led")
        val adbValue = Settings.Secure.getInt(
            context.contentResolver,
            sb.toString(),
            0
        )
        Log.d("DevicesUtil", "CHECKADBDEBUG $adbValue")
        return adbValue > 0
    }

    /**
     * 打开开发者模式的设置页面
     */
    @JvmStatic
    fun openDevelopmentSettings(context: Context) {
        // Three launches are tried in turn, each only if the previous one threw: the development
        // settings action, then an explicit component in the settings app, then a package-prefixed
        // action. If all three fail, the last error is only printed.
        try {
            val intent =
                Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
            // NEW_TASK lets the activity start from a non-activity Context such as the
            // application.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                val comp = ComponentName(
                    "com.android.settings",
                    "com.android.settings.DevelopmentSettings"
                )
                val intent = Intent()
                intent.component = comp
                intent.action = "android.intent.action.View"
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e2: Exception) {
                try {
                    val intent =
                        Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }
            }
        }
    }

    /**
     * 壳子web的方案地址
     */
    @JvmStatic
    fun getSolutionPath(): String {
        Log.d("DevicesUtil", "MANUFACTURER: " + Build.MANUFACTURER)

        // Path segments are appended with no separator, so the base URL has to end with a slash
        // for the result to be a valid path.
        val baseUrl: String = ApiConfig.webBaseUrl

        val manufacturer: String = Build.MANUFACTURER.lowercase(Locale.getDefault())
        // Matching is a substring test on the lowercased manufacturer, and the first hit wins;
        // manufacturer "Xiaomi" gives baseUrl + "solution/xiaomi". Huawei also matches when
        // Build.BRAND equals "Huawei" exactly, and anything unmatched gets the fdxcourse page.
        return if (manufacturer.contains("xiaomi")) {
            baseUrl + "solution/xiaomi"
        } else if (manufacturer.contains("oppo")) {
            baseUrl + "solution/oppo"
        } else if (manufacturer.contains("oneplus")) {
            baseUrl + "solution/oneplus"
        } else if (manufacturer.contains("vivo")) {
            baseUrl + "solution/vivo"
        } else if (manufacturer.contains("huawei") || Build.BRAND == "Huawei") {
            baseUrl + "solution/huawei"
        } else if (manufacturer.contains("meizu")) {
            baseUrl + "solution/meizu"
        } else if (manufacturer.contains("samsung")) {
            baseUrl + "solution/samsung"
        } else {
            baseUrl + "fdxcourse"
        }
    }

    /**
     * 复制到剪切板
     */
    @JvmStatic
    fun copyToClipboard(context: Context, originText: String) {
        try {
            // Any failure, including the cast of the service, is printed, and the toast is then
            // skipped.
            val clipboardManager =
                context.getSystemService("clipboard") as ClipboardManager
            clipboardManager.text = originText
            ToastUtil.showToast(context, R.string.copied)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取UA
     */
    @JvmStatic
    fun getUserAgent(context: Context): String {
        // From API 17 the WebView default agent is tried first; if it throws, or on older
        // releases, the http.agent system property is used instead.
        val ua: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                WebSettings.getDefaultUserAgent(context)
            } catch (e: Exception) {
                e.printStackTrace()
                System.getProperty("http.agent")
            }
        } else {
            System.getProperty("http.agent")
        }
        val build: StringBuilder = StringBuilder()
        // A null or empty agent becomes an empty string, so callers never get null.
        build.append(if (TextUtils.isEmpty(ua)) "" else ua)
        Log.d("DevicesUtil", "getUa: $build")
        return build.toString()
    }

    /**
     * Vivo
     */
    @JvmStatic
    fun isVivo(): Boolean {
        val manufacturer: String? = PhoneInfo2.getManufacturer();
        val brand: String? = PhoneInfo2.getBrand()
        Log.d(
            "DevicesUtil",
            "isVIVOPhone: manufacturer=$manufacturer, brand=$brand"
        )
        // True if either the manufacturer or the brand equals vivo ignoring case; null values
        // compare as false.
        return ("vivo".equals(manufacturer, ignoreCase = true) || "vivo".equals(
            brand,
            ignoreCase = true
        ))
    }

    /**
     * 判断是否有sim卡,
     */
    @JvmStatic
    fun hasSimOperator(context: Context): Boolean {
        // A non-empty operator code, which is the MCC plus MNC, is taken to mean a SIM is present;
        // an empty or null code returns false.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperator = telephonyManager.simOperator
        return !TextUtils.isEmpty(simOperator)
    }

    /**
     * 判断蜂窝数据是否可用
     */
    @JvmStatic
    fun isMobileDataEnabled(context: Context): Boolean {
        return try {
            // The method is found by reflection on ConnectivityManager; any Throwable, such as a
            // missing method or denied access, gives false, so false means either disabled or
            // unknown.
            val method = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
            method.isAccessible = true
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            method.invoke(connectivityManager) as Boolean
        } catch (e: Throwable) {
            false
        }
    }
}
