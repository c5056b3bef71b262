/*
 * Parses game types with the inherited static TypeHandler.parserGameTypes and applies them when
 * any exist. It always reports completion, and it skips the main, ext and VM steps that
 * TypeHandler runs after applying.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;

import java.util.Set;

public class DownTypeHandler extends TypeHandler {
    private static final String TAG = "DownTypeHandler";

    public DownTypeHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        LogUtil2.i(TAG, "TypeHandler/handle() called with: thread = 【" + Thread.currentThread() + "】"
                + ", request = 【" + request + "】, response = 【" + response + "】");

        // The inherited parser reads assets only when response is null and request is not; with a
        // non-null response the set is empty, so only the completion call runs.
        Set<GameType> gameTypes = parserGameTypes(getContext(), request, response);
        if (!CollectionUtil.isEmpty(gameTypes)) {
            GameTypeHelper.getInstance().applyGameTypes(getContext(), gameTypes);
        }
        GameTypeHelper.getInstance().onCheckGameTypeFinished(getContext(), request, gameTypes);
    }
}
