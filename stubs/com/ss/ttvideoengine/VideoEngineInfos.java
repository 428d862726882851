// Stand-in for the video engine's info report: a key and its value.
package com.ss.ttvideoengine;

public class VideoEngineInfos {
    private String key;
    private Object object;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Bytes served from the media cache; nothing is cached here. */
    public long getUsingMDLHitCacheSize() {
        return 0L;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
