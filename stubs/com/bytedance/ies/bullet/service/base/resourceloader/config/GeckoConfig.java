// Stand-in for the bullet resource loader's GeckoConfig: the access key and offline directory of gecko resources, with the host's callback.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public class GeckoConfig {
    private final String accessKey;
    private final String offlineDir;
    private final ResourceCallback callback;

    public GeckoConfig(String accessKey, String offlineDir, ResourceCallback callback) {
        this.accessKey = accessKey;
        this.offlineDir = offlineDir;
        this.callback = callback;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getOfflineDir() {
        return offlineDir;
    }

    public ResourceCallback getCallback() {
        return callback;
    }
}
