/*
 * Runs a push-fetch cycle inside a host service. The constructor records the host class name and
 * registers a network listener. The first onStart posts a handshake message to its Handler, and
 * that message arms an RTC alarm that restarts the host with a reset-time action. pullDetailData
 * fetches items on a worker thread. savePushItemsToDb then stores them, broadcasts by kind and
 * notifies the host, or re-arms the alarm when nothing came back. onDestroy undoes the
 * registration and drops pending messages.
 */
package com.android.spush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.app.util.phone.PhoneInfo2;

import java.util.List;

public class SPushService extends FakeServiceHelper {

	static final String TAG = "SPushService";
	
	public static boolean 		DEBUG = false;
	
	public static boolean 		ENABLE = true;
	
	private Context mContext;
	private ServiceHandler 		mServiceHandler;
	
	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	public static final int PUll_INTERVAL = 30 * 60 * 1000; // period
	public static final int PUll_INTERVAL_FORCE = 0;
	private boolean first = true;
	
	private boolean once = true;
	
	public static final int MSG_REQUEST_PUSH_SHAKE_HAND = 1;
	public static final int MSG_REQUEST_PUSH_DETAIL = 2;
	public static final int MSG_REQUEST_PUSH_SAVE_TO_DB = 3;
	private SPushMustData mSPushMustData;

	public static final String ACTION_NEW_PUSH_MSG = ".hasNewPushMsg";
	public static final String ACTION_NEW_CIRCLE_PUSH_MSG = ".hasNewCirclePush";

	public static final String ACTION_ALL_DATA_READ = ".allDataRead";
	
	public boolean isFirst() {
		return first;
	}
	
	public void setNoFirst() {
		first = false;
	}

	/**
	 * The host class name must be stored before any alarm or start intent is built, because
	 * resetPushAlarm and every SPushUtils starter target that class.
	 */
	public SPushService(Context context, SPushMustData mSPushMustData) {
		super(context);
		this.mSPushMustData = mSPushMustData;
		this.mContext = context;
		SPushUtils.setHostClassName(mSPushMustData.getHostClassName(mContext));
	    if (DEBUG) Log.e(TAG, "onCreate###");
		// A Handler built without a Looper binds to the calling thread's Looper, so this
		// constructor must run on a thread that has one.
		mServiceHandler = new ServiceHandler();
		NetworkStateReceiverHelper.registerNwkStateListener(mContext);
	}
	
	public void scheduleLocalMsg(Context context, int nMsg, int time) {
		if (DEBUG) Log.i(TAG, "scheduleLocalMsg nMsg=" + nMsg + ", time = " + time);
		// Removing first keeps at most one pending message of this kind, so repeated scheduling
		// restarts the delay instead of queueing duplicates.
		mServiceHandler.removeMessages(nMsg);
		Message m = mServiceHandler.obtainMessage(nMsg);
		m.arg2 = 1;
		mServiceHandler.sendMessageDelayed(m, time);
	}

	public void onStart(Intent intent, int startId) {
		// The once flag limits the handshake to the first start of this instance; later starts
		// post nothing.
		if (once) {
			once = false;
			Log.d(TAG, "第一次触发");
			scheduleLocalMsg(mContext, MSG_REQUEST_PUSH_SHAKE_HAND, 0);
		}
	}
	public void onDestroy() {
	    if (DEBUG) Log.e(TAG, "onDestroy###");
		NetworkStateReceiverHelper.unregisterNwkStateListener(mContext);
		// A null token clears every pending message and callback, so no handshake runs after
		// destroy.
		mServiceHandler.removeCallbacksAndMessages(null);
	}
	
