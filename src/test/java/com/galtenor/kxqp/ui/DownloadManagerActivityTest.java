package com.galtenor.kxqp.ui;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyreno.rapid.R;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.download.plugin.GameDecorate;
import com.galtenor.kxqp.ui.widget.SearchBar;
import com.open.netacc.App;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Iterator;
import java.util.List;

/** The search bar's download icon opens the download manager: a finished download is listed and its button installs it, and the installed game's details button turns to its installed state. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void aDownloadedGameIsListedAndItsButtonInstallsIt() throws Exception {
        LocalServer.startForApp().awaitStartUserInfo();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent details = new Intent(app, GameDetailsActivity.class)
                .putExtra(GameDetailsActivity.getPkgExtraKey(), "org.sample.skyrunner")
                .putExtra(GameDetailsActivity.getBtnStatusExtraKey(), 1);
        GameDetailsActivity game = Robolectric.buildActivity(GameDetailsActivity.class, details).setup().get();
        waitFor(() -> game.findViewById(R.id.loading).getVisibility() == View.GONE);
        game.findViewById(R.id.btn_download).performClick();
        waitFor(() -> game.gameInfo.getDownState() == 6);

        new SearchBar(game, null).findViewById(R.id.search_bar_download).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), opened.getComponent().getClassName());
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_item);
        waitFor(() -> activity.getLoadingView().getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, activity.adapter.getDataList().size());
        assertEquals("org.sample.skyrunner", activity.adapter.getDataList().get(0).packageName);

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).findViewById(R.id.pg_download).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the system installs it (the user lets the app read the installed apps): the details button turns to its installed state
        SpUtils.getInstance(app, "sp_config").putBoolean(SpUtils.SP_KEY_USER_CLICK_SCAN_GAME, true);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.sample.skyrunner";
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.skyrunner")));
        waitFor(() -> app.getString(R.string.accelerate_title).contentEquals(game.getDownloadButton().getConnectTimeView().getText()));
        assertTrue(game.gameInfo.isInstalled());
    }

    /** A resume walks a game's download ids while the ".act.downing" broadcasts of the tasks it starts record ids; the walk drops ids it removes. */
    @Test
    public void theDownloadIdsMayBeWalkedWhileTheDownloadingBroadcastAddsOne() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ids = App.getDownloadIds("org.sample.blockmind");
        ids.add("task-1");
        ids.add("task-2");
        for (Iterator<String> it = ids.iterator(); it.hasNext(); ) {
            String id = it.next();
            app.sendBroadcast(new Intent(GameDecorate.buildActionName(app, ".act.downing")).setPackage(app.getPackageName())
                    .putExtra("pkg", "org.sample.blockmind").putExtra("downid", id + "-again"));
            shadowOf(Looper.getMainLooper()).idle();
            if (id.equals("task-1")) it.remove();
        }
        assertEquals(List.of("task-2", "task-1-again", "task-2-again"), ids);
    }
}
