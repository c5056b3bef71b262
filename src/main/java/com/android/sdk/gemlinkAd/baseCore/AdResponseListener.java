package com.android.sdk.gemlinkAd.baseCore;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import org.json.JSONObject;

/**
 * 广告发布配置的callback: stores the "data" object of a code 1 answer under "ad_pub_cnt".
 */
public final class AdResponseListener implements NetRequestHelper.ResponseCallback {

    @Override
    public void onSuccess(String responseBody) {
        AnyLogUtil.d("AdConfigPull", "pullAdPubCnt onSuccess: " + responseBody);
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject rootObj = new JSONObject(responseBody);
                if (rootObj.optInt("code") == 1) {
                    JSONObject pubCountObj = rootObj.optJSONObject("data");
                    if (pubCountObj != null) {
                        PreferenceStore.putString("ad_pub_cnt", pubCountObj.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String result) {
        AnyLogUtil.e("AdConfigPull", "pullAdPubCnt onFailed: " + result);
    }
}
