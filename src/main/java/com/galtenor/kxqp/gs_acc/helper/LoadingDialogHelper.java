/*
 * Implements LoadingHelper with one LoadingDialog made in the constructor, and shows errors as
 * toasts. The view-related methods do nothing, and getView returns null.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.galtenor.kxqp.util.ToastUtil;

public class LoadingDialogHelper implements LoadingHelper {

    private Context mContext;
    private LoadingDialog mCustomPsDialog;

    public LoadingDialogHelper(Context context){
        mContext = context;
        mCustomPsDialog = new LoadingDialog(context);
    }

    @Override
    public void showLoading(String msg) {
        // A dialog that is already showing is left as it is, so its message does not change.
        if(mCustomPsDialog != null && !mCustomPsDialog.isShowing()){
            mCustomPsDialog.showMessage(msg);
        }
    }

    public void showLoading(String msg, boolean canceledOnTouchOutside){
        if(mCustomPsDialog != null){
            // The touch-outside setting is applied even when the dialog is already visible.
            mCustomPsDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            showLoading(msg);
        }
    }

    public boolean isShowing(){
        if(mCustomPsDialog == null){
            return false;
        }
        return mCustomPsDialog.isShowing();
    }

    @Override
    public void hideLoading() {
        if(mCustomPsDialog != null && mCustomPsDialog.isShowing()){
            // The dialog is dismissed only when the context is an Activity that is neither
            // finishing nor destroyed; with any other context it stays open.
            if(mContext instanceof Activity && (!((Activity) mContext).isFinishing()) && !((Activity) mContext).isDestroyed()){
                mCustomPsDialog.dismiss();
            }
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void attachTo(ViewGroup container, View v) {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setOnErrorClickListener(View.OnClickListener listener) {

    }
}
