// Stand-in for the live SDK's pull-stream internals: hands out the shared DNS resolver holder.
package com.bytedance.android.live.livepullstream.service;

import com.bytedance.android.live.dns.DnsProvider;

public class PullStreamInternalService {
    private static final PullStreamInternalService INSTANCE = new PullStreamInternalService();

    public static PullStreamInternalService inst() {
        return INSTANCE;
    }

    public DnsProvider dnsOptimizer() {
        return DnsHolder.current();
    }
}
