/*
 * Device entry mapping type 4 to a chain-launch app-list activity and returning null for every
 * other code. A single shared instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class ONEPLUS extends Phone {
    private ONEPLUS() {
    }

    /**
     * Holder idiom: the instance is created lazily on first call, and later calls return the same
     * one.
     */
    public static ONEPLUS getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final ONEPLUS phone = new ONEPLUS();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 4:
                // A new AppInfo on each call, built with the four-argument constructor, so
                // keyOfNoProp stays null.
                return new AppInfo("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity", "qihu_assistance_prop", "");
        }
        return null;
    }

    @Override
    public String getManufacturer() {
        return "oneplus";
    }

    @Override
    public String getModel() {
        return "oneplus a3000";
    }
}
