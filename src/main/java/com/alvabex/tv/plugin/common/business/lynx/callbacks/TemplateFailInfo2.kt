/*
 * Immutable record of a template load failure, holding an error code and fallback reason.
 */
package com.alvabex.tv.plugin.common.business.lynx.callbacks

data class TemplateFailInfo2(
    /** 错误码 */
    val errorCode: Int,
    /** 降级原因 */
    val fallbackReason: String
) {
    override fun toString(): String {
        return "ProxyTemplateFailInfo(errorCode=$errorCode, fallbackReason=$fallbackReason)"
    }
}
