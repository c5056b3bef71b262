/*
 * Singleton Phone for the QIHU_1503_A01 model under the QIKU360 manufacturer. Its
 * association-start and own-start types both map to the same auto-run list activity, and every
 * other type gives null.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class QIHU extends Phone {
    private QIHU() {
    }

    /**
     * The nested holder class is initialized on first access, and the JVM's class-initialization
     * rules ensure exactly one instance even under concurrent calls.
     */
    public static QIHU getInstance() {
        return Instance.phone;
    }

    private static class Instance {
        private static final QIHU phone = new QIHU();
    }

    @Override
    public String getModel() {
        return Phone_Model.QIHU_1503_A01;
    }

    @Override
    public String getManufacturer() {
        return Phone_Manufacturer.QIKU360;
    }

    @Override
    public AppInfo getAppByType(int appTypeAuto) {
        String pkgName = "com.yulong.android.coolsafe";
        String autoRunAct = "com.yulong.android.coolsafe.ui.activity.autorun" +
                ".AutoRunListActivity";
        switch (appTypeAuto) {
            case APP_TYPE_ASSOCIATION_START:
                // Each call creates a new AppInfo, so callers never share or mutate a common one.
                return new AppInfo(pkgName, autoRunAct, "qihu_assistance_prop", "");
            case APP_TYPE_OWN_START:
                return new AppInfo(pkgName, autoRunAct, "qihu_assistance_prop", "");
        }
        return null;
    }
}
