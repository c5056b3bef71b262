package com.galtenor.app.util;

import com.galtenor.kxqp.util.Md5Util;

import java.nio.charset.Charset;

import android.util.Base64;

/**
 * The signature of a text (MD5 hex) and its transport form (Base64 in a charset).
 */
public class StringCrypto {

    public static String encrypt(String text) {
        return Md5Util.md5(text);
    }

    public static String encode(String text, String charsetName) {
        return Base64.encodeToString(text.getBytes(Charset.forName(charsetName)), Base64.NO_WRAP);
    }
}
