/*
 * Keeps the host service class name as process-wide static state and starts that host with
 * explicit intents. Each intent's action is the package name plus one of four suffixes.
 * SPushService sets the name in its constructor, so the starters must be called after that.
 */
package com.android.spush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SPushUtils {

	private static final String TAG = "SPushUtils";
	
	/**
	 * One value per process; the latest setHostClassName call wins.
	 */
	private static String hostClassName = "";

	public static void setHostClassName(String cls) {
		hostClassName = cls;
	}
	
	public static String getHostClassName() {
		return hostClassName;
	}

	// 0. 强制拉取数据  
	public static final String ACTION_PUSH_PULL_INFO_FORCE = ".action.PULL_INFO_FORCE";
	// 1. 一般的周期性也就是下一次
	public static final String ACTION_PUSH_PULL_INFO_ALARM = ".action.PULL_INFO_ALARM";
	// 2. 存数据完成
	public static final String ACTION_PUSH_SAVE_DB_OVER_ALARM = ".action.SAVE_DB_OVER_ALARM";
	
	// 3. 触发重新设置Alarm
	public static final String ACTION_PUSH_RESET_TIME_ALARM = ".action.RESET_TIME_ALARM";
	
	/**
	 * Signals the host that saved items are ready. The catch only prints failures, including the
	 * IllegalStateException newer Android versions throw for background service starts.
	 */
	public static void startDbOver(Context context) {
		Log.d(TAG, "startDbOver");
		Intent intent = new Intent(context.getPackageName() + ACTION_PUSH_SAVE_DB_OVER_ALARM);
		intent.setClassName(context, getHostClassName());
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the host for an immediate pull, with the same explicit target and failure handling as
	 * startDbOver.
	 */
	public static void startPushInfoForce(Context context) {
		Log.d(TAG, "startPushInfoForce");
		Intent intent = new Intent(context.getPackageName() + ACTION_PUSH_PULL_INFO_FORCE);
		intent.setClassName(context, getHostClassName());
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the host for the regular periodic pull.
	 */
	public static void startPushInfo(Context context) {
		Log.d(TAG, "startPushInfo");
		Intent intent = new Intent(context.getPackageName() + ACTION_PUSH_PULL_INFO_ALARM);
		intent.setClassName(context, getHostClassName());
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same action and target that resetPushAlarm's alarm delivers, but starts the host
	 * right away instead of after a delay.
	 */
	public static void startResetAlarm(Context context) {
		Log.d(TAG, "startResetAlarm");
		Intent intent = new Intent(context.getPackageName() + ACTION_PUSH_RESET_TIME_ALARM);
		intent.setClassName(context, getHostClassName());
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
