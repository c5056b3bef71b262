/*
 * Receives GDT unified native load results on behalf of a GdtNativeAd and writes the outcome into
 * that owner's fields. onADLoaded reorders the list so pattern type 2 entries come first, takes
 * the first entry as owner.nativeAdData, records its ECPM and builds owner.renderBean from it. If
 * the bean's type is non-zero, it fills the title and body, stamps the load time and notifies the
 * callback. Each failure, onNoAD included, ends in owner.onError, with -1 for local checks and the
 * SDK's code otherwise.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.NativeAvdChild;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GdtNativeAdListener implements NativeADUnifiedListener {

    public final GdtNativeAd owner;

    public GdtNativeAdListener(GdtNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        AnyLogUtil.d(owner.logTag, "onADLoaded: " + (list != null ? list.size() : null) + ", " + list + ", " + this);
        // A null or empty list is treated as a load failure with code -1 before any field of the
        // owner is touched.
        if (list == null || list.size() == 0) {
            owner.onError("list is null or empty", -1);
            return;
        }
        boolean flag;
        Context context = owner.context;
        if (context != null && list.size() != 0) {
            AnyLogUtil.d(owner.logTag, "checkUseAd: list size = " + list.size());
            if (list.size() != 0) {
                // video ads are moved to the front of the list
                List<NativeUnifiedADData> videoList = new ArrayList<>();
                List<NativeUnifiedADData> otherList = new ArrayList<>();
                // One pass splits the list and keeps the relative order inside each group: pattern
                // types [1, 2, 1, 2] for A, B, C, D become [B, D, A, C].
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index).getAdPatternType() == 2) {
                        videoList.add(list.get(index));
                    } else {
                        otherList.add(list.get(index));
                    }
                }
                AnyLogUtil.d(owner.logTag, "sortListForVideo: " + videoList.size() + ", " + otherList.size());
                // The list is rebuilt in place only when a video entry exists; otherwise it keeps
                // the SDK's order.
                if (videoList.size() != 0) {
                    list.clear();
                    list.addAll(videoList);
                    list.addAll(otherList);
                    AnyLogUtil.d(owner.logTag, "sortListForVideo: list = " + list);
                }
            }
            if (list.size() != 0) {
                owner.nativeAdData = list.get(0);
                String ecpmLevel = owner.nativeAdData.getECPMLevel();
                // The ECPM is stored on the owner before the render check, so it stays set even if
                // the render type is later rejected.
                owner.platEcpm = owner.nativeAdData.getECPM();
                Map<String, Object> extraInfo = owner.nativeAdData.getExtraInfo();
                AnyLogUtil.d(owner.logTag, "checkUseAd: ecpmLevel = " + ecpmLevel + ", ecpm = " + owner.platEcpm
                        + ", size = " + (extraInfo != null ? extraInfo.size() : null) + ", " + owner.gdtNativeId);
                if (extraInfo != null) {
                    for (String key : extraInfo.keySet()) {
                        AnyLogUtil.d(owner.logTag, "checkUseAd: key = " + key + ", value = " + extraInfo.get(key));
                    }
                }
                // The chosen ad is removed from the SDK's list, which is left holding only the
                // unused ads.
                list.remove(0);
                flag = true;
            } else {
                owner.onError("list size is 0", -1);
                flag = false;
            }
        } else {
            owner.onError("context == null || list == null || list.size == 0", -1);
            flag = false;
        }
        if (flag) {
            // Passing zero width and height makes buildRenderBean fall back to the ad's own
            // picture size.
            owner.renderBean = GdtUtils.buildRenderBean(owner.nativeAdData, 0, 0);
            // A render type of 0 stops the load here and is reported as "error render type".
            boolean supportView = owner.renderBean.getType() != 0;
            AnyLogUtil.d(owner.logTag, "onADLoaded: supportView = " + supportView + ", " + owner.renderBean + ", " + this);
            if (supportView) {
                owner.ad_title = owner.nativeAdData.getTitle();
                owner.ad_body = owner.nativeAdData.getDesc();
                owner.setLoadSuccessTime();
                // Event 101 is sent only to an AvdCallBackImp callback; price is included only
                // when platEcpm is positive.
                AvdCallBack callBack = ((NativeAvdChild) owner).callback;
                if (callBack != null && callBack instanceof AvdCallBackImp) {
                    AvdCallBackImp callBackImp = (AvdCallBackImp) callBack;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    GdtAdPlatUtil.putAdPlatId(owner.rootFactory, hashMap, "adPlat");
                    hashMap.put("adId", owner.gdtNativeId);
                    if (owner.platEcpm > 0) {
                        hashMap.put("price", owner.platEcpm);
                    }
                    callBackImp.onHandle(AvdCallBackImp.ACTION_AD_LOAD_SUCCESS, hashMap);
                }
            } else {
                owner.onError("error render type", -1);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        AnyLogUtil.d(owner.logTag, "onNoAD: " + adError + ", " + this);
        // The SDK's message and code are passed on unchanged.
        owner.onError(adError.getErrorMsg(), adError.getErrorCode());
    }
}
