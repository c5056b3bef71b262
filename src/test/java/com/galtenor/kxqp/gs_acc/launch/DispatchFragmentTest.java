package com.galtenor.kxqp.gs_acc.launch;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DispatchFragmentTest {

    @Test
    public void launchStateFollowsTheHostActivityThroughTheDispatchFragment() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        DispatchFragment fragment = DispatchFragment.injectIfNeededIn(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fragment, DispatchFragment.injectIfNeededIn(activity));

        LaunchDataModel model = new LaunchDataModel();
        LaunchLifecycleListener listener = new LaunchLifecycleListener();
        listener.setLaunchDataModel(model);
        fragment.addLifecycleListener(listener);

        controller.pause().saveInstanceState(new Bundle());
        assertTrue(model.isSaveInstanceState());
    }

    @Test
    public void aSecondInjectionBeforeTheFirstIsCommittedGetsTheSameFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertSame(DispatchFragment.injectIfNeededIn(activity), DispatchFragment.injectIfNeededIn(activity));
    }
}
