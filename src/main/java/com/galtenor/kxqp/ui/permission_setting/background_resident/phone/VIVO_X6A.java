/*
 * Singleton Phone for the VIVO_X6A model under the VIVO manufacturer, supporting three types.
 * Association-start and own-start open the same guide activity in the secure package.
 * Charge-manager opens a power-saving activity in a separate package with its own third argument.
 * Every other type returns null.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class VIVO_X6A extends Phone {
    private VIVO_X6A() {
    }

    public static VIVO_X6A getInstance() {
        return Instance.phone;
    }

    @Override
    public String getModel() {
        return Phone_Model.VIVO_X6A;
    }

    @Override
    public String getManufacturer() {
        return Phone_Manufacturer.VIVO;
    }

    @Override
    public AppInfo getAppByType(int appTypeAuto) {
        String iqoo_secure = "com.iqoo.secure";
        String iqoo_applist = "com.iqoo.secure.MainGuideActivity";
        String iqoo_chargeManager = "com.iqoo.powersaving.PowerSavingManagerActivity";
        switch (appTypeAuto) {
            case APP_TYPE_ASSOCIATION_START:
                return new AppInfo(iqoo_secure, iqoo_applist, "vivo_assistance_prop", "");
            // This entry has a package distinct from iqoo_secure, so detection can succeed even
            // when only the power-saving app is installed.
            case APP_TYPE_ChargeManager:
                return new AppInfo(
                        "com.iqoo.powersaving",
                        iqoo_chargeManager,
                        "vivo_x6_charge_permiss_prompt",
                        ""
                );
            case APP_TYPE_OWN_START:
                return new AppInfo(iqoo_secure, iqoo_applist, "vivo_assistance_prop", "");
        }
        return null;
    }


    private static class Instance {
        private static final VIVO_X6A phone = new VIVO_X6A();
    }
}
