// Replacement for the player shell's full-screen change callback of a media view.
package com.ss.android.videoshop.api;

public interface IFullScreenChangeCallback {
    void onExitFullScreen();
}
