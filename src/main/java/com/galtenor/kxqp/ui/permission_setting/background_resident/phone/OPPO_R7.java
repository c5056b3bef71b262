/*
 * Device entry mapping only type 1 to a notification-center activity with a model-specific prompt
 * key; every other code yields null. Its single instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class OPPO_R7 extends Phone {
    private OPPO_R7() {
    }

    /**
     * Returns the single instance, created the first time the nested holder class is initialised.
     */
    public static OPPO_R7 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final OPPO_R7 phone = new OPPO_R7();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 1:
                // The activity name is joined from two literals at compile time and is a single
                // constant.
                return new AppInfo("com.oppo.notification.center", "com.oppo.notification" +
                        ".center.NotificationCenterActivity", "oppo_r7_notification_permiss_prompt", "");
        }
        return null;
    }

    @Override
    public String getManufacturer() {
        return "oppo";
    }

    @Override
    public String getModel() {
        return "oppo r7";
    }
}
