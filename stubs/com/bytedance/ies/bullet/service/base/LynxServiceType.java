// Stand-in for the bullet container's prefetch service type: prefetches a page's data and serves what was cached.
package com.bytedance.ies.bullet.service.base;

import android.net.Uri;

import com.bytedance.ies.bullet.service.base.api.BulletService;

import org.json.JSONObject;

public interface LynxServiceType extends BulletService {
    JSONObject getCacheByScheme(Uri schema);

    void prefetch(Uri schema);

    void prefetchForView(Uri schema);

    void prefetchForRouter(Uri schema);

    void providePrefetchBridge(Object providerFactory, String bridgeName);
}
