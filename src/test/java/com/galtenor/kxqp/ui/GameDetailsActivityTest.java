package com.galtenor.kxqp.ui;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.action.ApkInstallAction;
import com.galtenor.kxqp.ui.fragment.GameLibraryTest;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.GameInfoUtil;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A list item opens the game's details: the server's details of that game with its video, and its button downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void theDetailsOfTheGameShowAndItsButtonDownloadsIt() throws Exception {
        LocalServer server = LocalServer.startForApp();
        // on Wi-Fi, and the app may install apps: the download goes ahead without asking
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class)
                .putExtra(GameDetailsActivity.getPkgExtraKey(), "org.sample.skyrunner")
                .putExtra(GameDetailsActivity.getBtnStatusExtraKey(), 1);
        GameDetailsActivity activity = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.game_name);
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("Sky Runner", name.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals("Sample Studio", ((TextView) activity.findViewById(R.id.publisher_content)).getText().toString());
        // the game's video part, in place of its image
        assertEquals(View.VISIBLE, activity.getFeGroupView().getVisibility());
        assertEquals(View.GONE, activity.getGameImageView().getVisibility());

        activity.findViewById(R.id.btn_download).performClick();
        waitFor(() -> activity.gameInfo.getDownState() == 6);
        assertEquals(6, activity.gameInfo.getDownState());
        assertEquals(1, server.received("files/org.sample.skyrunner.apk").size());

        // once the user has let the app read the installed apps, Install hands the APK to the system installer; the
        // phone installs it and the details button turns to its installed state
        SpUtils.getInstance(app, "sp_config").putBoolean(SpUtils.SP_KEY_USER_CLICK_SCAN_GAME, true);
        AppInfoUtils.getInstalledPackages(app.getPackageManager(), app, true);
        String apk = GameInfoUtil.getBaseApkPath(app, "org.sample.skyrunner");
        assertFalse(new ApkInstallAction("org.sample.skyrunner", apk + ".missing").install(app));
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.sample.skyrunner";
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.skyrunner")));
        waitFor(() -> app.getString(R.string.accelerate_title).contentEquals(activity.getDownloadButton().getConnectTimeView().getText()));
        assertTrue(activity.gameInfo.isInstalled());
    }

    @Test
    public void aPageWithoutAGameCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class);
        assertTrue(Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get().isFinishing());
    }
}
