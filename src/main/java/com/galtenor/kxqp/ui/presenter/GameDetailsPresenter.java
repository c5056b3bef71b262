package com.galtenor.kxqp.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.support.GameAccelerator;
import com.galtenor.kxqp.support.GlobalDownloadSupport;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.data.model.GameDetailsInfo;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.presenter.base.BasePresenter;
import com.galtenor.kxqp.ui.ranking.GameDetailsRepository;
import com.galtenor.kxqp.util.ToastUtil;
import com.cyreno.rapid.R;

/**
 * The game details page's presenter: loads the details from the API server and ties the page to
 * the download state of its game.
 */
public class GameDetailsPresenter extends BasePresenter {
    private static final String TAG = "GameDetailsPresenter";

    public interface PresenterCallback {
        void onDetailsInfoLoaded(GameDetailsInfo info);

        void onDetailsInfoChanged(GameInfo info);

        Context getContext();

        String getPkgName();
    }

    /** On return to the page, reads the installed state of its game again. */
    public class StateChecker {
        public void check(Activity activity) {
            if (gameInfo == null) {
                return;
            }
            boolean installed = gameInfo.isInstalled();
            gameInfo.setInstalled(activity, false);
            if (installed != gameInfo.isInstalled()) {
                callback.onDetailsInfoChanged(gameInfo);
            }
        }
    }

    private final PresenterCallback callback;
    private final StateChecker stateChecker = new StateChecker();
    private GameInfo gameInfo;

    public GameDetailsPresenter(PresenterCallback callback) {
        this.callback = callback;
    }

    /** The details of the page's package (the server takes a game id or a package). */
    public void loadDetails() {
        Context context = callback.getContext();
        String pkgName = callback.getPkgName();
        ThreadPools.runIo(() -> {
            GameDetailsInfo info = null;
            try {
                info = new GameDetailsRepository(context).getGameDetails(pkgName);
            } catch (Exception e) {
                Log.e(TAG, "loadDetails: " + e);
            }
            GameDetailsInfo loaded = info;
            ThreadPools.runOnMainThread(() -> {
                if (loaded != null) {
                    callback.onDetailsInfoLoaded(loaded);
                } else {
                    ToastUtil.showToast(context, R.string.server_error);
                }
            });
        });
    }

    /** The page hears the download and install states of this game while it shows. */
    public void attachGameInfo(GameInfo info) {
        gameInfo = info;
        if (callback instanceof GameAccelerator.DownloadStateListener) {
            GlobalDownloadSupport.getOrCreate(callback.getContext())
                    .addStateListener(info, (GameAccelerator.DownloadStateListener) callback);
        }
    }

    public void detachGameInfo(GameInfo info) {
        if (callback instanceof GameAccelerator.DownloadStateListener) {
            GlobalDownloadSupport.getOrCreate(callback.getContext())
                    .removeStateListener(info, (GameAccelerator.DownloadStateListener) callback);
        }
    }

    public StateChecker getStateChecker() {
        return stateChecker;
    }
}
