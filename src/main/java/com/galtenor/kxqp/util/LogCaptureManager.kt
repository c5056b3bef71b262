/*
 * Runs a user-started logcat capture and turns its output into a shareable file. State is kept in
 * the "extractInfo" preferences, and the capture shows an ongoing notification with id 233.
 * startCapture clears out old logs, then startLogCapture posts the notification, starts
 * LogcatHelper, writes the flags and sets a 30-minute auto-stop. stopCapture undoes this and moves
 * the raw log into the external "log" directory, copying a few plugin files there if debug was on.
 * It then hands off to LogZipTask, which zips that directory, builds a share chooser and clears
 * captureTag on the shared singleton.
 */
package com.galtenor.kxqp.util

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.NotificationUtil
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager
import com.galtenor.kxqp.gs_acc.util.LogcatHelper
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.galtenor.kxqp.gs_acc.util.ZipUtils
import com.galtenor.kxqp.ui.activity.UploadLogActivity
import com.cyreno.rapid.R
import com.zero.support.core.AppContextHolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * 日志抓取管理类
 */
class LogCaptureManager {

    companion object {

        /**
         * Single lazily created instance; captureTag and timer live on it, so callers must use it
         * for isCurrentTag and auto-close to agree.
         */
        val instance : LogCaptureManager by lazy { LogCaptureManager() }
    }

    /**
     * Tag of the caller that owns the running capture; set after a start, reset to empty by
     * LogZipTask once the share intent exists.
     */
    private var captureTag = ""
    /**
     * Pending auto-stop timer; non-null from a start until scheduleAutoClose(false, ...) runs.
     */
    private var timer: Timer? = null

    /**
     * Reads the persisted flag, not in-memory state, so it stays true across process restarts
     * until stopCapture writes false; false if never written.
     */
    fun isLogEnabled(context: Context): Boolean {
        return SpUtils.getInstance(context.applicationContext, "extractInfo")
            .getBoolean("sp_extractInfo_log_enable", false)
    }

    fun isCurrentTag(tag: String): Boolean {
        return tag == captureTag
    }

    /**
     * Returns true in every case, including when capture is already on (captureTag then keeps the
     * earlier owner) and when startDebug fails. The enabled flag is written inside this
     * synchronized call, so a second concurrent start sees it.
     */
    @Synchronized
    fun startCapture(context: Context, tag: String): Boolean {
        if (isLogEnabled(context)) {
            return true
        }
        // With the default time of 0, every matching log or zip modified before now is deleted.
        cleanOldLogs(context)
        val spUtils = SpUtils.getInstance(context.applicationContext, "extractInfo")
        startLogCapture(context, spUtils, "user_capture_log")
        captureTag = tag
        return true
    }

