/*
 * Converts bytes to lowercase hex, two characters per byte; null input returns null.
 */
package com.android.sdk.gemlinkAd.baseCore;

public abstract class HexUtil {

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        int i = 0;
        while (i < bytes.length) {
            // Masking maps signed bytes to 0..255, so -1 becomes 255, printed as ff.
            int v = bytes[i] & 0xFF;
            // Values below 16 get a leading zero: 10 gives 0a.
            if (v < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toString(v, 16));

            i++;
        }
        return stringBuffer.toString();
    }
}
