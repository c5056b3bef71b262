/*
 * Handles a refreshed game-attributes result and forwards it to child handlers. With a response it
 * stamps the refresh time and type switch in preferences, parses each package into a GameType and
 * runs GameTypeHelper's refresh chain. Every registered child then handles the same request and
 * response, whether or not the response was null.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 游戏属性变化回调
 */
public class TypeRefreshedHandler extends AbstractAttrsHandler {
    private static final String TAG = "GameTypeRefreshedHandler";
    /**
     * Children are kept in insertion order; duplicates are allowed, and remove drops only the
     * first match.
     */
    private List<AbstractAttrsHandler> mChildren = new ArrayList<>();

    public TypeRefreshedHandler(Context context) {
        super(context);
    }

    @Override
    public void addHandler(AbstractAttrsHandler handler) {
        mChildren.add(handler);
    }

    @Override
    public void remove(AbstractAttrsHandler handler) {
        mChildren.remove(handler);
    }

    @Override
    public List<AbstractAttrsHandler> getChildren() {
        // Callers get a read-only view that still reflects later adds and removes.
        return Collections.unmodifiableList(mChildren);
    }

    @Override
    public void handle(GameAttrsRequest request, GameAttrsResponse response) {
        LogUtil2.i(TAG, "TypeRefreshedHandler/handle() called with: thread = 【" + Thread.currentThread() + "】"
                + ", request = 【" + request + "】, response = 【" + response + "】");

        Set<GameType> gameTypes = new HashSet<>();
        if (NullUtil.isNonNull(response)) {
            // The current time is written under "sp_game_type_time_out" before parsing starts, so
            // the stamp is saved even if parsing later throws.
            SpUtils.getInstance(getContext(), "sp_total_info").putLong("sp_game_type_time_out", System.currentTimeMillis());
            SpUtils.getInstance(getContext(), "sp_total_info").putBoolean("game_type_switch", response.isTypeSwitch());
            List<GameAttrsResponse.PkgsBean> pkgs = response.getPkgs();
            for (GameAttrsResponse.PkgsBean pkg : pkgs) {
                GameType gameType = JsonUtil.parserGameTypeList(getContext(), pkg, request);
                gameTypes.add(gameType);

            }
            // refreshGameTypes takes the place of applyGameTypes here, and unlike in the other
            // handlers the chain runs even when the parsed set is empty.
            GameTypeHelper.getInstance()
                    .refreshGameTypes(getContext(), gameTypes)
                    .handleMainType(getContext())
                    .handleExtType(getContext())
                    .handleTransmitVmType(getContext())
                    .handleClearVmType(getContext());
        }

        // Children run after this handler's own work, in insertion order, with the unchanged
        // request and response, even when response is null.
        for (AbstractAttrsHandler handler : mChildren) {
            handler.handle(request, response);
        }
    }
}
