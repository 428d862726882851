package com.alvabex.tv.plugin.live.view

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.livesdkapi.view.RenderView
import com.bytedance.android.purelive.api.PureLive
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.PlayConfig
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureLiveStartConfig
import com.bytedance.android.purelive.api.model.PureRoom
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.layer.LiveLayer2
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.library.common.model.LiveBean
import kotlinx.coroutines.launch

/**
 * 直播播放器: plays the room through the pure-live service; the render view sits under a
 * LiveLayerContainer, which gets every player event.
 */
class LiveVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LivePlayerView(context, attrs, defStyleAttr) {

    private val layerContainer = LiveLayerContainer(context)
    private var renderView: View? = null
    private var room: PureRoom? = null
    private var playing = false
    private var loading = false
    private var playStartTime = 0L
    private var radius = 0f
    private val scope = MainScopeProvider()

    var curConfig: LivePlayParams? = null
        private set

    init {
        addView(layerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // the room layer's quality picker switches this player's stream once the pick has closed it, so the layer only
        // records the quality (refreshing the still open picker would take the focus back into it)
        layerContainer.setOnResolutionClickListener { post { switchQuality(it) } }
    }

    override fun startLive(params: LivePlayParams) {
        stopLive()
        curConfig = params
        layerContainer.bindLiveRoom(params)
        val info = params.liveBean ?: return
        // the room layer shows the room (its title; an e-commerce room's goods) from its source while it loads, and the
        // quality the player starts with (the room's default unless one was chosen) as its picker's playing one
        layerContainer.bindLive(info as? LiveBean, params.selectedQuality?.sdkKey ?: info.liveStreamUrl?.multiStreamDefaultQualitySdkKey,
            params.source, params.showLoading, false)
        val streamUrl = info.liveStreamUrl ?: return
        val activity = params.activity ?: context as? Activity ?: return
        val pureRoom = PureRoom.Builder().id(info.roomId).anchorId(info.anchorId ?: "-1").streamUrl(streamUrl).build()
        loading = true
        val startConfig = PureLiveStartConfig.Builder().playConfig(PlayConfig(quality = params.selectedQuality)).build()
        // the home screen starts the live SDK after its launch; a room asked for before that waits for it, and is
        // not started if it was stopped or replaced meanwhile
        scope.launch {
            awaitLiveSdkInit()
            if (curConfig !== params || !loading) return@launch
            room = pureRoom
            PureLive.service().start(pureRoom, startConfig, activity, PlayerDataCallback(params))
        }
    }

    private inner class PlayerDataCallback(private val params: LivePlayParams) : PureLiveDataCallback {
        override fun handleData(type: DataType, data: Any) {
            // events of a room that was stopped or replaced are dropped
            if (curConfig !== params || room == null) return
            when (type) {
                DataType.LIVING_VIEW -> (data as? RenderView)?.selfView?.let { attachRenderView(it) }
                DataType.PLAYER_STATUS -> {
                    loading = data == PureLivePlayerStatus.LOADING
                    playing = data == PureLivePlayerStatus.PREPARED || data == PureLivePlayerStatus.RESUME
                    if (playing && playStartTime == 0L) playStartTime = SystemClock.elapsedRealtime()
                }
                else -> {}
            }
            layerContainer.onLiveDataChanged(type, data)
            params.dataCallback?.handleData(type, data)
        }
    }

    private fun attachRenderView(view: View) {
        renderView?.let { removeView(it) }
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        renderView = view
        // index 0 keeps the layer above the picture
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The focus asked of the player lands on its room layer: the player's focus listener hears it as its own. */
    override fun requestChildFocus(child: View?, focused: View?) {
        val entering = !hasFocus()
        super.requestChildFocus(child, focused)
        if (entering) onFocusChangeListener?.onFocusChange(this, true)
    }

    override fun getLiveLayer(): LiveLayer2 = layerContainer

    override fun getPlayingLiveBean(): LiveBean? = if (room != null) curConfig?.liveBean as? LiveBean else null

    override fun getCurrentPlayDuration(): Long =
        if (playStartTime == 0L) 0L else SystemClock.elapsedRealtime() - playStartTime

    // the service mutes by falling back to its silent preview, and unmutes by restarting playback
    override fun setMuted(muted: Boolean) {
        val pureRoom = room ?: return
        if (muted) PureLive.service().pause(pureRoom) else PureLive.service().unMute(pureRoom)
    }

    override fun isPlaying(): Boolean = playing

    override fun isLoading(): Boolean = loading

    override fun stopLive() {
        room?.let { PureLive.service().stop(it) }
        room = null
        playing = false
        loading = false
        playStartTime = 0L
        renderView?.let { removeView(it) }
        renderView = null
    }

    /** 0 shows the picture unclipped; any other mode clips it to the rounded outline. */
    override fun setClipSurface(clip: Int) {
        clipToOutline = clip != 0
        if (clip != 0) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
        }
    }

    override fun setRadiusValue(radiusValue: Float) {
        radius = radiusValue
        invalidateOutline()
    }

    override fun switchQuality(quality: LiveCoreSDKData.Quality) {
        curConfig?.selectedQuality = quality
        room?.let { PureLive.service().switchQuality(it, quality) }
        layerContainer.setSelectedQuality(quality)
    }

    override fun downgradeQuality(quality: LiveCoreSDKData.Quality) = switchQuality(quality)

    override fun getLivePlayInfo(): LivePlayParams? = curConfig

    /** The layer container reports whether its top layer shows. */
    fun setChildVisible(visible: Boolean) {
        layerContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
