package com.galtenor.kxqp.gs_acc.database;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解决 string <==> JSONObject 转换
 */
public class PropertyConverter {

    public String jsonObjectToStr(JSONObject jsonObject) {
        return jsonObject == null ? null : jsonObject.toString();
    }

    /** Null for null or empty text and for text that does not parse. */
    public JSONObject strToJsonObject(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
