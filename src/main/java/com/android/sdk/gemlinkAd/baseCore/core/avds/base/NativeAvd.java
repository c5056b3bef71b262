/*
 * Base for self-rendered native ads. It holds the loaded creative data (title, body, icon and
 * image URLs, logo), the factory and callback used for loading, layout options for a left/right ad
 * view (weights, text sizes, hide flags, gravity), and a string-keyed info map. The no-argument
 * applyNativeAd forwards the stored context and callback to the abstract two-argument version.
 * defaultErrorHandle hands the same listener to an ad from the factory's next factory. setContext
 * also fills the media view id through initEid. renderPrivacyInfo turns a PrivacyInfo into a line
 * of clickable links inside a given container.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.AppInfoView;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * NativeAvd 自渲染广告 基类
 **/
public abstract class NativeAvd extends BaseAvd {

    public static final String TAG_FOR_JRTT_NEW_CLICK = "jrtt_new_button";
    /**
     * Uses the runtime class name, so log lines show the concrete subclass.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Filled only by addClickView; nothing in this class removes entries.
     */
    public List<View> customCreativeViewList = new ArrayList<View>();
    public AvdsFactory rootFactory;
    public Context context;
    public AvdCallBack callback;
    public String ad_title;
    public String ad_body;
    public String ad_iconUrl;
    public String ad_imageUrl;
    /**
     * 0 until initEid assigns the shared media view id.
     */
    public int id_native_ad_media;
    /**
     * When nonzero, initEid returns early and leaves id_native_ad_media untouched.
     */
    public int id_native_ad_call_to_action;
    public Bitmap mAdLogo;
    /**
     * -1 means not requested; requestTime checks for this value.
     */
    public long request_start_time = -1;
    public boolean isApp;
    public boolean isAward;
    public long mRequestTimeout = 1500;
    protected boolean supportParallel;
    protected boolean mRenderSuccess;
    /**
     * Set by showAd to record a show request made before rendering succeeded.
     */
    protected boolean mNeedShowAd;
    //是否支持新的回调处理
    public boolean isSupportNewCallBack = false;
    public final HashMap infoMap = new HashMap();
    //banner专用
    public String bannerId;
    // 是否隐藏关闭广告
    public boolean hideCloseAdButton;
    // 是否支持隐藏 titlebar
    public boolean hideTitleBar;

    /**
     * When set, privacy-line clicks go here instead of opening the linked content.
     */
    public AppAdClickCallback appAdClickCallback;
    //右侧组件是否隐藏
    public boolean hiddenRightViewGroup = false;
    //右侧标题是否隐藏
    public boolean hiddenRightTitleText = false;
    //右侧描述是否隐藏
    public boolean hiddenRightDescText = false;
    //右侧标题字体大小
    public int rightTitleTextSize = 0;
    //右侧描述字体大小
    public int rightDescTextSize = 0;
    //左侧布局权重
    public int leftWeight = 1;
    //右侧布局权重
    public int rightWeight = 1;
    //--------------指定右侧内容对齐方式-----------
    public int rightViewGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;


    public NativeAvd(AvdsFactory rootFactory) {
        this.setRootFactory(rootFactory);
    }

    public void setRootFactory(AvdsFactory avdsFactory) {
        this.rootFactory = avdsFactory;
    }

    public void setContext(Context context) {
        // Every call runs initEid again with the new context.
        this.context = context;
        initEid(context);
    }

    public abstract void setPlaceId(int adPos);

    public void initEid(Context context) {
        // This class never assigns id_native_ad_call_to_action, so unless a subclass does, this
        // check fails and the media id is assigned on every call.
        if (this.id_native_ad_call_to_action != 0) {
            return;
        }

        this.id_native_ad_media = AdResourceIds.ViewIds.nativeAdMedia;
    }

    public abstract void registerForViewInteraction(View adChloiceView, List<View> list);

    public abstract void unRegisterForViewInteraction(View adChloiceView, List<View> list);

    /**
     * This overload is empty here, so the map is ignored unless a subclass overrides it.
     */
    public void applyNativeAd(Context context, AvdCallBack avdCallBack, Map<String, Object> map) {

    }

    public abstract void applyNativeAd(Context context, AvdCallBack avdCallBack);

    public void applyNativeAd() {
        // Missing values are only logged, and only the context message appears when both are null.
        // The call below still runs with whatever is stored, null included.
        if (context == null) {
            AnyLogUtil.v(TAG, "Error:context don't have value");
        } else if (callback == null) {
            AnyLogUtil.v(TAG, "adListener don't have value");
        }
        applyNativeAd(this.context, callback);
    }

    public abstract boolean isValidOfNative();

    public void onApiLoadSuccess(Context context, JSONObject jsObj, AvdCallBackImp callBack, ViewGroup group, Map<String, Object> map) {
    }

    public void renderAd() {

    }

