/*
 * Handles a game-attributes response by uninstalling, at most until it once finds nothing to
 * remove, the apps whose game type carries certain main or ext flags. The handler gets package
 * names from GSUtil.addGameType, turns each package's GameType into a bit mask, keeps only
 * packages the plugin manager reports as installed, then hands them to a background IO task. That
 * task uninstalls each package and stores its mask in the app record's shortcut_type. A
 * SharedPreferences switch is set only when the filtered set is empty, so a run that does
 * uninstall leaves it unset and the next call scans again.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UninstallBKBranchNativeVpnHandler extends AbstractAttrsHandler {
    private final static String TAG = "UninstallBKBranchNative";

    public UninstallBKBranchNativeVpnHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        LogUtil2.i(TAG, "UninstallBKBranchNativeVpnHandler/handle() called with: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【" + request + "】, response" +
                " = 【" + response + "】");

        // A null response stops everything; the request itself is only logged.
        if (NullUtil.isNull(response)) return;
          uninstallBKBranchAndNeedNativeVpn(getContext());

    }


    //找出带有特定类型标记且已安装的应用，并卸载它们；只执行一次
    private void uninstallBKBranchAndNeedNativeVpn(Context context) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_key_uninstall_need_native_vpn_and_bk");
        // Once the switch is true, every later call returns here without scanning.
        if (spUtils.getBoolean("sp_key_uninstall_need_native_vpn_and_bk_switch", false)) {
            return ;
        }
        LogUtil2.d(TAG, "uninstallBKBranchAndNeedNativeVpn enter ");
        //获取应用包名
        Map<String, String> paksMap = new HashMap<>();
        Map<String, GameType> gameTypeMap = GameTypeHelper.getGameTypeMap();
        // Fills paksMap; the loop below reads package names from its values, not its keys.
        GSUtil.addGameType(gameTypeMap, context, paksMap, true);//获取列表
        Iterator<Map.Entry<String, String>> iterator = paksMap.entrySet().iterator();
        HashMap<String, Integer> hashMap = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String pkg = next.getValue();
            LogUtil2.d(TAG, "uninstallBKBranchAndNeedNativeVpn add list pkg:" + pkg);
            if (pkg != null) {
                // Bit mask built from the flags: 1 for main type 7, 2 for ext bit 0x80, 4 for ext
                // bit 0x2000, 8 for ext bit 0x40000. For example, main 7 with ext 0x2080 gives
                // 1|2|4 = 7.
                int type = 0;
                if (gameTypeMap.containsKey(pkg)) {
                    GameType gameType = gameTypeMap.get(pkg);
                    if (gameType != null) {
                        // getMain() is boxed, so it is null-checked before being unboxed for the
                        // comparison.
                        if (gameType.getMain() != null && gameType.getMain() == 7) {
                            type |= 1;
                            LogUtil2.d(TAG, "0 uninstallBKBranchAndNeedNativeVpn pkg:" + pkg + " type:" + type);
                        }
                        if (gameType.getExt() != null) {
                            int ext = gameType.getExt();
                            if ((ext & 0x80) == 0x80) {
                                type |= 2;
                                LogUtil2.d(TAG, "1 uninstallBKBranchAndNeedNativeVpn pkg:" + pkg + " type:" + type);
                            }

                            if ((ext & 0x2000) == 0x2000) {
                                type |= 4;
                                LogUtil2.d(TAG, "2 uninstallBKBranchAndNeedNativeVpn pkg:" + pkg + " type:" + type);
                            }

                            if ((ext & 0x40000) == 0x40000) {
                                type |= 8;
                                LogUtil2.d(TAG, "3 uninstallBKBranchAndNeedNativeVpn pkg:" + pkg + " type:" + type);
                            }
                        }
                    }
                }
                // Packages with no matching flag are left out, so only masks of 1 to 15 reach the
                // uninstall step.
                if (type != 0) {
                    hashMap.put(pkg, type);
                }

                LogUtil2.d(TAG, "4 uninstallBKBranchAndNeedNativeVpn pkg:" + pkg + " type:" + type);
            }

        }


        // Drops packages that the plugin manager does not report as installed; iterator.remove is
        // used so the map can change during the walk.
        Iterator<Map.Entry<String, Integer>> iterator1 = hashMap.entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry<String, Integer> next = iterator1.next();
            String key = next.getKey();
            if (PluginManagerWrapper.getInstance().getPackageInfo(key, 0) == null) {
                iterator1.remove();
            }

        }


        // The switch is set only when no installed candidate remains.
        if (hashMap.size() == 0) {
            spUtils.putBoolean("sp_key_uninstall_need_native_vpn_and_bk_switch", true);
            return;
        }
        // The background task gets the application context rather than the caller's context.
        uninstallBKBranchAndNeedNativeVpnApp(context.getApplicationContext(), hashMap);

    }






    /**
     * The lock only covers scheduling; the work runs later on ThreadPool.io, so tasks from two
     * calls can still run at the same time.
     */
    public synchronized void uninstallBKBranchAndNeedNativeVpnApp(Context context, HashMap<String, Integer> hashMap) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<String, Integer>> iterator = hashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> next = iterator.next();
                    String pkg = next.getKey();
                    int type = next.getValue();
                    // Each package is uninstalled first, then its stored record is updated inside
                    // a database transaction; a package with no record gets no update.
                    PlatSdk.getInstance().uninstallApp(context, pkg, 0);
                    AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
                        @Override
                        public void run() {
                            GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkg);
                            if (appInfo != null) {
                                appInfo.shortcut_type = type;
                                AppRepository.getInstance(context).updateApp(appInfo);
                            }
                        }
                    });
                }
            }
        });
    }

}
