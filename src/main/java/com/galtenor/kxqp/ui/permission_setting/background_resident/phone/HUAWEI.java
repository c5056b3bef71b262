/*
 * Device entry mapping type 3 to a permission-manager activity with an extra key, and types 4 and
 * 5 to a main-screen activity with a shared hint key. Any other code yields null. The shared
 * instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class HUAWEI extends Phone {
    /**
     * Lazy holder idiom: the nested class creates the single instance the first time this runs,
     * and later calls return it.
     */
    public static HUAWEI getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final HUAWEI phone = new HUAWEI();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 3:
                // Only type 3 uses the five-argument constructor, so only its AppInfo has a
                // non-null keyOfNoProp.
                return new AppInfo("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity", "applist_permission_hint", "", "applist_default");
            case 4:
                return new AppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity", "vivo_assistance_prop", "");
            case 5:
                return new AppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity", "vivo_assistance_prop", "");
        }
        return null;
    }

    @Override
    public String getManufacturer() {
        return "huawei";
    }

    @Override
    public String getModel() {
        return "hi6250";
    }
}
