/*
 * Fetches new push items from a server for one host app and filters them. queryPushItemFromServer
 * takes the highest id stored locally across the host's categories and sends it as msgId to the
 * host's push URL. It adds a device-user header that holds Base64 JSON of device, app and user
 * fields. It then parses the reply with Gson and drops items with a repeated unique key or an
 * unsupported category. A bad or missing reply gives null.
 */
package com.android.spush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.http.HttpClient;
import com.android.app.network.http.HttpRequest;
import com.android.app.network.http.HttpResponse;
import com.android.app.network.http.UrlUtil;
import com.android.app.util.phone.ApkInfoHelper;
import com.android.app.util.phone.PhoneInfo2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SPushRepository {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile SPushRepository instance;
    private static final String TAG = "SPushRepository";
    public static boolean DEBUG =false;

    private SPushRepository() {
    }

    public static SPushRepository INSTANCE() {
        if (instance == null) {
            synchronized (SPushRepository.class) {
                if (instance == null) {
                    instance = new SPushRepository();
                }
            }
        }

        return instance;
    }

    /**
     * mock the PushItem json string to PushItem list
     */
    public List<PushItem> mockPushItems(String json) {

        Gson gson = new Gson();
        try {
            ResponseItems responseItems = gson.fromJson(json, new TypeToken<ResponseItems>() {}.getType());
            return responseItems == null || responseItems.data == null ? null : responseItems.data.items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<PushItem> queryPushItemFromServer(Context context,SPushMustData mustData){
        if(context==null || mustData==null){
            return null;
        }
        HashMap<String, Object> urlParams = new HashMap<>();
        // 0 when nothing is stored. For example, if the notify table's highest id is 12 and no
        // other category has rows, msgId is 12.
        long maxMsgId = getPushItemMaxId(context,mustData);
        Log.i(TAG, "max id: " + maxMsgId);
        urlParams.put("msgId", maxMsgId);

        HashMap<String, String> deviceUser = new HashMap<>();
        HashMap<String, Object> requestJson = generateRequestJson(context,mustData);
        deviceUser.put("device-user", getDeviceUserHead(requestJson));
        String url = UrlUtil.buildUrl(mustData.getUrlPush(context),urlParams);
        Log.i(TAG, "url is: " + url);

        // Connect and read timeouts are both 15 seconds. A non-200 reply gives null, which Gson
        // parses to null, so the method returns null.
        String response = getHttpResponse(url,deviceUser,15000,15000);

        // Holds the unique keys already seen, so the first item with a key is kept and later ones
        // are removed.
        HashSet<String> additionalRemark = new HashSet<>(); // filter duplicate messages by unique key

        try {
            Log.i(TAG, "http response is " + response);
            Gson gson = new Gson();
            ResponseItems responseItems = gson.fromJson(response, new TypeToken<ResponseItems>() {}.getType());
            if (responseItems == null || responseItems.data == null) {
                return null;
            }
            List<PushItem> items = responseItems.data.items;

            if (items != null && !items.isEmpty()) {
                Iterator<PushItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    PushItem item = iterator.next();
                    // Items with no remark or an empty uniqueKey are never removed as duplicates.
                    // For example, items with keys a, b, a keep the first two.
                    if (item.remark != null && !TextUtils.isEmpty(item.remark.uniqueKey)) {
                        if (additionalRemark.contains(item.remark.uniqueKey)) {
                            iterator.remove();
                            continue;
                        } else {
                            additionalRemark.add(item.remark.uniqueKey);
                        }
                    }

                    //过滤掉自己不支持的消息类型
                    if(!mustData.getSupportMessageCategories().contains(item.category)){
                        // A unique key is recorded before this check, so an item of an unsupported
                        // category still causes a later item with the same key to be removed. The
                        // category list is fetched again for each item.
                        iterator.remove();
                    }

                }
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the newest row of each supported category. Illegal categories return null and are
     * skipped, and an exception, such as a null category list, returns whatever maximum was found
     * so far, starting from 0.
     */
    private long getPushItemMaxId(Context context,SPushMustData mustData) {
        long maxId = 0;
        List<String> supportedCates = mustData.getSupportMessageCategories();
        try {
            SPushDBHelper sPushDBHelper = SPushDBHelper.getInstance(context);
            for (String supportedCate : supportedCates) {
                List<PushItem> retItems = sPushDBHelper.queryLatestItems(supportedCate, 1, SPushDBHelper.FROM_TYPE_UPLOAD_MAX_ID);
                if (retItems != null && retItems.size() > 0) {
                    PushItem item = retItems.get(0);
                    maxId = Math.max(maxId, item.id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxId;
    }

    private HashMap<String, Object> generateRequestJson(Context context,SPushMustData mustData) {
        HashMap<String, Object> jsonParam = new HashMap<>();
        if(context==null || mustData==null){
            return jsonParam;
        }

        // If any call in this block throws, the fields after it are missing, but rid, ouid, issl
        // and the host's fields are still added below. The package lookup throws when that package
        // is not installed, so only its two fields are lost.
        try {
            jsonParam.put("chid", ApkInfoHelper.getMainChId(context));
            jsonParam.put("subchid", ApkInfoHelper.getSubChId(context));
            jsonParam.put("pkg", context.getPackageName());
            jsonParam.put("ver", ApkInfoHelper.getApkVersion(context));
            jsonParam.put("mainver", ApkInfoHelper.getCurrentMainVersion(context));
            jsonParam.put("compver", mustData.getCompVersion(context));
            jsonParam.put("vn", ApkInfoHelper.getApkVersionName(context));
            jsonParam.put("api", Build.VERSION.SDK_INT);
            jsonParam.put("sdkV", Build.VERSION.RELEASE);
            // Spaces are removed and letters lowercased, so "Pixel 7" becomes "pixel7".
            jsonParam.put("brand", PhoneInfo2.getBrand().replace(" ", "").toLowerCase().trim());
            jsonParam.put("model", PhoneInfo2.getModel().replace(" ", "").toLowerCase().trim());
            jsonParam.put("aid", PhoneInfo2.getAndroidId(context));
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.tencent.mm", 0);
            jsonParam.put("wxCode", info.versionCode);
            jsonParam.put("wxVerName", info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception = " + e.getMessage());
        }

        if (mustData.isLoginStatus(context)) {
            jsonParam.put("rid", mustData.getRid(context));
        }

        String ouid = mustData.getUserId(context);
        if (ouid != null) {
            jsonParam.put("ouid", ouid);
        }

        jsonParam.put("issl", "1");
        
        // Runs last, so the host can replace any key set above.
        mustData.fillParams(jsonParam); // 获取不同跟组件相关的request参数

        return jsonParam;
    }

    /**
     * Get device-user head.
     */
    private String getDeviceUserHead(HashMap<String, Object> jsonParam) {
        // org.json drops keys whose value is null, so null fields are left out of the header. If
        // UTF-8 encoding fails, the header is an empty string.
        JSONObject jsonObject = new JSONObject();
        try {
            Set<Map.Entry<String, Object>> keys = jsonParam.entrySet();
            for (Map.Entry<String, Object> key : keys) {
                jsonObject.put(key.getKey(), key.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String head = "";
        try {
            head = new String(Base64.encode(jsonObject.toString().getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return head;
    }

    /**
     * The order of the timeout parameters is read, then connect. Only a 200 reply returns its
     * body; any other status returns null.
     */
    private String getHttpResponse(String url, Map<String, String> headers,int timeoutRead,int tiemoutConnection) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.url(url);

        HttpClient httpClient = new HttpClient.Builder()
                .connectTimeout(tiemoutConnection)
                .readTimeout(timeoutRead).build();

        HttpResponse response = httpClient.newCall(builder.build()).execute();
        if (response.code() == 200) {
            return response.body().string();
        } else {
            return null;
        }
    }
}
