// Stand-in for the AppLog SDK's init configuration: it holds what the callers set.
package com.bytedance.applog;

import com.bytedance.applog.encryptor.IEncryptor;

import java.util.HashMap;
import java.util.Map;

public final class InitConfig {
    public final String appId;
    public final String channel;
    public UriConfig uriConfig;
    public ILogger logger;
    public IEncryptor encryptor;
    /** The on/off switches the callers set, by setter name. */
    public final Map<String, Boolean> switches = new HashMap<>();

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void a(UriConfig uriConfig) {
        setUriConfig(uriConfig);
    }

    public void a(ILogger logger) {
        this.logger = logger;
    }

    public void a(IEncryptor encryptor) {
        this.encryptor = encryptor;
    }

    public void a(boolean on) {
        switches.put("a", on);
    }

    public void b(boolean on) {
        switches.put("b", on);
    }

    public void c(boolean on) {
        switches.put("c", on);
    }

    public void d(boolean on) {
        switches.put("d", on);
    }

    public void e(boolean on) {
        switches.put("e", on);
    }

    public void f(boolean on) {
        switches.put("f", on);
    }
}
