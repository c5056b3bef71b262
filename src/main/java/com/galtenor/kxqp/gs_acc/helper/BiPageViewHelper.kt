/*
 * Times page views: start stamps a page with the current time, and an end call removes the stamp
 * and uploads a browse event with the elapsed duration and last game info. Start times live in a
 * concurrent map keyed by page name.
 */
package com.galtenor.kxqp.gs_acc.helper

import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.cyreno.bytedancebi.bean.BiEventBrowsePage
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.bytedancebi.toSeconds
import java.util.concurrent.ConcurrentHashMap

object BiPageViewHelper {

    private const val TAG = "BiPageViewHelper"


    private val pageStartTimeMap = ConcurrentHashMap<String, Long>()


    fun start(page: String) {
        // Calling start again for the same page overwrites the stamp, restarting the timer.
        pageStartTimeMap[page] = System.currentTimeMillis()
    }



    fun end(current_page: String) {
        // remove is atomic, so only one end call per start finds the time; without a start the
        // call uploads nothing.
        val startTime = pageStartTimeMap.remove(current_page)
        if (startTime == null) {
            return
        }

        val endTime = System.currentTimeMillis()
        val durationSeconds = (endTime - startTime).toSeconds()


        val biInstance = BiUploadHelper.getInstance()

        val eventContent = BiEventBrowsePage().apply {
            this.current_page = current_page
            this.pageview_duration = durationSeconds.toString()
            this.game_packagename = GSUtil.getLastStartApp()
        }

        GSUtil.addBiItemGameInfo(eventContent, GSUtil.getLastStartApp())


        biInstance.uploadBrowsePageEvent(eventContent)
    }


    fun end(current_page: String, block: (BiEventBrowsePage) -> Unit) {
        val startTime = pageStartTimeMap.remove(current_page)
        if (startTime == null) {
            return
        }

        val endTime = System.currentTimeMillis()
        val durationSeconds = (endTime - startTime).toSeconds()

        // 使用 BiUploadHelper 上传事件
        val biInstance = BiUploadHelper.getInstance()

        val eventContent = BiEventBrowsePage().apply {
            this.current_page = current_page
            this.pageview_duration = durationSeconds.toString()
            this.game_packagename = GSUtil.getLastStartApp()
        }

        GSUtil.addBiItemGameInfo(eventContent, GSUtil.getLastStartApp())


        // The block runs after the default fields and game info are set and before upload, so it
        // can add or override fields.
        block(eventContent)



        biInstance.uploadBrowsePageEvent(eventContent)
    }


    fun clear(current_page: String) {
        pageStartTimeMap.remove(current_page)
    }


    fun clearAll() {
        pageStartTimeMap.clear()
    }
}
