/*
 * Probes whether a URL is reachable with a timed HEAD request and reports node-switch analytics
 * around it. test(url, timeout) runs pingUrl on the IO pool and blocks the caller for at most
 * timeout ms, returning a TestResult, or null on timeout or error. The overload that takes dialog
 * info also schedules a dialog-show event on the main looper for showLoadingAfter ms later, then
 * cancels it once the probe returns. uploadTestStart and uploadTestEnd build the start and end
 * events of a switch, and the end event is graded from the TestResult.
 */
package com.galtenor.kxqp.gs_acc.helper

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.LogUtil
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.gs_acc.util.PrivacyEntranceUtil
import com.cyreno.bytedancebi.bean.BiEventDialogShow
import com.cyreno.bytedancebi.bean.BiEventStartSwitchNode
import com.zero.support.common.ActivityStack
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

object HttpTestHelper {

    /**
     * code is the HTTP status, or -1 when the request failed; time is the milliseconds spent
     * obtaining the status, or 0 on failure.
     */
    data class TestResult(val code: Int, val time: Int)

    const val TAG = "HttpTestHelper"

    /**
     * A single main-looper handler is shared by all calls, and each call tags its post with its
     * own token.
     */
    val hander = Handler(Looper.getMainLooper())

    fun test(url: String, timeout: Int, showLoadingAfter: Long, info: PrivacyEntranceUtil.DialogInfo?): TestResult? {
        LogUtil.d(TAG, "test: showLoadingAfter=${showLoadingAfter}")
        val activity = (ActivityStack.currentActivity())
        LogUtil.d(TAG, "test: activity=${activity},activity isDestroyed=${activity?.isDestroyed},is finishing=${activity?.isFinishing}")
        // Without a live current activity, the dialog event is skipped and only the probe runs.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            //如果已经被销毁了就不显示
            return test(url, timeout)
        }
        val token = Any()
        info?.let {
            // The event can fire only while the probe is still running showLoadingAfter ms from
            // now. For example, with 500 the probe must take longer than 500 ms.
            hander.postAtTime({
                val eventDialog = BiEventDialogShow()
                eventDialog.current_page = it.current_page
                eventDialog.dialog_name = it.dialog_name
                eventDialog.game_packagename = it.pkg_name
                BiMainJarUploadHelper.getInstance().uploadDialogShowEvent(eventDialog)
            }, token, SystemClock.uptimeMillis() + showLoadingAfter)
        }

        val testResult = test(url, timeout)
        // This clears only this call's pending post, so a delayed event of this call that has not
        // fired yet is dropped. Posts from other concurrent calls are kept.
        hander.removeCallbacksAndMessages(token)
        return testResult
    }

    fun test(url: String, timeout: Int): TestResult? {
        LogUtil.d(TAG, "test: urlstr=${url},timeout=${timeout}")
        val asyncTask = FutureTask(Callable {
            return@Callable pingUrl(url, timeout)
        })
        ThreadPool.io(asyncTask)
        try {
            // The wait covers both pool queueing and the whole request. pingUrl applies timeout
            // separately to connect and read, e.g. 3000 ms each, so a slow server hits this
            // overall 3000 ms limit first and the call returns null.
            return asyncTask.get(timeout.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, String.format("ErrorPingTask/url(%s),ex(%s)", url, e.message))
            // Interrupts the worker if it is still running. The caller receives null, which
            // uploadTestEnd reports as a timeout.
            asyncTask.cancel(true)
            return null
        }
    }

    private fun pingUrl(url: String, timeout: Int): TestResult {
        var status = -1
        var durTime = 0
        try {
            (URL(url).openConnection() as HttpURLConnection).run {
                try {
                    requestMethod = "HEAD"
                    useCaches = false
                    setRequestProperty("Cache-Control", "no-cache")
                    setRequestProperty("Connection", "close")
                    connectTimeout = timeout
                    readTimeout = timeout
                    val start = SystemClock.elapsedRealtime()
                    // Reading responseCode performs the connect and the HEAD exchange, so the
                    // interval measured around it is the round-trip time.
                    val code = responseCode
                    val end = SystemClock.elapsedRealtime()
                    status = code
                    durTime = (end - start).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d(TAG, String.format("ErrorPing/url(%s),ex(%s)", url, e.message))
                } finally {
                    disconnect()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, String.format("ErrorPing/url(%s),ex(%s)", url, e.message))
        }
        Log.d(TAG, String.format("EndPing/url(%s),code(%s),duringTime(%s)", url, status, durTime))
        return TestResult(status, durTime)
    }

    fun uploadTestStart(node: String, game_packagename: String, current_page: String) {
        val event = BiEventStartSwitchNode()
        event.set__items("node", node)
        event.current_page = current_page
        event.process_of_node = "OP默认进程"
        event.current_situation = "发起切换"
        event.node_function = "下载"
        if (!TextUtils.isEmpty(game_packagename)) {
            GSUtil.addBiItemGameInfo(event, game_packagename)//添加游戏相关信息
            event.game_packagename = game_packagename
        }
        BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(event)


    }

    fun uploadTestEnd(node: String, game_packagename: String, current_page: String, result: TestResult?, switch_duration: Int) {
        val event = BiEventStartSwitchNode()
        event.set__items("node", node)
        event.current_page = current_page
        event.process_of_node = "OP默认进程"
        event.current_situation = "结束切换"
        event.node_function = "下载"
        if (result == null) {
            event.is_succeed = "失败"
            event.switch_failure_reason = "超时"
            // Null means no result arrived within the timeout, so the duration comes from the
            // caller instead.
            event.switch_duration = switch_duration
        } else {
            // Only 200 counts as success. For example, code 404 with time 120 is reported as
            // failed with reason "404" and duration 120, and a failed ping reports reason "-1"
            // with duration 0.
            event.is_succeed = if (result.code == 200) "成功" else "失败"
            if (result.code != 200) {
                event.switch_failure_reason = result.code.toString()
            }
            event.switch_duration = result.time
        }
        if (!TextUtils.isEmpty(game_packagename)) {
            GSUtil.addBiItemGameInfo(event, game_packagename)//添加游戏相关信息
            event.game_packagename = game_packagename
        }
        BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(event)


    }
}
