/*
 * Builds one analytics event: chained put calls collect values into a JSON object, and send then
 * adds shared device and plugin fields, runs the subclass hook and passes the name and object to
 * AppLogCompat. Subclasses pass themselves as T so chaining keeps the subclass type; the object is
 * never cleared, so values persist across repeated sends.
 */
package com.alvabex.tv.plugin.search.event

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.service.lynx.TvPlayerService as ILynxService
import org.json.JSONObject

/**
 * 要求继承该Builder的泛型，T为SubClass.
 */
open class EventBuilder<T>(private val eventName: String) {

    /**
     * Every put, addCommonParams and addExtraParams writes here; a later write to a key replaces
     * the earlier one.
     */
    private val params = JSONObject()

    companion object {
        // Process-wide and read only inside addCommonParams, so the value current at send time is
        // reported, not the one at construction.
        private var nativeAutoplay = false
        fun setNativeAutoplay(value: Boolean) {
            nativeAutoplay = value
        }
    }

    fun put(key: String, value: String?): T {
        // putOpt skips a null value, leaving any earlier value under that key in place.
        params.putOpt(key, value)
        // The cast is erased and never fails here; a T other than the subclass itself fails only
        // where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun put(key: String, value: Int?): T {
        params.putOpt(key, value)
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun put(key: String, value: Long?): T {
        params.putOpt(key, value)
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun put(key: String, value: Double?): T {
        params.putOpt(key, value)
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun put(key: String, value: Boolean?): T {
        params.putOpt(key, value)
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun put(key: String, value: JSONObject?): T {
        params.putOpt(key, value)
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    /**
     * params中写入参数
     * @param jsonObject 参数json
     */
    fun putAll(jsonObject: JSONObject): T {
        jsonObject.keys().forEach {
            params.putOpt(it, jsonObject[it])
        }
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    // 公共数据
    open fun addCommonParams() {
        val lynxService =
            ServiceManager.getService(ILynxService::class.java)
        put("tv_lynx_plugin_version", lynxService.getVolume())
        put("plugin_version_code", AbsPluginApplication.getInst().getPluginVersionCode())
        put("is_low_device", PlayerLocalDefaultSettings.isLowerDevice())
        put("cpu_count", DeviceScoreHelper.getCpuCount())
        put(
            "total_memory",
            DeviceScoreHelper.getTotalMemory(HostApplicationUtils.getApplication())
        )
        put(
            "network_access", DeviceScoreHelper.getNetworkTypeName(
                HostApplicationUtils.getApplication()
            )
        )
        put("is_native_autoplay", nativeAutoplay)

    }

    // 子类可重写以补充参数
    open fun addExtraParams() {

    }

    // 发送事件，提供子类修改普通数据的入口
    open fun send() {
        // Extras run after the common fields so a subclass can override a common key; both
        // overwrite caller values stored under the same keys.
        addCommonParams()
        addExtraParams()
        AppLogCompat.onEventV3(eventName, params)
    }

    /**
     * Before send runs, this output lacks the common and extra fields.
     */
    override fun toString(): String {
        val event: JSONObject = JSONObject()
        event.putOpt("event_name", eventName)
        event.putOpt("params", params)
        return event.toString()
    }
}
