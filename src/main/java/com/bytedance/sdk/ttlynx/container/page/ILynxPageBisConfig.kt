package com.bytedance.sdk.ttlynx.container.page

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.resource.ResourceParam

/**
 * The configurable parameters behind the Lynx business line
 */
interface ILynxPageBisConfig {

    /**
     * The virtualAid of the host
     */
    val virtualAID: String
        get() = ""

    /**
     * The loading failure View, or null for none
     */
    val loadingErrorView: ILoadingErrorView?
        get() = null

    /**
     * The Resource Loader option for the given URL
     */
    fun getResourceLoaderOption(url: String, param: ResourceParam): ResourceLoaderOption? {
        // Returning null means no loader option is given for this URL.
        return null
    }

    /**
     * Custom XBridge methods to register
     */
    val xBridges: List<Class<out XBridgeMethod>>?
        get() = null
}
