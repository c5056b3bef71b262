package com.galtenor.kxqp.gs_acc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.util.GameDataUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

/** A game removed from the space: the host's uninstall request reaches the space through PlatSdk. */
@RunWith(RobolectricTestRunner.class)
public class InstallServiceTest {
    private static final String GAME = "com.example.game";

    @Test
    public void uninstallRequestRemovesTheGameFromTheSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        // The game was installed into the space while the space ran in another process.
        PluginManagerWrapper.getInstance().attachBaseContext(app, app);
        PluginManagerWrapper.getInstance().installPackage(0, GAME, 0);
        assertNotNull(PlatSdk.getInstance().getPackageInfo(app, GAME, 0));
        // The service handles requests only once the game list is cached.
        File cache = new File(PathUtil.getCacheAddGamePath(app) + "addgame.json");
        cache.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(cache)) {
            w.write("[]");
        }

        Intent intent = new Intent(app, InstallService.class)
                .putExtra("uninstallpkg", GAME).putExtra("uninstalled", true);
        Robolectric.buildService(InstallService.class, intent).create().startCommand(0, 1);
        // The space is loaded first, then the request comes back a second later.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && PlatSdk.getInstance().getPackageInfo(app, GAME, 0) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(PlatSdk.getInstance().getPackageInfo(app, GAME, 0));
    }

    @Test
    public void aGameRemovedFromThePhoneLeavesTheCachedGameList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(PathUtil.getCacheAddGamePath(app) + "addgame.json");
        cache.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(cache)) {
            w.write("[{\"packageName\":\"" + GAME + "\",\"versionName\":\"1.0\",\"versionCode\":1,"
                    + "\"appName\":\"Game\",\"iconPath\":\"\",\"flag\":0}]");
        }

        // The game is no longer on the phone; the host tells the service after its removal.
        Intent intent = new Intent(app, InstallService.class).putExtra("uninstallpkg", GAME);
        Robolectric.buildService(InstallService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !GameDataUtil.parserAppInfo(app).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(GameDataUtil.parserAppInfo(app).isEmpty());
    }

    @Test
    public void anInstalledGameJoinsACachedGameThatHasNoVersionName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(PathUtil.getCacheAddGamePath(app) + "addgame.json");
        cache.getParentFile().mkdirs();
        // An app without a version name is cached without that key.
        try (FileWriter w = new FileWriter(cache)) {
            w.write("[{\"packageName\":\"org.sample.noversion\",\"versionCode\":1,\"appName\":\"Old\","
                    + "\"iconPath\":\"\",\"flag\":0}]");
        }
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);

        Intent intent = new Intent(app, InstallService.class).putExtra("installpkg", GAME);
        Robolectric.buildService(InstallService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 50 && GameDataUtil.parserAppInfo(app).size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, GameDataUtil.parserAppInfo(app).size());
    }
}