    public void addClickView(View clickView) {
        customCreativeViewList.add(clickView);
    }


    public String getAdTitle() {
        return ad_title;
    }

    public String getAdDesc() {
        return ad_body;
    }

    public String getAd_iconUrl() {
        return ad_iconUrl;
    }

    public String getAd_imageUrl() {
        return ad_imageUrl;
    }

    public Bitmap getAdLogo() {
        return mAdLogo;
    }

    public boolean isApp() {
        return isApp;
    }

    public abstract void destroy();

    public void onResume() {
    }
    public void onPause() {
    }

    /**
     * Moves one step along the factory chain: it asks the next factory for an ad, casts it to
     * NativeAvd and starts its load with the same listener and context. Nothing happens when there
     * is no root factory, no next factory, or getAD returns null. The cast throws if a non-native
     * ad comes back.
     */
    public void defaultErrorHandle(AvdCallBack listener, Context context) {
        if (rootFactory != null && rootFactory.getNextFactory() != null) {
            NativeAvd e = (NativeAvd) rootFactory.getNextFactory().getAD(1);
            if (e != null)
                e.applyNativeAd(context, listener);
        }
    }

    public void whenShow() {
    }

    public void setCallback(AvdCallBack callback) {
        this.callback = callback;
    }

    /**
     * Empty hook; the base class ignores the value.
     */
    public void setAwardType(boolean awarTypeMoreThanZero) {

    }
    /**
     * 广告加载次数
     */
    public void setAdLoadCount(int loadCount) {

    }

    public void setHideCloseAdButton(boolean hide) {
        this.hideCloseAdButton = hide;
    }

    public boolean isHideCloseAdButton() {
        return this.hideCloseAdButton;
    }

    public void setHideTitleBar(boolean hide) {
        this.hideTitleBar = hide;
    }

    public boolean isHideTitleBar() {
        return this.hideTitleBar;
    }

    public void putInfoMap(String k, Object v) {
        infoMap.put(k, v);
    }

    public Object getValueFromInfoMap(String k) {
        if (infoMap.containsKey(k))
            return infoMap.get(k);
        return null;
    }

    /**
     * After a successful render the flag is cleared. Before one, it is set, so the show request is
     * remembered. For example, mRenderSuccess false makes mNeedShowAd true.
     */
    public void showAd() {
        mNeedShowAd = !mRenderSuccess;
    }

    public void setHiddenRightViewGroup(boolean hiddenRightViewGroup) {
        this.hiddenRightViewGroup = hiddenRightViewGroup;
    }

    public void setHiddenRightTitleText(boolean hiddenRightTitleText) {
        this.hiddenRightTitleText = hiddenRightTitleText;
    }

    public void setHiddenRightDescText(boolean hiddenRightDescText) {
        this.hiddenRightDescText = hiddenRightDescText;
    }

    public void setRightTitleTextSize(int rightTitleTextSize) {
        this.rightTitleTextSize = rightTitleTextSize;
    }

    public void setRightDescTextSize(int rightDescTextSize) {
        this.rightDescTextSize = rightDescTextSize;
    }

    /**
     * Negative arguments leave the current weight unchanged, while zero is accepted. For example,
     * setViewWeightRatio(-1, 2) keeps leftWeight and sets rightWeight to 2.
     */
    public void setViewWeightRatio(int leftWeight, int rightWeight) {
        if (leftWeight >= 0) {
            this.leftWeight = leftWeight;
        }
        if (rightWeight >= 0) {
            this.rightWeight = rightWeight;
        }
    }

    public boolean isHiddenRightViewGroup() {
        return hiddenRightViewGroup;
    }

    public boolean isHiddenRightTitleText() {
        return hiddenRightTitleText;
    }

    public boolean isHiddenRightDescText() {
        return hiddenRightDescText;
    }

    public int getRightTitleTextSize() {
        return rightTitleTextSize;
    }

    public int getRightDescTextSize() {
        return rightDescTextSize;
    }

    public void setRightViewGravity(int rightViewGravity) {
        this.rightViewGravity = rightViewGravity;
    }

    public void setSubConDirect(Context context, int id) {

    }

    public void setAppAdClickCallback(AppAdClickCallback appAdClickCallback) {
        this.appAdClickCallback = appAdClickCallback;
    }

