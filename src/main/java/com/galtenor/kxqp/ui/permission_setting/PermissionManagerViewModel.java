/*
 * Builds the ordered list of permission rows. Each row pairs a title and description from string
 * resources with the permission names it covers and a flag saying whether the app already has that
 * access. Text, system services and grant checks come from the activity this ViewModel is attached
 * to. The Context argument is used only for the device-model lookup, the launch-row strings and
 * the installed-apps check. Rows whose check needs a newer API level or a device capability are
 * added only when that condition holds, so the list length differs between devices.
 */
package com.galtenor.kxqp.ui.permission_setting;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.galtenor.kxqp.gs_acc.compat.AndroidSdkCompat;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.PermissionUtil;
import com.galtenor.kxqp.ui.permission_setting.background_resident.phone.Phone;
import com.galtenor.kxqp.ui.permission_setting.background_resident.phone.Phone_Model;
import com.cyreno.rapid.R;
import com.zero.support.a.ActivityViewModel;
import com.zero.support.common.a.PermissionChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields of its own, so each build call reads every grant state afresh and a later call
 * reflects changes made since the previous one.
 */
public class PermissionManagerViewModel extends ActivityViewModel {

    /**
     * Returns a new list on each call, ordered as the add calls below run. Example: on an API 30
     * device where the model lookup returns two true flags, installed-apps support is reported and
     * a PowerManager is available, the list has 16 rows. On API 22 with a null lookup and no
     * installed-apps support, it has the nine fixed rows plus the sensor row, 10 in all.
     */
    public List<PermissionCell> build(Context context) {
        List<PermissionCell> datas = new ArrayList<>();
        String title;
        String des;
        String[] permiss;


        //存储权限
        title = getActivity().getString(R.string.authority_storage);
        des = getActivity().getString(R.string.authority_storage_content);
        permiss = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        // The last argument is whatever PermissionChecks.allGranted reports for the whole array,
        // here both storage permissions checked together.
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //短信权限
        title = getActivity().getString(R.string.authority_Smessage);
        des = getActivity().getString(R.string.authority_Smessage_content);
        permiss = new String[]{
                Manifest.permission.READ_SMS,
        };
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //定位权限
        title = getActivity().getString(R.string.authority_location);
        des = getActivity().getString(R.string.authority_location_content);
        permiss = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //通知栏权限
        NotificationManager notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationManager.areNotificationsEnabled exists only from API 24, so older devices
        // get this row marked enabled without a query. Unlike the runtime-permission rows, it
        // carries a null permission array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            datas.add(new NotificationCell(
                    getActivity().getString(R.string.authority_notice_v2),
                    getActivity().getString(R.string.authority_notice_content),
                    null, notificationManager.areNotificationsEnabled()));
        } else {
            datas.add(new NotificationCell(
                    getActivity().getString(R.string.authority_notice_v2),
                    getActivity().getString(R.string.authority_notice_content),
                    null, true));
        }

        //相机权限
        title = getActivity().getString(R.string.authority_camera);
        des = getActivity().getString(R.string.authority_camera_content);
        permiss = new String[]{
                Manifest.permission.CAMERA,
        };
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //麦克风权限
        title = getActivity().getString(R.string.authority_microphone);
        des = getActivity().getString(R.string.authority_microphone_content);
        permiss = new String[]{
                Manifest.permission.RECORD_AUDIO,
        };
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //电话权限
        title = getActivity().getString(R.string.authority_phone);
        des = getActivity().getString(R.string.authority_phone_content);
        permiss = new String[]{
                Manifest.permission.READ_PHONE_STATE,
        };
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //邮件联系人权限
        title = getActivity().getString(R.string.authority_mail_list);
        des = getActivity().getString(R.string.authority_mail_list_content);
        permiss = new String[]{
                Manifest.permission.READ_CONTACTS,
        };
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //日历权限
        title = getActivity().getString(R.string.authority_calendar);
        des = getActivity().getString(R.string.authority_calendar_content);
        permiss = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
        };
        datas.add(new PermissionCell(title, des, permiss, PermissionChecks.allGranted(requireActivity(), permiss)));

        //安装未知来源应用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Added only on API 30 and up; the flag is PackageManager.canRequestPackageInstalls
            // for this app.
            datas.add(new InstallCell(
                    getActivity().getString(R.string.authority_unknown_app_v2),
                    getActivity().getString(R.string.authority_unknown_app_content), permiss,
                    requireActivity().getPackageManager().canRequestPackageInstalls()));
        }

        //启动程序(自启动+关联启动)
        boolean[] hasSelf = Phone.hasSelfAndRelevanceLaunch(Phone_Model.getModel(context));

        // A null lookup result adds no launch rows. Otherwise index 0 controls the auto-start row
        // and index 1 the linked-start row, so a non-null array needs at least two entries. Both
        // rows share one description key, pass null permissions and always start with a false
        // flag, because no system check is made for them.
        if (hasSelf != null) {
            if (hasSelf[0]) {
                datas.add(new LaunchPermissionCell(
                        ConvertSource.getString(context, "permiss_auto_start_title"),
                        ConvertSource.getString(context, "permiss_start_desc"), null,
                        false));
            }
            if (hasSelf[1]) {
                datas.add(new LaunchPermissionCell(
                        ConvertSource.getString(context, "permiss_linked_start_title"),
                        ConvertSource.getString(context, "permiss_start_desc"), null,
                        false));
            }
        }

        //读取应用列表权限
        String packageManagerString = "com.android.permission.GET_INSTALLED_APPS";
        // This row appears only when PermissionUtil reports support for this custom permission
        // name; its flag uses the same allGranted check as the other permission rows.
        if (PermissionUtil.isSupportGetInstalledAppsPermission(context)) {
            permiss = new String[]{
                    packageManagerString
            };
            datas.add(new PermissionCell(getActivity().getString(R.string.authority_read_app),
                    getActivity().getString(R.string.authority_read_app_detail), permiss,
                    PermissionChecks.allGranted(requireActivity(), permiss)));

        }
        // The sensor row is added on every API level, with its flag checked through allGranted
        // like the other permission rows.
        String getSensor = Manifest.permission.BODY_SENSORS;
        //体感传感器
        datas.add(new PermissionCell(
                getActivity().getString(R.string.body_sencers),
                getActivity().getString(R.string.body_sencers_des),
                new String[]{getSensor},
                PermissionChecks.allGranted(requireActivity(), new String[]{getSensor})));

        //电池白名单
        if (Build.VERSION.SDK_INT >= 23) {
            // PowerManager.isIgnoringBatteryOptimizations exists from API 23, hence the guard. If
            // getActivity() is null or yields no PowerManager, the row is left out instead of
            // failing. The flag is true when this package is already exempt from battery
            // optimizations.
            Activity activity = getActivity();
            PowerManager powerManager = activity != null ? (PowerManager) activity.getSystemService(Context.POWER_SERVICE) : null;
            if (powerManager != null) {
                datas.add(new BatteryWhitelistCell(
                        activity.getString(R.string.authority_battery_whitelist),
                        getActivity().getString(R.string.ensure_data_transfer),
                        new String[]{getSensor},
                        powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())));
            }
        }

        //存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only on API 30 and up. The flag negates needRequestManageExternalStoragePermission,
            // so true means no request is needed.
            datas.add(new ManageStorageCell(
                    getActivity().getString(R.string.authority_manage_external_storage),
                    getActivity().getString(R.string.authority_manage_external_storage_content),
                    new String[]{getSensor},
                    !AndroidSdkCompat.needRequestManageExternalStoragePermission(requireActivity())));
        }
        return datas;
    }
}
