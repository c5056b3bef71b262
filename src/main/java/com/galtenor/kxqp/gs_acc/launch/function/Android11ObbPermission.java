/*
 * Gates a game launch on whether the game must run through the assistance package and whether that
 * package holds storage and unknown-source permissions. apply wraps the incoming value in an
 * ObservableSource whose subscribe does all the work on the subscribing thread. It first decides
 * from the request's AppExtraBean and the device bitness whether the assistance package is needed
 * and can be found. If its WRITE_EXTERNAL_STORAGE check fails, it launches the assistance app with
 * a permission request and stops without emitting. Otherwise it emits the value once through
 * onNext, after an extra unknown-source check and a "do_not_show_again" preference on Android R
 * and above.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;

public class Android11ObbPermission<T> implements Function<T, ObservableSource<T>> {

    private final String TAG = "Android11ObbPermission";
    /**
     * Used as the Context for every check and for startActivity; when null, subscribe returns
     * without emitting anything, so the downstream chain never receives the value.
     */
    private FragmentActivity mActivity;

    public Android11ObbPermission(FragmentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public ObservableSource<T> apply(T t) throws Exception {
        return new ObservableSource<T>() {
            @Override
            public void subscribe(Observer<? super T> emitter) {
                if (mActivity == null) {
                    return;
                }
                Context context = mActivity;
                // Becomes true only when the assistance route is chosen on a 32-bit device; it is
                // then handed to reqAssistInstallPermission.
                boolean installByAssitance = false;
                // Set only for an Interceptor.Request with a non-null AppExtraBean whose game
                // suits the assistance package and whose assistance package can be looked up;
                // every other input leaves it false, which skips both permission stages.
                boolean result = false;
                // Below Android M none of the assistance checks run, and the value falls straight
                // through to the emission at the end.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtil2.d(TAG, "apply " + t);
                    if (t instanceof Interceptor.Request) {
                        AppExtraBean appExtra = ((Interceptor.Request) t).appExtra();
                        if (appExtra != null) {
                            boolean is64 = ArchCompatManager.getInstance(context).is64Bit();
                            int cpu = appExtra.getCpu();
                            int serverPos = appExtra.getServerControlInstallPosition();
                            LogUtil2.d(TAG, "apply getPositionFlag = " + appExtra.getPositionFlag()
                                    + ", INSTALL_32_POSITION = 0, serverPos = " + serverPos
                                    + ", INSTALLFORCE32 = 1, cpu = " + cpu);
                            // 根据服务端下发的安装位置或游戏的cpu要求，判断是否需要通过辅包运行
                            boolean suitInstallByAssistance = (is64 && serverPos == 1)
                                    || (!is64 && serverPos == 2);
                            // The server position wins when it matches; the game's cpu value is
                            // only consulted otherwise. Example: a 64-bit device with serverPos 0
                            // and cpu 1 fails the first test, then cpu == 1 makes it true; a
                            // 32-bit device needs 2 in either field.
                            if (!suitInstallByAssistance) {
                                suitInstallByAssistance = (is64 && cpu == 1)
                                        || (!is64 && cpu == 2);
                            }
                            if (suitInstallByAssistance) {
                                installByAssitance = !is64;
                                try {
                                    String assistancePkg = Utils.getAssistancePkg(context);
                                    // The route is kept only if the assistance package resolves
                                    // through PackageManagerHelper; a null PackageInfo or any
                                    // exception turns it back to false.
                                    suitInstallByAssistance = PackageManagerHelper.getInstance(context)
                                            .getPackageInfoIfAllowed(assistancePkg, 0) != null;
                                } catch (Exception e) {
                                    suitInstallByAssistance = false;
                                }
                            }
                            result = suitInstallByAssistance;
                        }
                    }
                    if (result) {
                        boolean readExternalStorage = PlatSdkHelper.checkPermissionOfAssistance(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        LogUtil2.d(TAG, "apply assistant readExternalStorage = " + readExternalStorage);
                        // Only a failed WRITE_EXTERNAL_STORAGE check in the assistance package
                        // leads to launching it; when the check passes, flow continues to the
                        // emission logic.
                        if (!readExternalStorage) {
                            boolean startStoragePermissionUi = false;
                            try { //请求app的读写权限
                                // Null when the assistance package has no launchable activity, in
                                // which case nothing is started and the value is emitted further
                                // down.
                                Intent intentThird = context.getPackageManager().getLaunchIntentForPackage(Utils.getAssistancePkg(context)); //mainActivity
                                if (null != intentThird) {
                                    boolean needAskAgainInSetting = false;
                                    // On R and above the permission extras are attached only when
                                    // the assistance package passes the check against
                                    // ACTION_MANAGE_UNKNOWN_APP_SOURCES; below R they are always
                                    // attached.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        needAskAgainInSetting = PlatSdkHelper.checkPermissionOfAssistance(context,
                                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                    } else {
                                        needAskAgainInSetting = true;
                                    }
                                    // Written before the activity starts, so the flag is stored
                                    // even if startActivity later throws.
                                    SpUtils.getInstance(context, "sp_config")
                                            .putBoolean("sp_key_need_report_assistant_storage_permission_status",
                                                    true);
                                    if (needAskAgainInSetting) {
                                        // The assistance activity receives a "request" Bundle
                                        // whose "permissions" array names WRITE_EXTERNAL_STORAGE.
                                        Bundle bundle = new Bundle();
                                        bundle.putStringArray("permissions", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                        intentThird.putExtra("request", bundle);
                                    } else {
                                        SpUtils.getInstance(context, "sp_config")
                                                .putBoolean("sp_key_need_report_assistant_install_unknown_source_app_permission_status",
                                                        true);
                                        // The label names the architecture opposite to the device:
                                        // a 64-bit device reports the 32-bit assistance package.
                                        String bid = ArchCompatManager.getInstance(context).is64Bit() ? "(32位辅包)"
                                                : "(64位辅包)";
                                        String packageName = "";
                                        GaltenorAppInfo appInfo = null;
                                        if (t instanceof Interceptor.Request) {
                                            appInfo = ((Interceptor.Request) t).appInfo();
                                            if (appInfo != null) {
                                                packageName = appInfo.getAppPackageName();
                                            }
                                        }
                                        // A dialog-show analytics event is uploaded before the
                                        // assistance app is launched, tagged with the game's
                                        // package name when the request carries app info.
                                        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
                                        biEventDialogShow.current_page = "启动页";
                                        biEventDialogShow.dialog_type = "弹窗";
                                        biEventDialogShow.dialog_name = "安装未知来源应用权限(obb)弹窗" + bid;
                                        biEventDialogShow.game_packagename = packageName;
                                        if (appInfo != null) {
                                            GSUtil.addBiItemGameInfo(biEventDialogShow, appInfo.appPackageName);
                                        }
                                        BiMainJarUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
                                    }
                                    context.startActivity(intentThird);
                                    // Set only after startActivity returns; if anything above
                                    // throws, the exception is logged and the flow falls through
                                    // to emission instead of stopping.
                                    startStoragePermissionUi = true;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "subscribe: " + e);
                                e.printStackTrace();

                            }
                            if (startStoragePermissionUi) {
                                Log.d(TAG, "requesting assistant WRITE_EXTERNAL_STORAGE");
                                // Returning here leaves the observer without any onNext, so the
                                // launch chain halts while the assistance app handles the
                                // permission.
                                return;
                            }
                        }
                    }
                }

                // Every path from here on emits the value exactly once, either directly or through
                // reqAssistInstallPermission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    emitter.onNext(t);
                } else {
                    boolean needRequestPermissionInAssistant = result;
                    // Emits at once when no assistance route was chosen or when the assistance
                    // package passes the ACTION_MANAGE_UNKNOWN_APP_SOURCES check.
                    if (!needRequestPermissionInAssistant || PlatSdkHelper.checkPermissionOfAssistance(context,
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)) {
                        emitter.onNext(t);
                    } else {
                        // A stored "do_not_show_again" of true in this private preferences file
                        // skips reqAssistInstallPermission; a missing key reads as false.
                        SharedPreferences permissionDialogSp = context.getSharedPreferences("assistant_app_obb_permission_dialog", Context.MODE_PRIVATE);
                        boolean doNotShowAgainOfPermissionDialog = permissionDialogSp.getBoolean("do_not_show_again", false);
                        if (doNotShowAgainOfPermissionDialog) {
                            emitter.onNext(t);
                        } else {
                            reqAssistInstallPermission(context, installByAssitance, emitter, t);
                        }
                    }
                }
            }
        };
    }

    /**
     * Reached only on R and above when the assistance route was chosen, its unknown-source check
     * failed and the user has not opted out. It reads the game package name from a Request, then
     * emits t so the launch continues.
     */
    private void reqAssistInstallPermission(Context context, boolean installByAssitance, Observer<? super T> emitter, T t) {
        String packageName = "";
        if (t instanceof Interceptor.Request) {
            GaltenorAppInfo appInfo = ((Interceptor.Request) t).appInfo();
            if (appInfo != null) {
                packageName = appInfo.getAppPackageName();
            }
        }
        emitter.onNext(t);
    }
}
