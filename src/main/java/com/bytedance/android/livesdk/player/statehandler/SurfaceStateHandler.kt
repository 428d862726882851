/*
 * Drives the render-surface side of the player's Preparing state. handleEffect reads the flags of
 * a PlayerState.Preparing snapshot: on reset it rebuilds and configures the player, it can
 * pre-create a hidden TextureRenderView, it attaches listeners to the bound render view, and it
 * gives the output to the player once that player is prepared. The three listeners and
 * useSurfaceTexture all write playerContext.surface and surfaceTexture and dispatch
 * Event.Prepare.SurfaceReady. Event.Start is dispatched once the snapshot shows the view bound,
 * the surface ready, the player prepared and a first frame. textureAvailable and canUseSurface
 * decide whether release and reuse work is posted to the main thread or run inline.
 */
package com.bytedance.android.livesdk.player.statehandler

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.bytedance.android.live.core.utils.isAnyOf
import com.bytedance.android.live.core.utils.runOnMainThread
import com.bytedance.android.livesdk.player.Event
import com.bytedance.android.livesdk.player.ITTLivePlayer
import com.bytedance.android.livesdk.player.LivePlayerHost
import com.bytedance.android.livesdk.player.PlayerState
import com.bytedance.android.livesdk.player.PlayerStateMachine
import com.bytedance.android.livesdk.player.State
import com.bytedance.android.livesdkapi.depend.model.live.LiveMode
import com.bytedance.android.livesdkapi.view.RenderView
import com.bytedance.android.livesdkapi.view.SurfaceRenderView
import com.bytedance.android.livesdkapi.view.TextureRenderHolder
import com.bytedance.android.livesdkapi.view.TextureRenderView

/**
 * Handler for Surface/RenderView effect in Preparing state.
 */
class SurfaceStateHandler(context: LivePlayerHost, private val stateMachine: PlayerStateMachine) {

    /**
     * Shared player context: the player, builder, surface, render view and flags read and written
     * by both the handler and its listeners.
     */
    private var playerContext: LivePlayerHost = context
    /**
     * Set to true only when the bound view's own texture arrives, and cleared by the release task;
     * while it is true, releasePreCreatedView posts its work instead of running it inline.
     */
    private var textureAvailable: Boolean = false
    /**
     * Hidden 1x1 view added by preCreateSurfaceView; while it is non-null, further pre-creation
     * returns false.
     */
    private var preCreatedRenderView: RenderView? = null

    // 为 true 时 useSurface 投递到主线程执行。
    private var canUseSurface: Boolean = false

    /**
     * TextureView 的 SurfaceTextureListener 实现。
     * 管理 surface 可用性并与状态机通信。
     */
    private val textureListener = object : TextureView.SurfaceTextureListener {
        // The bound view's own texture supersedes the pre-created one, so the pre-created view's
        // listener is detached before its view is released.
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture?, width: Int, height: Int) {
            playerContext.debugger.log("准备 画面 onSurfaceTextureAvailable $texture")
            (preCreatedRenderView as? TextureRenderView)?.setSurfaceTextureListener(null)
            // Set before releasePreCreatedView so that removing the view is posted to the main
            // thread rather than done inside this callback.
            textureAvailable = true
            // Any later useSurface call then runs inline.
            canUseSurface = false
            releasePreCreatedView()
            useSurfaceTexture(texture)
        }

