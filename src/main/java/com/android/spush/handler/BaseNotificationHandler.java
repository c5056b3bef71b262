/*
 * Links notification handlers into a singly linked chain so that one notification call queries
 * each handler's category in turn.
 */
package com.android.spush.handler;

import android.content.Context;
import android.util.Log;

public abstract class BaseNotificationHandler extends BasicNotificationHandler {

	BaseNotificationHandler next;
	public boolean isAttached = false;

	public BaseNotificationHandler(Context context, String category) {
		super(context, category);
	}

	public BaseNotificationHandler getNext() {
		return next;
	}

	/**
	 * A self link is ignored, yet the current next is still marked attached and returned, so
	 * a.setNext(b).setNext(c) builds a chain; a handler attached twice is only logged.
	 */
	public BaseNotificationHandler setNext(BaseNotificationHandler $next) {

		if ($next != this) {
			this.next = $next;
		}

		BaseNotificationHandler nextTemp = this.next;
		if (nextTemp != null) {
			if (nextTemp.isAttached) {
				Log.e(TAG_FATAL, TAG + "\t" + " it's had attached : " + next);
			}
			nextTemp.isAttached = true;
		}
		return this.next;
	}

	/**
	 * Queries notifications for this handler's category, then passes on to
	 * the next handler in the chain.
	 */
	public final void notification() {

			queryDbForNotification();
		if (next != null) {
			next.notification();
		}

	}
}
