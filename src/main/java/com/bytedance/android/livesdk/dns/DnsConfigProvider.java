/*
 * Stores one DnsOptimizer for the DnsProvider service: the nested Factory registers a single
 * instance with ServiceRegistry, and callers set the resolver before reading it back.
 */
package com.bytedance.android.livesdk.dns;

import com.bytedance.android.live.dns.DnsProvider;
import com.bytedance.android.live.livepullstream.service.ServiceRegistry;
import com.ss.optimizer.live.sdk.dns.DnsOptimizer;

public class DnsConfigProvider implements DnsProvider {
    private DnsOptimizer dnsConfig;

    /**
     * Private, so the nested Factory creates the instances.
     */
    private DnsConfigProvider() {
    }

    @Override
    public void setDnsResolver(DnsOptimizer dnsOptimizer) {
        dnsConfig = dnsOptimizer;
    }

    @Override
    public DnsOptimizer getDnsResolver() {
        // Returns null until setDnsResolver has been called.
        return dnsConfig;
    }

    public static final class Factory implements ServiceRegistry.Provider<DnsProvider> {
        @Override
        public ServiceRegistry.Provider.Builder<DnsProvider> setup(ServiceRegistry.Provider.Builder<DnsProvider> newBuilder) {
            return newBuilder.provideWith(new DnsConfigProvider()).build();
        }
    }
}
