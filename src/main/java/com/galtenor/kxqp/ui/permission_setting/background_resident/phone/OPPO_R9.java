/*
 * Device entry mapping type 1 to a notification-manager activity, and types 4 and 5 to one
 * permission-entry activity; every other code yields null. Its single instance comes from
 * getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class OPPO_R9 extends Phone {
    private OPPO_R9() {
    }

    /**
     * Returns the shared instance, created lazily by the nested holder class.
     */
    public static OPPO_R9 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final OPPO_R9 phone = new OPPO_R9();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 1:
                return new AppInfo("com.coloros.notificationmanager", "com.coloros." +
                        "notificationmanager.NotificationCenterActivity", "oppo_r9_notification_permiss_prompt", "");
            // Case 4 has no body and falls through to case 5, so both codes return equal AppInfo
            // contents as separate objects.
            case 4:
            case 5:
                return new AppInfo("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity", "vivo_assistance_prop", "");
        }
        return null;
    }

    @Override
    public String getManufacturer() {
        return "oppo";
    }

    @Override
    public String getModel() {
        return "oppo r9";
    }
}
