// Replacement for the player shell's SeekCompleteEvent (layer event type 208).
package com.ss.android.videoshop.event;

public class SeekCompleteEvent extends CommonLayerEvent {
    private long position;
    private long duration;
    private boolean success;

    public SeekCompleteEvent() {
        super(208);
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
