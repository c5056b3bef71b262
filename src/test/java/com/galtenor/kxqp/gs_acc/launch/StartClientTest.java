package com.galtenor.kxqp.gs_acc.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.galtenor.kxqp.AppInitializer;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapperBase;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starting a game through the engine's launch chain (StartClient): it runs in the space. */
@RunWith(RobolectricTestRunner.class)
public class StartClientTest {

    @Test
    public void aGameInTheSpaceIsStartedThere() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the space is up (as the installer's start brings it up) and holds the game
        String pkg = gameInTheSpace(activity, "org.sample.castlewar");
        // the space's plugin for the game is current
        SpUtils.getInstance(activity, "sp_flow_plugin_version").putInt(pkg, Integer.MAX_VALUE);

        startGame(activity, appInfo(activity, pkg, "base.apk"));

        List<ActivityManager.RunningAppProcessInfo> running = null;
        for (int i = 0; i < 100 && (running == null || running.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            running = PluginManagerWrapperBase.getInstance().getRunningAppProcesses(0);
        }
        assertEquals("org.sample.castlewar", running.get(0).processName);
    }

    @Test
    public void aGameWhosePluginCannotBeInstalledStillStarts() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String pkg = gameInTheSpace(activity, "org.sample.riverrace");
        // no plugin version is recorded and no plugin file is there, so its install fails

        startGame(activity, appInfo(activity, pkg, "base.apk"));

        assertTrue(startsInTheSpace(pkg));
    }

    @Test
    public void aGameStillBeingReinstalledStartsOnceTheReinstallEnds() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String pkg = gameInTheSpace(activity, "org.sample.hillclimb");
        SpUtils.getInstance(activity, "sp_flow_plugin_version").putInt(pkg, Integer.MAX_VALUE);

        GaltenorAppInfo appInfo = appInfo(activity, pkg, "hillclimb.apk");
        GameUtil.setInstallingPkg(appInfo.path, true);
        startGame(activity, appInfo);
        // the launch waits past its first check, then the reinstall ends
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GameUtil.setInstallingPkg(appInfo.path, false);

        assertTrue(startsInTheSpace(pkg));
    }

    /** Puts the game on the phone and, with the space up, into the space. */
    private static String gameInTheSpace(FragmentActivity activity, String packageName) {
        PackageInfo local = new PackageInfo();
        local.packageName = packageName;
        local.applicationInfo = new ApplicationInfo();
        local.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(local);
        AppInitializer.getInstance().init(activity);
        PluginManagerWrapperBase.getInstance().installPackage(0, packageName, 0);
        return packageName;
    }

    private static GaltenorAppInfo appInfo(FragmentActivity activity, String packageName, String apk) throws IOException {
        GaltenorAppInfo appInfo = new GaltenorAppInfo();
        appInfo.appPackageName = packageName;
        appInfo.path = new File(activity.getCacheDir(), apk).getPath();
        new File(appInfo.path).createNewFile();
        return appInfo;
    }

    private static void startGame(FragmentActivity activity, GaltenorAppInfo appInfo) {
        LaunchViewModel viewModel = new ViewModelProvider(activity).get(LaunchViewModel.class);
        viewModel.setActivity(activity);
        StartClient.with(activity).startGame(new Interceptor.Request.Builder().viewModel(viewModel).appInfo(appInfo).build());
    }

    /** Waits up to 5 s for the game's process in the space, then stops the game. */
    private static boolean startsInTheSpace(String packageName) throws InterruptedException {
        List<String> running = new ArrayList<>();
        for (int i = 0; i < 100 && !running.contains(packageName); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityManager.RunningAppProcessInfo info : PluginManagerWrapperBase.getInstance().getRunningAppProcesses(0)) {
                running.add(info.processName);
            }
        }
        PluginManagerWrapperBase.getInstance().forceStopPackage(0, packageName);
        return running.contains(packageName);
    }
}
