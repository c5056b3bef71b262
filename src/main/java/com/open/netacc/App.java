package com.open.netacc;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galtenor.kxqp.download.plugin.GameDecorate;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.util.ApiUrls;
import com.mibelor.payment.PaymentManager;
import com.mibelor.payment.ServerChargeFactory;
import com.android.push.AppPushHandler;
import com.android.push.core.PushRouter;
import com.android.sdk.gemlinkAd.baseCore.api.AdSdk;
import com.android.sdk.gemlinkAd.baseCore.api.GemLinkAdConfig;
import com.zero.support.common.AppContext;
import com.galtenor.kxqp.platform.AppProcess;
import com.galtenor.kxqp.platform.MainProcess;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.util.FeatureSwitchManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Application: fills the context holders and starts the app's parts (see README).
 * Also keeps the download task ids of each game package and the games running now.
 */
public class App extends Application {
    /** This process's start (main, update, game update, lbcore or plugin), by its name. */
    private AppProcess process;
    /** Packages of the games started in the space and not stopped yet. */
    public static final Set<String> runningGames = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, List<String>> downloadIds = new ConcurrentHashMap<>();
    /** Hands the download broadcasts to the listeners registered on it (GlobalDownloadSupport). */
    public static final GameDecorate.DownloadActionReceiver downloadCallbacks = new GameDecorate.DownloadActionReceiver();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.init(this);
        process = AppProcess.create(this, base);
        if (process != null) process.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (process != null) process.onCreate(this);
        // the server's feature switches (the anti-addiction check before a launch reads them)
        if (process instanceof MainProcess) ThreadPools.runIo(() -> {
            try {
                FeatureSwitchManager.fetchConfigSwitch();
            } catch (Exception e) {
                Log.w("App", "fetchConfigSwitch: " + e);
            }
        });
        PushRouter.setDelegate(new AppPushHandler(this));
        PaymentManager.INSTANCE.setChargeFactory(new ServerChargeFactory(() -> ApiUrls.payOrderCreateUrl, ApiClient.INSTANCE::getHttpClient));
        // the ad SDK; its servers come from the setting netacc.adserver
        String adServer = System.getProperty("netacc.adserver", "");
        AdSdk.init(this, GemLinkAdConfig.newBuilder().setSdkDomain(adServer).setStatisDomain(adServer).build());
        AdSdk.start(this, null);
        IntentFilter downloadActions = new IntentFilter();
        downloadCallbacks.registerActions(this, downloadActions);
        ContextCompat.registerReceiver(this, downloadCallbacks, downloadActions, ContextCompat.RECEIVER_NOT_EXPORTED);
        // the system's package added / removed broadcasts, handed on as GameDecorate's installed / uninstalled actions,
        // after marking the installed-packages list for reload as CommonUtil.startInstallApp does
        if (process instanceof MainProcess) {
            IntentFilter packageActions = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            packageActions.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageActions.addDataScheme("package");
            ContextCompat.registerReceiver(this, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String suffix = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? ".act.installed" : ".act.uninstalled";
                    com.galtenor.app.util.SpUtils.getInstance(context, "sp_installed_packages_cache")
                            .commitBoolean("sp_installed_packages_cache_key_refresh", true);
                    context.sendBroadcast(new Intent(GameDecorate.buildActionName(context, suffix)).setPackage(context.getPackageName())
                            .putExtra("pkg", intent.getData().getSchemeSpecificPart()));
                }
            }, packageActions, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /** The download task ids of a package; callers add, remove and clear them. */
    public static List<String> getDownIds(String pkg) {
        return downloadIds.computeIfAbsent(pkg == null ? "" : pkg, k -> new DownIdList());
    }

    /**
     * Download ids that may be walked while the download broadcasts add to them on another thread:
     * an iterator walks a copy, and its remove takes the id out of the list.
     */
    private static class DownIdList extends CopyOnWriteArrayList<String> {
        @Override
        public Iterator<String> iterator() {
            Iterator<String> copy = super.iterator();
            return new Iterator<String>() {
                private String last;

                @Override
                public boolean hasNext() {
                    return copy.hasNext();
                }

                @Override
                public String next() {
                    return last = copy.next();
                }

                @Override
                public void remove() {
                    DownIdList.this.remove(last);
                }
            };
        }
    }

    public static List<String> getDownloadIds(String pkg) {
        return getDownIds(pkg);
    }

    public static Collection<String> getDownloadTaskIds(String pkg) {
        return getDownIds(pkg);
    }

    /** The labels of the installed packages among packageNames, by package. */
    public static Map<String, String> getAppNames(Collection<String> packageNames) {
        Map<String, String> names = new HashMap<>();
        Application app = AppContext.getApplication();
        if (app == null || packageNames == null) {
            return names;
        }
        PackageManager pm = app.getPackageManager();
        for (String pkg : packageNames) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                names.put(pkg, String.valueOf(pm.getApplicationLabel(info)));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return names;
    }
}
