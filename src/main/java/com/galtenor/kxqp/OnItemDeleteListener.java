package com.galtenor.kxqp;

import com.android.spush.PushItem;

/**
 * Told when a message is deleted from the list.
 */
public interface OnItemDeleteListener {
    void onPushItemDeleted(PushItem item);

    default void onItemDeleted(PushItem item) {
        onPushItemDeleted(item);
    }
}
