/*
 * Fills a proxy switch request with the region beans it needs, then hands the built request to
 * controller.switchProxy. A request with no package name takes the gp path, built from
 * AccDataManager's gp node data. A request with a package name takes the game path, built from the
 * city selected for that package or, failing that, the package's default city. Both paths set pwd,
 * id, name and vip type on the ReginBean objects that AccDataManager returns, and then attach them
 * to the same builder.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.text.TextUtils
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.galtenor.kxqp.gs_acc.manager.AccDataManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.zero.support.core.AppContextHolder

/**
 * 获取代理区域的数据
 */
object GetIpInfoInterceptorV2 : Controller.Interceptor {

    const val TAG = "GetIpInfoInterceptorV2"

    override fun intercept(controller: Controller?): Controller.Response {
        LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/intercept")
        val pkg = controller?.request()?.pkgName()
        // Throws if controller is null, even though pkg was read above with safe calls.
        val newBuilder = controller!!.request().newBuilder()
        // TextUtils.isEmpty is true for null as well as for "", so the pkg!! in the else branch
        // cannot fail.
        if (TextUtils.isEmpty(pkg)) {
            buildGpRequest(newBuilder)
        } else {
            buildGameRequest(newBuilder, pkg!!)
        }

        //开始调用切换节点
        return controller.switchProxy(newBuilder.build())
    }

    /**
     * 整理gp节点的区域数据
     */
    fun buildGpRequest(newBuilder: Controller.Request.Builder) {
        LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGpRequest")

        // Throws if AccDataManager has no gp data, so the empty-package path depends on that data
        // being loaded first.
        val gpBean = AccDataManager.getGameNodeForGp()!!
        val gameRegion = gpBean.gameNode
        val gpList = gpBean.gpNodeList
        var gpRegion: ReginBean? = null
        // Only the first gp entry is used; any others are ignored.
        if (gpList != null && gpList.size > 0) {
            gpRegion = gpList[0]?.node

            // Falls back to 0 when the first entry has no country or no type.
            val vipType = gpList[0]?.country?.type ?: 0
            // The game region takes the gp vip type only when its own pwd is empty.
            if (TextUtils.isEmpty(gameRegion?.pwd)) {
                gameRegion?.setVipType(vipType)
            }
            // An empty gp password is replaced with the up value.
            if (TextUtils.isEmpty(gpRegion?.pwd)) {
                gpRegion?.pwd = gpRegion?.up
            }
            gpRegion?.region = gpList[0]?.country?.region
            gpRegion?.setVipType(gpList[0]?.country?.type ?: 0)
            gpRegion?.name = gpList[0]?.country?.name
            // A region of "jp" with type 1 gives "jp_1"; a null region gives "null_1", because
            // Kotlin string concatenation renders null as text.
            gpRegion?.id = gpList[0]?.country?.region + "_" + vipType
            LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGpRequest ###  country = " + gpList[0]?.country + " ")
        }

        LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGpRequest uploadStartSwitchNodeEvent ### gameRegion =" + gameRegion + " ")
        LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGpRequest ### gpRegion = " + gpRegion)

        // Either bean may be null here, and it is passed to the builder as it is.
        newBuilder.gameReginBean(gameRegion)
            .specialReginBean(gpRegion)
    }

    /**
     * 构建游戏相关的切换请求
     */
    fun buildGameRequest(
        newBuilder: Controller.Request.Builder,
        pkg: String
    ) {
        // Takes the user's chosen city first. If there is none, it uses the default city. If the
        // chosen city is flagged isNoConnection, it uses the default city with the last saved area
        // id.
        var city = AccDataManager.getSelectCity(pkg)
        if (city == null) {
            city = AccDataManager.getGameCountryList(pkg)?.getDefaultCity()
        } else if (city.isNoConnection) {
            //说明未连接了，尝试还原最后一次有效的连接数据
            val areaId = SpUtils.getInstance(AppContextHolder.getContext(), "sp_config_vpn_regin_id")
                .getString("sp_key_config_vpn_pkg_area_prefix" + pkg, "")
            city = AccDataManager.getGameCountryList(pkg)?.getDefaultCity()
            // The default city's id is replaced only when a non-empty id was saved for this
            // package under the prefixed key.
            if (city != null && !TextUtils.isEmpty(areaId)) {
                city.id = areaId
            }
        }
        LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGameRequest select city ==  $city")

        // With no city, or a city without a region, the builder is left unchanged and the request
        // goes on with its existing beans.
        if (city != null && !TextUtils.isEmpty(city.region)) {
            val vipType = city.type

            val region = city.region
            LogUtil2.e(
                TAG,
                "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGameRequest pkg = $pkg, region = ${city.region}  isVip = $vipType"
            )
            // region!! cannot fail because of the emptiness check above; a type of 1 is passed as
            // "1".
            val bean = AccDataManager.getGameNode(pkg, region!!, vipType.toString())

            var gameRegion = bean.gameNode
            val loginRegion = bean.loginNode
            val downloadRegion = bean.downNode

            //vip数据设置上去
            gameRegion?.setVipType(city.type)

            //gp节点信息
            val gpBean = bean.gpNodeList
            var gpReginBean: ReginBean? = null
            if (gpBean != null && gpBean.isNotEmpty()) {
                gpReginBean = gpBean[0]?.node
                // Gives an id such as "us_0". The name is set to the region code here, while the
                // gp path uses the country name.
                gpReginBean?.id = gpBean[0]?.country?.region + "_" + city.type
                gpReginBean?.name = gpBean[0]?.country?.region
                //gp的密码为空时用up代替
                if (TextUtils.isEmpty(gpReginBean?.pwd)) {
                    gpReginBean?.pwd = gpReginBean?.up
                }
            }
            LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGameRequest uploadStartSwitchNodeEvent ### gameRegion =$gameRegion matchIndex=0")
            LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGameRequest ### gpRegion = $gpReginBean")
            LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGameRequest ###  country = " + if (gpBean != null && gpBean.isNotEmpty()) gpBean[0]?.country else "")
            LogUtil2.e(TAG, "NEW_GAME_ACC GetIpInfoInterceptorV2/buildGameRequest ### loginRegion=${loginRegion?.toLoginAreaBean()}, downloadRegion=${downloadRegion?.toDownloadAreaBean()} ")

            // The converted login node is attached through dAreaBean, and the download node
            // through downloadAreaBean.
            newBuilder.gameReginBean(gameRegion)
                .downloadAreaBean(downloadRegion?.toDownloadAreaBean())
                .dAreaBean(loginRegion?.toLoginAreaBean())
                .specialReginBean(gpReginBean)
        }
    }
}
