package com.mibelor.permissions.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Usage access: explained, asked for on its settings page, and checked again when the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private final List<String> events = new ArrayList<>();

    private final PermissionCallback result = new PermissionCallback() {
        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onDenied() {
            events.add("denied");
        }
    };

    /** Records the screens, and taps "allow" on the setting dialog. */
    private final PermissionUiHandler ui = new PermissionUiHandler() {
        @Override
        public void showPopup(Activity activity, SinglePermission permission) {
            events.add("popup " + permission.getName());
        }

        @Override
        public void showSettingDialog(Activity activity, SinglePermission permission, PermissionCallback listener) {
            events.add("dialog");
            listener.onGranted();
        }

        @Override
        public void dismissAll() {
            events.add("dismissed");
        }
    };

    private static void allowUsageAccess(Activity activity, int mode) {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), mode);
    }

    private void request(Activity activity) {
        PermissionManager.from(activity)
                .addPermission("usage", "to see which games run", Manifest.permission.PACKAGE_USAGE_STATS)
                .setUiHandler(ui)
                .request(result);
    }

    @Test
    public void accessAllowedOnTheSettingsPageIsGrantedOnReturn() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        allowUsageAccess(activity, AppOpsManager.MODE_IGNORED);

        request(activity);

        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(List.of("popup usage", "dialog"), events);
        allowUsageAccess(activity, AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        assertEquals(List.of("popup usage", "dialog", "dismissed", "granted"), events);
    }

    @Test
    public void accessStillRefusedOnReturnIsDenied() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        allowUsageAccess(controller.get(), AppOpsManager.MODE_IGNORED);

        request(controller.get());
        controller.pause().resume();

        assertEquals(List.of("popup usage", "dialog", "dismissed", "denied"), events);
    }

    @Test
    public void accessAlreadyAllowedIsGrantedWithoutAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        allowUsageAccess(activity, AppOpsManager.MODE_ALLOWED);

        request(activity);

        assertEquals(List.of("granted"), events);
    }
}
