/*
 * Builds game types only from bundled assets, for requests that arrived without a server response.
 * It applies them through GameTypeHelper's chain of apply, main, ext, transmit-VM and clear-VM
 * steps, and reports completion on every call. Its static parser is also reused by
 * DownTypeHandler.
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
import com.galtenor.kxqp.gs_acc.util.NullUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeHandler extends AbstractAttrsHandler {
    private static final String TAG = "GameTypeHandler";

    public TypeHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        LogUtil2.i(TAG, "TypeHandler/handle() called with: thread = 【" + Thread.currentThread() + "】"
                + ", request = 【" + request + "】, response = 【" + response + "】");

        Set<GameType> gameTypes = parserGameTypes(getContext(), request, response);
        if (!CollectionUtil.isEmpty(gameTypes)) {
            // Each step returns the helper so the next one runs on it; the whole chain is skipped
            // when the parsed set is empty.
            GameTypeHelper.getInstance().applyGameTypes(getContext(), gameTypes)      //应用gameType
                    .handleMainType(getContext())           //处理mainType
                    .handleExtType(getContext())            //主要处理ext
                    .handleTransmitVmType(getContext())
                    .handleClearVmType(getContext());
        }
        // Runs even for an empty set, which includes every call where a non-null response was
        // passed.
        GameTypeHelper.getInstance().onCheckGameTypeFinished(getContext(), request, gameTypes);
    }

    /**
     * 本地数据
     */
    public static Set<GameType> parserGameTypes(Context context, GameAttrsRequest request, GameAttrsResponse response) {
        final Set<GameType> gameTypes = new HashSet<>();
        // A non-null response, or a null request, yields an empty set; the response's own package
        // list is never read here.
        if (NullUtil.isNull(response) && NullUtil.isNonNull(request)) {
            List<String> pkgs = new ArrayList<>();
            for (GameAttrsRequest.PackageInfo pi : request.getPackageInfos()) {
                pkgs.add(pi.getPkgName());
            }
            // The assets lookup returns a package-to-main-type map; e.g. an entry p to 3 becomes
            // GameType(p) with main 3, and packages absent from assets produce nothing.
            Map<String, Integer> readGameTypeFromAssets = FileUtil.readGameTypeFromAssets(context, pkgs, 6);
            Set<Map.Entry<String, Integer>> entries = readGameTypeFromAssets.entrySet();
            for (Map.Entry<String, Integer> entry : entries) {
                String pkg = entry.getKey();
                GameType gameType = new GameType(pkg);
                gameType.setMain(entry.getValue());
                gameTypes.add(gameType);
            }
        }
        return gameTypes;
    }
}
