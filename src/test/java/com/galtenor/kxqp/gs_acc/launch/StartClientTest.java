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
import java.util.ArrayList;
import java.util.List;

/** Starting a game through the engine's launch chain (StartClient): it runs in the space. */
@RunWith(RobolectricTestRunner.class)
public class StartClientTest {

    @Test
    public void aGameInTheSpaceIsStartedThere() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo local = new PackageInfo();
        local.packageName = "org.sample.castlewar";
        local.applicationInfo = new ApplicationInfo();
        local.applicationInfo.packageName = local.packageName;
        shadowOf(activity.getPackageManager()).installPackage(local);
        // the space is up (as the installer's start brings it up) and holds the game
        AppInitializer.getInstance().init(activity);
        PluginManagerWrapperBase.getInstance().installPackage(0, local.packageName, 0);
        // the space's plugin for the game is current
        SpUtils.getInstance(activity, "sp_flow_plugin_version").putInt(local.packageName, Integer.MAX_VALUE);

        LaunchViewModel viewModel = new ViewModelProvider(activity).get(LaunchViewModel.class);
        viewModel.setActivity(activity);
        GaltenorAppInfo appInfo = new GaltenorAppInfo();
        appInfo.appPackageName = local.packageName;
        appInfo.path = new File(activity.getCacheDir(), "base.apk").getPath();
        new File(appInfo.path).createNewFile();
        StartClient.with(activity).startGame(new Interceptor.Request.Builder().viewModel(viewModel).appInfo(appInfo).build());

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
        PackageInfo local = new PackageInfo();
        local.packageName = "org.sample.riverrace";
        local.applicationInfo = new ApplicationInfo();
        local.applicationInfo.packageName = local.packageName;
        shadowOf(activity.getPackageManager()).installPackage(local);
        AppInitializer.getInstance().init(activity);
        PluginManagerWrapperBase.getInstance().installPackage(0, local.packageName, 0);
        // no plugin version is recorded and no plugin file is there, so its install fails

        LaunchViewModel viewModel = new ViewModelProvider(activity).get(LaunchViewModel.class);
        viewModel.setActivity(activity);
        GaltenorAppInfo appInfo = new GaltenorAppInfo();
        appInfo.appPackageName = local.packageName;
        appInfo.path = new File(activity.getCacheDir(), "base.apk").getPath();
        new File(appInfo.path).createNewFile();
        StartClient.with(activity).startGame(new Interceptor.Request.Builder().viewModel(viewModel).appInfo(appInfo).build());

        List<String> running = new ArrayList<>();
        for (int i = 0; i < 100 && !running.contains(local.packageName); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityManager.RunningAppProcessInfo info : PluginManagerWrapperBase.getInstance().getRunningAppProcesses(0)) {
                running.add(info.processName);
            }
        }
        PluginManagerWrapperBase.getInstance().forceStopPackage(0, local.packageName);
        assertTrue(running.contains(local.packageName));
    }

    @Test
    public void aGameStillBeingReinstalledStartsOnceTheReinstallEnds() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo local = new PackageInfo();
        local.packageName = "org.sample.hillclimb";
        local.applicationInfo = new ApplicationInfo();
        local.applicationInfo.packageName = local.packageName;
        shadowOf(activity.getPackageManager()).installPackage(local);
        AppInitializer.getInstance().init(activity);
        PluginManagerWrapperBase.getInstance().installPackage(0, local.packageName, 0);
        SpUtils.getInstance(activity, "sp_flow_plugin_version").putInt(local.packageName, Integer.MAX_VALUE);

        LaunchViewModel viewModel = new ViewModelProvider(activity).get(LaunchViewModel.class);
        viewModel.setActivity(activity);
        GaltenorAppInfo appInfo = new GaltenorAppInfo();
        appInfo.appPackageName = local.packageName;
        appInfo.path = new File(activity.getCacheDir(), "hillclimb.apk").getPath();
        new File(appInfo.path).createNewFile();
        GameUtil.setInstallingPkg(appInfo.path, true);
        StartClient.with(activity).startGame(new Interceptor.Request.Builder().viewModel(viewModel).appInfo(appInfo).build());
        // the launch waits past its first check, then the reinstall ends
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GameUtil.setInstallingPkg(appInfo.path, false);

        List<String> running = new ArrayList<>();
        for (int i = 0; i < 100 && !running.contains(local.packageName); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityManager.RunningAppProcessInfo info : PluginManagerWrapperBase.getInstance().getRunningAppProcesses(0)) {
                running.add(info.processName);
            }
        }
        PluginManagerWrapperBase.getInstance().forceStopPackage(0, local.packageName);
        assertTrue(running.contains(local.packageName));
    }
}
