package com.galtenor.kxqp.ui.permission_setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyreno.rapid.R;
import com.cyreno.rapid.binding.ItemPermissionManagerBinding;
import com.galtenor.kxqp.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A row of the permission settings screen, bound by its item binding: its texts, and where its
 * button leads (the runtime request for a missing permission, the settings page otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCellTest {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    @Test
    public void aMissingPermissionIsAskedForAndAGrantedOneOpensTheAppsSettings() {
        String[] camera = {Manifest.permission.CAMERA};
        ItemPermissionManagerBinding row = bind(new PermissionCell("Camera", "To take a picture", camera, false));
        assertEquals("To take a picture", row.description.getText().toString());
        assertEquals(activity.getString(R.string.permission_cell_request), row.button.getText().toString());

        row.button.performClick();
        assertArrayEquals(camera, shadow.getLastRequestedPermission().requestedPermissions);

        row = bind(new PermissionCell("Camera", "To take a picture", camera, true));
        assertEquals(activity.getString(R.string.permission_cell_granted), row.button.getText().toString());
        row.button.performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
    }

    @Test
    public void settingsRowsOpenTheirOwnPages() {
        bind(new NotificationCell("Notice", "", null, false)).button.performClick();
        Intent notice = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notice.getAction());
        assertEquals(activity.getPackageName(), notice.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        bind(new BatteryWhitelistCell("Battery", "", new String[]{Manifest.permission.BODY_SENSORS}, false))
                .button.performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadow.getNextStartedActivity().getAction());
    }

    private ItemPermissionManagerBinding bind(PermissionCell cell) {
        View root = LayoutInflater.from(activity).inflate(R.layout.item_permission_manager, new LinearLayout(activity), false);
        ItemPermissionManagerBinding binding = new ItemPermissionManagerBinding(null, root);
        binding.setCell(cell);
        binding.executePendingBindings();
        shadowOf(Looper.getMainLooper()).idle();
        return binding;
    }
}
