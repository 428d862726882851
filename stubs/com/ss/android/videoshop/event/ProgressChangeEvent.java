// Replacement for the player shell's ProgressChangeEvent (layer event type 200).
package com.ss.android.videoshop.event;

public class ProgressChangeEvent extends CommonLayerEvent {
    private int position;
    private int duration;

    public ProgressChangeEvent() {
        super(200);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
