/*
 * Times how long the PRE, PRO and DETAIL cards take to show content and images, and reports
 * process hardware figures. Each mark call stores an elapsedRealtime start, and each record call
 * stores the time elapsed since that start, but only on its first call. reportCardCosts sends all
 * six costs when a PRE start exists and then resets them to -1. reportHardwarePerf reads heap
 * sizes, the open file descriptor count and the thread count from /proc, and flags whether it is
 * the first report. All state lives in this single object.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import android.os.SystemClock
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.service.playback.FeedView
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.HashMap
import java.util.regex.Pattern

/**
 * EC 直播间性能追踪工具类
 * 负责 PRE/PRO/DETAIL 卡片图片加载耗时打点和硬件性能上报
 */
object EcLivePerfTracker {
    val instance get() = this

    private var preCardStartTime: Long = 0L
    /**
     * -1 means not yet recorded; the record methods write only while a cost is negative, so the
     * first call wins until reportCardCosts resets it.
     */
    private var preCardCost: Long = -1L
    private var preCardImgCost: Long = -1L

    private var proCardStartTime: Long = 0L
    private var proCardCost: Long = -1L
    private var proCardImgCost: Long = -1L

    private var detailCardStartTime: Long = 0L
    private var detailCardQrCost: Long = -1L
    private var detailCardFirstImgCost: Long = -1L

    /**
     * Three states: true before the first hardware report, false after it, and null after the
     * second, which stops further reports.
     */
    private var isFirst: Boolean? = true

    /** 记录 PRE 卡片起始时间 */
    fun markStartTime() {
        preCardStartTime = SystemClock.elapsedRealtime()
    }

    /** 记录 PRO 卡片起始时间 */
    fun markProCardStartTime() {
        proCardStartTime = SystemClock.elapsedRealtime()
    }

    /** 记录 DETAIL 卡片起始时间 */
    fun markDetailCardStartTime() {
        detailCardStartTime = SystemClock.elapsedRealtime()
    }

    /** 上报卡片性能数据并重置 */
    fun reportCardCosts(keepProCardStart: Boolean, categoryName: String) {
        // Costs are sent only after a PRE start was marked; the counters below are cleared either
        // way.
        if (isStarted()) {
            val jsonObj = JSONObject()
            jsonObj.put("pre_card_cost", preCardCost)
            jsonObj.put("pre_card_img_cost", preCardImgCost)
            jsonObj.put("pro_card_cost", proCardCost)
            jsonObj.put("pro_card_img_cost", proCardImgCost)
            jsonObj.put("detail_card_qr_cost", detailCardQrCost)
            jsonObj.put("detail_card_first_img_cost", detailCardFirstImgCost)
            jsonObj.put("category", categoryName)
            sendPerfEvent(jsonObj)
        }
        preCardStartTime = 0L
        // Passing true keeps a PRO start that was marked before this report, so PRO timing can run
        // across the reset.
        if (keepProCardStart.not()) {
            proCardStartTime = 0L
        }
        detailCardStartTime = 0L
        preCardCost = -1L
        preCardImgCost = -1L
        proCardImgCost = -1L
        proCardCost = -1L
        detailCardQrCost = -1L
        detailCardFirstImgCost = -1L
    }

    fun recordPreCardCost() {
        if (preCardCost < 0L) {
            // Example: marked at 5000 ms and called at 5320 ms gives 320, and later calls keep 320
            // until the next reset.
            preCardCost = SystemClock.elapsedRealtime() - preCardStartTime
        }
    }

    fun recordPreCardImgCost() {
        if (preCardImgCost < 0L) {
            preCardImgCost = SystemClock.elapsedRealtime() - preCardStartTime
        }
    }

    fun recordProCardCost() {
        if (proCardCost < 0L) {
            proCardCost = SystemClock.elapsedRealtime() - proCardStartTime
        }
    }

