// Stand-in for the prefetch tool's PrefetchProcess: one prefetch request and how its result was served.
package com.bytedance.ies.tools.prefetch;

public class PrefetchProcess {
    public enum HitState {
        FALLBACK,
        PENDING,
        CACHED
    }

    private final String url;
    private HitState hitState = HitState.PENDING;

    public PrefetchProcess(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HitState getHitState() {
        return hitState;
    }

    public void setHitState(HitState hitState) {
        this.hitState = hitState;
    }
}
