/*
 * Shared helpers for moving work between the main looper and background threads, running blocks
 * with exceptions caught, and reading the current play info from SinkVideoPlayerControllerProxy.
 * Background work goes through ThreadPlus threads whose blocks are wrapped in runSafely, so errors
 * there never reach the caller. The play-info readers return false or null whenever any link in
 * the chain is absent.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils

import android.os.Handler
import android.os.Looper
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.projectcast.DeviceName
import org.json.JSONObject

object ThreadHelper {
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Runs the block inline when already on the main looper, which keeps it in order with the caller's
 * code; from any other thread it is queued on mainHandler.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        block.invoke()
    } else {
        mainHandler.post { block.invoke() }
    }
}

/**
 * Always posts, even when called from the main thread.
 */
fun runOnMainThreadDelayed(block: () -> Unit, delayMillis: Long) {
    mainHandler.postDelayed({ block.invoke() }, delayMillis)
}

fun runSafely(block: () -> Unit) {
    try {
        block.invoke()
    } catch (t: Throwable) {
        // the failure is swallowed
        block.javaClass.name
        t.toString()
    }
}


/**
 * If exceptionBlock itself throws, that exception escapes to the caller.
 */
fun runSafelyOrElse(block: () -> Unit, exceptionBlock: (Throwable) -> Unit) {
    try {
        block.invoke()
    } catch (t: Throwable) {
        exceptionBlock.invoke(t)
        block.javaClass.name
        t.toString()
    }
}

fun runInBackground(block: () -> Unit) {
    ThreadPlus(
        { runSafely(block) }, "ott_cast", true
    ).start()
}


@JvmStatic
fun isLiveUi(): Boolean {
    val playInfo = SinkVideoPlayerControllerProxy.getPlayInfo()
    if (playInfo != null) {
        val playConfig = playInfo.playConfig
        if (playConfig != null && playConfig.uiType == 3) {
            return true
        }
    }
    return false
}

fun getBusinessExtra(): JSONObject? {
    val playInfo = SinkVideoPlayerControllerProxy.getPlayInfo()
    if (playInfo != null) {
        val common = playInfo.commonParams()
        // optJSONObject yields null when the key is absent or its value is not an object.
        if (common != null) {
            return common.optJSONObject("__tv_business_extra__")
        }
    }
    return null
}

fun isContentTypeOne(): Boolean {
    return getBusinessExtra()?.optInt("cast_content_type") == 1
}


fun isContentTypeTwo(): Boolean {
    return getBusinessExtra()?.optInt("cast_content_type") == 2
}

/**
 * Does nothing when no live sink proxy exists.
 */
fun updateDeviceName(name: DeviceName) {
    object : ThreadPlus() {
        override fun run() {
            runSafely {
                HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.changeDeviceName(name.value)
            }
        }
    }.start()
}
}
