/*
 * Converts a byte array into lowercase hex, two digits per byte. Null input returns null.
 */
package com.galtenor.app.util;

import java.text.DecimalFormat;

public abstract class HexUtils
{
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("####");

    /**
     * Returns a string of hexadecimal digits from a byte array.
     * @return String
     */
    public static String toHexString(byte[] bytes)
    {
        if (bytes == null)
        {
            return null;
        }
        int i, v;
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (i = 0; i < bytes.length; i++)
        {
            // Masking turns negative bytes into 0..255, and values below 0x10 get a leading zero.
            // So 10 becomes "0a" and -1 becomes "ff".
            v = (bytes[i] & 0xff);
            if (v < 0x10)
            {
                buffer.append("0");
            }
            buffer.append(Integer.toString(v, 16));
        }
        return buffer.toString();
    }
}
