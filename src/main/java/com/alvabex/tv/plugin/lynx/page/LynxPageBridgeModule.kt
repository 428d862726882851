package com.alvabex.tv.plugin.lynx.page

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the open Lynx pages by container id, so bridge calls reach the page they came from.
 */
object LynxPageBridgeModule {
    private val jsCallbacks = ConcurrentHashMap<String, LynxJsCallback>()

    fun addJsCallback(containerId: String, callback: LynxJsCallback) {
        jsCallbacks[containerId] = callback
    }

    fun removeJsCallback(containerId: String) {
        jsCallbacks.remove(containerId)
    }

    /**
     * Looked up by reflection (LynxFeedbackReporter); each open page gets the time since the
     * trigger as its render duration.
     */
    @JvmStatic
    fun notifyRenderSuccess(triggerTimeMS: Long) {
        val duration = System.currentTimeMillis() - triggerTimeMS
        jsCallbacks.values.forEach { it.notifyRenderSuccess(duration) }
    }
}
