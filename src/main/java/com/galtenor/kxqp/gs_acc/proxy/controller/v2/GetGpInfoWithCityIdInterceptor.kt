/*
 * Fills a request's region beans before it moves on to controller.switchProxy. The region comes
 * from the request's city id, or from the package's selected or default city. From that region,
 * AccDataManager supplies the game node, the login and download nodes, and the first GP node,
 * which go into the request builder. A request with no package name is rebuilt and passed on
 * unchanged.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import android.text.TextUtils
import com.galtenor.kxqp.gs.acc.AccGameNode
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.galtenor.kxqp.gs_acc.manager.AccDataManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller

object GetGpInfoWithCityIdInterceptor : Controller.Interceptor {
    const val TAG = "GetGpInfoWithCityIdInterceptor"
    /**
     * The controller parameter is nullable, but the !! makes a null controller throw before
     * anything is built.
     */
    override fun intercept(controller: Controller?): Controller.Response {
        LogUtil2.e(TAG, "NEW_GAME_ACC GetGpInfoWithCityIdInterceptor/intercept")

        val pkg = controller?.request()?.pkgName()
        val request = controller!!.request()
        val builder = request.newBuilder()
        val cityId = request.cityId()
        if (!TextUtils.isEmpty(pkg)) {
            buildGameRequest(builder, pkg!!, cityId)
        }
        return controller.switchProxy(builder.build())
    }

    /**
     * The builder is left untouched when no region can be found. This keeps whatever region beans
     * the request already had.
     */
    fun buildGameRequest(builder: Controller.Request.Builder, pkg: String, cityId: String) {
        var region = ""
        if (!TextUtils.isEmpty(cityId)) {
            // A city id of "JP_3" gives the region "JP", and an id without an underscore is used
            // whole. split always returns at least one element, so the fallback to an empty string
            // does not come from an empty list.
            region = cityId.split("_").takeIf { it.isNotEmpty() }?.let { it[0] } ?: ""
        } else {
            // The fallback order is the stored selected city, then the default city of the game's
            // country list. If both are null, the region is empty.
            var selectCity = AccDataManager.getSelectCity(pkg)
            if (selectCity == null) {
                selectCity = AccDataManager.getGameCountryList(pkg)?.getDefaultCity()
            }
            region = (selectCity?.region) ?: ""
        }
        LogUtil2.e(
            TAG, "NEW_GAME_ACC GetGpInfoWithCityIdInterceptor/buildGameRequest" +
                    " select region ==  $region , cityId == $cityId pkg ==$pkg"
        )
        if (!TextUtils.isEmpty(region)) {
            // The node lookup always asks for the non-VIP set, passing "0".
            val vip = 0
            LogUtil2.e(
                TAG,
                "NEW_GAME_ACC GetGpInfoWithCityIdInterceptor/buildGameRequest pkg = $pkg, region = $region  isVip = $vip"
            )
            val nodeList: AccGameNode =
                AccDataManager.getGameNode(pkg, region, vip.toString())
            val gameNode = nodeList.gameNode
            val loginNode = nodeList.loginNode
            val downNode = nodeList.downNode
            var specialReginBean: ReginBean? = null
            // Only the first GP entry is used. Its id becomes the country region plus "_0", so
            // "US" gives "US_0", and its name becomes the region.
            if (nodeList.gpNodeList != null && nodeList.gpNodeList!!.size > 0) {
                specialReginBean = nodeList.gpNodeList?.get(0)?.node
                specialReginBean?.id = "${nodeList.gpNodeList?.get(0)?.country?.region}_0"
                specialReginBean?.name = nodeList.gpNodeList?.get(0)?.country?.region
                // Use the "up" value as the password when none is set
                if (TextUtils.isEmpty(specialReginBean?.pwd) && specialReginBean != null) {
                    specialReginBean.pwd = specialReginBean.up
                }
            }
            // country is read only for the log line below.
            var country: Any? = ""
            if (nodeList.gpNodeList != null && nodeList.gpNodeList!!.size > 0) {
                country = nodeList.gpNodeList?.get(0)?.country
            }
            LogUtil2.e(
                TAG,
                "NEW_GAME_ACC GetGpInfoWithCityIdInterceptor/buildGameRequest" +
                        " uploadStartSwitchNodeEvent ### gameRegion =${gameNode} " +
                        "matchIndex=0"
            )
            LogUtil2.e(
                TAG,
                "NEW_GAME_ACC GetGpInfoWithCityIdInterceptor/buildGameRequest ### gpRegion = $specialReginBean"
            )
            LogUtil2.e(
                TAG, "NEW_GAME_ACC GetGpInfoWithCityIdInterceptor/buildGameRequest ###  country = " +
                        "$country"
            )
            LogUtil2.e(
                TAG,
                "NEW_GAME_ACC GetGpInfoWithCityIdInterceptor/buildGameRequest ### loginRegion=${loginNode?.toLoginAreaBean()}, downloadRegion=${downNode?.toDownloadAreaBean()} "
            )
            // The login node fills dAreaBean and the down node fills downloadAreaBean. A null node
            // passes null to its setter.
            builder
                .gameReginBean(gameNode)
                .downloadAreaBean(downNode?.toDownloadAreaBean())
                .dAreaBean(loginNode?.toLoginAreaBean())
                .specialReginBean(specialReginBean)
        }

    }
}
