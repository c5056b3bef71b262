package com.galtenor.kxqp.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of the backup-domain fallback: which part of a URL is the domain, what is replaced, what is trusted. */
public class UrlKtTest {
    @Test
    public void baseDomainDropsOnlyTheFirstLabel() {
        assertEquals("main.alpha-host.example", UrlKtKt.getBaseDomain("https://api.main.alpha-host.example/x"));
        assertEquals("alpha-host.example", UrlKtKt.getBaseDomain("https://alpha-host.example/x"));
        assertEquals("", UrlKtKt.getBaseDomain("not a url"));
    }

    @Test
    public void replaceDomainSwapsTheBaseDomainOnly() {
        assertEquals("https://api.backup.example/a?b=1",
                UrlKtKt.replaceDomain("https://api.main.alpha-host.example/a?b=1", "backup.example"));
        assertEquals("https://api.main.alpha-host.example/a",
                UrlKtKt.replaceDomain("https://api.main.alpha-host.example/a", ""));
    }

    @Test
    public void trustedUrlsAreNeverRewritten() {
        assertTrue(UrlKtKt.isTrustedUrl("http://10.0.0.1/x"));
        assertTrue(UrlKtKt.isTrustedUrl("https://x.gamma-host.example/"));
        assertFalse(UrlKtKt.isTrustedUrl("https://a.b.gamma-host.example/"));
        assertFalse(UrlKtKt.isTrustedUrl("https://api.main.alpha-host.example/"));
    }
}
