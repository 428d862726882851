/*
 * Adapts a native live-stream player to the RoomPlayer interface, and the nested Provider creates
 * one client per room id. Each client owns a LivePlayerHost, which acts as the lifecycle owner and
 * holds the player, render view and request. It also owns a PlayerStateMachine, and playback
 * transitions reach it as dispatched events. Calls from the host app (observe, setRenderView,
 * stop, release, prepare) update the host and then dispatch events. Player callbacks arrive
 * through a weakly held listener, and most are posted to the main thread before writing to the
 * PlayerEventHub that getState exposes.
 */
package com.bytedance.android.livesdk.player

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.ViewGroup
import com.bytedance.android.live.GsonProvider
import com.bytedance.android.live.core.utils.runOnMainThread
import com.bytedance.android.live.livepullstream.api.LivePlayerClientPool
import com.bytedance.android.live.livepullstream.api.PlayerEventHub
import com.bytedance.android.live.livepullstream.service.PullStreamService
import com.bytedance.android.live.service.ServiceManager
import com.bytedance.android.livehostapi.foundation.AppInfoService
import com.bytedance.android.livesdk.chatroom.detail.RoomDetailController
import com.bytedance.android.livesdkapi.depend.model.live.LiveMode
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayRequest
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayer
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerState
import com.bytedance.android.livesdkapi.view.RenderView
import com.ss.videoarch.liveplayer.ILivePlayerListener
import com.ss.videoarch.liveplayer.log.LiveError
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import org.json.JSONObject

open class LivePlayerClient private constructor(private var roomId: String) : RoomPlayer, ILivePlayerListener {

    /**
     * Constructing a Provider registers it with ServiceManager as the RoomPlayer factory, and
     * provide returns a new client on every call, with no caching by room id.
     */
    class Provider : RoomPlayer.PlayerFactory {
        init {
            // Registers this provider as the factory for room players
            ServiceManager.registerService(RoomPlayer.PlayerFactory::class.java, this)
        }

        override fun provide(roomId: String): RoomPlayer {
            return LivePlayerClient(roomId)
        }
    }

    private val context: Context = ServiceManager.getService(AppInfoService::class.java).context()
    private val playerManager = PlayerBuilder(context)
    private val eventMonitor = PullStreamService.getInstance().getPlayerMonitor()
    private var contextTag = ""
    private var prePulling = false
    private val eventHub: RoomPlayerState = PlayerEventHub()
    /**
     * The listener given to the player holds this client only through a weak reference, so player
     * callbacks do not keep it alive. The same host is the state machine's target and the
     * lifecycle owner returned by getLifecycleOwner.
     */
    protected val playerController: LivePlayerHost =
        LivePlayerHost(context, playerManager.setListener(PlayerClientListener(WeakReference(this))), null, null, null, null)
    protected val stateMachine = PlayerStateMachine(playerController)
    private var initialized = true
    private var cdnPlayUrl = ""
    private val logger = PlayerDebugger(roomId, "${stateMachine.hashCode()}", playerController)

    init {
        // Shares the hub from getState with the host, so callback writes through
        // playerController.eventHub are what observers of getState see. The cast holds because
        // eventHub is always built as a PlayerEventHub.
        playerController.eventHub = getState() as PlayerEventHub
        playerController.debugger = logger
        logger.log("创建playerClient ${this.hashCode()}")
    }

    override fun getState(): RoomPlayerState = eventHub

    override fun prepare(context: Context?): Boolean {
        logger.log("释放call $context")
        // Tears down only when context is null or its string matches the tag captured in
        // setRenderView, so a caller with a different context leaves the player alone. On success
        // the client leaves LivePlayerClientPool before Release is dispatched.
        return if (context == null || context.toString() == contextTag) {
            LivePlayerClientPool.remove(this)
            stateMachine.dispatch(Event.Release)
            true
        } else {
            logger.log("非法context, do not release player")
            false
        }
    }

    override fun setSource(resolutionKey: String) {
        // Resolution switching is delegated to the player; without a player the call does nothing.
        playerController.ttPlayer?.switchResolution(resolutionKey)
    }

    override fun getRenderView() = playerController.renderView
    override fun setRenderView(view: RenderView) {
        playerController.renderView = view
        // The tag is the parent ViewGroup's context as a string, or empty when the view has no
        // ViewGroup parent yet; prepare compares against it.
        contextTag = getRenderView()?.parent?.let { it as? ViewGroup }?.context?.toString() ?: ""
        logger.log("绑定call bindRenderView $view contextTag $contextTag")
        stateMachine.dispatch(Event.Prepare.RenderViewBound)
    }

