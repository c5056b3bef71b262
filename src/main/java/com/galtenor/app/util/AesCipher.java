/*
 * Encrypts and decrypts byte arrays with the AES/ECB/PKCS5Padding transformation and a 16-byte key
 * from the caller, and offers string versions that use the class-level secretKey. encryptString
 * turns text into UTF-8 bytes, encrypts them, then passes the result through Base64Coder.encode.
 * decryptString undoes those steps in reverse order, so text decodes back only if encryptString
 * produced it under the same key. Cipher and charset failures reach callers as unchecked
 * RuntimeException with the original cause attached.
 */
package com.galtenor.app.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * aes密钥
     */
    private static String secretKey = "YOUR_16_BYTE_KEY";

    /**
     * 加密
     *
     * @param data 所要加密的二进制数据(non-empty)
     * @param key  密钥(non-empty)
     * @return 返回加密后的二进制数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        EmptyChecker.requireNotEmpty(data, "data");
        EmptyChecker.requireNotEmpty(key, "key");
        // Only 16-byte keys pass, so AES always runs with a 128-bit key. A 24- or 32-byte key is
        // rejected here before any Cipher object is made.
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            key = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec sks = new SecretKeySpec(key, "AES");
            // PKCS5 padding always adds 1 to 16 bytes, so output is the next multiple of 16 above
            // the input length: 5 input bytes give 16, and exactly 16 give 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    /**
     * 解密
     *
     * @param data 所要解密的二进制数据(non-empty)
     * @param key  密钥(non-empty)
     * @return 返回解密密后的二进制数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        EmptyChecker.requireNotEmpty(data, "data");
        EmptyChecker.requireNotEmpty(key, "key");
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            key = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec sks = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            // doFinal throws when the input length is not a multiple of 16, or typically when the
            // padding check fails because a different key was used; that arrives at callers as the
            // RuntimeException below.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    public static String encryptString(String string) {
        try {
            byte[] encrypt = encrypt(string.getBytes("UTF-8"), secretKey.getBytes("UTF-8"));
            byte[] encode = Base64Coder.encode(encrypt);
            // new String(byte[]) uses the platform default charset, and decryptString reads the
            // text back with getBytes() in that same default charset.
            string = new String(encode);
            return string;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    public static String decryptString(String string) {
        try {
            byte[] decode = Base64Coder.decode(string.getBytes());
            byte[] decrypt = decrypt(decode, secretKey.getBytes("UTF-8"));
            return new String(decrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("decrypt fail!", e);
        }
    }
}
