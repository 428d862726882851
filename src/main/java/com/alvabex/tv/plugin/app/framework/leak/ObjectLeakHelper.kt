/*
 * Hands destroyed objects to a watcher class found by reflection once at load; if that class is
 * absent, reporting does nothing.
 */
package com.alvabex.tv.plugin.app.framework.leak

import com.bytedance.common.utility.Logger
import java.lang.reflect.Method

object ObjectLeakHelper {
    private var destroyWatcherMethod: Method? = null

    init {
        try {
            val cls = Class.forName("com.bytedance.leakless.ObjectDestroyWatcher")
            destroyWatcherMethod = cls.getMethod("onObjectDestroyed", Any::class.java)
        } catch (e: Exception) {
            Logger.e("ObjectLeakHelper", "exception happen on init", e)
        }
    }

    fun reportDestroyed(obj: Any) {
        try {
            // The null receiver makes this a static call; any exception it throws is only logged.
            destroyWatcherMethod?.invoke(null, obj)
        } catch (e: Exception) {
            Logger.e("ObjectLeakHelper", "exception happen on destroyed", e)
        }
    }
}
