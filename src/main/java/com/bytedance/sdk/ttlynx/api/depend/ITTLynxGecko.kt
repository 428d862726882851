/*
 * Declares the Gecko hooks for template resources: a root directory, per-channel versions,
 * activation and prefetch lists, update checks and listeners. Several members have default bodies,
 * so an implementer must override them only to serve streams, file paths or GeckoX settings.
 */
package com.bytedance.sdk.ttlynx.api.depend

import java.io.InputStream

interface ITTLynxGecko {

    val geckoRootDir: String

    fun getChannelVersion(channel: String): Int

    /**
     * By default no stream is returned for any relative path.
     */
    fun getInputStream(relativePath: String): InputStream? {
        return null
    }

    fun isPackageActivate(channel: String): Boolean

    fun getActivateChannels(): MutableMap<String, String>

    fun getPrefetchChannels(): MutableList<String>

    fun useGeckoX(): Boolean {
        return false
    }

    fun getFilePathWithChannel(channel: String, fileName: String): String? {
        // The default returns an empty string, not null, although the return type allows null.
        return ""
    }

    fun checkUpdateChannel(channel: String, syncCheckAllChannel: Boolean = false)

    fun checkUpdate(syncCheckAllChannel: Boolean = false)

    fun addGeckoListener(geckoListener: ITTLynxGeckoListener)

    /**
     * By default the cache size is 64.
     */
    fun getGeckoCacheSize(): Int {
        return 64
    }

    /**
     * 获取GeckoX accessKey
     */
    fun getGeckoXAccessKey(): String? {
        return null
    }
}
