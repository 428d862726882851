/*
 * Script calls arrive on the web view's script thread and are parsed there. Each parsed call is
 * then posted to the main thread. handle checks the name, lets call interceptors answer first,
 * then finds the module method through BridgeManager, applies the optional authenticator and calls
 * the method. Answers and events go through send, which posts a script into the page that calls
 * its message function.
 */
package com.bytedance.sdk.bridge.js

import android.annotation.SuppressLint
import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.sdk.bridge.IBridgeAuthenticator
import com.bytedance.sdk.bridge.Logger
import com.bytedance.sdk.bridge.js.delegate.JsCallInterceptorManager
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import org.json.JSONObject

/**
 * Joins web views to the bridge: a page's script calls JsBridge.call(json) with
 * {"func", "params", "__callback_id"}; the answer and native events come back through
 * window.__jsBridgeOnMessage(json).
 */
object JsBridgeManager {

    private const val TAG = "JsBridgeManager"
    private const val INTERFACE_NAME = "JsBridge"

    /**
     * Both handling calls and evaluateJavascript run through this main-thread handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Null means every method that is found may be called.
     */
    @Volatile
    private var authenticator: IBridgeAuthenticator<String>? = null

    fun setJsBridgeAuthenticator(authenticator: IBridgeAuthenticator<String>?) {
        this.authenticator = authenticator
    }

    fun registerJsGlobalBridge(module: Any) {
        BridgeManager.registerGlobalBridge(module)
    }

    /**
     * Opens the bridge on the web view and sets its client; the bridge closes when the
     * lifecycle is destroyed.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun delegateWebView(webView: WebView, webViewClient: WebViewClient?, lifecycle: Lifecycle?) {
        // Script must be enabled, or the page cannot reach the interface.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(ScriptInterface(webView), INTERFACE_NAME)
        if (webViewClient != null) {
            webView.webViewClient = webViewClient
        }
        // Without a lifecycle, this method never removes the interface.
        lifecycle?.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    webView.removeJavascriptInterface(INTERFACE_NAME)
                    // The observer removes itself, so removal happens only once.
                    lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun sendCallback(webView: WebView?, callbackId: String?, result: JSONObject) {
        val message = JSONObject()
        message.put("__msg_type", "callback")
        // A call without an id is answered with an empty id.
        message.put("__callback_id", callbackId ?: "")
        message.put("__params", result)
        send(webView, message)
    }

    fun sendEvent(webView: WebView, event: String, params: JSONObject?): Boolean {
        val message = JSONObject()
        message.put("__msg_type", "event")
        message.put("__event_id", event)
        message.put("__params", params ?: JSONObject())
        send(webView, message)
        // Always true, because sending is only posted and never confirmed.
        return true
    }

    private fun send(webView: WebView?, message: JSONObject) {
        webView ?: return
        // The guard makes the script a no-op when the page has not defined the function. The
        // message is inlined as a JSON object literal.
        val script = "window.__jsBridgeOnMessage && window.__jsBridgeOnMessage($message)"
        mainHandler.post { webView.evaluateJavascript(script, null) }
    }

    private class ScriptInterface(private val webView: WebView) {
        @JavascriptInterface
        fun call(message: String?) {
            val json = try {
                // A null message is dropped silently. Bad JSON is logged, and no answer is sent
                // because no callback id can be read.
                JSONObject(message ?: return)
            } catch (e: Exception) {
                Logger.e(TAG, "bad message: $message")
                return
            }
            // WebView methods such as url, read in handle, must be called on the main thread.
            mainHandler.post { handle(webView, json) }
        }
    }

    private fun handle(webView: WebView, message: JSONObject) {
        val func = message.optString("func")
        val params = message.optJSONObject("params") ?: JSONObject()
        val context = JsBridgeContext(webView, message.optString("__callback_id"))
        if (func.isEmpty()) {
            context.callback(BridgeResult.createErrorResult("func is empty"))
            return
        }
        // An interceptor's handler takes precedence over a module method of the same name.
        if (JsCallInterceptorManager.intercept(func, params, context)) {
            return
        }
        val found = BridgeManager.findMethod(func)
        if (found == null) {
            context.callback(BridgeResult.createErrorResult("method not found: $func"))
            return
        }
        val (module, info) = found
        val auth = authenticator
        // The authenticator sees the page url, or an empty string when there is none.
        if (auth != null && !auth.auth(webView.url ?: "", info)) {
            Logger.w(TAG, "no privilege for $func")
            context.callback(BridgeResult.createErrorResult("no privilege: $func"))
            return
        }
        BridgeManager.callMethod(module, info, params, context)
    }
}
