/*
 * Sends request strings as blocking HTTP POSTs through the shared ApiClient OkHttp client and
 * builds the device and app parameters that go with requests. post chooses timeouts by URL scheme.
 * Both paths pass the message through Md5Util.encrypt before executeRequest sends it. The static
 * baseParams map is built once when the class loads; getCommonParams copies it into a JSONObject
 * and lays current identifiers, enabled A/B keys and the stored DNS IP over it. Failures are
 * swallowed and show up as a null response or a partly filled parameter object.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.kxqp.AppHelper;
import com.galtenor.kxqp.abswitch.AbSwitchManager;
import com.galtenor.kxqp.info.DataInfo;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.statistics.BiLogger;
import com.galtenor.kxqp.support.oaid.OaidHelper;
import com.android.app.util.phone.ApkInfoHelper;
import com.android.app.util.phone.PhoneInfo2;
import com.galtenor.user.account.util.AccountStore;
import com.zero.support.core.AppContextHolder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtils {
    /**
     * 是否是调试模式
     */
    public static boolean debug = LogUtil.isDebug;

    /**
     * Computed when the class is first loaded, so DataInfo or AppContextHolder must supply a
     * Context by then. Values that change later stay as they were here unless getCommonParams
     * overwrites them.
     */
    private static Map<String, Object> baseParams = getBaseParams();

    static String secretKey = "<SECRET_KEY>";


    /**
     * URLs starting with "https" get 30-second connect and read timeouts through postWithTimeout,
     * and anything else gets 15 seconds; the body is encoded the same way in both cases. A null
     * addr throws.
     */
    public static String post(String addr, String msg) {
        if (addr.startsWith("https")) {
            return postWithTimeout(addr, msg);
        } else {
            return postEncrypted(addr, msg, 15 * 1000, 15 * 1000);
        }
    }

    /**
     * http/https post
     * 添加了加密处理
     * @param msg 默认使用加密处理
     */
    public static String postEncrypted(String addr, String msg, int connTimeout, int readTimeout) {
        String message = msg;
        String encryptToBase64 = Md5Util.encrypt(message);

        if (NetUtils.debug) {
            Log.d("NetUtils", addr + " post content: " + message);
            Log.d("NetUtils", addr + " post encryptToBase64: " + encryptToBase64);
        }

        return executeRequest(addr, encryptToBase64, connTimeout, readTimeout);
    }

    /**
     * https post
     */
    public static String postWithTimeout(String address, String msg) {
        return postEncryptedWithTimeout(address, msg, 30 * 1000, 30 * 1000);
    }

    /**
     * 使用 ApiClient 统一执行 HTTP POST 请求
     *
     * @param address  请求地址
     * @param postData 请求数据
     * @param connectTimeout 连接超时（毫秒）
     * @param readTimeout 读取超时（毫秒）
     * @return 响应内容，失败返回 null
     */
    public static String executeRequest(String address, String postData, int connectTimeout, int readTimeout) {
        // Built with a null media type, so the body supplies no Content-Type.
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(postData, null);
        okhttp3.Request request = new okhttp3.Request.Builder()
            .url(address)
            .post(requestBody)
            .build();
        // newBuilder gives a client that shares the base client's pool and settings but uses these
        // per-call timeouts.
        okhttp3.OkHttpClient client = ApiClient.INSTANCE.getHttpClient().newBuilder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .build();
        try {
            // Blocking call, so it cannot run on Android's main thread. The status code is not
            // checked, so the body of an error response is returned just like a success.
            okhttp3.Response response = client.newCall(request).execute();
            if (response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception or when the response has no body.
        return null;
    }

    /**
     * 加密后使用 ApiClient 执行 POST 请求
     *
     * @param address  请求地址
     * @param msg      请求数据
     * @param connectTimeout 连接超时（毫秒）
     * @param readTimeout 读取超时（毫秒）
     * @return 响应内容，失败返回 null
     */
    public static String postEncryptedWithTimeout(String address, String msg, int connectTimeout, int readTimeout) {
        String message = msg;
        String encryptToBase64 = Md5Util.encrypt(message);

        if (NetUtils.debug) {
            Log.d("NetUtils", address + " post content: " + message);
            Log.d("NetUtils", address + " post encryptToBase64: " + encryptToBase64);
        }

        return executeRequest(address, encryptToBase64, connectTimeout, readTimeout);
    }

    /**
     * @description get base params
     *
     * @param context  上下文
     * @return 描述参数，key，value形式
     */
    public static JSONObject getCommonParams(Context context) {
        // Copies baseParams, so the overlay below leaves the shared map untouched.
        JSONObject jo = new JSONObject(baseParams);

        // An exception stops the overlay at that key. Keys already written stay, and the object is
        // still returned.
        try {
            jo.put("ssid", BiLogger.getSsid());
            jo.put("deviceId", BiLogger.getDid());
            jo.put("aid", PhoneInfo2.getAndroidId(context));
            jo.put("uqid", AccountStore.getStatisticsUqid(context));
            jo.put("cqid", AccountStore.getStatisticsCqid(context));
            // With org.json, putting a null value removes the key, so a base value for that key is
            // lost when the fresh lookup returns null.
            jo.put("oaid", OaidHelper.getOaid(context));
            // Replaces the uid that getBaseParams took from ApkRepairHelper with AppHelper's user
            // id.
            jo.put("uid", String.valueOf(AppHelper.getUserId(context)));
            jo.put("rid", AccountStore.getChannelId(context));
            JSONArray jsonArray = new JSONArray(AbSwitchManager.INSTANCE.getEnabledKeys());
            jo.put("ab_info", jsonArray);
            // Empty string when no DNS IP has been stored.
            jo.put("operatorIp", SpUtils.getInstance(context, "sp_config").getString("dns_ip_info", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public static Map<String, Object> getBaseParams() {
        Map<String, Object> baseParams = new HashMap<>();

        Context context = DataInfo.getApplicationContext();
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        baseParams.put("chid", String.valueOf(ApkInfoHelper.getMainChId(context)));
        baseParams.put("subchid", String.valueOf(ApkInfoHelper.getSubChId(context)));
        baseParams.put("vc", String.valueOf(ApkInfoHelper.getApkVersion(context)));
        baseParams.put("packageName", context.getPackageName());
        baseParams.put("pkg", context.getPackageName());
        baseParams.put("vn", ApkInfoHelper.getApkVersionName(context));
        baseParams.put("mainver", ApkInfoHelper.getCurrentMainVersion(context));
        baseParams.put("api", Build.VERSION.SDK_INT);
        baseParams.put("release", Build.VERSION.RELEASE);
        baseParams.put("abi", Build.CPU_ABI);
        // imsi and imei are always sent as empty strings.
        baseParams.put("imsi", "");
        baseParams.put("imei", "");
        // Device strings are URL-encoded here, while the version and package values are stored
        // raw.
        baseParams.put("brand", urlEncode(Build.BRAND));
        baseParams.put("manufacturer", urlEncode(Build.MANUFACTURER));
        baseParams.put("model", urlEncode(Build.MODEL));
        baseParams.put("product", urlEncode(Build.PRODUCT));
        baseParams.put("isHOS", DevicesUtil.getOsBrandCode());
        baseParams.put("productId", 71);
        baseParams.put("apiPublicFlag", 22);
        baseParams.put("sign", AppHelper.getSign(context));
        baseParams.put("Source", 1);

        // 扩展参数，值为空时不写入
        String[] keys = {"ssid", "deviceId", "aid", "uqid", "cqid", "oaid", "uid"};
        // Paired with keys by index. A null or empty value leaves its key absent instead of
        // sending a blank.
        String[] values = {
            BiLogger.getSsid(),
            BiLogger.getDid(),
            PhoneInfo2.getAndroidId(context),
            AccountStore.getStatisticsUqid(context),
            AccountStore.getStatisticsCqid(context),
            OaidHelper.getOaid(context),
            ApkRepairHelper.getUid(context)
        };
        for (int i = 0; i < keys.length; i++) {
            String v = values[i];
            if (!TextUtils.isEmpty(v)) {
                baseParams.put(keys[i], v);
            }
        }

        return baseParams;
    }

    /**
     * URL进行Encode编码
     * @param s 需要处理的字符串
     * @return 处理后字符串
     */
    private static String urlEncode(String s) {
        String str = null;
        try {
            // URLEncoder turns a space into '+', and swapping that for %20 gives path-style
            // encoding, e.g. "Pixel 7" becomes "Pixel%207". A literal plus is already %2B, so it
            // is not touched. Null input or a failure yields "".
            str = URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
            //ignore
        }
        return str == null ? "" : str;
    }
}
