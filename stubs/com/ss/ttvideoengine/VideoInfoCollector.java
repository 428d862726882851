// Stand-in for the video engine's traffic collector: no data is played, so none is wasted.
package com.ss.ttvideoengine;

public class VideoInfoCollector {
    private static final VideoInfoCollector INSTANCE = new VideoInfoCollector();

    public static VideoInfoCollector getInstance() {
        return INSTANCE;
    }

    public long getPlayWastDataSize() {
        return 0L;
    }
}
