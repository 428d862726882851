package com.bytedance.sdk.bytebridge.web.url

import android.webkit.WebView
import com.bytedance.sdk.bytebridge.base.thread.BridgeHelper
import com.bytedance.sdk.bytebridge.web.page.WebViewContext
import kotlin.jvm.internal.Ref

/**
 * UrlResolver provides functionality to resolve URLs for WebViews and WebViewContexts.
 * It ensures main thread execution and handles synchronization with main thread.
 */
object UrlResolver {

    /**
     * Resolves the URL for a given WebView or WebViewContext.
     * Ensures main thread execution and handles synchronization with main thread.
     *
     * @param view The WebView instance, can be null
     * @param webViewContext The WebViewContext instance, can be null
     * @return The resolved URL or null if no URL can be resolved or the lookup timed out
     */
    fun resolveUrl(view: WebView?, webViewContext: WebViewContext?): String? {
        // On the main thread the WebView is read directly; its url falls back to the context's url
        // when the view or its url is null.
        return if (BridgeHelper.isMainThread()) {
            view?.url ?: webViewContext?.url
        } else {
            val lock = Object()
            val urlFromUiThread = Ref.ObjectRef<String>()
            urlFromUiThread.element = null
            synchronized(lock) {
                // Posted while holding the lock, so the task's notify waits until this thread waits.
                // Posting at the front of the queue keeps the lookup from waiting behind other pending
                // main-thread work while this thread blocks.
                BridgeHelper.mainHandler.postAtFrontOfQueue(UrlLookupTask(urlFromUiThread, view, webViewContext, lock))
                // Returns after at most 3000 ms even if the task never runs, so a busy main thread
                // yields null instead of blocking forever.
                lock.wait(3000) // Timeout after 3 seconds
            }
            urlFromUiThread.element
        }
    }
    
    /**
     * Task to look up URL from main thread safely
     */
    private class UrlLookupTask(
        private val ref: Ref.ObjectRef<String>,
        private val view: WebView?,
        private val webViewContext: WebViewContext?,
        private val lock: Object
    ) : Runnable {
        override fun run() {
            // The result is written before notify so the waiting thread reads it after waking.
            ref.element = view?.url ?: webViewContext?.url
            synchronized(lock) {
                lock.notify()
            }
        }
    }
}
