package com.galtenor.kxqp.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.WatchVideoListBean;
import com.galtenor.kxqp.ui.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** The watch-video guide waits for the progress list, ends once, and is not shown again once seen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final AtomicInteger finished = new AtomicInteger();

    @After
    public void clearGuideText() {
        WatchVideoGuideHelper.INSTANCE.setGuideText("");
    }

    @Test
    public void theGuideWaitsForTheListAndEndsOnce() {
        WatchVideoGuideHelper.INSTANCE.setGuideText("Watch a video for more time");
        PlayerController controller = new PlayerController(activity, () -> null);
        controller.show(this::finish);
        assertEquals(0, finished.get());

        controller.onVideoListLoaded(new WatchVideoListBean(0, "daily", 0L, null, null));
        assertEquals(1, finished.get());
        controller.onVideoListLoaded(null);
        controller.show(this::finish);
        assertEquals(2, finished.get());
    }

    @Test
    public void aGuideAlreadySeenIsNotShownAgain() {
        WatchVideoGuideHelper.INSTANCE.setGuideText("Watch a video for more time");
        assertFalse(GuideChecker.isGuideShown(activity));
        SpUtils.getInstance(activity, "sp_config").putBoolean(SpUtils.SP_KEY_WATCH_VIDEO_GUIDE_SHOWN, true);
        assertTrue(GuideChecker.isGuideShown(activity));

        new PlayerController(activity, () -> null).show(this::finish);
        assertEquals(1, finished.get());
    }

    private Unit finish() {
        finished.incrementAndGet();
        return Unit.INSTANCE;
    }
}
