/*
 * Base type for handlers that take a game-attributes request plus its response; it holds the
 * Context passed at construction, and its child-management methods do nothing or return null until
 * a subclass overrides them to form a handler tree.
 */
package com.galtenor.kxqp.gs_acc.game.handler;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;

import java.util.List;

public abstract class AbstractAttrsHandler {

    private Context mContext;

    public AbstractAttrsHandler(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract void handle(GameAttrsRequest request, GameAttrsResponse response);

    public void addHandler(AbstractAttrsHandler handler) {
    }

    public AbstractAttrsHandler getChild(int index) {
        return null;
    }

    public List<AbstractAttrsHandler> getChildren() {
        return null;
    }

    public void remove(AbstractAttrsHandler handler) {
    }
}
