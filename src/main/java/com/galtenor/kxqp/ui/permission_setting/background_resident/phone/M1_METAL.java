/*
 * Device entry mapping types 4 and 5 to the same background-settings activity with different hint
 * keys, and returning null for any other code. Its single instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class M1_METAL extends Phone {
    private M1_METAL() {
    }

    /**
     * Returns the one instance held by the nested class, created on the first call.
     */
    public static M1_METAL getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final M1_METAL phone = new M1_METAL();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 4:
                // Types 4 and 5 differ only in the hint key, so callers get a different prompt for
                // the same screen.
                return new AppInfo("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity", "m1_assistance_prop", "");
            case 5:
                return new AppInfo("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity", "vivo_assistance_prop", "");
            default:
                return null;
        }
    }

    @Override
    public String getManufacturer() {
        return "meizu";
    }

    @Override
    public String getModel() {
        return "m1 metal";
    }
}
