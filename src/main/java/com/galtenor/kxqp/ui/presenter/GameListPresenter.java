package com.galtenor.kxqp.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.data.model.BannerInfo;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.ItemDataWrapper;
import com.galtenor.kxqp.gs.util.permission.PermissionUtil2;
import com.galtenor.kxqp.ui.presenter.base.BasePresenter;
import com.galtenor.kxqp.ui.ranking.GameListLoader;
import com.galtenor.kxqp.ui.ranking.RankingRepository;
import com.galtenor.kxqp.ui.ranking.RealNameRepository;
import com.galtenor.kxqp.util.AppInfoUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The accelerate page's presenter: the user's playable games from the database, the banners from
 * the API server and the real-name state.
 */
public class GameListPresenter extends BasePresenter {
    private static final String TAG = "GameListPresenter";

    public interface ListView2 {
        void showGames(List<GameInfo> list);

        /** type 0: loading started; above 0: loading ended. */
        void showMessage(int type);

        void showBanners(List<BannerInfo> banners);
    }

    interface BannerApi {
        @GET("api/banner/list")
        Call<Response<ItemDataWrapper<BannerInfo>>> getBannerList();
    }

    private final Context context;
    private final ListView2 view;
    private volatile boolean released = false;
    private volatile boolean bannersLoaded = false;

    public GameListPresenter(Context context, ListView2 view) {
        this.context = context.getApplicationContext();
        this.view = view;
        // The page's first load, once its views are made (its first resume does not reload).
        ThreadPools.runOnMainThread(() -> refreshGames(0));
    }

    /**
     * type tells what asked for the reload (0 a grant, 1 the refresh button, 2 a pull, 3 a resume
     * or an install change); each reads the games again, and the banners until they came once. A
     * grant, the button and a pull with the app list readable first store the phone's games that the
     * server accelerates.
     */
    public void refreshGames(int type) {
        view.showMessage(0);
        ThreadPools.runIo(() -> {
            if (type < 3 && !PermissionUtil2.needsInstalledAppsPermission(context) && AppInfoUtils.needVivoPermissionDialog(context)) {
                List<GameInfo> accelerable = RankingRepository.queryAccelerableGames(context, AppInfoUtils.getLocalPackageInfos(context, true));
                for (int i = 0; accelerable != null && i < accelerable.size(); i++) {
                    accelerable.get(i).update(context);
                }
            }
            List<GameInfo> games = new GameListLoader.GameListBuilder().setMode(1).build(context);
            ThreadPools.runOnMainThread(() -> {
                if (!released) {
                    view.showGames(games);
                    view.showMessage(1);
                }
            });
            if (!bannersLoaded) {
                loadBanners();
            }
        });
    }

    private void loadBanners() {
        try {
            Response<ItemDataWrapper<BannerInfo>> response = ApiClient.INSTANCE.getRetrofit()
                    .create(BannerApi.class).getBannerList().execute().body();
            if (response != null && response.isSuccessful() && response.data() != null
                    && response.data().getList() != null) {
                bannersLoaded = true;
                List<BannerInfo> banners = response.data().getList();
                if (!released) {
                    view.showBanners(banners);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "loadBanners: " + e);
        }
    }

    /**
     * Asks the server whether the signed-in user is verified; RealNameRepository stores the answer.
     * The accelerate page asks on every sign-in and sign-out, so refresh is always true there.
     */
    public void loadRealNameState(boolean refresh) {
        ThreadPools.runIo(() -> RealNameRepository.Companion.getInstance().checkAdultStatus(context));
    }

    public void release() {
        released = true;
    }
}
