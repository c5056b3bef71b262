/*
 * Device entry that returns null for every type code and supplies only its manufacturer and model
 * strings. Its single instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class MX5 extends Phone {
    private MX5() {
    }

    public static MX5 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final MX5 phone = new MX5();
    }

    @Override
    public AppInfo getAppByType(int type) {
        // Every type code, including ones other device entries handle, yields null here.
        return null;
    }

    @Override
    public String getManufacturer() {
        return "meizu";
    }

    @Override
    public String getModel() {
        return "mx5";
    }
}
