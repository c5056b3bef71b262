package com.galtenor.user.account.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reverse of AesEncryptor.encrypt: Base64 text of AES/ECB/PKCS5Padding cipher text, decrypted
 * with the given key into text of the given charset.
 */
public class DecryptUtil {

    public static String decrypt(String content, String key, String charset) throws Exception {
        Preconditions.checkNotEmpty(content, "content");
        byte[] keyBytes = key.getBytes(charset);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), charset);
    }
}
