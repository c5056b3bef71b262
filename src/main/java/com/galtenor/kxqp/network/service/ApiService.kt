package com.galtenor.kxqp.network.service

import com.galtenor.kxqp.antiaddiction.AntiAddictionInfo
import com.galtenor.kxqp.data.ConfigSwitch
import com.galtenor.kxqp.download.bean.DownloadWrapper
import com.galtenor.kxqp.gs_acc.bean.GoogleAppDownloadInfo
import com.galtenor.kxqp.gs_acc.bean.RealNameInfo
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.data.model.AccConfig
import com.galtenor.kxqp.ui.data.model.CategoryInfo
import com.galtenor.kxqp.ui.data.model.CommonSwitch
import com.galtenor.kxqp.ui.data.model.GameDetailsInfo
import com.galtenor.kxqp.ui.data.model.GameLibraryItemInfo
import com.galtenor.kxqp.ui.data.model.GameLibraryRankTitle
import com.galtenor.kxqp.ui.data.model.ItemDataWrapper
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper
import com.galtenor.kxqp.ui.data.model.PkgAccConfigBean
import com.galtenor.kxqp.ui.data.model.PkgAttrBeanWrapper
import com.galtenor.kxqp.ui.data.model.ReginsBean
import com.galtenor.kxqp.ui.data.model.ResponseData
import com.galtenor.kxqp.ui.data.model.UpdateInfo
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The API server's game, line and account-check calls. Each answers {"code", "msg", "data"};
 * an HTTP error comes back as a Response too (ErrorCallAdapterFactory).
 */
interface ApiService {
    @GET("api/game/library/rank")
    fun getRankList(): Call<Response<ItemDataWrapper<GameLibraryRankTitle>>>

    @GET("api/game/library/list")
    fun getGameList(@Query("pkg") pkg: String?, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Call<Response<ItemDataWrapper<GameLibraryItemInfo>>>

    @GET("api/game/library/all")
    fun getGameLibraryList(): Call<Response<ItemDataWrapper<GameLibraryItemInfo>>>

    @GET("api/game/library/search")
    fun searchGameLibrary(@Query("key") key: String, @Query("position") position: Int): Call<Response<ItemDataWrapper<GameLibraryItemInfo>>>

    @GET("api/game/category/list")
    fun getCategoryList(): Call<Response<ItemDataWrapper<CategoryInfo>>>

    @GET("api/game/category/apps")
    fun getCategoryAppList(@Query("categoryId") categoryId: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Call<Response<ItemDataWrapper<GameLibraryItemInfo>>>

    @GET("api/game/details")
    fun getGameDetails(@Query("gameId") gameId: String): Call<Response<GameDetailsInfo>>

    @POST("api/game/accelerable")
    fun queryAccelerableApps(@Body body: RequestBody): Call<Response<ItemDataWrapper<PkgAccConfigBean>>>

    @POST("api/game/download")
    fun getGameDownloadInfo(@Body body: RequestBody): Call<Response<DownloadWrapper>>

    @GET("api/game/accconfig")
    fun getAccConfig(@Query("pkg") pkg: String): Call<Response<AccConfig>>

    @GET("api/proxy/regions")
    fun getRegions(@Query("pkg") pkg: String): Call<Response<ReginsBean>>

    @GET("api/proxy/nodes")
    fun getNodes(@Query("pkg") pkg: String, @Query("region") region: String, @Query("vip") vipFlag: Int): Call<Response<NodeBeanWrapper>>

    @POST("api/proxy/pkgattr")
    fun getPkgAttr(@Body body: RequestBody): Call<Response<PkgAttrBeanWrapper>>

    @POST("api/game/attrs")
    fun getGameAttrs(@Body request: GameAttrsRequest): Call<ResponseData<GameAttrsResponse>>

    @GET("api/switch/common")
    fun getCommonSwitch(@Query("cmd") cmd: String): Call<Response<CommonSwitch>>

    @GET("api/switch/config")
    fun getConfigSwitch(): Call<Response<ConfigSwitch>>

    @POST("api/app/update")
    fun checkUpdate(@Body body: RequestBody): Call<Response<UpdateInfo>>

    @GET("api/gms/info")
    fun getGoogleAppInfo(
        @Query("sdk") sdk: String,
        @Query("b64") b64: String,
        @Query("plugins") plugins: String,
        @Query("abis32") abis32: String,
        @Query("manufacturer") manufacturer: String,
        @Query("abi") abi: String,
        @Query("abi2") abi2: String,
        @Query("device") device: String,
        @Query("arch") arch: String
    ): Call<Response<GoogleAppDownloadInfo>>

    @POST("jifeng/user/anti-addic")
    fun getAntiAddictionInfo(@Body body: RequestBody): Call<Response<AntiAddictionInfo>>

    @POST("jifeng/user/real-name")
    fun verifyRealName(@Body body: RequestBody): Call<Response<RealNameInfo>>

    @POST("jifeng/user/adult")
    fun checkAdult(@Body body: RequestBody): Call<Response<AntiAddictionInfo>>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>
}
