/*
 * Singleton Phone for the REDMI_NOTE_3 model under the XIAOMI manufacturer. Only the
 * association-start type is supported, and it maps to an auto-start management activity in the
 * security center package. Every other type, own-start included, returns null.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class REDMI_NOTE_3 extends Phone {

    private REDMI_NOTE_3() {
    }

    /**
     * Lazy holder idiom: the instance is created the first time Instance is loaded, with thread
     * safety from class initialization.
     */
    public static REDMI_NOTE_3 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final REDMI_NOTE_3 phone = new REDMI_NOTE_3();
    }

    @Override
    public String getModel() {
        return Phone_Model.REDMI_NOTE_3;
    }

    @Override
    public String getManufacturer() {
        return Phone_Manufacturer.XIAOMI;
    }

    @Override
    public AppInfo getAppByType(int appTypeAuto) {
        switch (appTypeAuto) {
            case APP_TYPE_ASSOCIATION_START:
                return new AppInfo
                        ("com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity",
                                "qihu_assistance_prop",
                                ""
                        );
        }
        return null;
    }
}
