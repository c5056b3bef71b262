/*
 * Handles the reply to the auto-publish count request. When "code" is 1 and "data" is an object,
 * that object is saved under "auto_pub_cnt". The BI app id from AdConfigKeys is applied when it is
 * non-empty, and then the listener is called. Any other reply, a parse exception or an error
 * callback only logs.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiManager;

import org.json.JSONObject;

/**
 * 自动发布的callback
 */
public final class AutoPubCntPullCallback implements NetRequestHelper.ResponseCallback {

    public final AdUrlConfig.OnFinishCallback listener;

    public AutoPubCntPullCallback(Context context,
                                  AdUrlConfig.OnFinishCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseBody) {
        AnyLogUtil.d("AdConfigPull", "pullAutoPubCnt onSuccess: " + responseBody);
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject rootObj = new JSONObject(responseBody);
                int iErrCode = rootObj.optInt("code");
                // A missing "code" reads as 0 and is treated as failure.
                if (iErrCode == 1) {
                    JSONObject pubCountObj = rootObj.optJSONObject("data");
                    if (pubCountObj != null) {
                        PreferenceStore.putString("auto_pub_cnt", pubCountObj.toString());
                        String biAppId = AdConfigKeys.getBiAppId();
                        AnyLogUtil.d("AdConfigPull", "pullAutoPubCnt biAppId: " + biAppId);
                        // An empty id leaves whatever app id BI already has.
                        if (!TextUtils.isEmpty(biAppId)) {
                            BiManager.setAppId(biAppId);
                        }
                        if(listener != null) {
                            listener.onFinish();
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are swallowed, so a failure here skips the listener even if the data
                // was already saved.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String result) {
        AnyLogUtil.e("AdConfigPull", "pullAutoPubCnt onFailed: " + result);
    }
}
