/*
 * Produces a per-install identity string kept in two places: the "userInfo" preferences under
 * "sdCardIdentify", and a ".idcard" file under the app's data path. Either copy can restore the
 * other. getDeviceIdentity is the entry point. It prefers the preferences copy and falls back to
 * the file. Only when both are absent does it build a new value from the Android ID plus the
 * current time and write it through encode and saveIdentity. Values read back from storage pass
 * through encryptWithKey before being returned.
 */
package com.galtenor.kxqp.pay.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.android.app.util.phone.PhoneInfo2;
import com.galtenor.app.util.Base64XorUtil;
import com.galtenor.app.util.PathUtil2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class DeviceIdentity {


    /**
     * Applies xorEncode with the fixed key string this class uses throughout.
     */
    public static String encode(String value) {
        return xorEncode(value, "lylid");
    }

    /**
     * Each value byte is XORed with every key byte in turn, so the outcome equals XOR with the
     * single byte formed by XORing all key bytes together. The bytes are then Base64 encoded with
     * DEFAULT flags, which add line breaks. Any exception returns null.
     */
    public static String xorEncode(String value, String key) {
        try {
            byte[] byteKey = key.getBytes("utf-8");
            byte[] byteVal = value.getBytes("utf-8");
            for (int i = 0; i < byteKey.length; i++) {
                for (int k = 0; k < byteVal.length; k++) {
                    byteVal[k] ^= byteKey[i];
                }
            }
            value = Base64.encodeToString(byteVal, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return value;
    }

    /**
     * Forwards to encryptWithKeys with the fixed key string in the middle position, so the
     * caller's value becomes the third argument.
     */
    public static String encryptWithKey(String key, String value) {
        return encryptWithKeys(key, "lylid", value);
    }

    /**
     * Passes the three arguments positionally to Base64XorUtil.decodeXorEncoded; the result
     * depends entirely on that helper.
     */
    public static String encryptWithKeys(String key, String value, String kkk) {
        return Base64XorUtil.decodeXorEncoded(key, value, kkk);
    }

    /**
     * Returns null without a context. getDeviceIdentity concatenates this result, so a null there
     * becomes the text "null" at the start of a new identity.
     */
    public static String readAndroidId(Context mContext) {


        if (mContext != null) {
            return PhoneInfo2.getAndroidId(mContext);
        } else {
            return null;
        }

    }

    public static String getDeviceIdentity(Context mContext) {
        SharedPreferences sp = null;
        // From API 11 on, MODE_MULTI_PROCESS makes other processes of the app reload the
        // preferences rather than keep a stale cached copy.
        if (Build.VERSION.SDK_INT < 11) {
            sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        } else {
            sp = mContext.getSharedPreferences("userInfo", Context.MODE_MULTI_PROCESS);
        }
        String s = sp.getString("sdCardIdentify", null);
        String id = null;
        try {
            String path = getIdFilePath(mContext);
            File uuidFile = new File(path);
            // The preferences copy wins, and a missing file is rewritten from it so the two copies
            // stay in step.
            if (s != null) {
                if (!uuidFile.exists()) { // sp 存在,sd卡不存在
                    saveIdentity(mContext, s.trim());
                }
                id = encryptWithKey(s.trim(), "utf-8");
            } else {
                if (!uuidFile.exists()) {
                    // A fresh identity, e.g. Android ID "abc" at time 1000 gives "abc1000". It is
                    // saved encoded, but this first call returns the plain text, and preferences
                    // stay empty until the next call reads the file back.
                    id = readAndroidId(mContext) + System.currentTimeMillis();
                    saveIdentity(mContext, encode(id.trim()));
                } else {
                    String line = null;

                    // Lines are joined with no separator, so line breaks inside multi-line Base64
                    // text are dropped.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(uuidFile)));
                    StringBuffer strBuffer = new StringBuffer();
                    try {
                        while ((line = reader.readLine()) != null) {
                            strBuffer.append(line);
                        }
                    } finally {
                        reader.close();
                    }
                    id = strBuffer.toString();
                    // A non-empty file copy is mirrored into preferences so later calls take the
                    // first branch; an empty file yields an empty identity.
                    if (!TextUtils.isEmpty(id)) {
                        sp.edit().putString("sdCardIdentify", id.trim()).commit();
                        id = encryptWithKey(id.trim(), "utf-8");
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            // Any read, write or decode failure yields "" rather than null.
            e.printStackTrace();
            return "";
        }
        return id;
    }

    /**
     * Resolves to the data package path plus "/.idcard", the same location used for both reading
     * and writing.
     */
    public static String getIdFilePath(Context mContext) {

        String pkg = mContext.getPackageName();
        String path = PathUtil2.getDataPkgPath(mContext) + "/";
        path += ".idcard";
        return path;
    }

    /**
     * Skips empty input. Otherwise it replaces any existing file outright, creating parent
     * directories only when no file existed, and writes the text as UTF-8. Failures are printed
     * and swallowed, so callers cannot tell whether the write happened.
     */
    public static void saveIdentity(Context mContext, String encode) {
        if (TextUtils.isEmpty(encode)) {
            return;
        }
        String path = getIdFilePath(mContext);
        File uuidFile = new File(path);
        try {
            if (!uuidFile.exists()) {
                uuidFile.getParentFile().mkdirs();
            } else {
                uuidFile.delete();
            }
            uuidFile.createNewFile();
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(uuidFile), "UTF-8");
            BufferedWriter bw = new BufferedWriter(writer);
            try {
                bw.write(encode.toString());
                bw.flush();
            } finally {
                bw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
