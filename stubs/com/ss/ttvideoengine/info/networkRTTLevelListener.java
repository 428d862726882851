// Stand-in for the video engine's network quality hook (asked for nothing here).
package com.ss.ttvideoengine.info;

public interface networkRTTLevelListener {
    int onNetworkLog();

    int getNetworkRTTMs();
}
