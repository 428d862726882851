/*
 * Immutable holder of a single enabled flag, fixed when the object is built.
 */
package com.alvabex.tv.plugin.common.business.login.data;

public final class LoginSwitch {
    private final boolean enabled;

    public LoginSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
