package com.android.sdk.gemlinkAd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The ad server stand-in shared by the ad tests (the SDK keeps its URLs once built), and a wait
 * that runs the main looper while the SDK's threads work.
 */
public final class AdTestSupport {
    private static AdServer server;

    /** Starts the server once and points the app's setting at it; call before the app is created. */
    public static synchronized AdServer server() {
        if (server == null) {
            try {
                server = AdServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(AdServer.SETTING, server.baseUrl());
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
