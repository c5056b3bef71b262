/*
 * Routes package-prefixed actions to push work: pulling detail data from the server through
 * SPushService, resetting its alarm, and showing stored notifications through a handler chain on a
 * background thread. onCreate must run first, since it sets the context and service that handle
 * uses, and setHandle supplies the chain head. Pull throttling uses the in-memory lastPullInfoTime
 * for the pull actions and a stored time tick for the reset action.
 */
package com.android.spush.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.spush.SPushMustData;
import com.android.spush.SPushPreferences;
import com.android.spush.SPushService;
import com.android.spush.handler.BaseNotificationHandler;

public class PushUser {

	protected static final String TAG = "PushControl";

	protected Context mContext;
	protected SPushService mSPushService;
	protected BaseNotificationHandler baseHandle;

	/**
	 * Starts at 0, so the first alarm pull after creation passes the 30-minute check.
	 */
	protected long lastPullInfoTime;

	public void onCreate(Context context, SPushMustData mustData) {
		mContext = context;
		mSPushService = new SPushService(mContext, mustData);
	}

	public void mockPushDetailData(String mockData) {
		mSPushService.mockPushDetailData(mockData);
	}

	public void start(Intent intent, int startId) {
		mSPushService.onStart(intent, startId);
	}

	/**
	 * Returns true for the four known actions and false for null or unknown ones; an empty action
	 * argument falls back to the intent's own action.
	 */
	public boolean handle(Intent intent, String action) {
		if (TextUtils.isEmpty(action)) {
			action = intent.getAction();
		}
		if (action == null) {
			Log.d(TAG, "handle: ");
			return false;
		}
		boolean flag = true;
		if (action.equals(mContext.getPackageName()
				+ ".action.PULL_INFO_FORCE")) {
			Log.d(TAG, "force pull info");
			if (SPushService.ENABLE) {
				long diffTime = System.currentTimeMillis() - lastPullInfoTime;
				Log.d(TAG, "diffTime = " + diffTime);
				// Passes whenever any millisecond has elapsed, so forced pulls are skipped only
				// within the same millisecond.
				if (Math.abs(diffTime) > 0) {
					pullInfoFromServer();
					lastPullInfoTime = System.currentTimeMillis();
				}
			}
		} else if (action.equals(mContext.getPackageName()
				+ ".action.PULL_INFO_ALARM")) {
			// 距上次拉取超过30分钟才重新拉取数据
			Log.d(TAG, "pull info");
			if (SPushService.ENABLE) {
				long diffTime = System.currentTimeMillis() - lastPullInfoTime;
				Log.d(TAG, "diffTime = " + diffTime);
				// Math.abs also counts a clock moved back over 30 minutes as elapsed; a pull 20
				// minutes ago gives 1,200,000 and is skipped.
				if (Math.abs(diffTime) > 1800000) {
					pullInfoFromServer();
					lastPullInfoTime = System.currentTimeMillis();
				}
			}
		} else if (action.equals(mContext.getPackageName()
				+ ".action.RESET_TIME_ALARM")) {
			if (SPushService.ENABLE) {
				Log.d(TAG, "reset alarm");
				if (null != mSPushService) {
					mSPushService.resetPushAlarm();
				}
			}

			handlePushInfo();

			if (SPushService.ENABLE) {
				// 超过半小时跟服务器进行通信
				long oldTime = SPushPreferences.getSPushTimeTick(mContext);
				long curTime = System.currentTimeMillis();
				long diffTime = curTime - oldTime;
				Log.d(TAG, "minuteDiff = " + diffTime);
				// Unlike the other branches, this pull leaves lastPullInfoTime unchanged.
				if (Math.abs(diffTime) >= 1800000) {
					pullInfoFromServer();
				}
			}
		} else if (action.equals(mContext.getPackageName()
				+ ".action.SAVE_DB_OVER_ALARM")) {
			Log.d(TAG, "db write over");
			handlePushInfo();
		} else {
			flag = false;
		}
		return flag;
	}

	public void setHandle(BaseNotificationHandler $handle) {
		baseHandle = $handle;
		Log.d(TAG, "setHandle: end");
	}

	private void handlePushInfo() {

		if (SPushService.ENABLE) {
			boolean isFirstTIme;
			int sdkInt = Build.VERSION.SDK_INT;
			// MODE_MULTI_PROCESS exists only from API 11, so older releases open the file in private
			// mode.
			int mode = sdkInt < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
			SharedPreferences preference = mContext
					.getSharedPreferences("extractInfo", mode);
			isFirstTIme = preference.getBoolean("gameCenterFirstStart", true);
			Log.d(TAG, "gameCenterFirstStart = " + isFirstTIme);

			// Notifications are shown only when the stored flag says this is not the first start;
			// the flag is only read here.
			if (!isFirstTIme) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Locking on the class lets one thread at a time walk the handler chain,
						// across all PushUser instances.
						synchronized (PushUser.class) {
							if (null != baseHandle) {
								baseHandle.notification();
							}
						}

					}
				}).start();
			}
		}
	}

	private void pullInfoFromServer() {
		Log.d(TAG, "pullInfoFromServer");
		if (null != mSPushService)
			mSPushService.pullDetailData();
	}

	public void onDestroy() {
		if (null != mSPushService) {
			mSPushService.onDestroy();
			// Later pulls and alarm resets check for null and do nothing after this.
			mSPushService = null;
		}
	}

}
