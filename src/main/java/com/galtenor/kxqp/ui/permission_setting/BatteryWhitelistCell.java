package com.galtenor.kxqp.ui.permission_setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The battery-whitelist row: asks to leave this app out of battery optimization. */
public class BatteryWhitelistCell extends PermissionCell {
    public BatteryWhitelistCell(String title, String description, String[] permissions, boolean granted) {
        super(title, description, permissions, granted);
    }

    @Override
    protected boolean isRuntimeRequest() {
        return false;
    }

    @Override
    protected Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
    }
}
