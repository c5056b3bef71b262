/*
 * Download plugin that merges the progress callbacks of a batch of downloads into one percentage
 * and posts it to LiveDataBus once a second on the main looper. Progress callbacks add each key's
 * size to the total once and track each bean's latest position. Completion and error callbacks
 * drop the bean and stop the ticker. When no bean is left, the batch state resets and an error
 * event is posted if any download failed. Completed DownBean2 downloads also trigger an
 * install-state broadcast.
 */
package com.galtenor.kxqp.download.plugin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.app.network.multi.down.DownManager
import com.android.app.network.multi.down.bean.DownBean
import com.android.app.network.multi.down.core.DownPlugin
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.gs_acc.bean.DownBean2
import java.io.File

class GmsPluginDecorator(private val context: Context) : DownPlugin() {
    companion object {
        private const val TAG = "GmsPluginDecorate"
    }

    private var totalSize = 0L
    private var currentSize = 0L
    private var progressPosted = false
    private var hasError = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself each second until removeDownload cancels it.
     */
    private val progressRunnable = lazy {
        Runnable {
            // percentage of the summed size of all pending downloads
            val percent = if (totalSize > 0) currentSize.times(100).div(totalSize) else 0L
            LiveDataBus.get()
                .with("EVENT_DOWNLOAD_GMS_PROGRESS")
                .postValue(percent.toInt())
            scheduleProgress()
        }
    }

    /**
     * Last reported position per bean, so a repeat callback can swap its old bytes for the new
     * ones.
     */
    private val pendingSizes = hashMapOf<DownBean, Long>()
    /**
     * Keys whose size is already counted in totalSize.
     */
    private val seenKeys = hashSetOf<String>()

    private fun scheduleProgress() {
        handler.postDelayed(progressRunnable.value, 1000)
    }

    override fun onDownloadProgress(downBean: DownBean, currentPos: Long) {
        super.onDownloadProgress(downBean, currentPos)
        val key = downBean.mDownInfo.key
        if (seenKeys.contains(key).not()) {
            seenKeys.add(key)
            totalSize += downBean.mDownInfo.size
            LogUtil2.i(TAG, "add allSize, size=${downBean.mDownInfo.size}, downloadBean=${downBean.mDownInfo.key}")
        } else {
            // Example: a 100-byte download reporting 30 and then 70 first sets the totals to 100
            // and 30, then removes the 30 and adds the 70.
            currentSize -= pendingSizes[downBean] ?: 0L
        }
        currentSize += currentPos
        pendingSizes[downBean] = currentPos
        // Starts the ticker only if it is not already running.
        if (!progressPosted) {
            progressPosted = true
            handler.post(progressRunnable.value)
        }
        LogUtil2.d(
            TAG, "notifyProgressChange: currnetPos=$currentPos, " +
                    "allSize=$totalSize, " +
                    "curSize=$currentSize"
        )
    }

    override fun onDownloadError(downManager: DownManager?, downBean: DownBean) {
        super.onDownloadError(downManager, downBean)
        LogUtil2.d(TAG, "whenError: downloadBean=$downBean")
        hasError = true
        removeDownload(downBean)
    }

    /**
     * Finished beans keep their bytes in both sums, so the percentage still counts them until the
     * batch empties.
     */
    private fun removeDownload(downBean: DownBean) {
        // Cancelling also stops ticks for the other running downloads until their next progress
        // callback restarts the ticker.
        handler.removeCallbacks(progressRunnable.value)
        progressPosted = false
        pendingSizes.remove(downBean)
        if (pendingSizes.isEmpty()) {
            if(hasError){
                // Posts the bean removed last, which is not necessarily the one that failed.
                LiveDataBus.get().with("EVENT_DOWNLOAD_GMS_ERROR")
                    .postValue(downBean)
            }
            seenKeys.clear()
            totalSize = 0L
            currentSize = 0L
            hasError = false
        }
    }

    override fun onDownloadCompleted(downBean: DownBean) {
        super.onDownloadCompleted(downBean)
        removeDownload(downBean)
        sendInstallState(downBean)
    }

    private fun sendInstallState(downBean: DownBean) {
        // Only DownBean2 downloads carry the file path and index that this broadcast uses.
        if(downBean is DownBean2) {
            LogUtil2.d(TAG, String.format("DownManager/installGMS:thread(%s) downloadBean(%s)", Thread.currentThread().name, downBean))
            val file = File(downBean.filePath)
            LogUtil2.d(TAG, String.format("DownManager/installGMS:thread(%s) file(%s) exist(%s) length(%s)", Thread.currentThread().name,
                    file.absolutePath, file.exists(), file.length()))
            val bundle = Bundle()
            bundle.putInt("state", 4)
            bundle.putInt("index", downBean.index)

            // LocalBroadcastManager keeps the broadcast inside this app process.
            val intent = Intent(context.packageName + ".action.plugin.state")
            intent.putExtra("bundle", bundle)
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent)
        }
    }

    override fun getPluginName(): String {
        return "gms_plugin"
    }
}
