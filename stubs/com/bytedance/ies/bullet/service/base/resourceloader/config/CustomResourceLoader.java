// Stand-in for the bullet resource loader's CustomResourceLoader: a host loader tried for urls the built-in loaders miss.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public interface CustomResourceLoader {
    void loadResource(String sourceUrl, boolean allowInMainThread, ResourceLoaderConfig config, ResourceLoadCallback callback);
}
