// Stand-in for the live SDK's pull-stream service: hands out the shared DNS resolver holder.
package com.bytedance.android.live.livepullstream;

import com.bytedance.android.live.dns.DnsProvider;
import com.bytedance.android.live.livepullstream.service.PullStreamInternalService;

public class PullStreamService {
    public DnsProvider getDnsOptimizer() {
        return PullStreamInternalService.inst().dnsOptimizer();
    }
}
