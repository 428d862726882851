// Stand-in for the video engine's load wrapper: keeps whether its log is on.
package com.ss.ttvideoengine.data;

public class VideoLoadWrapper {
    private static final VideoLoadWrapper INSTANCE = new VideoLoadWrapper();
    private int logEnable;

    public static VideoLoadWrapper getInstance() {
        return INSTANCE;
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }
}
