package com.galtenor.kxqp.proxy.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.ui.ranking.CommonSwitchRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import localserver.LocalServer;

/** The server's switches: the China IP list (its file checked by md5) that acceleration bypasses, and the overseas-update switch. */
@RunWith(RobolectricTestRunner.class)
public class ProxyIpManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void chinaIpListAndTheUpdateSwitchComeFromTheServersSwitches() {
        Context app = RuntimeEnvironment.getApplication();
        ProxyIpManager.instance().pullIpConfig(app);
        assertEquals(Set.of("1.0.1.0/24", "1.0.2.0/23", "1.0.8.0/21"), ProxyIpManager.instance().getProxyIps(app));

        assertTrue(CommonSwitchRepository.Companion.getInstance().fetchPkgUpdateSwitch(app).getData());
        assertTrue(SpUtils.getInstance(app, "sp_configuration").getBoolean("SP_KEY_CAN_UPDATE_OVERSEAS_GAMES", false));
    }
}
