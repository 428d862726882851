/*
 * Provides a base for ad players that drive a SimpleMediaView: it holds weak references to the
 * view and its VideoContext, builds PlayEntity objects whose bundle carries flags read from
 * PluginSettings, and starts playback on the bound view. bindMediaView must run before
 * startPlayback or the query helpers, otherwise the weak references are null and those calls do
 * nothing or return 0 or false. startPlayback tears down the previous playback, moves the view's
 * existing listeners into this object, installs an engine factory and plays. Whether teardown
 * releases or only stops is fixed per instance by the engine reuse setting read at construction.
 */
package com.alvabex.tv.plugin.ad.playback

import android.content.Context
import android.os.Bundle
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.engineinfo.EngineInfoLayer
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.player.common.NetClientProvider
import com.alvabex.tv.plugin.library.player.engine.ShortVideoEngineFactory
import com.alvabex.tv.plugin.library.player.engine.SmallVideoEngineFactory
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.ss.android.videoshop.api.IPlayStatusChangeCallback
import com.ss.android.videoshop.api.IVideoEngineFactory
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.settings.PlaySettings
import com.ss.android.videoshop.utils.TimeUtils
import com.ss.ttm.player.PlaybackParams
import java.lang.ref.WeakReference

/**
 * Implements FrontPatchStateListener with an empty onStateChanged, so subclasses override it only
 * if they react to state changes.
 */
abstract class AdPlayerBase : FrontPatchStateListener {

    /**
     * Weak references let the view and its VideoContext be collected while this player still
     * exists; every use goes through get() and falls back when it returns null.
     */
    @JvmField protected var mediaViewRef: WeakReference<SimpleMediaView>? = null
    @JvmField protected var videoContextRef: WeakReference<VideoContext>? = null
    @JvmField protected var context: Context? = null
    /**
     * Filled by detachPlayListeners with a copy of the listeners taken off the media view; null
     * until then.
     */
    @JvmField protected var playListeners: List<IVideoPlayListener>? = null
    @JvmField protected var playStatusCallback: IPlayStatusChangeCallback? = null
    @JvmField protected var adController: AdOverlayLayout? = null

    // When the engine is reused, players are stopped instead of released
    private val engineReuse: Boolean

    /**
     * Runs before either constructor body, so mediaViewRef is still null here and context starts
     * null; the SimpleMediaView constructor sets context afterwards through bindMediaView.
     * engineReuse is read only here, so a later change to the setting doesn't affect this
     * instance's release methods.
     */
    init {
        context = mediaViewRef?.get()?.context
        engineReuse = PluginSettings.inst().mVideoEngineReuse.enable()
    }

    constructor()

    constructor(simpleMediaView: SimpleMediaView) {
        bindMediaView(simpleMediaView)
    }

    protected fun getMediaViewRef(): WeakReference<SimpleMediaView>? {
        return mediaViewRef
    }

    protected fun getVideoContextRef(): WeakReference<VideoContext>? {
        return videoContextRef
    }

    protected fun setContext(context: Context?) {
        this.context = context
    }

    protected fun getContext(): Context? {
        return context
    }

    protected fun setPlayListeners(playListeners: List<IVideoPlayListener>?) {
        this.playListeners = playListeners
    }

    protected fun getPlayListeners(): List<IVideoPlayListener>? {
        return playListeners
    }

    protected fun setPlayStatusCallback(playStatusCallback: IPlayStatusChangeCallback?) {
        this.playStatusCallback = playStatusCallback
    }

    protected fun getPlayStatusCallback(): IPlayStatusChangeCallback? {
        return playStatusCallback
    }

    protected fun setAdController(adController: AdOverlayLayout?) {
        this.adController = adController
    }

    protected fun getAdController(): AdOverlayLayout? {
        return adController
    }

    /**
     * Applied to every ad entity: sound on, no landscape animation, a 300 ms fullscreen animation
     * interval, position not kept and orientation changes ignored.
     */
    protected fun createPlaySettings(): PlaySettings {
        return PlaySettings.Builder()
            .mute(false)
            .renderMode(1)
            .landscapeAnimationEnable(false)
            .fullScreenAnimationInterval(300)
            .keepPosition(false)
            .ignoreOrientationChange(true)
            .build()
    }

