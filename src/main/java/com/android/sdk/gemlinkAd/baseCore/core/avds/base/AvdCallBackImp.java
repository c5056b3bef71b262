/*
 * Gives empty bodies to the three abstract callbacks, so a subclass overrides only what it needs.
 * It adds two no-op hooks: onAdType, and onHandle, which receives an action code with an argument
 * map. The ACTION_ constants are the codes 100 to 110, and the KEY_ and JSON_KEY_ strings name
 * entries in those maps or in JSON.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.view.ViewGroup;

import java.util.Map;

public class AvdCallBackImp extends AvdCallBack {



    /**
     * Action codes cover 100 to 110, each used once: 100 to 105 are declared here and below, and
     * 106 to 110 further down.
     */
    public static final int ACTION_AD_START_LOAD = 100; // "广告请求开始..."
    public static final int ACTION_AD_LOAD_SUCCESS = 101; // 加载广告成功
    public static final int ACTION_AD_LOADED = 102; // 广告显示到界面上，也等于onadimp
    public static final int ACTION_AD_CLICK = 103; // 广告点击
    public final static String JSON_KEY_APK_VERSION = "apkVer";
    public final static String JSON_KEY_PAGE = "page";
    /**
     * JSON_KEY_AD_ID and KEY_AD_ID share the value "adId", as does AvdConfig.MAP_KEY_AD_ID, so
     * their entries overwrite one another if placed in one map.
     */
    public final static String JSON_KEY_AD_ID = "adId";
    public static final String KEY_AD_TITLE = "ad_title"; // String
    public final static String JSON_KEY_AD_ERROR = "adError";

    public void onAdType(Avds_TongjiData data, int adType) {
    }

    public static final int ACTION_AD_TYPE = 104; // 广告类型 图片/视频
    public static final int ACTION_AD_ERROR = 105; // 广告加载错误，errorCode在key：ERROR_CODE，errorDesc在key：ERROR_MSG

    public static final String KEY_AD_TONGJI_DATA = "tongji_data"; // 统计数据
    public static final String KEY_AD_NATIVE_OBJECT = "ad_native"; // 广告本体对象
    public static final String KEY_AD_HEIGHT = "height";
    public static final String KEY_AD_WIDTH = "width";

    public static final String KEY_AD_ERROR_CODE = "ERROR_CODE";
    public static final String KEY_AD_ERROR_MSG = "ERROR_MSG";

    public static final String KEY_AD_TYPE = "ad_type";
    /**
     * Image and video type codes, matching the image/video kinds named for ACTION_AD_TYPE.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int ACTION_AD_LOAD_SUCCESS_OUTTIME = 108;
    public static final int ACTION_AD_PLAT_EXPOSURE = 107;
    public static final int ACTION_AD_START_LOAD_FROM_PLAT = 106;
    public static final int ACTION_AD_DATA_FOR_USE = 109;//双方案用于使用
    public static final int ACTION_AD_BE_COVERED = 110;//广告被覆盖
    public static final String JSON_KEY_NET_STATUS = "netType";
    public static final String JSON_KEY_AD_TYPE = "adType";
    public static final String IS_MINI_GAME_SUCCESS = "isSuccess";
    public static final String KEY_AD_ID = "adId";
    // 请求广告接口的
    public static final String JSON_KEY_REQUEST_ORDER = "order";
    public static final String KEY_AD_VIEW = "ad_view"; // 广告view对象
    /**
     * Empty by default. A subclass receives an ACTION_ code, and for errors the code and message
     * sit under KEY_AD_ERROR_CODE and KEY_AD_ERROR_MSG.
     */
    public void onHandle(int action, final Map<String, Object> args) {
    }


    @Override
    public void onError(String errorCode, String errorMsg) {

    }

    @Override
    public void onAdclick(Avds_TongjiData avdsTongjiData) {

    }

    @Override
    public void onAdLoaded(ViewGroup adCon, Avds_TongjiData avdsTongjiData) {

    }
}
