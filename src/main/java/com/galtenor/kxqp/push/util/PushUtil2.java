package com.galtenor.kxqp.push.util;

import android.content.Context;

import com.android.push.core.PushMessage;
import com.android.push.core.PushRouter;
import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows a pulled push message as a notification whose click opens its link, and marks it shown. */
public class PushUtil2 {

    public static void handlePushItem(Context context, PushItem item) {
        PushMessage message = new PushMessage("spush", false);
        message.setTitle(item.title);
        message.setBody(item.content);
        try {
            message.setData(new JSONObject().put("click_url", item.actionUrl).put("msg_id", item.id)
                    .put("title", item.title).put("content", item.content).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushRouter.INSTANCE.showNotification(message);
        SPushDBHelper.getInstance(context).setItemShown(item.category, item.id);
    }
}
