package com.galtenor.kxqp.push.handler.factory;

import android.content.Context;
import android.text.TextUtils;

import com.android.spush.PushItem;
import com.android.spush.handler.BaseNotificationHandler;
import com.galtenor.kxqp.helper.Navigator;
import com.galtenor.kxqp.push.util.PushUtil2;

/** Makes the notification handler of the app's message category. */
public class PushHandlerFactory {

    public BaseNotificationHandler create(final Context context) {
        return new BaseNotificationHandler(context, PushItem.CATEGORY_NOTIFY) {
            @Override
            public boolean simulateClick(PushItem pushItem) {
                Navigator.navigate(context, pushItem.actionUrl);
                return !TextUtils.isEmpty(pushItem.actionUrl);
            }

            @Override
            public void pushNotification(PushItem pushItem) {
                PushUtil2.handlePushItem(context, pushItem);
            }
        };
    }
}
