package com.galtenor.kxqp.ui.gamelaunch

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.feedback.impl.interact.FeedbackApi
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.data.RespUserInfo
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.ranking.UserInfoRepository
import com.galtenor.kxqp.util.ApiUrls
import com.galtenor.kxqp.util.UserManager
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The signed-in user's own data: load it, save the edited fields, upload an avatar and bind a
 * new phone. Every call runs on the IO pool and posts its answer; a successful change reloads the
 * user, so UserManager's copy stays in step with the server.
 */
class BindPhoneViewModel : ViewModel() {

    internal interface UserEditApi {
        @FormUrlEncoded
        @POST("boost/update-userinfo")
        fun updateUserInfo(
            @Field("nickName") nickName: String?, @Field("sex") sex: Int,
            @Field("birthday") birthday: String?, @Field("headIconUrl") headIconUrl: String?
        ): Call<Response<Any>>

        @FormUrlEncoded
        @POST("boost/modify-phone")
        fun modifyPhone(@Field("phone") phone: String, @Field("code") code: String): Call<Response<Any>>
    }

    private val bindResult = MutableLiveData<Response<String>>()
    private val userInfo = MutableLiveData<Response<RespUserInfo>>()
    private val saveResult = MutableLiveData<Response<String>>()
    private val avatarResult = MutableLiveData<Response<String>>()

    fun getBindResult(): LiveData<Response<String>> = bindResult
    fun userInfoLiveData(): LiveData<Response<RespUserInfo>> = userInfo
    fun saveLiveData(): LiveData<Response<String>> = saveResult
    fun avatarLiveData(): LiveData<Response<String>> = avatarResult

    private fun api(): UserEditApi = ApiClient.retrofit.create(UserEditApi::class.java)

    fun fetchUserInfo(context: Context) {
        ThreadPools.runIo { userInfo.postValue(UserInfoRepository.getInstance().fetchUserInfo(context)) }
    }

    /** The code sent to the phone is the one PhoneCodeViewModel kept for it. */
    fun bindPhone(context: Context, phone: String) {
        val code = context.getSharedPreferences(SpUtils.MSG_IDENTIFY_CODE, Context.MODE_PRIVATE)
            .getString(SpUtils.MSG_CODE + phone, "") ?: ""
        ThreadPools.runIo { bindResult.postValue(changed(context, phone) { api().modifyPhone(phone, code) }) }
    }

    fun saveUserInfo(context: Context, nickname: String?, sex: Int, birthday: String?, headIconUrl: String?) {
        ThreadPools.runIo {
            saveResult.postValue(changed(context, "") { api().updateUserInfo(nickname, sex, birthday, headIconUrl) })
        }
    }

    /** Uploads the picture with an upload token, then saves its address as the user's avatar. */
    fun uploadAvatar(context: Context, bitmap: Bitmap) {
        ThreadPools.runIo {
            val file = File(context.cacheDir, "avatar.png")
            val url = try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                val userId = UserManager.getUser()?.veriStr?.toString() ?: ""
                val token = FeedbackApi.requestToken(ApiUrls.uploadTokenUrl, JSONObject().put("userid", userId).toString(), false)
                val data = token?.let { FeedbackApi.uploadFile(userId, it.token, it.upload, file.absolutePath, "avatar") }
                if (token == null || data == null) null else token.domain + data.key
            } catch (e: Exception) {
                null
            } finally {
                file.delete()
            }
            if (url == null) {
                avatarResult.postValue(Response.error(-99, "upload failed"))
            } else {
                val user = UserManager.getUser()
                avatarResult.postValue(changed(context, url) {
                    api().updateUserInfo(user?.nickName, user?.sex ?: 0, user?.birthday, url)
                })
            }
        }
    }

    /** Runs a change; on success answers value and reloads the user, else the server's code and message. */
    private fun changed(context: Context, value: String, call: () -> Call<Response<Any>>): Response<String> {
        return try {
            val response = call().execute().body() ?: return Response.error(-99)
            if (!response.isSuccessful) return Response.error(response.code(), response.message())
            UserInfoRepository.getInstance().fetchUserInfo(context)
            Response.success(value)
        } catch (e: Exception) {
            Response.error(-99, e)
        }
    }
}
