package com.galtenor.kxqp.ui.permission_setting;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.ui.permission_setting.background_resident.phone.AppInfo;
import com.galtenor.kxqp.ui.permission_setting.background_resident.phone.Phone;
import com.galtenor.kxqp.ui.permission_setting.background_resident.phone.Phone_Model;

/** The auto-start and linked-start rows: open the phone maker's start-up manager where it is known. */
public class LaunchPermissionCell extends PermissionCell {
    public LaunchPermissionCell(String title, String description, String[] permissions, boolean granted) {
        super(title, description, permissions, granted);
    }

    @Override
    protected boolean isRuntimeRequest() {
        return false;
    }

    @Override
    protected Intent settingsIntent(Context context) {
        Phone phone = Phone.getPhoneByModel(Phone_Model.getModel(context));
        AppInfo app = phone == null ? null : phone.getAppByType(Phone.APP_TYPE_OWN_START);
        if (app == null) return super.settingsIntent(context);
        return new Intent().setClassName(app.getPackageName(), app.getActivityName());
    }
}
