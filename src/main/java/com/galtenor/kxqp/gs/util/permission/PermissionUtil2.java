/*
 * Checks permission state and shows the permission dialog. showPermissionDialog turns each
 * PermissionItem into a PermissionBean, marking it granted from a live check, and opens a
 * PermissionDialog titled from the first item. When the dialog reports back, it runs finishAction
 * and dismisses. It also reports the dialog as shown for statistics. Further helpers decide
 * whether the installed-apps permission is needed, whether more than 20 packages are installed,
 * and how to open the app's system settings page.
 */
package com.galtenor.kxqp.gs.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.ui.images.dialog.PermissionDialog;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.ToastUtil;
import com.cyreno.rapid.R;
import com.zero.support.common.permission.AppListPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限申请工具类，配合 {@link PermissionDialog} 弹框使用
 */
public class PermissionUtil2 {

    /**
     * 判断某个权限是否已授权
     */
    public static boolean hasPermission(Context context, String name) {
        int checkSelfPermission = ActivityCompat.checkSelfPermission(context, name);
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有存储权限
     */
    public static boolean hasStoragePermission(Context context) {
        int checkSelfPermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        int checkSelfPermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context is cast to Activity, so passing any other context throws ClassCastException.
     */
    public static boolean shouldShowStorageRationale(Context context) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean shouldShowCameraRationale(Context context) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.CAMERA);
    }

    /**
     * 显示权限弹框
     *
     * @param context  上下文
     * @param finishAction 弹框确认后的回调
     * @param items    权限申请项
     */
    public static void showPermissionDialog(final Context context, final Runnable finishAction, PermissionItem... items) {
        // For a non-Activity or finishing Activity context, nothing is shown and finishAction
        // never runs.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            SpUtils spUtils = SpUtils.getInstance(context, "switcher");
            // Boolean.valueOf gives true only for "true", ignoring case; any other stored value,
            // or the "false" default, gives false.
            boolean switchOn = Boolean.valueOf(spUtils.getString("switcher", "false"));
            final List<PermissionBean> list = new ArrayList<>();
            for (PermissionItem item : items) {
                PermissionBean bean = new PermissionBean();
                bean.name = item.name;
                bean.content = item.content;
                bean.key = item.key;
                // Each item's granted state is checked once, when the dialog is built.
                bean.grant = hasPermission(context, item.key);
                list.add(bean);
            }
            final PermissionDialog dialog = new PermissionDialog(context, list, null);
            dialog.setListener(new PermissionDialog.PermissionCheckListener() {
                @Override
                public boolean getSwitch() {
                    return switchOn;
                }

                @Override
                public void checkPermissions(List<PermissionBean> beans) {
                    // finishAction runs before dismissal and whatever the beans' states are; the
                    // dialog decides when to call this.
                    if (finishAction != null) {
                        finishAction.run();
                    }
                    dialog.dismiss();
                }
            });
            // The title comes only from the first item, so titles on later items are ignored.
            if (items != null && items.length > 0) {
                dialog.setTitle(items[0].title);
            }
            dialog.show();
            HashMap<String, String> map = new HashMap<>();
            map.put("dialog_type", "弹窗");
            map.put("dialog_name", "权限申请弹窗");
            // The show event is reported after dialog.show(), with fixed dialog type and name
            // values.
            BiAction.reportDialogShow(map);
        }
    }

    /**
     * 权限申请项
     */
    public static class PermissionItem {
        /**
         * 标题
         */
        public String title;

        /**
         * 权限名称
         */
        public String name;
        /**
         * 权限内容
         */
        public String content;

        public String key;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * 是否需要获取已安装应用权限
     * @param context 上下文
     * @return true-需要获取权限，false-不需要获取
     */
    public static boolean needsInstalledAppsPermission(Context context) {
        // The permission is needed only when the platform supports it and it is not yet granted.
        return AppListPermission.isSupported(context)
                && !AppListPermission.hasPermission(context, "com.android.permission.GET_INSTALLED_APPS");
    }

    /**
     * 判断是否已安装应用超过20个
     * @param context 上下文
     * @return true-已安装应用超过20个，false-未超过20个
     */
    public static boolean hasManyInstalledApps(Context context) {
        // The count must be strictly above 20, so exactly 20 packages returns false.
        return AppInfoUtils.getLocalPackageInfos(context, false).size() > 20;
    }

    /**
     * 打开应用权限设置页面
     *
     * @param context 上下文
     */
    public static void openAppSettings(Context context) {
        // Any failure to open the settings page, such as a missing activity, is shown to the user
        // as a toast instead of being thrown.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, R.string.to_permission_fail);
        }
    }
}
