/*
 * Base class for playing a long-video ad in a SimpleMediaView. A subclass builds a PlayEntity with
 * createPlayEntity, which tags it as an ad and copies the current PluginSettings flags into its
 * bundle, then hands it to play. play stops or releases the previous playback before binding the
 * new entity and starting from zero. detachMediaView saves and strips the media view's play
 * listeners and status callback, so later ad playback does not notify them. The saved ones stay
 * reachable through the getters until clearPlayListeners drops them. The engineReuse flag, read
 * once, decides between stop and release in both releaseOrStop and release.
 */
package com.alvabex.tv.plugin.ad.longvideo.playback

import android.content.Context
import android.os.Bundle
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.player.engine.ShortVideoEngineFactory
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.ss.android.videoshop.api.IPlayStatusChangeCallback
import com.ss.android.videoshop.api.IVideoEngineFactory
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.settings.PlaySettings
import com.ss.ttm.player.PlaybackParams

/************************************************************
 * @Description: playback control class of long video ad
 ***********************************************************/
abstract class LongVideoAdPlayer(mediaView: SimpleMediaView) : FrontPatchStateListener {
    /**
     * The !! throws at construction if the media view has no context.
     */
    @JvmField protected val context: Context = mediaView.context!!
    @JvmField protected val mediaView: SimpleMediaView = mediaView
    /**
     * Declared nullable, but the !! makes construction throw when no VideoContext exists for the
     * context.
     */
    @JvmField protected val videoContext: VideoContext? = VideoContext.getVideoContext(context)!!
    /**
     * A snapshot filled by detachMediaView. It stays null until a detach finds a non-null listener
     * list.
     */
    @JvmField protected var videoPlayListeners: List<IVideoPlayListener>? = null
    @JvmField protected var playStatusCallback: IPlayStatusChangeCallback? = null
    /**
     * Captured once at construction. play reads the same setting again at call time, so the two
     * can disagree if the setting changes later.
     */
    private val engineReuse = PluginSettings.inst().mVideoEngineReuse.enable()
    /**
     * Stored and returned only through setCallback and getCallback.
     */
    @JvmField protected var callback: AdOverlayLayout? = null

    protected fun getContext(): Context {
        return context
    }

    protected fun getMediaView(): SimpleMediaView {
        return mediaView
    }

    protected fun getVideoContext(): VideoContext? {
        return videoContext
    }

    protected fun getVideoPlayListener(): List<IVideoPlayListener>? {
        return videoPlayListeners
    }

    protected fun getPlayStatusCallback(): IPlayStatusChangeCallback? {
        return playStatusCallback
    }

    protected fun setCallback(callback: AdOverlayLayout?) {
        this.callback = callback
    }

    protected fun getCallback(): AdOverlayLayout? {
        return callback
    }

    private fun createPlaySettings(): PlaySettings {
        val playBuilder = PlaySettings.Builder()
        // Builds an unmuted setup that does not keep the last position and ignores orientation
        // changes.
        val playSettings = playBuilder.mute(false)
            .renderMode(1)
            .landscapeAnimationEnable(false)
            .fullScreenAnimationInterval(300)
            .keepPosition(false)
            .ignoreOrientationChange(true)
            .build()
        return playSettings
    }

    private fun createPlaybackParams(mediaView: SimpleMediaView): PlaybackParams {
        // Reuses the view's existing params so their other fields survive. Only speed is forced to
        // 1.
        var params = mediaView.playBackParams
        if (params == null) {
            params = PlaybackParams()
        }
        params.speed = 1f
        return params
    }

    /**
     * Takes over the media view's status callback and listeners. If the listener list is null, any
     * earlier snapshot is kept unchanged.
     */
    fun detachMediaView(mediaView: SimpleMediaView) {
        playStatusCallback = mediaView.playStatusChangeCallback
        val list = mediaView.allVideoPlayListener
        if (list != null) {
            // Copies the list before the clear below, so the saved snapshot keeps its entries.
            videoPlayListeners = ArrayList(mediaView.allVideoPlayListener)
            list.clear()
        }
        mediaView.setPlayStatusChangeCallback(null)
    }

