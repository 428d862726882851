/*
 * Result type for the close method. convert yields an empty map whatever the model holds, so
 * success carries no fields.
 */
package com.bytedance.sdk.ttlynx.container.bridge.model.result

import com.bytedance.ies.xbridge.model.results.XBaseResultModel

class XCloseMethodResultModel : XBaseResultModel() {


    companion object {

        @JvmStatic
        fun convert(data: XCloseMethodResultModel): Map<String, Any> {
            return mutableMapOf<String, Any>()
        }


    }

}
