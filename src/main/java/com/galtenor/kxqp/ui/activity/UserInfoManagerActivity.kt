/*
 * Shows the signed-in user's nickname, registration time and phone number, and lets the user
 * export them to a text file under the app cache and open that file. onCreate reads the title
 * extra, which may switch the screen into review mode and hide the export controls, then starts
 * two independent background loads. loadUserInfo fills the name and registration time and decides
 * whether an earlier export is shown, while loadRealPhone fills the phone. Those three values live
 * in shared fields read later by exportUserInfo, and the export file name is built from realPhone,
 * so the path depends on whether the phone load has finished.
 */
package com.galtenor.kxqp.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.galtenor.kxqp.AppHelper
import com.galtenor.app.util.AccountUtil
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.BaseStorageActivity
import com.galtenor.kxqp.util.Md5Util
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.user.account.api.AccountServiceHolder
import com.galtenor.user.account.data.RealPhone
import com.galtenor.user.account.util.AccountStore
import com.galtenor.user.account.util.ThreadUtils
import com.cyreno.rapid.R
import java.io.File

class UserInfoManagerActivity : BaseStorageActivity(), View.OnClickListener {

    /**
     * Shows the exported file's path and opens the file on tap; it is assigned in onCreate before
     * any load callback touches it.
     */
    private lateinit var downloadInfoView: TextView
    /**
     * These three fields stay empty until the matching load succeeds, so an export made earlier
     * writes empty pieces.
     */
    private var nickName: String = ""
    private var realPhone: String = ""
    private var registerTime: String = ""
    /**
     * Set only when the title equals the personal_info_review string; when true, loadUserInfo
     * skips showing the export path.
     */
    private var isReviewMode = false

