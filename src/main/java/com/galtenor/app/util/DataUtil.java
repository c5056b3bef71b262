package com.galtenor.app.util;

public class DataUtil {

    /**
     * 加密字符串
     *
     * @param value String字符串
     * @return String加密字符串
     */
    public static String handleData(String value) {
        return AesCipher.encryptString(value);
    }
}
