/*
 * Phases of a touch seek gesture: start, ongoing, and end.
 */
package com.alvabex.tv.plugin.video.videolayers.gesture;

public enum  TouchModeSeekType {
    SEEK_START,
    SEEKING,
    SEEK_END
}
