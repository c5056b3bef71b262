/*
 * Decrypts a string by delegating to Base64XorUtil.decodeXorEncoded, using LYL_KEY when the caller
 * supplies no key.
 */
package com.galtenor.kxqp.gs_acc.util;

import com.galtenor.app.util.Base64XorUtil;

public class PayUtil {
    public static final String LYL_KEY = "YOUR_PAY_KEY";

    public static String decrypt(String origin,String customerKey) {
        return decrypt(origin, LYL_KEY,customerKey);
    }

    public static String decrypt(String origin, String _key,String customerKey) {
        return Base64XorUtil.decodeXorEncoded(origin, _key,customerKey);
    }
}
