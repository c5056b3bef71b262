/*
 * Decodes a Base64 string with android.util.Base64, XORs the bytes with a key, and returns UTF-8
 * text or re-encoded Base64. decodeXor calls decodeXorEncoded with a fixed key.
 */
package com.galtenor.app.util;

import android.util.Base64;

public class Base64XorUtil {
    public static String defaultKey = "";

    public static String decodeXor(String org,String outType){
        return decodeXorEncoded(org, "", outType);
    }

    /**
     * Base64解码后与秘钥逐字节异或
     * @param org          Base64编码的数据
     * @param key          异或使用秘钥
     * @param outType      输出格式
     * @return 异或后数据，失败时为null
     */
    public static String decodeXorEncoded(String org, String key,String outType) {
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            byte[] orgBytes = Base64.decode(org,Base64.DEFAULT);
            // Each key byte in turn is XORed into every data byte, so the net mask is the XOR of
            // all key bytes. Key bytes 0x01 and 0x02 act as 0x03. An unknown outType or any
            // exception returns null.
            for (byte keyByte:keyBytes){
                for (int i=0;i<orgBytes.length;i++){
                    orgBytes[i] = (byte) (orgBytes[i] ^ keyByte);
                }
            }
            if (outType.equalsIgnoreCase("utf-8")) return new String(orgBytes,"utf-8");
            else if (outType.equalsIgnoreCase("base64")){
                return Base64.encodeToString(orgBytes,Base64.DEFAULT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