    companion object {
        @JvmStatic
        fun start(context: Context, title: String) {
            Log.d("UserInfoManagerActivity", "startActivity: $title")
            val intent = Intent(context, UserInfoManagerActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("UserInfoManagerActivity", "onCreate: ")
        setContentView(R.layout.activity_user_info_manager)
        findViewById<TextView>(R.id.tv_apply_download).setOnClickListener(this)
        downloadInfoView = findViewById<TextView>(R.id.tv_download_info)
        downloadInfoView.setOnClickListener(this)
        val title = intent.getStringExtra("title")
        if (title != null) {
            findViewById<TextView>(R.id.tv_title).text = title
            // Compared with the localized resource text, so callers must pass exactly
            // getString(R.string.personal_info_review) to get review mode.
            if (title == getString(R.string.personal_info_review)) {
                findViewById<TextView>(R.id.tv_apply_download).visibility = View.GONE
                downloadInfoView.visibility = View.GONE
                isReviewMode = true
            }
        }
        // The two loads run concurrently and may complete in either order.
        loadUserInfo(this)
        loadRealPhone()
    }

    private fun loadRealPhone() {
        ThreadUtils.runInBackground {
            // An exception or a null body ends the task quietly, leaving the phone field as it
            // was.
            val response: Response<RealPhone> = try { AccountServiceHolder.getService().getRealPhone().execute().body() } catch (e: Exception) { null } ?: return@runInBackground
            if(response.isSuccessful && response.data()!=null) {
                // Written on the background thread; from here on getUserInfoFilePath uses this
                // number as the file name.
                realPhone = response.data().realPhone
                ThreadUtils.runOnMainThread {
                    findViewById<TextView>(R.id.tv_user_phone_value).text = realPhone
                }
            }
        }
    }

    private fun loadUserInfo(context: Context) {
        // Every path below, including the not-logged-in exit and both result branches, calls
        // hideLoading.
        showLoading(getString(R.string.on_loading))
        // With no ready account the screen closes at once with a not_login toast and sends no
        // request.
        if (!AccountStore.isAccountReady(context)) {
            finish()
            ToastUtil.showToast(context, R.string.not_login)
            hideLoading()
            return
        }
        ThreadUtils.runInBackground {
            val current = System.currentTimeMillis()
            // The signature is the MD5 of the current time in milliseconds written as decimal
            // text.
            val signature = Md5Util.md5(current.toString())
            val api = AccountServiceHolder.getService()
            // A network exception and a null body both leave response null, which falls to the
            // else branch with the server_error text and a null code.
            val response = try { api.fetchUserInfo(signature).execute().body() } catch (e: Exception) { null }
            val errorMessage = response?.message() ?: context.getString(R.string.server_error)
            val errorCode = response?.code()
            ThreadUtils.runOnMainThread {
                hideLoading()
                if (response?.isSuccessful == true && response.data()?.userInfo != null) {
                    response.data()?.userInfo?.let { userInfo ->
                        // UI thread
                        findViewById<TextView>(R.id.tv_user_name_value).text = userInfo.nickName
                        nickName = userInfo.nickName
                        findViewById<TextView>(R.id.tv_user_register_time_value).text =
                            userInfo.registerTime
                        registerTime = userInfo.registerTime
                        if (!isReviewMode) {
                            // The name uses whatever realPhone holds now; if the phone has not
                            // loaded yet it is empty and the file checked is "Download/.txt".
                            val fileName: String = getUserInfoFilePath(context)
                            val file = File(fileName)
                            if (file.exists()) {
                                downloadInfoView.visibility = View.VISIBLE
                                downloadInfoView.text = file.absolutePath
                            } else {
                                downloadInfoView.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // Codes 2 and 3 also log the account out with the server message; every
                    // failure then shows a toast and closes the screen.
                    if (errorCode == 2 || errorCode == 3) {
                        AccountUtil.logoutAccount(activityContext, errorMessage)
                    }
                    ToastUtil.showToast(context, errorMessage)
                    finish()
                }
            }
        }
    }

    override fun onClick(v: View) {
        val context = v.context
        when (v.id) {
            R.id.tv_apply_download -> {
                exportUserInfo(context)
            }

            R.id.tv_download_info -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The path is rebuilt from the current realPhone, and the file may not exist,
                // which the log line reports.
                val file = File(getUserInfoFilePath(context))
                LogUtil2.d("UserInfoManagerActivity", "onClick: file exist = ${file.exists()}, ${file.absolutePath}")
                //根据路径获取URI
                    //7.0 以上FileUri 共享
                val url = if (Build.VERSION.SDK_INT >= 24) {
                    val uri = AppHelper.getUriForFile(v.context.applicationContext, file)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    uri
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(url, "text/plain")
                LogUtil2.d("UserInfoManagerActivity", "onClick: url = $url, intent = $intent")
                // If no app can open text/plain, the exception is only printed.
                try {
                    startActivity(intent) //启动意图
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun exportUserInfo(context: Context) {
        // The values are joined with no separators: nickName "a", realPhone "b" and registerTime
        // "c" give "abc".
        val contentText = ("" + nickName + realPhone + registerTime)
        val file = File(getUserInfoFilePath(context))
        // Any earlier export with the same name is removed before writing.
        if (file.exists()) {
            file.delete()
        }
        val parentFile = file.parentFile
        // Creates the cache Download folder the first time an export is made.
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        file.writeText(contentText)
        LogUtil2.d("UserInfoManagerActivity", "writeUserInfoToLocal: ${file.readText()}")
        val message = String.format(getString(R.string.download_done), file.absolutePath)
        ToastUtil.showToast(context, message)
        val textView = findViewById<TextView>(R.id.tv_download_info)
        textView.text = file.absolutePath
        textView.visibility = View.VISIBLE
    }

    private fun getUserInfoFilePath(context: Context): String {
        // With realPhone "123" this gives "<cacheDir>/Download/123.txt".
        val fileName = "${context.cacheDir.absolutePath}${File.separator}Download${File.separator}${realPhone}.txt"
        LogUtil2.d("UserInfoManagerActivity", "getUserInfoFileName: $fileName")
        return fileName
    }

}
