package com.galtenor.kxqp.ui.guide

import android.content.Context
import com.galtenor.app.util.SpUtils

/** Whether the watch-video guide has been shown (the flag WatchVideoGuideHelper sets). */
object GuideChecker {
    @JvmStatic
    fun isGuideShown(context: Context): Boolean =
        SpUtils.getInstance(context, "sp_config").getBoolean(SpUtils.SP_KEY_WATCH_VIDEO_GUIDE_SHOWN, false)
}
