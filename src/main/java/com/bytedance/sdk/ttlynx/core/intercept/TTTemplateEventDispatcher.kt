/*
 * Routes template events to interceptors looked up by module id. Interceptors live in two
 * registries, a plain map and a WeakValueMap; each lookup tries the plain map first, and
 * unregistering clears the id from both. Dispatch comes in three forms: fire-and-forget with an
 * optional fallback handler, a synchronous string result, and an asynchronous result through a
 * callback. Each catches every Throwable, so an interceptor error is never raised to the caller.
 */
package com.bytedance.sdk.ttlynx.core.intercept

import android.view.View

import com.bytedance.common.utility.collection.WeakValueMap
import com.bytedance.sdk.ttlynx.core.bridge.Callback

object TTTemplateEventDispatcher {
    private val interceptors = mutableMapOf<String, ITemplateEventInterceptor>()
    private val weakInterceptors = WeakValueMap<String, ITemplateEventInterceptor>()
    @JvmStatic
    var TAG: String = "TTTemplateEventDispatcher"
        private set

    /**
     * Registering an id again replaces the earlier interceptor in that map; if an id is in both
     * maps, the one here wins.
     */
    fun registerInterceptor(identifier: String, interceptor: ITemplateEventInterceptor) {
        interceptors[identifier] = interceptor
    }

    fun registerWeakInterceptor(identifier: String, interceptor: ITemplateEventInterceptor) {
        weakInterceptors.put(identifier, interceptor)
    }

    fun unregisterInterceptor(identifier: String) {
        interceptors.remove(identifier)
        weakInterceptors.remove(identifier)
    }

    /**
     * 通过moduleId来分发模版事件
     */
    @JvmOverloads
    fun dispatchEvent(
        moduleId: String?,
        view: View?,
        eventName: String?,
        param: String?,
        fallbackHandler: ITemplateEventUnifyHandler? = null,
        template: String?=null
    ) {
        try {
            var intercept: ITemplateEventInterceptor?=null
            intercept = interceptors[moduleId]

            if (intercept == null){
                intercept = weakInterceptors[moduleId]
            }
            // With no interceptor, or one that returns false, fallbackHandler receives param; a
            // true return stops there.
            val intercepted = intercept?.onInterceptEvent(view, moduleId, eventName, param, template) ?: false
            if (!intercepted) fallbackHandler?.handleEvent(param)
        } catch (e: Throwable) {
            //ignore
        }
    }

    /**
     * 通过moduleId来分发模版同步事件
     */
    @JvmOverloads
    fun dispatchEventResult(
        moduleId: String?,
        eventName: String?,
        param: String? = null
    ): String {
        return try {
            var intercept: ITemplateEventInterceptor?=null
            intercept = interceptors[moduleId]
            if (intercept == null){
                intercept = weakInterceptors[moduleId]
            }

            (intercept as? ITemplateEventInterceptorExtension)?.onInterceptEventForResult(moduleId, eventName, param) ?: ""
        }catch (e:Throwable){

            ""
        }
    }

    /**
     * 通过moduleId来分发模版异步事件
     */
    @JvmOverloads
    fun dispatchEventForCallback(
        moduleId: String?,
        eventName: String?,
        param: String? = null,
        callback: Callback?
    ) {
         try {
            var intercept: ITemplateEventInterceptor?=null
            intercept = interceptors[moduleId]
            if (intercept == null){
                intercept = weakInterceptors[moduleId]
            }

            (intercept as? ITemplateEventInterceptor)?.onInterceptEventForCallBack(moduleId, eventName, param, callback)
        }catch (e:Throwable){

        }
    }
}