    /**
     * Reuses the view's existing PlaybackParams when present, so other values it holds survive;
     * only the speed is forced to 1x.
     */
    protected fun buildPlaybackParams(simpleMediaView: SimpleMediaView): PlaybackParams {
        val playbackParams = simpleMediaView.playBackParams ?: PlaybackParams()
        playbackParams.setSpeed(1f)
        return playbackParams
    }

    // Takes the view's listeners and status callback away from it, keeping copies here
    protected fun detachPlayListeners(simpleMediaView: SimpleMediaView) {
        // Saved before the view's callback is cleared at the end of this method.
        playStatusCallback = simpleMediaView.playStatusChangeCallback
        simpleMediaView.allVideoPlayListener?.let {
            // Copies into a new list first, because the next line clears the view's own list and a
            // shared reference would become empty too.
            playListeners = ArrayList(simpleMediaView.allVideoPlayListener)
            it.clear()
        }
        simpleMediaView.playStatusChangeCallback = null
    }

    protected fun startPlayback(
        videoEntity: PlayEntity?,
        playListener: IVideoPlayListener?,
        autoInject: Boolean = false,
        isShort: Boolean = false
    ) {
        // Nothing happens when no view is bound or it was collected. The old playback is torn down
        // first, then layers and the net client are set, and listeners the view held before this
        // call are moved to playListeners before the new entity and the caller's listener are
        // attached, so those earlier listeners are not on the view when play() starts.
        mediaViewRef?.get()?.let { mediaView ->
            releaseMediaView(mediaView)

            // The main layer is added only if the view has no video-starting layer yet, so
            // repeated calls don't stack it.
            if (autoInject) {
                mediaView.getLayer(IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal)
                    ?: run {
                        mediaView.addLayers(
                            PluginServiceLocator.obtainService(PlayerComponentFactory::class.java)
                                .getMainLayer()
                        )
                    }
            }

            // In debug mode an engine info layer is added on each call.
            if (DebugUtils.isDebugMode()) {
                mediaView.addLayers(EngineInfoLayer())
            }

            mediaView.ttvNetClient = NetClientProvider.getNetClient()

            detachPlayListeners(mediaView)

            // isShort=true picks SmallVideoEngineFactory; false picks ShortVideoEngineFactory.
            val engineFactory: IVideoEngineFactory =
                if (isShort) SmallVideoEngineFactory.getInstance() else ShortVideoEngineFactory.getInstance()

            mediaView.setVideoEngineFactory(engineFactory)

            mediaView.setPlayEntity(videoEntity, true)

            // Custom playback params are set only when neither the OS player nor soft decoding is
            // configured.
            if (!PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode()) {
                mediaView.playBackParams = buildPlaybackParams(mediaView)
            }

            playListener?.let { mediaView.registerVideoPlayListener(it) }

            // Reads the setting again at each start, unlike engineReuse, which was fixed at
            // construction.
            if (PluginSettings.inst().mVideoEngineReuse.enable()) {
                mediaView.setEngineReuse(true)
            } else {
                mediaView.setEngineReuse(false)
            }

            mediaView.play()
        }
    }

    /**
     * False when no context is bound, it was collected, or it has no state inquirer.
     */
    protected fun isFullScreen(): Boolean {
        return videoContextRef?.get()?.videoStateInquirer?.isFullScreen ?: false
    }

    protected fun getWatchedDuration(): Int {
        return mediaViewRef?.get()?.watchedDuration ?: 0
    }

    protected fun getDuration(): Int {
        return mediaViewRef?.get()?.duration ?: 0
    }

    /**
     * Computed from the bound view's current position and duration; 0 when the view is gone.
     */
    protected fun getPlayProgressPercent(): Int {
        return mediaViewRef?.get()?.run {
            TimeUtils.timeToPercent(currentPosition, duration)
        } ?: 0
    }

