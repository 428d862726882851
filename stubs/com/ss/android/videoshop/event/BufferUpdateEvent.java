// Replacement for the player shell's BufferUpdateEvent (layer event type 108).
package com.ss.android.videoshop.event;

public class BufferUpdateEvent extends CommonLayerEvent {
    private final int percent;

    public BufferUpdateEvent(int percent) {
        super(108, percent);
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
