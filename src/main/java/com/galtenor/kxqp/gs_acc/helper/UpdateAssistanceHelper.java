/*
 * Checks whether a newer build of the assistant package is available and, if so, either starts a
 * download or fills an update prompt layout. The field updateInfo is assigned only in
 * downApk(JSONObject), so showDialog and launchIntercept see server data only after that call.
 * showDialog posts MSG_CHECK_VERSION to mHandler, which compares the server version code with the
 * installed one and then branches on mForce. A forced helper hands the data to receiveUpdateInfo
 * or falls back to downApk, while an unforced one picks a prompt style from the showDialog field.
 * Static helpers keep a per-package last-seen version in the download_sp preferences and build
 * download file names and directories.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.consts.ConvertData;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.Utils;

import java.io.File;

import org.json.JSONObject;

public class UpdateAssistanceHelper {
    private static final String TAG = "UpdateAssistanceHelper";
    public static final String KEY_LASTVER = "_lastVer";
    public static final String KEY_SHOW_DIALOG = "showDialog";
    public static final String KEY_VC = "vc";
    public static final String KEY_VN = "vn";
    public static final String KEY_SIZE = "size";
    public static final String KEY_URL = "url";
    public static final String KEY_MD_5 = "md5";

    /**
     * When true, showDialog and launchIntercept skip their eligibility checks, and the handler
     * downloads instead of prompting.
     */
    private boolean mForce = false;
    public Context mContext;
    private Thread checkThread;
    private static final int MSG_CHECK_VERSION = 10;
    /**
     * Checked by downApk: while downloading, the in-progress toast is shown only if this is null
     * or not yet a file.
     */
    private File targetApk;
    /**
     * Server update JSON, read through the KEY_* names; it is null until downApk(JSONObject) is
     * called.
     */
    private JSONObject updateInfo;
    /**
     * Optional hook for forced mode; returning true from handle stops the automatic download.
     */
    public ReceiveUpdateInfo receiveUpdateInfo = null;
    private final String mAssistancePkg;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper, so
     * handleMessage runs there and that thread must have a Looper. It reads updateInfo again
     * rather than msg.obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after onDestroy are dropped here.
            if (isDestory){
                Log.d(TAG, "handleMessage: already destroy");
                return;
            }
            switch (msg.what) {
                case MSG_CHECK_VERSION:
                    if (updateInfo == null) {
                        return;
                    }
                    int serverVersionCode = updateInfo.optInt(KEY_VC);
                    Log.d(TAG, "serverVersionCode = " + serverVersionCode);
                    String showDialog = updateInfo.optString(KEY_SHOW_DIALOG);
                    if (serverVersionCode > 0) {
                        // getLocalVersionCode returns -1 when the package cannot be read, so any
                        // positive server code then counts as newer.
                        int localVersionCode = getLocalVersionCode(mAssistancePkg);
                        boolean hasNewVersion = compareVersion(localVersionCode, serverVersionCode);
                        if (hasNewVersion) {
                            // KEY_SIZE is read as an int and widened to float for the MB
                            // conversion in setContentView.
                            float size = updateInfo.optInt(KEY_SIZE);
                            Log.d(TAG, "showDialog = " + showDialog);
                            if (mForce) {
                                // The listener is asked first; a null listener or a false return
                                // falls through to downApk.
                                if (receiveUpdateInfo == null || !receiveUpdateInfo.handle(updateInfo)) {
                                    downApk();
                                }
                            } else {
                                // "2" selects prompt type 0 and "3" selects type 1; any other
                                // value, including a missing field, shows nothing.
                                if (TextUtils.equals(showDialog, "2")) {
                                    showDialogUpdate(size, 0);
                                } else if (TextUtils.equals(showDialog, "3")) {
                                    showDialogUpdate(size, 1);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    private boolean downloading = false;
    public boolean isDestory = false;

    public interface ReceiveUpdateInfo {
        /**
         * @return true if handle
         */
        boolean handle(JSONObject object);
    }

    public UpdateAssistanceHelper(Context context) {
        this(context, false);
    }

    public UpdateAssistanceHelper(Context context, boolean force) {
        this.mContext = context;
        mAssistancePkg = Utils.getAssistancePkg(context);
        mForce = force;
    }

    /**
     * Returns true when a check message was posted. When not forced, it needs the assistant to be
     * installed and updateInfo to carry a positive vc above the local one plus a non-empty url.
     * When forced, it posts without checks, and the handler returns quietly if updateInfo is still
     * null.
     */
    public boolean showDialog() {
        if (!mForce) {
            if (!Utils.existAssistant(mContext)) {
                return false;
            }
            if (updateInfo == null || updateInfo.optInt(KEY_VC) <= 0 || updateInfo.optInt(KEY_VC) <= getLocalVersionCode(mAssistancePkg)
                    || TextUtils.isEmpty(updateInfo.optString(KEY_URL))) {
                return false;
            }
        }

        Message message = new Message();
        message.obj = updateInfo;
        message.what = MSG_CHECK_VERSION;
        mHandler.sendMessage(message);
        return true;
    }

    /**
     * @return true if need intercept launch game
     */
    public boolean launchIntercept() {
        if (!mForce) {

            if (!Utils.existAssistant(mContext)) {
                return false;
            }
            // Uses the same eligibility test as showDialog; forced mode always intercepts.
            if (updateInfo == null || updateInfo.optInt(KEY_VC) <= 0 || updateInfo.optInt(KEY_VC) <= getLocalVersionCode(mAssistancePkg)
                    || TextUtils.isEmpty(updateInfo.optString(KEY_URL))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Yields -1 on any exception from the lookup, such as a package that is absent or not allowed.
     */
    public int getLocalVersionCode(String packagename) {
        int code = -1;
        try {
            PackageManager pm = mContext.getPackageManager();
            code = PackageManagerHelper.getInstance(mContext).getPackageInfoIfAllowed(packagename, 0).versionCode;

        } catch (Exception e) {
            Log.e(TAG, "getLocalVersionCode: " + e);
        }
        return code;
    }


    /**
     * 得到ApplicationInfo
     */
    public ApplicationInfo getApplicationInfo() {
        try {
            ApplicationInfo applicationInfo = mContext.getApplicationContext()
                    .getPackageManager().getApplicationInfo(
                            mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            return applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getChid() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        if (applicationInfo == null) {
            return 0;
        } else {
            // Reads the MainChId meta-data int; the result is 0 when the application info cannot
            // be found.
            return applicationInfo.metaData.getInt("MainChId");
        }
    }

    /**
     * 得到子渠道号
     */
    public int getSubChid() {
        // Looks up the application info twice and returns 0 when it is missing.
        return getApplicationInfo() == null ? 0 : getApplicationInfo().metaData.getInt("SubChId");
    }

    /**
     * True only when ver2 is strictly greater: (5, 6) gives true and (6, 6) gives false.
     */
    public Boolean compareVersion(int ver1, int ver2) {
        if (ver2 > ver1)
            return true;
        return false;
    }
    private void showDialogUpdate(float size, int type) {
        // Returns without any UI when the named layout resource cannot be resolved.
        ViewGroup layout = (ViewGroup) ConvertSource.getLayout(mContext, "dialog_must_update_ly");
        if (layout == null) {
            return;
        }
        setContentView(size, layout, type);
        ConvertSource.getString(mContext, "yes_check");
        ConvertSource.getString(mContext, "no_check");
    }

    private void downApk() {
        // When the package returned for forced assistant updates is non-empty, it is flagged for
        // an attribute request before any download decision.
        String mAssistancePkg000 = PlatSdkHelper.pkgForceUpdateAssistant(mContext);
        if (!TextUtils.isEmpty(mAssistancePkg000)) {
            GameAttributesHelper.setNeedRequestAttr(mAssistancePkg000);
        }
        // While downloading is set, a second call only shows the in-progress toast, and only if
        // targetApk is not yet a file; otherwise the url from updateInfo goes to checkHaveApk.
        if (downloading) {
            if (targetApk == null || !targetApk.isFile()) {
                Toast.makeText(mContext, ConvertData.getString(mContext, "downloading"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, ConvertData.getString(mContext, "ad_start_download"), Toast.LENGTH_SHORT).show();
            checkHaveApk(updateInfo.optString(KEY_URL));
        }
    }
    /**
     * Does nothing here; it is protected, so a subclass can override it to act on the url.
     */
    protected void checkHaveApk(String url){}

    /**
     * Fills the update prompt layout: the message text depends on Wi-Fi state and type, the
     * checkbox row's visibility depends on type, and the version code view is hidden.
     */
    private void setContentView(float size, ViewGroup layout, int type) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取WIFI网络连接状态
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //版本 更新部分
        int tvUpdateContentId = ConvertSource.getId(mContext, "tv_updateContent");
        if (tvUpdateContentId != 0) {
            TextView tvUpdateContent = (TextView) layout.findViewById(tvUpdateContentId);
            // size in bytes, shown in MB
            if (size > 0) {
                // Anything under 0.1 MB (104857.6 bytes) is shown as 0.1: 50000 gives 0.1 MB,
                // 5242880 gives 5.0 MB, and zero or negative gives 0.0 MB.
                if (size < 0.1f * 1024 * 1024) {
                    size = 0.1f;
                } else
                    size /= 1024 * 1024;
            } else {
                size = 0f;
            }
            //版本更新的内容
            //wifi-yes  显示正常略，wifi-no  显示3G或者其他的
            if (wifi != null && wifi.isConnected()) {
                int assistance_new_version_update = mContext.getResources().getIdentifier("assistance_new_version_update", "string", mContext.getPackageName());
                if (assistance_new_version_update != 0) {
                    tvUpdateContent.setText(String.format(mContext.getResources().getString(assistance_new_version_update), updateInfo.optString(KEY_VN), String.format("%.1f MB", size)));
                }
            } else {
                // Off Wi-Fi, the resource name has the type appended, so types 0 and 1 look up
                // different strings; if that resource is absent, the text is left unchanged.
                int assistance_new_version_updateacc = mContext.getResources().getIdentifier("assistance_new_no_wifi_version_update" + type, "string", mContext.getPackageName());
                if (assistance_new_version_updateacc != 0) {
                    tvUpdateContent.setText(String.format(mContext.getResources().getString(assistance_new_version_updateacc), updateInfo.optString(KEY_VN), String.format("%.1f MB", size)));
                }
            }
        }
        int llCheckBoxId = ConvertSource.getId(mContext, "ll_checkbox");
        if (llCheckBoxId != 0) {
            LinearLayout llNoToast = (LinearLayout) layout.findViewById(llCheckBoxId);
            if (llNoToast != null) {
                // Type 0 shows the row and styles the checkbox; its change listener does nothing.
                if (type == 0) {
                    llNoToast.setVisibility(View.VISIBLE);
                    int cbNoToastId = ConvertSource.getId(mContext, "cb_noToast");
                    if (cbNoToastId != 0) {
                        CheckBox cbNoToast = (CheckBox) layout.findViewById(cbNoToastId);
                        cbNoToast.setButtonDrawable(mContext.getResources().getIdentifier("checkbox_add", "drawable", mContext.getPackageName()));
                        cbNoToast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                            }
                        });
                    }
                } else if (type == 1) {
                    llNoToast.setVisibility(View.GONE);
                }

                llNoToast.setVisibility(View.GONE);
            }
        }
        int tvVersionCodeId = ConvertSource.getId(mContext, "tv_updateVersionCode");
        if (tvVersionCodeId != 0) {
            TextView tvVersionCode = (TextView) layout.findViewById(tvVersionCodeId);
            tvVersionCode.setVisibility(View.GONE);
        }

    }

    /**
     * Joins package name, version string and extension with no separator, so ("com.a", "12") gives
     * "com.a12.apk".
     */
    public static String getDownloadFilename(String packageName, String vc) {
        return packageName + vc + ".apk";
    }

    /**
     * When share is false and external storage is mounted, returns the public Downloads directory;
     * otherwise returns the app's external cache directory. Both results end with a separator.
     */
    public static String getDownloadDir(Context context, boolean share) {
        String dir;
        if (!share && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getPath() + "/"
                    + Environment.DIRECTORY_DOWNLOADS + "/";
        } else {
            dir = context.getExternalCacheDir().getAbsolutePath()
                    + File.separator;
        }
        return dir;
    }

    public void onDestroy() {
        // Makes the handler ignore any later or pending messages.
        this.isDestory = true;
    }

    /**
     * Stores the JSON as the current update info, which the other checks also read, then starts
     * the download path.
     */
    public void downApk(JSONObject jsonObject) {
        updateInfo = jsonObject;
        downApk();
    }

    /**
     * Returns the stored last version for pkg when it is positive, ignoring the argument;
     * otherwise it stores serverVersionCode and returns it. For example, with nothing stored and
     * 42 passed, it saves and returns 42, and a later call with 45 still returns 42.
     */
    public static int getLastVer(Context context, String pkg, int serverVersionCode) {
        int lastVer = SpUtils.getInstance(context,
                "download_sp").getInt(pkg + KEY_LASTVER, 0);
        if (lastVer <= 0) {
            setLastVer(context, pkg, serverVersionCode);
        } else {
            serverVersionCode = lastVer;
        }
        return serverVersionCode;
    }

    /**
     * Stored under pkg plus _lastVer in the download_sp preferences, overwriting any earlier
     * value.
     */
    public static void setLastVer(Context context, String pkg, int versionCode) {
        SpUtils.getInstance(context,
                "download_sp").putInt(pkg + KEY_LASTVER, versionCode);
    }

    public static void setLastVer(Context context, Bundle extras) {
        if (context == null || extras == null) {
            return;
        }
        // Reads the version under serverVersionCode_lastVer. A b64 value of 1 stores it for the
        // assistant package and any other value for this app's package; non-positive versions are
        // not stored.
        int serverVC = extras.getInt("serverVersionCode" + KEY_LASTVER, 0);
        short b64 = extras.getShort("b64", (short) 0);
        if (serverVC > 0) {
            UpdateAssistanceHelper.setLastVer(context, b64 == 1 ? Utils.getAssistancePkg(context) : context.getPackageName(), serverVC);
        }
    }

    /**
     * Always returns false; the extras are not read.
     */
    public static boolean needShowAlreadyUpdate(Bundle extras){
        return false;
    }
}
