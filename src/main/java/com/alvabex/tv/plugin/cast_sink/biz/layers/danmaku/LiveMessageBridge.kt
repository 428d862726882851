/*
 * Wraps a single lazily created instance of the host app's live-message manager and forwards
 * start, pause, resume, stop, settings, control and provider calls to it through reflectively
 * found methods. Each member is resolved once, on first use, and the cached result is reused
 * afterwards. Every public method checks both the instance and its method before invoking, so an
 * unresolved member turns the call into a no-op or a false return. The usual order is startMessage
 * first, then pause, resume or settings calls as needed, and stop last.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku

import android.content.Context
import com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger
import com.alvabex.tv.plugin.library.common.utility.reflect.ReflectUtils2
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

// Drives the LiveMessageManager from the host app through reflection; every call is skipped when it can't be resolved.
class LiveMessageBridge {
    /**
     * Last session id given to startMessage, kept even when the manager could not be resolved; it
     * stays 0 until the first start, and stop does not reset it.
     */
    var sessionId: Long = 0
    /**
     * The constructor is looked up and the instance built once, on first access; if no constructor
     * is found this stays null and every call below is skipped.
     */
    private val liveMessageManagerObject by lazy {
        ReflectUtils2.findConstructor("com.alvabex.tv.lelink.liveim.LiveMessageManager")
            ?.let { ReflectUtils2.newInstance(it) }
    }
    /**
     * The parameter list must match the host signature exactly (a Context and a primitive long),
     * or the lookup fails.
     */
    private val startMessageMethod by lazy {
        ReflectUtils2.findMethod(
            "com.alvabex.tv.lelink.liveim.LiveMessageManager",
            "startMessage",
            *arrayOf(Class.forName("android.content.Context"), PrimitiveClassHolder.getLongType())
        )
    }
    private val onlyReceiverControlMessageMethod by lazy {
        ReflectUtils2.findMethod(
            "com.alvabex.tv.lelink.liveim.LiveMessageManager",
            "onlyReceiverControlMessage",
            *arrayOf(PrimitiveClassHolder.getIntType())
        )
    }
    /**
     * Six primitive int parameters, matching the six values passed by applySettings in the same
     * order.
     */
    private val setSettingsMethod by lazy {
        ReflectUtils2.findMethod(
            "com.alvabex.tv.lelink.liveim.LiveMessageManager",
            "setSettings",
            *arrayOf(
                PrimitiveClassHolder.getIntType(),
                PrimitiveClassHolder.getIntType(),
                PrimitiveClassHolder.getIntType(),
                PrimitiveClassHolder.getIntType(),
                PrimitiveClassHolder.getIntType(),
                PrimitiveClassHolder.getIntType()
            )
        )
    }
    private val pauseMessageMethod by lazy {
        ReflectUtils2.findMethod(
            "com.alvabex.tv.lelink.liveim.LiveMessageManager",
            "pauseMessage"
        )
    }
    private val resumeMessageMethod by lazy {
        ReflectUtils2.findMethod(
            "com.alvabex.tv.lelink.liveim.LiveMessageManager",
            "resumeMessage"
        )
    }
    private val setDanmakuHelperProviderMethod by lazy {
        // A missing interface class is turned into null instead of an exception, so the lazy value
        // becomes null and setDanmakuHelperProvider returns early.
        val danmakuHelperProviderClass = runCatching {
            Class.forName("com.alvabex.tv.lelink.liveim.danmaku.DanmakuHelperProvider")
        }.getOrNull() ?: return@lazy null
        ReflectUtils2.findMethod(
            "com.alvabex.tv.lelink.liveim.LiveMessageManager", "setDanmakuHelperProvider",
            *arrayOf(danmakuHelperProviderClass)
        )
    }
    private val stopMessageMethod by lazy {
        ReflectUtils2.findMethod(
            "com.alvabex.tv.lelink.liveim.LiveMessageManager", "stopMessage"
        )
    }

    // Booleans are passed to the manager as 1/0 ints.
    fun applySettings(
        streamWindow: Int,
        fontSize: Int,
        showDanmaku: Boolean,
        showTopDanmaku: Boolean,
        danmakuUpdateFrequency: Int,
        showComment: Boolean,
    ) {
        // Reading either property here is what triggers its one-time lazy resolution.
        if (liveMessageManagerObject == null || setSettingsMethod == null) {
            return
        }
        // For example, arguments (1, 24, true, false, 5, true) are sent as the ints 1, 24, 1, 0,
        // 5, 1.
        ReflectUtils2.invokeMethod(
            setSettingsMethod,
            liveMessageManagerObject,
            streamWindow,
            fontSize,
            if (showDanmaku) 1 else 0,
            if (showTopDanmaku) 1 else 0,
            danmakuUpdateFrequency,
            if (showComment) 1 else 0,
        )
    }

    /**
     * Returns false only when the manager or method is unresolved; true means the call was
     * dispatched, not that the manager accepted it.
     */
    fun sendOnlyReceiverControlMessage(isEnable: Boolean): Boolean {
        if (liveMessageManagerObject == null || onlyReceiverControlMessageMethod == null) {
            CastSinkLogger.d(
                "LiveMessageManager",
                "startMessage $liveMessageManagerObject $onlyReceiverControlMessageMethod"
            )
        }
        if (liveMessageManagerObject == null || onlyReceiverControlMessageMethod == null) {
            return false
        }
        ReflectUtils2.invokeMethod(
            onlyReceiverControlMessageMethod,
            liveMessageManagerObject,
            if (isEnable) 1 else 0
        )
        return true
    }

    fun startMessage(context: Context, sessionId: Long) {
        if (liveMessageManagerObject == null || startMessageMethod == null) {
            CastSinkLogger.d(
                "LiveMessageManager",
                "startMessage $liveMessageManagerObject $startMessageMethod"
            )
        }
        // Stored before the resolution check, so the id is kept even when the start itself is
        // skipped.
        this.sessionId = sessionId
        if (liveMessageManagerObject == null || startMessageMethod == null) {
            return
        }
        ReflectUtils2.invokeMethod(startMessageMethod, liveMessageManagerObject, context, sessionId)
    }

    /**
     * Uses the same null guard as pause and resume, so none of these calls fails when the manager
     * is absent.
     */
    fun stop() {
        if (liveMessageManagerObject == null || stopMessageMethod == null) {
            return
        }
        ReflectUtils2.invokeMethod(stopMessageMethod, liveMessageManagerObject)
    }

    fun pause() {
        if (liveMessageManagerObject == null || pauseMessageMethod == null) {
            return
        }
        ReflectUtils2.invokeMethod(pauseMessageMethod, liveMessageManagerObject)
    }

    fun resume() {
        if (liveMessageManagerObject == null || resumeMessageMethod == null) {
            return
        }
        ReflectUtils2.invokeMethod(resumeMessageMethod, liveMessageManagerObject)
    }

    // Wraps the handler in a proxy implementing the host's DanmakuHelperProvider interface.
    fun setDanmakuHelperProvider(invocationHandler: InvocationHandler) {
        if (liveMessageManagerObject == null || setDanmakuHelperProviderMethod == null) {
            return
        }
        try {
            // The interface is loaded again here; a failure to load it is caught by the handler
            // below.
            val danmakuHelperProviderClass = Class.forName(
                "com.alvabex.tv.lelink.liveim.danmaku.DanmakuHelperProvider"
            )
            // The proxy is defined through this class's class loader, so the interface must be
            // visible to it; if it is not, Java throws an exception, which is logged below.
            val danmakuHelperProxy = Proxy.newProxyInstance(
                javaClass.classLoader, arrayOf(danmakuHelperProviderClass), invocationHandler
            )
            ReflectUtils2.invokeMethod(
                setDanmakuHelperProviderMethod,
                liveMessageManagerObject,
                danmakuHelperProxy
            )
        } catch (it: Throwable) {
            // Any failure while building or passing the proxy is logged and swallowed, so the
            // caller never sees an exception.
            CastSinkLogger.d("LiveMessageManager", it.toString())
        }
    }

    companion object
}
