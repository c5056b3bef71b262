package com.galtenor.kxqp.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.helper.ServiceProtocolHelper;
import com.galtenor.kxqp.network.ApiClient;

import localserver.LocalServer;

import okhttp3.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;

/** Requests that can't reach the main domain ask the backup-domain service once; a backup found moves the domain's URLs. */
@RunWith(RobolectricTestRunner.class)
public class DomainManagerTest {
    private static LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    /** Each test starts as a fresh process would: the domain read again from the stored settings. */
    @Before
    public void freshDomainState() throws Exception {
        for (Class<?> cls : new Class<?>[]{DomainManager.class, DomainRepository.class}) {
            Field instance = cls.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void unreachableMainDomainAsksTheBackupServiceOnce() {
        // the main domain is the server setting's (127.0.0.1 gives 0.0.1); port 1 is closed
        int asked = server.received("backup/domain/v1").size();
        // before the user agrees to the service protocol, nothing is asked
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                assertEquals(asked, server.received("backup/domain/v1").size());
                ServiceProtocolHelper.Companion.setServiceProtocolAccepted(app, true);
            }
            try {
                ApiClient.INSTANCE.getHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:1/api/switch/config").build()).execute();
                fail();
            } catch (IOException expected) {
            }
        }
        assertEquals(asked + 1, server.received("backup/domain/v1").size());
        LocalServer.Req sent = server.received("backup/domain/v1").get(asked);
        assertEquals("0.0.1", sent.str("domain"));
        assertTrue(sent.str("exception"), sent.str("exception").contains("ConnectException"));
    }

    @Test
    public void backupFoundMovesTheDomainsUrlsAndIsKept() throws Exception {
        SpUtils.getInstance(app, "sp_domain").commitString("SP_KEY_MAIN_DOMAIN", "main.alpha-host.example");
        DomainManager manager = DomainManager.getInstance(app);
        int asked = server.received("backup/domain/v1").size();
        String url = "http://api.main.alpha-host.example/api/switch/config";
        String moved = "http://api.main.beta-host.example/api/switch/config";
        assertEquals(moved, manager.fetchAvailableDomain(url, "java.net.UnknownHostException"));
        assertEquals(moved, manager.fetchAvailableDomain(url, "java.net.UnknownHostException"));
        assertEquals(asked + 1, server.received("backup/domain/v1").size());
        assertEquals("main.beta-host.example", SpUtils.getInstance(app, "sp_domain").getString("SP_KEY_MAIN_DOMAIN", ""));
        // a trusted domain is never moved
        String trusted = "http://x.gamma-host.example/a";
        assertEquals(trusted, manager.fetchAvailableDomain(trusted, "java.net.UnknownHostException"));
    }
}
