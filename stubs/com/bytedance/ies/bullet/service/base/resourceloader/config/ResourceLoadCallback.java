// Stand-in for the bullet resource loader's ResourceLoadCallback: receives a custom loader's outcome.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public interface ResourceLoadCallback {
    void onSuccess(ResourceLoadResult result);

    void onFailure(String message);
}
