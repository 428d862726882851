/*
 * Implements the Lynx view service contract on top of TTLynxView. buildLynxView assembles a view
 * with the bridge module and an optional search module. Every other method takes a plain View and
 * converts it with toTTLynxView, so a view that is not a TTLynxView turns the call into a no-op,
 * or an exception in debug mode. Lifecycle calls go to the view and also to LynxPageTracker:
 * opened in onCreate, started in onShow, stopped in onHide, closed in onDestroy. Listeners and
 * interceptors from the common callbacks package are adapted to Lynx SDK interfaces, and events
 * are routed by the view's container id.
 */
package com.alvabex.tv.plugin.lynx.service.impl

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.bytedance.android.monitorV2.lynx_helper.LynxViewMonitorHelper
import com.bytedance.sdk.bridge.lynx.DefaultLynxProvider
import com.bytedance.sdk.bridge.lynx.ILynxViewProvider
import com.bytedance.sdk.bridge.lynx.LynxBridgeManager
import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.bytedance.sdk.ttlynx.core.bridge.Callback
import com.bytedance.sdk.ttlynx.core.container.view.ITTLynxViewObserver
import com.bytedance.sdk.ttlynx.core.intercept.ITemplateEventInterceptor
import com.bytedance.sdk.ttlynx.core.intercept.TTTemplateEventDispatcher
import com.alvabex.tv.plugin.common.business.lynx.callbacks.LynxEventListener
import com.alvabex.tv.plugin.common.business.lynx.callbacks.LynxInterceptor
import com.alvabex.tv.plugin.common.business.lynx.callbacks.TemplateFailInfo2
import com.alvabex.tv.plugin.common.business.lynx.callbacks.TemplateLoadListener
import com.alvabex.tv.plugin.common.business.lynx.callbacks.TemplateSuccessInfo2
import com.alvabex.tv.plugin.common.business.lynx.options.LynxViewState
import com.alvabex.tv.plugin.common.business.lynx.options.TemplateOption
import com.alvabex.tv.plugin.lynx.init.SearchJsbModuleImpl
import com.alvabex.tv.plugin.lynx.monitor.LynxPageTracker
import com.alvabex.tv.plugin.lynx.util.LynxContextUtils
import com.alvabex.tv.plugin.lynx.util.LynxTraceHelper
import com.alvabex.tv.plugin.lynx.view.XsgLynxView
import com.alvabex.tv.plugin.service.lynx.LynxViewManager as LynxViewContract
import com.lynx.react.bridge.JavaOnlyArray
import com.lynx.react.bridge.PiperData
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxViewClient
import com.lynx.tasm.TemplateData
import org.json.JSONObject

class LynxViewServiceImpl : LynxViewContract {

    override fun buildLynxView(context: Context, lynxViewBuilder: LynxViewState): FrameLayout {
        // The provider map is keyed by the ILynxViewProvider interface class, so the bridge module
        // resolves that interface to this DefaultLynxProvider.
        val providers = HashMap<Class<out ILynxViewProvider>, ILynxViewProvider>()
        val lynxViewProvider = DefaultLynxProvider()
        providers[ILynxViewProvider::class.java] = lynxViewProvider

        val builder = lynxViewBuilder.createLynxViewBuilder()
        builder.registerModule(
            "bridge",
            LynxDelegateBridgeModule::class.java,
            providers
        )

        if (lynxViewBuilder.searchJsbEnabled) {
            builder.registerModule(
                SearchJsbModuleImpl.getName(),
                SearchJsbModuleImpl::class.java
            )
        }

        LynxTraceHelper.applyVideoEngineSetting(lynxViewBuilder.useVideoShop)

        val lynxView = XsgLynxView.create(context, builder, 4)
        // Modules are registered on the builder before the view exists, so the provider only
        // receives the view here, after creation.
        lynxViewProvider.setLynxView(lynxView)
        return lynxView
    }

