/*
 * Device entry mapping type 4 to the platform's main settings activity with a model-specific hint
 * key, and returning null for every other code. Its single instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class ONEPLUS_A6000 extends Phone {
    private ONEPLUS_A6000() {
    }

    /**
     * Returns the lazily created instance held by the nested class.
     */
    public static ONEPLUS_A6000 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final ONEPLUS_A6000 phone = new ONEPLUS_A6000();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 4:
                // Targets the generic settings activity rather than a vendor tool; the hint key
                // tells the user what to do there.
                return new AppInfo("com.android.settings", "com.android.settings." +
                        "Settings", "oneplus_a6000_assistance_prop", "");
        }
        return null;
    }

    @Override
    public String getManufacturer() {
        return "oneplus";
    }

    @Override
    public String getModel() {
        return "oneplus a6000";
    }
}
