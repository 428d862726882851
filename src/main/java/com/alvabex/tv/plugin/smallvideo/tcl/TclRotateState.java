/*
 * Static rotation-enabled flag, false until set, shared by every caller through its two static
 * accessors.
 */
package com.alvabex.tv.plugin.smallvideo.tcl;

public final class TclRotateState {
    private static boolean rotateEnabled;

    public static final void setRotateEnabled(boolean rotateEnabled) {
        TclRotateState.rotateEnabled = rotateEnabled;
    }

    public static final boolean getRotateEnabled() {
        return TclRotateState.rotateEnabled;
    }
}
