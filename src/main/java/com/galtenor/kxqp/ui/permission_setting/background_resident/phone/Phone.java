/*
 * Models device-specific system settings screens and detects which known handset the app runs on,
 * so that screen can be opened. Each concrete subclass is a singleton for one model and maps an
 * app-type code to an AppInfo holding a package and activity name. Detection runs in this order:
 * read the manufacturer, collect the candidate phones for it with the current build model first,
 * gather their AppInfo entries, then probe the package manager for the first activity that
 * resolves. The model and manufacturer of that first match are saved to shared preferences. Later
 * calls to extractModel_Manufacturer read them back, and detection runs at most once per process
 * when nothing is stored.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.consts.ConvertData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Phone {
    /**
     * Preference file and keys are written only by saveModel_Manufacturer and read only by
     * extractModel_Manufacturer, so the two must stay in step.
     */
    public static final String SP_FILE = "phone_info";
    public static final String SP_KEY_MODEL = "model";
    public static final String SP_KEY_MANUFACTURER = "manufacturer";

    /**
     * App-type codes are passed to getAppByType and used as keys in the returned maps.
     * isExitAppInManufacturer probes codes 1 to 4 but never APP_TYPE_OWN_START.
     */
    public static final int APP_TYPE_OWN_START = 5;
    public static final int APP_TYPE_ASSOCIATION_START = 4;
    public static final int APP_TYPE_APP_LIST = 3;
    public static final int APP_TYPE_ChargeManager = 2;
    public static final int APP_TYPE_NOTIFCATION = 1;

    private static final String TAG = "Phone";
    /**
     * Static, so it lasts for the process. Once set, extractModel_Manufacturer stops re-running
     * detection even when detection stored nothing.
     */
    static boolean once;

    public abstract String getModel();

    public abstract String getManufacturer();

    /**
     * Implementations return null for any type the model does not support, and callers skip those
     * types.
     */
    public abstract AppInfo getAppByType(int AppType);

    public static boolean isExitstActivityInPkg(Context context, String pkgName, String
            actName) {
        // Uses the application context's PackageManager, so the result does not depend on which
        // context the caller passes. Any exception is logged and the method falls through to
        // false.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            Intent intent = new Intent();
            intent.setClassName(pkgName, actName);
            // resolveActivityInfo returns null when no installed activity matches the explicit
            // package/class pair, and that null is the "not present" case.
            ActivityInfo activityInfo = intent.resolveActivityInfo(packageManager, intent
                    .getFlags());
            if (activityInfo != null) {
                Log.v(TAG, "isExitstActivityInPkg:exist " + actName);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isExitstActivityInPkg: e:" + (e == null ? "" : e.getLocalizedMessage()));
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against the lower-cased Phone_Model constants, so callers must
     * pass a normalized model. Unknown models and null give null. HI6250 maps to the HUAWEI
     * singleton, and GIONEE_S10C, ONEPLUS_A3000, NX531J and QIHU_1503_A01 map to the GIONEE,
     * ONEPLUS, NUBIA and QIHU singletons.
     */
    public static Phone getPhoneByModel(String model) {
        if (Phone_Model.OPPO_R7.equals(model)) {
            return OPPO_R7.getInstance();
        } else if (Phone_Model.OPPO_R9.equals(model)) {
            return OPPO_R9.getInstance();
        } else if (Phone_Model.REDMI_NOTE_3.equals(model)) {
            return REDMI_NOTE_3.getInstance();
        } else if (Phone_Model.XIAOMI_4.equals(model)) {
            return XIAOMI_4.getInstance();
        } else if (Phone_Model.HI6250.equals(model)) {
            return HUAWEI.getInstance();
        } else if (Phone_Model.VIVO_X6A.equals(model)) {
            return VIVO_X6A.getInstance();
        } else if (Phone_Model.M1_METAL.equals(model)) {
            return M1_METAL.getInstance();
        } else if (Phone_Model.MX5.equals(model)) {
            return MX5.getInstance();
        } else if (Phone_Model.GIONEE_S10C.equals(model)) {
            return GIONEE.getInstance();
        } else if (Phone_Model.ONEPLUS_A3000.equals(model)) {
            return ONEPLUS.getInstance();
        } else if (Phone_Model.ONEPLUS_A6000.equals(model)) {
            return ONEPLUS_A6000.getInstance();
        } else if (Phone_Model.NX531J.equals(model)) {
            return NUBIA.getInstance();
        } else if (Phone_Model.QIHU_1503_A01.equals(model)) {
            return QIHU.getInstance();
        } else if (Phone_Model.BND_AL10.equals(model)) {
            return BND_AL10.getInstance();
        } else if (Phone_Model.SM_C5010.equals(model)) {
            return SM_C5010.getInstance();
        } else if (Phone_Model.SM_G9810.equals(model)) {
            return SM_G9810.getInstance();
        }
        return null;
    }

    /**
     * @return first is  hasSelfLaunch, second is hasRelevanceLaunch
     */
    public static boolean[] hasSelfAndRelevanceLaunch(String model) {

        // Answers from a fixed table that is separate from getPhoneByModel. OPPO_R7, XIAOMI_4,
        // M1_METAL and MX5 have a Phone class but still get null here, as does any unlisted model.
        if (Phone_Model.OPPO_R9.equals(model)) {
            return new boolean[]{true, true};
        } else if (Phone_Model.REDMI_NOTE_3.equals(model)) {
            return new boolean[]{true, false};
        } else if (Phone_Model.HI6250.equals(model)) {
            return new boolean[]{true, true};
        } else if (Phone_Model.VIVO_X6A.equals(model)) {
            return new boolean[]{true, true};
        } else if (Phone_Model.GIONEE_S10C.equals(model)) {
            return new boolean[]{true, true};
        } else if (Phone_Model.ONEPLUS_A3000.equals(model)) {
            return new boolean[]{true, false};
        } else if (Phone_Model.ONEPLUS_A6000.equals(model)) {
            return new boolean[]{true, false};
        } else if (Phone_Model.NX531J.equals(model)) {
            return new boolean[]{true, true};
        } else if (Phone_Model.QIHU_1503_A01.equals(model)) {
            return new boolean[]{true, false};
        } else if (Phone_Model.BND_AL10.equals(model)) {
            return new boolean[]{true, true};
        } else if (Phone_Model.SM_C5010.equals(model)) {
            return new boolean[]{true, false};
        } else if (Phone_Model.SM_G9810.equals(model)) {
            return new boolean[]{true, false};
        }
        return null;
    }

    /**
     * may return null
     */
    public static Map<Integer, AppInfo> getAppInfoByType_Model(String model,
                                                               ArrayList<Integer> extractTypes) {
        // Returns null only when the model is unknown. For a known model it returns a map,
        // possibly empty, keyed by each requested type whose getAppByType result was non-null. A
        // duplicate type in extractTypes simply overwrites the same key.
        Phone phone = getPhoneByModel(model);
        if (phone != null) {
            Map<Integer, AppInfo> integerAppInfoMap = new HashMap<>(3);
            if (extractTypes != null && !extractTypes.isEmpty()) {
                for (int extractType : extractTypes) {
                    AppInfo appInfo = phone.getAppByType(extractType);
                    if (appInfo != null) {
                        integerAppInfoMap.put(extractType, appInfo);
                    }
                }
            }
            return integerAppInfoMap;
        }
        return null;
    }

    /**
     * will not return null
     */
    public static ArrayList<Phone> getPhoneByManufacturer(String manufacturer) {
        // Matches the normalized manufacturer string from Phone_Manufacturer.getManufacturer. An
        // unmatched or null manufacturer yields an empty list, never null, and each call builds a
        // fresh list that callers may reorder.
        ArrayList<Phone> phoneList = new ArrayList<>(1);
        if (Phone_Manufacturer.HUAWEI.equals(manufacturer)) {
            phoneList.add(HUAWEI.getInstance());
            phoneList.add(BND_AL10.getInstance());
        } else if (Phone_Manufacturer.VIVO.equals(manufacturer)) {
            phoneList.add(VIVO_X6A.getInstance());
        } else if (Phone_Manufacturer.OPPO.equals(manufacturer)) {
            phoneList.add(OPPO_R7.getInstance());
            phoneList.add(OPPO_R9.getInstance());
        } else if (Phone_Manufacturer.XIAOMI.equals(manufacturer)) {
            phoneList.add(REDMI_NOTE_3.getInstance());
            phoneList.add(XIAOMI_4.getInstance());
        } else if (Phone_Manufacturer.MEIZU.equals(manufacturer)) {
            phoneList.add(M1_METAL.getInstance());
            phoneList.add(MX5.getInstance());
        } else if (Phone_Manufacturer.GIONEE.equals(manufacturer)) {
            phoneList.add(GIONEE.getInstance());
        } else if (Phone_Manufacturer.ONEPLUS.equals(manufacturer)) {
            phoneList.add(ONEPLUS.getInstance());
            phoneList.add(ONEPLUS_A6000.getInstance());
        } else if (Phone_Manufacturer.NUBIA.equals(manufacturer)) {
            phoneList.add(NUBIA.getInstance());
        } else if (Phone_Manufacturer.QIKU360.equals(manufacturer)) {
            phoneList.add(QIHU.getInstance());
        } else if (Phone_Manufacturer.SAMSUNG.equals(manufacturer)) {
            phoneList.add(SM_C5010.getInstance());
        }
        return phoneList;
    }

    /**
     * @param appName      这里只传英文app名
     * @param alternativeL 为第几个备选，即 val P10_assistance_bn_0的0，或val P10_assistance_bn_1的1等
     */
    public static String needDrawableName(Context context, String model, int alternativeL, String
            appName) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(appName)) {
            return "";
        }
        // Any character other than a digit, a lowercase letter or an underscore becomes an
        // underscore, uppercase letters included. Example: model "oppo r9" and appName "settings"
        // give "poppo_r9settings".
        model = model.replaceAll("[^\\da-z_]", "_");
        appName = appName.replaceAll("[^\\da-z_]", "_");
        String name = "p" + model + appName;
        // When no drawable exists under the plain name, the alternative index is appended. With
        // alternativeL 1 the example becomes "poppo_r9settings1", and that name is returned
        // without a second lookup.
        if (ConvertData.getIdOfDrawable(context, name) == 0) {
            name += alternativeL;
        }
        Log.d(TAG, "needDrawableName: " + name);
        return name;
    }

    /**
     * may return null
     */
    public static Map<String, Map<Integer, AppInfo>> getAppInfoByType_Manufacturer
            (String manufacturer, ArrayList<Integer> extractTypes) {
        // The list is never null, so this method returns null only when the manufacturer has no
        // listed phones.
        ArrayList<Phone> phoneArrayList = getPhoneByManufacturer(manufacturer);
        if (phoneArrayList != null && !phoneArrayList.isEmpty()) {
            // LinkedHashMap keeps the probing order built above, which isExitAppInManufacturer
            // relies on to try the current model first.
            Map<String, Map<Integer, AppInfo>> integerAppInfoMap = new LinkedHashMap<>(1);
            // Looks up the phone for the raw build model, normalized, and puts it at index 0 so it
            // is probed first. It is inserted even when it is not in this manufacturer's list.
            // Removal first keeps it from appearing twice, which works by identity because each
            // subclass is a singleton.
            Phone tempPhone = getPhoneByModel(Phone_Model.getModel());
            if (tempPhone != null) {
                if (phoneArrayList.contains(tempPhone)) {
                    phoneArrayList.remove(tempPhone);
                }
                phoneArrayList.add(0, tempPhone);
            }

            for (Phone phone : phoneArrayList) {
                String model = phone.getModel();
                Log.v(TAG, "getAppInfoByType_Manufacturer: " + model);
                Map<Integer, AppInfo> appInfoByType_model = getAppInfoByType_Model(model,
                        extractTypes);
                // Models with no supported types among extractTypes are left out, so every value
                // in the result is a non-empty map.
                if (appInfoByType_model != null && !appInfoByType_model.isEmpty()) {
                    integerAppInfoMap.put(model, appInfoByType_model);
                }else{
                    Log.v(TAG, "getAppInfoByType_Manufacturer: null");
                }
            }
            return integerAppInfoMap;
        }
        return null;
    }

    /**
     * 兼容的手机并检测包名与类名的匹配
     */
    public static boolean isExitAppInManufacturer(Context context) {
        String manufacturer = Phone_Manufacturer.getManufacturer(context);
        // Requests the association-start, notification, charge-manager and app-list types.
        ArrayList<Integer> extractTypes = new ArrayList<>(2);
        extractTypes.add(APP_TYPE_ASSOCIATION_START);
        extractTypes.add(APP_TYPE_NOTIFCATION);
        extractTypes.add(APP_TYPE_ChargeManager);
        extractTypes.add(APP_TYPE_APP_LIST);
        Map<String, Map<Integer, AppInfo>> appInfoByType_Manufacturer =
                getAppInfoByType_Manufacturer(manufacturer, extractTypes);

        if (appInfoByType_Manufacturer != null && !appInfoByType_Manufacturer.isEmpty()) {

            for (Map.Entry<String, Map<Integer, AppInfo>> entry :
                    appInfoByType_Manufacturer.entrySet()) {
                String key = entry.getKey();
                Map<Integer, AppInfo> itemMap = entry.getValue();

                if (itemMap != null && !itemMap.isEmpty()) {
                    // Types within one model come from a HashMap, so their order is unspecified.
                    // Models are still visited in the order set by getAppInfoByType_Manufacturer.
                    for (Map.Entry<Integer, AppInfo> itemEntry : itemMap.entrySet()) {
                        AppInfo appInfo = itemEntry.getValue();
                        boolean isExist = isExitstActivityInPkg(context, appInfo.getPackageName
                                (), appInfo.getActivityName());
                        // The first resolvable activity decides the result, and the saved model is
                        // that phone's constant, which need not equal the device's own model
                        // string. If nothing resolves, nothing is saved and false is returned.
                        if (isExist) {
                            Log.v(TAG, "isExitAppInManufacturer: model:"+key+" manufacturer:"
                                    +manufacturer);
                            saveModel_Manufacturer(context,key,manufacturer);
                            return true;
                        }else{
                            Log.v(TAG, "isExitAppInManufacturer: no "+key);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 存储到sp
     */
    public static void saveModel_Manufacturer(Context context, String model, String
            manufacturer) {
        // MODE_MULTI_PROCESS on SDK 11 and above makes other processes reload the file. commit
        // writes synchronously, so a following extractModel_Manufacturer in this process sees the
        // values.
        context.getSharedPreferences(SP_FILE, Build.VERSION.SDK_INT < 11 ? Context
                .MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .edit()
                .putString(SP_KEY_MODEL, model)
                .putString(SP_KEY_MANUFACTURER, manufacturer)
                .commit();
    }

    /**
     * 从sp读取
     *
     * @return 0是model 1是manufacturer
     */
    public static String[] extractModel_Manufacturer(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Build.VERSION.SDK_INT < 11 ?
                Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        String model = sp.getString(SP_KEY_MODEL, null);
        String manufacturer = sp.getString(SP_KEY_MANUFACTURER, null);
        // Detection is attempted only when both values are missing, and only once per process. The
        // recursive call reads the file again. On that pass once is already true, so the recursion
        // stops after one level and returns {null, null} if nothing was saved.
        if (model == null && manufacturer == null && !once) {
            once = true;
            isExitAppInManufacturer(context);
            return extractModel_Manufacturer(context);
        }
        return new String[]{model, manufacturer};
    }
}
