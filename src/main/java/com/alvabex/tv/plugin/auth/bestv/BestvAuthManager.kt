/*
 * Runs a carrier login at startup on a dedicated looper thread, retries it on two independent
 * schedules, and shows an error screen when every retry path is used up. startAuthIfEnabled starts
 * the looper thread, which logs in once and arms a timeout message that handleMsg answers by
 * logging in again. Each SDK result arrives in LoginResultCallback, which moves from the normal
 * host to the backup host to IP connect before giving up. The outcome is reported once through
 * reportAuthResult, which then resets the per-attempt counters. The logging helpers forward events
 * to the SDK reporter only after the SDK has been initialised.
 */
package com.alvabex.tv.plugin.auth.bestv

import android.os.Looper
import android.os.Message
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.auth.view.AuthErrorActivity
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.hook.HookState
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtils2

object BestvAuthManager : WeakHandler.IHandler {

    /**
     * Counts timeout-driven retries from handleMsg; reportAuthResult does not reset it, so the cap
     * of maxRetryCount holds for the whole process.
     */
    private var retryCount = 0

    /**
     * Bound to the looper created in LooperInitTask and null until that task runs, so every retry
     * and tab-log post before then is silently skipped.
     */
    private var handler: WeakHandler? = null

    private var tabLogTask: Runnable? = null

    /**
     * Host selector passed to the SDK login: 0 for the normal host, set to 1 once the backup-host
     * phase begins.
     */
    private var hostIndex = 0

    private var normalHostRetryCount = 0

    private var backupHostRetryCount = 0

    private var ipConnectRetryCount = 0

    private var splashAdShowing = false

    private var authSuccess = false

    /**
     * Marked volatile because isAuthError may read it from a thread other than the one that sets
     * it.
     */
    @Volatile
    private var authError = false

    private var errorCode = 0

    private var shortRetryLimit = 3

    private var maxRetryCount = 6

    /**
     * 3 minutes (180,000 ms); longRetryDelay below is 30 minutes (1,800,000 ms).
     */
    private var shortRetryDelay = 1000L * 60 * 3

    private var longRetryDelay = 1000L * 60 * 30

    private var retryMessageWhat = 1001

    /**
     * Gates onAuthFailed: while this is true, a failure neither marks playback nor shows the error
     * page.
     */
    fun setSplashAdShowing(value: Boolean) {
        splashAdShowing = value
    }

    fun isAuthError(): Boolean = authError

    fun startAuthIfEnabled() {
        if (!ChannelUtils.isBestv()) {
            return
        }
        // Both the remote switch and a host update version code of at least 33400 are required;
        // otherwise no login is attempted.
        if (PluginSettings.inst().mBestvAuthOpen.enable() && HostApplicationUtils.getUpdateVersionCode() >= 33400) {
            ThreadPlus.submitRunnable(LooperInitTask)
            ProcessUtils.addProcessKilledCallback(ProcessKilledCallback)
        }
    }

    fun requestLogin() {
        // Initialises the SDK lazily on the first login, so the logging helpers stay inert until a
        // login has run.
        if (!com.lanvezo.ott.authsdk.SdkEntry.initialized) {
            com.lanvezo.ott.authsdk.SdkEntry.init(AbsPluginApplication.getInst(), true, null)
        }
        com.lanvezo.ott.authsdk.SdkEntry.login(hostIndex, LoginResultCallback)
    }

    private fun scheduleRetry() {
        // Uses the remote retry interval rather than the fixed short or long delays, so
        // host-escalation retries keep their own pacing.
        handler?.postDelayed(RetryAuthTask, PluginSettings.inst().mBestvAuthRetryInterval.get().toLong())
    }

    fun onAuthFailed() {
        // A zero errorCode or a showing splash ad suppresses everything below. Returning early
        // when AuthErrorActivity is already on top keeps the page from being stacked twice.
        if (!splashAdShowing && errorCode != 0) {
            val topActivity = ActivityStack.getTopActivity()
            if (topActivity is AuthErrorActivity) {
                return
            }
            PluginServiceLocator.obtainService(AdService::class.java)
                .playbackController
                .setAuthFailed(true)
            AppLogCompat.onEventV3("enter_app_fail", "reason", "fail with $errorCode")
            MonitorVideo.monitorDuration(
                "bestv_auth",
                "auth fail",
                errorCode.toFloat()
            )
            ProcessUtils.clearUrgentFlags()
            GlobalHandler.getMainHandler().post(AuthErrorShowTask)
        }
    }

