// Stand-in for the gecko updater's MetaDataManager: the global meta data, which needs the settings server and stays empty.
package com.bytedance.geckox.policy.meta;

public final class MetaDataManager {
    public static final MetaDataManager INSTANCE = new MetaDataManager();

    private volatile boolean initialized;

    private MetaDataManager() {
    }

    public void initMetaData() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
