/*
 * Builds and sends analytics events for the TV cast receiver. Each report method fills a
 * JSONObject with play, link or environment fields and passes it to sendEvent, which merges in the
 * current play's log_extra and fixed cast fields before AppLogCompat.onEventV3 emits it. Some
 * reports send on the caller's thread, while others move to a fresh "Sink_event" thread or the
 * ThreadPlus pool, so their fields are read after the call returns. Shared elapsed-realtime marks
 * from onPreStart, markCastStart and reportVideoPlayStart are subtracted by later events to get
 * flow_interval and pre_interval. Heartbeat and environment reports can also retry starting the
 * lelink process through tryLoadPlugin, which caps attempts with shared counters.
 */
package com.alvabex.tv.plugin.cast_sink.biz.event

import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.LaunchTraceProxyUtils
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.CastDebugLogger
import com.alvabex.tv.plugin.cast_sink.biz.LelinkPluginLoader
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.LeBoHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.WifiInfoHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.projectcast.CastUtils
import com.ss.android.common.applog.AppLog
import com.ss.android.deviceregister.DeviceRegisterManager
import org.json.JSONObject
import java.util.Locale

object CastSinkEventReporter {

    /**
     * Wall-clock millis of the last cast_launch_app event sent by reportLaunchApp. It starts at 0,
     * so the first call is never throttled.
     */
    private var lastLaunchTime = 0L

    /**
     * Counts lelink start attempts made by tryLoadPlugin from any caller and is compared with
     * CastSettings.loadLelinkProcessTryTimes. Nothing here resets it, so the cap holds for the
     * life of this object.
     */
    private var tryLoadTimes = 0

    /**
     * The part of tryLoadTimes made with type 1. reportHeartbeat sends it as
     * try_load_times_from_heartbeat.
     */
    private var heartbeatTryLoadTimes = 0

    /**
     * Adds cast plugin, cast process and binder state to params. The install and version fields
     * are written only when Mira knows the plugin, so consumers must treat them as optional. The
     * disable flag and the process and binder fields are always attempted. Everything runs inside
     * ThreadHelper.runSafely.
     */
    private fun addEnvParams(params: JSONObject) {
        ThreadHelper.runSafely {
            val plugin = Mira.getPlugin("com.alvabex.tv.lelink")
            val isDisableLelinkPlugin = PluginSettings.inst().mDisableLelink.enable()
            params.put("cast_plugin_disable", isDisableLelinkPlugin)
            if (plugin != null) {
                params.put("cast_plugin_is_installed", plugin.isInstalled)
                params.put("cast_plugin_version_code", plugin.mVersionCode)
            }
            params.put("cast_process_alive", LeBoHelper.isLeBoRunning())
            params.put("cast_process_binder_is_null", HostSinkProxyImpl.isBdLinkSinkProxyMissing())
            params.put("cast_process_binder_alive", HostSinkProxyImpl.isBdLinkSinkProxyAlive())
            // Defaults to an empty string. The empty string is also sent when there is no alive
            // sink proxy or castEnv returns null. The nested runSafely wraps only this remote
            // call.
            var castProcessEnv = ""
            ThreadHelper.runSafely {
                castProcessEnv = HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.castEnv() ?: ""
            }
            val bizPlugin = Mira.getPlugin("com.alvabex.tv.plugin")
            if (bizPlugin != null) {
                params.put("biz_plugin_version_code", bizPlugin.mVersionCode)
            }
            // Always false in this code.
            params.put("migrate_to_plugin_cast", false)
            params.put("cast_process_env", castProcessEnv)
            params.put("bddlna_enable", CastSettings.isBddlnaEnabled())
        }
    }

    /**
     * Posts to the ThreadPlus pool, so the plugin and binder queries do not run on the caller's
     * thread. The same params object goes to sendEvent and then to sendCommonEvent. The second
     * event therefore also carries the log_extra and common fields that sendEvent merged in.
     */
    fun reportEnv() {
        ThreadPlus.submitRunnable {
            ThreadHelper.runSafely {
                val params = JSONObject()
                addEnvParams(params)
                sendEvent("cast_sink_env_biz", params)
                sendCommonEvent("cast_sink_env_biz", params)
                // When this setting is on, an environment report also makes a manual (type 0)
                // attempt to start the lelink process.
                if (CastSettings.loadLelinkProcessOpt) {
                    tryLoadPlugin()
                }
            }
        }
    }

    /**
     * Sends synchronously on the caller's thread. flow_interval is measured from playStartTime,
     * which reportVideoPlayStart sets. Before any play has started that mark is 0, so the value
     * equals elapsedRealtime since boot.
     */
    fun reportPlayError(
        errorCode: Int,
        internalErrorCode: Int,
        errorMsg: String,
        url: String,
        isBdLink: Boolean,
        sourceAppId: Int,
        videoType: Int,
        isLivePlayer: Boolean
    ) {
        val params = JSONObject()
        params.put("error_code", errorCode)
        params.put("internal_error_code", internalErrorCode)
        params.put("error_msg", errorMsg)
        params.put("url", url)
        params.put("source_app_id", sourceAppId)
        // Any source that is not BDLink is labelled BDDLNA here, unlike the three-way link_name
        // used by the play events.
        params.put("protocol", if (isBdLink) "BDLink" else "BDDLNA")
        params.put("player_type", if (isLivePlayer) "live_video" else "video")
        params.put("video_type", videoType)
        params.put("flow_interval", SystemClock.elapsedRealtime() - playStartTime)
        sendEvent("cast_sink_play_error_biz", params)
    }

