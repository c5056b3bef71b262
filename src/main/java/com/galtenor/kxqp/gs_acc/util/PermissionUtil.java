/*
 * Helpers around permissions. They record a notification-request flag, check in several ways
 * whether installed apps can be listed, and show a PermissionDialog built from DialogContent
 * items, sending analytics events when it is shown and when it is clicked. The app-list checks are
 * a library call, a brand-gated count of non-system packages, and detection of a runtime
 * permission through its protection level or a secure setting.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs.util.permission.PermissionBean;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.ui.images.dialog.PermissionDialog;
import com.cyreno.bytedancebi.bean.BiEventClick;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;
import com.zero.support.common.permission.AppListPermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission request helpers.
 */
public class PermissionUtil {

    public static final String TAG = "PermissionUtil";

    public static final String NOTIFICATION_PERMISSION = "NOTIFICATION_PERMISSION";

    public static final String PERMISSION_GET_INSTALLED_APPS =
            "com.android.permission.GET_INSTALLED_APPS";

    private PermissionUtil() {

    }

    /**
     * Marks the notification permission request as granted.
     */
    public static void neverRequestNotificationPermGranted(Context context) {
        // This only sets the flag to true; nothing in this class clears it.
        SpUtils.getInstance(context, "sp_config")
                .putBoolean("sp_key_is_notification_permission_request_granted", true);
    }

    /**
     * Whether the list of installed apps can be read.
     *
     * @param context
     * @return
     */
    public static boolean canReadAppList(Context context) {
        return AppListPermissionUtil.canReadAppList(context);
    }

    /**
     * Each item becomes one PermissionBean row in the dialog. The dialog title is taken from the
     * first item whose title is non-empty.
     */
    public static class DialogContent {
        public String title;
        public String permissionTitle;
        public String permissionContent;
        public String permissionKey;
        public boolean granted;
        public boolean multiLine = false;
    }

    /**
     * Shows the custom permission request dialog built from the given contents.
     */
    public static void showPermissionRequestDialogForIM(Context context, Runnable r, List<DialogContent> contents, Runnable dr) {
        // The dialog is shown only for an Activity that is not finishing. Any other context
        // returns early, without showing anything and without running r or dr.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }
        boolean switch_status_permission ;
        // The stored string is parsed with Boolean.parseBoolean, so anything other than "true"
        // (ignoring case) gives false. The value is captured into the listener when it is created,
        // so a later change while the dialog is open is not seen.
        switch_status_permission = Boolean .parseBoolean( SpUtils.getInstance(context,"switcher").getString("switcher","false" )) ;
        List<PermissionBean> dataset = new ArrayList<>();
        String title = "";
        for (DialogContent content : contents) {
            // Null items are skipped, so they add no row.
            if (content != null) {
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(content.title)) {
                    title = content.title;
                }
                PermissionBean bean = new PermissionBean();
                bean.name = content.permissionTitle;
                bean.content = content.permissionContent;
                bean.key = content.permissionKey;
                bean.grant = content.granted;
                dataset.add(bean);
            }
        }
        PermissionDialog dialog = new PermissionDialog(context, dataset, null);
        dialog.setListener(new PermissionDialog.PermissionCheckListener() {
            private boolean permission = switch_status_permission ;
            @Override
            public boolean getSwitch() {
                return permission ;
            }

            @Override
            public void checkPermissions(List<PermissionBean> datas) {
                // On the grant button, r runs and the click is logged. The dismiss listener is
                // removed before dismissing, so dr runs only when the dialog is closed some other
                // way.
                if (r != null) {
                    r.run();
                }
                BiEventClick eventClick = new BiEventClick();
                eventClick.dialog_name = "存储弹窗" ;
                eventClick.button_name = "一键授予按钮" ;
                BiMainJarUploadHelper.getInstance().uploadClickEvent(eventClick);
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });
        // If no item had a title, this sets an empty title.
        dialog.setTitle(title);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dr != null) {
                    dr.run();
                }
            }
        });
        dialog.show();

        // add tracker
        BiEventDialogShow eventDialogShow = new BiEventDialogShow();
        eventDialogShow.dialog_name = "存储弹窗" ;
        // The show event is sent after show() returns, once per call that gets past the Activity
        // check.
        BiMainJarUploadHelper.getInstance().uploadDialogShowEvent(eventDialogShow);

    }

    /**
     * Whether more than 20 non-system apps can be read.
     * @param context
     * @return
     */
    public static boolean checkUserAppMoreThanTwenty(Context context) {
        // The package list is loaded before counting. A count of 21 or more returns true, and
        // exactly 20 returns false.
        PackageManagerHelper.getInstance(context).preLoadPackages(true);
        int package_sum = PackageManagerHelper.getInstance(context).countNonSystemPackages();
        return package_sum > 20;
    }


    /**
     * On vivo devices, whether the app list can be read.
     * @param context
     * @return
     */
    public static boolean vivoCanReadApp(Context context) {
        // On other brands this returns false without loading or counting packages.
        if (DeviceUtil.isVivo()) {
            return checkUserAppMoreThanTwenty(context);
        } else {
            return false;
        }
    }

    /**
     * Whether the system supports the runtime permission for reading installed apps.
     *
     * @param context
     * @return true if the system supports the permission
     */
    public static boolean isSupportGetInstalledAppsPermission(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            // NameNotFoundException, thrown when the permission is not defined, falls through to
            // the secure-setting check.
            PermissionInfo info = pm.getPermissionInfo(PERMISSION_GET_INSTALLED_APPS, 0);
            if (info != null) {
                // From API 28 getProtection() gives the base level directly. Earlier levels mask
                // protectionLevel with PROTECTION_MASK_BASE so that extra flag bits do not stop a
                // dangerous level from matching. A defined but non-dangerous permission returns
                // false at once, without checking the setting.
                if (Build.VERSION.SDK_INT >= 28) {
                    return info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
                } else {
                    return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The fallback needs the secure setting to be exactly 1. A missing setting throws
            // SettingNotFoundException and leads to false.
            return Settings.Secure.getInt(
                    context.getContentResolver(),
                    "oem_installed_apps_runtime_permission_enable")
                    == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
