/*
 * Callback that receives either a loaded ResourceInfo or a ResourceFailInfo describing why a
 * resource load failed.
 */
package com.bytedance.sdk.ttlynx.api.resource;

import com.bytedance.sdk.ttlynx.api.model.resource.ResourceFailInfo;
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo;

public interface IResourceCallback {

    void onLoadResourceSuccess(final ResourceInfo resourceInfo);

    void onLoadResourceFailed(final ResourceFailInfo resourceFailInfo);
}
