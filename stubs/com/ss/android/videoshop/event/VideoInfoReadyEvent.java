// Replacement for the player shell's VideoInfoReadyEvent (layer event type 121).
package com.ss.android.videoshop.event;

import com.ss.ttvideoengine.model.VideoRef;

public class VideoInfoReadyEvent extends CommonLayerEvent {
    private final VideoRef videoRef;

    public VideoInfoReadyEvent(VideoRef videoRef) {
        super(121, videoRef);
        this.videoRef = videoRef;
    }

    public VideoRef getVideoRef() {
        return videoRef;
    }
}
