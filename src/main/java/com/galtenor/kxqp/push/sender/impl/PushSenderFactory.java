package com.galtenor.kxqp.push.sender.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.galtenor.kxqp.helper.Navigator;
import com.galtenor.kxqp.push.sender.PushSender;

/** Makes the sender that opens a message's link (web page, the app's own scheme or an intent). */
public class PushSenderFactory {

    public static PushSender create(final Activity activity) {
        return item -> {
            if (item != null && !TextUtils.isEmpty(item.actionUrl)) {
                Navigator.navigate(activity, item.actionUrl);
            }
        };
    }
}
