/*
 * Turns a game-attributes result into GameType objects, taken from a server response when one is
 * present and from bundled assets otherwise. The objects are applied through GameTypeHelper's
 * chained steps, using the import variant of the main-type step. Completion is always reported
 * with the parsed set, which may be empty.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportTypeHandler extends AbstractAttrsHandler {
    private static final String TAG = "ImportTypeHandler";

    public ImportTypeHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        LogUtil2.i(TAG, "TypeHandler/handle() called with: thread = 【" + Thread.currentThread() + "】"
                + ", request = 【" + request + "】, response = 【" + response + "】");

        Set<GameType> gameTypes = parserGameTypes(getContext(), request, response);
        if (!CollectionUtil.isEmpty(gameTypes)) {
            // The chain runs in order on the helper instance: apply first, then main type via
            // handleMainTypeForImport, then ext, transmit-VM and clear-VM handling; it is skipped
            // entirely for an empty set.
            GameTypeHelper.getInstance().applyGameTypes(getContext(), gameTypes)
                    .handleMainTypeForImport(getContext())
                    .handleExtType(getContext())
                    .handleTransmitVmType(getContext())
                    .handleClearVmType(getContext());
        }
        // Completion is signalled for every request, with an empty set when nothing was parsed.
        GameTypeHelper.getInstance().onCheckGameTypeFinished(getContext(), request, gameTypes);
    }

    /**
     * response 为空时读取 assets 中的数据，否则解析 response
     */
    public static Set<GameType> parserGameTypes(Context context, GameAttrsRequest request,
                                                GameAttrsResponse response) {
        final Set<GameType> gameTypes = new HashSet<>();
        // With no response and no request the method returns an empty set; with a request only,
        // its package names are looked up in assets.
        if (NullUtil.isNull(response)) {
            if (NullUtil.isNonNull(request)) {
                List<String> pkgs = new ArrayList<>();
                for (GameAttrsRequest.PackageInfo pi : request.getPackageInfos()) {
                    pkgs.add(pi.getPkgName());
                }
                // Only packages found in assets come back; e.g. request packages a and b where
                // only a is listed yield one GameType for a, whose main is a's value from the map.
                Map<String, Integer> readGameTypeFromAssets = FileUtil.readGameTypeFromAssets(context, pkgs, 6);
                Set<Map.Entry<String, Integer>> entries = readGameTypeFromAssets.entrySet();
                for (Map.Entry<String, Integer> entry : entries) {
                    String pkg = entry.getKey();
                    GameType gameType = new GameType(pkg);
                    gameType.setMain(entry.getValue());
                    gameTypes.add(gameType);
                }
            }
        } else {
            List<GameAttrsResponse.PkgsBean> pkgs = response.getPkgs();
            for (GameAttrsResponse.PkgsBean pkg : pkgs) {
                // Each response bean becomes one GameType; whether equal types collapse in the
                // HashSet depends on GameType's equals.
                GameType gameType = JsonUtil.parserGameTypeList(context, pkg, request);
                gameTypes.add(gameType);
            }
            // The response's type switch is stored in the shared "sp_total_info" preferences under
            // the same key that TypeRefreshedHandler writes.
            SpUtils.getInstance(context, "sp_total_info")
                    .putBoolean("game_type_switch", response.isTypeSwitch());
        }
        return gameTypes;
    }
}
