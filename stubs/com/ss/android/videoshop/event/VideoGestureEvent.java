// Replacement for the player shell's VideoGestureEvent (layer event type 305).
package com.ss.android.videoshop.event;

import android.view.MotionEvent;

public class VideoGestureEvent extends CommonLayerEvent {
    private final MotionEvent motionEvent;

    public VideoGestureEvent(MotionEvent motionEvent) {
        super(305, motionEvent);
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }
}