    protected fun play(playEntity: PlayEntity?, playListener: IVideoPlayListener?, isForeground: Boolean = false) {
        val mediaView = this.mediaView ?: return
        // Ends the previous playback first, so the new entity is never bound while old playback is
        // still running.
        releaseOrStop(mediaView)
        if (isForeground) {
            // Only foreground playback adds the main layer from PlayerComponentFactory.
            val layers = arrayOfNulls<BaseVideoLayer>(1)
            layers[0] =
                (PluginServiceLocator.obtainService(PlayerComponentFactory::class.java) as PlayerComponentFactory).mainLayer as BaseVideoLayer
            mediaView.addLayers(*layers)
        }

        mediaView.videoEngineFactory = ShortVideoEngineFactory.getInstance() as IVideoEngineFactory
        mediaView.setPlayEntity(playEntity, true)
        // When the local defaults select the OS player or soft decoding, the view's playback
        // params are left as they are. Otherwise their speed is reset to 1.
        if (PlayerLocalDefaultSettings.landVideoOSPlayer()
            || PlayerLocalDefaultSettings.landVideoSoftDecode()
        ) {
        } else {
            mediaView.playBackParams = createPlaybackParams(mediaView)
        }
        // A null listener is skipped. A non-null one is added alongside whatever listeners the
        // view already has.
        playListener?.let { mediaView.registerVideoPlayListener(it) }

        // Reads the live setting, not the engineReuse value captured at construction.
        if (PluginSettings.inst().mVideoEngineReuse.enable()) {
            mediaView.isEngineReuse = true
        } else {
            mediaView.isEngineReuse = false
        }

        // Each call starts the ad from position 0, which matches keepPosition(false) in the play
        // settings.
        mediaView.startTime = 0
        mediaView.play()
    }

    /**
     * Acts on the whole VideoContext rather than just the media view, and always restores the
     * volume afterwards.
     */
    protected fun release() {
        if (engineReuse.not()) {
            videoContext?.release()
        } else {
            videoContext?.stop()
        }
        VolumeCrescendoController.restoreVolume()
    }

    private fun releaseOrStop(mediaView: SimpleMediaView) {
        if (engineReuse.not()) {
            mediaView.release()
        } else {
            mediaView.stop()
        }
    }

    /**
     * Each flag is copied from PluginSettings when the entity is created. Later settings changes
     * do not reach an entity that has already been built.
     */
    protected open fun createPlayEntity(videoId: String): PlayEntity {
        val playEntity = PlayEntity()
        playEntity.setVideoId(videoId)
        playEntity.setTag("front_patch_ad")
        // Ensures a bundle exists so the puts below have somewhere to write.
        if (playEntity.bundle == null) {
            playEntity.setBundle(Bundle())
        }
        playEntity.bundle?.putBoolean("is_playing_ad", true)
        playEntity.bundle.putInt(
            "surface_holder_set_null",
            PluginSettings.inst().mEnableSurfaceNull.get()
        )
        playEntity.bundle?.putBoolean(
            "surface_reuse",
            PluginSettings.inst().mSurfaceReuse.enable()
        )
        playEntity.bundle?.putBoolean(
            "ignore_set_os_payer_playback_params",
            PluginSettings.inst().mIgnoreSetSystemOSPlayerPlaybackParams.enable()
        )
        playEntity.bundle?.putBoolean(
            "giveback_codec_early",
            PluginSettings.inst().mGivebackCodecEarly.enable()
        )
        playEntity.bundle?.putBoolean(
            "open_simple_pre_render",
            PluginSettings.inst().mOpenSimplePreRender.enable()
        )
        playEntity.bundle?.putBoolean(
            "check_surface_size",
            PluginSettings.inst().mCheckSurfaceSize.enable()
        )
        playEntity.bundle?.putBoolean(
            "refresh_surface",
            PluginSettings.inst().mRefreshSurface.enable()
        )
        playEntity.bundle?.putBoolean(
            "set_mask_info_listener_before_release_or_stop",
            PluginSettings.inst().mSetMaskInfoListenerBeforeReleaseOrStop.enable()
        )
        playEntity.bundle.putBoolean(
            "use_second_frame",
            PluginSettings.inst().mVideoSecondFrame.enable()
        )
        playEntity.bundle?.putBoolean(
            "release_bug_fix",
            PluginSettings.inst().mLayerOpt2.enable()
        )
        // Attaches a fresh PlaySettings for each entity.
        playEntity.setPlaySettings(createPlaySettings())
        return playEntity
    }

    /**
     * Drops only the saved snapshot. Nothing is re-registered on the media view.
     */
    fun clearPlayListeners() {
        videoPlayListeners = null
    }
}