    /**
     * Does nothing when the container has no privacy TextView. Otherwise it needs a non-null
     * privacyInfo and a set context, because both are dereferenced. Developer and version are
     * plain text. The permission, privacy and function labels appear only when their value is
     * non-empty, and each becomes a link.
     */
    public void renderPrivacyInfo(final ViewGroup adContainer, final PrivacyInfo privacyInfo) {
        AnyLogUtil.d(TAG, "renderPrivacyInfo: " + privacyInfo);
        TextView privacyInfoTV = adContainer.findViewById(AdResourceIds.ViewIds.privacyInfo);
        AnyLogUtil.d(TAG, "renderPrivacyInfo: " + privacyInfoTV);
        if (privacyInfoTV != null) {
            String textStr = "";
            if (!TextUtils.isEmpty(privacyInfo.getDeveloper())) {
                // The developer label is joined to the name with no space. With labels D and V,
                // developer X and version 1.2, the text so far is "DX  |  V  1.2  |  ".
                textStr = context.getString(AdResourceIds.StringIds.developer) + privacyInfo.getDeveloper() + "  |  ";
            }
            if (!TextUtils.isEmpty(privacyInfo.getVersion())) {
                textStr += (context.getString(AdResourceIds.StringIds.version) + "  " + privacyInfo.getVersion()) + "  |  ";
            }
            // The label is fetched even when unused, because indexOf below still searches for it.
            String text2 = context.getString(AdResourceIds.StringIds.permission);
            if (!TextUtils.isEmpty(privacyInfo.getPermission())) {
                textStr += text2 + "  |  ";
            }
            String text3 = context.getString(AdResourceIds.StringIds.privacy);
            if (!TextUtils.isEmpty(privacyInfo.getPrivacy())) {
                textStr += text3 + "  |  ";
            }
            String text4 = context.getString(AdResourceIds.StringIds.function);
            if (!TextUtils.isEmpty(privacyInfo.getFunction())) {
                // The function label is last and gets no separator. When the function value is
                // empty, the text ends with the separator left by the previous part.
                textStr += text4;
            }

            int firstIndex = textStr.indexOf(text2);
            SpannableString ss = new SpannableString(textStr);
            // The permission span is added wherever its label is found, including at the very
            // start when developer and version are both empty.
            if (firstIndex >= 0) {
                // Routes to appAdClickCallback when one is set; otherwise opens the permission
                // value through AppInfoView.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (appAdClickCallback != null) {
                            appAdClickCallback.onPermissionClick();
                        } else {
                            AppInfoView.showContentInWeb(context, privacyInfo.getPermission());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws every link white and underlined, whatever colour the TextView
                        // uses.
                        ds.setColor(Color.parseColor("#ffffff"));
                        ds.setUnderlineText(true);
                    }
                }, firstIndex, firstIndex + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // indexOf gives -1 when the privacy value was empty and its label was not appended, so
            // no span is added.
            int secondIndex = textStr.indexOf(text3);
            if (secondIndex >= 0) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (appAdClickCallback != null) {
                            appAdClickCallback.onPrivacyClick();
                        } else {
                            AppInfoView.showContentInWeb(context, privacyInfo.getPrivacy());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#ffffff"));
                        ds.setUnderlineText(true);
                    }
                }, secondIndex, secondIndex + text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Same lookup for the function label, which is present only when the function value is
            // non-empty.
            int thirdIndex = textStr.indexOf(text4);
            if (thirdIndex >= 0) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (appAdClickCallback != null) {
                            appAdClickCallback.onFunctionClick();
                        } else {
                            AppInfoView.showContentInWeb(context, privacyInfo.getFunction());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#ffffff"));
                        ds.setUnderlineText(true);
                    }
                }, thirdIndex, thirdIndex + text4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            privacyInfoTV.setText(ss);
            privacyInfoTV.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan
            // objects.
            privacyInfoTV.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public int getLeftWeight() {
        return leftWeight;
    }

    public int getRightWeight() {
        return rightWeight;
    }


    public int getRightViewGravity() {
        return rightViewGravity;
    }

    /**
     * Implementations receive the three privacy-line clicks that renderPrivacyInfo would otherwise
     * open through AppInfoView.
     */
    public abstract static class AppAdClickCallback {
        public abstract void onPrivacyClick();

        public abstract void onPermissionClick();

        public abstract void onFunctionClick();
    }

    /**
     * Elapsed time since the request started. For example, a start at 1000 with the clock at 2300
     * gives 1300, and the -1 start value returns -1.
     */
    public long requestTime() {
        if (request_start_time == -1) {
            AnyLogUtil.d(TAG, "no request");
            return -1;
        }
        return System.currentTimeMillis() - request_start_time;
    }

    @Override
    public String toString() {
        // Prints the factory's platform id instead of the factory object.
        return "NativeAvd{" +
                super.toString() +
                ", rootFactory=" + (rootFactory != null ? rootFactory.getAdPlatId() : null) +
                ", context=" + context +
                ", ad_title='" + ad_title + '\'' +
                ", ad_body='" + ad_body + '\'' +
                ", ad_iconUrl='" + ad_iconUrl + '\'' +
                ", ad_imageUrl='" + ad_imageUrl + '\'' +
                ", mAdLogo=" + mAdLogo +
                ", isApp=" + isApp +
                ", mNeedShowAd=" + mNeedShowAd +
                ", infoMap=" + infoMap +
                '}';
    }


}
