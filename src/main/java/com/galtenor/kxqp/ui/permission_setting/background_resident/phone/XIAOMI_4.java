/*
 * Singleton Phone for the XIAOMI_4 model under the XIAOMI manufacturer that supports no app types,
 * so detection can never select it.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

public class XIAOMI_4 extends Phone {

    private XIAOMI_4() {
    }

    public static XIAOMI_4 getInstance() {
        return Instance.phone;
    }

    @Override
    public String getModel() {
        return Phone_Model.XIAOMI_4;
    }

    @Override
    public String getManufacturer() {
        return Phone_Manufacturer.XIAOMI;
    }

    @Override
    public AppInfo getAppByType(int appTypeAuto) {
        // Returning null for every type makes getAppInfoByType_Model yield an empty map, and
        // getAppInfoByType_Manufacturer then leaves this model out.
        return null;
    }

    private static class Instance {
        private static final XIAOMI_4 phone = new XIAOMI_4();
    }
}
