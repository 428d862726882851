/*
 * Reloads or starts the Lelink (LeBo) service process, found by the ":hpplay" process-name suffix.
 * When the cast config enables it and the process is running, reloadLeBoPluginIfNeeded stops the
 * LelinkCheck service, kills the process 200 ms later, and then hands off to
 * startLeBoProcessRunnable. That runnable waits for the process to disappear before starting the
 * service again. The started flag is shared with startLeBoProcess, so once either path has run,
 * later reload requests are skipped. All delayed steps run through the main-looper handler.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.cast_sink.biz.CastDebugLogger
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard
import org.json.JSONObject

object LeBoHelper {

    /**
     * Set by a reload or a start attempt; it is reset only when startLeBoProcess fails.
     */
    private var started = false
    /**
     * Counts runs of startLeBoProcessRunnable and is never reset, so the retry budget covers the
     * whole process lifetime.
     */
    private var reloadCount = 0
    /**
     * Cached from the first non-empty setting value, so later changes to the setting are not read
     * again.
     */
    private var configJson: JSONObject? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    // 配置开启且乐播进程已在运行时，杀掉该进程并重新拉起乐播服务。
    fun reloadLeBoPluginIfNeeded() {
        if (started) {
            return
        }

        if (!isReloadEnabled()) {
            return
        }

        val application = AbsPluginApplication.getInst()
        val leBoProcessId = getLeBoPid(application)
        // getLeBoPid returns 0 when the process is not found, so nothing is reloaded unless it is
        // running.
        if (leBoProcessId > 0) {
            // Set before the asynchronous work, so a second call cannot schedule a second kill.
            started = true
            ThreadHelper.runSafely {
                // step 1: stop LelinkCheckService
                run {
                    val intent = Intent()
                    intent.component = ComponentName(
                        AbsPluginApplication.getInst().packageName,
                        "com.alvabex.android.common.businesslib.common.app.LelinkCheck"
                    )
                    AbsPluginApplication.getInst()?.stopService(intent)
                }
                // step 2: kill the :hpplay process
                mainHandler.postDelayed({
                    CastDebugLogger.e("LeBoHelper", "reloadLeBoPlugin() kill lebo process and reload from lelink")
                    Process.killProcess(leBoProcessId)
                    // step3: restart LelinkCheckService
                    mainHandler.postDelayed(startLeBoProcessRunnable, 200)
                }, 200)
            }
        }
    }


    private fun isReloadEnabled(): Boolean {
        try {
            val value = PluginSettings.inst().castConfig.get()
            if (configJson == null && !TextUtils.isEmpty(value)) {
                configJson = JSONObject(value)
            }
            // Enabled only for a positive value such as 1. A missing key, an empty setting or a
            // JSON parse error gives false, and after a parse error configJson stays null, so the
            // next call parses again.
            return (configJson?.optInt("reload_lebo_plugin_enable", 0) ?: 0) > 0
        } catch (e: Exception) {
            Logger.e(e.toString())
            return false
        }
    }

    fun isLeBoRunning(): Boolean {
        val application = AbsPluginApplication.getInst()
        return getLeBoPid(application) != 0
    }

    fun startLeBoProcess() {
        // Returns early without touching started, so a running process leaves the flag unchanged.
        if (isLeBoRunning()) {
            return
        }
        try {
            started = true
            val application = AbsPluginApplication.getInst()
            val intent = Intent()
            intent.component = ComponentName(
                application.packageName,
                "com.alvabex.android.common.businesslib.common.app.LelinkCheck"
            )
            application.startService(intent)
            CastSinkEventReporter.reportServiceStart(
                "try to start LelinkCheck service",
                0,
                extra = "start from LeBoHelper#startLeBoProcess()"
            )
        } catch (e: Throwable) {
            // Cleared on failure so that a later reload or start attempt is not blocked.
            started = false
            Logger.e(e.toString())
        }
    }

    private val startLeBoProcessRunnable: Runnable by lazy {
        Runnable {
            reloadCount += 1
            // Runs 1 to 4 proceed and the fifth run returns. With the delays used, the checks fall
            // at about 0.4 s, 3.4 s, 6.4 s and 9.4 s after the reload begins; if the process never
            // exits, the service is not restarted.
            if (reloadCount > 4) {
                return@Runnable
            }

            val leBoProcessId = getLeBoPid(AbsPluginApplication.getInst())
            if (leBoProcessId == 0) {
                val application = AbsPluginApplication.getInst()
                val intent = Intent()
                intent.component = ComponentName(
                    application.packageName,
                    "com.alvabex.android.common.businesslib.common.app.LelinkCheck"
                )

                try {
                    application.startService(intent)
                    CastSinkEventReporter.reportServiceStart(
                        "try to start LelinkCheck service",
                        0,
                        extra = "reload lebo, times: $reloadCount"
                    )
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
            } else {
                // The killed process is still listed, so the check repeats in 3 s; the service is
                // started only once the process is gone.
                mainHandler.postDelayed(startLeBoProcessRunnable, 3000)
            }
        }
    }

    private fun getLeBoPid(context: Context): Int {
        val processName = context.packageName + ":hpplay"
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager != null) {
            try {
                val number = getRunningProcesses(activityManager)
                    ?.filter {
                        it.processName == processName
                    }
                if (!number.isNullOrEmpty()) {
                    // Takes the first matching entry if several processes share the name.
                    return number[0].pid
                }
            } catch (e: Exception) {
            }
        }
        return 0
    }

    private fun getRunningProcesses(activityManager: ActivityManager): MutableList<ActivityManager.RunningAppProcessInfo>? {
        // Until privacy is agreed, the system process list is not queried. The only candidate is
        // the current process, so a pid is found only when this code runs in the :hpplay process
        // itself.
        return if (!HookGuard.hasAgreedPrivacy()) {
            val singleton = ActivityManager.RunningAppProcessInfo()
            singleton.processName = HookGuard.getProcessName(AbsPluginApplication.getInst())
            singleton.pid = Process.myPid()
            arrayListOf(singleton)
        } else {
            activityManager.runningAppProcesses
        }
    }

}
