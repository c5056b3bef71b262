/*
 * Device entry whose getAppByType maps only type 4 to a software-manager activity and returns null
 * for every other code. Its one instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class GIONEE extends Phone {
    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private GIONEE() {
    }

    /**
     * The holder class is initialised on first use, so every call returns the same lazily created
     * object.
     */
    public static GIONEE getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final GIONEE phone = new GIONEE();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 4:
                return new AppInfo("com.gionee.softmanager", "com.gionee.softmanager.MainActivity", "vivo_assistance_prop", "");
            default:
                return null;
        }
    }

    @Override
    public String getManufacturer() {
        return "gionee";
    }

    @Override
    public String getModel() {
        return "gionee s10c";
    }
}
