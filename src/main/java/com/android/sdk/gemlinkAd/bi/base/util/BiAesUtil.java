package com.android.sdk.gemlinkAd.bi.base.util;

import com.android.sdk.gemlinkAd.baseCore.AesEncryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Encrypts the first length bytes of a BI payload with the SDK's AES key.
 */
public final class BiAesUtil {
    public static byte[] encrypt(byte[] data, int length) {
        return AesEncryptUtil.encryptAes(Arrays.copyOf(data, length), "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8));
    }
}
