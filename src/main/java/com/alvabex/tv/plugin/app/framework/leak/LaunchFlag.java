/*
 * Holds a static switch, on by default, that DeferredTaskQueue.flushPending reads; while it is
 * off, flushing does nothing and queued tasks stay queued.
 */
package com.alvabex.tv.plugin.app.framework.leak;

/**
 * 启动流程开关
 */
public final class LaunchFlag {
    private static boolean enabled = true;
    public static final LaunchFlag INSTANCE = new LaunchFlag();

    private LaunchFlag() {
    }

    public static final void setEnabled(boolean value) {
        enabled = value;
    }

    public static final boolean isEnabled() {
        return enabled;
    }
}