    override fun bind(
        lynxView: View,
        option: TemplateOption,
        data: JSONObject
    ) {
        // The JSON is written out as a string and parsed back into TemplateData; the Map overload
        // below builds the same loader option but converts the map directly.
        val parsedData: TemplateData = TemplateData.fromString(data.toString())
        val loaderOption = ResourceLoaderOption(option.url)
        loaderOption.bid = option.bid
        loaderOption.useCacheTemplate = option.useCacheTemplate
        // If resourceLoadOption is null, toLoaderConfig returns a task config that carries only an
        // access key and no loader types.
        loaderOption.taskConfig = option.resourceLoadOption.toLoaderConfig()
        lynxView.toTTLynxView()?.bind(loaderOption, parsedData)
    }

    fun bind(
        lynxView: View,
        option: TemplateOption,
        data: Map<String, Any?>
    ) {
        val parsedData: TemplateData = TemplateData.fromMap(data)
        val loaderOption = ResourceLoaderOption(option.url)
        loaderOption.bid = option.bid
        loaderOption.useCacheTemplate = option.useCacheTemplate
        loaderOption.taskConfig = option.resourceLoadOption.toLoaderConfig()
        lynxView.toTTLynxView()?.bind(loaderOption, parsedData)
    }

    override fun unBind(lynxView: View) {
        lynxView.toTTLynxView()?.unbind()
    }

    override fun sendGlobalEvent(lynxView: View, name: String, params: JSONObject) {
        lynxView.toTTLynxView()?.sendGlobalEvent(name, params)
    }

    override fun sendGlobalEventByPiperData(lynxView: View, name: String, params: JSONObject) {
        lynxView.toTTLynxView()?.let { ttLynxView ->
            val paramsData = JSONObject()
            paramsData.put("data", params)
            paramsData.put("containerID", ttLynxView.containerId)
            val data: PiperData = PiperData.fromObject(paramsData)
            // If conversion to PiperData fails, the original params are sent as they are, without
            // the data and containerID wrapper.
            if (data.hasParseError()) {
                ttLynxView.sendGlobalEvent(name, params)
            } else {
                // On success the receiver gets a one-element array holding the wrapped payload.
                val dataArray = JavaOnlyArray()
                dataArray.pushPiperData(data)
                ttLynxView.sendGlobalEvent(name, dataArray)
            }
        }
    }

    private fun getPageName(lynxView: View): String {
        // A view that is not a TTLynxView, or one with no template name, is tracked under
        // "unknown".
        return lynxView.toTTLynxView()?.templateName ?: "unknown"
    }

    fun onCreate(lynxView: View) {
        LynxPageTracker.onPageOpened(getPageName(lynxView))
    }

    override fun onShow(
        lynxView: View,
        type: String,
        data: JSONObject?
    ) {
        // The view's activity is registered with the bridge manager before onShow is forwarded, so
        // it is already set while the view handles the show.
        LynxBridgeManager.registerCurrentActivity(LynxContextUtils.getActivity(lynxView.context))
        lynxView.toTTLynxView()?.onShow(type, data)
        LynxPageTracker.onPageStarted(getPageName(lynxView))
    }

    override fun onHide(lynxView: View, type: String, data: JSONObject?) {
        lynxView.toTTLynxView()?.onHide(type, data)
        LynxPageTracker.onPageStopped(getPageName(lynxView))
    }

    override fun onDestroy(lynxView: View) {
        lynxView.toTTLynxView()?.destroy()
        LynxPageTracker.onPageClosed(getPageName(lynxView))
    }

    override fun addLynxViewClient(lynxView: View, client: LynxEventListener) {
        lynxView.toTTLynxView()?.let {
            it.addLynxViewClient(object : LynxViewClient() {

                override fun onFirstScreen() {
                    client.onStart()
                }

                override fun onPageUpdate() {
                    client.onPause()
                }

                override fun onRuntimeReady() {
                    client.onDestroy()
                }

                // A null error still reaches the listener, with code, message and error object all
                // null.
                override fun onReceivedError(e: LynxError?) {
                    client.onReport(
                        e?.errorCode,
                        e?.msg,
                        e?.errorObj
                    )
                }
            })
        }
    }

