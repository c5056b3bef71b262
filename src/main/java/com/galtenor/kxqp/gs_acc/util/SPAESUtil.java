/*
 * Stores values in SharedPreferences as AES-encrypted Base64 strings and reads them back with
 * fallbacks, plus account helpers built on top. Every type is turned into text with
 * String.valueOf, encrypted by AES.encryptToBase64, and decrypted with AES.decryptFromBase64 and
 * CommonData.AESKey before parsing. Readers never throw: a null preferences object, an empty key,
 * a missing entry or any decryption or parse error yields a default. The account helpers all read
 * the "USERINFO" file from the application context, so one flag such as "USER_IS_ADULT" is shared
 * by several checks.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs_acc.consts.CommonData;
import com.galtenor.kxqp.helper.AppContextHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SPAESUtil {
    private static final String TAG = "SPAESUtil";

    private static SPAESUtil mSpAesUtil;

    private SPAESUtil() {

    }

    /**
     * Lazy singleton with double-checked locking. The class keeps no fields of its own, so every
     * caller gets the same stateless helper.
     */
    public static SPAESUtil getInstance() {
        if (mSpAesUtil == null) {
            synchronized (SPAESUtil.class) {
                if (mSpAesUtil == null) {
                    mSpAesUtil = new SPAESUtil();
                    return mSpAesUtil;
                }
            }
        }
        return mSpAesUtil;
    }

    /**
     * 取得String类型SP隐私数据，用AES解密
     */
    public String getStringSPValueWithAesDecript(SharedPreferences sp, String key) {
        // Result is "" for a null preferences object, an empty key, a missing or empty entry, a
        // null decryption result or any exception.
        String value = "";
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                value = sp.getString(key, "");
                if (TextUtils.isEmpty(value)) {
                    return "";
                }
                value = AES.decryptFromBase64(value, CommonData.AESKey);

                value = value != null ? value : "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return value;
    }

    /**
     * A stored value equal to defaultValue is returned as is, without decrypting, and a missing
     * key yields defaultValue the same way. Only other text is decrypted; a null result or an
     * exception falls back to defaultValue.
     */
    public String getStringSPValueWithAesDecript(SharedPreferences sp, String key, String defaultValue) {
        String value = defaultValue;
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                value = sp.getString(key, defaultValue);
                if (TextUtils.isEmpty(value)) {
                    return value;
                }
                if (!value.equals(defaultValue)) {
                    value = AES.decryptFromBase64(value, CommonData.AESKey);
                    value = value != null ? value : defaultValue;
                } else {
                    return value;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        return value;
    }

    /**
     * 设置String类型SP隐私数据，用AES加密
     */
    public void setStringSPValueWithAesEncripty(SharedPreferences sp, String key, String value) {
        // A null value writes nothing, so the old entry stays. An empty string is stored plainly,
        // not encrypted, which is why the readers return early on an empty entry.
        if (sp != null && !TextUtils.isEmpty(key) && value != null) {
            if (value.equals("")) {
                sp.edit().putString(key, "").apply();
            } else {
                String aesValue = "";
                aesValue = AES.encryptToBase64(value);
                sp.edit().putString(key, aesValue).apply();
            }
        }
    }

    /**
     * Same as the method above, except a non-empty value is written with commit, which blocks
     * until the write is on disk. An empty value still goes through apply.
     */
    public void setStringSPValueWithAesEncriptySync(SharedPreferences sp, String key, String value) {
        if (sp != null && !TextUtils.isEmpty(key) && value != null) {
            if (value.equals("")) {
                sp.edit().putString(key, "").apply();
            } else {
                String aesValue = "";
                aesValue = AES.encryptToBase64(value);
                sp.edit().putString(key, aesValue).commit();
            }
        }
    }

    /**
     * 取得int类型SP隐私数据，用AES解密
     */
    public int getIntSpValueWithAesDecript(SharedPreferences sp, String key) {
        // The fallback is an encrypted "0", so a missing key decrypts and parses to 0. Any
        // decryption or parse failure also leaves 0. A caller therefore cannot tell a stored 0
        // from a missing or damaged entry.
        int value = 0;
        if (sp != null && !TextUtils.isEmpty(key)) {
            String defaultValue = AES.encryptToBase64(String.valueOf(0));
            String originEndTime = sp.getString(key, defaultValue);
            try {
                originEndTime = AES.decryptFromBase64(originEndTime, CommonData.AESKey);
                value = Integer.valueOf(originEndTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 设置int类型SP数据，用AES加密
     */
    public void setIntSpValueWithAesEncript(SharedPreferences sp, String key, int value) {
        if (sp != null && !TextUtils.isEmpty(key)) {
            String aesValue = AES.encryptToBase64(String.valueOf(value));
            sp.edit().putString(key, aesValue).apply();
        }
    }

    /**
     * 取得long类型SP隐私数据，用AES解密
     */
    public long getLongSpValueWithAesDecrypt(SharedPreferences sp, String key, long defaultValue) {
        // Works like the int reader, but the caller's defaultValue is encrypted as the fallback. A
        // missing key therefore round-trips to defaultValue, and any failure returns it directly.
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                String defaultValueString = AES.encryptToBase64(String.valueOf(defaultValue));
                String value = sp.getString(key, defaultValueString);
                value = AES.decryptFromBase64(value, CommonData.AESKey);
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 设置long类型SP数据，用AES加密
     */
    public void setLongSpValueWithAesEncrypt(SharedPreferences sp, String key, long value) {
        if (sp != null && !TextUtils.isEmpty(key)) {
            String aesValue = AES.encryptToBase64(String.valueOf(value));
            sp.edit().putString(key, aesValue).apply();
        }
    }

    /**
     * 取得boolean类型SP隐私数据，用AES解密
     */
    public boolean getBooleanSpValueWithDecript(SharedPreferences sp, String key) {
        // Boolean.valueOf gives true only for the text "true", in any case, so a missing key,
        // other text or a failure all give false.
        boolean value = false;
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                String defaultValue = AES.encryptToBase64(String.valueOf(false));
                String originEndTime = sp.getString(key, defaultValue);
                originEndTime = AES.decryptFromBase64(originEndTime, CommonData.AESKey);
                value = Boolean.valueOf(originEndTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Only an exception keeps defaultValue. A decrypted result that is not "true", null included,
     * gives false even when defaultValue is true.
     */
    public boolean getBooleanSpValueWithDecript(SharedPreferences sp, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                String value_encryption = AES.encryptToBase64(String.valueOf(defaultValue));
                String originEndTime = sp.getString(key, value_encryption);
                originEndTime = AES.decryptFromBase64(originEndTime, CommonData.AESKey);
                value = Boolean.valueOf(originEndTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 设置boolean类型SP数据，用AES加密
     */
    public void setBooleanSpValueWithEncript(SharedPreferences sp, String key, boolean value) {
        if (sp != null && !TextUtils.isEmpty(key)) {
            String aesValue = AES.encryptToBase64(String.valueOf(value));
            sp.edit().putString(key, aesValue).apply();
        }
    }

    public String getRid(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        String id = "";
        // A user id of 0 means no id is stored, and it becomes "". For example, a stored 12345 is
        // returned as "12345".
        int iId = getIntSpValueWithAesDecript(sp, "USER_ID");
        if (iId != 0) {
            id = iId + "";
        }
        return id;
    }

    public boolean getLoginStatus(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        boolean status = getBooleanSpValueWithDecript(sp, CommonData.USER_STATUS);
        return status;
    }

    public String getHeadUrl(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        String url = getStringSPValueWithAesDecript(sp, CommonData.USER_HEAD_ICON);
        return url;
    }

    /**
     * 是否实名验证完了 成年人
     */
    public boolean isFinishRealNameVerifyAdult(Context context) {
        Context appContext = AppContextHelper.getAppContext(context);
        SharedPreferences oldSp = appContext.getSharedPreferences(
                "USERINFO", Context.MODE_PRIVATE);

        int realNameVerify = getIntSpValueWithAesDecript(oldSp, "USER_REAL_NAME_VERIFY");
        int isAdult = getIntSpValueWithAesDecript(oldSp, "USER_IS_ADULT");
        // Both flags must be exactly 1; a missing flag reads as 0.
        return realNameVerify == 1 && isAdult == 1;
    }

    /**
     * 是否实名验证完了 青年人
     */
    public boolean isFinishRealNameVerifyYong(Context context) {
        Context appContext = AppContextHelper.getAppContext(context);
        SharedPreferences oldSp = appContext.getSharedPreferences(
                "USERINFO", Context.MODE_PRIVATE);

        int realNameVerify = getIntSpValueWithAesDecript(oldSp, "USER_REAL_NAME_VERIFY");
        int isAdult = getIntSpValueWithAesDecript(oldSp, "USER_IS_ADULT");
        // Verified with the adult flag anything but 1, so a verified user with no "USER_IS_ADULT"
        // entry counts here.
        return realNameVerify == 1 && isAdult != 1;
    }

    /**
     * 是否实名验证完了
     */
    public boolean isDeviceRealNameVerify(Context context) {
        Context appContext = AppContextHelper.getAppContext(context);
        SharedPreferences oldSp = appContext.getSharedPreferences(
                "USERINFO", Context.MODE_PRIVATE);

        // Reads the device-level flag "DEVICE_ID_VERIFY", not the user-level
        // "USER_REAL_NAME_VERIFY" read above.
        int realNameVerify = getIntSpValueWithAesDecript(oldSp, "DEVICE_ID_VERIFY");
        return realNameVerify == 1;
    }

    public boolean isDeviceRealNameVerifyAdult(Context context) {
        Context appContext = AppContextHelper.getAppContext(context);
        SharedPreferences oldSp = appContext.getSharedPreferences(
                "USERINFO", Context.MODE_PRIVATE);

        int realNameVerify = getIntSpValueWithAesDecript(oldSp, "DEVICE_ID_VERIFY");
        int isAdult = getIntSpValueWithAesDecript(oldSp, "DEVICE_IS_ADULT");
        return realNameVerify == 1 && isAdult == 1;
    }

    /**
     * 是否开通vip
     */
    public boolean checkIsOpenedVip(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // Reads the raw level through getVip's key and applies the isVip rule to it.
        int vip = getIntSpValueWithAesDecript(sp, "USER_V001");
        return isVip(vip);
    }

    public boolean checkVip(Context context) {
        return true;
    }

    public boolean isVip(int vipValue) {
        // Any positive value except 4 counts as VIP. For example, 2 gives true, while 0, 4 and -1
        // give false.
        return vipValue > 0 && vipValue != 4;
    }


    public String getNickname(Context context, String nick) {
        Log.d(TAG, "resume nickname = " + nick);
        String value = "";
        if (!TextUtils.isEmpty(nick)) {
            // Only strings of exactly 11 digits are masked, keeping the first and last three. For
            // example, "12345678901" becomes "123***901". Any other nickname is returned
            // unchanged, and an empty or null one gives "".
            boolean isMobile = isMobile(nick);
            if (isMobile) {
                int length = nick.length();
                if (length > 6) {
                    value = nick.substring(0, 3) + "***" + nick.substring(length - 3, length);
                } else {
                    value = nick;
                }
            } else {
                value = nick;
            }
        }
        return value;
    }

    public static boolean isMobile(String number) {
        String num = "\\d{11}$";
        // Pattern.matches must match the whole string, so this means exactly 11 ASCII digits; a
        // null number throws.
        return Pattern.matches(num, number);
    }

    public static boolean isPassword(String password) {
        // 6 to 20 ASCII letters or digits only. For example, "abc123" passes, while "abc12" (too
        // short) and "abc_123" (underscore) fail.
        Pattern p = Pattern.compile("^[0-9A-Za-z]{6,20}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    public String getUserName(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // Reads the "USER_NAME" key, while setUserName writes under CommonData.USER_NICKNAME.
        String username = getStringSPValueWithAesDecript(sp, "USER_NAME");
        return username;
    }

    public void setUserName(Context context, String name) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        setStringSPValueWithAesEncripty(sp, CommonData.USER_NICKNAME, name);
    }

    public String getEndTime(Context context) {
        String timeStamp = getEndTimeStamp(context);
        long time;
        try {
            // A non-numeric stamp is treated as 0. Zero or a negative value falls through to
            // formatting the current time instead of an end date.
            time = Long.parseLong(timeStamp);
        } catch (Exception e) {
            time = 0;
        }

        if (time > 0) {
            return TimeUtils.getTimeToDay(time);
        }
        return TimeUtils.getTimeToDay(System.currentTimeMillis());
    }

    public String getEndTimeShort(Context context) {
        String timeStamp = getEndTimeStamp(context);
        long time;
        try {
            time = Long.parseLong(timeStamp);
        } catch (Exception e) {
            time = 0;
        }

        if (time > 0) {
            return TimeUtils.getTimeToDayShort(time);
        }
        return TimeUtils.getTimeToDayShort(System.currentTimeMillis());
    }

    public String getEndTimeStamp(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        String timeStamp = getStringSPValueWithAesDecript(sp, "END_TIME");
        // An empty result, such as a missing entry, becomes "0" so callers always get a parseable
        // number.
        if (TextUtil.isEmpty(timeStamp)) {
            timeStamp = "0";
        }
        return timeStamp;
    }

    public void setEndTimeStamp(Context context, long timeStamp) {
        Context appContext = AppContextHelper.getAppContext(context);
        SharedPreferences sp = appContext.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);

        // A long turned into text is never empty, so this always takes the commit path of the sync
        // setter.
        setStringSPValueWithAesEncriptySync(sp, "END_TIME", (timeStamp + ""));
    }

    public String getCurrentTime(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // Returns the stored "CUR_TIME" stamp, not the device clock; a missing entry gives "0".
        String timeStamp = getStringSPValueWithAesDecript(sp, "CUR_TIME");
        if (TextUtil.isEmpty(timeStamp)) {
            timeStamp = "0";
        }
        return timeStamp;
    }

    public int getVip(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // Raw level with no interpretation; a missing entry gives 0, and isVip decides what the
        // number means.
        int vip = getIntSpValueWithAesDecript(sp, "USER_V001");
        return vip;
    }

    public String getOfferEndTime(Context context) {
        String timeStamp = getOfferEndTimeStamp(context);
        LogUtil.logDebug(TAG, "endTimeStamp:" + timeStamp);
        // getOfferEndTimeStamp does not substitute "0", so an empty stamp is replaced here before
        // parsing.
        if (TextUtil.isEmpty(timeStamp)) {
            timeStamp = "0";
        }
        long time;
        try {
            time = Long.parseLong(timeStamp);
        } catch (Exception e) {
            time = 0;
        }

        if (time > 0) {
            return TimeUtils.getTimeToDay(time);
        }
        return TimeUtils.getTimeToDay(System.currentTimeMillis());
    }

    public String getOfferEndTimeShort(Context context) {
        String timeStamp = getOfferEndTimeStamp(context);
        LogUtil.logDebug(TAG, "endTimeStamp:" + timeStamp);
        if (TextUtil.isEmpty(timeStamp)) {
            timeStamp = "0";
        }
        long time;
        try {
            time = Long.parseLong(timeStamp);
        } catch (Exception e) {
            time = 0;
        }

        if (time > 0) {
            return TimeUtils.getTimeToDayShort(time);
        }
        return TimeUtils.getTimeToDayShort(System.currentTimeMillis());
    }

    public String getOfferEndTimeStamp(Context context) {
        SharedPreferences sp = AppContextHelper.getAppContext(context).getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // Returns "" when the entry is missing, unlike getEndTimeStamp, which returns "0".
        return getStringSPValueWithAesDecript(sp, "OFFER_END_TIME");
    }
}
