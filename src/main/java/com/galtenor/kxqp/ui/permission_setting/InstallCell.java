package com.galtenor.kxqp.ui.permission_setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The install-unknown-apps row: opens the page that lets this app install packages. */
public class InstallCell extends PermissionCell {
    public InstallCell(String title, String description, String[] permissions, boolean granted) {
        super(title, description, permissions, granted);
    }

    @Override
    protected boolean isRuntimeRequest() {
        return false;
    }

    @Override
    protected Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
    }
}
