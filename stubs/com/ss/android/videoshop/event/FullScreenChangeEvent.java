// Replacement for the player shell's FullScreenChangeEvent (layer event type 300).
package com.ss.android.videoshop.event;

public class FullScreenChangeEvent extends CommonLayerEvent {
    private final boolean fullScreen;
    private final boolean fromWindowScreen;

    public FullScreenChangeEvent(boolean fullScreen, boolean fromWindowScreen) {
        super(300, fullScreen);
        this.fullScreen = fullScreen;
        this.fromWindowScreen = fromWindowScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isFromWindowScreen() {
        return fromWindowScreen;
    }
}
