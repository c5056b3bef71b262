/*
 * Reads the device manufacturer from the system property ro.product.manufacturer through
 * reflection and normalizes it to lower case with spaces turned into underscores. The normalized
 * value is cached in a static field for the life of the process. Phone matches it against these
 * constants to pick candidate phones.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class Phone_Manufacturer {
    public static final String MEIZU = "meizu";//魅族
    public static final String SONY = "sony";//索尼
    public static final String SAMSUNG = "samsung";//三星
    public static final String LENOVO = "lenovo";//联想
    public static final String QIKU360 = "360";//360
    public static final String GIONEE = "gionee";//金立
    /**
     * Name of the system property to read, not a manufacturer value, so it must not be compared
     * against getManufacturer results.
     */
    public static final String MANUFACTURER = "ro.product.manufacturer";
    public static final String ONEPLUS = "oneplus";//一加
    public static final String HUAWEI = "huawei";
    public static final String XIAOMI = "xiaomi";//小米
    public static final String OPPO = "oppo";
    public static final String NUBIA = "nubia";//努比亚
    public static final String VIVO = "vivo";

    private static final String TAG = "Phone_Manufacturer";

    /**
     * Null until the first getManufacturer call and never reset afterwards.
     */
    private static String Manufacturer = null;

    public static String getRealManufacturer(Context ctx){
        Object value = null;
        try {
            Class class_SystemProperties = ctx.getClassLoader().loadClass(
                    "android.os.SystemProperties");
            // SystemProperties.get(String, String) is static, so the object passed to invoke is
            // ignored. The empty second argument is the default returned when the property is
            // unset.
            Method method_get = class_SystemProperties.getMethod("get", String.class
                    , String.class);
            value = method_get.invoke(class_SystemProperties, new String(MANUFACTURER), new String
                    (""));
        }catch(IllegalArgumentException iAE){
           // Only IllegalArgumentException escapes. Every other reflection failure is swallowed,
           // leaving value null so the method returns "".
           throw iAE;
        } catch (Exception e) {
        }
        String manufacturer = "";
        if (value != null) {
            manufacturer = (String) value;
        }
        Log.v(TAG, "Manufacturer:"+manufacturer);
    return  manufacturer;
    }

    public static String getManufacturer(Context ctx){
        if (Manufacturer == null) {
            String Manufacturer_ = getRealManufacturer(ctx);
            // Example: a raw value "Some Brand" is cached as "some_brand". The context is used
            // only on this first call, and later calls return the cached string whatever context
            // they pass.
            Manufacturer = Manufacturer_.toLowerCase()
                    .replace(" ", "_");
        }
        return Manufacturer;
    }

    public static boolean shouldShowVerifyCodeProtect(Context context) {
        String manufacturer = getManufacturer(context);
        // TextUtils.equals is null-safe, and it gives true only for the normalized HUAWEI, VIVO
        // and OPPO values.
        return TextUtils.equals(manufacturer, HUAWEI)
                || TextUtils.equals(manufacturer, VIVO)
                || TextUtils.equals(manufacturer, OPPO);
    }
}