    /**
     * Timeout path: fires when no result arrives in time. Example: retries 1 and 2 re-arm after 3
     * minutes; retries 3 through 6 re-arm after 30 minutes; the message after the sixth retry does
     * nothing.
     */
    override fun handleMsg(msg: Message?) {
        // Drops any duplicate pending timeout so only one is ever queued.
        handler?.removeMessages(retryMessageWhat)
        if (authSuccess || authError) {
            return
        }
        if (retryCount < maxRetryCount) {
            retryCount++
            requestLogin()
            if (retryCount < shortRetryLimit) {
                handler?.sendEmptyMessageDelayed(retryMessageWhat, shortRetryDelay)
            } else {
                handler?.sendEmptyMessageDelayed(retryMessageWhat, longRetryDelay)
            }
        }
    }

    private fun reportAuthResult(msg: String) {
        val result = if (authSuccess) "success" else "fail"
        val params = JsonUtils2.buildJsonObject(
            "result", result,
            "code", errorCode.toString(),
            "device_id", HostApplicationUtils.getDeviceId(),
            "time", System.currentTimeMillis().toString()
        )
        if (authSuccess) {
            // Example: a success after 2 normal-host and 1 backup-host failures reports
            // failed_retry_times as 3.
            JsonUtils2.put(
                params,
                "failed_retry_times",
                normalHostRetryCount + backupHostRetryCount + ipConnectRetryCount
            )
        }
        if (authError) {
            JsonUtils2.put(
                params,
                "error_page_type",
                if (ChannelUtils.isQrCodeHidden()) "text" else "qr_code"
            )
            JsonUtils2.put(params, "error", AuthConfig.authToken)
        }
        if (!msg.isNullOrEmpty()) {
            JsonUtils2.put(params, "msg", msg)
        }
        AppLogCompat.onEventV3("bestv_auth_result", params)
        // Resets the escalation state so a later login starts again on the normal host without IP
        // connect.
        hostIndex = 0
        normalHostRetryCount = 0
        backupHostRetryCount = 0
        ipConnectRetryCount = 0
        AuthConfig.authToken = ""
        HookState.active = false
    }

    fun flushBestvLog() {
        if (!com.lanvezo.ott.authsdk.SdkEntry.initialized) {
            return
        }
        if (PluginSettings.inst().mEnableBestvLog.get() && ChannelUtils.isBestv()) {
            ThreadPlus.submitRunnable(LogFlushTask)
        }
    }

    fun logSearch(searchKey: String) {
        if (!com.lanvezo.ott.authsdk.SdkEntry.initialized) {
            return
        }
        if (PluginSettings.inst().mEnableBestvLog.get() && ChannelUtils.isBestv()) {
            ThreadPlus.submitRunnable(SearchLogTask(searchKey))
        }
    }

    fun logTab(tabName: String) {
        if (!com.lanvezo.ott.authsdk.SdkEntry.initialized) {
            return
        }
        if (PluginSettings.inst().mEnableBestvLog.get() && ChannelUtils.isBestv()) {
            // Debounces tab changes: only the last tab selected within 2 seconds is reported, and
            // it runs on the auth looper thread.
            handler?.removeCallbacks(tabLogTask)
            tabLogTask = TabLogTask(tabName)
            handler?.postDelayed(tabLogTask, 2000)
        }
    }

