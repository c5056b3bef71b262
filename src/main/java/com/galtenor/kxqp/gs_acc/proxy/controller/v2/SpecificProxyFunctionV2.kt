/*
 * Turns a launch request into a deferred `ObservableSource`: `apply` only builds the source, and
 * the work runs when an observer subscribes. Subscribing stores the request, an observer wrapper,
 * the game's city id, the app info and a UI-suspend flag in this singleton's internal fields, so
 * each subscription overwrites the previous one's state. It then evaluates the skip check from
 * `SpecificProxyFunction` and passes control onward through `RequestNextRunnable`.
 * `doNotRunSpecial` here gathers the conditions under which the special steps are skipped.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Function
import android.content.Context
import android.text.TextUtils
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo
import com.galtenor.kxqp.gs_acc.launch.RequestNextRunnable
import com.galtenor.kxqp.gs_acc.launch.function.SpecificProxyFunction
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor
import com.galtenor.kxqp.gs_acc.manager.AccDataManager
import com.galtenor.kxqp.gs_acc.helper.AccelerateGuideHelper
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils
import com.galtenor.kxqp.gs_acc.util.SpUtils

/**
 * description:特殊游戏配置
 */
object SpecificProxyFunctionV2 : Function<Interceptor.Request, ObservableSource<Interceptor.Request>> {
    private const val TAG = "SpecificProxyFunctionV2"

    const val REPORT_PING_PKG = "com.axlebolt.standoff2"

    /**
     * Holds the request of the latest subscription; it is replaced on every subscribe.
     */
    internal var mRequest: Interceptor.Request? = null

    /**
     * 当前区域 ID
     */
    internal var mCurrentCityId: String? = null
    private val mContainCurrentId = false

    /**
     * app 信息
     */
    internal var mAppInfo: GaltenorAppInfo? = null

    /**
     * 是否暂时禁用加速页面操作 UI 的事件
     */
    internal var mNeedSuspendProxyUiEvent = false

    /**
     * Wraps the current observer and request; calling `run` hands the request to the next stage.
     */
    internal var mOnNext: RequestNextRunnable? = null

    private var mProxyUiOperation: Runnable? = null

    /**
     * The shared fields are left untouched until `subscribe` runs.
     */
    override fun apply(request: Interceptor.Request): ObservableSource<Interceptor.Request> {
        LogUtil2.d(TAG, String.format("NEW_GAME_ACC SpecificProxyFunctionV2/apply:thread(%s)", Thread.currentThread().name))
        if (request.appInfo() != null) {
            TextUtils.equals(request.appInfo().appPackageName, "com.ea.gp.apexlegendsmobilefps")
        }
        return object : ObservableSource<Interceptor.Request> {

            override fun subscribe(observer: Observer<in Interceptor.Request>) {
                LogUtil2.d(TAG, String.format("NEW_GAME_ACC SpecificProxyFunctionV2/subscribe:thread(%s)", Thread.currentThread().name))
                // The request is stored before the context check, so a null context leaves
                // `mRequest` updated but creates no `mOnNext` and signals nothing to the observer.
                mRequest = request

                val context = request.context() ?: return

                mOnNext = RequestNextRunnable(observer, mRequest)

                // A missing app info gives an empty package, and a missing game node gives an
                // empty city id.
                val pkg: String = mRequest?.appInfo()?.appPackageName ?: ""
                mCurrentCityId = AccDataManager.getGameAccNode(pkg).gameNode?.id ?: ""

                mAppInfo = request.appInfo()
                mNeedSuspendProxyUiEvent =
                    AccelerateGuideHelper.isDisplayAccelerateActivity(context.applicationContext, mAppInfo)

                val appInfo: GaltenorAppInfo? = mAppInfo
                // This calls the check on `SpecificProxyFunction`, not the one defined below.
                if (SpecificProxyFunction.doNotRunSpecial(
                        request.context(),
                        appInfo,
                        mCurrentCityId,
                        appInfo?.appPackageName
                    )
                ) {
                    (mOnNext!!).run()
                    // When the skip check is true, the request moves on right away and the
                    // subscription ends here.
                    return
                }
                (mOnNext!!).run()
            }
        }
    }

    /**
     * 是否必定不执行下面的特殊操作
     * @param context 上下文
     * @param pkg 应用信息
     * @param cityId 区域id
     * @param packageName 包名
     * @return true=必定不执行下面的特殊操作
     */
    fun doNotRunSpecial(context: Context, pkg: GaltenorAppInfo?, cityId: String?, packageName: String?): Boolean {
        // The result is true if any of these holds, checked in this order with short-circuit: no
        // app info, no usable network, a city id containing "cn", the stored flag
        // "sp_disconnectioin" in "sp_total_info", or a game not marked for acceleration. For
        // example, city id "cn_1" gives true while a null or empty id does not.
        return pkg == null
                || !NetworkStateUtils.ifNetUsable(context)
                || (cityId != null && cityId.contains("cn"))
                || SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false)
                || !GameTypeHelper.getInstance().isAccelerate(context, packageName)
    }
}
