/*
 * Confirms quitting with a second back press. While the setting is on, the first press shows a
 * centered long toast, opens a timed window and reports an app_quit_toast event. A press inside
 * that window, or any press while the feature is off, calls the listener's onQuit. The window is
 * tracked by quitToastShowing, and a delayed task on a main-looper Handler clears it.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.LaunchUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.context.VideoContext

import org.json.JSONObject

object QuitConfirmHelper {
    @JvmField val instance = this
    private const val DOUBLE_CLICK_QUIT_INTERVAL_TIME = 3000L
    private var quitToastShowing = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read once when the object initialises. A null setting counts as disabled, and nothing in
     * this object updates it later.
     */
    private var quitToastEnabled = PluginSettings.inst().mEnableQuitToast?.enable() ?: false


    fun isQuitToastEnabled(): Boolean {
        return quitToastEnabled
    }

    private object ResetQuitToastTask : Runnable {
        override fun run() {
            quitToastShowing = false
        }
    }

    fun handleBackPress(context: Context?, listener: QuitListener) {
        // Quitting goes through at once when the feature is off, when the confirmation window is
        // already open (the second press) or when there is no context to show a toast in.
        if (!quitToastEnabled || quitToastShowing || context == null) {
            listener.onQuit()
            return
        }

        // Drops any pending reset so the window is measured from this press. A null token removes
        // every callback posted on this handler.
        mainHandler.removeCallbacksAndMessages(null)

        // 开关打开时的首次点击事件
        quitToastShowing = true
        // The window lasts 3000 + 300 = 3300 ms, after which the next press again shows the toast
        // instead of quitting.
        mainHandler.postDelayed(ResetQuitToastTask, DOUBLE_CLICK_QUIT_INTERVAL_TIME + 300)
        ToastUtils.showCenterToast(context, "\u518d\u6309\u4e00\u6b21\u786e\u8ba4\u9000\u51fa", Toast.LENGTH_LONG)
        reportQuitToast()
    }

    /**
     * 上报二次退出弹窗展示事件
     */
    private fun reportQuitToast() {
        // Only the main process reports the event, and other processes skip it.
        if (!LaunchUtils.isMainProcess()) {
            return
        }
        val videoContext: VideoContext? = VideoContext.getVideoContext(ActivityStack.getValidTopActivity())
        val entity = videoContext?.playEntity
        var streamBean: StreamBean? = null
        // The stream data is read from the top activity's play-entity bundle. If it is missing or
        // of another type, streamBean stays null and every field below falls back to "".
        entity?.bundle?.get("streamBean")?.let {
            streamBean = it as? StreamBean
        }
        val jsonObject = JSONObject()

        // 缺失的字段以""来表示
        jsonObject.put("group_id", streamBean?.group_id ?: "")
        jsonObject.put("group_source", streamBean?.group_source ?: "")

        val logPbBean: LogPbBean? = streamBean?.log_pb
        jsonObject.put("author_id", logPbBean?.author_id ?: "")

        // 使用is_following标记是否关注了当前作者
        jsonObject.put("is_follow", logPbBean?.is_following ?: "")
        // 入口映射到 enter_from
        val enterFrom = mapCategoryToClickEvent(
            streamBean?.businessModel?.category_name
        )
        jsonObject.put("enter_from", enterFrom)

        // category_name
        jsonObject.put("category_name", streamBean?.businessModel?.category_name ?: "")

        // impr_type
        jsonObject.put("impr_type", logPbBean?.impr_type ?: "")

        jsonObject.put("album_id", logPbBean?.album_id?: "")

        // 上报到 app_quit_toast
        AppLogCompat.onEventV3("app_quit_toast", jsonObject)
    }

    /**
     * 将category_name映射到click_xxx类型
     */
    fun mapCategoryToClickEvent(categoryName: String?): String {
        // Any unlisted or null category maps to click_category.
        return when (categoryName) {
            "favorite" -> "click_favorite"
            "video_history" -> "click_video_history"
            "search" -> "click_search"
            "related" -> "click_related"
            "ns_ad", "top_guide", "front_patch_ad", "splash_ad", "activity" -> "click_activity"
            "purchase" -> "click_purchase"
            "buy" -> "click_buy"
            else -> "click_category"
        }
    }

    interface QuitListener {
        fun onQuit()
    }
}
