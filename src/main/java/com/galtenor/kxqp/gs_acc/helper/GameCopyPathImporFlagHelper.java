/*
 * Keeps a process-wide set of package names in a static ConcurrentHashMap, stored with the name as
 * both key and value. Empty names are ignored by put and remove, and hasApp reports false for
 * them. Every instance reads and writes the same map.
 */
package com.galtenor.kxqp.gs_acc.helper;

import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameCopyPathImporFlagHelper {
    private static final String TAG = "GameCopyPathImporFlagHelper";


    private static GameCopyPathImporFlagHelper instance;

    private static Map<String, String> mCopy_Path_Games;

    static {
        mCopy_Path_Games = new ConcurrentHashMap<>();
    }


    private GameCopyPathImporFlagHelper() {

    }

    public static GameCopyPathImporFlagHelper getInstance() {
        if (instance == null) {
            synchronized (GameCopyPathImporFlagHelper.class) {
                if (instance == null) {
                    instance = new GameCopyPathImporFlagHelper();
                }
            }
        }
        return instance;
    }


    public void putApp(String pkg) {
        if (TextUtil.isEmpty(pkg)) {
            return;
        }
        mCopy_Path_Games.put(pkg, pkg);
    }

    public boolean hasApp(String pkg) {
        if (TextUtil.isEmpty(pkg)) {
            return false;
        }
        return mCopy_Path_Games.containsKey(pkg);
    }

    public void removeApp(String pkg) {

        if (TextUtil.isEmpty(pkg)) {
            return;
        }
        mCopy_Path_Games.remove(pkg);


    }
}