    /**
     * May run on the main thread or on the Timer thread. Flags are cleared before any file work,
     * so capture reads as off even when no log path comes back, in which case the callback gets
     * null.
     */
    fun stopCapture(context: Context, callback: ((Intent?) -> Unit)? = null) {
        val spUtils = SpUtils.getInstance(context.applicationContext, "extractInfo")
        NotificationUtil.cancelNotification(context, 233)
        var mDefaultLogFilePath = LogcatHelper.getInstance(context.applicationContext)?.stopDebug("user_capture_log")
        // The debug state is captured before it is forced off, because the extra-file copies below
        // depend on its value at stop time.
        val wasDebug = LogUtil.isDebug
        LogUtil.isDebug = false
        spUtils.putBoolean("sp_extractInfo_log_enable", false)
        spUtils.putBoolean("sp_extractInfo_log_debug_enable", false)
        if (mDefaultLogFilePath.isNullOrBlank()) {
            Log.e("LogCaptureUtil", "closeLogger: srcName is empty")
            callback?.invoke(null)
            return
        }
        // Target is "Log-yyyy-MM-dd-HH-mm-ss<packageName>.log" in the external "log" directory.
        var dstFile = File(createLogFilePath(context))
        val srcFile = File(mDefaultLogFilePath)
        val renameSuccess = srcFile.renameTo(dstFile)
        Log.d("LogCaptureUtil", "closeLogger: renameSuccess=${renameSuccess},dstFile=${dstFile.absolutePath}")
        // renameTo can fail, for example across file systems. The fallback copies the file,
        // deletes the source only if the copy exists, and otherwise keeps the source so the zip
        // step still has a file.
        if (!renameSuccess) {
            try {
                srcFile.copyTo(dstFile, true)
            } catch (e: Exception) {
                Log.e("LogCaptureUtil", "closeLogger: copy file failed,from ${srcFile.absolutePath} to ${dstFile.absolutePath}")
            }
            dstFile = if (dstFile.exists()) {
                srcFile.delete()
                dstFile
            } else {
                srcFile
            }
            Log.d("LogCaptureUtil", "closeLogger: dstFile=${dstFile.absolutePath}")
        }
        // Copies each fixed plugin file into the external "log" directory independently; a missing
        // source or failed copy is only logged. They end up in the zip only when dstFile is also
        // in that directory, since the whole parent is zipped.
        if (wasDebug) {
            val parentPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "log"
            val lbFile = File(context.filesDir.parent + "/gameplugins/lb_packages")
            val lbFile2 = File(context.filesDir.parent + "/gameplugins/.lb_packages_tmp")
            val gmsFile = File(context.filesDir.parent + "/gameplugins/gms_info.txt")
            File(Environment.getRootDirectory().path + "/lib64/libc.so")
            val debugIssuesFile = File(context.filesDir.absolutePath + File.separator + "debug_log_for_issues.log")
            if (lbFile.exists()) {
                Log.e("LogCaptureUtil", "closeLogger: exists lbFile=${lbFile.absolutePath}")
                val dstLbFile = File("$parentPath/lb_packages")
                try {
                    // The old copy is deleted first; copyTo with overwrite then replaces it, and
                    // failures are swallowed.
                    dstLbFile.delete()
                    lbFile.copyTo(dstLbFile, true)
                } catch (e: Exception) {
                    Log.e("LogCaptureUtil", "closeLogger: copy lbFile failed,from ${lbFile.absolutePath} to ${dstLbFile.absolutePath}")
                }
            } else {
                Log.e("LogCaptureUtil", "closeLogger: not exists lbFile=${lbFile.absolutePath}")
            }
            if (lbFile2.exists()) {
                Log.e("LogCaptureUtil", "closeLogger: exists lbFile=${lbFile2.absolutePath}")
                val dstLbFile = File("$parentPath/lb_packages_tmp")
                try {
                    dstLbFile.delete()
                    lbFile2.copyTo(dstLbFile, true)
                } catch (e: Exception) {
                    Log.e("LogCaptureUtil", "closeLogger: copy lbFile failed,from ${lbFile2.absolutePath} to ${dstLbFile.absolutePath}")
                }
            } else {
                Log.e("LogCaptureUtil", "closeLogger: not exists lbFile2=${lbFile2.absolutePath}")
            }
            if (gmsFile.exists()) {
                Log.e("LogCaptureUtil", "closeLogger: exists gmsFile=${gmsFile.absolutePath}")
                val dstGmsFile = File("$parentPath/gms_info.txt")
                try {
                    dstGmsFile.delete()
                    gmsFile.copyTo(dstGmsFile, true)
                } catch (e: Exception) {
                    Log.e("LogCaptureUtil", "closeLogger: copy gms file failed,from ${gmsFile.absolutePath} to ${dstGmsFile.absolutePath}")
                }
            } else {
                Log.e("LogCaptureUtil", "closeLogger: not exists gmsFile=${gmsFile.absolutePath}")
            }
            if (debugIssuesFile.exists()) {
                Log.e("LogCaptureUtil", "closeLogger: exists debugIssueFile=${debugIssuesFile.absolutePath}")
                val dstDebugIssueFile = File("$parentPath/debug_log_for_issues.log")
                try {
                    dstDebugIssueFile.delete()
                    debugIssuesFile.copyTo(dstDebugIssueFile, true)
                } catch (e: Exception) {
                    Log.e("LogCaptureUtil", "closeLogger: copy dstDebugIssueFile file failed,from ${debugIssuesFile.absolutePath} to ${dstDebugIssueFile.absolutePath}")
                }
            }
        }

        // The raw log path is stored here; LogZipTask later overwrites it with the zip or fallback
        // path.
        spUtils.putString("sp_extractinfo_last_log_path", dstFile.absolutePath)
        // Cancels the auto-stop so a manual stop is not followed by a second stopCapture from the
        // timer.
        scheduleAutoClose(false, 0)
        val zipTask = LogZipTask(dstFile, context, spUtils, this, callback)
        // On the main thread, zipping goes to the IO pool and the callback is posted back to main.
        // On any other thread, everything runs inline and the callback fires there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            zipTask.runOnMainThread(true)
            ThreadPool.io(zipTask)
        } else {
            zipTask.run()
        }
    }

    /**
     * Returns null for a missing file. On API 24 and up it uses FileProvider with authority
     * packageName + ".fileProvider", which must match a declared provider; older versions use a
     * file Uri. The MIME type is "text/csv" even for zips, and the chooser title is empty.
     */
    fun createShareIntent(context: Context, file: File): Intent? {
        if (!file.exists()) {
            Log.e("LogCaptureUtil", "LogCaptureUtil/closeLogger(),log file not exist,fileName=【${file.absolutePath}】")
            return null
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "text/csv")
        return Intent.createChooser(intent, "")
    }

    /**
     * The notification is posted before startDebug and stays even if that returns false; only on
     * success are the flags, timer and start time written.
     */
    private fun startLogCapture(context: Context, spUtils: SpUtils, tag: String) {
        val clickIntent = Intent()
        clickIntent.component = ComponentName(context, UploadLogActivity::class.java)
        clickIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated starts share one PendingIntent.
        val pIntent = PendingIntent.getActivity(context.applicationContext, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        NotificationUtil.createNotification(context.applicationContext,
            null,
            context.getString(R.string.log_collect),
            context.getString(R.string.log_collect_click_complete),
            pIntent,
            3,
            233,
            true,
            true)
        val logcatHelper = LogcatHelper.getInstance(context.applicationContext)
        if (logcatHelper.startDebug(tag)) {
            spUtils.putBoolean("sp_extractInfo_log_enable", true)
            spUtils.putBoolean("sp_extractInfo_log_debug_enable", LogUtil.isDebug)
            // 30 * 60 * 1000 = 1,800,000 ms, so capture stops itself after 30 minutes.
            scheduleAutoClose(true, 30 * 60 * 1000L)
            spUtils.putLong("sp_key_log_enable_time", System.currentTimeMillis())
            PlatSdkHelper.openAssisantLog(context,true)
            // The result is discarded; it is only evaluated on the serial IO queue.
            ThreadPool.ioAfterSerial { ArchCompatManager.getInstance(context.applicationContext).isAllGoogleAppComplete }
        }
    }

    /**
     * start=true creates a fresh Timer, and a time of 0 or less falls back to 30 minutes. The task
     * calls stopCapture with the application context and no callback, so the zip runs inline on
     * the timer thread.
     */
    fun scheduleAutoClose(start: Boolean, time: Long) {
        if (start) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    val app = AppContextHolder.getApplication()
                    stopCapture(app)
                }
            }, if (time <= 0) 30 * 60 * 1000L else time)
        } else {
            timer?.cancel()
            timer?.purge()
            timer = null
        }
    }

    /**
     * time is a keep window: a file survives when lastModified + time >= now. For example,
     * time=3,600,000 keeps files from the last hour. Only files whose name contains the package
     * name and ends in .log or .zip are touched.
     */
    fun cleanOldLogs(context: Context, time: Long = 0) {
        val captureLogFilePath = LogcatHelper.getInstance(context).getDefaultLogFilePath("user_capture_log")
        val captureLogFile = File(captureLogFilePath)
        val captureLogDir = captureLogFile.parentFile

        val now = System.currentTimeMillis()
        if (captureLogDir.exists()) {
            val allLogFiles = captureLogDir.listFiles()
            allLogFiles?.forEach { file ->
                if (file.isFile && file.name.contains(context.packageName) && file.name.endsWith(".log")) {
                    if (file.lastModified() + time < now) {
                        file.delete()
                    }
                }
            }
        }

        // createLogFilePath also creates the external "log" directory as a side effect.
        val usrLogFilePath = createLogFilePath(context)
        val usrLogDir = File(usrLogFilePath).parentFile
        if (usrLogDir?.exists() == true) {
            val allLogFiles = usrLogDir.listFiles()
            allLogFiles?.forEach { file ->
                if (file.isFile && file.name.contains(context.packageName) && file.name.endsWith(".log")) {
                    if (file.lastModified() + time < now) {
                        file.delete()
                    }
                }
            }
        }

        val userZipLogDir = File(context.externalCacheDir, "zip_log")
        if (userZipLogDir.exists()) {
            val allLogFiles = userZipLogDir.listFiles()
            allLogFiles?.forEach { file ->
                if (file.isFile && file.name.contains(context.packageName) && file.name.endsWith(".zip")) {
                    if (file.lastModified() + time < now) {
                        file.delete()
                    }
                }
            }
        }
    }

    private fun createLogFilePath(context: Context): String {
        val logDir = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "log")
        logDir.mkdirs()
        // The package name is appended straight after the seconds with no separator.
        val dateStr = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date(System.currentTimeMillis()))
        return File(logDir, "Log-$dateStr${context.packageName}.log").absolutePath
    }

    /**
     * Zips the entire parent directory of logFile, not only the file, into
     * externalCacheDir/zip_log.
     */
    class LogZipTask(private val logFile: File, private val context: Context,
                     private val spUtils: SpUtils, private val manager: LogCaptureManager,
                     private val callback: ((Intent?) -> Unit)?) : Runnable {

        private var runOnMainThread: Boolean = false

        override fun run() {
            val parentFile = logFile.parentFile
            val zipDir = File(context.externalCacheDir, "zip_log")
            zipDir.mkdirs()
            var shareFile = File(zipDir, SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) + "-${context.packageName}.log.zip")
            try {
                ZipUtils.zip(parentFile.absolutePath, shareFile.absolutePath)
                // Falls back to the raw log when the zip is missing or zipping throws, so a share
                // target always exists if the log does.
                if (!shareFile.exists()) {
                    shareFile = logFile
                }
            } catch (e: Exception) {
                Log.e("LogCaptureUtil", "closeLogger/zipFile failed: ex=${e.message}", e)
                shareFile = logFile
            }
            spUtils.putString("sp_extractinfo_last_log_path", shareFile.absolutePath)
            val shareIntent = manager.createShareIntent(context, shareFile)
            PlatSdkHelper.openAssisantLog(context, false)
            // Cleared only after zipping, so isCurrentTag still matches the owner while the zip
            // runs.
            manager.captureTag = ""
            if (runOnMainThread) {
                ThreadPool.mainThread { callback?.invoke(shareIntent) }
            } else {
                callback?.invoke(shareIntent)
            }
        }

        /**
         * Must be called before the task is submitted, since run reads it to decide where the
         * callback fires.
         */
        fun runOnMainThread(runOnMainThread: Boolean) {
            this.runOnMainThread = runOnMainThread
        }
    }
}
