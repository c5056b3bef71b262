/*
 * Holds one shared instance that reads the overseas-update switch from the server and persists it.
 * The call is blocking. A true or false value is committed to "sp_configuration" under
 * SP_KEY_CAN_UPDATE_OVERSEAS_GAMES before it is returned, so readers of that preference see the
 * value this call returns.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.ApiResult
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.network.result.ResultHelper
import com.galtenor.kxqp.ui.data.model.CommonSwitch

/**
 * 通用开关数据仓库（单例模式）
 */
class CommonSwitchRepository private constructor() {

    private object Holder {
        private val REPOSITORY = CommonSwitchRepository()
        fun getInstance(): CommonSwitchRepository {
            return REPOSITORY
        }
    }

    companion object {
        fun getInstance(): CommonSwitchRepository {
            return Holder.getInstance()
        }
    }

    /**
     * 获取海外游戏更新开关，并保存到本地配置
     * 
     * @param context 上下文
     * @return 网络请求结果
     */
    fun fetchPkgUpdateSwitch(context: Context):ApiResult<Boolean> {
        return try {
            // A null body fails the non-null cast and ends in the catch branch below.
            val response = NetworkJsonHolder.getApiService().getCommonSwitch("boostPkgUpdateSwitch").execute().body() as Response<CommonSwitch?>
            if(response.isSuccessful){
                val data = response.data()
                // Both a null data object and a null isSwitchOpen() fall through to the "switch is
                // null" error. In that case nothing is written, so the stored flag keeps its
                // earlier value.
                data?.isSwitchOpen()?.let {
                    SpUtils.getInstance(context, "sp_configuration").commitBoolean("SP_KEY_CAN_UPDATE_OVERSEAS_GAMES", it)
                    ResultHelper.success(it)
                }?:ResultHelper.error("switch is null")
            }else{
                // On failure the server's code and message are passed on, and the local preference
                // is left as it was.
                ResultHelper.error(response.code(),response.message())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ResultHelper.error(e.toString())
        }
    }
}
