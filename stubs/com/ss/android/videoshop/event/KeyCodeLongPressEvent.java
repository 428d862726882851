// Replacement for the player shell's KeyCodeLongPressEvent (layer event type 602).
package com.ss.android.videoshop.event;

public class KeyCodeLongPressEvent extends CommonLayerEvent {
    private final int keyCode;

    public KeyCodeLongPressEvent(int keyCode) {
        super(602, keyCode);
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
