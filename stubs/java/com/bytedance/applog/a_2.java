// Stand-in for the AppLog SDK's obfuscated event entry (a_2.a(event, params)).
package com.bytedance.applog;

import org.json.JSONObject;

public final class a_2 {
    public static void a(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
