package com.galtenor.kxqp.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenor.kxqp.domain.bean.BackupDomain;
import com.galtenor.kxqp.domain.bean.DomainException;
import com.galtenor.kxqp.network.result.ApiResult;
import com.galtenor.kxqp.network.result.ResultHelper;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backup-domain service, asked through DomainFetcher on the app's client, answers from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class DomainFetcherTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void backupOfAKnownDomainIsKeptAndAnUnknownOneHasNone() throws Exception {
        DomainFetcher fetcher = DomainFetcher.FetcherFactory.getInstance(RuntimeEnvironment.getApplication());

        ApiResult<BackupDomain> known = fetcher.fetchBackupDomain(new DomainException("main.alpha-host.example", "UnknownHostException"));
        assertTrue(ResultHelper.INSTANCE.isSuccess(known));
        assertEquals("main.beta-host.example", known.getData().getDomain());
        assertTrue(known.getData().isEnabled());

        ApiResult<BackupDomain> unknown = fetcher.fetchBackupDomain(new DomainException("0.0.1", "SocketTimeoutException"));
        assertTrue(ResultHelper.INSTANCE.isSuccess(unknown));
        assertEquals("", unknown.getData().getDomain());
        assertFalse(unknown.getData().isEnabled());

        LocalServer.Req sent = LocalServer.startForApp().received("backup/domain/v1").get(1);
        assertEquals("7000", sent.str("productId"));
        assertEquals("SocketTimeoutException", sent.str("exception"));
    }
}
