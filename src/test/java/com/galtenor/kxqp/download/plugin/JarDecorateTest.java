package com.galtenor.kxqp.download.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.galtenor.kxqp.download.DownloadManagerHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import localserver.LocalServer;

/**
 * A plugin jar downloaded through the app's download manager: when it is newer than the loaded
 * one, a pending plugin update is recorded for the next load.
 */
@RunWith(RobolectricTestRunner.class)
public class JarDecorateTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    private boolean download(Context context, String name, int version) throws Exception {
        DownloadFileInfo info = new DownloadFileInfo();
        info.type = "jar";
        info.category = 2;
        info.url = server.baseUrl() + "files/push.jar";
        info.filePath = new File(context.getFilesDir(), name).getPath();
        info.size = 8192;
        info.extra = "{\"force\":false,\"id\":\"push\",\"ver\":" + version + "}";
        DownloadManagerHolder.getInstance(context).startTask(new DownBean(info));
        SharedPreferences platform = context.getSharedPreferences("platform", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && !new File(info.filePath).exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        return platform.getBoolean("haveJarToUpdate", false);
    }

    @Test
    public void aNewerJarIsRecordedAsAPendingUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences platform = context.getSharedPreferences("platform", Context.MODE_PRIVATE);
        platform.edit().putInt("PushLoadedVersion", 3).commit();
        // Not newer than the loaded jar: nothing pending.
        assertFalse(download(context, "push-3.jar", 3));
        assertTrue(download(context, "push-4.jar", 4));
    }
}
