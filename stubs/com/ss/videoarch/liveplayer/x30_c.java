// Stand-in for the live player under its shrunk name, with the shrunk members its callers use.
package com.ss.videoarch.liveplayer;

public interface x30_c extends LivePlayerCore {
    /** setIntOption */
    void a(int key, int value);

    /** setDnsOptimizer: the resolver stream hosts are looked up with */
    void a(com.ss.optimizer.live.sdk.dns.DnsOptimizer optimizer);
}
