/*
 * Returns, on each get call, a new JSON object that holds the wrapped JSON's fields as copied by
 * JsonUtils.copy, plus the configured app id under "appId".
 */
package com.bytedance.identity;

import com.bytedance.applog.log.LogPayload;

import org.json.JSONObject;

public final class AppIdJsonProvider implements LogPayload.Provider {

    public final AppInfo2 appInfo;
    public final JSONObject json;

    public AppIdJsonProvider(AppInfo2 appInfo, JSONObject json) {
        this.appInfo = appInfo;
        this.json = json;
    }

    @Override
    public final Object get() {
        JSONObject jsonObj = new JSONObject();
        JsonUtils.copy(json, jsonObj);

        // If adding the app id fails, the error is swallowed and the copied fields are still
        // returned.
        try {
            jsonObj.put("appId", appInfo.config.appId);
        } catch (Throwable ex) {
            // ignored
        }

        return jsonObj;
    }

}
