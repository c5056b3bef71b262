/*
 * Asks the user to exempt a package from battery optimization on Android 6.0 and later by opening
 * the system request screen, but only when the package is not already exempt.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class PhoneUtils {
    /**
     * 忽略电池优化
     */
    public void ignoreBatteryOptimization(Context context , String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //6.0以上才需要动态添加
            // Any failure, such as a missing power service or no activity for the intent, is
            // caught and only printed, so the call never throws to the caller.
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context
                        .POWER_SERVICE);
                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations
                        (packageName);
                if(!hasIgnored){ //如果未被忽略
                    Intent intent = new Intent(Settings
                            .ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The request screen identifies the target app through a "package:" data URI.
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
