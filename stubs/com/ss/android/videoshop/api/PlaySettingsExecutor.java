// Replacement for the player shell's play settings executor: what a reconfig handler is handed before a play.
package com.ss.android.videoshop.api;

public interface PlaySettingsExecutor {
}
