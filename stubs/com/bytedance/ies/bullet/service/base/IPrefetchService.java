// Stand-in for the bullet container's prefetch service: prefetches a schema's data and hands out what was prefetched.
package com.bytedance.ies.bullet.service.base;

import android.net.Uri;

import com.bytedance.ies.bullet.service.base.api.BulletService;

import org.json.JSONObject;

public interface IPrefetchService extends BulletService {
    void prefetch(Uri schema);

    void prefetchForView(Uri schema);

    void prefetchForRouter(Uri schema);

    void providePrefetchBridge(Object providerFactory, String bridgeName);

    JSONObject getCacheByScheme(Uri schema);
}
