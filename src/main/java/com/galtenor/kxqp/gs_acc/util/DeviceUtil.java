/*
 * Device and environment helpers: emulator detection, SIM state and operator lookup, gallery
 * saving, and screen and navigation-bar measurements. The SIM methods first read comma-separated
 * per-slot system properties indexed by subId. When a slot is missing they fall back to
 * TelephonyManager. getMCC and getReadableSimOperator both build on getSimOperator. The emulator
 * result is cached in a static field after the first call.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.galtenor.app.util.LogUtil;

import java.io.File;
import java.lang.reflect.Method;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";
    /**
     * Null until isSimulator first runs, then holds its result for the life of the process.
     */
    private static Boolean sIsSimulator;

    public static boolean isSimulator(Context ctx) {
        // Later calls return the cached answer and skip the intent lookup and the Build checks.
        if (sIsSimulator != null) return sIsSimulator;
        //在FINGERPRINT/MODEL/SERIAL含有虚拟机的标志，则判断为模拟器
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + 123456));
        intent.setAction(Intent.ACTION_DIAL);
        // Checks whether any activity handles a dial intent. A device with none counts as an
        // emulator through the last clause below.
        boolean canCall = intent.resolveActivity(ctx.getPackageManager()) != null;//拨号应用是否存在
        // The assignment both caches and returns the result. Any one match among the fingerprint,
        // model, serial, manufacturer, brand/device, product, operator-name or dialer checks is
        // enough.
        return (sIsSimulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual") || "android".equalsIgnoreCase(Build.SERIAL)
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || compareNetworkOperator(ctx, "android")
                || !canCall);
    }

    /**
     * Case-insensitive equality with operatorName. A missing telephony service or an empty
     * operator name gives false.
     */
    private static boolean compareNetworkOperator(Context ctx, String operatorName) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return false;
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        if (TextUtils.isEmpty(networkOperatorName)) return false;
        return networkOperatorName.equalsIgnoreCase(operatorName);
    }

    public static int getSimState(Context context, int subId) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // From API 26 (O) the per-slot getSimState(int) answers directly. Older systems use the
        // property below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int simStatus = telephonyManager.getSimState(subId);
            LogUtil.d(TAG, "getSimState subId : " + subId + " telephony simStatus : " + simStatus);
            return simStatus;
        }

        //status like this : "ABSENT,READY"
        String status = SystemPropertyUtil.getStringValue("gsm.sim.state");
        LogUtil.d(TAG, "getSimState subId : " + subId + " property simStatus : " + status);
        String[] sims = null;
        if(status != null) {
            sims = status.split(",");
        }
        // Uses the device-wide getSimState when the property is missing, subId is past the end of
        // the list, or that slot's entry is empty.
        if(sims == null || sims.length <= 0 || subId >= sims.length
                || TextUtils.isEmpty(sims[subId])) {
            return telephonyManager.getSimState();
        }

        // With the property "ABSENT,READY", subId 0 gives SIM_STATE_ABSENT and subId 1 gives -2.
        // NOT_READY is also reported as absent.
        if("ABSENT".equals(sims[subId]) || "NOT_READY".equals(sims[subId])) {
            return TelephonyManager.SIM_STATE_ABSENT;
        } else {
            return -2;
        }
    }

    public static String getSimOperator(Context context, int subId) {
        try {
            // The property holds one numeric operator code per slot, comma separated.
            // "46001,46011" with subId 1 gives "46011".
            String sims = SystemPropertyUtil.getStringValue("gsm.sim.operator.numeric");
            LogUtil.d(TAG, "getSimOperator subId : " + subId + " sims : " + sims);

            String[] simsArray = null;
            if(sims != null) {
                simsArray = sims.split(",");
            }
            if(simsArray != null && simsArray.length > 0 && subId < simsArray.length) {
                return simsArray[subId];
            }
        } catch (Exception e) {
            Log.e(TAG, "getSimOperator from property failed : " + e.getMessage());
        }
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = null;
        try {
            // getSimOperator(int) is looked up by reflection on the runtime class. If it is absent
            // or returns null, the exception is logged and simOperator stays null.
            Class c = Class.forName(telephonyManager.getClass().getName());
            Method method = c.getMethod("getSimOperator",int.class);
            Object simOperatorObj = method.invoke(telephonyManager, subId);
            simOperator = simOperatorObj.toString();
            LogUtil.d(TAG, "getSimOperator subId : " + subId + " simOperator : " + simOperator);
        } catch (Exception e) {
            Log.e(TAG, "getSimOperator from telephony failed : " + e.getMessage());
        }

        // A null or empty result from reflection falls back to the default SIM's operator.
        if(TextUtils.isEmpty(simOperator)) {
            simOperator = telephonyManager.getSimOperator();
        }

        return simOperator;
    }

    public static int getMCC(Context context, int subId) {
        // The first three characters are parsed as the country code, so "46001" gives 460. A
        // shorter or non-numeric operator makes substring or parseInt throw, which is swallowed,
        // leaving 0.
        int mcc = 0;
        try {
            String simOperator = getSimOperator(context, subId);
            if (!TextUtils.isEmpty(simOperator)) {
                String mcc3bit = simOperator.substring(0, 3);
                if (mcc3bit != null && mcc3bit.length() >= 3) {
                    mcc = Integer.parseInt(mcc3bit);
                }
            }
        } catch (Exception e) {}
        return mcc;
    }

    public static String getReadableSimOperator(Context context, int subId) {
        String simSerial = getSimOperator(context, subId);
        // A non-numeric or empty operator leaves 0, which matches no case and yields "未知".
        int simSerialInt = 0;
        if (!TextUtils.isEmpty(simSerial)) {
            try {
                simSerialInt = Integer.parseInt(simSerial);
            } catch (Exception e) {

            }
        }
        String simCardBfb = "未知";
        // Only exact five-digit codes map to one of the three labels. 46011 gives the third label,
        // while 46010 falls through to "未知".
        switch (simSerialInt) {
            case 46000:
            case 46002:
            case 46004:
            case 46007:
            case 46008:
                simCardBfb = "中国移动";
                break;
            case 46001:
            case 46006:
            case 46009:
                simCardBfb = "中国联通";
                break;
            case 46003:
            case 46005:
            case 46011:
                simCardBfb = "中国电信";
                break;
        }
        return simCardBfb;
    }

    //获取IMEI码的个数，最多取4个
    public static int getIMEICount(Context context) {
        // 2 is kept below API 23 (M) or when the lookup throws. The count is capped at 4, so a
        // getPhoneCount of 6 gives 4.
        int deviceCount = 2;

        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                deviceCount = mTelephonyMgr.getPhoneCount();//获取设备数量
            deviceCount = Math.min(deviceCount, 4);
        } catch (Exception e) {}
        return deviceCount;
    }

    /**
     * 保存图片到手机相册
     */
    public static void saveImageToGallery(Context context, File file) {
        Log.d(TAG, "saveImageToGallery/file.getAbsolutePath()"+file.getAbsolutePath());
        //把文件插入到系统图库
        try {
            // The file is decoded fully into a Bitmap and inserted into the media store. A failure
            // is logged, and the scan below still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()),
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveImageToGallery/ex:"+e);
        }

        //通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            // Runs after scanFile has returned, so the captured context must still
                            // be usable then.
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            String relationDir = file.getParent();
            File file1 = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
        }
    }

    /**
     * 获取屏幕宽度,单位:像素
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {

        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;

        // When isXiaoMi is true, getNavigationBarHeight is added to the reported height, for
        // example 2280 + 120 = 2400.
        if (isXiaoMi(context)) {
            //小米开启全面屏手势时加上导航栏高度
            heightPixels = heightPixels + getNavigationBarHeight(context);
        }
        return heightPixels;
    }

    public static boolean isXiaoMi(Context context) {
        // True only when the manufacturer string matches exactly, with case, and the global
        // setting force_fsg_nav_bar is non-zero. An absent setting reads as 0.
        return Build.MANUFACTURER.equals("Xiaomi")
                && Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * 是否是华为手机
     */
    public static boolean isHuawei() {
        // Case-sensitive exact match, unlike isVivo, which ignores case.
        return Build.MANUFACTURER.equals("HUAWEI");
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        try {
            Class c = Class.forName("android.view.Display");
            // getRealMetrics is called reflectively to get the full physical height. Subtracting
            // the usable height gives the bar height, for example 2400 - 2280 = 120. Any failure
            // returns 0.
            c.getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, outMetrics);

            return outMetrics.heightPixels - display.getHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

}
