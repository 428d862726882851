// Replacement for the player shell's InterceptPlayEvent (layer event type 120).
package com.ss.android.videoshop.event;

import com.bytedance.common.utility.NetworkUtils;

public class InterceptPlayEvent extends CommonLayerEvent {
    private final NetworkUtils.NetworkType networkType;

    public InterceptPlayEvent(NetworkUtils.NetworkType networkType) {
        super(120, networkType);
        this.networkType = networkType;
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return networkType;
    }
}
