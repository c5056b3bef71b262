package com.galtenor.kxqp.dns;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Looks a host name up with a time limit; an empty list when it fails or takes too long.
 */
public class DnsResolver {
    private final long timeoutMs;

    public DnsResolver(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public List<InetAddress> lookup(String host) {
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Arrays.asList(InetAddress.getAllByName(host)));
        Thread thread = new Thread(task, "dns-" + host);
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            task.cancel(true);
            return Collections.emptyList();
        }
    }
}
