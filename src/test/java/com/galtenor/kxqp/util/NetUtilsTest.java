package com.galtenor.kxqp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The boost report of ApplyForAccelerateActivity: NetUtils's encoded body reaches the server, which answers. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void boostReportIsReceivedAndAnswered() throws Exception {
        JSONObject game = new JSONObject().put("pkgName", "org.sample.skyrunner").put("name", "Sky Runner");
        String answer = NetUtils.post(ApiUrls.reportAccUrl, new JSONObject().put("apk", new JSONArray().put(game)).toString());
        assertFalse(answer == null || answer.isEmpty());
        assertEquals("org.sample.skyrunner", LocalServer.startForApp().received("boost/reportacc").get(0).params
                .getAsJsonArray("apk").get(0).getAsJsonObject().get("pkgName").getAsString());
    }
}
