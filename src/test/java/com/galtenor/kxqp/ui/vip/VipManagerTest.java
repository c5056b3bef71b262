package com.galtenor.kxqp.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenor.kxqp.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipManagerTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private VipManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        manager = VipManager.Companion.getInstance(context);
    }

    @Test
    public void remainingDaysCountAStartedDayWholeAndExclusiveWins() {
        long now = System.currentTimeMillis();
        manager.setVipState(now + 2 * DAY + 1, true, 0, false, now);
        assertTrue(manager.isHighSpeed());
        assertFalse(manager.isExclusive());
        assertTrue(manager.isVip());
        assertEquals(3, manager.getHighSpeedRemainDays());
        assertEquals(0, manager.getExclusiveRemainDays());

        manager.setVipState(now + DAY, true, now + 30 * DAY, true, now);
        assertEquals(1, manager.getHighSpeedRemainDays());
        assertEquals(30, manager.getExclusiveRemainDays());
    }

    @Test
    public void aFlagWithoutTimeLeftIsNoVipAndTheLapsedTierIsRemembered() {
        long now = System.currentTimeMillis();
        manager.setVipState(now + DAY, true, 0, false, now);
        manager.setVipState(now - 1000, false, 0, false, now);
        assertFalse(manager.isVip());
        assertEquals(0, manager.getHighSpeedRemainDays());
        assertEquals(now + DAY, manager.getLastHighSpeedExpireTimeStamp());

        manager.setVipState(now - 1000, true, now - 1000, true, now);
        assertFalse(manager.isHighSpeed());
        assertFalse(manager.isExclusive());
    }

    @Test
    public void refreshTakesTheTiersFromTheServersUserAndNoneWhenSignedOut() {
        UserManager.saveUserJson("{\"vip\":1,\"rid\":7,\"nickName\":\"n\",\"vipEndTime\":864000,"
                + "\"speedEndTime\":172800,\"token\":\"t\"}");
        manager.refreshVipState();
        assertTrue(manager.isExclusive());
        assertTrue(manager.isHighSpeed());
        assertEquals(10, manager.getExclusiveRemainDays());
        assertEquals(2, manager.getHighSpeedRemainDays());

        UserManager.saveUserJson("");
        manager.refreshVipState();
        assertFalse(manager.isVip());
    }
}
