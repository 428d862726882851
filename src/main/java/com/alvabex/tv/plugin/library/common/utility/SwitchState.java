/*
 * Holds one global on/off flag, false until set. The flag is static, so every reference through
 * INSTANCE reads and writes the same value.
 */
package com.alvabex.tv.plugin.library.common.utility;

/**
 * 总开关
 */
public final class SwitchState {

    private static boolean enabled = false;

    public static final SwitchState INSTANCE = new SwitchState();

    private SwitchState() {

    }

    public final void setEnabled(boolean enabled) {
        SwitchState.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
