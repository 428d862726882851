// Replacement for the player shell's key callback of a media view.
package com.ss.android.videoshop.api;

public interface IKeyEventCallback {
    void onKeyCodeClick(int keyCode);

    void onKeyCodeLongPress(int keyCode);

    void dispatchCenterDoubleClick();
}
