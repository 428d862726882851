/*
 * Reports an "app_quit" analytics event whose exit type says how the app left the foreground or
 * ended. Screen-off, background and shutdown signals come from the HDMI and shutdown receivers and
 * from callers of scheduleBackground, and are ordered through a main-looper Handler. A background
 * message waits 500 ms, so a screen-off that arrives in that window turns the pair into a single
 * "sleep" report. A process-kill callback unregisters the receivers and maps the kill reason to an
 * exit type. Each report reads fields from the stream bean of the top activity's video context and
 * falls back to empty strings.
 */
package com.alvabex.tv.plugin.application.exit

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.LaunchUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.ss.android.videoshop.context.VideoContext
import org.json.JSONObject

object AppExitHelper {

    /**
     * Runs on first access to the object, so the kill callback is added once per process and only
     * after something touches AppExitHelper.
     */
    init {
        ProcessUtils.addProcessKilledCallback(ProcessKilledCallback)
    }

    fun registerReceivers(context: Context) {
        HdmiPlugReceiver.register(context)
        ShutdownReceiver.register(context)
    }

    fun unregisterReceivers(context: Context?) {
        if (context != null) {
            HdmiPlugReceiver.unregister(context)
            ShutdownReceiver.unregister(context)
        }
    }

    /**
     * Message 1 is a delayed background report and message 2 is a screen-off. Both run on the main
     * thread, the same thread that receivers registered without a handler use, so hasMessages and
     * removeMessages see a consistent queue.
     */
    private val screenHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg?.what) {
                1 -> {
                    reportAppQuit("background")
                }
                2 -> { //显示 off_screen 或者 sleep
                    // A background message still queued means the app went to the background less
                    // than 500 ms before the screen went off, so one "sleep" replaces both events.
                    // Example: background at 0 ms and screen-off at 200 ms give one "sleep";
                    // screen-off at 700 ms gives "background" and then "off_screen".
                    if (hasMessages(1)) {
                        removeMessages(1)
                        reportAppQuit("sleep")
                    } else {
                        reportAppQuit("off_screen")
                    }
                }
            }

        }
    }

    fun scheduleBackground() {
        // Once shutdown has been seen, no background report is queued, because onShutdown has
        // already sent "off".
        if (!ShutdownReceiver.isShutdown()) {
            screenHandler.sendMessageDelayed(Message.obtain().apply {
                what = 1
            }, 500)
        }
    }

    fun scheduleScreenOff() {
        screenHandler.sendMessage(Message.obtain().apply {
            what = 2
        })
    }

    fun onShutdown() {
        reportAppQuit("off")
        // Removes a pending background report so that a shutdown yields only "off".
        if (screenHandler.hasMessages(1)) {
            screenHandler.removeMessages(1)
        }
    }


    private fun handleKillType(kpe: KillProcessEnum) {
        if (kpe == KillProcessEnum.CommonOnBackGroundListenerKill) { //切后台
            // The process is being killed before the 500 ms delay can fire, so a pending
            // background report is sent at once; with nothing pending, nothing is sent.
            if (screenHandler.hasMessages(1)) { //如果有信息在队列等着就上报
                reportAppQuit("background")
            }
        } else if (kpe == KillProcessEnum.HomeSceneExitDialogKill || kpe == KillProcessEnum.TeenagerRetainPageKill) {
            reportAppQuit("pop") // 退出弹窗
        } else {
            // Only a direct exit records whether the quit toast is enabled; the other types send
            // is_toast as 0.
            val toastEnabled = QuitConfirmHelper.isQuitToastEnabled()
            reportAppQuit("direct", toastEnabled)  //直接退出
        }

    }



    fun reportAppQuit(exitType: String, isToast: Boolean = false) {
        // Reports come only from the main process; other processes do nothing.
        if (LaunchUtils.isMainProcess()) {
            val topActivity = ActivityStack.getValidTopActivity()
            val videoContext = VideoContext.getVideoContext(topActivity as Context?)
            val playEntity = videoContext?.playEntity
            // A missing entry or one of another type gives null, and then every stream field is
            // sent as an empty string.
            val streamBean = (playEntity?.bundle?.get("streamBean")) as? StreamBean

            val reportMap = JSONObject().apply {
                put("group_id",streamBean?.group_id ?: "")
                put("group_source",streamBean?.group_source ?: "")
                put("author_id",streamBean?.log_pb?.author_id ?: "")
                put("is_follow",streamBean?.log_pb?.is_following ?: "")
                val categoryName = streamBean?.businessModel?.category_name
                //上报时根据Category做了一个映射
                put("enter_from",mapCategoryToClick(categoryName))
                put("category_name",categoryName ?: "")
                put("impr_type",streamBean?.log_pb?.impr_type ?: "")
                put("album_id",streamBean?.log_pb?.album_id ?: "")
                put("exit_type",exitType)
                // The flag is encoded as 1 or 0 rather than a boolean.
                put("is_toast",if(isToast) 1 else 0)
            }
            AppLogCompat.onEventV3("app_quit", reportMap)
        }
    }

    /**
     * Null and unlisted categories map to "click_category", and the five ad and activity
     * categories collapse to "click_activity"; for example "splash_ad" gives "click_activity" and
     * "news" gives "click_category".
     */
    fun mapCategoryToClick(category: String?): String {
        return if (category == null) "click_category" else {
            when (category) {
                "front_patch_ad", "activity" ,"ns_ad","top_guide", "splash_ad"-> "click_activity"
                "video_history" -> "click_video_history"
                "search" -> "click_search"
                "buy" -> "click_buy"
                "favorite" -> "click_favorite"
                "related" -> "click_related"
                "purchase" -> "click_purchase"
                else -> "click_category"
            }

        }
    }

    private object ProcessKilledCallback : ProcessUtils.ProcessKilledCallback {

        override fun onProcessKilled(kpe: KillProcessEnum) {
            // Both the settings switch and the main-process check must hold. The receivers are
            // unregistered before the report so that no further broadcast queues a report while
            // the process goes down.
            if (PluginSettings.inst().mEnableSendAppQuitEvent.enable() && LaunchUtils.isMainProcess()) {
                val context = AbsPluginApplication.getInst() as Context
                unregisterReceivers(context)
                handleKillType(kpe)
            }
        }
    }
}
