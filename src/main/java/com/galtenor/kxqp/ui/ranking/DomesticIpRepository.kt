/*
 * Keeps a local copy of a domestic IP list, checked by MD5. fetchChinaIpProfile first reads the
 * "boostChinaIpList" switch and parses its JSON into a DomesticIpProfile. fetchIpList then uses
 * that profile to serve the file from disk, download it again, or delete it. The file is stored at
 * the ACL path plus "domestic_ip", and its accepted MD5 is kept in the "sp_domestic_ip"
 * preferences. The stored MD5 is written only after a download is verified, so the two together
 * mark a complete, accepted copy.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.PathUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.app.util.StorageUtil
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.ApiResult
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.network.result.ResultHelper
import com.galtenor.kxqp.proxy.ip.bean.DomesticIpProfile
import com.galtenor.kxqp.ui.data.model.CommonSwitch
import com.galtenor.kxqp.gs_acc.util.FileUtil

class DomesticIpRepository private constructor() {

    private object Holder {
        private val INSTANCE = DomesticIpRepository()
        fun getInstance(): DomesticIpRepository {
            return INSTANCE
        }
    }
    companion object {
        fun getInstance(): DomesticIpRepository {
            return Holder.getInstance()
        }
    }

    /**
     * The result has three error cases: a null body gives the HTTP code and message; an
     * unsuccessful response gives the server's code and message; a missing switchJson gives
     * "profile is null". Errors from Gson parsing are caught like network ones.
     */
    fun fetchChinaIpProfile(): ApiResult<DomesticIpProfile> {
        return try {
            val httpResponse = NetworkJsonHolder.getApiService()
                .getCommonSwitch("boostChinaIpList").execute()
            val response = httpResponse.body() as Response<CommonSwitch?>?

            if (response == null) {
                return ResultHelper.error(httpResponse.code(), httpResponse.message())
            }
            if (!response.isSuccessful) {
                return ResultHelper.error(response.code(), response.message())
            }
            val profileJson = response.data()?.switchJson
            if(profileJson != null){
                val profile = NetworkJsonHolder.getGson().fromJson(profileJson, DomesticIpProfile::class.java)
                ResultHelper.success(profile)
            }else{
                ResultHelper.error("profile is null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ResultHelper.error(e.toString())
        }
    }

    /**
     * Blocking. Call it with a profile from fetchChinaIpProfile, off the main thread.
     */
    fun fetchIpList(context: Context, profile: DomesticIpProfile): ApiResult<List<String>> {
        return try {
            val aclPath = PathUtil2.getAclPath(context)
            // A closed switch or missing url or md5 removes the local copy, so a stale list is not
            // served after the server turns it off.
            if (profile.url.isNullOrEmpty() || profile.md5.isNullOrEmpty() || profile.status==0) {
                LogUtil2.d("DomesticIpRepository", "switch closed, delete file")
                clearLocalFile(context, aclPath)
                return ResultHelper.error("switch closed")
            }
            // Both checks must agree: the stored MD5 shows the file was accepted earlier, and the
            // file's own MD5 shows it has not changed since. Because md5 was checked as non-empty
            // above, the "" fallbacks in readSavedMd5 and localFileMd5 never match here.
            if (readSavedMd5(context) == profile.md5 && localFileMd5(context) == profile.md5) {
                val localList = loadLocalIpList(context)
                LogUtil2.d("DomesticIpRepository", "local ip list size: ${localList.size}")
                // An empty file is treated like a cache miss and is downloaded again.
                if (localList.isNotEmpty()) {
                    return ResultHelper.success(localList)   // 本地有了
                }
            }
            LogUtil2.d("DomesticIpRepository", "get ip list from server")
            val resp = NetworkJsonHolder.getApiService().downloadFile(profile.url).execute()
            if (resp.isSuccessful) {
                val inputStream = resp.body()?.byteStream() ?: return ResultHelper.error("inputStream is null")

                // The download overwrites the same path the cache check reads, so a failed check
                // below must delete the file.
                val saved = StorageUtil.saveStream(inputStream, aclPath, "domestic_ip")
                if (!saved) {
                    return ResultHelper.error("write file error")
                }
                val fileMD5 = localFileMd5(context)
                LogUtil2.d("DomesticIpRepository", "saved file md5: $fileMD5")
                // Example: profile md5 "abc" against a file hashing to "abd" deletes the file and
                // clears the stored MD5, so the next call downloads again.
                if (profile.md5 == fileMD5) {
                    val list = loadLocalIpList(context)
                    saveMd5(context, profile.md5)
                    ResultHelper.success(list)
                } else {
                    clearLocalFile(context, aclPath)
                    ResultHelper.error("file md5 not match")
                }

            } else {
                ResultHelper.error(resp.code(), resp.message())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ResultHelper.error(e.toString())
        }
    }

    private fun loadLocalIpList(context: Context): List<String> {
        val aclPath = PathUtil2.getAclPath(context)
        return StorageUtil.readLines(aclPath, "domestic_ip")
    }

    private fun saveMd5(context: Context, md5: String) {
        SpUtils.getInstance(context, "sp_domestic_ip").putString("sp_key_domestic_ip_md5", md5)
    }

    private fun readSavedMd5(context: Context): String {
        return SpUtils.getInstance(context, "sp_domestic_ip").getString("sp_key_domestic_ip_md5", "")
    }

    private fun localFileMd5(context: Context): String {
        val aclPath = PathUtil2.getAclPath(context)
        return FileUtil.computeFileMd5(aclPath + "domestic_ip") ?: ""
    }

    /**
     * The stored MD5 is cleared first, so even if the delete fails, the cache check above cannot
     * accept the file.
     */
    private fun clearLocalFile(context: Context, aclPath: String) {
        saveMd5(context, "")
        FileUtil.deleteFile(aclPath + "domestic_ip")
    }
}
