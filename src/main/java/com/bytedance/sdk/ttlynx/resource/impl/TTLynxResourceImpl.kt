/*
 * Exposes ITTLynxResource by forwarding both the async and sync loads unchanged to ResourceLoader,
 * so all loading logic and source selection stays there.
 */
package com.bytedance.sdk.ttlynx.resource.impl

import com.bytedance.sdk.ttlynx.api.depend.ITTLynxResource
import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import com.bytedance.sdk.ttlynx.resource.ResourceLoader

class TTLynxResourceImpl : ITTLynxResource {
    override fun loadAsync(option: ResourceOption, callback: IResourceCallback) {
        ResourceLoader.loadAsync(option, callback)
    }

    override fun loadSync(option: ResourceOption): BaseResourceInfo? {
        return ResourceLoader.loadSync(option)
    }
}
