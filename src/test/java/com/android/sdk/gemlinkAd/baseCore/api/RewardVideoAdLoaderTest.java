package com.android.sdk.gemlinkAd.baseCore.api;

import static com.android.sdk.gemlinkAd.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.sdk.gemlinkAd.AdTestSupport;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoaderTest {
    private static AdServer server;

    @BeforeClass
    public static void startServer() {
        server = AdTestSupport.server();
    }

    /** Job 22: the app's start readies the SDK; a rewarded video loads, shows and grants its reward. */
    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        waitFor(() -> !PreferenceStore.getString("ad_static_config", "").isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        RewardAvd[] loaded = new RewardAvd[1];
        RewardVideoAdLoader loader = new RewardVideoAdLoader();
        loader.setAdListener(new IRewardAdListener() {
            @Override
            public void onAdLoaded(RewardAvd avd) {
                loaded[0] = avd;
                events.add("loaded");
                loader.showRewardAd(activity);
            }

            @Override
            public void onAdFailed(int code, String message) {
                events.add("failed " + code);
            }

            @Override
            public void onAdExposure() {
                events.add("exposure");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onRewardArrived() {
                events.add("reward");
            }
        });
        loader.loadRewardAd(activity, "reward_jlsp_jifeng", Collections.singletonMap("transId", "t-42"));
        waitFor(() -> events.contains("closed") || events.stream().anyMatch(e -> e.startsWith("failed")));

        assertEquals(List.of("loaded", "exposure", "complete", "reward", "closed"), events);
        // the CSJ unit bid highest, and the app's transaction id reached the ad
        assertEquals("csj_9_1", loaded[0].getAdId());
        assertEquals("t-42", loaded[0].extraInfoMap.get("transId"));
        // the events were stored and uploaded to the ad statistics server
        waitFor(() -> server.events.stream().anyMatch(e -> "1011".equals(e.get("ad_action").getAsString())
                && "csj_9_1".equals(e.get("ad_id").getAsString())));
        loader.destroy();
    }
}
