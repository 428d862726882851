/*
 * Routes template events for many Lynx containers through one shared dispatcher interceptor.
 * registerInterceptor stores a LynxInterceptor under a container id and hands the shared instance
 * to TTTemplateEventDispatcher for that id. Each event looks up the stored interceptor by id, so
 * unregisterInterceptor only drops the map entry, and later events for that id find no interceptor
 * and are not consumed.
 */
package com.alvabex.tv.plugin.lynx.service.impl

import android.view.View
import com.bytedance.sdk.ttlynx.core.bridge.Callback
import com.bytedance.sdk.ttlynx.core.intercept.ITemplateEventInterceptor
import com.bytedance.sdk.ttlynx.core.intercept.TTTemplateEventDispatcher
import com.alvabex.tv.plugin.common.business.lynx.callbacks.LynxInterceptor
import com.alvabex.tv.plugin.lynx.util.LynxInstanceMap

object EventInterceptorRegistry {

    private val interceptors = LynxInstanceMap<String, LynxInterceptor>()

    // Shared dispatcher interceptor that forwards to the interceptor registered for the container
    private var dispatcherInterceptor: ITemplateEventInterceptor = object : ITemplateEventInterceptor {
        override fun onInterceptEvent(
            view: View?,
            containerId: String?,
            eventName: String?,
            source: String?,
            params: String?
        ): Boolean {
            val interceptor = interceptors[containerId]
            // With no entry for the id, including a null id, the result is false and the event is
            // left unhandled.
            return interceptor?.interceptUrl(view, containerId, eventName, params) ?: false
        }

        override fun onInterceptEventForCallBack(
            containerId: String?,
            eventName: String?,
            params: String?,
            callback: Callback?
        ) {
            val interceptor = interceptors[containerId]
            // This path has no view, so null is passed, and the interceptor's boolean result is
            // discarded.
            interceptor?.interceptUrl(null, containerId, eventName, params)
        }
    }

    fun registerInterceptor(containerId: String, interceptor: LynxInterceptor) {
        interceptors.put(containerId, interceptor)
        TTTemplateEventDispatcher.registerWeakInterceptor(containerId, dispatcherInterceptor)
    }

    fun unregisterInterceptor(containerId: String) {
        interceptors.remove(containerId)
    }
}
