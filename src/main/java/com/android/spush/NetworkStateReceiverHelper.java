/*
 * Keeps at most one process-wide broadcast receiver, which listens for connectivity, clock and
 * time-zone changes and hands them to SPushUtils. Registration and unregistration share one lock
 * and one static receiver reference, so repeated register calls do not stack receivers. A
 * connectivity broadcast starts push info only while the network is connected. A clock or zone
 * change both starts push info and calls startResetAlarm.
 */
package com.android.spush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.app.util.phone.PhoneInfo2;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiverHelper {
    private static final String TAG = "NetworkStateReceiver";

    /**
     * Lock that guards creating and clearing mNwkStateReceiver in both the register and unregister
     * paths.
     */
    private static final Object synObject = new Object();
    private static NetworkStateReceiver mNwkStateReceiver = null;
    private static final ArrayList<Long> Index_valueList = new ArrayList<>();

    public static void registerNwkStateListener(Context context) {
        // The outer null check skips locking once a receiver exists. The inner check stops two
        // threads that both passed the outer check from each registering a receiver.
        if (mNwkStateReceiver == null) {
            synchronized (synObject) {
                if (mNwkStateReceiver == null) {
                    mNwkStateReceiver = new NetworkStateReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    filter.addAction(Intent.ACTION_TIME_CHANGED);
                    filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                    // Registering on the application context keeps the receiver independent of the
                    // caller's component. Unregistering must therefore also go through the
                    // application context.
                    context.getApplicationContext().registerReceiver(mNwkStateReceiver, filter);
                }
            }
        }
    }

    public static void unregisterNwkStateListener(Context context) {
        if (mNwkStateReceiver != null) {
            synchronized (synObject) {
                if (mNwkStateReceiver != null) {
                    context.getApplicationContext().unregisterReceiver(mNwkStateReceiver);
                    // Clearing the reference lets a later registerNwkStateListener call create and
                    // register a fresh receiver.
                    mNwkStateReceiver = null;
                }
            }
        }
    }

    private static class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // haveNoSendEvent always returns true, so every connectivity broadcast reaches the
                // network check. If it returned false, connectivity broadcasts would fall through
                // to the time check and be ignored.
                if (haveNoSendEvent() && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    boolean netWorkConnected = PhoneInfo2.isNetworkConnected(context);
                    Log.d(TAG, "netWorkConnected = " + netWorkConnected);
                    // A broadcast for a lost connection is only logged.
                    if (netWorkConnected) {
                        SPushUtils.startPushInfo(context);
                    }
                } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                        || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                    Log.d(TAG, "onReceive: " + action);
                    // Unlike connectivity changes, clock and zone changes also call
                    // startResetAlarm.
                    SPushUtils.startPushInfo(context);
                    SPushUtils.startResetAlarm(context);
                }
            }
        }
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    // 目前始终视为未发送过事件
    public static boolean haveNoSendEvent() {
        return true;
    }
}
