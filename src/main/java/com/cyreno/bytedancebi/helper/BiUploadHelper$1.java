package com.cyreno.bytedancebi.helper;

import com.bytedance.applog.AppLog;
import com.galtenor.kxqp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the first_instal_process event with fixed option values, logging the time before and after
 * to show how long onEventV3 takes.
 */
class BiUploadHelper$1 implements Runnable {
    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operate_option", "zch-zch");
            jsonObject.put("operate_option_value", "zch-zch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("BiUploadHelper", "1 currentTime:"+System.currentTimeMillis());
        AppLog.onEventV3("first_instal_process", jsonObject);
        LogUtil.d("BiUploadHelper", "2 currentTime:"+System.currentTimeMillis());
    }
}
