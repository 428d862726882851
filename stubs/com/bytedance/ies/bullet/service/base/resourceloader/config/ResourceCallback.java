// Stand-in for the bullet resource loader's ResourceCallback: the host's access to its offline (gecko) files.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

import com.bytedance.ies.bullet.service.base.IResourceLoaderService;

import java.util.List;
import java.util.Map;

public interface ResourceCallback {
    Map<String, String> getOfflineFiles(String offlineDir, String accessKey);

    void updateChannels(ResourceLoaderConfig config, List<String> channelList, UpdateCallback callback);

    boolean isChannelReady(String rootDir, String accessKey, String channel);

    String resolveFilePath(String offlineDir, String accessKey, String relativePath);

    void setService(IResourceLoaderService service);
}
