package com.galtenor.kxqp.ui.gamelaunch

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.user.account.api.AccountServiceHolder

/**
 * Asks the account server for a phone code. The code it sends back is kept under
 * "MSG_CODE_" + phone in the prefs "MSG_IDENTIFY_CODE", where the bind page checks what is typed.
 */
class PhoneCodeViewModel : ViewModel() {

    private val codeResult = MutableLiveData<Response<Any>>()

    fun getCodeResult(): LiveData<Response<Any>> = codeResult

    /** type tells the purpose of the code (5: bind a phone); the server sends one kind. */
    fun sendCode(context: Context, phone: String, type: Int) {
        val appContext = context.applicationContext
        ThreadPools.runIo {
            val response = try {
                AccountServiceHolder.getService().sendCode(phone).execute().body() ?: Response.error(-99)
            } catch (e: Exception) {
                Response.error<Any>(-99, e)
            }
            val code = (response.data() as? Map<*, *>)?.get("code")
            if (response.isSuccessful && code != null) {
                appContext.getSharedPreferences(SpUtils.MSG_IDENTIFY_CODE, Context.MODE_PRIVATE).edit()
                    .putString(SpUtils.MSG_CODE + phone, code.toString()).apply()
            }
            codeResult.postValue(response)
        }
    }
}
