/*
 * Implements a video engine for the render kit on top of a SimpleMediaView. createView builds the
 * view and attaches one play listener, the setters store options and push the ones that apply
 * live, and setSrc rebuilds the data source when the source actually changes. Playback events from
 * the view are relayed to the host's VideoEngine.Listener through videoPlayListener. Fields such
 * as source, autoplay, loop, initTime and volume outlive the view, while destroyView or dispose
 * release it and make every control call a no-op until createView runs again.
 */
package com.alvabex.tv.plugin.lynx.init

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.view.View
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger
import com.alvabex.tv.plugin.library.player.engine.ShortVideoEngineFactory
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.api.stub.SimplePlayUrlConstructor
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import com.ss.ttvideoengine.utils.Error
import io.flutter.embedding.engine.renderkit.plugins.video.VideoEngine
import io.flutter.embedding.engine.renderkit.plugins.video.VideoEngineFactory
import org.json.JSONException
import org.json.JSONObject

// 自定义视频 engine
class VideoEngineVSImpl(val context: Context, val listener: VideoEngine.Listener) :
    VideoEngine {

    companion object {
        const val TAG = "VideoEngineVSImpl"

        /**
         * Rejects a null context or listener with IllegalArgumentException rather than building an
         * engine that cannot report events.
         */
        class Factory : VideoEngineFactory() {
            override fun create(context: Context?, listener: VideoEngine.Listener?): VideoEngine {
                return VideoEngineVSImpl(
                    context ?: throw IllegalArgumentException(),
                    listener ?: throw IllegalArgumentException()
                )
            }

            /**
             * Records the engine type as an analytics event named lynx_videoshop_fallback each
             * time the factory reports a created engine.
             */
            override fun onEngineCreated(type: Int) {
                val params = JSONObject()
                params.put("type", type)
                AppLogCompat.onEventV3("lynx_videoshop_fallback", params)
            }
        }
    }

    /**
     * Read once on first use. If the audio service is unavailable the value is 0, which makes
     * every computed volume 0.
     */
    private val systemMaxVolume: Int by lazy {
        val service = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        service?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)?.coerceAtLeast(0) ?: 0
    }

    private var videoView: SimpleMediaView? = null

    private var source: String? = null
    private var autoplay = false
    private var mute = false
    private var loop = false

    /**
     * Null until setVolume is called, so updateVideoVolume sends nothing before then.
     */
    private var volume: Double? = null

    /**
     * -1 means no start time was set. Any value above -1 is applied as the start position and is
     * also used as a seek target once playback is prepared.
     */
    private var initTime = -1
    private var timeUpdateInterval = 166

    /**
     * Must run before setSrc for a source to load. setupVideoDataSource returns early while
     * videoView is null, and createView itself does not load the stored source.
     */
    override fun createView(context: Context?): View {
        val view = SimpleMediaView(context)
        view.registerVideoPlayListener(videoPlayListener)
        view.setPlayUrlConstructor(SimplePlayUrlConstructor())
        view.setVideoEngineFactory(ShortVideoEngineFactory.getInstance())
        view.setVideoPlayConfiger(
            ResolutionPlayConfiger(
                Resolution.High
            )
        )
        videoView = view
        return view
    }

    /**
     * The steps run in a fixed order. The old playback is released first, and a null or empty key
     * stops there and leaves the view empty. Loop, start time, volume and autoplay are applied
     * only after the controller is resumed.
     */
    private fun setupVideoDataSource() {
        val view = videoView ?: return
        view.release()
        val key = source
        if (key.isNullOrEmpty()) {
            return
        }

        val playbackController = PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).createPlayerAdapter(view)
        playbackController.setLooping(mute)
        playbackController.setProgress(1)
        playbackController.setStartPosition(0)

        // Keys beginning with "{" are parsed as VideoModel JSON, and a parse failure returns
        // without playing. Any other key is passed on as a video id.
        if (key.startsWith("{")) {
            // 如果是 VideoModel
            val videoModel = tryGetVideoModel(key)
            if (videoModel == null) {
                return
            }

            playbackController.setVideoModel(videoModel)
        } else {
            // 如果是 vid
            playbackController.setVideoId(key)
        }
        playbackController.resume()

        view.setLoop(loop)
        if (initTime > -1) {
            view.setStartTime(initTime)
        }
        updateVideoVolume()

        if (autoplay) {
            view.play()
        }
    }

    /**
     * Only JSONException is caught, so other exceptions thrown by extractFields reach the caller.
     */
    private fun tryGetVideoModel(json: String?): VideoModel? {
        return try {
            val videoRef = VideoRef()
            videoRef.extractFields(JSONObject(json))
            val videoModel = VideoModel()
            videoModel.setVideoRef(videoRef)
            videoModel
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Unregisters the listener before releasing, so the released view sends no more events. It
     * then clears the reference so later calls see null.
     */
    private fun releaseVideoPlayer() {
        videoView?.run {
            unregisterVideoPlayListener(videoPlayListener)
            release()
        }
        videoView = null
    }

    override fun destroyView(view: View?) {
        releaseVideoPlayer()
    }

    override fun dispose() {
        releaseVideoPlayer()
    }

    override fun setPreload(preload: Boolean) {}

    override fun play() {
        videoView?.play()
    }

    override fun pause() {
        videoView?.pause()
    }

    override fun seekTo(milliseconds: Int) {
        videoView?.seekTo(milliseconds.toLong())
    }

    override fun stop() {
        videoView?.stop()
    }

    override fun getDuration(): Int {
        return videoView?.duration ?: 0
    }

    override fun getPosition(): Int {
        return videoView?.currentPosition ?: 0
    }

    /**
     * Returns true only when the source changes and the old and new values are not both empty. For
     * example, null to "" returns false and "a" to "a" returns false. "a" to null returns true,
     * which then releases the view and loads nothing.
     */
    private fun setSrcInternal(src: String?): Boolean {
        if (!TextUtils.equals(source, src) && (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(src))) {
            this.source = src
            return true
        }
        return false
    }

    override fun setSrc(src: String?) {
        if (setSrcInternal(src)) {
            setupVideoDataSource()
        }
    }

    override fun setMuted(muted: Boolean) {
        mute = muted
        videoView?.setMute(mute)
    }

    override fun setVolume(volume: Double) {
        this.volume = volume
        updateVideoVolume()
    }

    /**
     * Multiplies volume by the stream maximum and truncates toward zero, so with a maximum of 15,
     * 0.5 gives 7. Negative results are clamped to 0. The value is sent with command code 213 to
     * the view's layer host layout, if one is present.
     */
    private fun updateVideoVolume() {
        volume?.let {
            val v = (it * systemMaxVolume).toInt().coerceAtLeast(0)
            videoView?.layerHostMediaLayout?.execCommand(
                BaseLayerCommand(213, v)
            )
        }
    }

    /**
     * Only stored. It takes effect on the next setupVideoDataSource, so it must be set before the
     * source changes in order to start playback.
     */
    override fun setAutoplay(autoplay: Boolean) {
        this.autoplay = autoplay
    }

    override fun setLoop(loop: Boolean) {
        this.loop = loop
        videoView?.setLoop(loop)
    }

    override fun setInitTime(time: Int) {
        initTime = time
        videoView?.setStartTime(initTime)
    }

    override fun setTimeUpdateInterval(interval: Int) {
        timeUpdateInterval = interval
    }

    override fun onVideoBoundUpdated(view: View?, left: Int, top: Int, width: Int, height: Int) {
        videoView?.requestLayout()
    }

    override fun hasInternalTimer(): Boolean {
        return true
    }

    override fun isDefaultLayoutDisabled(): Boolean {
        return true
    }

    private val videoPlayListener = object : IVideoPlayListener.Stub() {
        override fun onVideoSizeChanged(inquirer: VideoStateInquirer?, entity: PlayEntity?, width: Int, height: Int) {
            listener.onVideoSizeChanged(width, height)
        }

        // Seeks to initTime again once prepared. It then reports the duration, or 0 if the view
        // has been released, before signalling that playback can start.
        override fun onPrepared(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            if (initTime > -1) {
                videoView?.seekTo(initTime.toLong())
            }
            listener.onPrepared(videoView?.duration ?: 0)
            listener.onCanPlay()
        }

        override fun onVideoPlay(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            listener.onPlay()
        }

        override fun onVideoPause(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            listener.onPause()
        }

        override fun onBufferStart(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            listener.onWaiting()
        }

        override fun onBufferingUpdate(inquirer: VideoStateInquirer?, entity: PlayEntity?, percent: Int) {
            listener.onBufferingChange(percent)
        }

        // Buffer end is reported to the host as playing again, pairing with onWaiting at buffer
        // start.
        override fun onBufferEnd(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            listener.onPlaying()
        }

        override fun onVideoCompleted(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            listener.onCompletion()
        }

        // A null error is dropped without notifying the host.
        override fun onError(inquirer: VideoStateInquirer?, entity: PlayEntity?, error: Error?) {
            error?.run {
                listener.onError(this.code, this.retryStrategy)
            }
        }

        override fun onProgressUpdate(inquirer: VideoStateInquirer?, entity: PlayEntity?, position: Int, duration: Int) {
            listener.onPositionUpdated(position)
        }
    }
}
