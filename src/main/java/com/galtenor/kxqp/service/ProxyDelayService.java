/*
 * Combines a started service that only logs its start commands with static helpers that pick a
 * proxy node for a game. The lookup reads the region the user saved for the game, then asks
 * NodeManager for that region and for a node in it. Regions or nodes are loaded through
 * ProxyConfigUtil only when the first lookup comes back missing or invalid, and then the lookup is
 * retried once. A fixed list of package names is built when the class loads.
 */
package com.galtenor.kxqp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.gs_acc.acc.AccConfigManager;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper;
import com.galtenor.kxqp.ui.data.model.NodeManager;
import com.galtenor.kxqp.ui.data.model.ReginsBean;
import com.galtenor.kxqp.util.ProxyConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyDelayService extends Service {

    /**
     * Filled once by the static block below when the class loads.
     */
    public static final List<String> whitelistPackages = new ArrayList<>();

    static {
        whitelistPackages.add("com.exce.wv");

        whitelistPackages.add("com.android.vending");
        whitelistPackages.add("com.google.android.gms");
        whitelistPackages.add("com.mibelor.android.vending");
        whitelistPackages.add("com.mibelor.gspace.vip");
        whitelistPackages.add("com.mibelor.gspace.google.card");
        whitelistPackages.add("com.mibelor.gspace.google.account");

        whitelistPackages.add("com.google.android.play.games");
    }


    private final static ConcurrentHashMap<String, ConcurrentHashMap<String, Float>> regionLatencyCache = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, Float> nodeLatencyCache = new ConcurrentHashMap<>();
    private int startId;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ProxyDelayService", "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.debug("ProxyDelayService", "onStartCommand: startId:" + startId);
        // Each start command overwrites this, so only the latest startId is kept.
        this.startId = startId;
        if (intent != null) {
            String action = intent.getAction();
            LogUtil2.init();
            LogUtil2.debug("ProxyDelayService", "action:" + action);
        }
        // Returns the default Service start mode rather than choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resolves the package to cached GameInfo and delegates, so the result follows
     * getNodeForGame's rules: null, an invalid wrapper, or a usable node.
     */
    public static NodeBeanWrapper getOptimalRegionForGame(Context context, String pkg) {
        GameInfo gameInfo = GameInfoCache.Companion.find(context, pkg);
        LogUtil2.debug("ProxyDelayService", "getOptimalReginBeanForGame, gameInfo=" + gameInfo);
        return getNodeForGame(context, gameInfo);
    }

    /**
     * gameInfo must be non-null because packageName is read directly. Returns null only when no
     * region is found even after loading regions; a node that is still missing or invalid after
     * loading is logged and returned as is, so callers must check both null and isValidate.
     */
    public static NodeBeanWrapper getNodeForGame(Context context, GameInfo gameInfo) {
        // Reads the region saved for this package under a per-package key in "sp_vip_related",
        // with an empty string when nothing was saved.
        final String highSpeedRegin = SpUtils.getStringSPValueWithAesDecript(SpUtils.getInstance(context, "sp_vip_related").getSp(), "SP_KEY_VIP_SELECTED_HIGH_SPEED_LINE_" + gameInfo.packageName, "");
        LogUtil2.debug("ProxyDelayService", "get saved highSpeedRegin: " + highSpeedRegin);
        ReginsBean.Region region = NodeManager.INSTANCE.getRegion(gameInfo.packageName, highSpeedRegin);
        // A region with an empty name counts as not found, the same as null.
        if (region == null || TextUtils.isEmpty(region.getRegion())) {
            ProxyConfigUtil.loadRegions(context, gameInfo.packageName);
            region = NodeManager.INSTANCE.getRegion(gameInfo.packageName, highSpeedRegin);
            if (region == null || TextUtils.isEmpty(region.getRegion())) {
                Log.e("ProxyDelayService", "getVipReginBeanForGame: get region failed");
                return null;
            }
        }
        // Runs on every call, after a region is known and before the node lookup.
        AccConfigManager.initConfig(gameInfo.packageName);
        NodeBeanWrapper nodeBeanWrapper = NodeManager.INSTANCE.getNode(gameInfo.packageName, region.getRegion());
        if (nodeBeanWrapper == null || !nodeBeanWrapper.isValidate()) {
            ProxyConfigUtil.loadNodes(context, gameInfo.packageName, region);
            nodeBeanWrapper = NodeManager.INSTANCE.getNode(gameInfo.packageName, region.getRegion());
            if (nodeBeanWrapper == null || !nodeBeanWrapper.isValidate()) {
                Log.e("ProxyDelayService", "getVipReginBeanForGame: get node failed");
            }
        }
        return nodeBeanWrapper;
    }

}
