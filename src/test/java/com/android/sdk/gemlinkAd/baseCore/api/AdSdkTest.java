package com.android.sdk.gemlinkAd.baseCore.api;

import static com.android.sdk.gemlinkAd.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.sdk.gemlinkAd.AdTestSupport;
import com.android.sdk.gemlinkAd.baseCore.AdStatisticReporter;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdIdManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private static String server;

    @BeforeClass
    public static void startServer() {
        server = AdTestSupport.server().baseUrl();
    }

    /** Init with the app's config, start pulls the ad server's configs and reports ready. */
    @Test
    public void startPullsTheConfigsAndReportsReady() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        AdSdk.start(app, callback(results));
        waitFor(() -> !results.isEmpty());

        assertEquals(List.of("success"), results);
        assertEquals("5001121", AvdIdManager.getAppIdWithPlat(app, 31));
        assertEquals("1101152570", AvdIdManager.getAppIdWithPlat(app, 17));
        assertTrue(PreferenceStore.getString("ad_pub_cnt", "").contains("new_show"));
    }

    @Test
    public void startWithoutAnAdServerFails() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdk.init(app, GemLinkAdConfig.newBuilder().build());
        List<String> results = new ArrayList<>();
        AdSdk.start(app, callback(results));
        assertEquals(List.of("failed no ad server"), results);
        AdSdk.init(app, GemLinkAdConfig.newBuilder().setSdkDomain(server).setStatisDomain(server).build());
    }

    /** An ad event is stored and uploaded with the tag of the session that served the ad. */
    @Test
    public void adEventsAreUploadedWithTheirTag() {
        waitFor(() -> !PreferenceStore.getString("ad_static_config", "").isEmpty());
        Map<String, Object> params = new HashMap<>();
        params.put("adPlat", 31);
        params.put("adId", "tagged_unit");
        params.put("tag", "T7");
        new AdStatisticReporter("reward_jlsp_jifeng", "激励视频").report(1005, params, "reward_jlsp_jifeng");
        waitFor(() -> AdTestSupport.server().events.stream().anyMatch(e -> "tagged_unit".equals(e.get("ad_id").getAsString())
                && e.has("ad_tag") && "T7".equals(e.get("ad_tag").getAsString())));
    }

    private static InitCallBack callback(List<String> results) {
        return new InitCallBack() {
            @Override
            public void onInitSuccess() {
                results.add("success");
            }

            @Override
            public void onInitFailed(String s) {
                results.add("failed " + s);
            }
        };
    }
}