    /**
     * 每次播放相关的动作操作
     */
    fun reportPlayAction(actionCode: Int, isBdLink: Boolean, sourceAppId: Int) {
        // Sent synchronously, with action_code passed through unchanged.
        val params = JSONObject()
        params.put("action_code", actionCode)
        params.put("protocol", if (isBdLink) "BDLink" else "BDDLNA")
        params.put("source_app_id", sourceAppId)
        sendEvent("cast_sink_play_action_biz", params)
    }

    /**
     * @param type 0:手动调用 1:心跳调用
     */
    @Synchronized
    fun tryLoadPlugin(type: Int = 0){
        // Starts lelink only when the plugin is installed, its process is not running and fewer
        // than loadLelinkProcessTryTimes attempts have been made. Example: with a limit of 3,
        // counts 0, 1 and 2 pass, so three calls start the loader and every later call does
        // nothing, even if the process dies again. @Synchronized makes the check and the increment
        // one step for concurrent heartbeat and env callers.
        val plugin = Mira.getPlugin("com.alvabex.tv.lelink")
        // getPlugin's result may be null when the plugin is not known to Mira.
        if (plugin != null && plugin.isInstalled && !LeBoHelper.isLeBoRunning() && tryLoadTimes < CastSettings.loadLelinkProcessTryTimes ) {
            tryLoadTimes++
            if (type == 1) {
                heartbeatTryLoadTimes++
            }
            // The counters rise before this call, so an attempt is counted even when starting the
            // process does not succeed.
            LelinkPluginLoader.startLelinkIfNotRunning()
        }
    }

    /**
     * Each call starts a new named ThreadPlus thread instead of using a shared queue, so two
     * reports issued back to back have no guaranteed send order.
     */
    private fun runOnEventThread(block: () -> Unit) {
        ThreadPlus(Runnable {
            ThreadHelper.runSafely(block)
        }, "Sink_event", true).start()
    }

    /**
     * Enrichment happens just before sending. Caller keys can be replaced by same-named log_extra
     * keys, except the excluded ones, and by the fixed common fields.
     */
    private fun sendEvent(eventName: String, params: JSONObject) {
        addCommonParams(params)
        AppLogCompat.onEventV3(eventName,params)
    }

    /**
     * Adds the same fixed cast fields as addCommonParams but copies nothing from log_extra, then
     * sends. On params that already went through sendEvent, as in reportEnv, it just rewrites
     * those keys.
     */
    fun sendCommonEvent(eventName: String,params: JSONObject) {
        params.put("cast_type", "__ott_cast__")
        params.put("category_name", "xg_tv_screen_cast")
        params.put("enter_from", "click_category")
        params.put("impr_type", "__screen_cast__")
        params.put("session_id", CastUtils.getSessionId())
        params.put("plugin", "lelink")
        params.put("plugin_version", getPluginVersion())
        params.put("tv_device_id", AppLog.getServerDeviceId())
        params.put("tv_user_id", AppLog.getUserId())
        AppLogCompat.onEventV3(eventName, params)
    }

    // log_extra 中不复制到事件参数里的字段
    private val excludedLogExtraKeys = arrayListOf<String>(
        "is_auto",
        "flow_interval",
        "plugin_version",
        "log_pb"
    )

    /**
     * Reads log_extra from the play that SinkVideoPlayerControllerProxy holds at send time, not
     * from the proxy a report was built from. A null or empty string copies nothing. A malformed
     * one fails in the JSONObject constructor before any key is copied.
     */
    private fun addCommonParams(params: JSONObject) {
        ThreadHelper.runSafely {
            val proxy = SinkVideoPlayerControllerProxy.instance.getPlayInfo()
            proxy?.eventInfo?.logExtra?.let {
                if (it.isNotEmpty()) {
                    val json = JSONObject(it)
                    val keys = json.keys()
                    keys?.let { iterator ->
                        while (iterator.hasNext()) {
                            // Example: log_extra {"is_auto":1,"group_id":"9"} adds only group_id,
                            // because is_auto is in the excluded list.
                            val key = iterator.next()
                            if (excludedLogExtraKeys.contains(key)) {
                                continue
                            }
                            params.put(key, json.opt(key))
                        }
                    }
                }
            }
        }

        // Written after the log_extra copy, so these fixed values win over any same-named keys
        // from log_extra.
        params.put("cast_type", "__ott_cast__")
        params.put("category_name", "xg_tv_screen_cast")
        params.put("enter_from", "click_category")
        params.put("impr_type", "__screen_cast__")
        params.put("session_id", CastUtils.getSessionId())
        params.put("plugin", "lelink")
        // Comes from the lazy cache, so it reflects the plugin version seen on first use.
        params.put("plugin_version", getPluginVersion())
        params.put("tv_device_id", AppLog.getServerDeviceId())
        params.put("tv_user_id", AppLog.getUserId())
    }

