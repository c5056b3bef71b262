package com.galtenor.kxqp.proxy;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.gs_acc.bean.DualChannel;
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper;
import com.galtenor.kxqp.service.ProxyDelayService;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.support.dualchan.DualChanManager;
import com.galtenor.kxqp.ui.data.model.DualChanBean;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper;
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean;
import com.galtenor.kxqp.ui.test.TestConfigLoaderKt;
import com.galtenor.kxqp.util.GameInfoUtil;
import com.github.shadowsocks.RunningProxies;
import com.open.netacc.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts and stops a game's line: the node that ProxyDelayService picks for the game becomes its
 * proxy config, which the VPN (shadowsocks' LaunchActivity) routes the game through.
 */
public class ProxyStarter {

    /** False when no valid node is found for the game. */
    public static boolean prepareProxy(Context context, String pkg) {
        GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(context, pkg);
        NodeBeanWrapper node = ProxyDelayService.getNodeForGame(context, gameInfo);
        if (node == null || !node.isValidate()) {
            return false;
        }
        ProxyConfigBean bean = new ProxyConfigBean(node);
        bean.setPkgName(pkg);
        bean.setAppName(gameInfo.name);
        // in smart mode (DualChanManager) a game with a dual-channel config also goes through its
        // dual-channel node, served by the space's dual-channel service
        DualChannel dualChannel = DualChanServiceHelper.getDualChannel(pkg);
        if (DualChanManager.getInstance(context).isDualChanOpen() && dualChannel != null && dualChannel.getHost() != null) {
            bean.setDualChanBean(new DualChanBean(dualChannel.getHost(), Integer.parseInt(dualChannel.getPort())));
            DualChanServiceHelper.startDualChanService();
        }
        GameInfoUtil.saveNodeCache(context, pkg, bean);
        // the lines, DNS and UDP bypass saved by the debug screens override this start's node
        TestConfigLoaderKt.applySavedConfig(context, bean);
        JSONArray apps = new JSONArray();
        try {
            apps.put(new JSONObject().put("label", gameInfo.name).put("pkg", pkg));
        } catch (JSONException e) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, "com.github.shadowsocks.LaunchActivity")
                .putExtra("CONFIG_URL_KEY", bean.getOutInfo(context))
                .putExtra("PROXY_APPS", apps.toString())
                .putExtra("CAN_SPEED", gameInfo.canSpeed)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static class ProxyController2 {

        /** Closes the VPN: every game's proxy ends, and no game runs accelerated. */
        public static void stop() {
            RunningProxies.INSTANCE.stop();
            App.runningGames.clear();
        }

        public static void stopProxy() {
            stop();
        }
    }
}
