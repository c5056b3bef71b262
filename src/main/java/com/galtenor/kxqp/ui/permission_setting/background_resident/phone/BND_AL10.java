/*
 * Maps type codes for one device model to a system screen and hint key, and returns null for any
 * other code. Types 3, 4 and 5 all open the same activity; only type 3 carries an extra key. A
 * single shared instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class BND_AL10 extends Phone {
    /**
     * Holder idiom: the nested class is initialised on the first call, so the instance is created
     * lazily and every call returns that same object.
     */
    public static BND_AL10 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final BND_AL10 phone = new BND_AL10();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 3:
                // Each call builds a new AppInfo, so a caller changing it through setters does not
                // affect later calls. Types 4 and 5 return equal contents.
                return new AppInfo("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity", "applist_permission_hint", "", "applist_default");
            case 4:
                return new AppInfo("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity", "vivo_assistance_prop", "");
            case 5:
                return new AppInfo("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity", "vivo_assistance_prop", "");
        }
        return null;
    }


    @Override
    public String getManufacturer() {
        return "huawei";
    }

    @Override
    public String getModel() {
        return "bnd-al10";
    }
}
