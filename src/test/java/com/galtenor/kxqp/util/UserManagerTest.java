package com.galtenor.kxqp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenor.app.util.GsonUtil;
import com.galtenor.kxqp.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    /** VIP and speed time add up to the remaining minutes; the status follows the consume state. */
    @Test
    public void remainingTimeAndStatus() {
        assertFalse(UserManager.isLoggedIn());
        String json = "{\"rid\":7,\"vipEndTime\":3600,\"speedEndTime\":1800,\"consumeVipStatus\":1,\"token\":\"t\","
                + "\"userName\":\"\",\"nickName\":\"\",\"birthday\":\"\",\"headIconUrl\":\"\",\"phoneNum\":\"\","
                + "\"openId\":\"\",\"wxNickname\":\"\",\"idNumber\":\"\",\"realUsername\":\"\",\"registerTime\":\"\"}";
        UserManager.setUser(GsonUtil.fromJson(json, UserInfo.class));
        assertTrue(UserManager.isLoggedIn());
        assertEquals(90, UserManager.getRemainingMinutes());
        assertEquals("加速中", UserManager.getStatusText());
        UserManager.updateEndTime(0);
        assertEquals(30, UserManager.getRemainingMinutes());
        assertEquals("t", UserManager.getToken());
    }
}
