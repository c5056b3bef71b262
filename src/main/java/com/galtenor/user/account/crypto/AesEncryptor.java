/*
 * Encrypts bytes with AES in ECB mode with PKCS5 padding. encrypt UTF-8 encodes the text and the
 * secretKey field, encrypts the text with that key, and returns the result as Base64 text without
 * line breaks.
 */
package com.galtenor.user.account.crypto;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    //key加密密钥
    private static String secretKey = "";

    public static byte[] encryptAes(final byte[] data, final byte[] key) {
        Preconditions.checkNotEmpty(data, "data");
        Preconditions.checkNotEmpty(key, "key");
        // Only a 16-byte key is accepted, which selects AES-128; empty data or key has already
        // been rejected by checkNotEmpty.
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            final byte[] enCodeFormat = new SecretKeySpec(key, "AES").getEncoded();
            final SecretKeySpec seckey = new SecretKeySpec(enCodeFormat, "AES");
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, seckey);// 初始化
            final byte[] result = cipher.doFinal(data);
            return result; // 加密
        } catch (Exception e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    public static String encrypt(String content) {
        try {
            byte[] encryptResult = encryptAes(content.getBytes("UTF-8"), secretKey.getBytes("UTF-8"));
            return new String(Base64Encoder.encode(encryptResult));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }
}