    override fun observe(request: RoomPlayRequest, function: ((LifecycleOwner) -> Unit)?) {

        fun updateRequest() {
            playerController.roomPlayerParams = request
            if (playerController.detailInfo == null) {
                playerController.detailInfo = RoomDetailController { this@LivePlayerClient }
            }
        }

        // Without earlier params the request counts as a different stream.
        val isSamePlayer = playerController.roomPlayerParams?.matchesRequest(request) ?: false
        logger.log("准备call ${buildDebugInfo(request, isSamePlayer)}")
        // Both sides 0 map to a null clip rect, so this clears any clipping left on the render
        // view.
        this.setClipRect(0, 0)

        // This branch covers a share-player request for the current stream while a pre-pull
        // (flagged by destroy) is still Preparing. It restarts preparation once and clears
        // prePulling, so the next call does not reset again.
        if (request.isSharePlayer) {
            if (isSamePlayer && prePulling && stateMachine.getState() is State.Preparing) {
                prePulling = false
                logger.log("投屏准备reset")
                updateRequest()
                stateMachine.dispatch(Event.Prepare.Reset)
            }
        }

        // Fast path for a running player. A reuse request takes over unless the machine is
        // Stopped, or the same stream continues if it is Playing. In both cases the lifecycle is
        // resumed, reused players start muted, Start is dispatched and no Reset happens.
        if (isPlaying()) {
            if ((request.isReusePlayer && stateMachine.getState() !is State.Stopped) ||
                (isSamePlayer && stateMachine.getState() is State.Playing)
            ) {
                updateRequest()
                playerController.lifecycleRegistry.markState(Lifecycle.State.RESUMED)
                if (request.isReusePlayer) {
                    getState().muted.value = true
                }
                stateMachine.dispatch(Event.Start())
                return
            }
        }

        // The same stream is already preparing, so this returns without dispatching a second
        // Reset.
        if (isSamePlayer &&
            stateMachine.getState() is State.Preparing
        ) return

        // Full path: store the request, cycle the lifecycle, let the caller attach observers to
        // the host while it is RESUMED, then reset preparation.
        updateRequest()
        resetLifecycle()
        function?.invoke(playerController)
        stateMachine.dispatch(Event.Prepare.Reset)
    }

    override fun getLifecycleOwner(): LifecycleOwner = playerController

    override fun isPlaying() = playerController.ttPlayer?.isPlaying() == true

    override fun play() {
        playerController.ttPlayer?.start()
    }

    override fun pause() {
        playerController.ttPlayer?.pause()
    }

    override fun stop() {
        // Mutes rather than stops. audioMute is set first, and Mute is dispatched only if the
        // value reads back as true, with the request's mute flag kept in step.
        runOnMainThread(forcePost = true) {
            playerController.eventHub.audioMute.value = true
            if (playerController.eventHub.audioMute.value != true) {
                return@runOnMainThread
            }
            playerController.roomPlayerParams?.setMute(true)
            stateMachine.dispatch(Event.Mute)
        }
    }

    override fun release() {
        // Mirror of stop: it unmutes through audioMute, the request's mute flag and the UnMute
        // event.
        runOnMainThread(forcePost = true) {
            playerController.eventHub.audioMute.value = false
            if (playerController.eventHub.audioMute.value != false) {
                return@runOnMainThread
            }
            playerController.roomPlayerParams?.setMute(false)
            stateMachine.dispatch(Event.UnMute)
        }
    }

    /**
     * Reports the mute flag; a hub value that was never set reads as false.
     */
    override fun isReleased() = playerController.eventHub.audioMute.value ?: false

    /**
     * Each assignment is pushed to the render view if one is bound. onPrepared and
     * onVideoSizeChanged write it.
     */
    open var videoSize: Pair<Int, Int> = 0 to 0
        set(value) {
            field = value
            playerController.renderView?.setVideoSize(field.first, field.second)
        }

    override fun destroy() {
        // Only flags a pre-pull, which the next matching share-player observe consumes.
        prePulling = true
    }

