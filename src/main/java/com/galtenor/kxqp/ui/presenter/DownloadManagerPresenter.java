package com.galtenor.kxqp.ui.presenter;

import android.content.Context;

import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.presenter.base.BasePresenter;
import com.galtenor.kxqp.ui.ranking.GameListLoader;

import java.util.List;

/**
 * The download manager page's presenter: the games being downloaded or installed, and the ones
 * that can be installed or updated (GameListLoader mode 6).
 */
public class DownloadManagerPresenter extends BasePresenter {

    public interface DownloadManagerView {
        void showGameList(List<GameInfo> list);

        void setLoading(boolean load);

        Context getContext();
    }

    private final DownloadManagerView view;

    public DownloadManagerPresenter(DownloadManagerView view) {
        this.view = view;
    }

    public void loadData() {
        view.setLoading(true);
        Context context = view.getContext().getApplicationContext();
        ThreadPools.runIo(() -> {
            List<GameInfo> games = new GameListLoader.GameListBuilder().setMode(6).build(context);
            ThreadPools.runOnMainThread(() -> {
                view.setLoading(false);
                view.showGameList(games);
            });
        });
    }
}
