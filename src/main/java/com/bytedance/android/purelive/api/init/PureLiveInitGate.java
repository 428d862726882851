/*
 * Base gate whose isEnabled answers false unless a subclass overrides it.
 */
package com.bytedance.android.purelive.api.init;

public abstract class PureLiveInitGate {
    public boolean isEnabled() {
        return false;
    }
}
