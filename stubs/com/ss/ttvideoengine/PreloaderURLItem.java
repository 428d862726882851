// Stand-in for the video engine's preload-by-URL task (nothing is downloaded).
package com.ss.ttvideoengine;

public class PreloaderURLItem {
    public final String mKey;
    public final String mVideoId;
    public final long mPreloadSize;
    public final String[] mUrls;
    public int priorityLevel;

    public PreloaderURLItem(String key, String videoId, long preloadSize, String[] urls) {
        mKey = key;
        mVideoId = videoId;
        mPreloadSize = preloadSize;
        mUrls = urls;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }
}
