/*
 * Reports content exposure and click events through BiUploadHelper, attaching the last started
 * game's package and info to most of them. A mutable start-time map pairs onStartContent with
 * onEndContent. lastPage is shared by the two page-report methods, so each call to either changes
 * what the next call to the other compares against.
 */
package com.galtenor.kxqp.gs_acc.helper

import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.cyreno.bytedancebi.bean.BiEventContent
import com.cyreno.bytedancebi.helper.BiUploadHelper

object BiContentHelper {


    // 页面与开始时间映射
    val map = mutableMapOf<String, Long>()


    fun onStartContent(currentPage: String) {
        map[currentPage] = System.currentTimeMillis()
    }


    fun onEndContent(current_page: String, expose_banner_area:String){

        // The start time is looked up by the banner area; with no entry the method returns without
        // uploading, and removing the entry means a repeated end call uploads nothing.
        val startTime = map[expose_banner_area] ?: return
        map.remove(expose_banner_area)
        val endTime = System.currentTimeMillis()

        val durationSeconds = (endTime - startTime) / 1000   // 转为秒


        val biInstance = BiUploadHelper.getInstance()

        val eventContent = BiEventContent().apply {
            this.current_page = current_page
            this.expose_banner_area = expose_banner_area
        }

        biInstance.uploadContentExposureEvent(eventContent)
    }



    var lastPage: String = ""

    @JvmStatic
    fun reportMainContentExposure(page: String?) {
        // Only a change away from "accelerate" triggers the two home-page exposures; the first
        // call sees the empty initial lastPage and uploads nothing.
        if(lastPage == "accelerate"){

            val biInstance = BiUploadHelper.getInstance()

            val eventContent = BiEventContent().apply {
                this.current_page = "首页"
                this.expose_banner_area = "首页_右上角VIP"
                this.game_packagename = GSUtil.getLastStartApp()
            }

            GSUtil.addBiItemGameInfo(eventContent, GSUtil.getLastStartApp())

            biInstance.uploadContentExposureEvent(eventContent)



            val biInstance1 = BiUploadHelper.getInstance()

            val eventContent1 = BiEventContent().apply {
                this.current_page = "首页"
                this.expose_banner_area = "首页_获取时长"
                this.game_packagename = GSUtil.getLastStartApp()
            }

            GSUtil.addBiItemGameInfo(eventContent1, GSUtil.getLastStartApp())

            biInstance1.uploadContentExposureEvent(eventContent1)
        }

        // A null page is stored as an empty string, which matches no page name checked here.
        lastPage = page ?: ""
    }

    @JvmStatic
    fun reportMineExposure(page: String?) {

        if(page == "me"){
            BiPageViewHelper.start("我的页面")
        } else if(lastPage == page){
            BiPageViewHelper.end("我的页面")
        }

        lastPage = page ?: ""
    }

    @JvmStatic
    fun reportContentClick(current_page: String, expose_banner_area:String){

        val biInstance = BiUploadHelper.getInstance()

        val eventContent = BiEventContent().apply {
            this.current_page = current_page
            this.expose_banner_area = expose_banner_area
            this.game_packagename = GSUtil.getLastStartApp()
        }

        GSUtil.addBiItemGameInfo(eventContent, GSUtil.getLastStartApp())

        biInstance.uploadContentClickEvent(eventContent)
    }

}
