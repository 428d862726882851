// Stand-in for the video engine's event manager (analytics): keeps its listener and reports to nobody.
package com.ss.ttvideoengine.log;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    public interface Listener {
    }

    private Object listener;
    private int loggerVersion;

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void setLoggerVersion(int loggerVersion) {
        this.loggerVersion = loggerVersion;
    }
}
