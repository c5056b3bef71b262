package com.galtenor.kxqp.acctime;

import static com.galtenor.kxqp.ui.acctime.AccTimeDetailActivityTest.signIn;
import static org.junit.Assert.assertEquals;

import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me page's paused timer reads the remaining seconds that checkVip brought from the server. */
@RunWith(RobolectricTestRunner.class)
public class AccTimeManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void checkVipBringsTheServersTimeToThePausedTimer() throws Exception {
        GoodsApi api = signIn("13900000123");
        NetworkJsonHolder.execute(api.reportWatchVideo("t-20"));

        AccTimeManager.INSTANCE.checkVip();

        assertEquals(30 * 60, VipTimeManager.getRemainingSeconds());
    }
}
