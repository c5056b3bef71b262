package com.open.netacc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.galtenor.kxqp.ui.MainActivity;
import com.android.app.util.resource.ViewUtil;
import com.galtenor.kxqp.ui.fragment.MainFragment;
import com.galtenor.kxqp.ui.fragment.RankingGroupFragment;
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
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
        // the game library tab
        ((ViewGroup) activity.findViewById(com.cyreno.rapid.R.id.tab_layout)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = ViewUtil.findViewById("mainPager", main.getView());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof RankingGroupFragment);
    }
}
