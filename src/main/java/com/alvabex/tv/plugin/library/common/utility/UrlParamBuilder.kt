/*
 * Adds query parameters to the host's UrlBuilder through named helpers, where putIntParam writes 0
 * for a null value and configure runs a lambda with this builder as receiver.
 */
package com.alvabex.tv.plugin.library.common.utility

import com.alvabex.hostcommon.proxy.utils.UrlBuilder

class UrlParamBuilder(
    s: String? = null
) : UrlBuilder(s) {

    fun putStringParam(paramName: String, paramValue: String) {
        addParam(paramName, paramValue)
    }

    fun putIntParam(paramName: String, paramValue: Int?) {
        addParam(paramName, paramValue ?: 0)
    }

    fun configure(action: UrlParamBuilder.() -> Unit) {
        action(this)
    }

}
