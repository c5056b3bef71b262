/*
 * When a response is present, scans installed packages on an IO thread and keeps the non-system
 * ones that GameTypeHelper lists as unable-and-native-VPN games. A package is also kept only if
 * PluginUtil does not index it, GSUtil reports it as natively installed and its name does not
 * overlap the host package. For the kept packages it builds a JSON array of package name and
 * hashed signature, plus a matching map, and logs the array.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.NativeAppRepository;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnableNativeVpnTypeHandler extends AbstractAttrsHandler {

    private static final String TAG = "UninstallBKBranchNative";

    public UnableNativeVpnTypeHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        LogUtil2.i(TAG, "UnableNativeVpnTypeHandler/handle() called with: thread = 【" + Thread.currentThread() + "】"
                + ", request = 【" + request + "】, response = 【" + response + "】");
        // A null response means no scan is started.
        if (NullUtil.isNull(response)) {
            return;
        }
        pullUnableNativeVpnGameType(getContext());
    }

    /**
     * 收集本机原生安装的非托管游戏的包名及签名
     * @param context
     */
    private void pullUnableNativeVpnGameType(Context context) {
        // The scan runs on ThreadPool.io, so handle returns before any package is examined.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG, " initNativeUnableAndInstallNativeVpnApkGameType enter 1");
                List<String> unableNativeVpnGame = GameTypeHelper.getInstance().getUnableAndNativeVpnGame();
                context.getPackageManager();
                List<PackageInfo> list = null;
                // A failure while listing packages leaves list null, which the check below treats
                // as nothing to do.
                try {
                    list = NativeAppRepository.getInstance(context.getApplicationContext())
                            .getLocalInstalledPackages(context.getApplicationContext(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both lists must be present and the target list non-empty before any installed
                // package is examined.
                if (CollectionUtil.isEmpty(unableNativeVpnGame) || list == null) {
                    LogUtil2.d(TAG, " initNativeUnableAndInstallNativeVpnApkGameType map is null");
                    return;
                }
                String packageName = context.getPackageName();
                List<String> unableNativeVpnGameList = new ArrayList<>();
                for (PackageInfo packageInfo : list) {
                    LogUtil2.d(TAG, " initNativeUnableAndInstallNativeVpnApkGameType 1 pkg:" + packageInfo.packageName);
                    // Packages for which PluginUtil.getIndexOfPkg returns anything but -1 are
                    // skipped.
                    if (PluginUtil.getIndexOfPkg(packageInfo.packageName) != -1) {
                        continue;
                    }
                    if (!unableNativeVpnGame.contains(packageInfo.packageName)) {
                        continue;
                    }
                    // FLAG_SYSTEM marks a system app: when that bit is on, the AND is nonzero and
                    // the package is skipped.
                    long flag = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
                    if (flag > 0) {
                        continue;
                    }
                    // The host comparison uses substrings both ways, so with host com.example.app
                    // both com.example and com.example.app.plus are skipped.
                    if (GSUtil.checkNativeInstall(context, packageInfo.packageName)) {
                        //跳过与自身包名相关的包
                        if (packageName.contains(packageInfo.packageName) ||
                                packageInfo.packageName.contains(packageName)) {
                            LogUtil2.d(TAG, " initNativeUnableAndInstallNativeVpnApkGameType 6 pkg:" + packageInfo.packageName);
                            continue;
                        }
                        unableNativeVpnGameList.add(packageInfo.packageName);
                    }
                }
                if (unableNativeVpnGameList.size() > 0) {
                    Iterator<String> iterator = unableNativeVpnGameList.iterator();
                    JSONArray pkgInfo = new JSONArray();
                    Map<String, String> signMap = new HashMap<>();
                    while (iterator.hasNext()) {
                        String pkg = iterator.next();
                        // The installed APK path feeds PluginUtil.getSignStr, whose result is
                        // hashed by TextUtil.getMD5Three.
                        String apkPath = GameUtil.getIntance().getInstalledApkPath(context, pkg);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            String sign = TextUtil.getMD5Three(PluginUtil.getSignStr(context, apkPath));
                            jsonObject.put("lib", pkg);
                            jsonObject.put("sign", sign);
                            signMap.put(pkg, sign);
                            LogUtil2.d(TAG, " initNativeUnableAndInstallNativeVpnApkGameType pkg:" + pkg + " object:" + jsonObject.toString());
                            pkgInfo.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil2.d(TAG, " initNativeUnableAndInstallNativeVpnApkGameType error pkg:" + pkg);
                        }
                    }
                    // pkgInfo holds one object with lib and sign for each package that succeeded,
                    // in list order.
                    LogUtil2.d(TAG, " initNativeUnableAndInstallNativeVpnApkGameType pkgInfo:" + pkgInfo.toString());
                }
            }
        });
    }
}
