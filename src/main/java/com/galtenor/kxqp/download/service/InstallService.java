/*
 * Relays package install status results, read from the standard PackageInstaller extras, to the
 * rest of the app as broadcasts. onHandleIntent accepts only one action and passes the intent to
 * receiveInstallSplitApkStatus. That method reads the status code and package name and broadcasts
 * them in a Bundle stored under the "bundle" extra. The broadcast action is this app's package
 * name plus "_action_split_install_callback". When user confirmation is pending, it also starts
 * the confirmation activity that the installer supplied.
 */
package com.galtenor.kxqp.download.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;

public class InstallService extends IntentService {

    public InstallService() {
        super("InstallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread, one intent at a time; a null intent is
        // logged and ignored.
        if (intent == null) {
            Log.e("InstallService", "Fatal Exception onHandleIntent intent is null");
            return;
        }
        String action = intent.getAction();
        Context context = getApplicationContext();
        // Intents without an action are dropped, as are any whose action differs from the
        // install-status one below.
        if (!TextUtils.isEmpty(action) && context != null) {
            LogUtil2.d("InstallService", "onHandleIntent action: " + action);
            context.getPackageName();
            if (TextUtils.equals(action, "com.cyreno.rapid.action.install_splits_status")) {
                receiveInstallSplitApkStatus(context, intent);
            }
        }
    }

    private void receiveInstallSplitApkStatus(Context context, Intent intent) {
        LogUtil2.d("InstallService", "receiveInstallSplitApkStatus");
        // A missing EXTRA_STATUS yields -999, which matches neither case label and so takes the
        // default branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
        String mPkgName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        Log.d("InstallService", "receiveInstallSplitApkStatus status:" + status + " pkg:" + mPkgName);
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                LogUtil2.d("InstallService", "receiveInstallSplitApkStatus STATUS_PENDING_USER_ACTION");
                // The installer's own activity intent; listeners also receive it in the bundle
                // under the key "comfirIntent", so they can start it themselves.
                Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (context != null) {
                    Intent next = new Intent();
                    // Only this branch restricts the broadcast to this app's package with
                    // setPackage; the other two branches leave the broadcast unrestricted.
                    next.setAction(context.getPackageName() + "_action_split_install_callback");
                    next.setPackage(context.getPackageName());
                    Bundle bundle = new Bundle();
                    bundle.putString("pkg", mPkgName);
                    bundle.putParcelable("comfirIntent", confirmIntent);
                    bundle.putInt("status", status);
                    next.putExtra("bundle", bundle);
                    context.sendBroadcast(next);

                    try {
                        // NEW_TASK is required because the activity is started from a non-activity
                        // context; if the extra was absent, confirmIntent is null and the
                        // NullPointerException lands in the catch below.
                        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirmIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PackageInstaller.STATUS_SUCCESS:
                // Success and every other status are broadcast only when the package name extra is
                // present; unlike the pending case, their bundle has no confirmation intent.
                if (mPkgName != null) {
                    Intent next = new Intent();
                    next.setAction(context.getPackageName() + "_action_split_install_callback");
                    Bundle bundle = new Bundle();
                    bundle.putString("pkg", mPkgName);
                    bundle.putInt("status", status);
                    next.putExtra("bundle", bundle);
                    context.sendBroadcast(next);
                }
                LogUtil2.d("InstallService", "receiveInstallSplitApkStatus STATUS_SUCCESS");
                break;
            default:
                LogUtil2.d("InstallService", "receiveInstallSplitApkStatus default");
                if (mPkgName != null) {
                    Intent next = new Intent();
                    next.setAction(context.getPackageName() + "_action_split_install_callback");
                    Bundle bundle = new Bundle();
                    bundle.putString("pkg", mPkgName);
                    bundle.putInt("status", status);
                    next.putExtra("bundle", bundle);
                    context.sendBroadcast(next);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
