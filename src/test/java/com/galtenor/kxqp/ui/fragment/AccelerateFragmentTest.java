package com.galtenor.kxqp.ui.fragment;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static com.galtenor.kxqp.ui.fragment.me.MeFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.support.dualchan.DualChanManager;
import com.galtenor.kxqp.ui.ActivitySelectGame;
import com.galtenor.kxqp.ui.ApplyForAccelerateActivity;
import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.ui.adapter.AccelerateAdapter;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.vip2.VipActivity;
import com.galtenor.kxqp.ui.widget.banner.XBanner;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.zero.support.common.permission.AppListPermissionUtil;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;


/**
 * The launcher's accelerate tab: the stored games once the user lets it scan, the server's banners, the VIP line;
 * the phone's games the server accelerates, the dual-channel row and the add entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AccelerateFragmentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void showsTheStoredGameTheServersBannersAndTheVipLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(installed);
        GameInfo game = new GameInfo("com.example.game");
        game.name = "Example Game";
        game.update(app);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = accelerateView(activity);
        waitFor(() -> page.findViewById(R.id.empty_progressbar).getVisibility() == View.GONE);
        page.findViewById(R.id.btn_load).performClick();
        waitFor(() -> find(page, "Example Game") != null && page.findViewById(R.id.acc_banner) != null
                && ((XBanner) page.findViewById(R.id.acc_banner)).getRealCount() > 0);
        XBanner banner = page.findViewById(R.id.acc_banner);
        assertEquals(View.GONE, page.findViewById(R.id.layout_empty).getVisibility());
        assertNotNull(find(page, "Example Game"));
        assertEquals(3, banner.getRealCount());

        View vipLine = find(page, activity.getString(R.string.vip_status_none));
        ((View) vipLine.getParent()).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // once the scan is allowed, the next start lists the game by itself
        View next = accelerateView(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> find(next, "Example Game") != null);
        assertNotNull(find(next, "Example Game"));
    }

    @Test
    public void listsThePhonesAccelerableGamesAfterTheGrantAndAddsGames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // two games on the phone that the server knows
        for (String[] game : new String[][]{{"org.sample.castlewar", "Castle War"}, {"org.sample.starlegion", "Star Legion"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = game[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = game[0];
            info.applicationInfo.nonLocalizedLabel = game[1];
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // the server's A/B config chose a line mode: the dual-channel row shows
        DualChanManager.getInstance(app).switchMode(1);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = accelerateView(activity);
        waitFor(() -> page.findViewById(R.id.empty_progressbar).getVisibility() == View.GONE);
        page.findViewById(R.id.btn_load).performClick();
        waitFor(() -> find(page, "Castle War") != null && find(page, "Star Legion") != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_dual_chan_display).getVisibility());
        assertTrue(page.findViewById(R.id.listView).getHeight() > 0);

        // the feedback's game picker lists them too
        ActivitySelectGame select = Robolectric.buildActivity(ActivitySelectGame.class).setup().get();
        RecyclerView picker = select.findViewById(R.id.rv_game);
        waitFor(() -> picker.getAdapter() != null);
        assertEquals(2, picker.getAdapter().getItemCount());

        page.findViewById(R.id.add_game).performClick();
        assertEquals(ApplyForAccelerateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoUninstalledGamesLeaveTheListEachWithItsOwnRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccelerateAdapter adapter = new AccelerateAdapter(activity, activity, activity.getSupportFragmentManager());
        adapter.addGames(Arrays.asList(new GameInfo("org.sample.a"), new GameInfo("org.sample.b"), new GameInfo("org.sample.c")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        // the first listed game is removed from the phone, then the one after it
        for (String pkg : new String[]{"org.sample.a", "org.sample.b"}) {
            activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getItemCount());
        assertEquals("org.sample.c", adapter.getGames().get(0).packageName);
    }

    @Test
    public void aGameInstalledUnderTheUidOfAnUninstalledOneIsFoundWithoutTheAppListGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // the phone has the installed-apps permission, not granted: the app finds the games by their uids
        PermissionInfo appList = new PermissionInfo();
        appList.name = AppListPermissionUtil.PERMISSION;
        shadowOf(app.getPackageManager()).addPermissionInfo(appList);
        PackageInfo old = new PackageInfo();
        old.packageName = "org.sample.castlewar";
        shadowOf(app.getPackageManager()).installPackage(old);
        shadowOf(app.getPackageManager()).setPackagesForUid(10100, old.packageName);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertTrue(AppInfoUtils.isAppInstalled(app, old.packageName));

        // it is uninstalled and the next game installed gets its freed uid
        shadowOf(app.getPackageManager()).removePackage(old.packageName);
        PackageInfo next = new PackageInfo();
        next.packageName = "org.sample.starlegion";
        shadowOf(app.getPackageManager()).installPackage(next);
        shadowOf(app.getPackageManager()).setPackagesForUid(10100, next.packageName);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertTrue(AppInfoUtils.isAppInstalled(app, next.packageName));
    }

    private static View accelerateView(MainActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("main");
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof AccelerateFragment) return f.getView();
        }
        return null;
    }
}
