/*
 * Bridges web-page calls into the cast subsystem and pushes native cast events back to the page.
 * registerBridge installs a global bridge instance and declares the "onCastNativeEvent" event.
 * invokeCastNative weakly remembers the calling web view, then routes the call's parameters to the
 * plugin CastAbility, to the host sink proxy, or reports an error. postWebEvent can only deliver
 * events after some page has called invokeCastNative, because it sends through that remembered web
 * view.
 */
package com.alvabex.tv.plugin.cast_sink.biz.bridge

import android.webkit.WebView
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.projectcast.CastAbility
import com.alvabex.tv.plugin.projectcast.CastUtils
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class CastNativeBridge {

    companion object {
        /**
         * Held weakly so this static field does not keep a page alive; each invokeCastNative call
         * replaces it, so events go to the most recent calling page.
         */
        private var webViewRef: WeakReference<WebView>? = null
        private val registered = AtomicBoolean(false)

        fun registerBridge() {
            // Only the first call, even among concurrent ones, flips the flag and registers; later
            // calls return here without doing anything.
            if (!registered.compareAndSet(false, true)) return
            BridgeManager.registerGlobalBridge(CastNativeBridge())
            BridgeManager.registerEvent("onCastNativeEvent", "public")
        }

        // Returns true when a web view was available to receive the event; delivery happens later on its thread.
        fun postWebEvent(event: String): Boolean {
            var result = false
            // Null when no page has called the bridge yet or the web view has been collected, and
            // then false is returned.
            val webView = webViewRef?.get()
            if (webView != null) {
                result = true
                webView.post {
                    ThreadHelper.runSafely {
                        // A malformed event string makes JSONObject throw here, after true has
                        // already been returned.
                        val json = JSONObject(event)
                        result = JsbridgeEventHelper.sendEvent("onCastNativeEvent", json, webView)
                    }
                }
            }
            return result
        }
    }

    @BridgeMethod(value = "invokeCastNative", privilege = "public", sync = "ASYNC")
    fun invokeCastNative(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("__all_params__") params: JSONObject?
    ) {
        val jsBridgeContext = bridgeContext as? JsBridgeContext
        jsBridgeContext?.webView?.let { webViewRef = WeakReference(it) }
        // The plugin cast path takes precedence, and the host proxy is used only when migration
        // has not happened.
        if (CastUtils.hasMigrateToPluginCast()) {
            val castAbility = PluginServiceLocator.obtainService(CastAbility::class.java)
            if (castAbility != null) {
                // Null params are forwarded as an empty string.
                val event = params?.toString() ?: ""
                val webView = (bridgeContext as? JsBridgeContext)?.webView
                castAbility.sendWebEvent(event, webView)
            } else {
                bridgeContext.callback(BridgeResult.createErrorResult("plugin cast not loaded"))
            }
        } else if (HostSinkProxyImpl.isBdLinkSinkProxyAlive()) {
            // The proxy is looked up again inside the block, so a proxy that disappeared after the
            // alive check only causes nothing to be sent.
            ThreadHelper.runSafely {
                HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.webEventReceiver()?.sendNativeEvent(params?.toString())
            }
            bridgeContext.callback(BridgeResult.createSuccessResult())
        } else {
            bridgeContext.callback(BridgeResult.createErrorResult("cast process not alive"))
        }
    }
}
