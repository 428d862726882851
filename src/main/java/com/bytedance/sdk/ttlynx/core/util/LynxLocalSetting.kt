package com.bytedance.sdk.ttlynx.core.util

/**
 * Settings kept for this process: the debug template url and the json of template versions.
 */
object LynxLocalSetting {
    @Volatile
    var lynxVersionJsonString: String? = null

    @Volatile
    private var lynxDebugUrlString: String? = null

    @JvmStatic
    fun getLynxDebugUrlString(): String? = lynxDebugUrlString

    @JvmStatic
    fun setLynxDebugUrlString(url: String?) {
        lynxDebugUrlString = url
    }
}
