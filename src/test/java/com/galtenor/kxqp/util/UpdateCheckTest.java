package com.galtenor.kxqp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.ui.activity.UpdateActivity;
import com.galtenor.kxqp.ui.data.model.UpdateInfo;

import java.time.Duration;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The update check: the server's newer version is shown by UpdateActivity's dialog, and "update" starts the APK's download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void newerVersionIsShownAndDownloaded() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        Application app = RuntimeEnvironment.getApplication();
        // the request the me page's check sends
        JSONObject body = new JSONObject().put("pkgName", app.getPackageName());
        UpdateInfo info = NetworkJsonHolder.getApiService().checkUpdate(NetworkJsonHolder.jsonToRequestBody(body)).execute().body().data();
        assertNotNull(info);
        // the manifest's version code goes with it
        List<LocalServer.Req> checks = LocalServer.startForApp().received("api/app/update");
        assertEquals("100", checks.get(checks.size() - 1).str("vc"));

        Robolectric.buildActivity(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("extra_update_info", info)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.version_code_tv)).getText().toString().contains(info.vername));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.negative_btn).getVisibility());

        dialog.findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long id = SpUtils.getInstance(app, "download_sp").getLong("downloadId", -1);
        assertNotEquals(-1, id);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(info.link, shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
    }

    @Test
    public void eachCheckShowsItsOwnVersionOnItsOwnScreen() throws Exception {
        // the me page checks again after "later", and the server has a newer version by then
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialogManager.getInstance().showUpdateDialog(me, info("2.0.0"));
        shownDialog().findViewById(R.id.negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialogManager.getInstance().showUpdateDialog(me, info("2.1.0"));
        Dialog dialog = shownDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.version_code_tv)).getText().toString().contains("2.1.0"));
        dialog.findViewById(R.id.negative_btn).performClick();

        // the update page is made again (rotated) while its dialog shows: the new page shows it
        ActivityController<UpdateActivity> page = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(me, UpdateActivity.class).putExtra("extra_update_info", info("2.1.0"))).setup();
        shownDialog();
        page.recreate();
        dialog = shownDialog();
        assertTrue(dialog.isShowing());
        assertSame(page.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    private static UpdateInfo info(String vername) throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.vername = vername;
        info.link = LocalServer.startForApp().baseUrl() + "app.apk";
        return info;
    }

    /** The dialog shown once the main looper has run half a second (UpdateActivity waits that long). */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return ShadowDialog.getLatestDialog();
    }
}
