/*
 * Mutable boolean flag, false until setEnabled is called with true.
 */
package com.alvabex.tv.plugin.teenager.specific.viewmodel;

public final class ToggleState {
    private boolean enabled;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
