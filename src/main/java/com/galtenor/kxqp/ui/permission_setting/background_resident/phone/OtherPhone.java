/*
 * Device entry for the manufacturer and model string other, mapping types 1 and 4 to hint keys
 * only and returning null for every other code. Its single instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class OtherPhone extends Phone {
    private OtherPhone() {
    }

    /**
     * Returns the single lazily created instance held by the nested class.
     */
    public static OtherPhone getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final OtherPhone phone = new OtherPhone();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 1:
                // Package and activity names are empty strings, so these entries carry a hint key
                // but name no screen to open.
                return new AppInfo("", "", "oppo_r7_notification_permiss_prompt",  "");
            case 4:
                return new AppInfo("", "", "other_assistance_prop",  "");
        }
        return null;
    }

    @Override
    public String getManufacturer() {
        return "other";
    }

    @Override
    public String getModel() {
        return "other";
    }
}