	public void resetPushAlarm() {
		Log.d(TAG, "resetPushAlarm");
		try {
			// The action is the package name plus a fixed suffix, and setClassName makes the
			// intent explicit to the host service.
			Intent intent = new Intent(mContext.getPackageName() + SPushUtils.ACTION_PUSH_RESET_TIME_ALARM);
			intent.setClassName(mContext, SPushUtils.getHostClassName());
			PendingIntent pi = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alitem = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// The intent and request code are the same each time, so cancel matches the
			// PendingIntent from the previous call and at most one such alarm is pending.
			alitem.cancel(pi);
				// Fires 15 * 60 * 1000 = 900,000 ms from now; RTC does not wake a sleeping device,
				// so the alarm is delivered at the next wake.
				alitem.set(AlarmManager.RTC, System.currentTimeMillis() + 15 * 60 * 1000, pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final class ServiceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only the handshake message does work; the detail and save messages only log when
			// DEBUG is on.
			switch (msg.what) {
				case MSG_REQUEST_PUSH_SHAKE_HAND:
					if (DEBUG) Log.e(TAG, "MSG_REQUEST_PUSH_SHAKE_HAND");
					handleCheckerShakeHandRequest();
					break;
				case MSG_REQUEST_PUSH_DETAIL:
					if (DEBUG) Log.e(TAG, "MSG_REQUEST_PUSH_DETAIL");
					break;
				case MSG_REQUEST_PUSH_SAVE_TO_DB:
					if (DEBUG) Log.e(TAG, "MSG_REQUEST_PUSH_SAVE_TO_DB");
					break;
			}
		}
	}

	private void handleCheckerShakeHandRequest() {
		Log.d(TAG, "第一次设置Alarm");
		resetPushAlarm();
	}
	
	public void mockPushDetailData(String result) {
		if (result != null) {
			Log.d(TAG, "mockPushDetailData result = " + result);
			// Parses the given string through the repository and saves the result on the caller's
			// thread.
			List<PushItem> onlineItems = SPushRepository.INSTANCE().mockPushItems(result);
			savePushItemsToDb(onlineItems);
		} else {
			Log.d(TAG, "mockPushDetailData handleCheckerShakehandRequest: error");
		}
	}

	public void pullDetailData() {
		// When offline this returns without recording the tick or fetching.
		if (!PhoneInfo2.isNetworkConnected(mContext)) return;
		if (DEBUG) Toast.makeText(mContext, "pullDetailData", Toast.LENGTH_SHORT).show();
		// The tick is recorded before the request, so a failed fetch still updates it.
		SPushPreferences.setLastPushTimeTick(mContext);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				List<PushItem> onlineItems = SPushRepository.INSTANCE().queryPushItemFromServer(mContext, mSPushMustData);
				Log.i(TAG, "item count: " + (onlineItems == null ? 0 : onlineItems.size()));
				savePushItemsToDb(onlineItems);
			}
		};
		// savePushItemsToDb runs on this new thread, so database writes and broadcasts happen off
		// the caller's thread.
		new Thread(runnable).start();
	}

	private void savePushItemsToDb(List<PushItem> onlineItems) {
		// 保存并广播
		Log.d(TAG, "handleCheckerSaveToDB");
		// A null or empty result falls to the else branch, which only re-arms the alarm.
		if (onlineItems != null && onlineItems.size() != 0) {
			for (PushItem pushItem : onlineItems) {
				SPushDBHelper.getInstance(mContext).writeItemToDb(pushItem);
			}
			
			// Counts items whose remark has a non-empty uniqueKey. For example, 5 items with 2
			// keyed give shareCount 2, and both broadcasts fire since 5 > 2 and 2 > 0.
			int shareCount = 0;
			for (PushItem item : onlineItems) {
				if (item.remark!=null && !TextUtils.isEmpty(item.remark.uniqueKey)) {
					shareCount++;
				}				
			}
			// 有普通推送，则提示
			if (onlineItems.size()>shareCount) {
				// 有新的推送消息
				Intent shareIntent = new Intent(getPackageName() + ACTION_NEW_PUSH_MSG);
				sendBroadcast(shareIntent);
			}
			// 有新的推荐
			if (shareCount>0) {
				// 有朋友圈推荐
				Intent intent = new Intent(getPackageName() + ACTION_NEW_CIRCLE_PUSH_MSG);
				sendBroadcast(intent);
			}
			
			if (DEBUG)	Log.i(TAG, "Asking LBService to impl pushes");

			// The host is told about saved data only when at least one item was written.
			SPushUtils.startDbOver(mContext);
		} else {
			resetPushAlarm();
		}
	}

}
