/*
 * Concrete "x.close" handler. When the request carries a container ID, it looks up the
 * PopupService registered under "ttlynx" and asks it to dismiss that container.
 */
package com.bytedance.sdk.ttlynx.container.bridge.method

import com.bytedance.ies.bullet.service.base.PopupService
import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.sdk.ttlynx.container.bridge.interfaces.IXCloseMethod
import com.bytedance.sdk.ttlynx.container.bridge.model.param.XCloseMethodParamModel

class XCloseMethod : IXCloseMethod() {

    override fun handle(
        params: XCloseMethodParamModel,
        callback: XCloseCallback,
        type: XBridgePlatformType
    ) {
        // If containerID is null, which includes an empty string in the request, nothing is
        // dismissed. A missing service also leaves the container open.
        params.containerID?.let {
            val containerService =
                ServiceRegistryHolder.getRegistry().getService("ttlynx",
                    PopupService::class.java
                )
            containerService?.dismiss(it)
        }
    }

    override fun getName(): String = "x.close"

    override fun getAccess(): XBridgeMethod.Access = XBridgeMethod.Access.PROTECT

}
