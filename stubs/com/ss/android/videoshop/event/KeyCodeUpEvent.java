// Replacement for the player shell's KeyCodeUpEvent (layer event type 603).
package com.ss.android.videoshop.event;

public class KeyCodeUpEvent extends CommonLayerEvent {
    private final int keyCode;

    public KeyCodeUpEvent(int keyCode) {
        super(603, keyCode);
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