    override fun setLynxViewObserver(
        lynxView: View,
        observer: TemplateLoadListener?
    ) {
        // A null observer is passed through to clear any observer already set on the view.
        if (observer == null) {
            lynxView.toTTLynxView()?.setLynxViewObserver(null)
        } else {
            lynxView.toTTLynxView()?.setLynxViewObserver(object : ITTLynxViewObserver {

                override fun onActualBind(isLoading: Boolean) {
                    observer.onLoadingChanged(isLoading)
                }

                override fun onGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
                    // The SDK success info is copied field by field into TemplateSuccessInfo2, so
                    // the listener never holds the SDK type.
                    observer.onSuccess(
                        TemplateSuccessInfo2(
                            successInfo.template,
                            successInfo.path,
                            successInfo.version,
                            successInfo.source,
                            successInfo.subWay,
                            successInfo.fallbackReason
                        )
                    )
                }

                override fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
                    // Only the error code and fallback reason are carried over into the failure
                    // info.
                    observer.onFail(
                        TemplateFailInfo2(
                            failInfo.errorCode,
                            failInfo.fallbackReason
                        )
                    )
                }

                override fun onBindFinish(
                    option: BaseTemplateOption,
                    templateData: TemplateData
                ) {
                    observer.onFinish()
                }

                override fun onBindStart(
                    option: BaseTemplateOption,
                    templateData: TemplateData
                ) {
                    observer.onStart()
                }
            })
        }
    }

    fun injectGlobalProps(
        lynxView: View,
        map: MutableMap<String, Any?>?
    ) {
        lynxView.toTTLynxView()?.injectGlobalProps(map as MutableMap<String, Any>?)
    }

    /**
     * Registers a new adapter directly with the dispatcher under the view's container id; unlike
     * registerWeakEventInterceptor it does not go through EventInterceptorRegistry.
     */
    fun registerEventInterceptor(
        lynxView: View,
        interceptor: LynxInterceptor
    ) {
        lynxView.toTTLynxView()?.let {
            TTTemplateEventDispatcher.registerInterceptor(it.containerId, object :
                ITemplateEventInterceptor {
                override fun onInterceptEvent(
                    view: View?,
                    containerId: String?,
                    eventName: String?,
                    source: String?,
                    params: String?
                ): Boolean {
                    return interceptor.interceptUrl(
                        view,
                        containerId,
                        eventName,
                        params
                    )
                }

                override fun onInterceptEventForCallBack(
                    containerId: String?,
                    eventName: String?,
                    params: String?,
                    callback: Callback?
                ) {
                    // This callback path has no view, so null is passed, and the interceptor's
                    // result is not used.
                    interceptor.interceptUrl(null, containerId, eventName, params)
                }
            })
        }
    }

    override fun registerWeakEventInterceptor(
        lynxView: View,
        interceptor: LynxInterceptor
    ) {
        // The interceptor is stored in EventInterceptorRegistry, which forwards to it from its
        // single shared dispatcher interceptor.
        lynxView.toTTLynxView()?.let {
            EventInterceptorRegistry.registerInterceptor(it.containerId, interceptor)
        }
    }

    /**
     * Removes the container id from both the dispatcher and EventInterceptorRegistry, so whichever
     * register method was used is undone, and also drops the view's monitor.
     */
    override fun unRegisterEventInterceptor(lynxView: View) {
        lynxView.toTTLynxView()?.let {
            TTTemplateEventDispatcher.unregisterInterceptor(it.containerId)
            EventInterceptorRegistry.unregisterInterceptor(it.containerId)
            LynxViewMonitorHelper.unregisterLynxMonitor(it)
        }
    }

    override fun dispatchLynxEvent(
        eventName: String?,
        sourceId: String?,
        params: JSONObject?
    ) {
        // Params travel as a JSON string with no callback; null params are sent as a null string.
        TTTemplateEventDispatcher.dispatchEventForCallback(
            eventName,
            sourceId,
            params?.toString(),
            null
        )
    }
}
