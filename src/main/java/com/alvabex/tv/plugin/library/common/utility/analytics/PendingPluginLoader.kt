/*
 * Loads a named plugin once, then reports success or failure to a caller's listener, choosing one
 * of four strategies from the host's update version code. enter records the start time and picks
 * the strategy. Every outcome passes through the forwarder, which logs it, sends a
 * "pending_plugin" event with the elapsed milliseconds and then calls the caller's listener. The
 * two retry classes and the newest host helper call back into the same forwarder, so reporting
 * happens in one place for every path.
 */
package com.alvabex.tv.plugin.library.common.utility.analytics

import android.os.SystemClock
import com.bytedance.mira.Mira
import com.bytedance.mira.plugin.PluginManager
import com.alvabex.android.tv.service.launch.PendingPluginHelperHost406
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class PendingPluginLoader(packageName:String, listener: PendingPluginListener) {

    interface PendingPluginListener {
        fun onLoadSuccess()
        fun onLoadFailure()
        fun onFirstRetry() {}
    }

    /**
     * Wraps the caller's listener so each terminal outcome is reported before the caller hears of
     * it; onFirstRetry is passed straight through without a report.
     */
    val forwarder: PendingPluginListener = object : PendingPluginListener {
        override fun onLoadSuccess() {
            println("PendingPlugin: PendingPluginHelper#onLoadSuccess invoke, plugin = $pluginName")
            reportResult(pluginName, "success", SystemClock.elapsedRealtime() - startTime)
            listener.onLoadSuccess()
        }

        override fun onLoadFailure() {
            println("PendingPlugin: PendingPluginHelper#onLoadFailure invoke, plugin = $pluginName")
            reportResult(pluginName, "fail", SystemClock.elapsedRealtime() - startTime)
            listener.onLoadFailure()
        }

        override fun onFirstRetry() {
            listener.onFirstRetry()
        }
    }

    private val pluginName = packageName
    /**
     * Set by enter from elapsedRealtime; each reported cost is the time between enter and the
     * outcome.
     */
    private var startTime:Long = 0
    /**
     * Sends the plugin name, the result word and the cost as one event, and any exception from
     * building or sending it is swallowed, so a reporting error never stops the listener call that
     * follows.
     */
    fun reportResult(plugin: String, result: String, cost: Long) {
        var ret = JSONObject()
        try {
            ret.put("plugin", plugin)
            ret.put("result", result)
            ret.put("cost", cost)
            AppLogNewUtils.onEventV3("pending_plugin", ret)
        } catch (e:Exception) {

        }
    }

    fun enter() {
        val updateVersionCode = HostApplicationUtils.getUpdateVersionCode()
        println("PendingPlugin: PendingPluginHelper#enter invoke, plugin = $pluginName, updateVersionCode = $updateVersionCode")
        startTime = SystemClock.elapsedRealtime()
        // if there is no plugin in APK, just return
        if (PluginManager.getInstance().getPlugin(pluginName) == null) {
            println("PendingPlugin: no plugin in this APK")
            forwarder.onLoadFailure()
            return
        }
        // pick the loading strategy by host version
        if (updateVersionCode > 41400) {
            PendingPluginHelperHost406(pluginName, object :
                PendingPluginHelperHost406.IListener {
                override fun onLoadSuccess() {
                    forwarder.onLoadSuccess()
                }
                override fun onLoadFailure() {
                    forwarder.onLoadFailure()
                }
                override fun onFirstRetry() {
                    forwarder.onFirstRetry()
                }
            }).apply { enter() }

        }else if (updateVersionCode > 35800) {
            PluginInstallRetry358(pluginName, forwarder)
                .apply { start() }
        } else if (updateVersionCode > 34600) {
            PluginInstallRetry346(pluginName, forwarder)
                .apply { start() }
        } else {
            // This path makes one synchronous attempt and calls onFirstRetry before the result in
            // every case, including when the load succeeds.
            val pluginInstalled = Mira.isPluginInstalled(pluginName)
            val loaded = Mira.loadPlugin(pluginName)
            forwarder.onFirstRetry()
            println("PendingPlugin: after loadPlugin, pluginInstalled = $pluginInstalled, loaded = $loaded")
            if (loaded) {
                forwarder.onLoadSuccess()
            } else {
               forwarder.onLoadFailure()
            }
        }
    }
}
