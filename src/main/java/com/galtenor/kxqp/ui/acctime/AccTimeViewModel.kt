/*
 * Pages through consumption records from the repository, 20 per call, and publishes the list, load
 * state, has-more and error through LiveData. startLoading, refresh and loadMore only act when the
 * state is IDLE. Each sets a busy state on the calling thread and then fetchPage runs the request
 * on a background thread. requestPage appends to the accumulated list and posts a copy of it. Its
 * finally block posts IDLE after every request, which lets the next call through.
 */
package com.galtenor.kxqp.ui.acctime

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailData
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailInfo
import com.galtenor.kxqp.ui.ranking.AccTimeRepository
import com.galtenor.kxqp.util.UserManager
import com.galtenor.user.account.util.ThreadUtils

class AccTimeViewModel : ViewModel() {

    private val repository = AccTimeRepository.getInstance()

    val listLiveData = MutableLiveData<List<AccTimeDetailInfo>>()
    /**
     * Starts as IDLE so the first startLoading passes its guard.
     */
    val stateLiveData = MutableLiveData<LoadState>(LoadState.IDLE)
    val errorLiveData = MutableLiveData<String>()
    val hasMoreLiveData = MutableLiveData<Boolean>()

    /**
     * Changes only after a successful response, so a failed loadMore asks for the same page again.
     */
    private var currentPage = 0
    private val pageSize = 20
    private var total = 0

    /**
     * Mutated on the background thread and copied before each post, so observers never hold this
     * instance.
     */
    private var items: MutableList<AccTimeDetailInfo> = mutableListOf()

    fun startLoading() {
        if (stateLiveData.value != LoadState.IDLE) return
        currentPage = 0
        items.clear()

        // Differs from refresh only in the state it sets: LOADING leaves the swipe spinner off,
        // while REFRESHING shows it.
        stateLiveData.value = LoadState.LOADING
        errorLiveData.value = null

        fetchPage(0)
    }

    fun refresh() {
        if (stateLiveData.value != LoadState.IDLE) {
            return
        }
        currentPage = 0
        items.clear()
        stateLiveData.value = LoadState.REFRESHING
        errorLiveData.value = null
        fetchPage(0)
    }

    fun loadMore() {
        if (stateLiveData.value != LoadState.IDLE) {
            return
        }
        // Only an explicit false stops this; null, before any page has answered, lets the load go
        // ahead.
        if (hasMoreLiveData.value == false) {
            return
        }
        // Example: after pages 0 and 1 have loaded, currentPage is 1 and page 2 is requested.
        val nextPage = currentPage + 1
        stateLiveData.value = LoadState.LOADING_MORE
        fetchPage(nextPage)
    }

    private fun fetchPage(page: Int) {
        if (!UserManager.isLoggedIn()) {
            // With no login the state returns to IDLE without a request or error; startLoading and
            // refresh have already cleared items.
            stateLiveData.value = LoadState.IDLE
            return
        }
        ThreadUtils.runInBackground {
            requestPage(page)
        }
    }

    private fun requestPage(page: Int) {
        try {
            val response = repository.fetchAccTimeDetail(page, pageSize)
            if (response.isSuccessful && response.data() != null) {
                val data = response.data() as AccTimeDetailData
                total = data.total
                val newList = data.list ?: emptyList()
                // Page 0 replaces the list, so a refresh does not append to old rows.
                if (page == 0) {
                    items.clear()
                }
                items.addAll(newList)

                currentPage = page

                // A full page is taken to mean more may follow. Example: with 40 records, page 1
                // returns 20 (true), page 2 returns 0 (false), which costs one extra request.
                val hasMore = newList.size >= pageSize
                hasMoreLiveData.postValue(hasMore)

                listLiveData.postValue(items.toMutableList())
            } else {
                // On failure the list and currentPage stay as they were; the message includes the
                // response code.
                errorLiveData.postValue("暂无信息${response.code()}")
            }
        } catch (e: Exception) {
            errorLiveData.postValue("网络请求失败: ${e.message}")
        } finally {
            // posted rather than set because this runs on a background thread; it follows the data
            // posts, so observers see IDLE after the new list.
            stateLiveData.postValue(LoadState.IDLE)
        }
    }
}
