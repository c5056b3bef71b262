/*
 * Base for rewarded video ads: it holds the context, callback and owning factory, and builds the
 * pass-through JSON that a reward request carries. Each getExtraInfo call first creates a new
 * transaction id, an MD5 hash of the slot id, Android ID and current time. It then adds app,
 * channel and device fields, and finally any caller-supplied pairs. Subclasses override isValid,
 * showAd, showReward and applyReward, which by default return false or do nothing.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.app.Activity;
import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.HexUtil;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class RewardAvd extends BaseAvd{
    protected Context context;
    public AvdParallelCallBack parallelCallBack;

    protected AvdCallBack callback;
    public final String TAG = getClass().getSimpleName();

    /**
     * Untyped map for extra values per ad; getValueFromInfoMap returns null both for a missing key
     * and for a key stored with null.
     */
    public final HashMap infoMap = new HashMap();

    public AvdsFactory rootFactory;
    public String transId;
    public Map<String, String> extraInfoMap;
    public boolean isAdRewardValid;




    /**
     * Needs rootFactory set, since the log line reads its platform id. If MD5 or UTF-8 is
     * unavailable, the hash stays null and transId is overwritten with null.
     */
    public void createTransId(String slotId) {
        // The timestamp makes two calls for the same slot give different ids, unless they fall in
        // the same millisecond.
        String originString = slotId + PhoneInfo.getAndroidId(AdSdkImpl.getApplicationContext()) + System.currentTimeMillis();
        String md5Str = null;
        try {
            byte[] bytes = originString.getBytes("UTF-8");
            md5Str = HexUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        transId = md5Str;
        AnyLogUtil.d(TAG, "createTransId:" + transId + ", " + originString + ", " + slotId + ", " + rootFactory.getAdPlatId());

    }

    /**
     * Returns the id from the last createTransId call; slotId is not used.
     */
    public String getTransId(String slotId) {
        return transId;
    }

    public String getExtraInfo(String slotId) {
        JSONObject jsonObject = new JSONObject();
        try {
            createTransId(slotId);

            Context context = AdSdkImpl.getApplicationContext();
            jsonObject.put("pkg", context.getPackageName())
                    .put("chid", AdSdkImpl.getInstance().getMainChannel())
                    .put("subchid", AdSdkImpl.getInstance().getSubChannel())
                    .put("versionCode", PhoneInfo.getApkVersion(context))
                    .put("versionName", PhoneInfo.getApkVersionName(context))
                    .put("aid", PhoneInfo.getAndroidId(context))
                    .put("oaid", PhoneInfo.getOAID())
                    .put("deviceId", BiManager.getDevicesId())
                    .put("ssid", BiManager.getSSID())
                    .put("transId", transId);
            AnyLogUtil.d(TAG, "getExtraInfo:" + jsonObject + ", " + slotId + ", " + rootFactory.getAdPlatId());

            // 写入外部设置的透传参数
            if (extraInfoMap != null) {
                // Caller pairs go in after the built-in fields, so a key such as transId replaces
                // the generated value; pairs with a null value are skipped.
                Set<String> keySet = extraInfoMap.keySet();
                for (String key : keySet) {
                    String value = extraInfoMap.get(key);
                    if (value != null) jsonObject.put(key, value);
                }
            }
            AnyLogUtil.d(TAG, "getExtraInfo: all => " + jsonObject + ", " + slotId + ", " + rootFactory.getAdPlatId());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when building the JSON throws, so callers must handle a null result.
        return null;
    }

    public void setExtraInfoMap(Map<String, String> extraInfoMap) {
        this.extraInfoMap = extraInfoMap;
    }

    public void setRootFactory(AvdsFactory root) {
        this.rootFactory = root;
    }

    public boolean isValid() {
        return false;
    }

    public boolean showAd(Activity activity) {
        return false;
    }

    public void showReward() { }

    public void putInfoMap(String key, Object object) {
        infoMap.put(key, object);
    }
    public Object getValueFromInfoMap(String key){
        if(infoMap.containsKey(key)){
            return infoMap.get(key);
        }
        return null;
    }
    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(AvdCallBack callback) {
        this.callback = callback;
        // A plain AvdCallBack leaves parallelCallBack as it was; only a parallel callback replaces
        // it.
        if(callback instanceof AvdParallelCallBack){
            this.parallelCallBack = (AvdParallelCallBack) callback;
        }
    }

    public void applyReward(Context context, AvdParallelCallBack callBack, Map<String, Object> params) { }

    public RewardAvd(AvdsFactory rootFactory){
        this.setRootFactory(rootFactory);
    }
}
