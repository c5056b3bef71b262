/*
 * Receives an UpdateInfo in the "extra_update_info" extra. When it carries a non-empty link, a
 * flag is set in the "sp_apk_update_" store and the update dialog is shown 500 ms later on the
 * main thread; otherwise the activity finishes at once. Dismissing the dialog finishes the
 * activity, and when the update listener fires with info, its MD5 is stored and the APK download
 * for its link is started or resumed.
 */
package com.galtenor.kxqp.ui.activity

import android.os.Bundle
import android.text.TextUtils
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.BaseStorageActivity
import com.galtenor.kxqp.ui.data.model.UpdateInfo
import com.galtenor.kxqp.util.ApkUpdateUtils2
import com.galtenor.kxqp.util.UpdateDialogManager

class UpdateActivity : BaseStorageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val updateInfo: UpdateInfo? = intent.getParcelableExtra("extra_update_info")
        // A missing extra, or a null or empty link, ends the activity without showing anything.
        if (updateInfo != null && !updateInfo.link.isNullOrEmpty()) {
            SpUtils.getInstance(this, "sp_apk_update_").putBoolean(
                "sp_key_apk_update_",
                true
            )
            ThreadPools.runOnMainThreadDelayed(
                { startDownload(updateInfo) },
                500L
            )
        } else {
            finish()
        }
    }

    private fun startDownload(updateInfo: UpdateInfo) {
        UpdateDialogManager.getInstance().setDismissListener { finish() }
        UpdateDialogManager.getInstance().showUpdateDialog(activityContext, updateInfo)
        UpdateDialogManager.getInstance().setUpdateListener { info ->
            if (info != null && !TextUtils.isEmpty(info.md5)) {
                SpUtils.getInstance(activityContext, "download_sp")
                    .putString("", info.md5)
                ApkUpdateUtils2.startOrResumeDownload(activityContext, info.link)
            }
        }
    }
}

/** The update page under the name the MIUI install notice uses. */
typealias GameUpdateActivity = UpdateActivity
