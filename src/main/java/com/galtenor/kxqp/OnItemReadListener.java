package com.galtenor.kxqp;

import com.android.spush.PushItem;

/**
 * Told when a message of the list is opened: it is marked read and its action is carried out.
 */
public interface OnItemReadListener {
    void onPushItemRead(PushItem item);

    default void onItemRead(PushItem item) {
        onPushItemRead(item);
    }
}
