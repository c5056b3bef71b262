/*
 * Turns one ad action into a BI event under the given event id. A null ad is logged and dropped.
 * The platform show callback also records an exposure for the ad position and, when toast info is
 * on, shows a debug toast. The builder then collects position, type name, launch mode, foreground
 * state, platform, id, tag and strategy type before it is applied.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.BaseAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

/**
 * 广告事件统计上报工具类。
 * <p>
 * 将广告行为上报为BI事件，收到平台展示回调时记录曝光。
 */
public final class AdEventReporter {
    public static void reportAdAction(BaseAvd baseAvd,String action,String eventId){
        BiReport builder;
        // 广告数据统计上报
        String TAG = "StatisticForBI";
        if(baseAvd == null){
            AnyLogUtil.e(TAG,"staticForAdAction: ad is null");
            return;
        }
        // Only this exact action text counts as an exposure; any other action skips both the
        // exposure record and the toast.
        if (TextUtils.equals(action,"广告平台展示回调")) {
            AdExposureTracker.recordExposure(baseAvd.getAdPos());
            // 开启时以toast显示广告位、平台、广告id和价格
            AnyLogUtil.d(TAG,"staticForAdAction: recordExposure isShowAdToastInfo = "+ AdSdkImpl.getInstance().isShowAdToastInfo());
            if(AdSdkImpl.getInstance().isShowAdToastInfo()) {
                String toastInfo = baseAvd.getAdPos() + ", " + baseAvd.getAdPlat() + ", " + baseAvd.getAdId() + ", " + baseAvd.getEcpm();
                AnyLogUtil.d(TAG, "staticForAdAction: show toast message = " + toastInfo);
                ToastUtils.showToast(AdSdkImpl.getInstance().getApplicationContext(), toastInfo);
            }
        }
        builder = BiReport.builder()
                .putKey("da_ad_position_new", baseAvd.getAdPos())
                .putKey("da_ad_type_new", com.android.sdk.gemlinkAd.baseCore.AdControlManager.getAdTypeName(baseAvd.getAdType()))
                .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch()?"冷启动":"热启动")
                .putKey("da_ad_pull_status", action)
                .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground())
                .putKey("da_ad_plat",baseAvd.getAdPlat())
                .putKey("da_ad_id", baseAvd.getAdId())
                .putKey("da_tag",baseAvd.getAdTag())
                .putKey("da_strategy_type",baseAvd.getStrategy_type());
        // The transaction id is looked up by the ad's own id, so only reward ads carry
        // da_trans_id.
        if (baseAvd instanceof com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd) {
            String trans = ((com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd) baseAvd).getTransId(baseAvd.getAdId());
            builder.putKey("da_trans_id", trans);
        }
        // Ads from platform 1081 are sent with no da_ad_price key at all, rather than with a zero
        // price.
        if (baseAvd.getAdPlat() != 1081){
            builder.putKey("da_ad_price", baseAvd.getEcpm());
        }
        builder.apply(eventId);
    }
}
