// Stand-in for the live-optimizer SDK's DNS optimizer (host lookups through the vendor's
// HTTP-DNS server): it keeps its running state; lookups stay with the system resolver.
package com.ss.optimizer.live.sdk.dns;

import android.content.Context;

public class DnsOptimizer {
    private final Context context;
    private volatile boolean running;

    public DnsOptimizer(Context context) {
        this.context = context;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
