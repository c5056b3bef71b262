/*
 * Handles the reply to the static ad configuration request. When the JSON body has "code" 1 and a
 * "data" object, that object is saved under "ad_static_config". The customer and app ids from
 * AdConfigKeys are then copied into BI common event fields, and the listener is called. A parse
 * exception, an error callback or any other reply is at most logged, and the listener is not
 * called.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiManager;

import org.json.JSONObject;

/**
 * 广告固定配置的callback
 */
public final class AdStaticConfigPullCallback implements NetRequestHelper.ResponseCallback {

    /**
     * May be null. It is called only after a successful store, so it is not a failure signal.
     */
    public final AdUrlConfig.OnFinishCallback listener;

    public AdStaticConfigPullCallback(Context context,
                                      AdUrlConfig.OnFinishCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseBody) {
        AnyLogUtil.d("AdConfigPull", "pullAdStaticCnt onSuccess: " + responseBody);
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject rootObj = new JSONObject(responseBody);
                int iErrCode = rootObj.optInt("code");
                // optInt gives 0 when "code" is missing, so a body without it counts as failure
                // the same as any value other than 1.
                if (iErrCode == 1) {
                    JSONObject pubCountObj = rootObj.optJSONObject("data");
                    if (pubCountObj != null) {
                        // The config is saved before the BI fields and the listener, so the
                        // listener is called only after the new config is in the store.
                        PreferenceStore.putString("ad_static_config", pubCountObj.toString());
                        String customerAndAppId = AdConfigKeys.getCustomerAndAppIds();
                        if(!TextUtils.isEmpty(customerAndAppId)){
                            // The string splits as follows: "12,34" sets customer id 12 and app id
                            // 34, "12" sets only the customer id, and ",34" skips the customer id
                            // and sets app id 34. An input of "," gives an empty array because
                            // split drops trailing empty strings, so the length check matters.
                            String[] split = customerAndAppId.split(",");
                            if(split.length > 0){
                                if(!TextUtils.isEmpty(split[0])){
                                    BiManager.setEventCommonField("da_ad_sdk_customer_id",split[0]);
                                }
                                if(split.length > 1){
                                    if(!TextUtils.isEmpty(split[1])){
                                        BiManager.setEventCommonField("da_ad_sdk_app_id",split[1]);
                                    }
                                }
                            }
                        }
                        if(listener != null) {
                            listener.onFinish();
                        }
                    }
                }
            } catch (Exception e) {
                // Parse or runtime failures are swallowed here. If one happens after the save, the
                // config stays stored but the listener is skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String result) {
        AnyLogUtil.e("AdConfigPull", "pullAdStaticCnt onFailed: " + result);
    }
}