    fun recordProCardImgCost() {
        if (proCardImgCost < 0L) {
            proCardImgCost = SystemClock.elapsedRealtime() - proCardStartTime
        }
    }

    fun recordDetailQrCost() {
        if (detailCardQrCost < 0L) {
            detailCardQrCost = SystemClock.elapsedRealtime() - detailCardStartTime
        }
    }

    fun recordDetailFirstImgCost() {
        if (detailCardFirstImgCost < 0L) {
            detailCardFirstImgCost = SystemClock.elapsedRealtime() - detailCardStartTime
        }
    }

    /** 上报硬件性能数据（内存、文件描述符、线程数等） */
    fun reportHardwarePerf(categoryName: String) {
        try {
            val current = isFirst
            if (current != null) {
                val isFirstTime = current
                val feedView: FeedView? = PluginServiceLocator.obtainService(FeedView::class.java)
                // -1 when no FeedView service is found.
                val playStartTime = feedView?.getCurrentStartTime() ?: -1L
                val jsonObj = JSONObject()
                // Dividing by 1048576 gives megabytes as a float; totalMemory is the heap the VM
                // holds and freeMemory is its unused part.
                jsonObj.put("vmAllocRealMemory", Runtime.getRuntime().totalMemory() * 1.0f / 1048576)
                jsonObj.put("vmAllocNotUsedMemory", Runtime.getRuntime().freeMemory() * 1.0f / 1048576)
                jsonObj.put("fdCount", countOpenFds())
                val procStatus = readProcStatus()
                // If reading /proc failed, the map is empty, the value is null, and put with null
                // leaves the key out.
                jsonObj.put("threadCount", procStatus["Threads"])
                jsonObj.put("isFirst", isFirstTime)
                jsonObj.put("category", categoryName)
                jsonObj.put(
                    "time_from_start",
                    if (playStartTime > 0L) SystemClock.elapsedRealtime() - playStartTime else -1L
                )
                AppLogCompat.onEventV3("ec_live_perf_hardware", jsonObj)
            }
            // Runs after every call that does not throw: true becomes false, and false or null
            // become null, so at most two events are sent.
            isFirst = if (isFirst == true) false else null
        } catch (e: Throwable) {
        }
    }

    private fun sendPerfEvent(obj: JSONObject) {
        // The card-cost event depends on a plugin setting, but the hardware event does not.
        if (PluginSettings.inst().mEnableECLiveNewUIPerformance.enable()) {
            AppLogCompat.onEventV3("ec_live_perf", obj)
        }
    }

    private fun readProcStatus(): Map<String, String> {
        val statusMap: MutableMap<String, String> = HashMap()
        // Matches lines such as "Threads: 42" and captures the key and the text after the colon
        // and spaces.
        val lineRegex = Pattern.compile("(\\w+)\\:\\s*(.*)$")
        var br: BufferedReader? = null
        try {
            val pid = android.os.Process.myPid()
            val statusFile = File("/proc/$pid/status")
            br = BufferedReader(FileReader(statusFile))
            while (true) {
                val line = br.readLine() ?: break
                val matcher = lineRegex.matcher(line)
                if (matcher.matches()) {
                    statusMap[matcher.group(1)] = matcher.group(2)
                }
            }
        } catch (e: Throwable) {

        } finally {
            try {
                br?.close()
            } catch (e: Throwable) {

            }
        }
        return statusMap
    }

    private fun countOpenFds(): Int {
        val pid = android.os.Process.myPid()
        val procFdDir = File("/proc/$pid/fd")
        return if (procFdDir.isDirectory) {
            // Each entry in /proc/<pid>/fd is one open descriptor; -1 means the listing is
            // unavailable.
            procFdDir.listFiles()?.size ?: -1
        } else -1
    }

    private fun isStarted(): Boolean {
        // Any mark after boot gives a positive time, and the reset writes 0.
        return this.preCardStartTime > 0L
    }
}