    /**
     * Elapsed-realtime mark set by onPreStart. Only reportFirstFrame reads it, to compute
     * pre_interval.
     */
    private var preStartTime = 0L
    /**
     * Source code of a pending pre-start, where 0 means none is pending. reportFirstFrame sets it
     * back to 0 after reporting it once.
     */
    private var preFrom = 0
    /**
     * Elapsed-realtime mark from markCastStart. It is the base for flow_interval in the video_play
     * and video_play_internal events.
     */
    private var castStartTime = 0L
    /**
     * Elapsed-realtime mark from reportVideoPlayStart. It is the base for flow_interval in the
     * first-frame, over and play-error events, and the end point of pre_interval.
     */
    private var playStartTime = 0L

    /**
     * Call before playback starts. The next first-frame event then reports pre_from and
     * pre_interval, provided from is nonzero.
     */
    fun onPreStart(from: Int){
        preStartTime = SystemClock.elapsedRealtime()
        preFrom = from
    }

    /**
     * Must run before reportVideoPlay and reportVideoPlayStart. Otherwise their flow_interval is
     * measured from 0 or from an earlier cast's mark.
     */
    fun markCastStart(){
        castStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * A null proxy sends nothing. The event is built on a new event thread, and the same params go
     * out twice, as castsdk_video_play and as video_play. Each send re-merges the common fields.
     */
    fun reportVideoPlay(
        proxy: PlayInfoProxy?, useLivePlayer: Boolean
    ) {
        if (proxy != null) {
            runOnEventThread {
                val params = JSONObject()
                val eventInfo = proxy.eventInfo
                val extraPlayInfo = proxy.extraPlayInfo
                params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
                // BDLink is checked first, so a source flagged as both BDLink and DLNA is labelled
                // byte. Any other source is labelled public/other.
                if (eventInfo != null && eventInfo.isBDLinkDevice) {
                    params.put("link_name", "byte")
                    params.put("link_name_xsg", "bdlink")
                    params.put("cast_device_id", eventInfo.sourceDeviceId)
                    params.put("app_id", eventInfo.sourceAppId)
                    params.put("resolution", proxy.targetResolution)
                    params.put("scene_id", eventInfo.sceneId)
                } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                    params.put("link_name", "dlna")
                    params.put("link_name_xsg", "dlna")
                } else {
                    params.put("link_name", "public")
                    params.put("link_name_xsg", "other")
                }
                val liveInfo = proxy.liveInfo
                if (liveInfo != null) {
                    val roomId = liveInfo.roomId
                    // Only positive room ids are sent; zero or negative ids leave room_id out.
                    if (roomId > 0) {
                        params.put("room_id", roomId)
                    }
                }

                // is_auto is read from log_extra here because addCommonParams excludes that key
                // from its own copy.
                ThreadHelper.runSafely {
                    val eventInfo = proxy.eventInfo
                    eventInfo?.logExtra?.let {
                        if (it.isNotEmpty()) {
                            val json = JSONObject(it)
                            params.put("is_auto", json.opt("is_auto"))
                        }
                    }
                }

                // A missing liveInfo, or a flag that is not set, gives normal_play.
                params.put("cast_source", if (proxy.liveInfo?.fromChangeCameraPos == true) "switch_video" else "normal_play")
                // Measured when the event thread runs, not when reportVideoPlay was called, so any
                // thread start delay is included.
                params.put("flow_interval", SystemClock.elapsedRealtime() - castStartTime)
                params.put("player_type", if (useLivePlayer) "live_video" else "video")
                params.put("video_type", proxy.videoType)
                // -1 stands for a missing playConfig.
                params.put("ui_type", proxy.playConfig?.uiType ?: -1)
                // Fixed at 1.0 in this event.
                params.put("speed", 1.0)
                params.put("video_id", proxy.videoId)
                params.put("title", proxy.title)
                params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
                params.put("start_position", proxy.startPosition)
                params.put("url", proxy.getUrlByResolution())
                sendEvent("castsdk_video_play", params)
                sendEvent("video_play", params)
            }
        }
    }

