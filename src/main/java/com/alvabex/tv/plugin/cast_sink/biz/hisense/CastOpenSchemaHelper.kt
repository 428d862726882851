/*
 * Turns an incoming launch URI into cast playback and broadcasts whether the cast succeeded.
 * parseCommand reads the protocol and cast URL. It then either dispatches a JSON "command" or
 * builds a PlayInfoProxy from "bdlink_info" and hands it to the player controller. Work that needs
 * the bound link sink proxy goes through runWithDelay. If no proxy is alive, the work is queued in
 * pendingActions and run by bindLinkSink when the proxy registers, but only if its deadline has
 * not passed. parseCommand clears that queue on every call, so queued work is dropped when a newer
 * launch arrives.
 */
package com.alvabex.tv.plugin.cast_sink.biz.hisense

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import com.bytedance.common.utility.Logger
import com.bytedance.mira.Mira
import com.alvabex.tv.aidl.cast.EventInfoProxy
import com.alvabex.tv.aidl.cast.IBDLinkSinkProxy
import com.alvabex.tv.aidl.cast.PlayConfigProxy
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.aidl.cast.ResolutionInfoProxy
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.aidl_impl.LinkSinkCallback
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.playinfo.PlayInfoController
import com.alvabex.tv.plugin.cast_sink.biz.playquality.createDeviceTrace
import com.alvabex.tv.plugin.cast_sink.biz.playquality.createPlayError
import com.alvabex.tv.plugin.cast_sink.biz.playquality.createPlayFailure
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.LeBoHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object CastOpenSchemaHelper: LinkSinkCallback {
    private val service = PluginServiceLocator.obtainService(UrlOpener::class.java)
    /**
     * Shared between the caller's thread and the bindLinkSink callback, so every access locks on
     * the list itself.
     */
    private val pendingActions = ArrayList<PendingAction>()
    /**
     * Protocols in this set dispatch the command in cast_url directly. Any other protocol value
     * takes the fallback path in parseCommand. The first entry is added only when the vendor DLNA
     * setting is on at object initialisation.
     */
    private val supportedProtocols = HashSet<String>().apply {
        if(CastSettings.isVendorDlnaEnabled()){
            add("dangbei")
        }
        add("changhong")
        add("vendor_demo")
    }

    // Action queued until the link sink is bound; skipped once ddl (epoch millis) has passed.
    data class PendingAction(val block: (()->Unit)?, val ddl: Long)

    /**
     * Returns true only if the URI has a cast_ddl epoch-millis value and that value minus delay is
     * already in the past. For example, cast_ddl=10000, delay=2000 and now=9000 give 8000 < 9000,
     * so the result is true. A missing parameter or a null URI yields false.
     */
    fun isOverCastDeadline(uri: Uri?, delay: Int): Boolean {
        if (uri != null) {
            var overDeadline = false
            ThreadHelper.runSafely {
                val deadlineString = uri.getQueryParameter("cast_ddl")
                if (deadlineString != null) {
                    val deadline: Long = deadlineString.toLong()
                    overDeadline = deadline - delay < System.currentTimeMillis()
                    Logger.d("CastOpenSchemaHelper", "isOverCastDeadLine() cast_ddl: $deadlineString, is over ddl: $overDeadline")
                }

            }
            return overDeadline
        }
        return false
    }

    /**
     * Returns true when the command was handled or playback was started. The result also selects
     * which broadcast is sent when the vendor DLNA setting is on.
     */
    fun parseCommand(uri: Uri?): Boolean {
        if (uri != null) {
            var isSuccess = false
            val startTime = System.currentTimeMillis()
            var bdlinkInfoJson = JSONObject()
            ThreadHelper.runSafely {
                // Drops actions queued by an earlier launch, so a stale reconnect or command
                // cannot fire after this one.
                clearPendingActions()
                // A missing protocol falls back to a fixed default, which is not in
                // supportedProtocols and therefore takes the else branch.
                val vendor = uri.getQueryParameter("protocol")?.lowercase(Locale.getDefault()) ?: "hisense"
                if (supportedProtocols.contains(vendor)) {
                    val castUrl = uri.getQueryParameter("cast_url")
                    if (castUrl != null) {
                        val command = Uri.parse(castUrl).getQueryParameter("command")
                        isSuccess = dispatchCommand(command, castUrl)
                    }
                } else{
                    // Falls back to dlna_url when cast_url is absent.
                    var vendorUrl = uri.getQueryParameter("cast_url")
                    if(vendorUrl==null){
                        vendorUrl = uri.getQueryParameter("dlna_url")
                    }
                    if (vendorUrl != null) {
                        val command = Uri.parse(vendorUrl).getQueryParameter("command")
                        // With no command, the URL itself is treated as media to play, and success
                        // is reported regardless of how playback then goes.
                        if(TextUtils.isEmpty(command)){
                            if(CastSettings.isVendorDlnaEnabledHigh()){
                                val bdlinkInfo = Uri.parse(vendorUrl).getQueryParameter("bdlink_info")
                                // Only this branch fills bdlinkInfoJson, so on every other path
                                // the common_params reported below are just the launch source.
                                bdlinkInfoJson = JSONObject(bdlinkInfo ?: "{}")
                                tryPlayAndReconnect(bdlinkInfoJson, vendorUrl)
                            }
                            else{
                                playFromBdlinkUrl(vendorUrl)
                            }

                            isSuccess = true
                        }
                        else {
                            isSuccess = dispatchCommand(command, vendorUrl)
                        }
                    }
                }
                // Reporting happens inside the same runSafely block, after dispatching, so an
                // exception earlier in the block can skip it.
                val commonParams = JSONObject(bdlinkInfoJson.optString("common_params", "{}"))
                commonParams.put("cast_launch_from", vendor)
                CastSinkEventReporter.reportLaunchApp(vendor, commonParams)
            }
            if (CastSettings.isVendorDlnaEnabled()) {
                if(isSuccess)
                    sendBroadcast("android.intent.action.INVOKE_XSG_CAST_SUCCESS")
                else
                    sendBroadcast("android.intent.action.INVOKE_XSG_CAST_FAILED")
            }
            Logger.d("CastOpenSchemaHelper", "parseCommand() cast result: $isSuccess, time: ${System.currentTimeMillis() - startTime}")
            return isSuccess
        }
        return false
    }

    /**
     * Parses command as JSON. "openSchema" opens the schema URL through the UrlOpener service. A
     * play action under the high DLNA setting starts playback and forces success. In every case
     * where parsing succeeds, the raw command is also forwarded to the link sink proxy, now or
     * once it binds.
     */
    private fun dispatchCommand(command: String?, url: String?): Boolean {
        var isSuccess = false
        if (!TextUtils.isEmpty(command)) {
            ThreadHelper.runSafely {
                val target = JSONObject(command)
                val action = target.optString("action")
                val schema = target.optString("schema")
                if ("openSchema" == action && !TextUtils.isEmpty(schema)) {
                    isSuccess = service.tryOpenUrl(AbsPluginApplication.getInst(), schema)
                }
                if(CastSettings.isVendorDlnaEnabledHigh() && action == CommandAction.PLAY_ACTION.value){
                    tryPlayAndReconnect(target, url)
                    isSuccess = true
                }
                runWithDelay {
                    val proxy = HostSinkProxyImpl.getAliveBdLinkSinkProxy()
                    proxy?.outCommand(command)
                }
            }
        }
        return isSuccess
    }

    /**
     * Plays from the bdlink_info query parameter. Without a play_info object it plays the URL with
     * default resolution info and an error quality. With play_info it plays the parsed info and
     * then asks the sink to reconnect to the source endpoint.
     */
    private fun playFromBdlinkUrl(url: String?) {
        try {
            val bdlinkInfoJsonString = Uri.parse(url).getQueryParameter("bdlink_info")
            val bdlinkInfoJsonObject = JSONObject(bdlinkInfoJsonString)
            val playInfoJsonObject = bdlinkInfoJsonObject.optJSONObject("play_info")
            if(playInfoJsonObject==null) {
                val playInfo = buildDefaultPlayInfo(url)
                SinkVideoPlayerControllerProxy.getInstance().play(PlayInfoController(playInfo).apply {
                    playQuality = createPlayError(false, url ?: "")
                }, false)

            } else{
                val playInfo = buildPlayInfo(bdlinkInfoJsonObject, playInfoJsonObject)
                SinkVideoPlayerControllerProxy.getInstance().play(PlayInfoController(playInfo).apply {
                    playQuality = createDeviceTrace(false, playInfo.eventInfo?.isBDLinkDevice ?: false, playInfo.eventInfo?.sourceAppId ?: 0, playInfo.eventInfo?.sceneId ?: 0)
                }, false)
                playAndConnectSource(bdlinkInfoJsonObject)
            }
        } catch (e: Exception) {
            val playInfo = buildDefaultPlayInfo(url)
            SinkVideoPlayerControllerProxy.getInstance().play(PlayInfoController(playInfo).apply {
                playQuality = createPlayFailure(false, "error: $e url: $url")
            }, false)
        }
    }

    /**
     * Same play/fallback/failure pattern as playFromBdlinkUrl, but it reads play_info from the
     * given JSON. The first flag passed to the quality builders is true here and false there.
     */
    private fun tryPlayAndReconnect(targetJson: JSONObject, url: String?) {
        Logger.d("CastOpenSchemaHelper", "tryPlayAndReconnect() targetJson: $targetJson, url: $url")
        try {
            val playInfoJsonObject = targetJson.optJSONObject("play_info")
            if(playInfoJsonObject!=null) {
                Logger.d("CastOpenSchemaHelper", "playInfoJson: $playInfoJsonObject")
                val playInfo = buildPlayInfo(targetJson, playInfoJsonObject)
                SinkVideoPlayerControllerProxy.getInstance().play(PlayInfoController(playInfo).apply {
                    playQuality = createDeviceTrace(true, playInfo.eventInfo?.isBDLinkDevice?:false, playInfo.eventInfo?.sourceAppId?:0, playInfo.eventInfo?.sceneId?:0)
                }, false)

                // The endpoint is optional. An empty ip or a non-positive port skips the reconnect
                // entirely.
                val ip = targetJson.optString("ip", "")
                val port = targetJson.optInt("port", 0)
                tryConnectSource(ip, port)
            } else{
                Logger.d("CastOpenSchemaHelper", "playInfoJson is null, try to play default playInfo")
                val playInfo = buildDefaultPlayInfo(url)
                SinkVideoPlayerControllerProxy.getInstance().play(PlayInfoController(playInfo).apply {
                    playQuality = createPlayError(true, url ?: "")
                }, false)

            }
        } catch (e: Exception) {
            val playInfo = buildDefaultPlayInfo(url)
            SinkVideoPlayerControllerProxy.getInstance().play(PlayInfoController(playInfo).apply {
                playQuality = createPlayFailure(true, "error: $e url: $url")
            }, false)

            Logger.e("CastOpenSchemaHelper", e.toString())
        }
    }

    /**
     * Copies fields from play_info into a PlayInfoProxy, using empty or zero defaults for missing
     * keys. Event info comes from common_params, and every result built here is marked as a BDLink
     * device.
     */
    private fun buildPlayInfo(bdlinkInfoJsonObject: JSONObject, playInfoJsonObject: JSONObject): PlayInfoProxy {
        val playInfo = PlayInfoProxy()
        val title: String = playInfoJsonObject.optString("title", "")
        playInfo.title = title
        val videoId: String = playInfoJsonObject.optString("video_id", "")
        playInfo.videoId = videoId
        val startPosition = playInfoJsonObject.optLong("start_position")
        playInfo.startPosition = startPosition
        val targetResolution: String = playInfoJsonObject.optString("target_resolution", "")
        playInfo.targetResolution = targetResolution
        val playConfig = PlayConfigProxy()
        playInfo.playConfig = playConfig

        val playConfigJsonObject = playInfoJsonObject.optJSONObject("play_config")
        if(playConfigJsonObject!=null) {
            // Player type -1 and UI type 1 are used when the keys are missing. Without a
            // play_config object, the PlayConfigProxy keeps its own defaults.
            playConfig.playerType = playConfigJsonObject.optInt("player_type", -1)
            playConfig.uiType = playConfigJsonObject.optInt("ui_type", 1)
        }

        // A missing list gives zero resolution entries. Entries that are not objects make
        // optJSONObject return null, which throws here and sends callers to their failure path.
        val resolutionJsonArray: JSONArray = playInfoJsonObject.optJSONArray("resolution_info_list") ?: JSONArray()
        val size = resolutionJsonArray.length()
        for (i in 0 until size) {
            val resolutionInfo = ResolutionInfoProxy()
            val resolutionJsonObject = resolutionJsonArray.optJSONObject(i)
            // Non-http urls arrive percent-encoded
            var url: String = resolutionJsonObject.optString("url", "")
            if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)){
                url = Uri.decode(url)
            }
            resolutionInfo.url = url

            val resolution: String = resolutionJsonObject.optString("resolution", "")
            resolutionInfo.resolution = resolution
            val showResolution: String = resolutionJsonObject.optString("show_resolution", "")
            resolutionInfo.showResolution = showResolution
            playInfo.resolutionInfoList.add(resolutionInfo)
        }

        // common_params may be either a nested object or a JSON string
        val commonParams: JSONObject = bdlinkInfoJsonObject.optJSONObject("common_params") ?: JSONObject(bdlinkInfoJsonObject.optString("common_params", "{}"))
        val eventInfo = EventInfoProxy().apply {
            isBDLinkDevice = true
            sourceAppId = commonParams.optInt("aid")
            sourceDeviceId = commonParams.optString("deviceId") ?: ""
            sceneId = commonParams.optInt("scene_id", 0)
        }
        playInfo.eventInfo = eventInfo
        return playInfo

    }

    /**
     * Builds a single-resolution PlayInfoProxy whose url is the given URL passed through
     * removeQueryParameterSafely for "bdlink_info". The same fixed label is used for target,
     * resolution and show resolution.
     */
    private fun buildDefaultPlayInfo(url: String?): PlayInfoProxy {
        val playInfo = PlayInfoProxy()
        playInfo.targetResolution = "默认"
        val resolutionInfo = ResolutionInfoProxy()
        resolutionInfo.url = Uri.parse(url).removeQueryParameterSafely("bdlink_info").toString()
        resolutionInfo.resolution = "默认"
        resolutionInfo.showResolution = "默认"
        playInfo.resolutionInfoList.add(resolutionInfo)
        return playInfo
    }

    /**
     * Reads ip and port from the bdlink_info root and asks the sink proxy to reconnect, deferring
     * the request if the proxy is not yet bound.
     */
    private fun playAndConnectSource(bdlinkInfoJsonObject: JSONObject) {
        val ip = bdlinkInfoJsonObject.optString("ip", "")
        val port = bdlinkInfoJsonObject.optInt("port", 0)
        if (isValidEndpoint(ip, port)) {
            runWithDelay{
                val proxy = HostSinkProxyImpl.getAliveBdLinkSinkProxy()
                proxy?.reconnectSourceForHisense(ip, port)
            }
        }
    }

    private fun tryConnectSource(ip: String, port: Int) {
        Logger.d("CastOpenSchemaHelper", "tryConnectSource() ip: $ip, port: $port")
        if (isValidEndpoint(ip, port)) {
            runWithDelay{
                val proxy = HostSinkProxyImpl.getAliveBdLinkSinkProxy()
                proxy?.reconnectSourceForHisense(ip, port)
            }
        }
    }

    private fun isValidEndpoint(ip: String?, port: Int): Boolean {
        return !TextUtils.isEmpty(ip) && port > 0
    }

    // Runs the block at once if the link sink is bound, otherwise queues it until binding or the delay expires.
    private fun runWithDelay(delayMillis: Long = 20000L, block: (()->Unit)?) {
        // Wrapped so that a queued block which throws during flushPendingActions does not stop the
        // remaining queued blocks.
        val runnable = { ThreadHelper.runSafely{ block?.invoke() } }
        ThreadHelper.runSafely {
            // Runs immediately only when the helper process is running and a proxy is alive.
            // Otherwise the block is queued with a deadline of now plus delayMillis (20 s by
            // default).
            if (LeBoHelper.isLeBoRunning()) {
                if (HostSinkProxyImpl.isBdLinkSinkProxyAlive()) {
                    ThreadHelper.runSafely{ block?.invoke() }
                } else {
                    HostSinkProxyImpl.setBdLinkSinkProxyRegisterListener(this)
                    addPendingAction(PendingAction(runnable, System.currentTimeMillis() + delayMillis))
                }
            } else {
                // Starts the helper process only if that plugin package is installed. The block is
                // queued either way and may expire unrun.
                if(Mira.isPluginInstalled(("com.alvabex.tv.lelink"))){
                    LeBoHelper.startLeBoProcess()
                }
                HostSinkProxyImpl.setBdLinkSinkProxyRegisterListener(this)
                addPendingAction(PendingAction(runnable, System.currentTimeMillis() + delayMillis))
            }
        }
    }


    /**
     * Called when a sink proxy registers. The proxy argument is ignored because each queued block
     * fetches the alive proxy itself.
     */
    override fun bindLinkSink(proxy: IBDLinkSinkProxy?) {
        flushPendingActions()
    }


    /**
     * Registers this object as the listener again on every add, so the callback is in place
     * whenever something is waiting.
     */
    private fun addPendingAction(pendingCallback: PendingAction) {
        HostSinkProxyImpl.setBdLinkSinkProxyRegisterListener(this)

        synchronized(pendingActions) {
            pendingActions.add(pendingCallback)
        }
    }


    private fun clearPendingActions() {
        synchronized(pendingActions) {
            pendingActions.clear()
        }
    }


    /**
     * Runs the queued blocks in insertion order while holding the lock, then empties the queue,
     * including expired entries. Blocks that queue more work re-enter the lock on the same thread.
     */
    private fun flushPendingActions() {
        synchronized(pendingActions) {
            val now = System.currentTimeMillis()
            val iterator: Iterator<*> = pendingActions.iterator()
            while (iterator.hasNext()) {
                val runnable = iterator.next() as PendingAction
                // A ddl of zero or less means no deadline. For example, with ddl = t+20000, a bind
                // at t+25000 skips the block.
                if (runnable.ddl <= 0 || runnable.ddl >= now) {
                    runnable.block?.invoke()
                }
            }
            pendingActions.clear()
        }
    }

    /**
     * Sends nothing when there is no application instance.
     */
    private fun sendBroadcast(action: String) {
        val application = AbsPluginApplication.getInst()
        if (application != null) {
            ThreadHelper.runSafely { application.sendBroadcast(Intent(action)) }
        }
    }
}
