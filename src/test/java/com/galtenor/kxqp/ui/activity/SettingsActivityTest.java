package com.galtenor.kxqp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyreno.rapid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachEntryOpensItsPageAndBackCloses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.tv_about).performClick();
        assertEquals("com.galtenor.kxqp.ui.AboutActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_user_info_manager).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galtenor.kxqp.ui.activity.UserInfoManagerActivity", info.getComponent().getClassName());
        assertEquals(activity.getString(R.string.settings_user_info_manager), info.getStringExtra("title"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
