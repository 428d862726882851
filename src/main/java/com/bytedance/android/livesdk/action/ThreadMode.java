/*
 * Declared order fixes the ordinals at 0 to 3, so reordering the constants changes them.
 */
package com.bytedance.android.livesdk.action;

public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND,
    ASYNC
}
