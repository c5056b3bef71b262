/*
 * Keeps an in-memory set of package names whose private-domain entry is open, read lazily from the
 * "sp_siyu_info" preferences. Callers get the one process-wide instance through getInstance and
 * query isOpened or isEntryAvailable. The first query loads the stored set, swaps it in, and posts
 * it to LiveData observers.
 */
package com.galtenor.kxqp.wxjump

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.helper.WeComFriendHelper

/**
 * 私域入口「已开通」状态缓存；
 * 数据从 SharedPreferences 加载，并通过 LiveData 通知变化。
 */
class SiyuOpenedCache private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: SiyuOpenedCache? = null

        fun getInstance(context: Context): SiyuOpenedCache {
            // Double-checked locking: the @Volatile field is read once without the lock and again
            // inside it, so concurrent first calls create only one instance.
            return instance ?: synchronized(this) {
                instance ?: createInstance(context).also { instance = it }
            }
        }

        private fun createInstance(context: Context): SiyuOpenedCache {
            return SiyuOpenedCache(context)
        }
    }

    /**
     * Holds the application context so that an Activity passed to getInstance is not kept alive by
     * the singleton.
     */
    private val appContext: Context = context.applicationContext

    // 内存缓存，包含 "-1" 表示尚未从本地加载
    private var openedEntries: HashSet<String> = hashSetOf("-1")
    private val openedEntriesLiveData = MutableLiveData<HashSet<String>>()

    fun getOpenedEntriesLiveData(): MutableLiveData<HashSet<String>> {
        return openedEntriesLiveData
    }

    fun isOpened(pkg: String): Boolean {
        ensureLoaded()
        return openedEntries.contains(pkg)
    }

    /**
     * Returns false whenever isWecomFriend is true, before isOpened runs, so in that case the
     * stored set is not loaded by this call.
     */
    fun isEntryAvailable(pkg: String): Boolean {
        // 命中该条件时入口不可用
        if (WeComFriendHelper.isWecomFriend(appContext)) {
            return false
        }

        return isOpened(pkg)
    }

    private fun ensureLoaded() {
        // The "-1" marker is only present before the first load, because loadFromSp replaces the
        // whole set with the stored one.
        if (openedEntries.contains("-1")) {
            loadFromSp()
        }
    }

    private fun loadFromSp() {
        val set = SpUtils.getInstance(appContext, "sp_siyu_info")
            .getSet("SP_KEY_SIYU_OPENED_ENTIRES_SET", HashSet<String>())
        // Copies the stored set into a new HashSet, so later changes to the in-memory set do not
        // touch the set that getSet returned.
        updateOpened(HashSet(set))
    }

    private fun updateOpened(entries: HashSet<String>) {
        openedEntries = entries
        // postValue hands the same set instance to observers asynchronously on the main thread, so
        // this works when called from any thread.
        openedEntriesLiveData.postValue(openedEntries)
    }
}
