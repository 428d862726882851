/*
 * Base for per-channel Lynx configuration: subclasses parse a config JSON into the version and the
 * three concurrent maps, while resource parsing goes to TTLynxApiManager.
 */
package com.bytedance.sdk.ttlynx.api.template.config

import com.bytedance.sdk.ttlynx.api.manager.TTLynxApiManager
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

abstract class AbsLynxConfig {

    var version: Long = 0

    var templateMapper = ConcurrentHashMap<String, String>()
    var templateRelativePathMapper = ConcurrentHashMap<String, String>()

    var localImageMapper = ConcurrentHashMap<String, String>()

    companion object {
        private const val DEFAULT_CONFIG_FILE_NAME = "config.json"
    }

    abstract fun parseLynxConfig(

        configJson: JSONObject?,

        channel: String
    ): Boolean

    /**
     * Returns whatever TTLynxApiManager.handleResources reports; configJson may be null here.
     */
    fun parseResourcesConfig(configJson: JSONObject?, channel: String): Boolean {
        return TTLynxApiManager.handleResources(configJson, channel)
    }

    /**
     * Always returns config.json, and subclasses cannot override it because it is final.
     */
    fun getConfigFileName(): String {
        return DEFAULT_CONFIG_FILE_NAME
    }
}
