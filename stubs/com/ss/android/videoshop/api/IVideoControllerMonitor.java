// Replacement for the player shell's controller monitor (registered with a layer host; nothing is reported to it).
package com.ss.android.videoshop.api;

public interface IVideoControllerMonitor {
}