    /**
     * Releases the engine when reuse is off; with reuse on it only stops it. Volume is restored in
     * both cases, even when the reference is empty.
     */
    protected fun releaseVideoContextRef() {
        if (!engineReuse) {
            videoContextRef?.get()?.release()
        } else {
            videoContextRef?.get()?.stop()
        }
        VolumeCrescendoController.restoreVolume()
    }

    /**
     * Same rule as releaseVideoContextRef, for a context passed in directly.
     */
    protected fun releaseContext(videoContext: VideoContext) {
        if (!engineReuse) {
            videoContext.release()
        } else {
            videoContext.stop()
        }
        VolumeCrescendoController.restoreVolume()
    }

    /**
     * Unlike the two methods above, this doesn't restore the volume; startPlayback calls it before
     * each new play.
     */
    protected fun releaseMediaView(simpleMediaView: SimpleMediaView) {
        if (!engineReuse) {
            simpleMediaView.release()
        } else {
            simpleMediaView.stop()
        }
    }

    /**
     * Open so subclasses can change the entity, and createPlayEntity builds on whatever this
     * returns. Each flag is read from PluginSettings when the entity is built, so a settings
     * change applies to entities created afterwards.
     */
    protected open fun createAdPlayEntity(adId: String?): PlayEntity =
        PlayEntity().apply {
            videoId = adId
            tag = "front_patch_ad"
            // Ensures a bundle exists so the getBundle() calls below have one to write into.
            if (bundle == null) {
                bundle = Bundle()
            }
            // Marks the entity as an ad; surface_holder_set_null is stored as an Int, the other
            // flags as Booleans.
            getBundle().putBoolean("is_playing_ad", true)
            getBundle().putInt(
                "surface_holder_set_null",
                PluginSettings.inst().mEnableSurfaceNull.get()
            )
            getBundle().putBoolean(
                "surface_reuse",
                PluginSettings.inst().mSurfaceReuse.enable()
            )
            getBundle().putBoolean(
                "ignore_set_os_payer_playback_params",
                PluginSettings.inst().mIgnoreSetSystemOSPlayerPlaybackParams.enable()
            )
            getBundle().putBoolean(
                "giveback_codec_early",
                PluginSettings.inst().mGivebackCodecEarly.enable()
            )
            bundle?.putBoolean(
                "open_simple_pre_render",
                PluginSettings.inst().mOpenSimplePreRender.enable()
            )
            getBundle().putBoolean(
                "refresh_surface",
                PluginSettings.inst().mRefreshSurface.enable()
            )
            getBundle().putBoolean(
                "check_surface_size",
                PluginSettings.inst().mCheckSurfaceSize.enable()
            )
            getBundle().putBoolean(
                "set_mask_info_listener_before_release_or_stop",
                PluginSettings.inst().mSetMaskInfoListenerBeforeReleaseOrStop.enable()
            )
            getBundle().putBoolean(
                "use_second_frame",
                PluginSettings.inst().mVideoSecondFrame.enable()
            )

            bundle?.putBoolean(
                "release_bug_fix",
                PluginSettings.inst().mLayerOpt2.enable()
            )
            setPlaySettings(createPlaySettings())
        }

    /**
     * Builds on createAdPlayEntity, so the stream's video_id becomes the videoId and all ad flags
     * are kept; it then adds a video model built from the stream and stores the bean itself under
     * streamBean.
     */
    protected fun createPlayEntity(streamBean: StreamBean): PlayEntity = createAdPlayEntity(streamBean.video_id).apply {
        videoModel = VideoModelFactory.createVideoModel(streamBean)

        getBundle().putSerializable("streamBean", streamBean)
    }

    /**
     * Replaces any earlier binding; the VideoContext is looked up from the view's own context.
     */
    protected fun bindMediaView(simpleMediaView: SimpleMediaView) {
        mediaViewRef = WeakReference(simpleMediaView)
        videoContextRef = WeakReference(VideoContext.getVideoContext(simpleMediaView.context))
        context = simpleMediaView.context
    }

    override fun onStateChanged(playing: Boolean) {}
}
