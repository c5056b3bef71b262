/*
 * Connects a push component to the service's action lifecycle by delegating every callback to a
 * BasePushUser subclass. Incoming push items are passed to PushUtil2.handlePushItem and push
 * reports are only logged. onCreate must run before handle or start, because it gives the push
 * user its config and then its handler.
 */
package com.galtenor.kxqp.service.push;

import android.content.Context;
import android.content.Intent;

import com.android.service.action.ServiceAction;
import com.android.spush.PushItem;
import com.android.spush.SPushService;
import com.android.spush.control.PushUser;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.push.PushConfig;
import com.galtenor.kxqp.push.bean.PushBean;
import com.galtenor.kxqp.push.handler.factory.PushHandlerFactory;
import com.galtenor.kxqp.push.user.BasePushUser;
import com.galtenor.kxqp.push.util.PushUtil2;

/**
 * 处理Push相关事件
 */
public class PushHandleAction extends ServiceAction {
    PushUser pushUser = new BasePushUser() {
        @Override
        protected void onPushItem(Context context, PushItem item) {
            PushUtil2.handlePushItem(context, item);
        }

        @Override
        public void reportPushInfo(PushBean bean) {
            LogUtil2.d("PushHandleAction", "reportPushInfo: " + bean);
        }
    };

    @Override
    public void onCreate(Context context) {
        // Config is supplied before the handler is attached, so the handler is created for an
        // already configured push user.
        pushUser.onCreate(context, new PushConfig(context));
        pushUser.setHandle(new PushHandlerFactory().create(context));
    }

    @Override
    public boolean handle(Intent intent, String action, int serviceStartId) {
        // The service start id is not passed on; the push user decides from the intent and action
        // alone.
        return pushUser.handle(intent, action);
    }

    @Override
    public void start() {
        // When SPushService.ENABLE is false, start does nothing, while handle still forwards
        // intents.
        if(SPushService.ENABLE){
            pushUser.start(null, 0);
        }
    }

    @Override
    public void onDestroy() {
        pushUser.onDestroy();
    }
}
