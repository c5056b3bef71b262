package com.galtenor.kxqp.ui;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyreno.rapid.R;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.ui.fragment.GameLibraryTest;
import com.galtenor.kxqp.util.ApiUrls;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The accelerate page's "add game": a local game the user picks is sent to the server as asking for acceleration. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForAccelerateActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    /** The page with the user's one local game picked; the apply button is left to the caller. */
    private static ApplyForAccelerateActivity pickALocalGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.local.puzzle";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Local Puzzle";
        shadowOf(app.getPackageManager()).installPackage(info);
        // the user let the app read the installed apps (the accelerate page asks before it opens this
        // page), and a new install marks the app's list of installed packages for reloading
        SpUtils.getInstance(app, "sp_config").putBoolean(SpUtils.SP_KEY_USER_CLICK_SCAN_GAME, true);
        SpUtils.getInstance(app, "sp_installed_packages_cache").commitBoolean(SpUtils.SP_INSTALLED_PACKAGES_CACHE_KEY_REFRESH, true);

        ApplyForAccelerateActivity activity = Robolectric.buildActivity(ApplyForAccelerateActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_game);
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        assertEquals("Local Puzzle", ((TextView) list.getChildAt(0).findViewById(R.id.game_name)).getText().toString());

        list.getChildAt(0).performClick();
        return activity;
    }

    @Test
    public void aPickedLocalGameIsReported() throws Exception {
        LocalServer server = LocalServer.startForApp();
        ApplyForAccelerateActivity activity = pickALocalGame();
        activity.findViewById(R.id.apply_accelerate_tv).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, server.received("boost/reportacc").size());
        assertTrue(server.received("boost/reportacc").get(0).params.toString().contains("org.local.puzzle"));
    }

    @Test
    public void aReportThatFailsFreesThePage() throws Exception {
        ApplyForAccelerateActivity activity = pickALocalGame();
        String url = ApiUrls.reportAccUrl;
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiUrls.reportAccUrl = "http://127.0.0.1:" + closedPort + "/boost/reportacc";
        try {
            activity.findViewById(R.id.apply_accelerate_tv).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ApiUrls.reportAccUrl = url;
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.net_unusable), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
