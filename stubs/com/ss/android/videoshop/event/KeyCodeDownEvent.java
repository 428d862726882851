// Replacement for the player shell's KeyCodeDownEvent (layer event type 604).
package com.ss.android.videoshop.event;

public class KeyCodeDownEvent extends CommonLayerEvent {
    private final int keyCode;

    public KeyCodeDownEvent(int keyCode) {
        super(604, keyCode);
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
