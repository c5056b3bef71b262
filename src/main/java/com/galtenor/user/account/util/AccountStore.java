/*
 * Reads and writes account-related values in SharedPreferences. Static helpers pass on login state
 * and an id from UserManager and read statistics ids; the cqid falls back to a JSON file in the
 * app's data directory. The lazily created instance stores a user-info JSON under "USERINFO",
 * passing each value through AesUtil.encryptToBase64 first. It also sets the static preVip flag
 * when the JSON has preVipBind 1. saveAbInfo writes a list of strings as one JSON array.
 */
package com.galtenor.user.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtenor.kxqp.util.UserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStore {
    /**
     * Created on the first getInstance call; the class has no instance fields, so the instance
     * only gives access to the non-static save methods.
     */
    private static AccountStore instance = null;
    /**
     * Shared by all callers. Only saveUserInfo or setPreVip set it, and saveUserInfo only ever
     * sets it to true, never back to false.
     */
    private static boolean preVip = false;

    public static AccountStore getInstance(){
        // The outer check skips locking once the instance exists; the inner check, under the class
        // lock, stops two racing first calls from both constructing one.
        if(instance == null){
            synchronized (AccountStore.class){
                if(instance == null){
                    instance = new AccountStore();
                }
            }
        }
        return instance;
    }

    public static  boolean isAccountReady(Context context){
        // context is unused, and the result comes from UserManager alone.
        return UserManager.isLoggedIn();
    }

    public static String getChannelId(Context context){
        return UserManager.getRidString();
    }

    public static String getStatisticsUqid(Context context){
        if (context == null){
            return "";
        }
        SharedPreferences sharedPf = context.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS);
        return sharedPf.getString("statistics_uqid", "");
    }


    public static String getStatisticsCqid(Context context){
        if (context == null){
            return "";
        }
        SharedPreferences sharedPf = context.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS);
        String cqid = sharedPf.getString("statistics_cqid", "");
        // The file is read only when the preference is missing or empty. For example, an empty
        // preference and a file holding {"cqid":"x1"} return "x1"; if the file gives null or "",
        // cqid stays "".
        if (TextUtils.isEmpty(cqid)){
            String fileCqid = readGameResField(context,"cqid");
            if (!TextUtils.isEmpty(fileCqid)){
                cqid = fileCqid;
            }
        }
        return cqid;
    }

    private static String readGameResField(Context context, String fieldName) {
        //读取/data/data/包名/game_res/info.data内容
        String path = getAppDataDir(context) + "game_res/info.data";
        File file = new File(path);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                StringBuilder sbfResult = new StringBuilder();
                String sReadLine;
                while ((sReadLine = reader.readLine()) != null) {
                    // Lines are joined without separators, so JSON spread over several lines is
                    // parsed as one text.
                    sbfResult.append(sReadLine);
                }

                if (sbfResult.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(sbfResult.toString());
                        // optString gives "" for a missing field. The method returns null when the
                        // file is missing, empty, unreadable or not a JSON object.
                        return object.optString(fieldName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(reader != null){
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static String getAppDataDir(Context context) {
        StringBuilder sbfDataDir = new StringBuilder(context
                .getFilesDir().toString());
        // Example: a files directory of "/data/user/0/pkg/files" is cut at its last "/" to
        // "/data/user/0/pkg", and the appended "/" gives "/data/user/0/pkg/".
        int end = sbfDataDir.lastIndexOf("/");
        sbfDataDir = new StringBuilder(sbfDataDir.substring(0, end));
        sbfDataDir.append("/");
        return sbfDataDir.toString();
    }

    /**
     * 保存账号信息
     */
    public void saveUserInfo(Context context, String userInfoJson){
        SharedPreferences preferences = context.getSharedPreferences("USERINFO",Context.MODE_PRIVATE);
        // The flag is written before parsing, so it is stored even when userInfoJson is not valid
        // JSON; a parse failure then skips every other field.
        putEncryptedBoolean(preferences,"USER_S003",true);
        try {
            JSONObject jsonObject = new JSONObject(userInfoJson);
            putEncryptedString(preferences, "USER_NICKNAME", jsonObject.optString("nickname"));
            putEncryptedInt(preferences, "USER_ID", jsonObject.optInt(""));
            String phoneNum = jsonObject.optString("phoneNum");
            putEncryptedString(preferences, ApiConfig.userPhoneKey, phoneNum);
            putEncryptedString(preferences,"USER_HEAD_ICON",jsonObject.optString("headIconUrl"));
            boolean  isVerified = jsonObject.optBoolean("isVerified");
            PrefsHelper.open(context, "sp_total_info").putBoolean("SP_KEY_ACCOUNT_REAL_NAME_STATE",isVerified);
            int age = jsonObject.optInt("age");
            PrefsHelper.open(context, "sp_total_info").putInt("SP_KEY_ACCOUNT_REAL_NAME_AGE",age);
            int preVipBind = jsonObject.optInt("preVipBind");
            // Any other value, including a missing field for which optInt gives 0, leaves preVip
            // as it was.
            if(preVipBind == 1){
                preVip = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对boolean值加密后保存到本地
     */
    public void putEncryptedBoolean(SharedPreferences sharedPreferences, String key, boolean value) {
        if (sharedPreferences == null || TextUtils.isEmpty(key)) {
            return;
        }

        // The value is stored as a string under the key, not as a boolean entry, and the same
        // holds for putEncryptedInt.
        String encryptedValue = AesUtil.encryptToBase64(String.valueOf(value));
        sharedPreferences.edit().putString(key, encryptedValue).apply();
    }

    /**
     * 对string值加密后保存到本地
     */
    public void putEncryptedString(SharedPreferences sharedPreferences, String key, String value){
        // A null value or an empty key writes nothing and leaves any earlier value. An empty
        // string is stored as "" without going through AesUtil.
        if (sharedPreferences == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if(value.equals("")){
            sharedPreferences.edit().putString(key, "").apply();
        }else{
            String encryptedValue = AesUtil.encryptToBase64(value);
            sharedPreferences.edit().putString(key, encryptedValue).apply();
        }
    }

    /**
     * 对int值加密后保存到本地
     */
    public void putEncryptedInt(SharedPreferences sharedPreferences, String key, int value) {
        if (sharedPreferences == null || TextUtils.isEmpty(key)) {
            return;
        }

        String encryptedValue = AesUtil.encryptToBase64(String.valueOf(value));
        sharedPreferences.edit().putString(key, encryptedValue).apply();
    }

    public static boolean isPreVip() {
        return preVip;
    }

    public static void setPreVip(boolean preVip) {
        AccountStore.preVip = preVip;
    }

    public static void saveAbInfo(Context context, List<String> abInfoList){
        if (context == null){
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("sp_request", Context.MODE_MULTI_PROCESS);
        JSONArray jsonArray = new JSONArray(abInfoList);
        String abInfoValue = jsonArray.toString();
        // commit writes synchronously and returns the result, unlike the apply calls above, which
        // return before the write finishes.
        sp.edit().putString("ab_info",abInfoValue).commit();
    }
}
