package com.galtenor.kxqp.push.sender;

import com.android.spush.PushItem;

/** Acts on a push message the user opened from the message list. */
public interface PushSender {
    void send(PushItem item);
}
