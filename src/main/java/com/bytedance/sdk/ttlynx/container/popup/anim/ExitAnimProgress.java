/*
 * Stages of a popup's exit animation: not started, running or finished.
 */
package com.bytedance.sdk.ttlynx.container.popup.anim;

public enum ExitAnimProgress {
    NONE,
    DOING,
    DONE
}
