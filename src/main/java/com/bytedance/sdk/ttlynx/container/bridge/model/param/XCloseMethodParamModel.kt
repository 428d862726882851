/*
 * Holds the parsed arguments of a close request.
 */
package com.bytedance.sdk.ttlynx.container.bridge.model.param

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optString

class XCloseMethodParamModel : XBaseParamModel() {

    companion object {

        @JvmStatic
        fun convert(params: XReadableMap): XCloseMethodParamModel {
            val containerId = params.optString("containerID")
            return XCloseMethodParamModel().also {
                // An empty string from optString is treated like a missing key, so containerID
                // stays null and XCloseMethod skips the dismissal.
                if (containerId.isNotEmpty()) {
                    it.containerID = containerId
                }
            }
        }


    }


    var containerID: String? = null
}
