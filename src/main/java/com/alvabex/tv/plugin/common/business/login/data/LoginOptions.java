/*
 * Immutable holder of an enabled flag and a timeout value, both fixed at construction.
 */
package com.alvabex.tv.plugin.common.business.login.data;

public final class LoginOptions {
    private final boolean enabled;
    private final long timeoutMs;

    public LoginOptions(boolean enabled, long timeoutMs) {
        this.enabled = enabled;
        this.timeoutMs = timeoutMs;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
