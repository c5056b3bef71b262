/*
 * Lets the user turn log capture on and off and share the captured log. The switch mirrors
 * LogCaptureManager's state. Tapping its container starts capture or stops it, and stopping hands
 * back a share intent that is kept in shareIntent. The share button counts as enabled while
 * isSelected is true, which the switch listener sets whenever logging is off, and it only launches
 * a share when an intent exists. On opening, capture already running under this screen's tag is
 * stopped at once, and a log file remembered in the "extractInfo" store is offered for sharing if
 * it still exists.
 */
package com.galtenor.kxqp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galtenor.app.util.DialogHelper2
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.ui.widget.ClickGuard
import com.galtenor.kxqp.ui.widget.SwitchButton
import com.galtenor.kxqp.util.LogCaptureManager
import com.galtenor.kxqp.util.ToastUtil
import com.cyreno.rapid.R
import java.io.File

class UploadLogActivity : AppCompatActivity(), View.OnClickListener {
    private var shareIntent: Intent? = null

    /**
     * 返回按钮
     */
    private val backButton by lazy {
        findViewById<View>(R.id.iv_back)
    }
    private val logSwitch by lazy {
        findViewById<SwitchButton?>(R.id.open_log_switch)
    }
    private val logSwitchContainer by lazy {
        findViewById<FrameLayout>(R.id.open_log_switch_container)
    }
    private val shareButton by lazy {
        findViewById<TextView?>(R.id.btn_share_log)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_log)
        logSwitch?.let {
            it.isChecked = LogCaptureManager.instance.isLogEnabled(this)
        }
        // Turning logging on disables sharing and turning it off enables it; isSelected on the
        // share button is the flag onClick checks.
        logSwitch?.setOnCheckedChangeListener { btn, isChecked ->
            shareButton?.isSelected = !isChecked
        }
        logSwitchContainer?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        backButton?.setOnClickListener(this)

        fun checkFirstOpenLog() {
            val isCurrentTag = LogCaptureManager.instance.isCurrentTag(TAG)
            // Marks logging as enabled first, so requestCloseLogger goes straight to closeLogger
            // instead of showing the tip toast.
            if (isCurrentTag) {
                logEnabled = true
                requestCloseLogger(this) {
                    if (it) {
                        logSwitch?.setCheckedAnimated(false, true)
                    }
                }
            }
        }

        checkFirstOpenLog()

        fun checkLastLogPath() {
            val lastLogPath = SpUtils.getInstance(
                applicationContext,
                "extractInfo"
            )
                .getString("sp_extractinfo_last_log_path", "")
            // A stored path is kept only while its file exists and logging is off, and in that
            // case it becomes the share intent. If logging is on or the file is gone, the path is
            // removed.
            if (!lastLogPath.isNullOrBlank()) {
                val file = File(lastLogPath)
                if (file.exists()) {
                    if (logSwitch?.isChecked == true) {
                        SpUtils.getInstance(applicationContext, "extractInfo")
                            .remove("sp_extractinfo_last_log_path")
                    } else {
                        shareIntent = LogCaptureManager.instance.createShareIntent(this, file)
                        shareButton?.isSelected = true
                    }
                } else {
                    SpUtils.getInstance(applicationContext, "extractInfo")
                        .remove("sp_extractinfo_last_log_path")
                }
            }
        }

        checkLastLogPath()

        val params = HashMap<String, String>()

        params["current_page"] = ""

        BiAction.reportPageOpen(params)
    }

    override fun onResume() {
        super.onResume()
        BiAction.setCurrentPage("")
        BiAction.setExposeArea("")
    }

    /**
     * Starts capture under TAG and returns the manager's result; onClick turns the switch on only
     * when that result is true.
     */
    private fun isLogEnabled(context: Context): Boolean {
        return LogCaptureManager.instance.startCapture(
            context,
            TAG
        )
    }

    private fun requestCloseLogger(
        context: Context,
        callback: (Boolean) -> Unit
    ) {
        // Stops capture when another tag owns it, or when it belongs to this screen and logEnabled
        // is set. A capture under this tag with logEnabled false is left running: a tip toast is
        // shown and the callback gets false.
        val isCurrentTag = LogCaptureManager.instance.isCurrentTag(TAG)
        if (isCurrentTag) {
            if (logEnabled) {
                closeLogger(context, callback)
            } else {
                trackButtonClick("", "")
                ToastUtil.showToast(context, getString(R.string.open_log_tips2))
                DialogHelper2.reportToastShow("\u8bf7\u590d\u73b0\u95ee\u9898\u540e\u5206\u4eab")
                callback(false)
            }
        } else {
            closeLogger(context, callback)
        }
    }

    private fun closeLogger(context: Context, callback: (Boolean) -> Unit) {
        LogCaptureManager.instance.stopCapture(
            context
        ) {
            // A null intent means stopping produced nothing to share; logEnabled then stays as it
            // was and the callback gets false.
            shareIntent = it
            val success = shareIntent != null
            if (success) {
                setLogEnabled(false)
            } else {
                Log.e(
                    TAG,
                    "UploadLogFragment/closeLoggerActual(),return value is null"
                )
                ToastUtil.showToast(context, getString(R.string.userinfo_error))
            }
            callback(success)
        }
    }


    override fun onClick(v: View) {
        // Rapid repeat taps on any of the three views are dropped.
        if (ClickGuard.isFastClick(v)) return
        if (v === backButton) {
            finish()
        } else if (v === logSwitchContainer) {
            // The switch is moved only after the stop or start succeeds, so a failed attempt
            // leaves it unchanged.
            if (logSwitch?.isChecked == true) {
                trackButtonClick("", "")
                requestCloseLogger(this, {
                    if (it) {
                        logSwitch?.setCheckedAnimated(false)
                    }
                })
            } else {
                trackButtonClick("", "")
                if (isLogEnabled(this)) {
                    logSwitch?.setCheckedAnimated(true)
                }
            }
        } else if (v === shareButton) {
            // Not selected means logging is on or no log has been offered yet, so the tip is shown
            // instead of sharing.
            if (!v.isSelected) {
                ToastUtil.showToast(v.context, getString(R.string.open_log_tips2))
                trackButtonClick("", "")
                DialogHelper2.reportToastShow("\u8bf7\u590d\u73b0\u95ee\u9898\u540e\u5206\u4eab")
                return
            }
            if (shareIntent != null) {
                trackButtonClick("", "")
                try {
                    // If no app can take the share, the failure is logged and the screen keeps
                    // running.
                    startActivity(shareIntent)
                } catch (e: Exception) {
                    Log.e(
                        TAG,
                        "UploadLogFragment/share(),no activity can deal log sending"
                    )
                    e.printStackTrace()
                }
            } else {
                Log.e(TAG, "UploadLogFragment/share(),shareIntent = null")
                ToastUtil.showToast(v.context, getString(R.string.userinfo_error))
            }
        }
    }

    private fun trackButtonClick(buttonName: String, buttonFunction: String) {
        val params = HashMap<String, String>()
        params["page_type"] = ""
        params["button_name"] = buttonName
        params["button_function"] = buttonFunction
        BiAction.reportClickEvent(params)
    }

    companion object {
        private const val TAG = "UploadLogActivity"
        /**
         * Kept in the companion, so it is shared by all instances and outlives a single activity;
         * closeLogger clears it after a successful stop.
         */
        private var logEnabled = false
        fun setLogEnabled(enabled: Boolean) {
            logEnabled = enabled
        }
    }
}
