/*
 * Encrypts text with AES and returns it as Base64. encryptToBase64 turns the input into UTF-8
 * bytes and uses a 16-byte key built into the method. It passes both to encryptAes, which checks
 * its arguments, runs AES/ECB/PKCS5Padding and returns raw ciphertext. Any failure in
 * encryptToBase64, including a null input or a null ciphertext that Base64.encode then rejects, is
 * printed and yields an empty string instead of an exception.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptUtil {

    public static String encryptToBase64(String input) {
        String cryptingResult = "";
        try {
            String secretKey = "AES_KEY_16_BYTES";
            byte[] data = input.getBytes("UTF-8");
            byte[] encryptExplicitKey = secretKey.getBytes("UTF-8");
            byte[] encryptedData = encryptAes(data, encryptExplicitKey);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            byte[] encodedResult = Base64.encode(encryptedData, Base64.DEFAULT);
            String cryptedPlainStr = new String(encodedResult);
            cryptingResult = cryptedPlainStr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cryptingResult;
    }

    public static byte[] encryptAes(byte[] data, byte[] sKey) {
        ArgumentValidator.requireNonEmpty("data", data);
        ArgumentValidator.requireNonEmpty("key", sKey);

        // Checked outside the try block, so a wrong key length reaches the caller as an exception
        // instead of a null result. Only 16-byte keys, meaning AES-128, are accepted.
        if (sKey.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            // getEncoded returns the same key bytes, so skeySpec wraps the key unchanged.
            byte[] rawKey = new SecretKeySpec(sKey, "AES").getEncoded();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] cryptedResult = cipher.doFinal(data);
            return cryptedResult;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Cipher errors are printed and reported only as this null.
        return null;
    }

}
