/*
 * Abstract base that fixes an enabled flag at construction.
 */
package com.bytedance.purelive.message.action;

public abstract class PureAction {

    private final boolean enabled;

    public PureAction(boolean enabled) {
        this.enabled = enabled;
    }
}
