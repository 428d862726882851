/*
 * Loads a plugin with main-thread retries, a 30-second timeout and a single listener callback,
 * like PluginInstallRetry346. Here a first attempt on a plugin that is not installed registers
 * this object for install results, forces a download and stops, instead of polling. When the host
 * reports the first install result for this package, a successful install restarts tryInstall
 * while step is still 0, and a failed install ends with failure. After that, failed loads are
 * retried with the quadratic backoff until the steps run out. Every outcome ends in release, so
 * the timeout, the retries and the install callback deliver at most one result.
 */
package com.alvabex.tv.plugin.library.common.utility.analytics

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.PluginListener
import com.alvabex.hostcommon.proxy.utils.registerPluginListener
import com.alvabex.utility.GlobalHandler
import com.ss.android.common.applog.TeaAgent

class PluginInstallRetry358(
    mPackageName: String,
    listener: PendingPluginLoader.PendingPluginListener?
) : Handler.Callback, PluginListener {

    private var step = 0
    private val maxStep = 8
    private val REPEAT_MSG = 1
    private val TIME_OUT_MSG = 2
    private val packageName = mPackageName
    private var listener: PendingPluginLoader.PendingPluginListener? = listener
    private val handler = Handler(Looper.getMainLooper(), this)
    private val tag = "PendingPlugin358"

    fun start() {
        // The timeout starts before the first attempt, so it also bounds the wait for the download
        // and install callback.
        handler.sendEmptyMessageDelayed(TIME_OUT_MSG, 30 * 1000)
        tryInstall()
    }

    fun log(msg: String) {
        println("$tag $msg")
    }


    private fun tryInstall() {
        log("tryInstallLoadPlugin packageName = $packageName, mStep = $step")
        // Clears any queued retry so that a direct call, such as the one after an install result,
        // does not overlap a pending retry.
        handler.removeMessages(REPEAT_MSG)
        // Once release has run, the listener is null and neither late retries nor install
        // callbacks do any more work.
        if (listener == null) {
            log("pluginListener = null return")
            return
        }
        val installed = Mira.isPluginInstalled(packageName)
        val loaded = Mira.loadPlugin(packageName)
        log("after loadPlugin, pluginInstalled = $installed, loaded = $loaded")

        if (!loaded) {
            if (step == 0 && !installed) {
                if (TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                    log("did is empty")
                    notifyFailure()
                    return
                }
                listener?.onFirstRetry()
                // Registers for install results before forcing the download so the result cannot
                // arrive unobserved. The return skips the retry schedule because the install
                // callback drives the next attempt.
                registerPluginListener(packageName, this)
                HostApplicationUtils.forceDownload(packageName)
                return
            }

            if (step < maxStep) {
                step++
                handler.sendEmptyMessageDelayed(REPEAT_MSG, (step * step * 100).toLong())
                if (step == 6) {
                    log(
                        "plugin: $packageName load failed, mStep = $step, maxStep = $maxStep"
                    )
                }
            } else {
                log("enter plugin failed, mStep= $step")
                notifyFailure()
            }
        } else {
            log("enter plugin success,mStep= $step")
            notifySuccess()
        }
    }

    override fun onPluginFirstInstallResult(packageName: String, isSuccess: Boolean) {
        if (this.packageName == packageName) {
            // Results for other packages are ignored. The work is posted to the main handler so it
            // runs on the same thread as the retry and timeout messages.
            GlobalHandler.getMainHandler().post {
                log("onPluginInstallResult isSuccess = $isSuccess")
                if (isSuccess) {
                    tryInstall()
                } else {
                    notifyFailure()
                }
            }
        }
    }

    override fun onPluginLoaded(packageName: String) {
        // Only logs; the outcome still comes from tryInstall's own load call.
        if (this.packageName == packageName) {
            log("onPluginLoaded pkg = $packageName")
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == REPEAT_MSG) {
            log("repeat, mStep= $step")
            tryInstall()
        } else if (msg.what == TIME_OUT_MSG) {
            log("timeout onLoadFailure, packageName = $packageName, mStep = $step")
            notifyFailure()
        }
        return true
    }

    private fun notifySuccess() {
        listener?.onLoadSuccess()
        release()
    }

    private fun notifyFailure() {
        listener?.onLoadFailure()
        release()
    }

    private fun release() {
        listener = null
        handler.removeMessages(REPEAT_MSG)
        handler.removeMessages(TIME_OUT_MSG)
    }
}
