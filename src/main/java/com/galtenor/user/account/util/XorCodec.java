/*
 * Base64-decodes content, XORs every byte with each key byte in turn, then returns the bytes as
 * UTF-8 text or as re-encoded Base64, depending on format. Because XOR is associative, key bytes
 * 0x0F and 0xF0 act as a single 0xFF. An unknown format, or any exception including bad Base64,
 * gives null.
 */
package com.galtenor.user.account.util;

import android.util.Base64;

public class XorCodec {

    public static String xorDecode(String content, String key, String format) {
        try {
            byte[] key1 = key.getBytes("utf-8");
            byte[] encrypt = Base64.decode(content, Base64.DEFAULT);
            for (byte keyChar : key1) {
                for (int i = 0; i < encrypt.length; i++) {
                    encrypt[i] ^= keyChar;
                }
            }
            if (format.equalsIgnoreCase("utf-8")) {
                return new String(encrypt, "utf-8");
            } else if (format.equalsIgnoreCase("base64")) {
                return Base64.encodeToString(encrypt, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
