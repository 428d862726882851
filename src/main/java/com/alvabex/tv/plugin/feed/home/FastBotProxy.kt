/*
 * Loads a plugin implementation class by reflection and forwards receiver registration,
 * unregistration and the check call to it by method name. The class and its instance are cached in
 * this singleton, and only registerRecommandReceiver triggers loading, so the other two calls do
 * nothing until it has run. Every failure is logged and swallowed rather than thrown to the
 * caller.
 */
package com.alvabex.tv.plugin.feed.home

import android.content.Context
import com.bytedance.common.utility.Logger
import java.lang.reflect.InvocationTargetException

object FastBotProxy {
    private var pluginInstance: Any? = null
    private var pluginClass: Class<*>? = null

    private fun initPlugin() {
        // A class already found is not looked up again; a failed lookup leaves pluginClass null,
        // so a later registration tries again.
        if (pluginClass != null) return
        try {
            pluginClass = Class.forName("com.alvabex.tv.pluginfastbot.FastBotPluginImpl")
            pluginInstance = pluginClass?.newInstance()
        }catch (e: Exception) {
            Logger.e("FastBotProxy", "init error:", e)
        }
    }

    /**
     * 注册
     */
    fun registerRecommandReceiver(context: Context) {
        initPlugin()
        invokeMethod("registerRecommandReceiver", context)
    }

    fun unregisterRecommandReceiver(context: Context) {
        invokeMethod("unregisterRecommandReceiver", context)
    }

    fun checkFastBot(context: Context) {
        invokeMethod("checkFastBot", context)
    }

    /**
     * Does nothing while no instance exists. A null context selects the no-argument overload;
     * otherwise the overload taking a Context is used. Exceptions thrown inside the plugin method
     * arrive wrapped in InvocationTargetException and are only logged.
     */
    private fun invokeMethod(methodName: String, context: Context?) {
        try {
            if (pluginInstance != null) {
                if (context == null) {
                    pluginClass?.getMethod(methodName)?.invoke(pluginInstance)
                } else {
                    pluginClass?.getMethod(methodName, Context::class.java)?.invoke(pluginInstance, context)
                }
            }
        } catch (e: NoSuchMethodException) {
            Logger.e("FastBotProxy", e.toString())
        } catch (e: IllegalAccessException) {
            Logger.e("FastBotProxy", e.toString())
        } catch (e: InvocationTargetException) {
            Logger.e("FastBotProxy", e.toString())
        } catch (e: Exception) {
            Logger.e("FastBotProxy", e.toString())
        }
    }
}
