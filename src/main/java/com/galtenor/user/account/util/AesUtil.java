/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding, then Base64-encodes them; the key is
 * the UTF-8 bytes of the static aesKey field.
 */
package com.galtenor.user.account.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String aesKey = ""; // 你的加密密钥;

    public static byte[] encrypt(byte[] content, byte[] aesKey) {
        // Only 16-byte keys are accepted; any other length throws before a cipher is created.
        if (aesKey.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            aesKey = new SecretKeySpec(aesKey, "AES").getEncoded();
            Key key = new SecretKeySpec(aesKey, "AES"); // 转换为AES专用密钥
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//算法/模式/补码方式
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Padding rounds the output up to the next whole 16-byte block: 13 input bytes give
            // 16, and 16 bytes give 32.
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    public static String encryptToBase64(String input) {
        try {
            byte[] b1 = encrypt(input.getBytes("UTF-8"), aesKey.getBytes("UTF-8"));
            byte[] encode = Base64.encode(b1, Base64.DEFAULT);
            return new String(encode);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }
}
