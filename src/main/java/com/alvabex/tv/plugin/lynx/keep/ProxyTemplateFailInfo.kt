/*
 * Carries the error code and fallback reason handed to onGetTemplateFailed.
 */
package com.alvabex.tv.plugin.lynx.keep

data class ProxyTemplateFailInfo(
        val errorCode: Int,
        val fallbackReason: String,
)
