/*
 * Reacts to the two buttons of the version-update dialog. The negative button saves or clears a
 * remembered version name and may enter the game; the positive button records the offered version
 * and either starts the APK update or closes the dialog.
 */
package com.galtenor.kxqp.gs_acc.launch;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.dialog.CustomGameDialog;
import com.galtenor.kxqp.gs_acc.helper.UpdateAssistanceHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;

public class VersionDialogCallback implements LaunchDialog.CallBack {
    private LaunchViewModel mLaunchViewModel;
    private static final String TAG = "VersionDialogCallback";
    /**
     * Called with the app info taken from the dialog's bundle to continue into the game.
     */
    private Action<GaltenorAppInfo> mEnterGame;

    public VersionDialogCallback(LaunchViewModel launchViewModel, Action<GaltenorAppInfo> enterGame) {
        this.mLaunchViewModel = launchViewModel;
        this.mEnterGame = enterGame;
    }

    @Override
    public void onNegativeClick(Context context, CustomGameDialog dialog, int what, Message msg, int launch_action_download_apk) {
        // Together with the next check, a missing message or a non-Bundle payload makes this click
        // a no-op.
        if (msg == null) {
            return;
        }
        if (msg.obj == null || !(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) msg.obj;
        boolean checkBox = bundle.getBoolean("checkBox");
        Log.d(TAG, "negativeClick: " + checkBox);
        SpUtils spUtils = SpUtils.getInstance(mLaunchViewModel.getContext().get(), "download_sp");
        short b64 = bundle.getShort("b64", (short) 0);
        // Only a b64 value of exactly 1 selects the _b64 key; a missing value reads as 0, giving
        // the key isCheckVn.
        int tag = (b64 == 1 ? 1 : 0);
        // A checked box saves verName under the chosen key; an unchecked box removes any saved
        // value.
        if (checkBox) {
            String verName = bundle.getString("verName");
            spUtils.putString("isCheckVn" + (tag == 0 ? "" : "_b64"), verName);
        } else {
            spUtils.remove("isCheckVn" + (tag == 0 ? "" : "_b64"));
        }
        Parcelable parcelable = bundle.getParcelable("appinfo");
        // The game is entered only when "appinfo" holds an GaltenorAppInfo; otherwise the
        // dialog just closes.
        if (parcelable instanceof GaltenorAppInfo) {
            GaltenorAppInfo appInfo = (GaltenorAppInfo) parcelable;
            mEnterGame.call(appInfo);
        }
    }

    @Override
    public void onPositiveClick(Context context, CustomGameDialog dialog, int what, Message msg, int launch_action_download_apk) {
        // Unlike onNegativeClick there is no guard here: msg must carry a Bundle in obj, or this
        // throws.
        Bundle bundle = (Bundle) msg.obj;
        // Runs before needShowAlreadyUpdate, which reads the same bundle.
        UpdateAssistanceHelper.setLastVer(context, bundle);
        boolean needShowAlreadyUpdate = UpdateAssistanceHelper.needShowAlreadyUpdate(bundle);
        if (!needShowAlreadyUpdate) {
            mLaunchViewModel.updateApk(bundle.getString("apkUrl"), bundle.getShort("b64") == 1);
        } else {
            // Dismisses only when the dialog does not already dismiss itself on the positive
            // button.
            if (!dialog.isPositiveDismiss()) {
                dialog.dismiss();
            }

        }
        // Reported on both branches.
        StatisticsHelper.getInstance().reportUserAction(context, 80000, "点击更新OurPlay");
    }

    public interface Action<T> {
        void call(T data);
    }
}
