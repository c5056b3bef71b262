/*
 * Base activity that supplies slide transitions, keyboard hiding, a loading dialog created on
 * first use, and the storage-permission flow. requestStoragePermission calls
 * isStoragePermissionDenied. When the permission is denied, it shows a ConfirmDialog whose confirm
 * button sends the system request with REQUESTCODE_LOAD_IMAGE. The answer comes back to
 * onRequestPermissionsResult here, which shows a toast on denial and opens the app's settings page
 * when the system will no longer ask. Both static helpers accept any Activity, but the dialog path
 * needs an AppCompatActivity.
 */
package com.galtenor.kxqp.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.android.app.util.resource.ResourceUtil;
import com.galtenor.kxqp.AppHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.ui.dialog.ConfirmDialog;
import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.cyreno.rapid.R;

/**
 * @Describe  主要是存储权限的检测
 */
public class BaseStorageActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before super.onCreate, so it is already assigned if anything reached
     * from super.onCreate reads it. The helpers below use it for resource lookups, system services
     * and the dialog.
     */
    protected Context activityContext;

    /**
     * Animation ids cached after lookup by name. Zero means not yet resolved, so
     * playSlideAnimation repeats the lookup until it returns a nonzero id.
     */
    private int exitAnimId;
    private int enterAnimId;

    /**加载dialog**/
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Applies the slide pair to the pending transition, so it only has an effect when called right
     * after startActivity or finish.
     */
    public void playSlideAnimation() {
        if (exitAnimId == 0) {
            exitAnimId = ResourceUtil.getIdOfAnim(activityContext, "slide_left_out");
        }
        if (enterAnimId == 0) {
            enterAnimId = ResourceUtil.getIdOfAnim(activityContext, "slide_right_in");
        }
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    /**
     * Hides the soft keyboard using the token of the given view's window; a null view does
     * nothing.
     */
    public void hideInputkeyBoard(View view) {
        if(view == null)
            return;
        InputMethodManager im = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }


    /**
     * 弹出loadingDialog
     */
    protected void showLoading(String message) {
        // Nothing is shown once the activity is finishing. The dialog is created once and reused.
        // While it is visible a new message is not applied, and an empty or null message falls
        // back to the default loading text.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activityContext);
        }
        if (!loadingDialog.isShowing()) {
            if (TextUtils.isEmpty(message)) {
                message = "加载中";
            }
            loadingDialog.showMessage(message);
        }
    }

    /**
     * 隐藏loadingDialog
     */
    protected void hideLoading() {
        // Dismisses only while the activity is alive, so a late callback after finish or destroy
        // does not touch a dialog whose window is going away.
        if (loadingDialog != null && !isDestroyed() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 检测此app是否已授予“存储”权限
     * @return true:返回true表示没有权限, false:已授予
     */
    public static boolean isStoragePermissionDenied(final Activity activity) {
        // Starts false, so any exception from the check leaves the method reporting the permission
        // as granted. Only WRITE_EXTERNAL_STORAGE is checked.
        boolean result = false;
        try {
            int checkResult = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LogUtil2.d("checkPermission: "+ checkResult +"\t");
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Request code shared by requestStoragePermission and onRequestPermissionsResult; that
     * callback ignores every other code.
     */
    public static final int REQUESTCODE_LOAD_IMAGE = 16124;

    /**
     * 请求“存储”权限，弹出解释对话框
     */
    public static boolean requestStoragePermission(final Activity activity) {
        final String permissions[] = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // The return value is the state at call time, and true means a dialog was attempted. The
        // user's answer arrives later through onRequestPermissionsResult.
        boolean refuse = isStoragePermissionDenied(activity);
        if (refuse) {
            try {
                // Casts to AppCompatActivity to reach its fragment manager. A failure here or
                // while building the dialog is caught below, so no dialog appears but true is
                // still returned.
                ConfirmDialog confirmDialog = new ConfirmDialog(((AppCompatActivity) activity).getSupportFragmentManager());
                // Uses the name from AppHelper when it is not null, otherwise the app_name string
                // resource, and formats it into the rationale message.
                String label = AppHelper.getAppName(activity) != null ? AppHelper.getAppName(activity) : activity.getResources().getString(com.cyreno.rapid.R.string.app_name);
                confirmDialog.setDismissOnCancel(true)
                        .setConfirmText(activity.getResources().getString(R.string.enabled))
                        .setMessage(String.format(activity.getResources().getString(R.string.storage_permission_rationale), label))
                        .setOnConfirmListener(new Function1<ConfirmDialog, Unit>() {
                            @Override
                            public Unit invoke(ConfirmDialog confirmDialog) {
                                try {
                                    // Asks for both read and write storage with
                                    // REQUESTCODE_LOAD_IMAGE. The dialog is dismissed afterwards
                                    // whether or not the request threw.
                                    ActivityCompat.requestPermissions(activity, permissions, REQUESTCODE_LOAD_IMAGE);
                                } catch (Exception e) {
                                    LogUtil2.e("BaseStorageActivity", "startActivity Settings/ex:" + e);
                                }
                                confirmDialog.dismiss();
                                // Nothing reads the Kotlin callback's Unit result, so null is
                                // returned.
                                return null;
                            }
                        }).show2();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return refuse;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which the system delivers when the request is interrupted,
        // skips all handling.
        if (REQUESTCODE_LOAD_IMAGE == requestCode && grantResults.length > 0) {
            boolean success_storage = true;
            // One denied entry marks the whole request as failed; for example, results {GRANTED,
            // DENIED} leave success_storage false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success_storage = false;
                }
            }
            if (success_storage == false) {
                Toast.makeText(this, "未授予“存储”权限，将无法正常获取游戏", Toast.LENGTH_SHORT).show();
            }

            // After a denial, a false rationale answer means the system will not show the prompt
            // again. The user is then sent to this app's details page in Settings (package:<own
            // package name>) to grant the permission by hand.
            boolean noAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!success_storage && noAskAgain) {  //存储拒绝询问 引导至 应用信息界面，且应用已使用过权限
                try {
                    Intent stopPhoneIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    stopPhoneIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(stopPhoneIntent);
                } catch (Exception e) {
                    LogUtil2.e("BaseStorageActivity", "startActivity Settings/ex:" + e);
                }
            }
        }
    }


}
