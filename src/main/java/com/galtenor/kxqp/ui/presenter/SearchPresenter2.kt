/*
 * Keeps a search screen's keyword history in the database through DbManager and loads library
 * items from GameLibrarySearchRepository. Each method does its storage or repository work in a
 * coroutine launched in the presenter's scope. It then switches to the main dispatcher before
 * calling the view.
 */
package com.galtenor.kxqp.ui.presenter

import android.content.Context
import com.galtenor.kxqp.db.DbManager
import com.galtenor.kxqp.ui.data.model.GameLibraryItemInfo
import com.galtenor.kxqp.ui.presenter.base.BasePresenterWithCoroutine
import com.galtenor.kxqp.ui.ranking.GameLibrarySearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPresenter2(view: SearchView) :
    BasePresenterWithCoroutine<SearchPresenter2.SearchView>(view) {

    interface SearchView: BasePresenterWithCoroutine.PresenterView {
        fun showResults(result: List<GameLibraryItemInfo>)
        fun setLoading(loading: Boolean)
        fun clearResults()
        fun addHistoryItem(history: String)
        fun showLastKeyword(lastKeyword: String)
        
        fun getContext(): Context?
    }

    val searchHistory = GameLibrarySearchRepository() 

    fun showHistory() {
        // The loading state is set before the coroutine starts, so it shows at once. It is cleared
        // on the main thread just before the results are passed in.
        view.setLoading(true)
        launch {
            val result = searchHistory.getLibraryItems()
            withContext(Dispatchers.Main) {
                view.setLoading(false)
                view.showResults(result)
            }
        }
    }

    fun loadHistoryFromDb() {
        launch {
            val list = DbManager.getInstance(view.getContext()).getAllHistory()
            withContext(Dispatchers.Main){
                // The view's list is cleared before every stored entry is added back, so repeated
                // loads don't stack duplicates.
                view.clearResults()
                for (history in list) {
                    view.addHistoryItem(history)
                }
            }


        }
    }

    fun saveKeyword(text: String) {
        // Empty text returns before any database work, and the view is left unchanged.
        if (text.isEmpty()) return
        launch {
            // keyword removed from the stored history, passed to the view afterwards
            var lastKeyword = ""
            val dbManager = DbManager.getInstance(view.getContext())
            val list = dbManager.getAllHistory()

            // The match uses the trimmed text, the same form the insert below stores.
            if (list.contains(text.trim())) {
                dbManager.deleteHistory(text.trim())
                lastKeyword = text.trim()
            } else {
                // when full, the first stored entry is dropped
                val maxShow = 10
                // Example: with 10 stored entries and a new keyword, list[0] is deleted and
                // reported, and the insert below brings the count back to 10. A keyword already
                // stored is deleted and inserted again, so it is never duplicated.
                if (list.size >= maxShow) {
                    dbManager.deleteHistory(list[0])
                    lastKeyword = list[0]
                }
            }

            // The insert runs in both branches, after any deletion.
            dbManager.insertHistory(text.trim())
            withContext(Dispatchers.Main) {
                // lastKeyword stays empty when nothing was removed, so showLastKeyword is called
                // only after a deletion.
                if (lastKeyword.isNotEmpty()) {
                    view.showLastKeyword(lastKeyword)
                }
                view.addHistoryItem(text.trim())
            }
        }
    }

    fun clearHistory() {
        launch {
            // Every stored entry is removed before the view is cleared on the main thread.
            DbManager.getInstance(view.getContext()).clearHistory()
            withContext(Dispatchers.Main){
                view.clearResults()
            }

        }
    }
}
