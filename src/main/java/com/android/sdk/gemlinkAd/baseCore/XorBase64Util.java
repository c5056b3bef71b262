/*
 * Base64-decodes a string, XORs the decoded bytes with a fixed key and returns the result as UTF-8
 * text, or null if decoding fails.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.util.Base64;

public final class XorBase64Util {
    public static String decodeXor(String str) {
        try {
            byte[] xor = "".getBytes("utf-8");
            byte[] input = Base64.decode(str, Base64.DEFAULT);
            // Each key byte is applied to the whole buffer in turn, so every byte ends up XORed
            // with the XOR of all the key bytes.
            for (byte b : xor) {
                for (int i = 0; i < input.length; i++) {
                    input[i] = (byte) (b ^ input[i]);
                }
            }
            return new String(input, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
