/*
 * Gives each handler a category and a shared routine that loads that category's latest stored push
 * items, shows those not yet shown whose period allows it now, and marks them shown; subclasses
 * decide how a notification is posted or a click simulated.
 */
package com.android.spush.handler;

import android.content.Context;
import android.util.Log;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.android.spush.SPushTiming;

import java.util.List;

abstract class BasicNotificationHandler {

	public final static String TAG = "BasicNotificationHandle";
	public final static String TAG_FATAL = "FATAL EXCEPTION";
	protected Context context;
	protected String category;

	public BasicNotificationHandler(Context context, String category) {
		this.context = context;
		this.category = category;
	}

	protected void queryDbForNotification() {
		Log.i(TAG, "queryDbForNotification");
		List<PushItem> pushItems = SPushDBHelper.getInstance(context)
				.queryLatestItems(category, 5, 2);
		if (pushItems == null || pushItems.isEmpty()) {
			return;
		}
		for (PushItem pushItem : pushItems) {
			if (pushItem == null || pushItem.shown != 0) {
				continue;
			}
			Log.i(TAG, "queryDbForNotification pushItem:" + pushItem);
			boolean adjustTheTiming = SPushTiming.isAdjust(
					SPushTiming.getPeriodArray(pushItem.period), true, 0L);
			Log.d(TAG, "timing result for " + category + " = "
					+ adjustTheTiming);
			// Marking shown comes after posting, so an item is never marked without its
			// notification, and a marked item is skipped on later passes.
			if (adjustTheTiming) {
				pushNotification(pushItem);
				SPushDBHelper.getInstance(context).setItemShown(
						pushItem.category, pushItem.id);
			}
		}
	}

	public abstract boolean simulateClick(PushItem pushItem);

	public abstract void pushNotification(PushItem pushItem);

}
