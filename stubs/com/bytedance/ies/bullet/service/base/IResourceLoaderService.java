// Stand-in for the bullet container's IResourceLoaderService: the service that finds a resource (gecko, cdn, builtin) for a url.
package com.bytedance.ies.bullet.service.base;

import com.bytedance.ies.bullet.service.base.api.BulletService;
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IResourceLoaderService extends BulletService {
    void loadAsync(String url, TaskConfig config, Function1<? super ResourceLoadResult, Unit> resolve,
            Function1<? super Throwable, Unit> reject);

    ResourceLoadResult loadSync(String url, TaskConfig config);
}
