// Stand-in for the bullet resource loader's ResourceLoadResult: the file a custom loader produced, and whether it came from cache.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public class ResourceLoadResult {
    private final String filePath;
    private final boolean fromCache;

    public ResourceLoadResult(String filePath, boolean fromCache) {
        this.filePath = filePath;
        this.fromCache = fromCache;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
