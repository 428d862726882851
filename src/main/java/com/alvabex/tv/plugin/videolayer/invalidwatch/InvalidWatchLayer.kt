/*
 * Applies one of three playback strategies chosen from plugin settings and shows a full-screen
 * overlay while the eye-protection switch is on, and it reports energy-saving mode entry and exit.
 * The strategy is fixed once at construction. When handleVideoEvent receives type 100 or 105, it
 * calls startPlayback, which pauses through the strategy and shows the overlay. A key listener
 * registered in onCreateView later calls reportKeyEvent, which reports the exit, resumes through
 * the same strategy and hides the overlay. Both paths read the current StreamBean from the play
 * entity bundle under the key "streamBean".
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import android.content.Context
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.playback.EnergySavingTracker
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playback.KeyEventListener
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * 无效观看弹窗
 */
class InvalidWatchLayer : BaseVideoLateInitLayer(), WeakHandler.IHandler {
    // 弹窗视图
    private var watchView: InvalidWatchView? = null

    // 观看策略
    private var strategy: InvalidWatchStrategy2? = null

    // 播放服务
    private val service: KeyEventListener? by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved on first use and cached without synchronization. It stays null when no FeedView
        // service is found, which turns every service check below into false or a skipped call.
        PluginServiceLocator.obtainService(FeedView::class.java)?.getKeyEventListener()
    }

    /**
     * Passed to the service as the key listener, and it forwards its arguments unchanged to
     * reportKeyEvent.
     */
    private val keyEventHandler = { event: KeyEvent, pressed: Long, keyCode: Int ->
        reportKeyEvent(event, pressed, keyCode)
    }

    /**
     * Only types 100 and 105 get their own branch in handleVideoEvent; the other listed types
     * reach only the superclass.
     */
    private val supportEvents: ArrayList<Int> = object : ArrayList<Int>() {
        init {
            add(100)
            add(104)
            add(105)
            add(10041)
        }
    }

    /**
     * Setting values 1, 2 and 3 pick a strategy. Any other value leaves strategy null, so pause,
     * resume and the event name fall back to no call or an empty string.
     */
    init {
        // 根据配置选择观看策略
        strategy = when(PluginSettings.inst().invalidWatchStrategy.get()) {
            1 -> PauseStrategy.instance
            2 -> AudioOnlyStrategy
            3 -> LowerResolutionStrategy
            else -> null
        }
    }

    /**
     * Registers the key listener each time views are created. With a null context no overlay is
     * made, and the superclass views are returned instead.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        // 设置键盘事件监听
        service?.setKeyListener(keyEventHandler)
        // 创建弹窗视图
        watchView = context?.let { InvalidWatchView(it) }
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        return watchView?.let {
            mutableListOf<Pair<View, RelativeLayout.LayoutParams>>(
                Pair(it, layoutParams)
            )
        } ?: super.onCreateView(context, inflater)
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        val mineService = PluginServiceLocator.obtainService(IMineService::class.java)
        // Nothing is done unless the switch reports true, and a missing service counts as off. The
        // event still goes to the superclass in every case.
        if (mineService?.isEyeProtectionSwitchOn() == true) {
            when (event?.type) {
                100 -> {
                    val playEntity = playEntity
                    playEntity?.bundle?.let {
                        val bean = it.getSerializable("streamBean") as? StreamBean
                        // The current stream is recorded for every type 100 event that carries a
                        // bean, even when autoplay is off.
                        if (bean != null) {
                            PlayControlReporter.setCurrentStream(bean)
                        }
                        val cover = it.getString("video_cover_url", "")
                        val autoPlay = it.getBoolean("autoPlay", false)
                        if (bean != null && autoPlay) {
                            val buffering = service?.isBuffering() == true
                            if (service?.isPlaying() == true) {
                                // Under PauseStrategy no pause happens here; pausing waits for a
                                // type 105 event that arrives while the service is buffering.
                                if (strategy !is PauseStrategy) {
                                    startPlayback(cover, bean.businessModel.videoType == 3)
                                }

                                // The negated buffering flag is passed, so a mode-on report is
                                // sent only when the service was playing and not buffering as this
                                // event arrived.
                                reportPlayEvent(
                                    !buffering,
                                    bean
                                )
                            }
                        }
                    }
                }

                105 -> {
                    if (strategy is PauseStrategy && service?.isBuffering() == true) {
                        val playEntity = playEntity
                        playEntity?.bundle?.let {
                            val bean = it.getSerializable("streamBean") as? StreamBean
                            val cover = it.getString("video_cover_url", "")
                            val autoPlay = it.getBoolean("autoPlay", false)
                            if (bean != null && autoPlay) {
                                startPlayback(cover, bean.businessModel.videoType == 3)
                            }
                        }
                    }
                }

                else -> {}
            }
        }
        return super.handleVideoEvent(event)
    }

    private fun startPlayback(url: String, shouldPlayAudioOnly: Boolean) {
        // initLayer runs first. Because watchView is assigned only in onCreateView, the show call
        // below is skipped if it is still null.
        initLayer()
        strategy?.pause(this, shouldPlayAudioOnly)
        // Any strategy other than these two changes playback without showing the overlay.
        if (strategy == AudioOnlyStrategy ||
            strategy == PauseStrategy.instance
        ) {
            watchView?.show(url, shouldPlayAudioOnly)
        }
    }

    private fun reportPlayEvent(buffering: Boolean, bean: StreamBean) {
        if (buffering) {
            val event = strategy?.eventName?: ""
            // The entry time is the current wall-clock time in milliseconds, as a string.
            val enterBackMode = System.currentTimeMillis().toString()
            // A drop rate is reported only when the strategy is an InvalidWatchStrategy; otherwise
            // null is passed.
            val dropRate = (strategy as? InvalidWatchStrategy)?.resolution
            EnergySavingTracker.instance.reportModeOn(
                bean,
                event,
                enterBackMode,
                dropRate?.toString()
            )
        }
    }

    private fun reportKeyEvent(event: KeyEvent, pressed: Long, keyCode: Int) {
        val bean = playEntity.bundle.getSerializable("streamBean") as? StreamBean
        var shouldPlayAudioOnly = false
        if (bean != null) {
            val time = System.currentTimeMillis()
            val eventName = strategy?.eventName ?: ""
            val enterBackMode = pressed.toString()
            val exitBackMode = time.toString()
            // The duration is the exit time minus the press time. For example, pressed at 1000 and
            // now 4500 gives "3500".
            val duration = (time - pressed).toString()
            val dropRate = (strategy as? InvalidWatchStrategy)?.resolution
            EnergySavingTracker.instance.reportModeOff(
                bean,
                eventName,
                enterBackMode,
                exitBackMode,
                duration,
                keyCode,
                dropRate?.toString(),
                event = event
            )
            shouldPlayAudioOnly = bean.businessModel.videoType == 3
        }

        // Resume runs even without a bean, with shouldPlayAudioOnly false in that case. The
        // overlay is hidden for the same two strategies that show it.
        strategy?.resume(this, shouldPlayAudioOnly)
        if (strategy == AudioOnlyStrategy ||
            strategy == PauseStrategy.instance
        ) {
            watchView?.hide()
        }
    }

    /**
     * Reported visibility follows the service's buffering state, not whether the overlay view is
     * on screen.
     */
    override fun isShowing(): Boolean {
        return service?.isBuffering() == true
    }

    /**
     * The layer order is the enum position of LAYER_TYPE_INVALID_WATCH.
     */
    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_INVALID_WATCH.ordinal
    }

    /**
     * Each call returns the same list instance, so changes made by a caller persist.
     */
    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }
}
