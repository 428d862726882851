/*
 * Keeps a record of Lynx pages in two SharedPreferences files so that pages left open when the
 * process ended can be reported on the next run. Open and close calls keep a per-name open count
 * in "lynx_unclosed_pages". Start and stop calls drive an in-memory count that sets the
 * is_lynx_foreground flag. Background, shutdown and channel or version info go to
 * "lynx_unclosed_pages_info". Every public method posts its work to the main-thread handler, so
 * all state changes run on one thread in posting order.
 */
package com.alvabex.tv.plugin.lynx.monitor

import android.content.Context
import android.content.SharedPreferences
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.app.MainThreadHandler
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.lynx.util.LynxDelegate
import com.pluto.Pluto
import org.json.JSONArray
import org.json.JSONObject

object LynxPageTracker {

    /**
     * The init block runs on first access and posts before the triggering call posts its own work.
     * So the report reads what the previous process left behind before this run's first event
     * changes it.
     */
    init {
        MainThreadHandler.getHandler().post {
            reportUnclosedPages()
        }
    }

    private var pagesPrefs: SharedPreferences? = null
    private var infoPrefs: SharedPreferences? = null

    /**
     * This count lives only in memory, and it goes below zero if stops outnumber starts.
     */
    private var pageCount = 0
    private var isForeground = false
    private var isBackground = false
    private var isChannelReported = false

    private fun updatePageCount(count: Int) {
        pageCount = count
        updateForeground(pageCount > 0)
    }

    /**
     * Prefs are written only when the flag changes. For example, a count going 0→1 writes true,
     * 1→2 writes nothing, and 1→0 writes false.
     */
    private fun updateForeground(foreground: Boolean) {
        if (isForeground != foreground) {
            isForeground = foreground
            getInfoPrefs().edit().putBoolean("is_lynx_foreground", isForeground).apply()
        }
    }

    fun onEnterBackground() {
        MainThreadHandler.getHandler().post {
            isBackground = true
            getInfoPrefs().edit().putBoolean("is_background", isBackground).apply()
        }
    }

    fun onEnterForeground() {
        MainThreadHandler.getHandler().post {
            isBackground = false
            getInfoPrefs().edit().putBoolean("is_background", isBackground).apply()
        }
    }

    /**
     * Opening "home" twice stores 2 under that name, and closing it once leaves 1.
     */
    fun onPageOpened(pageName: String) {
        MainThreadHandler.getHandler().post {
            getPagesPrefs().let {
                val count = it.getInt(pageName, 0)
                it.edit().putInt(pageName, count + 1).apply()
            }
            // This records only on the first open in each process, since reportChannelInfo latches
            // isChannelReported.
            reportChannelInfo()
        }
    }

    fun onPageClosed(pageName: String) {
        MainThreadHandler.getHandler().post {
            getPagesPrefs().let {
                val count = it.getInt(pageName, 0) - 1
                // At zero or below the key is removed, so closing a name that was never opened
                // leaves nothing behind and never stores a negative value.
                if (count <= 0) {
                    it.edit().remove(pageName).apply()
                } else {
                    it.edit().putInt(pageName, count).apply()
                }
            }
        }
    }

    fun onPageStarted(pageName: String) {
        MainThreadHandler.getHandler().post { updatePageCount(pageCount + 1) }
    }

    fun onPageStopped(pageName: String) {
        MainThreadHandler.getHandler().post { updatePageCount(pageCount - 1) }
    }

    fun onShutdown() {
        MainThreadHandler.getHandler().post { getInfoPrefs().edit().putBoolean("has_shutdown", true).apply() }
    }

    /**
     * Inside run, `all` is the pages file, and its keys are the unclosed page names. A memory
     * value missing from "meminfo" reads as -1f.
     */
    private fun reportUnclosedPages() = getPagesPrefs().run {
        if (all.isNotEmpty()) {
            val message = "There are page(s) that don't close properly ${
                all.keys.joinToString(
                    separator = ","
                )
            }"
            val memInfoPrefs =
                Pluto.getSharedPreferences(AbsPluginApplication.getInst(), "meminfo", Context.MODE_PRIVATE)
            val memFree = memInfoPrefs?.getFloat("MemFree", -1f)
            val memAvailable = memInfoPrefs?.getFloat("MemAvailable", -1f)
            val memTotal = memInfoPrefs?.getFloat("MemTotal", -1f)
            JSONObject().apply {
                val pageNames = JSONArray()
                all.keys.forEach {
                    pageNames.put(it)
                }
                put("page_names", pageNames)
                put("memory_free", memFree)
                put("memory_available", memAvailable)
                put("memory_total", memTotal)
                // Every info entry is copied into the event, so flags from the last run
                // (foreground, background, shutdown, channel, versions) are sent along with the
                // page names.
                getInfoPrefs().all.forEach { put(it.key, it.value) }
                AppLogCompat.onEventV3("lynx_page_unclosed", this)
            }
            // Both the page counts and the meminfo file are cleared so the same leftovers are not
            // reported again, but the info file is kept.
            clearPages()
            memInfoPrefs.edit().clear().apply()
        }
    }

    private fun clearPages() {
        getPagesPrefs().edit().clear().apply()
    }

    /**
     * On the first page open of each process, this overwrites the info file with current values
     * and resets has_shutdown to false until onShutdown sets it again.
     */
    private fun reportChannelInfo() {
        if (!isChannelReported) {
            isChannelReported = true
            getInfoPrefs().edit()
                .putString("channel", HostApplicationUtils.getChannel())
                .putString("plugin_version", LynxDelegate.getInst().getPluginVersion().toString())
                .putString("lynx_plugin_version", LynxDelegate.getInst().getLynxPluginVersion().toString())
                .putBoolean("is_low_device", LynxDelegate.getInst().isLowDevice())
                .putBoolean("is_background", isBackground)
                .putBoolean("has_shutdown", false)
                .putBoolean("is_lynx_foreground", isForeground)
                .apply()
        }
    }

    /**
     * Each getter opens its file once and caches it in the matching nullable field.
     */
    private fun getPagesPrefs(): SharedPreferences = pagesPrefs ?: Pluto.getSharedPreferences(
        AbsPluginApplication.getInst(), "lynx_unclosed_pages", Context.MODE_PRIVATE
    ).also { pagesPrefs = it }

    private fun getInfoPrefs(): SharedPreferences = infoPrefs ?: Pluto.getSharedPreferences(
        AbsPluginApplication.getInst(), "lynx_unclosed_pages_info", Context.MODE_PRIVATE
    ).also { infoPrefs = it }
}
