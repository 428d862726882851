// Stand-in for the gecko updater's LoopManager: keeps the polling settings; with no update server it never polls.
package com.bytedance.geckox.policy.loop;

import com.bytedance.geckox.settings.model.GlobalConfigSettings;

public final class LoopManager {
    private static final LoopManager INSTANCE = new LoopManager();

    private volatile boolean initialized;
    private volatile boolean enable;
    private volatile boolean stopped;
    private volatile GlobalConfigSettings.CheckUpdate loopQueue;

    private LoopManager() {
    }

    public static LoopManager inst() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable && !stopped;
    }

    public void setLoopQueue(GlobalConfigSettings.CheckUpdate checkUpdate) {
        loopQueue = checkUpdate;
    }

    public GlobalConfigSettings.CheckUpdate getLoopQueue() {
        return loopQueue;
    }

    public void stopAllLoop() {
        stopped = true;
    }
}
