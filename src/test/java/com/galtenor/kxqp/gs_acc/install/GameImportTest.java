package com.galtenor.kxqp.gs_acc.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapperBase;
import com.galtenor.kxqp.util.GameImporter;

import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** A local game is imported into the space, as the accelerate page asks. */
@RunWith(RobolectricTestRunner.class)
public class GameImportTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    /** The game's APK as the device holds it: a manifest that aapt (which the build runs) packs. */
    private static String apk(Application app, String pkg) throws Exception {
        File dir = app.getDir("apk", 0);
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\"><application android:label=\"" + pkg + "\"/></manifest>").getBytes());
        File apk = new File(dir, "base.apk");
        new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor();
        return apk.getPath();
    }

    @Test
    public void aLocalGameIsInstalledIntoTheSpaceAndThePageIsTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo local = new PackageInfo();
        local.packageName = "org.sample.castlewar";
        local.applicationInfo = new ApplicationInfo();
        local.applicationInfo.packageName = local.packageName;
        local.applicationInfo.sourceDir = apk(app, "org.sample.castlewar");
        shadowOf(app.getPackageManager()).installPackage(local);

        Object[] done = new Object[1];
        LiveDataBus.get().with("EVENT_IMPORT_GAME_APP_COMPLETE").observeForever(v -> done[0] = v);
        GameImporter.startGameImport(app, "org.sample.castlewar;org.sample.absent", true);
        for (int i = 0; i < 200 && done[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("org.sample.castlewar;org.sample.absent", done[0]);
        assertNotNull(PluginManagerWrapperBase.getInstance().getPackageInfo(0, "org.sample.castlewar", 0));
        assertNull(PluginManagerWrapperBase.getInstance().getPackageInfo(0, "org.sample.absent", 0));
    }
}
