package com.github.shadowsocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/** The native-mode VPN launch, with the extras the launch chain sends. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static Intent launch(String... pkgs) throws Exception {
        JSONArray apps = new JSONArray();
        for (String pkg : pkgs) {
            apps.put(new JSONObject().put("label", pkg).put("pkg", pkg));
        }
        return new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("CONFIG_URL_KEY", "{\"server\":\"127.0.0.1\"}")
                .putExtra("PROXY_APPS", apps.toString())
                .putExtra("remove", false);
    }

    @Test
    public void proxiesTheGameAndItsExtraAppsOnceTheVpnIsPrepared() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class,
                launch("com.game.one", "com.google.android.gms", "com.android.vending")).setup().get();
        // the user is asked to allow the VPN first, and allows it
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        assertFalse(a_2.a_5.a().containsKey("com.game.one"));
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);

        JSONArray saved = new JSONArray(Config.INSTANCE.appList(RuntimeEnvironment.getApplication()));
        assertEquals("[\"com.game.one\",\"com.google.android.gms\",\"com.android.vending\"]", saved.toString());
        assertTrue(a_2.a_5.a().containsKey("com.game.one"));
    }

    @Test
    public void theStoreIsLeftOutUnlessTheLaunchAsksForIt() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class, launch("com.game.two", "com.google.android.gms")).setup();

        JSONArray saved = new JSONArray(Config.INSTANCE.appList(RuntimeEnvironment.getApplication()));
        assertEquals("[\"com.game.two\",\"com.google.android.gms\"]", saved.toString());
    }
}
