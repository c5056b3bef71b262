/*
 * Fetches the game-library rank list with a blocking network call inside the presenter's
 * coroutine. It then passes the list to the view on the main thread, or null when the call fails
 * or the response lacks data.
 */
package com.galtenor.kxqp.ui.presenter

import android.content.Context
import android.util.Log
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.ui.data.model.GameLibraryRankTitle
import com.galtenor.kxqp.ui.presenter.base.BasePresenterWithCoroutine
import com.galtenor.kxqp.ui.ranking.GameLibraryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class GameLibraryRankPresenter(view: RankView) :
    BasePresenterWithCoroutine<GameLibraryRankPresenter.RankView>(view) {

    private val repository = GameLibraryRepository(view.context)


    interface RankView: BasePresenterWithCoroutine.PresenterView {
        fun showRankList(result: List<GameLibraryRankTitle>?)

        val context: Context
    }

    fun loadRankList() {
        launch {
            val response = try {
                // execute() blocks this coroutine until the response arrives. Only an IOException
                // is caught here, and it becomes a null response, so the view is still called.
                NetworkJsonHolder.getApiService().getRankList().execute().body()
            } catch (e: IOException) {
                Log.w("GameLibraryRankRep", "getRankList failed", e)
                null
            }

            Log.d("GameLibraryRankRep", "getRankList:response=$response")
            // View updates are moved to the main dispatcher. A null response, null data or null
            // list all reach showRankList as null.
            withContext(Dispatchers.Main) {
                val data = response?.data()
                val result = data?.list

                view.showRankList(result)
            }
        }
    }

}
