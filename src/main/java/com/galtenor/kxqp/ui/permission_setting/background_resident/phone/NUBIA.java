/*
 * Device entry mapping type 4 to a self-start settings activity and returning null for every other
 * code. Its single instance comes from getInstance.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class NUBIA extends Phone {
    private NUBIA() {
    }

    /**
     * Returns the instance created once when the nested holder class is first initialised.
     */
    public static NUBIA getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final NUBIA phone = new NUBIA();
    }

    @Override
    public AppInfo getAppByType(int type) {
        switch (type) {
            case 4:
                // The package and activity names are joined from string literals at compile time,
                // so each is a single constant that behaves like one literal.
                return new AppInfo("cn.nu" + "bia.se" + "curity2", "cn.nu" + "bia.se" +
                        "curity.appm" + "anage.selfst" + "art.ui.SelfSta" + "rtActivity",
                        "vivo_assistance_prop", "");
        }
        return null;
    }

    @Override
    public String getManufacturer() {
        return "nubia";
    }

    @Override
    public String getModel() {
        return "nx531j";
    }
}
