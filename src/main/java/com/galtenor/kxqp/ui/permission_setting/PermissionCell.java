package com.galtenor.kxqp.ui.permission_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

import com.cyreno.rapid.R;
import com.zero.support.recycler.ItemViewHolder;

/**
 * One row of the permission settings screen: its title, description, the permissions it covers and
 * whether they are granted. A click asks for what is not granted, or opens the row's settings page.
 */
public class PermissionCell extends BaseObservable {
    public static final int REQUEST_CODE = 16125;

    private final String title;
    private final String description;
    private final String[] permissions;
    private final ObservableBoolean selected;

    public PermissionCell(String title, String description, String[] permissions, boolean granted) {
        this.title = title;
        this.description = description;
        this.permissions = permissions;
        this.selected = new ObservableBoolean(granted);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ObservableBoolean getSelected() {
        return selected;
    }

    public String getButton() {
        return com.zero.support.core.AppContextHolder.getContext().getString(
                selected.get() ? R.string.permission_cell_granted : R.string.permission_cell_request);
    }

    public void onClickRequest(View view, ItemViewHolder item) {
        Context context = view.getContext();
        if (!selected.get() && permissions != null && isRuntimeRequest() && context instanceof Activity) {
            ((Activity) context).requestPermissions(permissions, REQUEST_CODE);
            return;
        }
        Intent intent = settingsIntent(context);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether a click asks for the permissions at run time rather than on a settings page. */
    protected boolean isRuntimeRequest() {
        return true;
    }

    /** The settings page this row opens: the app's details page unless a row has its own. */
    protected Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }
}
