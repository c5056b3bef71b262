/*
 * Loads watch-history records page by page on a background thread and exposes them as LiveData for
 * the acquire-time list. loadFirstPage and refresh clear the accumulated items and bump a
 * generation counter, while loadMore requests pageIndex + 1. fetchPage merges each result into
 * items under a lock and then posts a copy. Each entry point sets its own busy flag on the
 * caller's thread, and fetchPage clears the matching flag in finally.
 */
package com.galtenor.kxqp.ui.acctime

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.HistoryBean
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.ui.acctime.models.AccTimeAcquireItem
import com.galtenor.user.account.util.ThreadUtils

class AccTimeAcquireViewModel : ViewModel() {
    companion object {

    }
    /**
     * This always receives a copy of items or an empty list, never the list that fetchPage keeps
     * mutating.
     */
    val acquireItems = MutableLiveData<List<AccTimeAcquireItem>>()
    val loading = MutableLiveData<Boolean>() // 仅首次加载用于全屏占位隐藏
    val refreshing = MutableLiveData<Boolean>()
    val loadingMore = MutableLiveData<Boolean>()
    val hasMore = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String?>()

    /**
     * This is the last page merged successfully. It advances only on success, so a failed loadMore
     * requests the same next page again.
     */
    private var pageIndex = 0
    private val pageSize = 20

    // Bumped on every reset so responses started before it are dropped. Guarded by items.
    private var generation = 0

    private val items = mutableListOf<AccTimeAcquireItem>()

    fun loadFirstPage() {
        if (loading.value == true) return
        // The reset happens under the lock so that a response still in flight sees the new
        // generation and drops its page.
        synchronized(items) {
            generation++
            pageIndex = 0
            items.clear()
        }
        // setValue must run on the main thread; the background task clears this flag later with
        // postValue.
        loading.value = true
        errorMessage.value = null
        fetchPage(0, isRefresh = false, isLoadMore = false)
    }

    fun refresh() {
        if (refreshing.value == true) return
        synchronized(items) {
            generation++
            pageIndex = 0
            items.clear()
        }
        refreshing.value = true
        errorMessage.value = null
        fetchPage(0, isRefresh = true, isLoadMore = false)
    }

    fun loadMore() {
        if (loading.value == true || refreshing.value == true || loadingMore.value == true) return
        // Only an explicit false stops paging; a null hasMore, before any response, does not.
        if (hasMore.value == false) return
        val next = synchronized(items) { pageIndex } + 1
        loadingMore.value = true
        fetchPage(next, isRefresh = false, isLoadMore = true)
    }

    private fun fetchPage(page: Int, isRefresh: Boolean, isLoadMore: Boolean) {
        // The generation is captured before the request so the result can be compared against
        // resets made while it is in flight.
        val gen = synchronized(items) { generation }
        ThreadUtils.runInBackground {
            try {
                val api = ApiClient.retrofit.create(GoodsApi::class.java)
                val response = api.getWatchHistory(page, pageSize).execute().body()
                // When the first page fails, the list is emptied and paging stops, so the empty
                // view shows.
                if (response == null || !response.isSuccessful || response.data() == null) {
                    if (page == 0) {
                        acquireItems.postValue(emptyList())
                        hasMore.postValue(false)
                    }
                    errorMessage.postValue("获取记录失败")
                    return@runInBackground
                }

                val history = response.data()
                val beans: List<HistoryBean> = history?.list ?: emptyList()
                val adapted = beans.map { it.toItem() }

                synchronized(items) {
                    // A reset happened after this request started, so its page is discarded;
                    // finally still clears the busy flag.
                    if (gen != generation) return@runInBackground
                    if (page == 0) {
                        items.clear()
                    }
                    items.addAll(adapted)
                    pageIndex = page

                    acquireItems.postValue(ArrayList(items))
                }
                // A full page implies more may follow: 20 items gives true, 13 gives false. A
                // final page of exactly 20 costs one more request that comes back short.
                hasMore.postValue(adapted.size >= pageSize)
            } catch (e: Exception) {
                e.printStackTrace()
                if (page == 0) {
                    acquireItems.postValue(emptyList())
                    hasMore.postValue(false)
                }
                errorMessage.postValue("网络请求失败: ${e.message}")
            } finally {
                // Each mode clears only the flag that its own entry point set.
                if (isRefresh) refreshing.postValue(false)
                else if (isLoadMore) loadingMore.postValue(false)
                else loading.postValue(false)
            }
        }
    }

    private fun HistoryBean.toItem(): AccTimeAcquireItem {
        // Blank type text falls back to a default label.
        val typeLabel = get_type_str.takeIf { it.isNotBlank() } ?: "看视频"
        val dateText = formatDate(created_at)
        val durationText = formatDuration(get_time_num, get_time_unit)
        return AccTimeAcquireItem(typeLabel, dateText, durationText)
    }

    private fun formatDate(raw: String): String {
        val s = raw.trim()
        if (s.isEmpty()) return ""
        val index = s.indexOf(' ')
        // Text before the first space is kept, so "abc def" gives "abc". Without a space, the
        // value is cut to its first 10 characters if it is at least that long.
        return if (index > 0) s.substring(0, index) else if (s.length >= 10) s.substring(0, 10) else s
    }

    private fun formatDuration(num: Int, unit: String): String {
        val u = unit.trim().lowercase()
        // For example, " Hour " normalizes to "hour" and, with num 3, gives "+3h". An unlisted
        // unit such as "week" keeps the raw, untrimmed unit, giving "+2week" for num 2.
        val suffix = when (u) {
            "day" -> "day"
            "hour" -> "h"
            "minute" -> "min"
            "month" -> "month"
            "year" -> "year"
            "min" -> "min"
            "h" -> "h"
            else -> unit
        }
        return "+${num}${suffix}"
    }
}
