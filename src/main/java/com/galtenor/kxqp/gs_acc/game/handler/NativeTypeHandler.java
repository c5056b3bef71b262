/*
 * Applies server-returned game types for natively installed apps and mirrors them into the
 * app-native game type table. Game attributes are first handed to GameAttributesHelper, and each
 * response package is parsed into a GameType keyed by package. GSUtil.addGameType then receives
 * that map and an empty package-to-gid map, and the types are applied. Every gid entry that
 * matches a parsed type becomes a row, inserted or updated inside one database transaction.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppNativeGametype;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NativeTypeHandler extends AbstractAttrsHandler {

    private static final String TAG = "NativeGameTypeHandler";

    public NativeTypeHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        // A response reporting isNull stops here, before any attributes, types or database rows
        // are touched.
        if (response.isNull()) {
            return;
        }

        GameAttributesHelper.getInstance().handleGameAttrsResult(getContext(), request, response);

        // Keyed by package name, so a package listed twice in the response keeps the type parsed
        // last.
        Map<String, GameType> gameTypeMap = new HashMap<>();
        for (GameAttrsResponse.PkgsBean pkg : response.getPkgs()) {
            gameTypeMap.put(pkg.getPkg(), JsonUtil.parserGameTypeList(getContext(), pkg, request));
        }
        Log.d(TAG, "NativeTypeHandler/handle  gameTypeMap empty " + CollectionUtil.isEmpty(gameTypeMap));
        if (!CollectionUtil.isEmpty(gameTypeMap)) {
            // pkgGid starts empty and only GSUtil.addGameType can fill it; if it stays empty,
            // types are still applied but no rows are written.
            Map<String, String> pkgGid = new HashMap<>();
            GSUtil.addGameType(gameTypeMap, getContext(), pkgGid, true);
            Log.d(TAG, "NativeTypeHandler/handle  gameTypeMa after addType " + gameTypeMap.size());
            // applyNativeGameTypes gets a fresh HashSet of the map's values rather than the map's
            // live values view.
            GameTypeHelper.getInstance().applyNativeGameTypes(getContext(), new HashSet<>(gameTypeMap.values()));

            final List<AppNativeGametype> appNativeGametypes = new ArrayList<>();
            // Each gid value is looked up as a key of gameTypeMap, whose keys are package names
            // from the response; a null gid, or a gid with no matching type, skips the entry.
            for (Map.Entry<String, String> iterator : pkgGid.entrySet()) {
                String gid = iterator.getValue();
                if (gid == null) {
                    continue;
                }
                GameType gameType = gameTypeMap.get(gid);
                if (gameType == null) {
                    continue;
                }
                Log.d(TAG, "NativeTypeHandler/handle pkg " + gameType.getPackageName());
                AppNativeGametype appNativeGameType = new AppNativeGametype(gameType.getPackageName());
                // Ext, ext2 and main are copied only when non-null, so the new entity keeps its
                // own defaults otherwise; ext2 is stored as its String form, and accelerate is
                // always copied.
                if (gameType.getExt() != null) {
                    appNativeGameType.attr = gameType.getExt();
                }
                if (gameType.getExt2() != null) {
                    appNativeGameType.attr2 = String.valueOf(gameType.getExt2());
                }
                if (gameType.getMain() != null) {
                    appNativeGameType.gameType = gameType.getMain();
                }
                appNativeGameType.accelerate = gameType.getAccelerate();

                appNativeGametypes.add(appNativeGameType);
            }

            if (appNativeGametypes.size() > 0) {
                // All lookups, updates and inserts run in one transaction, so the table is changed
                // as a single unit for this response.
                AppRepository.getInstance(getContext()).getDatabase().runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        for (AppNativeGametype tempData : appNativeGametypes) {
                            AppNativeGametype appNativeGametype_database = AppRepository.getInstance(getContext()).getAppNativeGameType(tempData.packageName);
                            LogUtil2.d(TAG, "checkGameTypeNative appNativeGametype attr: " + tempData.toString());
                            if (appNativeGametype_database != null) {
                                // An existing row is rewritten only when gameType, attr or
                                // accelerate differ by !=; attr2 is copied along, but a change in
                                // attr2 alone does not trigger the update.
                                if (appNativeGametype_database.gameType != tempData.gameType
                                        || appNativeGametype_database.attr != tempData.attr
                                        || appNativeGametype_database.accelerate != tempData.accelerate) {
                                    LogUtil2.d(TAG, "checkGameTypeNative appNativeGametype_database: "
                                            + appNativeGametype_database + " appNativeGametype:" + tempData);
                                    appNativeGametype_database.gameType = tempData.gameType;
                                    appNativeGametype_database.attr = tempData.attr;
                                    appNativeGametype_database.attr2 = tempData.attr2;
                                    appNativeGametype_database.accelerate = tempData.accelerate;
                                    AppRepository.getInstance(getContext()).updateAppNativeGametype(appNativeGametype_database);
                                }
                            } else {
                                //数据库无数据，直接添加
                                LogUtil2.d(TAG, "checkGameTypeNative appNativeGametype:" + tempData);
                                // With no stored row for the package, the built entity is inserted
                                // as is.
                                AppRepository.getInstance(getContext()).addAppNativeGametype(tempData);
                            }
                        }
                    }
                });
            }
        }
    }
}
