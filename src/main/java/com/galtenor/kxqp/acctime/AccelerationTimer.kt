/*
 * Measures one acceleration session on the monotonic elapsedRealtime clock and reports it through
 * BiAction.reportAcctimeBeat. start stores the wall-clock start and the elapsed base. While
 * running, report sends the seconds since the previous beat and moves the base forward. stop sends
 * the remaining seconds and ends the session, so the beats of one session add up to its length.
 */
package com.galtenor.kxqp.acctime

import android.os.SystemClock
import com.galtenor.kxqp.statistics.BiAction
import java.util.HashMap

/**
 * 加速计时统计：记录一次"开始-停止"之间的加速时长并上报。
 */
object AccelerationTimer {
    private var startElapsed: Long = 0L
    private var startTime: String = ""
    private var started: Boolean = false

    /** 开始计时 */
    @JvmStatic
    fun start() {
        // A second start while running is ignored, so the session keeps its first start time.
        if (started) return
        startTime = System.currentTimeMillis().toString()
        startElapsed = SystemClock.elapsedRealtime()
        started = true
        // 上报开始加速事件（duration=0）
        val map = HashMap<String, String>()
        map["acc_start_time"] = startTime
        map["acc_duration"] = "0"
        BiAction.reportAcctimeBeat(map)
    }

    /** 结束计时 */
    @JvmStatic
    fun stop() {
        if (!started) return
        started = false
        // Milliseconds become seconds as a Float, e.g. 2500 ms becomes "2.5".
        val duration = (SystemClock.elapsedRealtime() - startElapsed).toFloat() / 1000
        val map = HashMap<String, String>()
        map["acc_start_time"] = startTime
        map["acc_duration"] = duration.toString()
        BiAction.reportAcctimeBeat(map)
    }

    /** 心跳上报：上报自上次上报以来的加速时长 */
    fun report() {
        if (!started) return
        val duration = (SystemClock.elapsedRealtime() - startElapsed).toFloat() / 1000
        // 上报后重置 elapsed，保持 start_time 不变
        startElapsed = SystemClock.elapsedRealtime()
        val gameName = AccTimeManager.getLastAccelerated()
        val map = HashMap<String, String>()
        map["acc_start_time"] = startTime
        map["acc_duration"] = duration.toString()
        if (!gameName.isNullOrBlank()) {
            map["game_name"] = gameName
        }
        BiAction.reportAcctimeBeat(map)
    }
}
