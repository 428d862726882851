/*
 * Resource loader contract: loadAsync delivers its result through IResourceCallback, while
 * loadSync returns BaseResourceInfo directly for the same ResourceOption.
 */
package com.bytedance.sdk.ttlynx.api.depend;

import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo;
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption;
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback;

public interface ITTLynxResource {
    void loadAsync(ResourceOption resourceOption, IResourceCallback iResourceCallback);

    BaseResourceInfo loadSync(ResourceOption resourceOption);
}
