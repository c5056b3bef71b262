package com.galtenor.kxqp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.AboutActivity;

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
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galtenor.kxqp.ui.AboutActivity", about.getComponent().getClassName());
        // About shows the manifest's version
        assertEquals("1.0.0", ((TextView) Robolectric.buildActivity(AboutActivity.class, about).setup().get()
                .findViewById(R.id.tv_app_version)).getText().toString());

        activity.findViewById(R.id.tv_user_info_manager).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galtenor.kxqp.ui.activity.UserInfoManagerActivity", info.getComponent().getClassName());
        assertEquals(activity.getString(R.string.settings_user_info_manager), info.getStringExtra("title"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
