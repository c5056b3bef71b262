package com.galtenor.kxqp.gs_acc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The background actions the app sends to CustomIntentService. */
@RunWith(RobolectricTestRunner.class)
public class CustomIntentServiceTest {

    @Test
    public void migrateApkKeepsTheApkAndWhatToInstallAtTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "game.apk");
        Files.write(apk.toPath(), "apk".getBytes());
        Intent intent = new Intent(app.getPackageName() + CustomIntentService.MIGRATE_APK)
                .putExtra("pkg", "org.sample.castlewar").putExtra("path", apk.getPath()).putExtra("cpu", 1);
        CustomIntentService service = Robolectric.buildIntentService(CustomIntentService.class, intent).create().get();
        service.onHandleIntent(intent);

        assertEquals("apk", new String(Files.readAllBytes(new File(PathUtil.getMigrateApkPath("org.sample.castlewar")).toPath())));
        Bundle info = FileUtil.getMigratePkgInfo();
        assertEquals("org.sample.castlewar", info.getString("pkg"));
        assertEquals(1, info.getInt("cpu"));
    }

    @Test
    public void refreshingTheProxyConfigEndsInItsResultBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app.getPackageName() + CustomIntentService.REFRESH_PROXY_CONFIG).putExtra("auto", true);
        CustomIntentService service = Robolectric.buildIntentService(CustomIntentService.class, intent).create().get();
        service.onHandleIntent(intent);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName() + CustomIntentService.ACTION_REFRESH_PROXY_INFO, result.getAction());
        assertEquals(1, result.getIntExtra("state", 0));
        assertTrue(result.getBooleanExtra("auto", false));
    }
}
