package com.galtenor.kxqp.ui.ranking

import android.content.Context
import android.util.Log
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.kxqp.data.RespUserInfo
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.vip.VipManager
import com.galtenor.kxqp.util.UserManager
import com.zero.support.core.AppContextHolder
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The signed-in user as the API server knows it: fetching it keeps UserManager's copy (with the
 * local token), VipTimeManager's time and VipManager's state in step; the acceleration state of a
 * game is asked and switched there too. Signed out, nothing is asked and the answer is a failure.
 */
class UserInfoRepository private constructor() {

    internal interface UserApi {
        @GET("boost/userinfo")
        fun fetchUserInfo(): Call<Response<RespUserInfo>>

        /** state "0" asks whether the game may run here, "1" tells the server it runs here. */
        @GET("boost/accstatus")
        fun switchAcc(@Query("gameId") gameId: String, @Query("state") state: String): Call<Response<Any>>
    }

    private fun api(): UserApi = ApiClient.retrofit.create(UserApi::class.java)

    /** The server's user; a successful answer replaces the stored user, keeping its token. */
    fun fetchUserInfo(context: Context?): Response<RespUserInfo> {
        if (!UserManager.isLoggedIn()) return Response.error(-99)
        return try {
            val response = api().fetchUserInfo().execute().body() ?: Response.error(-99)
            val user = response.data()?.userInfo
            if (response.isSuccessful && user != null) {
                val current = UserManager.getUser()
                if (current != null) {
                    user.token = current.token
                    user.expire = current.expire
                }
                UserManager.setUser(user)
                val app = AppContextHolder.getApplication()
                VipTimeManager.refreshTimeFromServer(app, user)
                VipManager.getInstance(app).refreshVipState()
            }
            response
        } catch (e: Exception) {
            Log.w(TAG, "fetchUserInfo: $e")
            Response.error(-99, e)
        }
    }

    /** Same as fetchUserInfo, for the periodic refresh. */
    fun refreshUserInfo(context: Context?): Response<RespUserInfo> = fetchUserInfo(context)

    /** After a rewarded video or a purchase the user's time and VIP state are asked again. */
    fun refreshRanking(context: Context?): Response<RespUserInfo> = fetchUserInfo(context)

    fun refresh(context: Context?): Response<RespUserInfo> = fetchUserInfo(context)

    fun switchAcc(context: Context, gameId: String, state: String): Response<Any> {
        if (!UserManager.isLoggedIn()) return Response.error(-99)
        return try {
            api().switchAcc(gameId, state).execute().body() ?: Response.error(-99)
        } catch (e: Exception) {
            Log.w(TAG, "switchAcc: $e")
            Response.error(-99, e)
        }
    }

    fun queryAccStatus(context: Context, gameId: String, state: String): Response<Any> =
        switchAcc(context, gameId, state)

    companion object {
        private const val TAG = "UserInfoRepository"
        private val INSTANCE = UserInfoRepository()

        @JvmStatic
        fun getInstance(): UserInfoRepository = INSTANCE

        @JvmStatic
        fun instance(): UserInfoRepository = INSTANCE
    }
}

/** The acceleration checks of the launch chain ask the same repository. */
typealias RankingApi = UserInfoRepository

/** The refreshes after a rewarded video (RankingHelper), a payment query (LoginManager) and a purchase (RankingManager). */
typealias RankingHelper = UserInfoRepository
typealias LoginManager = UserInfoRepository
typealias RankingManager = UserInfoRepository
