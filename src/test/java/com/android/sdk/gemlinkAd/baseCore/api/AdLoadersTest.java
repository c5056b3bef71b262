package com.android.sdk.gemlinkAd.baseCore.api;

import static com.android.sdk.gemlinkAd.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.sdk.gemlinkAd.AdTestSupport;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.plat.csj.CsjInterstitialAd;
import com.android.sdk.gemlinkAd.plat.csj.CsjNativeAdView;
import com.android.sdk.gemlinkAd.plat.csj.JrttNewFactory;
import com.android.sdk.gemlinkAd.plat.csj.JrttNewNativeIconAvd;
import com.android.sdk.gemlinkAd.plat.csj.TtAdInitCallback;
import com.android.sdk.gemlinkAd.plat.gdt.GdtNewNativeAd;
import com.android.sdk.gemlinkAd.plat.gdt.GdtSplashAd;
import com.android.sdk.gemlinkAd.plat.gdt.GdtnewFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The splash, native and interstitial loaders load from the ad server and show through the platforms. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() {
        AdTestSupport.server();
    }

    @Before
    public void ready() {
        waitFor(() -> !PreferenceStore.getString("ad_static_config", "").isEmpty());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private IAdListener<Object> listener(Runnable onLoaded) {
        return new IAdListener<Object>() {
            @Override
            public void onAdLoaded(Object avd) {
                events.add("loaded");
                activity.runOnUiThread(onLoaded);
            }

            @Override
            public void onAdFailed(int code, String message) {
                events.add("failed " + code + " " + message);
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
        };
    }

    private void waitForOutcome(String event) {
        waitFor(() -> events.contains(event) || events.stream().anyMatch(e -> e.startsWith("failed")));
    }

    @Test
    public void splashLoadsAndShows() {
        SplashAdLoader loader = new SplashAdLoader();
        loader.setAdListener(listener(() -> loader.showSplashAd(activity, container)));
        loader.loadSplashAd(activity, "splash_main");
        waitForOutcome("exposure");
        assertEquals(List.of("loaded", "exposure"), events);
        assertTrue(container.getChildCount() > 0);
        loader.destroy();
    }

    @Test
    public void nativeAdLoadsAndShows() {
        NativeAdLoader loader = new NativeAdLoader();
        loader.setAdListener(listener(() -> loader.showNativeAd(activity, container)));
        loader.loadNativeAd(activity, "flow_home");
        waitForOutcome("exposure");
        assertEquals(List.of("loaded", "exposure"), events);
        loader.destroy();
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        InterstitialAdLoader loader = new InterstitialAdLoader();
        loader.setAdListener(listener(() -> loader.showInterstitialAd(activity)));
        loader.loadInterstitialAd(activity, "insert_home");
        // the platform's full-screen video plays to its end and closes
        waitForOutcome("closed");
        assertEquals(List.of("loaded", "exposure", "closed"), events);
        loader.destroy();
    }

    @Test
    public void csjInterstitialsWaitingForTheSdkAllLoadOnceItStarts() throws Exception {
        JrttNewFactory factory = JrttNewFactory.getInstance(activity, 85);
        Field started = TTAdSdk.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(null, false); // the SDK is still starting
        AvdParallelCallBack callBack = new AvdParallelCallBack() {
            @Override
            public void onAdHandle(int action, Map<String, Object> map) {
                events.add(action + " " + map.get(""));
            }
        };
        new CsjInterstitialAd(factory).applyInterstitialAvd(activity, callBack, null, Map.of("", "insert_1"));
        new CsjInterstitialAd(factory).applyInterstitialAvd(activity, callBack, null, Map.of("", "insert_2"));
        TTAdSdk.start(new TtAdInitCallback());
        waitFor(() -> events.size() == 4);
        assertTrue(events.contains(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS + " insert_1"));
        assertTrue(events.contains(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS + " insert_2"));
    }

    @Test
    public void csjIconAdUnansweredReportsATimeout() throws Exception {
        JrttNewNativeIconAvd ad = new JrttNewNativeIconAvd(JrttNewFactory.getInstance(activity, 31));
        ad.applyNativeAd(activity, new AvdCallBackImp() {
            @Override
            public void onHandle(int action, Map<String, Object> args) {
                events.add("event " + action + " " + args.get("ERROR_MSG"));
            }
        }, Map.of("adId", "icon_1"));
        // the ad service never answers: drop the stand-in's pending answer
        Field answers = TTAdNative.class.getDeclaredField("handler");
        answers.setAccessible(true);
        ((Handler) answers.get(ad.adNative)).removeCallbacksAndMessages(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ad.mRequestTimeout));
        assertEquals(List.of("event 100 null", "event 105 JrttNew request ad out of time!!!"), events);
    }

    @Test
    public void gdtNativeAdWithoutTextFailsOnceItsRetriesAreSpent() {
        NativeUnifiedADData blank = new NativeUnifiedADData("blank") {
            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public String getDesc() {
                return "";
            }
        };
        GdtNewNativeAd ad = new GdtNewNativeAd(GdtnewFactory.getInstance(activity, 36));
        ad.setCallback(new AvdCallBackImp() {
            @Override
            public void onHandle(int action, Map<String, Object> args) {
                events.add("event " + action);
            }
        });
        ad.adDataList = List.of(blank);
        ad.adData = blank;
        ad.retryCount = 3;
        ad.renderAd(activity);
        assertEquals(List.of("event 105"), events);
    }

    @Test
    public void gdtSplashWhoseImageFailsToLoadReportsAnError() {
        GdtSplashAd ad = new GdtSplashAd(GdtnewFactory.getInstance(activity, 36));
        ad.setContext(activity);
        ad.setCallBack(new AvdSplashCallBackImp() {
            @Override
            public void onAdHandle(int action, Map<String, Object> map) {
                events.add("event " + action);
            }
        });
        ad.nativeData = new NativeUnifiedADData("splash") {
            @Override
            public String getImgUrl() {
                return AdTestSupport.server().baseUrl() + "/no-such-image.png";
            }
        };
        ad.showAd(container);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("event " + AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD), events);
    }

    @Test
    public void csjPrivacyLineLinksALabelAtItsStart() {
        CsjNativeAdView view = new CsjNativeAdView(activity);
        LayoutInflater.from(activity).inflate(AdResourceIds.LayoutIds.nativeLayout, view.getContainer());
        PrivacyInfo info = new PrivacyInfo();
        info.setPermission("https://example.com/permission");
        info.setPrivacy("https://example.com/privacy");
        view.renderPrivacyInfo(info);
        Spanned text = (Spanned) ((TextView) view.findViewById(AdResourceIds.ViewIds.privacyInfoView)).getText();
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
