// Stand-in for the video engine's network score: no stream is downloaded, so no bitrate was targeted.
package com.ss.ttvideoengine.log;

public class PortraitNetworkScore {
    private static final PortraitNetworkScore INSTANCE = new PortraitNetworkScore();

    public static PortraitNetworkScore getInstance() {
        return INSTANCE;
    }

    /** In Mbps. */
    public double getLastTargetBitrate() {
        return 0d;
    }
}
