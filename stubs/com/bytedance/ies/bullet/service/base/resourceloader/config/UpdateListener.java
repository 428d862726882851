// Stand-in for the bullet resource loader's UpdateListener: told when a resource's source changed.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public interface UpdateListener {
    void onSourceChanged(String sourceUrl, boolean isFallback, ResourceLoaderConfig config, ResourceSource source);
}
