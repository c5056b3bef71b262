package com.galtenor.kxqp.gs_acc.acc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * Whether a game needs Google Play before it is accelerated: the server's acceleration config
 * decides once it is fetched; without one, only the two games the code names do.
 */
@RunWith(RobolectricTestRunner.class)
public class AccConfigManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void fetchedConfigDecidesOverTheBuiltInGames() throws Exception {
        assertTrue(AccConfigManager.dependentGp("com.carxtech.sr"));
        AccConfigManager.initConfig("com.carxtech.sr");
        // The server's config for this game binds no Play Store, and a fetched list alone decides.
        assertFalse(AccConfigManager.dependentGp("com.carxtech.sr"));
    }
}