    /**
     * Sets playStartTime on the caller's thread before going async, so first-frame, over and error
     * events called later measure from this moment. Example: markCastStart at 10000 ms and this
     * call at 10800 ms give flow_interval 800.
     */
    fun reportVideoPlayStart(proxy: PlayInfoProxy?, useLivePlayer: Boolean) {
        if (proxy != null) {
            playStartTime = SystemClock.elapsedRealtime()
            val flowInterval = playStartTime - castStartTime
            runOnEventThread {
                val params = JSONObject()
                val eventInfo = proxy.eventInfo
                val extraPlayInfo = proxy.extraPlayInfo
                params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
                if (eventInfo != null && eventInfo.isBDLinkDevice) {
                    params.put("link_name", "byte")
                    params.put("link_name_xsg", "bdlink")
                    params.put("cast_device_id", eventInfo.sourceDeviceId)
                    params.put("app_id", eventInfo.sourceAppId)
                    params.put("resolution", proxy.targetResolution)
                } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                    params.put("link_name", "dlna")
                    params.put("link_name_xsg", "dlna")
                } else {
                    params.put("link_name", "public")
                    params.put("link_name_xsg", "other")
                }
                val liveInfo = proxy.liveInfo
                if (liveInfo != null) {
                    val roomId = liveInfo.roomId
                    if (roomId > 0) {
                        params.put("room_id", roomId)
                    }
                }

                params.put("player_type", if (useLivePlayer) "live_video" else "video")
                params.put("flow_interval", flowInterval)
                params.put("video_type", proxy.videoType)
                params.put("ui_type", proxy.playConfig?.uiType ?: -1)
                params.put("speed", 1.0)
                params.put("video_id", proxy.videoId)
                params.put("title", proxy.title)
                params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
                params.put("start_position", proxy.startPosition)
                params.put("url", proxy.getUrlByResolution())
                // Combines the device id with wall-clock millis, giving each send a key that
                // differs per millisecond.
                params.put(
                    "filter_id",
                    HostApplicationUtils.getDeviceId() + "_" + System.currentTimeMillis()
                )
                sendEvent("castsdk_video_play_internal", params)
            }
        }
    }

    /**
     * flowInterval is taken on the caller's thread, but preFrom is read and reset on the event
     * thread. The event fields are written into the caller's own params object after this method
     * returns.
     */
    fun reportFirstFrame(
        proxy: PlayInfoProxy?, useLivePlayer: Boolean, params: JSONObject
    ) {
        if (proxy != null) {
            val flowInterval = SystemClock.elapsedRealtime() - playStartTime
            runOnEventThread {
                val eventInfo = proxy.eventInfo
                val extraPlayInfo = proxy.extraPlayInfo
                params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
                if (eventInfo != null && eventInfo.isBDLinkDevice) {
                    params.put("link_name", "byte")
                    params.put("link_name_xsg", "bdlink")
                    params.put("cast_device_id", eventInfo.sourceDeviceId)
                    params.put("app_id", eventInfo.sourceAppId)
                    params.put("resolution", proxy.targetResolution)
                    params.put("scene_id", eventInfo.sceneId)
                } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                    params.put("link_name", "dlna")
                    params.put("link_name_xsg", "dlna")
                } else {
                    params.put("link_name", "public")
                    params.put("link_name_xsg", "other")
                }
                val liveInfo = proxy.liveInfo
                if (liveInfo != null) {
                    val roomId = liveInfo.roomId
                    if (roomId > 0) {
                        params.put("room_id", roomId)
                    }
                }

                params.put("player_type", if (useLivePlayer) "live_video" else "video")
                params.put("flow_interval", flowInterval)
                params.put("video_type", proxy.videoType)
                params.put("speed", 1.0)
                params.put("video_id", proxy.videoId)
                params.put("title", proxy.title)
                params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
                params.put("start_position", proxy.startPosition)
                params.put("url", proxy.getUrlByResolution())
                params.put("pre_from", preFrom)
                params.put(
                    "filter_id",
                    HostApplicationUtils.getDeviceId() + "_" + System.currentTimeMillis()
                )
                // Reports pre_interval once per onPreStart, measured up to play start rather than
                // to the first frame. Example: onPreStart at 5000 ms and reportVideoPlayStart at
                // 7200 ms give pre_interval 2200, after which preFrom goes back to 0.
                if (preFrom != 0) {
                    params.put("pre_interval", playStartTime.minus(preStartTime))
                    // Logs the pre-start timing in debug builds only.
                    if (DebugUtils.isDebugMode()) {
                        CastDebugLogger.CastSinkLogger.log(
                            "CastLivePre",
                            "first_frame: from:$preFrom, pre_interval: ${
                                playStartTime.minus(
                                    preStartTime
                                )
                            }"
                        )
                    }
                    preFrom = 0
                }
                sendEvent("castsdk_first_frame", params)
            }
        }
    }

    /**
     * A null proxy sends nothing. Otherwise castsdk_video_over and video_over go out synchronously
     * with the same params, then a type 3 heartbeat is queued, so the end of play also reports
     * environment and stay duration.
     */
    fun reportVideoOver(
        duration: Long,
        contentDuration: Long,
        proxy: PlayInfoProxy?,
        isLive: Boolean?,
        isFirstFrame: Boolean?,
        exitType: String
    ) {
        if (proxy != null) {
            val params = JSONObject()
            val eventInfo = proxy.eventInfo
            val extraPlayInfo = proxy.extraPlayInfo
            params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
            if (eventInfo != null && eventInfo.isBDLinkDevice) {
                params.put("link_name", "byte")
                params.put("link_name_xsg", "bdlink")
                params.put("cast_device_id", eventInfo.sourceDeviceId)
                params.put("app_id", eventInfo.sourceAppId)
                params.put("resolution", proxy.targetResolution)
            } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                params.put("link_name", "dlna")
                params.put("link_name_xsg", "dlna")
            } else {
                params.put("link_name", "public")
                params.put("link_name_xsg", "other")
            }
            val liveInfo = proxy.liveInfo
            if (liveInfo != null) {
                val roomId = liveInfo.roomId
                if (roomId > 0) {
                    params.put("room_id", roomId)
                }
            }
            // A null isLive sends an empty player_type rather than leaving the key out.
            if (isLive != null) {
                params.put("player_type", if (isLive) "live_video" else "video")
            } else {
                params.put("player_type", "")
            }

            // Measured from playStartTime, so it spans from play start to the moment over is
            // reported.
            params.put("flow_interval", SystemClock.elapsedRealtime() - playStartTime)
            // Null and false both give 0.
            params.put("is_first_frame", if (true == isFirstFrame) 1 else 0)
            params.put("video_type", proxy.videoType)
            params.put("ui_type", proxy.playConfig?.uiType ?: -1)
            params.put("speed", 1.0)
            params.put("video_id", proxy.videoId)
            params.put("title", proxy.title)
            params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
            params.put("start_position", proxy.startPosition)
            params.put("duration", duration)
            params.put("content_duration", contentDuration)
            params.put("url", proxy.getUrlByResolution())
            params.put("exit_type", exitType)
            // Gives 1 only when exitType is exactly "auto_quit". Because is_auto is excluded from
            // the log_extra copy, this value is the one sent.
            params.put("is_auto", if (TextUtils.equals(exitType, "auto_quit")) 1 else 0)

            sendEvent("castsdk_video_over", params)
            sendEvent("video_over", params)
            reportHeartbeat(3)
        }
    }


    /**
     * Synchronous. Reports why live playback was downgraded, together with the two settings flags
     * passed in.
     */
    fun reportLiveDowngrade(
        proxy: PlayInfoProxy?,
        settingsUse: Boolean,
        settingsUseExp: Boolean,
        reason: String
    ) {
        if (proxy != null) {
            val params = JSONObject()
            val eventInfo = proxy.eventInfo
            val extraPlayInfo = proxy.extraPlayInfo
            params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
            if (eventInfo != null && eventInfo.isBDLinkDevice) {
                params.put("link_name", "byte")
                params.put("link_name_xsg", "bdlink")
                params.put("cast_device_id", eventInfo.sourceDeviceId)
                params.put("app_id", eventInfo.sourceAppId)
                params.put("resolution", proxy.targetResolution)
            } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                params.put("link_name", "dlna")
                params.put("link_name_xsg", "dlna")
            } else {
                params.put("link_name", "public")
                params.put("link_name_xsg", "other")
            }
            val liveInfo = proxy.liveInfo
            if (liveInfo != null) {
                val roomId = liveInfo.roomId
                if (roomId > 0) {
                    params.put("room_id", roomId)
                }
            }
            params.put("settings_use", settingsUse)
            params.put("settings_useExp", settingsUseExp)
            params.put("reason", reason)
            // orientation defaults to 0, and ui_type below also defaults to 0, unlike the -1 used
            // by most other play events.
            params.put("orientation", proxy.liveInfo?.orientation ?: 0)
            // resolutionUrl and url both carry the URL for the current resolution.
            params.put("resolutionUrl", proxy.getUrlByResolution())
            params.put("video_type", proxy.videoType)
            params.put("ui_type", proxy.playConfig?.uiType ?: 0)
            params.put("speed", 1.0)
            params.put("video_id", proxy.videoId)
            params.put("title", proxy.title)
            params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
            params.put("start_position", proxy.startPosition)
            params.put("url", proxy.getUrlByResolution())

            sendEvent("cast_live_downgrade", params)
        }
    }


    /**
     * Here url is resolved for changeResolution, the requested resolution, rather than the current
     * one.
     */
    fun reportSwitchResolution(proxy: PlayInfoProxy?, changeResolution: String) {
        if (proxy != null) {
            val params = JSONObject()
            val eventInfo = proxy.eventInfo
            val extraPlayInfo = proxy.extraPlayInfo
            params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
            if (eventInfo != null && eventInfo.isBDLinkDevice) {
                params.put("link_name", "byte")
                params.put("link_name_xsg", "bdlink")
                params.put("cast_device_id", eventInfo.sourceDeviceId)
                params.put("app_id", eventInfo.sourceAppId)
            } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                params.put("link_name", "dlna")
                params.put("link_name_xsg", "dlna")
            } else {
                params.put("link_name", "public")
                params.put("link_name_xsg", "other")
            }

            params.put("ui_type", proxy.playConfig?.uiType ?: -1)
            params.put("video_id", proxy.videoId)
            params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
            params.put("url", proxy.getUrlByResolution(changeResolution))
            sendEvent("castsdk_switch_resolution", params)
        }
    }

    /**
     * Synchronous. It carries no speed value, only link and play identity fields.
     */
    fun reportSwitchSpeed(proxy: PlayInfoProxy?) {
        if (proxy != null) {
            val params = JSONObject()
            val eventInfo = proxy.eventInfo
            val extraPlayInfo = proxy.extraPlayInfo
            params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
            if (eventInfo != null && eventInfo.isBDLinkDevice) {
                params.put("link_name", "byte")
                params.put("link_name_xsg", "bdlink")
                params.put("cast_device_id", eventInfo.sourceDeviceId)
                params.put("app_id", eventInfo.sourceAppId)
            } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                params.put("link_name", "dlna")
                params.put("link_name_xsg", "dlna")
            } else {
                params.put("link_name", "public")
                params.put("link_name_xsg", "other")
            }

            params.put("ui_type", proxy.playConfig?.uiType ?: -1)
            params.put("video_id", proxy.videoId)
            params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
            params.put("url", proxy.getUrlByResolution())

            sendEvent("castsdk_switch_speed", params)
        }
    }

    /**
     * Synchronous. Sends only sdk_version and the link fields when a link connects.
     */
    fun reportConnectLink(proxy: PlayInfoProxy?) {
        if (proxy != null) {
            val params = JSONObject()
            val eventInfo = proxy.eventInfo
            val extraPlayInfo = proxy.extraPlayInfo
            params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
            if (eventInfo != null && eventInfo.isBDLinkDevice) {
                params.put("link_name", "byte")
                params.put("link_name_xsg", "bdlink")
                params.put("cast_device_id", eventInfo.sourceDeviceId)
                params.put("app_id", eventInfo.sourceAppId)
            } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                params.put("link_name", "dlna")
                params.put("link_name_xsg", "dlna")
            } else {
                params.put("link_name", "public")
                params.put("link_name_xsg", "other")
            }
            sendEvent("castsdk_connect_screen_cast_link", params)
        }
    }


    /**
     * Mirror of reportConnectLink for a disconnect, with the same fields.
     */
    fun reportDisconnectLink(proxy: PlayInfoProxy?) {
        if (proxy != null) {
            val params = JSONObject()
            val eventInfo = proxy.eventInfo
            val extraPlayInfo = proxy.extraPlayInfo
            params.put("sdk_version", eventInfo?.sinkSdkVersionCode ?: 0)
            if (eventInfo != null && eventInfo.isBDLinkDevice) {
                params.put("link_name", "byte")
                params.put("link_name_xsg", "bdlink")
                params.put("cast_device_id", eventInfo.sourceDeviceId)
                params.put("app_id", eventInfo.sourceAppId)
            } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                params.put("link_name", "dlna")
                params.put("link_name_xsg", "dlna")
            } else {
                params.put("link_name", "public")
                params.put("link_name_xsg", "other")
            }

            sendEvent("castsdk_disconnect_screen_cast_link", params)
        }
    }

    /**
     * Runs on the event thread even when proxy is null, in which case did is an empty string.
     * wifi_name and bssid are read through the plugin application instance.
     */
    fun reportNaturalPersonLink(isConnect: Boolean, proxy: PlayInfoProxy?){
        runOnEventThread {
            val json = JSONObject()
            json.put("tv_did", DeviceRegisterManager.getDeviceId())
            json.put("did", proxy?.eventInfo?.sourceDeviceId ?: "")
            // 获取wifi信息
            json.put("wifi_name", WifiInfoHelper.getSsid(AbsPluginApplication.getInst()))
            json.put("bssid", WifiInfoHelper.getBssid(AbsPluginApplication.getInst()))
            // 1 for connect, 0 for disconnect.
            json.put("action", if (isConnect) 1 else 0)
            json.put("time_stamp", System.currentTimeMillis())
            sendEvent("natural_person_link_action", json)
        }
    }

    //云投屏绑定/解绑页面打点
    fun reportCloudBindShow(bindNum: Int){
        // The cloud bind and unbind reports send synchronously and carry only their arguments plus
        // the merged common fields.
        val json = JSONObject()
        json.put("bind_num", bindNum)
        sendEvent("castsdk_cloud_bind_page_show", json)
    }
    fun reportCloudBindClick(bindNum: Int){
        val json = JSONObject()
        json.put("bind_num", bindNum)
        sendEvent("castsdk_cloud_bind_page_click", json)
    }
    fun reportCloudUnbindShow(bindNum: Int){
        val json = JSONObject()
        json.put("bind_num", bindNum)
        sendEvent("castsdk_cloud_unbind_page_show", json)
    }
    fun reportCloudUnbindClick(bindNum: Int, mobileName: String, tvOrder: Int){
        val json = JSONObject()
        json.put("bind_num", bindNum)
        json.put("mobile_name", mobileName)
        json.put("tv_order", tvOrder)
        sendEvent("castsdk_cloud_unbind_page_click", json)
    }
    fun reportCloudUnbindResult(result: Boolean, failedReason: String, bindNum: Int, mobileName: String, tvOrder: Int){
        val json = JSONObject()
        // result is sent as a JSON boolean, not as 0/1.
        json.put("result", result)
        json.put("failed_reason", failedReason)
        json.put("bind_num", bindNum)
        json.put("mobile_name", mobileName)
        json.put("tv_order", tvOrder)
        sendEvent("castsdk_cloud_unbind_result", json)
    }
    fun reportDeviceNameChange(tvName: String){
        val json = JSONObject()
        json.put("tv_name", tvName)
        sendEvent("castsdk_change_device_name", json)
    }

    // 3 秒内的重复调用不上报
    fun reportLaunchApp(protocol: String, commonParams: JSONObject) {
        // Wall-clock millis; the window is measured from the last sent event, not the last call.
        // Example: calls at t, t+1500 and t+3100 send the first, drop the second and send the
        // third, since 3100 is not below 3000. If the clock moves backward, the difference is
        // negative and calls are dropped.
        val now = System.currentTimeMillis()
        if (now - lastLaunchTime < 3000) return
        val params = JSONObject()
        // A missing aid, appName or deviceId falls back to 0 or an empty string.
        params.put("app_id", commonParams.optInt("aid", 0))
        params.put("app_name", commonParams.optString("appName", ""))
        params.put("did", commonParams.optString("deviceId", ""))
        params.put(
            "protocol",
            protocol.lowercase(Locale.getDefault())
        )
        // The match ignores case, so "TCast" and "tcast" both map to tcl. Every other protocol,
        // including unknown ones, is labelled dlna.
        params.put(
            "link_name", when (protocol.lowercase(Locale.getDefault())) {
            "tcast" -> {
                "tcl"
            }
            else -> {
                "dlna"
            }
        })
        // opt returns null when scene_id is absent, and putting null removes the key, so scene_id
        // is then left out.
        params.put("scene_id", commonParams.opt("scene_id"))
        params.put("brand", Build.BRAND)
        params.put("channel", HostApplicationUtils.getChannel())
        sendEvent("cast_launch_app", params)
        // Updated only when an event was sent, so dropped calls do not extend the window.
        lastLaunchTime = now
    }

    /**
    1.first_frame_reduce_trigger（首帧降档-触发）
    2.first_frame_reduce_success（首帧降档-成功）
    3.first_frame_reduce_auto_increase_trigger（首帧降档自动升档-触发）
    4.first_frame_reduce_auto_increase_success（首帧降档自动升档-成功）
    5.video_play_reduce_trigger（清晰度自动降档-触发）
    6.video_play_reduce_success（清晰度自动降档-成功）
     **/
    fun reportFirstFrameReduce(
        clarityStatus: String?,
        claritySwitch: String?,
        proxy: PlayInfoProxy?
    ) {
        // Trigger and success are sent back to back on the caller's thread. Each uses freshly
        // built params, so clarity_switch appears only in the success event.
        val triggerParams = buildPlayInfoParams(proxy)
        triggerParams.put("clarity_status", clarityStatus ?: "")
        sendEvent("first_frame_reduce_trigger", triggerParams)

        val successParams = buildPlayInfoParams(proxy)
        successParams.put("clarity_status", clarityStatus ?: "")// 降档前清晰度
        successParams.put("clarity_switch", claritySwitch ?: "")// 降档后清晰度
        sendEvent("first_frame_reduce_success", successParams)
    }

    fun reportFirstFrameReduceAutoIncrease(
        clarityStatus: String?,
        claritySwitch: String?,
        proxy: PlayInfoProxy?
    ) {
        // Same trigger-then-success pattern as reportFirstFrameReduce. A null clarity value is
        // sent as an empty string.
        val triggerParams = buildPlayInfoParams(proxy)
        triggerParams.put("clarity_status", clarityStatus ?: "")
        sendEvent("first_frame_reduce_auto_increase_trigger", triggerParams)

        val successParams = buildPlayInfoParams(proxy)
        successParams.put("clarity_status", clarityStatus ?: "")// 升档前清晰度
        successParams.put("clarity_switch", claritySwitch ?: "")// 升档后清晰度
        sendEvent("first_frame_reduce_auto_increase_success", successParams)
    }

    fun reportVideoPlayReduce(
        clarityStatus: String?,
        claritySwitch: String?,
        proxy: PlayInfoProxy?
    ) {
        // Same trigger-then-success pattern, for a clarity downgrade during playback.
        val triggerParams = buildPlayInfoParams(proxy)
        triggerParams.put("clarity_status", clarityStatus ?: "")
        sendEvent("video_play_reduce_trigger", triggerParams)

        val successParams = buildPlayInfoParams(proxy)
        successParams.put("clarity_status", clarityStatus ?: "")// 降档前清晰度
        successParams.put("clarity_switch", claritySwitch ?: "")// 降档后清晰度
        sendEvent("video_play_reduce_success", successParams)
    }

    fun reportVideoPlayReduceToastShow(proxy: PlayInfoProxy?) {
        // Carries only the play info and the merged common fields.
        sendEvent("video_play_reduce_toast_show", buildPlayInfoParams(proxy))
    }

    fun reportVideoPlayIncrease(
        clarityStatus: String?,
        claritySwitch: String?,
        proxy: PlayInfoProxy?
    ) {
        // Same trigger-then-success pattern, for a clarity upgrade during playback.
        val triggerParams = buildPlayInfoParams(proxy)
        triggerParams.put("clarity_status", clarityStatus ?: "")
        sendEvent("video_play_increase_trigger", triggerParams)

        val successParams = buildPlayInfoParams(proxy)
        successParams.put("clarity_status", clarityStatus ?: "")// 升档前清晰度
        successParams.put("clarity_switch", claritySwitch ?: "")// 升档后清晰度
        sendEvent("video_play_increase_success", successParams)
    }


    /*
   7.castsdk_clarity_control_panel 清晰度设置面板
   8.castsdk_clarity_switch_success 清晰度切换成功
    */
    fun reportClarityControlPanel(clarityStatus: String?, proxy: PlayInfoProxy?) {
        // Single event recording the clarity in effect when the panel is shown.
        val params = buildPlayInfoParams(proxy)
        params.put("clarity_status", clarityStatus ?: "")
        sendEvent("castsdk_clarity_control_panel", params)
    }

    fun reportClaritySwitchSuccess(
        clarityStatus: String?,
        claritySwitch: String?,
        proxy: PlayInfoProxy?
    ) {
        // Single event with the clarity before and after the switch.
        val params = buildPlayInfoParams(proxy)
        params.put("clarity_status", clarityStatus ?: "")// 前清晰度
        params.put("clarity_switch", claritySwitch ?: "")// 升降档后清晰度
        sendEvent("castsdk_clarity_switch_success", params)
    }

    /**
     * Shared builder for the clarity events. A null proxy yields only is_screencast 1. player_type
     * is live_video whenever eventInfo exists, and BDLink sources get link_name_xsg "byte" here
     * rather than "bdlink".
     */
    private fun buildPlayInfoParams(proxy: PlayInfoProxy?): JSONObject {
        val params = JSONObject()
        params.put("is_screencast", 1)
        if (proxy != null) {
            val eventInfo = proxy.eventInfo
            val extraPlayInfo = proxy.extraPlayInfo
            if (eventInfo != null) {
                params.put("sdk_version", eventInfo.sinkSdkVersionCode)
                params.put("app_id", eventInfo.sourceAppId)
                params.put("did", eventInfo.sourceDeviceId)
                params.put("player_type", "live_video")
            }
            if (eventInfo != null && eventInfo.isBDLinkDevice) {
                params.put("link_name", "byte")
                params.put("link_name_xsg", "byte")
                params.put("cast_device_id", eventInfo.sourceDeviceId)
                params.put("app_id", eventInfo.sourceAppId)
                params.put("resolution", proxy.targetResolution)
                params.put("scene_id", eventInfo.sceneId)
            } else if (extraPlayInfo != null && extraPlayInfo.isDLNADevice) {
                params.put("link_name", "dlna")
                params.put("link_name_xsg", "dlna")
            } else {
                params.put("link_name", "public")
                params.put("link_name_xsg", "other")
            }

            val liveInfo = proxy.liveInfo
            if (liveInfo != null) {
                if (liveInfo.roomId > 0) {
                    params.put("room_id", liveInfo.roomId)
                }
                // Only plays with liveInfo carry cast_source and orientation in these events.
                params.put("cast_source", if (liveInfo.fromChangeCameraPos) "switch_video" else "normal_play")
                params.put("orientation", liveInfo.orientation)
            }

            params.put("video_type", proxy.videoType)
            params.put("resolutionUrl", proxy.getUrlByResolution())
            // A null uiType removes the key in JSONObject.put, so ui_type is left out rather than
            // set to -1.
            params.put("ui_type", proxy.playConfig?.uiType)
            params.put("speed", 1.0)
            params.put("video_id", proxy.videoId)
            params.put("title", proxy.title)
            params.put("is_background", if (ActivityStack.isAppBackGround()) 1 else 0)
            params.put("start_position", proxy.startPosition)
        }
        return params
    }

    /**
     * Runs on the event thread, so event_timestamp and duration are taken when that thread runs.
     * duration subtracts LaunchTraceProxyUtils.getAppStartTime() from elapsedRealtime.
     */
    fun reportServiceStart(
        stage: String, stageId: Int, errorMsg: String = "", errorCode: Int = 0, extra: String = ""
    ) {
        runOnEventThread {
            val params = JSONObject()
            params.put("sdk_name", "lebo")
            params.put("stage", stage)
            params.put("stage_id", stageId)
            params.put("error_code", errorCode)
            params.put("error_msg", errorMsg)
            params.put("extra", extra)
            params.put(
                "event_timestamp",
                SystemClock.elapsedRealtime()
            )
            params.put(
                "duration", SystemClock.elapsedRealtime() - LaunchTraceProxyUtils.getAppStartTime()
            )
            sendEvent("cast_sink_lebo_service_start_result", params)
        }
    }


    /**
     *  心跳打点
     * @param type 心跳触发类型，3：播放结束触发退出
     * */
    fun reportHeartbeat(type: Int) {
        // Runs on the event thread. Types 1 and 2 also report whether the lebo process is alive;
        // type 3 comes from reportVideoOver. With keep-alive enabled, each heartbeat may make a
        // type 1 start attempt, which shares the cap with other callers.
        runOnEventThread {
            val params = JSONObject()
            if (type == 1 || type == 2) {
                params.put("is_lebo_process_final_alive", LeBoHelper.isLeBoRunning())
            }
            params.put("heartbeat_type", type)
            params.put("plugin", "lebo")
            params.put("cast_heart_beat_process", "main")

            if (PluginSettings.inst().lelinkProcessKeepAliveOpt.enable()) {
                tryLoadPlugin(1)
                params.put("lelink_process_keep_alive_enabled", true)
                params.put("try_load_times_from_heartbeat", heartbeatTryLoadTimes)
            }
            // Written after any attempt above, so the count includes one made by this heartbeat.
            params.put("try_load_times", tryLoadTimes)
            // Environment fields are collected after the start attempt, so they describe the state
            // right after it.
            addEnvParams(params)
            sendEvent("castsdk_heartbeat_sink_env_biz", params)

            val elapsedTime = SinkVideoPlayerControllerProxy.instance.getElapsedTime()
            // A negative elapsed time skips the stay-duration event, but the env event above has
            // already been sent. Otherwise the value is divided by 1000 and sent as duration.
            if (elapsedTime < 0) {
                return@runOnEventThread
            }
            val durationParams = JSONObject()
            durationParams.put("duration", elapsedTime / 1000)
            durationParams.put("heartbeat_type", type)
            sendEvent("castsdk_heartbeat_stay_duration", durationParams)
        }
    }

    /**
     * Resolved once on first use and then cached. If the plugin is unknown at that moment, 0 is
     * reported for the rest of the process, and a later plugin update is not picked up.
     */
    private val pluginVersionLazy = lazy {
        val plugin = Mira.getPlugin("com.alvabex.tv.lelink")
        plugin?.mVersionCode ?: 0
    }

    private fun getPluginVersion(): Int {
        return pluginVersionLazy.value
    }
}
