// Stand-in for the gecko updater's SyncManager: the server-pushed sync, which never arrives here.
package com.bytedance.geckox.policy.sync;

public final class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    private volatile boolean initialized;

    private SyncManager() {
    }

    public static SyncManager inst() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
