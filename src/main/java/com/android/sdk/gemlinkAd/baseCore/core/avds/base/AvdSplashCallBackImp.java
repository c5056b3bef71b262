/*
 * Default splash callback that records, in the inherited callBackHasUsed flag, whether any load,
 * error, click or qualifying action has reached it. The dismiss hooks leave the flag alone. It
 * also defines the action codes passed to onAdHandle, the keys of the extra-parameter maps, and
 * the layout and dismiss-type codes. actionAfterAdShow splits the actions into those that happen
 * after the ad is shown and those that happen before. AvdParallelCallBack extends it without
 * adding anything.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Map;

public class AvdSplashCallBackImp extends AvdSplashCallBack {



    /**
     * A subclass that overrides these hooks must call super, or the flag stays unchanged for that
     * event.
     */
    @Override
    public void onError(String errorCode, String errorMsg) {
        callBackHasUsed = true;
    }

    @Override
    public void onAdLoaded(ViewGroup splashContainer, Avds_TongjiData data) {
        callBackHasUsed = true;
    }

    /**
     * This is a separate overload, not an override: a caller of the two-argument onAdLoaded never
     * reaches it, so each overload sets the flag itself.
     */
    public void onAdLoaded(ViewGroup splashContainer, Avds_TongjiData data, Map<String, Object> extParam) {
        callBackHasUsed = true;
    }

    public void onAdApply(Avds_TongjiData data, Map<String, Object> extParam) {
        callBackHasUsed = true;
    }

    @Override
    public void onAdDismissed() {
    }


    @Override
    public void onAdDismissed(int dismissType) {

    }


    @Override
    public void onAdclick(Avds_TongjiData data) {
        callBackHasUsed = true;

    }

    /**
     * This overload sets the flag independently of the one-argument onAdclick.
     */
    public void onAdclick(Avds_TongjiData data, Map<String, Object> extParam) {
        callBackHasUsed = true;

    }

    /**
     * 当AdsFactory要执行对应的Factory 执行的工作时，都会进入此方法。
     *
     * @param action
     */
    public void onAdHandle(int action, Map<String, Object> map) {
        // Only these six codes set the flag. ACTION_REQUEST_AD, ACTION_AD_FACTORY_STATUS,
        // ACTION_FEED_AD_EXPOSURE, ACTION_AD_COMPLETE and ACTION_AD_REWARD pass through unchanged.
        // Nothing in this class clears the flag, so once set it stays true for this instance.
        switch (action) {
            case AvdSplashCallBackImp.ACTION_REQUEST_AD_OUT_TIME:
            case ACTION_REQUEST_AD_FAILD:
            case ACTION_REQUEST_AD_SUCCESS:
            case ACTION_AD_SHOW:
            case ACTION_AD_CLICK:
            case ACTION_AD_EXPOSURE:
                callBackHasUsed = true;
                AnyLogUtil.d("AdSplashCallBack", "onAdHandle: callBackHasUsed true");
                break;
        }
    }

    /**
     * 只用同步parallel 才能使用这个
     */
    public void onAdLoadResult(Avds_TongjiData data, Map<String, Object> extras) {

    }

    /**
     * The codes run from 1000 to 1008, skip 1009, then continue with 1010 and 1011. From 1006 on
     * they differ from AvdRewardCallBack's codes, where 1006 is the reward.
     */
    public final static int ACTION_REQUEST_AD = 1000;
    public final static int ACTION_REQUEST_AD_SUCCESS = ACTION_REQUEST_AD + 1;
    public final static int ACTION_REQUEST_AD_FAILD = ACTION_REQUEST_AD + 2;
    public final static int ACTION_REQUEST_AD_OUT_TIME = ACTION_REQUEST_AD + 3;
    public final static int ACTION_AD_SHOW = ACTION_REQUEST_AD + 4;
    public final static int ACTION_AD_CLICK = ACTION_REQUEST_AD + 5;
    public final static int ACTION_AD_EXPOSURE = ACTION_REQUEST_AD + 6;

    public final static int ACTION_AD_FACTORY_STATUS = ACTION_REQUEST_AD + 7;
    public final static int ACTION_FEED_AD_EXPOSURE = ACTION_REQUEST_AD + 8;

    public final static int ACTION_AD_COMPLETE = ACTION_REQUEST_AD + 10;
    public final static int ACTION_AD_REWARD = ACTION_REQUEST_AD + 11;

    public final static String KEY_ACTION_TYPE = "action";
    public final static String KEY_ACTION_STATUS = "status";
    public final static String KEY_AD_ERROR_CODE = "errorCode";
    public final static String KEY_AD_ERROR_MSG = "errorMsg";

    public final static String KEY_AD_ID = "adId";
    /**
     * Same string as KEY_AD_ID, so both names address one map entry.
     */
    public final static String KEY_AD_ID_N = "adId";
    public final static String KEY_AD_PLAT = "adPlat";
    public final static String KEY_FUSION_AD_PLAT = "fusionAdPlat";
    public final static String KEY_AD_REWARD = "adReward";
    public final static String KEY_PKGNAME = "pkgName";


    public final static String KEY_TRANS_ID = "transId";//穿山甲 trans_id 回传
    public final static String KEY_AID = "aid";//穿山甲 aid 回传,跟数据格式走
    public final static String KEY_AD_VIEW = "adView";
    public final static String KEY_LAYOUT_TYPE = "layout";

    //开屏布局类型：1 ：默认布局  2：左右布局 带发现更多 3:中间文字
    public final static int LAYOUT_SPLASH_1 = 1;
    public final static int LAYOUT_SPLASH_2 = 2;
    public final static int LAYOUT_SPLASH_3 = 3;
    public final static int LAYOUT_SPLASH_4 = 4;

    //插屏布局类型
    public final static int LAYOUT_INSERT_1 = LAYOUT_SPLASH_1 + 10;
    public final static int LAYOUT_INSERT_2 = LAYOUT_SPLASH_1 + 11;
    public final static int LAYOUT_INSERT_3 = LAYOUT_SPLASH_1 + 12;
    public final static int LAYOUT_INSERT_4 = LAYOUT_SPLASH_1 + 13;
    public final static int LAYOUT_INSERT_5 = LAYOUT_SPLASH_1 + 14;
    public final static int LAYOUT_INSERT_6 = LAYOUT_SPLASH_1 + 15;


    //price相关的key
    public final static String KEY_BIDDING_PRICE = "bidding_price";//真实竞价
    public final static String KEY_PRICE_P = "price_param";//s2s 底价
    public final static String KEY_WIN_PRICE = "win_price";//竞胜
    public final static String KEY_WIN_RATIO_I = "win_ratio";//竞胜
    public final static String KEY_PRICE = "price";//etcm 竞胜


    public final static String KEY_SHOW_SHAKE = "show_shake";//开屏有摇一摇
    public final static String KEY_SHAKE_RANGE = "shake_range";//开屏摇一摇幅度
    public final static String KEY_CLOSE_VALID_AFTER = "close_valid_after";//开屏持续时间,在这个时间前都不接受跳过
    public final static String KEY_SHOW_JUMP_BTN_B = "show_jump";//展示跳过按钮
    public final static String KEY_CLOSE_CLICK_AREA_S = "close_click_area";//点击区域范围,格式为 xy,xy格式分别为两位字符串，00为点击无效。
    public final static String KEY_AD_TITLE = "ad_title";
    public final static String KEY_AD_DESCRIPTION = "ad_description";
    public final static String KEY_AD_HOT = "hot";

    public final static String KEY_ONLY_SHAKE = "only_shake";//倍孜的key,开屏只有摇一摇
    public final static String KEY_TEMPLET_ID = "tempLetId";//模板 id

    public final static String KEY_OAID = "oaid";//广告关键key
    public final static String KEY_AD_TARGET_URL = "target_url";//广告跳转的url
    public final static String KEY_AD_MEDIA_URL = "media_url";//广告视频
    public final static String KEY_AD_MEDIA_URL_MD5 = "media_url_md5";//广告视频的md5
    public final static String KEY_AD_CONTAINER_HEIGHT = "ad_container_height";//广告的整体高度
    public final static String KEY_AD_EXTRA_INFO = "ad_extra_info";  //广告的额外信息,包含bannner位置,留存等信息
    public final static String KEY_MATERIAL_TYPE = "material_type";//物料类型,用于区分开屏底部背景
    public final static String KEY_HAS_DEEPLINK_CLICK_I = "has_deeplink_click";//开屏曝光是否带了deeplink,数字
    public final static String KEY_LOAD_DEEPLINK_CLICK_I = "load_deeplink_click";//开屏拉取广告数据带了deeplink,数字
    public final static String KEY_DEEPLINK_PRE_S = "deeplink_pre";//开屏预处理广告数据设置的deeplink
    public final static String KEY_IS_REAL_PULL = "is_real_pull";//true 表示是真实拉取,false表示占位拉取
    public final static String KEY_REAL_PULL_REASON = "real_pull_reason";//真实拉取的原因，用逗号分离，用来统计

    public static final int DISMISS_TYPE_DEFAULT = 0;//用户点击按钮
    public static final int DISMISS_TYPE_CLICK = 1;//用户点击跳转
    public static final int DISMISS_TYPE_AUTO_JUMP = 2;//默认方式，用户不操作
    public static final int DISMISS_TYPE_VIDEO_ERROR = 3;//视频广告播放异常
    public static final int DISMISS_TYPE_CLICK_2_PAY = 4;//跳转个人中心的充值界面

    /**
     * True for actions that follow the ad appearing: show, click, exposure, feed exposure,
     * complete and reward. Example: 1010 gives true, while 1001 (load success), 1003 (timeout),
     * 1007 and any code outside this set give false.
     */
    public static boolean actionAfterAdShow(int action) {
        return action == ACTION_AD_SHOW
                || action == ACTION_AD_CLICK
                || action == ACTION_AD_EXPOSURE
                || action == ACTION_AD_COMPLETE
                || action == ACTION_AD_REWARD
                || action == ACTION_FEED_AD_EXPOSURE
                ;
    }
}
