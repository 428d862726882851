/*
 * Getter and setter pair for the shared DnsOptimizer used to resolve names.
 */
package com.bytedance.android.live.dns;

import com.ss.optimizer.live.sdk.dns.DnsOptimizer;

public interface DnsProvider {
    DnsOptimizer getDnsResolver();

    void setDnsResolver(DnsOptimizer optimizer);
}
