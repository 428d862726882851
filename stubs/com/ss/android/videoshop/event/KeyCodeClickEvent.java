// Replacement for the player shell's KeyCodeClickEvent (layer event type 601).
package com.ss.android.videoshop.event;

public class KeyCodeClickEvent extends CommonLayerEvent {
    private final int keyCode;

    public KeyCodeClickEvent(int keyCode) {
        super(601, keyCode);
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
