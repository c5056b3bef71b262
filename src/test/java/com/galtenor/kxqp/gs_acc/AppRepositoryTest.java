package com.galtenor.kxqp.gs_acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.bean.SearchedGame;
import com.galtenor.kxqp.gs_acc.bean.WebDownBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's game store: a downloaded game is kept, read back as a game, watched, and removed; web downloads are kept by package. */
@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {

    private static List<GaltenorAppInfo> await(AtomicReference<List<GaltenorAppInfo>> seen, int size) throws Exception {
        for (int i = 0; i < 100 && (seen.get() == null || seen.get().size() != size); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen.get();
    }

    @Test
    public void storesAGameAndTellsItsWatchers() throws Exception {
        AppRepository repository = AppRepository.getInstance(RuntimeEnvironment.getApplication());
        AtomicReference<List<GaltenorAppInfo>> seen = new AtomicReference<>();
        LiveData<List<GaltenorAppInfo>> apps = repository.getAppLiveData();
        apps.observeForever(seen::set);
        assertEquals(0, await(seen, 0).size());

        GameDetail game = new GameDetail();
        game.gameLib = "com.example.game";
        game.gameName = "Example";
        game.gameType = 5;
        game.version = "12";
        game.uid = 3;
        game.appUpdateTime = "2026-12-01";
        repository.addApp(game);

        List<GaltenorAppInfo> list = await(seen, 1);
        assertEquals("com.example.game", list.get(0).getAppPackageName());
        SearchedGame back = repository.getGame("com.example.game");
        assertEquals("Example", back.gameName);
        assertEquals(5, back.gameType);
        assertEquals(12, repository.getApp("com.example.game").getVersionCode());
        assertEquals("2026-12-01", repository.getApp("com.example.game").appUpdateTime);

        repository.updateAppGameType("com.example.game", "1");
        assertEquals("1", repository.getAppExtra("com.example.game").getGameType());

        repository.removeApp("com.example.game");
        assertTrue(await(seen, 0).isEmpty());
        assertNull(repository.getApp("com.example.game"));
        // its extra row goes with it
        assertNull(repository.getAppExtra("com.example.game"));
    }

    @Test
    public void webDownloadsAreReadBackForTheirOwnPackage() {
        AppRepository repository = AppRepository.getInstance(RuntimeEnvironment.getApplication());
        String[] pkgs = {"com.example.one", "com.example.two"};
        for (int i = 0; i < pkgs.length; i++) {
            String pkg = pkgs[i];
            WebDownBean download = new WebDownBean();
            download.downloadId = i + 1;
            download.url = "https://cdn.example/" + pkg + ".apk";
            download.fromServerDownloadPkg = pkg;
            repository.addWebDownBean(download);
        }

        List<WebDownBean> two = repository.getWebDownBeans("com.example.two");
        assertEquals(1, two.size());
        assertEquals("com.example.two", two.get(0).fromServerDownloadPkg);
        assertEquals(2, repository.getWebDownBeans().size());
    }
}
