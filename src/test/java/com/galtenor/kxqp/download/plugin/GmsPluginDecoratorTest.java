package com.galtenor.kxqp.download.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.galtenor.kxqp.download.DownloadManagerHolder;
import com.galtenor.kxqp.gs_acc.GoogleServiceViewModel;
import com.galtenor.kxqp.gs_acc.bean.DownBean2;
import com.galtenor.kxqp.gs_acc.helper.GmsProgressReceiverHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import localserver.LocalServer;

/**
 * The GMS plugin download: a finished file reaches the page's Google-services state as installable (state 4) for its index.
 */
@RunWith(RobolectricTestRunner.class)
public class GmsPluginDecoratorTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @Test
    public void aFinishedPluginFileReachesThePagesState() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // As AccelerateFragment joins it.
        page.getLifecycle().addObserver(new GmsProgressReceiverHelper(page));
        GoogleServiceViewModel model = ViewModelProviders.of(page).get(GoogleServiceViewModel.class);

        DownloadFileInfo info = new DownloadFileInfo();
        info.type = "gms_plugin";
        info.url = server.baseUrl() + "files/com.google.android.gms.apk";
        info.size = 98304;
        info.filePath = new File(activity.getFilesDir(), "gms.apk").getPath();
        DownBean2 bean = new DownBean2(info);
        bean.index = 2;
        DownloadManagerHolder.getInstance(activity).startTask(bean);
        for (int i = 0; i < 100 && model.getDownloadState().getValue() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(new int[]{2, 4}, model.getDownloadState().getValue());
    }
}
