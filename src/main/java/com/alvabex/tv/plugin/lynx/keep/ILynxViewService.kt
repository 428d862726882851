/*
 * Declares the operations for building a view as a FrameLayout and driving it: attaching clients,
 * observers and event interceptors, binding props, injecting global props, sending events and
 * passing on lifecycle calls. Every method except buildLynxView and dispatchLynxEvent takes the
 * target view as its first argument.
 */
package com.alvabex.tv.plugin.lynx.keep

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alvabex.tv.plugin.lynx.keep.option.ProxyLynxViewBuilder
import com.alvabex.tv.plugin.lynx.keep.option.ProxyResourceLoaderOption
import org.json.JSONObject

interface ILynxViewService {
    fun addLynxViewClient(lynxView: View, client: ILynxViewClient)
    fun registerEventInterceptor(lynxView: View, interceptor: IEventInterceptor)
    fun registerWeakEventInterceptor(lynxView: View, interceptor: IEventInterceptor)
    fun unRegisterEventInterceptor(lynxView: View)
    fun buildLynxView(context: Context, builder: ProxyLynxViewBuilder): FrameLayout
    fun setLynxViewObserver(lynxView: View, observer: ITTLynxViewObserver)
    fun dispatchLynxEvent(target: String, name: String, data: JSONObject)
    fun onCreate(view: View)
    fun bind(view: View, initOption: ProxyResourceLoaderOption, props: JSONObject)
    /**
     * Same as the JSONObject overload, but takes props as a map.
     */
    fun bind(view: View, initOption: ProxyResourceLoaderOption, props: Map<String, out Any?>)
    fun injectGlobalProps(view: View, map: MutableMap<String, Any?>)
    fun sendGlobalEvent(view: View, name: String, data: JSONObject)
    fun sendGlobalEventByPiperData(view: View, name: String, data: JSONObject)
    /**
     * Defaults declared in the interface apply to every implementation, so callers may omit name
     * and data and get an empty string and null.
     */
    fun onShow(view: View, name: String = "", data: JSONObject? = null)
    fun onHide(lynxView: View, name: String = "", data: JSONObject? = null)
    fun unBind(view: View)
    fun onDestroy(view: View)
}
