/*
 * Three phases of a touch-driven seek, declared in the order start, in progress, end.
 */
package com.alvabex.tv.plugin.common.business.videolayer.gesture;

public enum TouchModeSeekType {
    SEEK_START, SEEKING, SEEK_END
}
