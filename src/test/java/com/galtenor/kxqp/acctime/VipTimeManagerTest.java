package com.galtenor.kxqp.acctime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.kxqp.util.UserManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VIP time left: counted down while consuming, VIP seconds before speed seconds, frozen while paused. */
@RunWith(RobolectricTestRunner.class)
public class VipTimeManagerTest {

    private static UserInfo user(long vipSeconds, long speedSeconds, long consumeVipStatus) {
        return new UserInfo(1L, "user", 1, 7L, "nick", 0, "", "", vipSeconds, 0L, speedSeconds, consumeVipStatus,
                "", 0, "", "", 0, "", "", 0, "", "token", 0L);
    }

    @Test
    public void consumingCountsDownVipFirstAndPausingFreezes() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo consuming = user(100, 50, 1);
        UserManager.setUser(consuming);
        VipTimeManager.refreshTimeFromServer(app, consuming);
        assertEquals(150, VipTimeManager.getRemainingSeconds());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(30, VipTimeManager.getRemainingSeconds());

        // pausing settles the buckets: 120 s used, all 100 VIP seconds and 20 speed seconds
        VipTimeManager.setPauseVipStatus(false);
        assertEquals(0, UserManager.getUser().getVipEndTime());
        assertEquals(30, UserManager.getUser().getSpeedEndTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(30, VipTimeManager.getRemainingSeconds());

        // consuming again counts down from there, and running out resets to 0
        VipTimeManager.setPauseVipStatus(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0, VipTimeManager.getRemainingSeconds());
    }
}
