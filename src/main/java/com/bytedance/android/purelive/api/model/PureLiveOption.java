/*
 * Base for options that fixes an on/off flag at construction. isEnabled is final, so subclasses
 * cannot change how the flag is read.
 */
package com.bytedance.android.purelive.api.model;

public abstract class PureLiveOption {

    private final boolean enabled;

    public PureLiveOption(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