        // Detaches the player's output; returning isActive tells the TextureView to release the
        // SurfaceTexture itself while the player is active and to leave it alone otherwise.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?): Boolean {
            playerContext.ttPlayer?.setSurfaceDisplay(null)
            return playerContext.isActive
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture?, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture?) {
        }
    }

    /**
     * 用于 surface 预创建的 SurfaceTextureListener。
     * 处理预创建 TextureView 的回调。
     */
    private val preCreateListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            playerContext.debugger.log("准备 预创建完成surfaceTexture $surface")
            // canUseSurface becomes true only if a render view is already bound, so the next
            // useSurface posts its hand-over to the main thread.
            canUseSurface = playerContext.renderView != null
            useSurfaceTexture(surface)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning false keeps the TextureView from releasing the texture, so useSurface can
            // still move it into the bound render view.
            return false
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    /**
     * 用于 SurfaceRenderView 的 SurfaceHolder.Callback 实现。
     * 处理 surface 创建和销毁。
     */
    private val surfaceCallback = object : android.view.SurfaceHolder.Callback {
        override fun surfaceCreated(holder: android.view.SurfaceHolder) {
            val newSurface = holder.surface
            // The old surface is released only when the holder supplies a different object;
            // re-creating the same surface keeps it.
            if (playerContext.surface !== newSurface) {
                playerContext.surface?.release()
            }
            // A null holder surface stores nothing and reports no readiness.
            if (newSurface != null) {
                playerContext.surface = newSurface
                playerContext.surfaceHolder = holder

                // The player is given the holder itself, not the Surface, as in the playerPrepared
                // branch.
                playerContext.ttPlayer?.setDisplay(holder)

                stateMachine.dispatch(Event.Prepare.SurfaceReady)
            }
        }

        override fun surfaceChanged(holder: android.view.SurfaceHolder, format: Int, width: Int, height: Int) {
            // surface 尺寸变化无需特殊处理
        }

        override fun surfaceDestroyed(holder: android.view.SurfaceHolder) {
            // Only detaches the player; the stored surface stays in playerContext until the next
            // surfaceCreated replaces it.
            playerContext.ttPlayer?.setSurfaceDisplay(null)
        }
    }

    init {
        // Publishes the holder callback on the shared context.
        playerContext.surfaceCallback = surfaceCallback
    }

    /**
     * 处理 Preparing 状态中的 Surface 和 RenderView 渲染。
     * 管理播放器创建、配置 surface、视图绑定或首帧渲染时的转换。
     */
    fun handleEffect(state: PlayerState) {
        // Only Preparing snapshots have effects; every other state is ignored.
        when (state) {
            is PlayerState.Preparing -> {
                // Reset path: marks the context active, clears the UI flags on the main thread,
                // then rebuilds or reuses the player and prepares it.
                if (state.reset) {
                    playerContext.isActive = true

                    runOnMainThread {
                        playerContext.eventHub.playingFlag.value = false
                        // renderingFlag is written only when it is null or true, so observers see
                        // an update only on a real change.
                        if (playerContext.eventHub.renderingFlag.value != false) {
                            playerContext.eventHub.renderingFlag.value = false
                        }
                    }

                    // An existing player is replaced only when isReady() returns true; an existing
                    // player that is not ready is kept and reconfigured.
                    if (playerContext.ttPlayer != null) {
                        if (playerContext.ttPlayer?.isReady() == true) {
                            createPlayer()
                        }
                    } else {
                        createPlayer()
                    }
                    // Runs after createPlayer so that the session url reaches the new instance.
                    playerContext.roomPlayerParams?.let { params ->
                        playerContext.ttPlayer?.setSessionUrl(params.sessionUrl, params.sessionUrlParams)
                    }
                    setPlayerTag()
                    // Order matters: the tag is set first, and configurePlayer ends with
                    // prepareAsync.
                    configurePlayer()
                }

                if (state.preCreateSurface) {
                    // stopped becomes true only when pre-creation started; a missing activity, an
                    // invalid activity or an existing pre-created view gives false.
                    playerContext.stopped = state.activity?.let { preCreateSurfaceView(it) } ?: false
                }

                // First tries the pre-created texture, then the view's own texture, then registers
                // listeners for textures that arrive later; only the cast matching the view's type
                // takes effect.
                if (state.renderViewBound) {
                    useSurface()
                    useSurfaceTexture(playerContext.renderView?.surfaceTexture)
                    (playerContext.renderView as? TextureRenderView)?.setSurfaceTextureListener(textureListener)
                    (playerContext.renderView as? TextureRenderHolder)?.setSurfaceTextureListener(textureListener)
                    (playerContext.renderView as? SurfaceRenderView)?.holder?.addCallback(surfaceCallback)
                }

                // Looping follows seekable and defaults to false; a SurfaceRenderView gets its
                // holder, and any other view gets the stored Surface.
                if (state.playerPrepared) {
                    playerContext.debugger.log("准备 onPrepared")
                    playerContext.ttPlayer?.let { player ->
                        player.setLoopEnabled(playerContext.roomPlayerParams?.seekable ?: false)
                        playerContext.renderView.let {
                            if (it is SurfaceRenderView) {
                                it.holder?.let { holder ->
                                    player.setDisplay(holder)
                                }
                            } else {
                                playerContext.surface?.let { surface ->
                                    player.setSurfaceDisplay(surface)
                                }
                            }
                        }
                    }
                }
                if (state.firstFrame) {
                    playerContext.debugger.log("准备 onFirstFrame")
                }
                // All four flags are required; for example, a first frame without surfaceReady
                // waits for a later snapshot.
                if (state.renderViewBound && state.surfaceReady && state.playerPrepared && state.firstFrame) {
                    stateMachine.dispatch(Event.Start())
                }
            }
            else -> {}
        }
    }

    /**
     * 将 SurfaceTexture 设置为播放器的视频输出并通知状态机。
     * 释放旧 Surface，以该纹理创建新 Surface 交给播放器，
     * 并调度 SurfaceReady 事件。
     */
    private fun useSurfaceTexture(texture: SurfaceTexture?) {
        // A null texture is ignored.
        texture ?: return

        val currentState = stateMachine.getState()
        // Skips repeat work: the same texture while the surface is already ready, or while
        // playing, returns early; a different texture always passes.
        if (texture == playerContext.surfaceTexture &&
            (((currentState is State.Preparing) && currentState.surfaceReady) || currentState is State.Playing)) return

        playerContext.debugger.log("准备 使用SurfaceTexture $texture")

        // The previous Surface is released before the new texture is wrapped, so only one Surface
        // is held at a time.
        playerContext.surface?.release()
        playerContext.surfaceTexture = texture
        playerContext.surface = Surface(texture)
        playerContext.ttPlayer?.setSurfaceDisplay(playerContext.surface)

        // Dispatched even when no player exists yet; createPlayer and configurePlayer later attach
        // the stored surface.
        stateMachine.dispatch(Event.Prepare.SurfaceReady)
    }

    /**
     * 配置播放器参数与流地址，然后 prepare。
     * streamUrl 非空时直接使用，否则根据 LiveMode 选择 StreamType。
     */
    private fun configurePlayer() {
        // Without a player or room params nothing is configured and prepareAsync is not called.
        playerContext.ttPlayer?.apply {
            playerContext.roomPlayerParams?.let { params ->
                setRoomId(params.roomId)
                setUserId(params.userId)

                setProfile(params.profile)
                setQuality(params.rtmpUrl)
                setMaxBitrate(params.bitrate)
                setFormat(params.protocol)
                setResolution(params.rtmpUrl)
                setResolutionLabel(params.resolutionLabel)
                setCodec(params.codec)
                setMute(params.muted)

                setFps(params.fps)
                // Seconds to milliseconds, for example 10 becomes 10000.
                setTimeoutMs(params.timeoutSeconds * 1000)
                setLowLatencyEnabled(params.lowLatency)
                setCustomBufferSize(params.cacheSize)
                setLogLevel(params.logLevel)
                setAppId(params.appId)
                setDeviceId(params.deviceId)
                setRegion(params.region)
                setCdnId(params.cdnIndex)
                setSessionTag(params.sessionTag)
                setHardwareDecodeEnabled(params.hardwareDecode)
                // configure() runs after every setter and before the data source is chosen.
                configure()

                // The pull stream data, with its default resolution, takes precedence; in that case
                // the cached url, the scene key and extra are ignored.
                if (params.streamUrl.isNotBlank()) {
                    setDataSource(params.streamUrl, params.rtmpUrl)
                } else {
                    // Modes not listed, including OFFICIAL_ACTIVITY, map to VIDEO.
                    val streamType = when (params.liveMode) {
                        LiveMode.AUDIO -> ITTLivePlayer.StreamType.AUDIO
                        LiveMode.THIRD_PARTY -> ITTLivePlayer.StreamType.OBS
                        LiveMode.SCREEN_RECORD -> ITTLivePlayer.StreamType.SCREENSHOT
                        else -> ITTLivePlayer.StreamType.VIDEO
                    }
                    // With no cachedPlayUrl, this branch sets no data source.
                    params.cachedPlayUrl?.let {
                        setDataSource(it, mutableMapOf(
                            ITTLivePlayer.Keys.sceneKey.key() to "${params.scene}"
                        ), streamType)
                    }
                    params.streamUrlExtra?.let { extra ->
                        setStreamUrlExtra(extra.codec, extra.bitrate, extra.resolution)
                    }
                }

                // Re-attaches the current surface before prepareAsync, which covers a surface
                // created earlier.
                playerContext.surface?.let { setSurfaceDisplay(it) }

                playerContext.debugger.log("准备 prepare播放器")
                prepareAsync()
            }
        }
    }

    /**
     * 释放旧播放器，使用 playerBuilder 创建新的播放器，
     * 设置 room ID，并将当前 Surface 交给播放器。
     */
    private fun createPlayer() {
        // The old player is released before its replacement is built.
        playerContext.ttPlayer?.release()
        // The builder gets the stream and session ids only when params exist; otherwise it builds
        // with whatever it already holds.
        playerContext.roomPlayerParams?.let { params ->
            playerContext.playerBuilder.setUrl(params.streamId)
            playerContext.playerBuilder.setSessionId(params.sessionId)
        }
        playerContext.ttPlayer = playerContext.playerBuilder.buildPlayer()
        // Logs 0 when the builder returned null.
        playerContext.debugger.log("准备 创建播放器 ${playerContext.ttPlayer?.hashCode() ?: 0}")
        playerContext.roomPlayerParams?.let { params ->
            playerContext.ttPlayer?.apply {
                setRoomId(params.roomId)
                playerContext.surface?.let { setSurfaceDisplay(it) }
            }
        }
    }

    private fun getSceneTag(): String {
        return "saas"
    }

    private fun setPlayerTag() {
        // For example, SCREEN_RECORD gives "saas_game_live" and AUDIO gives "saas_live"; with no
        // params no tag is set.
        playerContext.roomPlayerParams?.let { params ->
            val sessionTag = if (isAnyOf(
                    params.liveMode,
                    LiveMode.SCREEN_RECORD,
                    LiveMode.THIRD_PARTY,
                    LiveMode.OFFICIAL_ACTIVITY
                )
            ) {
                "${getSceneTag()}_game_live"
            } else {
                "${getSceneTag()}_live"
            }

            playerContext.ttPlayer?.setLiveTag(sessionTag)
        }
    }

    /**
     * renderView 已有 SurfaceTexture 时释放预创建视图；
     * 否则改用预创建视图的 SurfaceTexture 并交给 TextureRenderView。
     * canUseSurface 为 true 时投递到主线程执行。
     */
    private fun useSurface() {
        // If the bound view already has a texture, the pre-created one is discarded. Otherwise the
        // pre-created texture becomes the player's output and is moved into a TextureRenderView;
        // the pre-created view is released only in that TextureRenderView case.
        fun useSurfaceTask() {
            // Cleared first, so a later call runs inline rather than posting again.
            canUseSurface = false
            if(playerContext.renderView?.surfaceTexture != null) {
                releasePreCreatedView()
                return
            }
            preCreatedRenderView?.let {
                val surfaceTexture = it.surfaceTexture
                if (surfaceTexture != null) {
                    useSurfaceTexture(surfaceTexture)
                    (playerContext.renderView as? TextureRenderView)?.run {
                        if (this.surfaceTexture != surfaceTexture) {
                            playerContext.debugger.log("准备 使用预创建surface $surfaceTexture")
                            setSurfaceTexture(surfaceTexture)
                        }
                        releasePreCreatedView()
                    }
                }
            }
        }
        // forcePost queues the task even when the caller is already on the main thread.
        if (canUseSurface) {
            runOnMainThread(forcePost = true) { useSurfaceTask() }
        } else {
            useSurfaceTask()
        }
    }

    /**
     * 释放预创建的渲染视图。
     * 从父视图移除该视图，并清除预创建的 renderView 和 textureAvailable。
     * textureAvailable 为 true 时投递到主线程执行。
     */
    private fun releasePreCreatedView() {
        fun releaseTask() {
            playerContext.debugger.log("准备 释放预创建 post $textureAvailable")
            preCreatedRenderView?.let {
                val parent = it.getParent() as? ViewGroup
                if (parent != null) {
                    parent.removeView(it.getSelfView())
                }
            }
            preCreatedRenderView = null
            // Clearing this lets a later pre-creation run with inline release.
            textureAvailable = false
        }
        // True only when called from the bound view's available callback, so the removal is
        // deferred to a later main-thread turn.
        if (textureAvailable) {
            runOnMainThread(forcePost = true) { releaseTask() }
        } else {
            releaseTask()
        }
    }

    /**
     * 创建 TextureRenderView 以预创建其 SurfaceTexture。
     * 检查活动有效性，在内容视图中创建小型 TextureRenderView，
     * 使用预创建的 surface 纹理监听器，保存引用为 preCreatedRenderView，
     * 并返回 true。如果活动无效或预创建视图已存在，返回 false。
     */
    private fun preCreateSurfaceView(activity: Context): Boolean {
        // Only a live Activity with a window is used; any other Context returns false.
        if (activity is Activity && !activity.isFinishing && activity.window != null) {
            // isDestroyed exists only from API 17, so older devices skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed
            ) {
                return false
            }
            if (preCreatedRenderView != null) {
                return false
            }

            val decorView = activity.window.decorView
            val contentView = decorView.findViewById<ViewGroup>(android.R.id.content)

            val textureView = TextureRenderView(activity)
            textureView.setSurfaceTextureListener(preCreateListener)
            // Adding the 1x1 view to the content view lets it obtain a SurfaceTexture, which
            // preCreateListener then receives.
            contentView.addView(textureView, ViewGroup.LayoutParams(1, 1))
            preCreatedRenderView = textureView

            playerContext.debugger.log("准备 开始预创建surface")

            return true
        }
        return false
    }
}
