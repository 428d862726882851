// Stand-in for the live SDK's DNS resolver holder, shared by the pull-stream services.
package com.bytedance.android.live.livepullstream.service;

import com.bytedance.android.live.dns.DnsProvider;
import com.ss.optimizer.live.sdk.dns.DnsOptimizer;

final class DnsHolder implements DnsProvider {
    static final DnsHolder INSTANCE = new DnsHolder();
    private volatile DnsOptimizer resolver;

    @Override
    public DnsOptimizer getDnsResolver() {
        return resolver;
    }

    @Override
    public void setDnsResolver(DnsOptimizer optimizer) {
        resolver = optimizer;
    }

    static DnsProvider current() {
        DnsProvider registered = ServiceRegistry.get(DnsProvider.class);
        return registered != null ? registered : INSTANCE;
    }
}
