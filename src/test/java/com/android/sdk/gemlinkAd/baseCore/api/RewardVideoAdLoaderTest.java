package com.android.sdk.gemlinkAd.baseCore.api;

import static com.android.sdk.gemlinkAd.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.sdk.gemlinkAd.AdTestSupport;
import com.android.sdk.gemlinkAd.baseCore.AdTrackManager;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;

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

    /** The app's start readies the SDK; a rewarded video loads, shows and grants its reward. */
    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        // The track manager outlives a test; the answer to an upload an earlier test left on its way
        // goes to that test's main looper and is lost, which would leave it uploading for good.
        AdTrackManager.instance = null;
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

    /** A user installed fewer days ago than the config's new_show sees no ads: error 10004, no pull. */
    @Test
    public void newUserGetsNoAdsUntilTheConfiguredDays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.content.pm.PackageInfo installedToday = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        installedToday.firstInstallTime = System.currentTimeMillis();
        PhoneInfo.packageInfo = installedToday;
        int pulls = server.pulls.size();
        List<String> failures = new ArrayList<>();
        RewardVideoAdLoader loader = new RewardVideoAdLoader();
        loader.setAdListener(new FailureListener(failures));

        PreferenceStore.putString("ad_pub_cnt", "{\"countdown\":{\"new_show\":1}}");
        loader.loadRewardAd(activity, "reward_jlsp_jifeng");
        assertEquals(List.of("10004"), failures);
        assertEquals(pulls, server.pulls.size());

        // installed a day ago, the same rule lets the ad load
        installedToday.firstInstallTime = System.currentTimeMillis() - 24 * 3600 * 1000L;
        loader.loadRewardAd(activity, "reward_jlsp_jifeng");
        waitFor(() -> server.pulls.size() > pulls);
        assertEquals(List.of("10004"), failures);
        loader.destroy();
        PhoneInfo.packageInfo = null;
    }

    private static final class FailureListener implements IRewardAdListener {
        private final List<String> failures;

        FailureListener(List<String> failures) {
            this.failures = failures;
        }

        @Override
        public void onAdLoaded(RewardAvd avd) {
        }

        @Override
        public void onAdFailed(int code, String message) {
            failures.add(String.valueOf(code));
        }

        @Override
        public void onAdExposure() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onRewardArrived() {
        }
    }
}
