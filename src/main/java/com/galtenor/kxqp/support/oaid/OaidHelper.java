package com.galtenor.kxqp.support.oaid;

import android.content.Context;

import com.galtenor.kxqp.info.DataInfo;

/**
 * The device's OAID as the app last learned it ("" until then; no OAID SDK in this build).
 */
public class OaidHelper {

    public static String getOaid(Context context) {
        String oaid = DataInfo.getOaid();
        return oaid == null ? "" : oaid;
    }
}
