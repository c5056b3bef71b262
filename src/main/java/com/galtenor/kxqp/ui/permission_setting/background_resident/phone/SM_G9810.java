/*
 * Singleton Phone for the SM_G9810 model under the SAMSUNG manufacturer. Its association-start and
 * own-start types point at an auto-run activity in the same package as SM_C5010 but with a
 * different class. It is reached through Phone.getPhoneByModel and is not in the SAMSUNG
 * manufacturer list.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class SM_G9810 extends Phone {
    private SM_G9810() {
    }

    public static SM_G9810 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final SM_G9810 phone = new SM_G9810();
    }

    @Override
    public String getModel() {
        return Phone_Model.SM_G9810;
    }

    @Override
    public String getManufacturer() {
        return Phone_Manufacturer.SAMSUNG;
    }

    @Override
    public AppInfo getAppByType(int appTypeAuto) {
        String pkgName = "com.samsung.android.sm_cn";
        String autoRunAct = "com.samsung.android.sm.autorun.ui.AutoRunActivity";
        switch (appTypeAuto) {
            case APP_TYPE_ASSOCIATION_START:
                return new AppInfo(pkgName, autoRunAct, "qihu_assistance_prop", "");
            case APP_TYPE_OWN_START:
                return new AppInfo(pkgName, autoRunAct, "qihu_assistance_prop", "");
        }
        return null;
    }
}
