package com.galtenor.kxqp.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.presenter.base.BasePresenter;
import com.galtenor.kxqp.ui.ranking.GameLibraryCategoryRepository;
import com.galtenor.kxqp.ui.ranking.GameLibraryRepository;
import com.galtenor.kxqp.ui.ranking.GameLibrarySearchRepository;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads one page of a game library list (a ranking, a category or a search) from the API server
 * and hands it to the list; a failed load hands on null.
 */
public class GameLibraryItemPresenter extends BasePresenter {
    private static final String TAG = "GameLibraryItemPresenter";

    public interface ItemsCallback {
        void onItemsLoaded(List<GameInfo> data);
    }

    private final ItemsCallback callback;
    private final Context context;

    public GameLibraryItemPresenter(ItemsCallback callback, Context context) {
        this.callback = callback;
        this.context = context.getApplicationContext();
    }

    public void loadRankGames(int rankId, int page, int pageSize) {
        load(() -> new GameLibraryRepository(context).fetchGameList(String.valueOf(rankId), page, pageSize));
    }

    public void loadCategoryGames(int categoryId, int page, int pageSize) {
        load(() -> new GameLibraryCategoryRepository(context).getCategoryAppList(page, pageSize, String.valueOf(categoryId)));
    }

    public void searchGames(String keyword, int page) {
        load(() -> new GameLibrarySearchRepository().searchApps(context, keyword, page));
    }

    private void load(Callable<List<GameInfo>> source) {
        ThreadPools.runIo(() -> {
            List<GameInfo> result = null;
            try {
                result = source.call();
            } catch (Exception e) {
                Log.w(TAG, "load: " + e);
            }
            final List<GameInfo> data = result;
            ThreadPools.runOnMainThread(() -> callback.onItemsLoaded(data));
        });
    }
}
