/*
 * Counts quick successive MENU key-downs and, on the fifth, notifies the top activity's player
 * layer, sends a local broadcast and starts an active upload of the last three days of ALog files
 * to the current host. The count and the last press time are shared state that handleKeyEvent
 * updates on every key-down, so every key event must pass through it in order. Separately,
 * uploadDebugInfo sends key/value pairs as query parameters on a background GET and reports the
 * result by toast.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.content.Intent
import android.os.Build
import android.support.v4.content.LocalBroadcastManager
import android.view.KeyEvent
import com.bytedance.apm.ApmAgent
import com.bytedance.apm.alog.IALogActiveUploadObserver
import com.bytedance.apm.alog.net.AlogUploadService
import com.bytedance.apm.report.FileUploadServiceImpl
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.layerevent.PluginLayerEvent
import com.ss.android.videoshop.context.VideoContext

object LogFeedbackUploader {
    /**
     * Long.MAX_VALUE means no press is pending. The first MENU press then gives a large negative
     * gap, which passes the gap check and raises the count from 0 to 1.
     */
    private var lastMenuPressTime = Long.MAX_VALUE
    private var menuPressCount = 0

    fun handleKeyEvent(e: KeyEvent?) {
        val keyCode = e?.keyCode ?: return
        if (e.action != KeyEvent.ACTION_DOWN) return

        var inTime = false
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            val pressGap = e.eventTime - lastMenuPressTime
            // A MENU press within the configured gap extends the run, while a slower one starts a
            // new run at 1. Both mark the press as in time.
            if (pressGap <= PluginSettings.inst().mQuickFeedbackMenuGap.get()) {
                lastMenuPressTime = e.eventTime
                ++menuPressCount
                inTime = true
            } else {
                lastMenuPressTime = e.eventTime
                menuPressCount = 1
                inTime = true
            }
        }

        // MBX 设备上的 451 键不打断连续计数
        if (!inTime && !(Build.BRAND == "MBX" && keyCode == 451)) {
            lastMenuPressTime = Long.MAX_VALUE
            menuPressCount = 0
        }

        when {
            (menuPressCount == 5) -> {
                if (NetworkStateChecker.isNetworkAvailable()) {
                    sendQuickLogBroadcast()
                }
                if (NetworkStateChecker.isNetworkAvailable() && ALog.isInitSuccess()) {
                    val endTime = System.currentTimeMillis()
                    // Three days in milliseconds is 3 × 24 × 3600 × 1000 = 259,200,000, which fits
                    // in an Int. The range goes to the upload in seconds.
                    val startTime = endTime - (3 * 24 * 3600 * 1000)
                    FileUploadServiceImpl.sUploadUrl = "http://" + NetHostProxyUtils.getHost() + "/monitor/collect/c/logcollect"
                    AlogUploadService.UPLOAD_URL = "http://" + NetHostProxyUtils.getHost() + "/monitor/collect/c/logcollect"
                    ApmAgent.activeUploadAlog(ALog.getLogDirPath(), startTime / 1000, endTime / 1000, "用户主动反馈", AlogFlushObserver)
                    ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "正在提交反馈，请稍候")
                }
                // The run resets after the fifth press whether or not anything was uploaded, so
                // five more presses are needed to trigger again.
                lastMenuPressTime = Long.MAX_VALUE
                menuPressCount = 0
            }
            (menuPressCount > 5) -> {
                menuPressCount = 0
            }
        }
    }

    /**
     * Passed to activeUploadAlog. When called, it flushes buffered ALog data and forces a new log
     * shard.
     */
    private object AlogFlushObserver : IALogActiveUploadObserver {
        override fun flushAlogDataToFile() {
            ALog.flush()
            ALog.forceLogSharding()
        }
    }

    private fun sendQuickLogBroadcast() {
        val activity = ActivityStack.getTopActivity()
        if (activity is AbsActivity) {
            VideoContext.getVideoContext(activity)?.notifyEvent(PluginLayerEvent())
        }
        LocalBroadcastManager.getInstance(AbsPluginApplication.getInst()).sendBroadcast(Intent("com.alvabex.android.common.app.action.quick_log"))
    }

    /**
     * Arguments alternate key and value, so ("a", "1", "b", "2") adds a=1 and b=2. An empty or
     * odd-length list returns null and sends nothing. The GET runs on the async scheduler and the
     * toasts run on the main thread.
     */
    fun uploadDebugInfo(vararg keyValue: String): Subscription? {
        if (keyValue.isEmpty() || keyValue.size and 1 != 0) {
            return null
        }
        val urlBuilder = UrlBuilder(TvConstants.TV_DEBUG_INFO_UPLOAD)
        for (i in keyValue.indices step 2) {
            urlBuilder.addParam(keyValue[i], keyValue[i + 1])
        }
        return Observable.create(UploadOnSubscribe(urlBuilder))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UploadSubscriber())
    }

    private class UploadOnSubscribe(private val builder: UrlBuilder) : Observable.OnSubscribe<String?> {
        override fun call(subscriber: Subscriber<in String?>?) {
            doUpload(subscriber)
        }

        private fun doUpload(subscriber: Subscriber<in String?>?) {
            try {
                // A null response counts as failure. Any non-null response counts as success,
                // whatever its content.
                NetworkUtilsCompat.executeGet(1024000, builder.build()) ?: run {
                    subscriber?.onError(Exception("上报失败"))
                    return
                }
                subscriber?.onNext("success")
                subscriber?.onCompleted()
            } catch (e: Exception) {
                // The exception is rewrapped with the original's toString as its message, so the
                // error toast shows the original class and message.
                subscriber?.onError(Exception(e.toString()))
            }
        }
    }

    private class UploadSubscriber : Subscriber<String?>() {
        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), e.toString())
        }

        override fun onNext(t: String?) {
            showSuccessToast(t)
        }

        private fun showSuccessToast(result: String?) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "上报日志成功")
        }
    }
}
