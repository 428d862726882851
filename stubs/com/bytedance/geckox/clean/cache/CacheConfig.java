// Stand-in for the gecko updater's CacheConfig: how many versions of a channel are kept on disk.
package com.bytedance.geckox.clean.cache;

public class CacheConfig {
    private final int limitCount;

    public CacheConfig(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getLimitCount() {
        return limitCount;
    }
}
