/*
 * Waits for the lynx plugin to be installed, starting its download if missing, and reports the
 * outcome to a listener. startLoading posts the first check at once on the main looper, each check
 * re-posts itself until success or timeout, and notifyLoadResult clears queued checks before
 * calling the listener.
 */
package com.alvabex.tv.plugin.lynx.page

import android.os.Handler
import android.os.Looper
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.lynx.host.LynxPlugin

class LynxLoader(mListener: LoadListener) {

    private var listener: LoadListener? = mListener
    private var handler: Handler? = null
    /**
     * The timeout counts from here, so download time is included.
     */
    private var startTimeMillis: Long = 0L
    private val pollRunnable = Runnable { pollPluginState() }

    fun startLoading() {
        startTimeMillis = System.currentTimeMillis()
        if (!LynxPlugin.INSTANCE.isInstalled()) {
            try {
                HostApplicationUtils.downloadImmediately("com.alvabex.tv.lynx")
            } catch (t: Throwable) {
                ALog.e("TVLynxActivity", "download lynx plugin error, maybe already started.")
                notifyLoadResult(LoadResult.DOWNLOAD_FAILED)
            }
        }

        if (handler == null) {
            // Main looper, so checks and the listener callback run on the main thread.
            handler = Handler(Looper.getMainLooper())
        }
        handler?.post(pollRunnable)
    }

    // Checks the plugin every 1.5 s until it is installed or 20 s have passed.
    private fun pollPluginState() {
        if (LynxPlugin.INSTANCE.isInstalled()) {
            ALog.i("TVLynxActivity", "success check lynx plugin loaded.")
            notifyLoadResult(LoadResult.SUCCESS)
        } else if (System.currentTimeMillis() - startTimeMillis > 20000L) {
            ALog.e("TVLynxActivity", "listenDownloadState > 20s loadLynxPlugin")
            notifyLoadResult(LoadResult.TIMEOUT)
        } else {
            handler?.postDelayed(pollRunnable, 1500L)
        }
    }

    private fun notifyLoadResult(result: LoadResult) {
        handler?.removeCallbacks(pollRunnable)
        listener?.onLoadResult(result)
    }

    /**
     * Stops further checks without notifying the listener.
     */
    fun cancelPolling() {
        handler?.removeCallbacks(pollRunnable)
    }

    enum class LoadResult {
        SUCCESS, TIMEOUT, DOWNLOAD_FAILED
    }

    interface LoadListener {
        fun onLoadResult(result: LoadResult)
    }

    companion object
}
