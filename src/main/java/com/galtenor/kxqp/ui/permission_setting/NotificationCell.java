package com.galtenor.kxqp.ui.permission_setting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** The notification row: opens the app's notification settings. */
public class NotificationCell extends PermissionCell {
    public NotificationCell(String title, String description, String[] permissions, boolean granted) {
        super(title, description, permissions, granted);
    }

    @Override
    protected boolean isRuntimeRequest() {
        return false;
    }

    @Override
    protected Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    }
}
