/*
 * Holds four static maps from package or name to integer, for game type, ext, crack and sign-check
 * flags, which init loads from files under the game resource path. Until init has loaded data,
 * getGameType returns 0 and isSignFailed returns false. saveSignFlags merges server flags into the
 * sign map and writes it back to its file, so the next init reloads them. init, the lookups and
 * saveSignFlags are synchronized on the one instance, which guards the shared static maps.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PathUtil2;
import com.galtenor.kxqp.ui.data.model.PkgAttrBeanWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 游戏类型辅助类 负责检索游戏是哪种类型
 */
public class GameTypeHelper2 {
    /**
     * Created eagerly; since the maps are static, every synchronized call through this single
     * instance shares one lock.
     */
    private static GameTypeHelper2 instance = new GameTypeHelper2();
    private static HashMap<String, Integer> gameTypeMap = new HashMap<>();
    private static HashMap<String, Integer> extMap = new HashMap<>();
    private static HashMap<String, Integer> crackMap = new HashMap<>();
    private static HashMap<String, Integer> signMap = new HashMap<>();

    private GameTypeHelper2() {
    }

    public static GameTypeHelper2 getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public synchronized void init(Context context) {
        String gamePath = PathUtil2.getGameResPath(context, "game");
        HashMap<String, Integer> cacheMap = FileUtil.initGameTypeFromCache(gamePath, context);
        // Each map is replaced only when its file yields entries; a missing or empty file keeps
        // the previous contents.
        if (cacheMap != null && cacheMap.size() > 0) {
            gameTypeMap.clear();
            gameTypeMap.putAll(cacheMap);
        }
        if (LogUtil2.isDebug) {
            LogUtil2.d("GameTypeHelper", "init mGameTypeMap : " + gameTypeMap);
        }

        String extPath = PathUtil2.getGameResPath(context, "ext");
        Log.d("GameTypeHelper", "init file.exists: " + (new File(extPath).exists()));
        HashMap<String, Integer> extMapTmp = FileUtil.initGameTypeFromCache(extPath, context);
        Log.d("GameTypeHelper", "init extMap: " + extMapTmp);
        if (extMapTmp != null && extMapTmp.size() > 0) {
            extMap.clear();
            extMap.putAll(extMapTmp);
        }

        // Every ext key held now, including ones kept from an earlier init, is passed to
        // loadExtLib.
        Set<String> strings = extMap.keySet();
        for (String libName : strings) {
            Log.d("GameTypeHelper", "init libName: " + libName);
            loadExtLib(libName, context);
        }

        // init crack map
        String crackPath = PathUtil2.getGameResPath(context, "crack");
        Log.d("GameTypeHelper", "init crack file.exists: " + (new File(crackPath).exists()));
        // This local map shadows the static field, so the static one is named through the class.
        HashMap<String, Integer> crackMap = FileUtil.initGameTypeFromCache(crackPath, context);
        Log.d("GameTypeHelper", "init crackMap: " + crackMap);
        if (crackMap != null && crackMap.size() > 0) {
            GameTypeHelper2.crackMap.clear();
            GameTypeHelper2.crackMap.putAll(crackMap);
        }

        // init sign map
        String signPath = PathUtil2.getGameResPath(context, "sign");
        Log.d("GameTypeHelper", "init sign file.exists: " + (new File(signPath).exists()));
        HashMap<String, Integer> signMap = FileUtil.initGameTypeFromCache(signPath, context);
        Log.d("GameTypeHelper", "init signMap: " + signMap);
        if (signMap != null && signMap.size() > 0) {
            GameTypeHelper2.signMap.clear();
            GameTypeHelper2.signMap.putAll(signMap);
        }
    }

    public void loadExtLib(String libName, Context context) {
        handleExtLib(libName, context);
    }

    public void handleExtLib(String libName, Context context) {

    }

    public synchronized int getGameType(String packageName) {
        // An empty or unknown package gives type 0.
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }

        Integer type = gameTypeMap.get(packageName);
        return type != null ? type : 0;
    }

    public synchronized void saveSignFlags(Context context, List<PkgAttrBeanWrapper.PkgAttrBean> pkgAttrBeans) {
        if (pkgAttrBeans == null || pkgAttrBeans.isEmpty()) {
            Log.e("GameTypeHelper", "parseSign: pkgAttrBeans is null or empty");
            return;
        }

        for (PkgAttrBeanWrapper.PkgAttrBean pkgAttrBean : pkgAttrBeans) {
            // Flags from the server overwrite existing entries for the same package, and other
            // entries stay.
            signMap.put(pkgAttrBean.getPkg(), pkgAttrBean.getSignCheckFail());
        }

        String savePath = PathUtil2.getGameResPath(context, "sign");
        // The whole merged map is written, so init reloads it from the same sign path.
        FileUtil.saveGameTypeToFile(savePath, context, signMap);
    }

    /**
     * 包名签名检测是否失败
     */
    public synchronized boolean isSignFailed(String packageName) {
        Log.d("GameTypeHelper", "isSignFailed");
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        Integer failFlag = signMap.get(packageName);
        // Only a flag of 1 counts as failed. A package with no flag or another value passes,
        // and an empty name returns false.
        return failFlag != null && failFlag == 1;
    }
}