    fun logEvent(
        eventName: String?,
        result: String?,
        startTime: Long,
        endTime: Long,
        code: Int
    ) {
        if (!com.lanvezo.ott.authsdk.SdkEntry.initialized) {
            return
        }
        if (PluginSettings.inst().mEnableBestvLog.get() && ChannelUtils.isBestv()) {
            // Reuses the playback report fields: eventName goes in as video id, result as error
            // code, startTime as length, endTime as progress and code as event id.
            val info = com.lanvezo.ott.report.PlaybackInfo()
            info.setVideoId(eventName)
            info.setErrorCode2(result)
            info.setVideoLength(startTime)
            info.setVideoProgress(endTime)
            info.setEventId(code)
            ThreadPlus.submitRunnable(LogEventTask(info))
        }
    }

    object LooperInitTask : Runnable {

        override fun run() {
            // This worker thread gets its own looper so the handler's delayed messages and posts
            // run here; loop() blocks this pool thread for the rest of the process.
            Looper.prepare()
            handler = WeakHandler(Looper.myLooper(), BestvAuthManager)
            requestLogin()
            // Arms the first timeout in case the initial login never calls back.
            handler?.sendEmptyMessageDelayed(retryMessageWhat, shortRetryDelay)
            Looper.loop()
        }
    }

    object LoginResultCallback : com.lanvezo.ott.callback.ResultCallback {

        override fun onResult(result: com.lanvezo.ott.result.BesTVResult) {
            // Any result cancels the pending timeout so handleMsg cannot fire a second login on
            // top of the escalation retry.
            handler?.removeMessages(retryMessageWhat)
            errorCode = result.retCode
            if (result.isSuccess()) {
                authSuccess = true
                reportAuthResult(result.toString())
            } else {
                // Retry on the normal host first, then on the backup host, then over IP connect, before giving up
                if (normalHostRetryCount < PluginSettings.inst().mBestvAuthNormalHostRetryTimes.get()) {
                    normalHostRetryCount++
                    scheduleRetry()
                } else if (backupHostRetryCount < PluginSettings.inst()
                        .mBestvAuthBackUpHostRetryTimes.get()
                ) {
                    // Sticks for the rest of this attempt: later IP-connect retries also log in
                    // with host 1 until reportAuthResult resets it.
                    hostIndex = 1
                    backupHostRetryCount++
                    scheduleRetry()
                } else if (ipConnectRetryCount < PluginSettings.inst()
                        .mBestvAuthIPConnectRetryTimes.get()
                ) {
                    // Turned back off by reportAuthResult once the outcome is reported.
                    HookState.active = true
                    ipConnectRetryCount++
                    scheduleRetry()
                } else {
                    // Set before onAuthFailed and the report, so handleMsg stops retrying and the
                    // report includes the error-page fields.
                    authError = true
                    onAuthFailed()
                    reportAuthResult(result.toString())
                }
            }
        }
    }

    object ProcessKilledCallback : ProcessUtils.ProcessKilledCallback {

        override fun onProcessKilled(kpe: KillProcessEnum?) {
            // Flushes the device report before the process is killed.
            flushBestvLog()
        }
    }

    object AuthErrorShowTask : Runnable {

        override fun run() {
            // Posted to the main handler by onAuthFailed, so the activity starts on the main
            // thread.
            AuthErrorActivity.start(AbsPluginApplication.getInst(), errorCode, 1)
        }
    }

    object RetryAuthTask : Runnable {

        override fun run() {
            requestLogin()
            // Re-arms the timeout, since onResult cleared it before scheduling this retry.
            handler?.sendEmptyMessageDelayed(retryMessageWhat, shortRetryDelay)
        }
    }

    object LogFlushTask : Runnable {

        override fun run() {
            com.lanvezo.ott.report.AnalyticsReporter.reportDevice()
        }
    }

    internal class SearchLogTask(private val searchKey: String) : Runnable {

        override fun run() {
            com.lanvezo.ott.report.AnalyticsReporter.reportPlaySearch(searchKey)
        }
    }

    internal class TabLogTask(private val tabName: String) : Runnable {

        override fun run() {
            com.lanvezo.ott.report.AnalyticsReporter.reportTabSelect(tabName)
        }
    }

    internal class LogEventTask(private val info: com.lanvezo.ott.report.PlaybackInfo) : Runnable {

        override fun run() {
            com.lanvezo.ott.report.AnalyticsReporter.reportPlayback(info)
        }
    }
}
