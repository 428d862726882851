package com.bytedance.android.live.saas.middleware.cronet

import java.io.File

/**
 * Loads the native libraries of a downloaded plugin folder.
 */
object PluginLoader {
    private val loaded = HashSet<String>()

    /**
     * Loads every .so in the folder once; returns whether all of them loaded.
     */
    @JvmStatic
    fun load(classLoader: ClassLoader?, dir: File): Boolean {
        val libs = dir.listFiles { f -> f.isFile && f.name.endsWith(".so") } ?: return false
        var ok = true
        for (lib in libs) {
            synchronized(loaded) {
                if (lib.absolutePath !in loaded) {
                    try {
                        System.load(lib.absolutePath)
                        loaded.add(lib.absolutePath)
                    } catch (e: Throwable) {
                        ok = false
                    }
                }
            }
        }
        return ok
    }
}
