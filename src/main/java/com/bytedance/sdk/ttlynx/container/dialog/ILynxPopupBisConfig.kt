package com.bytedance.sdk.ttlynx.container.dialog

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.resource.ResourceParam

/**
 * Hooks a popup integration can override. Every default opts out: an empty virtual AID, no
 * resource loader option, and null instead of extra bridge classes.
 */
interface ILynxPopupBisConfig {

    fun getVirtualAID(): String = ""

    fun getResourceLoaderOption(url: String, param: ResourceParam): ResourceLoaderOption? = null

    fun getXBridges(): List<Class<out XBridgeMethod>>? = null
}
