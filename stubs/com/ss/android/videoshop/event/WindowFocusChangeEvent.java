// Replacement for the player shell's WindowFocusChangeEvent (layer event type 406).
package com.ss.android.videoshop.event;

public class WindowFocusChangeEvent extends CommonLayerEvent {
    private final boolean hasFocus;

    public WindowFocusChangeEvent(boolean hasFocus) {
        super(406, hasFocus);
        this.hasFocus = hasFocus;
    }

    public boolean hasFocus() {
        return hasFocus;
    }
}
