/*
 * Adds video-completion and reward-arrival events to the ad callbacks, with the ad type fixed to
 * RewardAvd.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;

public interface IRewardAdListener extends IAdListener<RewardAvd> {

    /**
     * 激励广告的视频完播了
     */
    void onVideoComplete();

    /**
     * 激励广告的奖励到手了
     */
    void onRewardArrived();


}
