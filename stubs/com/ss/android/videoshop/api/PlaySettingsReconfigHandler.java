// Replacement for the player shell's play settings reconfig handler, run before each play.
package com.ss.android.videoshop.api;

public interface PlaySettingsReconfigHandler {
    void handleExecutor(PlaySettingsExecutor executor);
}
