package com.alvabex.tv.plugin.video.videolayers.gesture;

import com.ss.android.videoshop.event.CommonLayerEvent;

/**
 * A touch drag that seeks the video: its phase and how far it moved, as a fraction of the
 * video's length.
 */
public class GestureSeekEvent extends CommonLayerEvent {
    public static final int TYPE = 100401;

    private final TouchModeSeekType mode;
    private final float changePercent;

    public GestureSeekEvent(TouchModeSeekType mode, float changePercent) {
        super(TYPE);
        this.mode = mode;
        this.changePercent = changePercent;
    }

    public TouchModeSeekType getMode() {
        return mode;
    }

    public float getChangePercent() {
        return changePercent;
    }
}
