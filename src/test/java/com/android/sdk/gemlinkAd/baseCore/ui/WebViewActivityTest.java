package com.android.sdk.gemlinkAd.baseCore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /** An ad's privacy link opens in the SDK's web page. */
    @Test
    public void launchOpensTheLinkInItsWebView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.launch(host, "https://ads.example/privacy");
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals("https://ads.example/privacy", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void anEmptyLinkClosesThePage() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("extra_url", "")).setup().get();
        assertTrue(page.isFinishing());
    }
}
