package com.galtenor.kxqp.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.cyreno.rapid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personalisation switches, opened from the settings page, keep what the user chose. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationActivityTest {

    @Test
    public void switchesStartOnAndKeepTheUsersChoice() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_customization).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();

        CustomizationActivity page = Robolectric.buildActivity(CustomizationActivity.class, intent).setup().get();
        Switch ad = page.findViewById(R.id.customization);
        Switch push = page.findViewById(R.id.customizationNotification);
        assertTrue(ad.isChecked());
        assertTrue(push.isChecked());

        ad.performClick();
        assertFalse(page.getSharedPreferences("sp_customization", Context.MODE_PRIVATE)
                .getBoolean("SP_KEY_CUSTOMIZATION_AD", true));

        CustomizationActivity again = Robolectric.buildActivity(CustomizationActivity.class, intent).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.customization)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.customizationGame)).isChecked());
    }
}
