/*
 * Plays a list of streams full screen in a media view that starts rotated and shrunk. It animates
 * the view upright on entry and back to that pose on exit, then finishes the activity. Subclasses
 * supply the views, the content and the animation hooks, while this class wires up the player, the
 * network listener and the login refresh in onViewCreated. streamList, currentIndex and
 * currentStream are shared state: playNextVideo picks a neighbour, playCurrentStream plays it and
 * resyncs currentIndex, and the presenter is asked for more streams near either end. The scene is
 * also its own RefreshDataSource for the login-change updater.
 */
package com.alvabex.tv.plugin.smallvideo.hisense

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils
import com.alvabex.tv.plugin.common.business.login.refresh.LoginStateChangeUpdate
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.smallvideo.layer.cover.CoverEvent
import com.alvabex.tv.plugin.smallvideo.layer.cover.VerticalVideoInfoLayer
import com.alvabex.tv.plugin.smallvideo.presenter.SmallVideoPresenter
import com.alvabex.tv.plugin.smallvideo.view.LiveStreamView
import com.ss.android.videoshop.api.IPlayStatusChangeCallback
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error

abstract class BaseRotateScene : Scene(), RefreshDataSource<StreamBean>,
    LiveStreamView{

    protected lateinit var rootView: View

    /**
     * Assigned only by initPlayer and cleared in onDestroyView, so every use goes through a
     * null-safe call; mediaView calls in callbacks that fire after teardown do nothing.
     */
    protected var mediaView: SimpleMediaView? = null
        private set

    protected lateinit var enterAnimator: ValueAnimator

    protected lateinit var exitAnimator: ValueAnimator

    protected var presenter: SmallVideoPresenter? = null

    protected var currentStream: StreamBean? = null

    private var networkListener: NetworkUtilsCompat.NetworkChangeListener? = null

    private var loginUpdate: RefreshController? = null

    /**
     * Position of currentStream in streamList; it stays -1 until a stream plays, or when the
     * stream is not found in the list.
     */
    protected var currentIndex = -1

    protected val streamList: ArrayList<StreamBean> = ArrayList()

    /**
     * Starting angle in degrees; initPlayer applies it, and both animators interpolate between it
     * and 0.
     */
    protected var rotation = -90f

    /**
     * lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.layout_scene_rotate_full_play, container, false)
        return rootView
    }

    /**
     * initPlayer reads the rootView inflated in onCreateView, and the player is set up before
     * initContent runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initPlayer()
        initAnimators()
        initContent()
        initLoginUpdate()
    }

    private fun initLoginUpdate() {
        val data = this as RefreshDataSource<StreamBean>
        loginUpdate = LoginStateChangeUpdate(data)
    }

    /**
     * Releases the player and drops its key callback before nulling the reference, and removes the
     * network listener so it no longer acts on this scene; the login updater's refresh is started
     * as the view goes away.
     */
    override fun onDestroyView() {
        mediaView?.release()
        mediaView?.setKeyEventCallback(null)
        mediaView = null
        NetworkUtilsCompat.removeNetChangeListener(networkListener)
        loginUpdate?.startRefresh()
        super.onDestroyView()
    }

    /**
     * abstract
     */
    abstract fun initViews()

    abstract fun initContent()

    abstract fun onEnterAnimStart()

    abstract fun onEnterAnimEnd()

    abstract fun onExitAnimStart()

    abstract fun onExitAnimEnd()


    /**
     * init
     */
    open fun initAnimators(){
        // enter
        enterAnimator = ValueAnimator.ofInt(0, 100)
        enterAnimator.repeatCount = 0
        enterAnimator.interpolator = LinearInterpolator()
        // With rotation -90, fraction 0 gives -90 degrees and scale 0.5625, fraction 0.5 gives -45
        // and 0.78125, and fraction 1 gives 0 and 1, so the view turns upright while growing to
        // full size.
        enterAnimator.addUpdateListener { animation ->
            mediaView?.rotation = rotation + animation.animatedFraction * -rotation
            mediaView?.scaleX = 0.5625f + animation.animatedFraction * (1 - 0.5625f)
            mediaView?.scaleY = 0.5625f + animation.animatedFraction * (1 - 0.5625f)
        }
        enterAnimator.addListener(object : AnimatorListenerAdapter() {
            // Snaps to exactly 0 degrees and scale 1 so the end pose is exact whatever the last
            // frame was, then drops the hardware layer.
            override fun onAnimationEnd(animation: Animator) {
                onEnterAnimEnd()
                mediaView?.rotation = 0f
                mediaView?.scaleX = 1f
                mediaView?.scaleY = 1f
                mediaView?.setLayerType(View.LAYER_TYPE_NONE, null)
            }

            // A hardware layer is enabled only while the view is animating.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                onEnterAnimStart()
                mediaView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        })
        // exit
        exitAnimator = ValueAnimator.ofInt(0, 100)
        exitAnimator.repeatCount = 0
        exitAnimator.interpolator = LinearInterpolator()
        // Reverses the enter path: fraction 0 gives 0 degrees and scale 1, and fraction 1 gives
        // rotation degrees (-90) and scale 0.5625, because -fraction * -rotation equals fraction *
        // rotation.
        exitAnimator.addUpdateListener { animation ->
            mediaView?.rotation = -animation.animatedFraction * -rotation
            mediaView?.scaleX = 1f - animation.animatedFraction * (1 - 0.5625f)
            mediaView?.scaleY = 1f - animation.animatedFraction * (1 - 0.5625f)
        }
        exitAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                onExitAnimStart()
                mediaView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }

            // The player is released and the host activity finished only after the exit pose is
            // reached, so starting exitAnimator is how this scene closes.
            override fun onAnimationEnd(animation: Animator) {
                onExitAnimEnd()
                mediaView?.release()
                mediaView?.setLayerType(View.LAYER_TYPE_NONE, null)
                activity?.finish()
            }
        })

    }

    /**
     * Adds the shared main layer and the vertical info layer, binds the view to the scene
     * lifecycle, and registers a network listener that onDestroyView removes.
     */
    open fun initPlayer(){
        mediaView = rootView.findViewById(R.id.scene_player)
        mediaView?.rotation = rotation
        mediaView?.addLayers(PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).mainLayer)
        mediaView?.addLayers(VerticalVideoInfoLayer())
        mediaView?.observeLifeCycle(lifecycle)
        mediaView?.setPlayStatusChangeCallback(object : IPlayStatusChangeCallback {
            override fun onPlayRenderStart() {
                // Prefetches around the stream that just began rendering, using the currentIndex
                // set by playCurrentStream.
                VideoPreloader.prefetchAdjacent(currentIndex, streamList, false)
            }

            override fun onVideoPlayCompleted() {
                // D-pad down is the forward action, so finished videos advance automatically.
                playNextVideo(KeyEvent.KEYCODE_DPAD_DOWN)
            }

            override fun onVideoPlayError(error: Error?) {
            }
        })

        // On disconnect a cover event shows a notice. On any other network type, playback resumes
        // only if the view is neither playing nor finished, so a completed video is not restarted.
        networkListener = NetworkUtilsCompat.NetworkChangeListener { type ->
            if (NetworkUtils.NetworkType.NONE == type) {
                mediaView?.notifyEvent(CoverEvent("当前网络已断开"))
            }else{
                if(mediaView?.isPlaying == false && mediaView?.isPlayCompleted == false) {
                    mediaView?.play()
                }
            }
        }
        NetworkUtilsCompat.addNetChangeListener(networkListener)
    }

    /**
     * player
     */
    protected fun playNextVideo(action: Int) {
        if (streamList.isEmpty()) {
            return
        }

        // D-pad down moves forward through the list, anything else moves backward
        val isForward = action == KeyEvent.KEYCODE_DPAD_DOWN
        if (!isForward && currentIndex <= 1) {
            presenter?.loadStreams(
                RefreshType.loadMoreFrontOrdinal,
                streamList.first().behot_time
            )
        }
        if (isForward && currentIndex >= streamList.size - 2) {
            presenter?.loadStreams(
                RefreshType.loadMoreOrdinal,
                streamList.last().behot_time
            )
        }

        val nextStream = if (isForward) {
            FeedListUtils.findNextItem(currentIndex, streamList)
        } else {
            FeedListUtils.findPreviousItem(currentIndex, streamList)
        }

        // The stream changes only when the finder returns a pair with both parts set; otherwise
        // only the load request above has any effect.
        if (nextStream?.first != null && nextStream.second != null) {
            VideoPreloader.notifyAdjacentCover(
                action,
                currentIndex,
                streamList,
                mediaView
            )
            currentStream = nextStream.second
            playCurrentStream()
        }
    }

    /**
     * Falls back to the first stream when none is chosen, and does nothing when the list is empty
     * as well.
     */
    protected fun playCurrentStream() {
        if (currentStream == null) {
            currentStream = streamList.firstOrNull()
        }
        val stream = currentStream
        if (stream != null) {
            // indexOf relies on StreamBean equality and gives -1 if the stream has left the list.
            currentIndex = streamList.indexOf(stream)
            // play the video
            val config = PlayerConfig()
                .withShowProgress(false)
                .withAutoPlay(false)
                .withResolution(VideoPlayHelper.loadLandResolution())
                .withSeekPosition(0)
                .withAdaptiveBitrate(false)

            VideoPlayHelper
                .playWithConfig(mediaView, stream, true, true,config)
        }
    }

    /**
     * refresh & load more
     */
    override fun getItems(): MutableList<StreamBean>?  = streamList

    /**
     * Reports the current index rather than a page count.
     */
    override fun getPageNum(): Int = currentIndex

    /**
     * Reloads using the login-change type, keyed on the last stream's behot_time.
     */
    override fun requestNextPage() {
        presenter?.loadStreams(
            RefreshType.loginStatusChangeOrdinal,
            streamList.last().behot_time
        )
    }

    override fun getCursor(): String? =  "BaseRotateSceenScene"

    override fun hasMore() = false

    override fun getDeleteType(): LoginStateChangeUpdate.DeleteType?  = LoginStateChangeUpdate.DeleteType.END

    /**
     * These presenter callbacks are empty here, and subclasses can override the ones they need.
     */
    override fun showStreams(rangedStreams: List<StreamBean>?, pageSize: Int, hasMore: Boolean) {
    }

    override fun showEmpty() {

    }

    override fun showStreamError(msg: String, code: Int) {

    }

    override fun showError() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }
}
