package com.galtenor.kxqp.gs_acc.consts

/**
 * desc:显示增强参数常量
 */
object DisplayEnhanceConst {
    //分辨率/画质
    const val CUSTOM_RESOLUTION = "custom_resolution"

    //屏幕刷新率
    const val CUSTOM_REFRESH_RATE = "custom_refresh_rate"

    //屏幕密度
    const val CUSTOM_DENSITY = "custom_density"

    //强制横屏
    const val FORCE_LANDSCAPE = "force_landscape"

    //强制竖屏
    const val FORCE_VERTICALSCAPE = "force_verticalscape"

}
