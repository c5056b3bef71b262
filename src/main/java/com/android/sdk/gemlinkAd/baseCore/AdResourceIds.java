package com.android.sdk.gemlinkAd.baseCore;

import com.cyreno.rapid.R;

/**
 * The resource ids of the ad SDK's layouts, views, texts, drawables and styles, in the app's R.
 */
public final class AdResourceIds {
    public static final class LayoutIds {
        public static final int appInfo = R.layout.ad_sdk_app_info;
        public static final int centerNativeAd = R.layout.ad_sdk_center_native_ad;
        public static final int couponLayout = R.layout.ad_sdk_coupon_layout;
        public static final int gdt_normal_banner = R.layout.gdt_normal_banner;
        public static final int interstitial = R.layout.ad_sdk_interstitial;
        public static final int layoutFirst = R.layout.ad_sdk_layout_first;
        public static final int layoutSecond = R.layout.ad_sdk_layout_second;
        public static final int layoutThird = R.layout.ad_sdk_layout_third;
        public static final int lbInterstitialStyle1 = R.layout.ad_sdk_lb_interstitial_style1;
        public static final int lbInterstitialStyle2 = R.layout.ad_sdk_lb_interstitial_style2;
        public static final int lvInterstitialStyle1 = R.layout.ad_sdk_lv_interstitial_style1;
        public static final int lvInterstitialStyle2 = R.layout.ad_sdk_lv_interstitial_style2;
        public static final int nativeAdLayout = R.layout.ad_sdk_native_ad_layout;
        public static final int nativeIconLayout = R.layout.ad_sdk_native_icon_layout;
        public static final int nativeLayout = R.layout.ad_sdk_native_layout;
        public static final int splashLayoutType1 = R.layout.ad_sdk_splash_layout_type1;
        public static final int splashLayoutType2 = R.layout.ad_sdk_splash_layout_type2;
        public static final int splashLayoutType3 = R.layout.ad_sdk_splash_layout_type3;
        public static final int toastLayout = R.layout.ad_sdk_toast_layout;
        public static final int vbInterstitialStyle1 = R.layout.ad_sdk_vb_interstitial_style1;
        public static final int vbSplash = R.layout.ad_sdk_vb_splash;
        public static final int vvInterstitialStyle1 = R.layout.ad_sdk_vv_interstitial_style1;
    }

    public static final class ViewIds {
        public static final int actionText = R.id.actionText;
        public static final int adBody = R.id.adBody;
        public static final int adContainer = R.id.adContainer;
        public static final int adDesc = R.id.adDesc;
        public static final int adDescription = R.id.adDescription;
        public static final int adIcon = R.id.adIcon;
        public static final int adImage = R.id.adImage;
        public static final int adImageView = R.id.adImageView;
        public static final int adLabelText = R.id.adLabelText;
        public static final int adLogo = R.id.adLogo;
        public static final int adLogoImage = R.id.adLogoImage;
        public static final int adLogoLayout = R.id.adLogoLayout;
        public static final int adLogoText = R.id.adLogoText;
        public static final int adTagView = R.id.adTagView;
        public static final int adTitle = R.id.adTitle;
        public static final int appInfoContainer = R.id.appInfoContainer;
        public static final int appInfoDeveloper = R.id.appInfoDeveloper;
        public static final int appInfoFunction = R.id.appInfoFunction;
        public static final int appInfoFunctionDivider = R.id.appInfoFunctionDivider;
        public static final int appInfoPermission = R.id.appInfoPermission;
        public static final int appInfoPermissionDivider = R.id.appInfoPermissionDivider;
        public static final int appInfoPrivacy = R.id.appInfoPrivacy;
        public static final int appInfoVersion = R.id.appInfoVersion;
        public static final int appInfoVersionDivider = R.id.appInfoVersionDivider;
        public static final int appInfoView = R.id.appInfoView;
        public static final int bottomContainer = R.id.bottomContainer;
        public static final int btnClose = R.id.btnClose;
        public static final int closeButton = R.id.closeButton;
        public static final int closeImage = R.id.closeImage;
        public static final int closeView = R.id.closeView;
        public static final int couponAmount = R.id.couponAmount;
        public static final int couponExpireTime = R.id.couponExpireTime;
        public static final int couponLayout = R.id.couponLayout;
        public static final int couponThreshold = R.id.couponThreshold;
        public static final int descView = R.id.descView;
        public static final int fl_native = R.id.fl_native;
        public static final int hotArea = R.id.hotArea;
        public static final int hotClickText = R.id.hotClickText;
        public static final int hotView = R.id.hotView;
        public static final int iconView = R.id.iconView;
        public static final int imageContent = R.id.imageContent;
        public static final int image_view = R.id.image_view;
        public static final int interstitialDescription = R.id.interstitialDescription;
        public static final int interstitialIcon = R.id.interstitialIcon;
        public static final int interstitialRenderLayout = R.id.interstitialRenderLayout;
        public static final int interstitialTitle = R.id.interstitialTitle;
        public static final int logoView = R.id.logoView;
        public static final int mediaContainer = R.id.mediaContainer;
        public static final int mediaView = R.id.mediaView;
        public static final int media_view = R.id.media_view;
        public static final int nativeAdContainer = R.id.nativeAdContainer;
        public static final int nativeAdMedia = R.id.nativeAdMedia;
        public static final int native_ad_container = R.id.native_ad_container;
        public static final int native_container = R.id.native_container;
        public static final int noAdButton = R.id.noAdButton;
        public static final int privacyInfo = R.id.privacyInfo;
        public static final int privacyInfoView = R.id.privacyInfoView;
        public static final int renderLayout = R.id.renderLayout;
        public static final int render_view = R.id.render_view;
        public static final int rightContainer = R.id.rightContainer;
        public static final int right_desc = R.id.right_desc;
        public static final int right_layout = R.id.right_layout;
        public static final int right_title = R.id.right_title;
        public static final int rl_video = R.id.rl_video;
        public static final int shakeCircle = R.id.shakeCircle;
        public static final int shakeHeader = R.id.shakeHeader;
        public static final int shakeHint = R.id.shakeHint;
        public static final int shakeImage = R.id.shakeImage;
        public static final int shakeText = R.id.shakeText;
        public static final int shakeTip = R.id.shakeTip;
        public static final int skipButton = R.id.skipButton;
        public static final int splashDescription = R.id.splashDescription;
        public static final int splashIcon = R.id.splashIcon;
        public static final int splashImage = R.id.splashImage;
        public static final int splashInitVisibleView = R.id.splashInitVisibleView;
        public static final int splashRenderLayout = R.id.splashRenderLayout;
        public static final int splashTitle = R.id.splashTitle;
        public static final int titleView = R.id.titleView;
        public static final int toastMessage = R.id.toastMessage;
        public static final int videoContainer = R.id.videoContainer;
    }

