/*
 * Singleton Phone for the SM_C5010 model under the SAMSUNG manufacturer. The association-start and
 * own-start types both resolve to the same scoreboard activity, and all other types return null.
 * Phone.getPhoneByManufacturer lists this class for SAMSUNG.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class SM_C5010 extends Phone {
    private SM_C5010() {
    }

    /**
     * Returns the single instance held by the lazily loaded Instance class. Phone's list
     * operations rely on that identity.
     */
    public static SM_C5010 getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final SM_C5010 phone = new SM_C5010();
    }

    @Override
    public String getModel() {
        return Phone_Model.SM_C5010;
    }

    @Override
    public String getManufacturer() {
        return Phone_Manufacturer.SAMSUNG;
    }

    @Override
    public AppInfo getAppByType(int appTypeAuto) {
        String pkgName = "com.samsung.android.sm_cn";
        String autoRunAct = "com.samsung.android.sm.ui.scoreboard.CstyleScoreBoardActivity";
        switch (appTypeAuto) {
            case APP_TYPE_ASSOCIATION_START:
                return new AppInfo(pkgName, autoRunAct, "qihu_assistance_prop", "");
            case APP_TYPE_OWN_START:
                return new AppInfo(pkgName, autoRunAct, "qihu_assistance_prop", "");
        }
        return null;
    }
}
