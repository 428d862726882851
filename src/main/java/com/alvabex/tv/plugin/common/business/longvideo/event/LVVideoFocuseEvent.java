/*
 * Carries one focus flag, set by its constructor.
 */
package com.alvabex.tv.plugin.common.business.longvideo.event;

public class LVVideoFocuseEvent {
    public LVVideoFocuseEvent(boolean isFocused) {
        mIsFocused = isFocused;
    }

    public boolean mIsFocused = false;
}
