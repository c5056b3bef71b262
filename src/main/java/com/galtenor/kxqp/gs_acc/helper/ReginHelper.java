/*
 * Saves two target strings and a state number in a named preferences file, and mirrors them in
 * static fields so they can be read without a Context. Separately, it converts a ReginBean to and
 * from a JSON object with the keys host, port, method and password.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import org.json.JSONObject;

public class ReginHelper {
    public static boolean killGoogleAffinity;
    /**
     * save regins
     */
    public static final String KEY_LOAD_TARGET = "loadTarget";
    public static final String KEY_PLOY_TARGET = "ployTarget";
    public static final String SP_REGINS_HELPER = "reginsHelper";
    /**
     * save running state
     */
    public static final String KEY_STATE = "state";

    public static int state;
    public static String loadTarget;
    public static String ployTarget;

    /**
     * The static fields are updated only here; getRegins reads the preferences file but does not
     * refresh them.
     */
    public static void saveRegin(Context context, String loadTarget, String ployTarget, int state){
        SpUtils spUtils = SpUtils.getInstance(context, SP_REGINS_HELPER);
        spUtils.putString(KEY_LOAD_TARGET, loadTarget)
                .putString(KEY_PLOY_TARGET, ployTarget)
                .putInt(KEY_STATE, state);

        ReginHelper.loadTarget = loadTarget;
        ReginHelper.ployTarget = ployTarget;
        ReginHelper.state = state;
    }

    public static String[] getRegins(Context context){
        SpUtils spUtils = SpUtils.getInstance(context, SP_REGINS_HELPER);
        // A missing key yields "", so callers get a two-element array of non-null strings in load,
        // ploy order.
        String loadTarget = spUtils.getString(KEY_LOAD_TARGET, "");
        String ployTarget = spUtils.getString(KEY_PLOY_TARGET, "");
        String[] result = new String[2];
        result[0] = loadTarget;
        result[1] = ployTarget;
        return result;
    }

    public static String getInfo(ReginBean reginBean) {
        JSONObject outObj = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so a null ip leaves
            // "host" out entirely; parse then turns it into "".
            outObj.put("host", reginBean.ip);
            outObj.put("port", reginBean.port);
            outObj.put("method", reginBean.key);
            outObj.put("password", reginBean.pwd);
        } catch (Exception e) {
            Log.e("OutUp", "getOutInfo: " + e);
        }
        return outObj.toString();
    }

    /**
     * optString gives "" for absent keys. Malformed JSON is printed, and a bean left in its
     * initial state is returned instead of throwing.
     */
    public static ReginBean parse(String json) {
        ReginBean reginBean = new ReginBean();
        try {
            JSONObject jSONObject = new JSONObject(json);
            reginBean.ip = jSONObject.optString("host");
            reginBean.port = jSONObject.optString("port");
            reginBean.key = jSONObject.optString("method");
            reginBean.pwd = jSONObject.optString("password");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reginBean;
    }
}
