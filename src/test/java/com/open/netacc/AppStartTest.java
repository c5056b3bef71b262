package com.open.netacc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.ui.fragment.MainFragment;
import com.zero.support.core.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndShowsTheLauncher() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, AppContextHolder.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(com.cyreno.rapid.R.id.main_container));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main") instanceof MainFragment);
    }
}