    /**
     * Clips the render view vertically; -1 keeps the current inset on that side.
     */
    open fun setClipRect(top: Int = -1, bottom: Int = -1) {
        // clipBounds needs API 18, so on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getRenderView()?.selfView?.let {
                var finalTop = top
                var finalBottom = bottom
                val oldClipRect = it.clipBounds
                if (finalTop == -1) {
                    finalTop = oldClipRect?.top ?: 0
                }
                // With no clip yet, a missing bottom becomes 0. Otherwise the old inset is
                // measuredHeight minus the old bottom, e.g. 1000 - 900 = 100.
                if (finalBottom == -1) {
                    finalBottom = if (oldClipRect == null) 0 else it.measuredHeight - oldClipRect.bottom
                }
                // Example for a 1000px-high view: top 100 and bottom 100 give Rect(0, 100, width,
                // 900). Top 600 and bottom 500 add up to at least the height and collapse to an
                // empty rect at the bottom edge. 0 and 0 remove clipping.
                val newClipRect = when {
                    finalTop == 0 && finalBottom == 0 -> null
                    finalTop + finalBottom >= it.height -> Rect().apply {
                        left = 0
                        this.top = it.height
                        right = it.width
                        this.bottom = this.top
                    }
                    else -> Rect().apply {
                        left = 0
                        this.top = finalTop
                        right = it.width
                        this.bottom = it.height - finalBottom
                    }
                }
                it.clipBounds = newClipRect
            }
        }
    }

    override fun onPrepared() {
        runOnMainThread(forcePost = true) {
            val videoSize = playerController.ttPlayer?.getVideoSize()
            // A missing player gives a size of 0 to 0.
            this@LivePlayerClient.videoSize = videoSize?.let { it.x to it.y } ?: (0 to 0)
            playerController.eventHub.prepared.value = true
            // Audio-only rooms dispatch SurfaceReady, PlayerPrepared and FirstFrame in that order
            // at once. Video rooms report only PlayerPrepared here, and FirstFrame comes from
            // onFirstFrame.
            if (playerController.roomPlayerParams?.liveMode == LiveMode.AUDIO) {
                stateMachine.dispatch(Event.Prepare.SurfaceReady)
                stateMachine.dispatch(Event.Prepare.PlayerPrepared)
                stateMachine.dispatch(Event.Prepare.FirstFrame)
            } else {
                stateMachine.dispatch(Event.Prepare.PlayerPrepared)
            }
        }
    }

    override fun onByteBufferUpdate(buffer: ByteBuffer?) {
    }

    override fun onPlayerStateEvent() {
    }

    /**
     * Remembers the first valid CDN url and reports whenever a later one differs from it.
     */
    private fun handleCdnUrl(json: JSONObject) {
        val now = json.optString("cdn_play_url")
        // Blank values and the literal none are ignored, so they neither set nor change the stored
        // url.
        if (now.isNullOrBlank() || now == "none") return
        // The stored url is never replaced after the first one. Example: urls A, A, B, C report B
        // and then C, each against A.
        if (cdnPlayUrl.isBlank()) {
            cdnPlayUrl = now
        } else {
            if (cdnPlayUrl != now) {
                val room = playerController.roomPlayerParams
                PlayUrlMonitor.reportCdnUrlChange(
                    json,
                    cdnPlayUrl,
                    room?.roomId ?: "",
                    room?.anchorId ?: "",
                    room?.enterLiveSource ?: "",
                    room?.streamId ?: ""
                )
            }
        }
    }

    /**
     * With the sync flag, the event goes to the monitor on the calling thread and skips the hub's
     * monitorLog and the CDN url check. Otherwise all three happen together on the main thread.
     */
    override fun onMonitorLog(event: JSONObject?, remoteRotate: String?) {
        event?.let {
            val eventName = it.optString("event_key") ?: return
            // Events keyed illegal_call are dropped before any tagging or logging.
            if (eventName == "illegal_call") return
            var castFlag = 0
            var sceneTag = "live_video"
            // A share player takes precedence over scene. Scene 1 maps to cast (flag 1), 0 to
            // video (0) and 2 to ecommerce (2); any other or missing scene keeps 0 and live_video.
            // The same tag is written to both scene_tag and common_tag.
            if (playerController.roomPlayerParams?.isSharePlayer == true) {
                castFlag = 1
                sceneTag = "live_cast"
            } else if (playerController.roomPlayerParams?.scene == 1) {
                castFlag = 1
                sceneTag = "live_cast"
            } else if (playerController.roomPlayerParams?.scene == 0) {
                castFlag = 0
                sceneTag = "live_video"
            } else if (playerController.roomPlayerParams?.scene == 2) {
                castFlag = 2
                sceneTag = "live_ecommerce"
            }
            it.put("is_cast_live", castFlag)
            it.put("scene_tag", sceneTag)
            it.put("common_tag", sceneTag)
            if (playerController.roomPlayerParams?.isMonitorSync == true) {
                eventMonitor.logEvent(it, true)
            } else {
                runOnMainThread(forcePost = true) {
                    playerController.eventHub.monitorLog.value = it
                    handleCdnUrl(it)
                    eventMonitor.logEvent(it, false)
                }
            }
        }
    }

    override fun onCompletion() {
        runOnMainThread(forcePost = true) {
            playerController.eventHub.completion.value = true
        }
    }

    override fun onSeiUpdate(message: String) {
        // SEI messages reach the hub only when the request enables them, and are dropped when no
        // request is set.
        if (playerController.roomPlayerParams?.enableSei == true) {
            runOnMainThread(forcePost = true) {
                playerController.eventHub.seiMessage.value = message
            }
        }
    }

    override fun onFirstFrame(isFirstFrame: Boolean) {
        logger.log("onFirstFrame1111111111111")
        runOnMainThread(forcePost = true) {
            // firstFrame is set only when the player flags a true first frame, but renderStarted
            // and the FirstFrame event follow on every call.
            if (isFirstFrame) {
                playerController.eventHub.firstFrame.value = true
            }
            logger.log("onFirstFrame2222222222222")
            playerController.eventHub.renderStarted.value = true
            stateMachine.dispatch(Event.Prepare.FirstFrame)
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        runOnMainThread(forcePost = true) {
            videoSize = (width to height)
            // The hub gets its own copy of the pair, besides the render view update made through
            // the videoSize setter.
            playerController.eventHub.videoSize.value = (width to height)
        }
    }

    override fun onError(liveError: LiveError?) {
        if (liveError == null) return
        // Code 0 is labelled media_error and any other code prepare_failed. Entries from info are
        // merged in afterwards and can overwrite these two; null keys are skipped and null values
        // stored as empty strings.
        val data = mutableMapOf(
            "error_code" to liveError.code.toString(),
            "error_description" to (if (liveError.code == 0) "media_error" else "prepare_failed")
        )
        logger.log("错误 error $data")
        liveError.info?.forEach {
            val key = it.key?.toString() ?: return@forEach
            val newValue = it.value?.toString() ?: ""
            data[key] = newValue
        }
        // Example: code 5 with info {url=null} serializes to a JSON object holding error_code "5",
        // error_description prepare_failed and url as an empty string.
        val errorMsg = GsonProvider.getPlainGson().toJson(data)
        runOnMainThread(forcePost = true) {
            // completion is always set, but the error message is published only when interrupted
            // is explicitly false; a null interrupted value suppresses it.
            playerController.eventHub.completion.value = true
            if (playerController.eventHub.interrupted.value == false) {
                playerController.eventHub.errorMessage.value = errorMsg
            }
        }
    }

    override fun onStallStart() {
        runOnMainThread(forcePost = true) {
            // Stall start and stall end are separate flags that are only ever set to true here.
            playerController.eventHub.stallStart.value = true
        }
    }

    override fun onStallEnd() {
        runOnMainThread(forcePost = true) {
            playerController.eventHub.stallEnd.value = true
        }
    }

    override fun onReportALog(logtype: Int, content: String?) {
        // Passes the player's log type through to the debugger unchanged.
        logger.log("SDK ALog $content", logtype)
    }

    override fun onPlayerInfoEvent() {
    }

    override fun onInfoReceived(content: String?) {
    }

    override fun onVideoRenderStall(stallTime: Int) {
        runOnMainThread(forcePost = true) {
            // The stall duration reported by the player is published as-is.
            playerController.eventHub.videoRenderStall.value = stallTime
        }
    }

    override fun onAudioRenderStall(stallTime: Int) {
        runOnMainThread(forcePost = true) {
            playerController.eventHub.audioRenderStall.value = stallTime
        }
    }

    override fun onMessageReceived(content: String?) {
    }

    /**
     * Snapshot of the state, pre-pull, same-stream, playing and reuse flags, pretty-printed with
     * an indent of 4 for the observe log.
     */
    private fun buildDebugInfo(request: RoomPlayRequest, isSamePlayer: Boolean = false): String {
        val data: Map<String, String>? =
            mapOf("状态" to stateMachine.getState().toString(), "isPrePull" to "$prePulling", "同流" to "$isSamePlayer", "播放中" to "${playerController.ttPlayer?.isPlaying() ?: false}", "共享播放器" to "${request.isReusePlayer}")
        return JSONObject(data).toString(4)
    }

    /**
     * An owner that was used before is first marked DESTROYED so its observers see the previous
     * session end, then moved to RESUMED. A fresh owner still in INITIALIZED goes straight to
     * RESUMED.
     */
    open fun resetLifecycle() {
        playerController.lifecycleRegistry.let {
            if (it.currentState != Lifecycle.State.INITIALIZED) {
                it.markState(Lifecycle.State.DESTROYED)
            }
            it.markState(Lifecycle.State.RESUMED)
        }
    }
}
