package com.galtenor.kxqp.statistics

import android.content.Context
import com.galtenor.kxqp.util.GameInfoUtil

/** Values of the start-game report. */
object StatisticsHelper {
    /** "是" when the game's last proxy config lets UDP go out directly (udpBypass 1), else "否". */
    @JvmStatic
    fun isUdpDirectOut(context: Context, packageName: String): String =
        if (GameInfoUtil.getUdpBypass(context, packageName) == 1) "是" else "否"
}
