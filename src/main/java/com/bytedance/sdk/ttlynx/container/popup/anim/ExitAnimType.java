/*
 * The ways a popup can leave the screen, or NONE for no exit animation.
 */
package com.bytedance.sdk.ttlynx.container.popup.anim;

public enum ExitAnimType {
    NONE,
    RIGHT_OUT,
    BOTTOM_OUT,
    ALPHA_OUT
}
