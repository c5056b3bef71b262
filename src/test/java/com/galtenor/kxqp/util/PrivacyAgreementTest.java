package com.galtenor.kxqp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.helper.ServiceProtocolHelper;
import com.galtenor.kxqp.ui.MainActivity;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The first start asks for the privacy agreement, and nothing else: agreeing is kept; declining twice closes the app. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    private static Dialog latestShowing() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Before
    public void firstStart() {
        ServiceProtocolHelper.Companion.setServiceProtocolAccepted(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void agreeingAtFirstStartIsKept() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // signed out, the start's VIP time refresh and heartbeat (its time-out after 1.5 s) ask the server
        // nothing, so no sign-in dialog comes over the agreement
        Thread.sleep(2000);
        Dialog dialog = latestShowing();
        LocalServer server = LocalServer.startForApp();
        assertTrue(server.received("boost/userinfo").isEmpty() && server.received("boost/accstatus").isEmpty());
        dialog.findViewById(R.id.positive_btn).performClick();
        assertTrue(ServiceProtocolHelper.Companion.isServiceProtocolAccepted(RuntimeEnvironment.getApplication()));

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(latestShowing());
    }

    @Test
    public void decliningTwiceClosesTheLauncher() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        latestShowing().findViewById(R.id.negative_btn).performClick();
        Dialog second = latestShowing();
        assertTrue(second.findViewById(R.id.privacy_info_text) != null);
        second.findViewById(R.id.negative_btn).performClick();
        assertTrue(launcher.get().isFinishing());
        assertFalse(ServiceProtocolHelper.Companion.isServiceProtocolAccepted(RuntimeEnvironment.getApplication()));
    }
}