    public static final class StringIds {
        public static final int appActionText = R.string.ad_sdk_app_action_text;
        public static final int appNamePrefix = R.string.ad_sdk_app_name_prefix;
        public static final int couponExpireFormat = R.string.ad_sdk_coupon_expire_format;
        public static final int couponNoThreshold = R.string.ad_sdk_coupon_no_threshold;
        public static final int couponThresholdFormat = R.string.ad_sdk_coupon_threshold_format;
        public static final int defaultActionText = R.string.ad_sdk_default_action_text;
        public static final int developer = R.string.ad_sdk_developer;
        public static final int developerLabel = R.string.ad_sdk_developer_label;
        public static final int developerPrefix = R.string.ad_sdk_developer_prefix;
        public static final int function = R.string.ad_sdk_function;
        public static final int functionLabel = R.string.ad_sdk_function_label;
        public static final int permission = R.string.ad_sdk_permission;
        public static final int permissionLabel = R.string.ad_sdk_permission_label;
        public static final int privacy = R.string.ad_sdk_privacy;
        public static final int privacyLabel = R.string.ad_sdk_privacy_label;
        public static final int shakeHintText = R.string.ad_sdk_shake_hint_text;
        public static final int shakeViewText = R.string.ad_sdk_shake_view_text;
        public static final int skipCountdownPrefix = R.string.ad_sdk_skip_countdown_prefix;
        public static final int version = R.string.ad_sdk_version;
        public static final int versionLabel = R.string.ad_sdk_version_label;
        public static final int versionPrefix = R.string.ad_sdk_version_prefix;
    }

    public static final class DrawableIds {
        public static final int dialogBackground = R.drawable.ad_sdk_dialog_background;
        public static final int transparentBackground = R.drawable.ad_sdk_transparent_background;
    }

    public static final class StyleIds {
        public static final int adDialog = R.style.AdSdkAdDialog;
        public static final int dialog = R.style.AdSdkDialog;
    }

    public static final class DialogIds {
        public static final int themeStyle = R.style.AdSdkDialogTheme;
    }

    public static final class id {
        public static final int app_btn = R.id.app_btn;
        public static final int description = R.id.description;
        public static final int hot_area = R.id.hot_area;
        public static final int img_shake = R.id.img_shake;
        public static final int info = R.id.info;
        public static final int linear_key1 = R.id.linear_key1;
        public static final int linear_key2 = R.id.linear_key2;
        public static final int linear_logo = R.id.linear_logo;
        public static final int logo = R.id.logo;
        public static final int logo_img = R.id.logo_img;
        public static final int perform_click = R.id.perform_click;
        public static final int skip = R.id.skip;
        public static final int splash_container = R.id.splash_container;
        public static final int splash_media = R.id.splash_media;
        public static final int text_area = R.id.text_area;
        public static final int tip = R.id.tip;
        public static final int title = R.id.title;
    }
}
