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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The first start asks for the privacy agreement: agreeing is kept; declining twice closes the app. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    private static Dialog latestShowing() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Before
    public void firstStart() {
        ServiceProtocolHelper.Companion.setServiceProtocolAccepted(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void agreeingAtFirstStartIsKept() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = latestShowing();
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
