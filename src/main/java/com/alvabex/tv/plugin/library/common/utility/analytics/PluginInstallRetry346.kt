/*
 * Retries loading a plugin on the main thread until it loads, the retries run out or a 60-second
 * timeout fires, then calls the listener exactly once. start posts the timeout and makes the first
 * attempt. Each failed attempt schedules the next through the handler with a quadratic delay. On
 * the first attempt, a plugin that is not installed triggers a forced download, and polling
 * continues while it downloads. notifySuccess and notifyFailure both end in release, which clears
 * the listener and the pending messages, so any later message or call does nothing.
 */
package com.alvabex.tv.plugin.library.common.utility.analytics

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.ss.android.common.applog.TeaAgent

class PluginInstallRetry346(
    mPackageName: String,
    listener: PendingPluginLoader.PendingPluginListener?
) : Handler.Callback {

    /**
     * Number of retries already scheduled; it also sets the next delay.
     */
    private var step = 0
    private val maxStep = 8
    private val REPEAT_MSG = 1
    private val TIME_OUT_MSG = 2
    private val packageName = mPackageName
    private var listener: PendingPluginLoader.PendingPluginListener? = listener
    /**
     * Both retry and timeout messages come back to handleMessage on the main thread, so tryInstall
     * never runs on two threads at once.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    private val tag = "PendingPlugin346"

    fun start() {
        // The overall timeout runs independently of the retry chain, so whichever finishes first
        // wins.
        handler.sendEmptyMessageDelayed(TIME_OUT_MSG, 60 * 1000)
        tryInstall()
    }

    fun log(msg: String) {
        println("$tag $msg")
    }

    private fun tryInstall() {
        log("tryInstallLoadPlugin packageName = $packageName, mStep = $step")
        // Drops any queued retry so that a single attempt never leaves two retries pending.
        handler.removeMessages(REPEAT_MSG)
        // A null listener means release has already run, so a result was delivered and no more
        // work is done.
        if (listener == null) {
            log("pluginListener = null return")
            return
        }
        val installed = Mira.isPluginInstalled(packageName)
        val loaded = Mira.loadPlugin(packageName)
        log("after loadPlugin, pluginInstalled = $installed, loaded = $loaded")

        if (!loaded) {
            // Only the first attempt for a plugin that is not installed starts a download, and it
            // first requires a server device id; without one it fails at once.
            if (step == 0 && !installed) {
                if (TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                    log("did is empty")
                    notifyFailure()
                    return
                }
                listener?.onFirstRetry()
                HostApplicationUtils.forceDownload(packageName)
            }
            // Delays are step squared times 100 ms: 100, 400, 900 and so on up to 6400 ms. The
            // nine attempts span about 20.4 s of waiting, which is under the 60 s timeout.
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
