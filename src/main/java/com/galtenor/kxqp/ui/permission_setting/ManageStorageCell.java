package com.galtenor.kxqp.ui.permission_setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The all-files-access row: opens this app's manage-storage page. */
public class ManageStorageCell extends PermissionCell {
    public ManageStorageCell(String title, String description, String[] permissions, boolean granted) {
        super(title, description, permissions, granted);
    }

    @Override
    protected boolean isRuntimeRequest() {
        return false;
    }

    @Override
    protected Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
    }
}
