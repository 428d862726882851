/*
 * Hosts a fullscreen live-stream player on a TV screen. Playback starts from a LiveBean handed in
 * directly, from a room id that LiveCloseService first resolves into a LiveBean, or, when no bean
 * is given, from whatever LandLivePlayerViewModel loads for a category scene. Each of the three
 * paths builds a LivePlayParams and passes it to LiveVideoView.startLive, while dataCallback and
 * the view model's state stream switch the loading animation and the empty view on and off. Play
 * settings are cached in fields so that onResume, the refresh listener and the empty-view buttons
 * can start playback again with the same values. onCreateView has to run before any tryPlayLive
 * call, because both play paths do nothing while liveVideoView or viewModel is still null.
 */
package com.alvabex.tv.plugin.live

import android.app.Application
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.BaseLiveScene
import com.alvabex.tv.plugin.common.business.live.LiveCloseService
import com.alvabex.tv.plugin.common.business.live.LiveEventListener
import com.alvabex.tv.plugin.common.business.live.LivePlaybackListener
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.inflateLoading
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.live.view.LiveLayerContainer
import com.alvabex.tv.plugin.live.view.LiveVideoView
import com.alvabex.tv.plugin.live.viewmodel.LandLivePlayerViewModel
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.utility.CollectionUtils2
import com.alvabex.utility.JsonUtils2

/**
 * Also registered as a WeakHandler.IHandler, but handleMsg ignores every message.
 */
class LiveRoomFragment : BaseLiveScene(), WeakHandler.IHandler {
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private var liveVideoView: LiveVideoView? = null
    private var loadingText: TextView? = null
    private var loadingView: AnimationController? = null
    private var roomId: String? = null
    private var category: String? = null
    private var fromPage: String? = null
    private var videoCell: LVideoCell? = null
    /**
     * Stays -1 until the bean-based tryPlayLive stores a scene id, which is then used by the view
     * model reload and by the bean path's play config.
     */
    private var categorySceneId: Long = -1L
    private var isEcommerce = false
    /**
     * Set to true by both play paths and never cleared in this class. onResume needs this flag,
     * together with a non-null category and a non-empty roomId, before it replays.
     */
    private var needResume = false
    private var liveBeanList: List<LiveBean>? = null
    /**
     * A value of -1 means there is no list index. onStop sets it back to -1 and clears
     * liveBeanList, so a later play does not reuse an old queue.
     */
    private var position: Int = -1
    private var source: Int = -1
    /**
     * Holds the pending room lookup from the room-id overload. It is cancelled before a new lookup
     * starts and again in onStop.
     */
    private var loadSubscription: Subscription? = null
    private var enterTime: Long = 0L
    private var isPlayerRequest: Boolean = false
    /**
     * Filled in by setRoomId and read by the next playLive through setTagName. It is nulled right
     * after that, so it applies to only one start.
     */
    private var customCover: String? = null
    private var viewModel: LandLivePlayerViewModel? = null
    private var emptyView: EmptyView? = null
    private var liveCallback: LiveEventListener? = null
    private var autoPlay = true

    private val streamRepository = LiveCloseService()

    override fun handleMsg(msg: Message?) {
    }

    /**
     * Given to every config built here. A terminal room status, or a player status of RESUME,
     * PREPARED or ERROR, hides the loading UI. Only RESUME and PREPARED also report the currently
     * playing bean to liveCallback. The data is compared against both a string literal and enum
     * constants, so its type depends on the event.
     */
    val dataCallback = object : PureLiveDataCallback {
        override fun handleData(type: DataType, data: Any) {
            when (type) {
                DataType.ROOM_STATUS -> {
                    if (data == "room_force_close" || data == RoomStatus.ROOM_FINISH || data == RoomStatus.ROOM_ANCHOR_LEAVING || data == RoomStatus.ROOM_ENTER_FAILED) {
                        hideLoadingState()
                    }
                }
                DataType.PLAYER_STATUS -> {
                    if (data == PureLivePlayerStatus.RESUME || data == PureLivePlayerStatus.PREPARED) {
                        hideLoadingState()
                        liveCallback?.onLiveBeanChanged(liveVideoView?.getPlayingLiveBean())
                    } else if (data == PureLivePlayerStatus.ERROR) {
                        hideLoadingState()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Returns position, which is -1 after onStop until setCurrentIndex or the bean-based
     * tryPlayLive sets it again.
     */
    fun getCurrentIndex(): Int = position

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View? {
        // The layout root must be a TvKeyEventRelativeLayout, otherwise this cast throws.
        mRootView = inflater.inflate(R.layout.layout_live_scene, container, false)!! as TvKeyEventRelativeLayout
        liveVideoView = mRootView.findViewById(R.id.live_player_view)
        loadingView = mRootView.findViewById<ViewStub>(R.id.live_loading_stub).inflateLoading()
        loadingView?.setAnimationX(R.raw.lottie_loading)
        loadingText = mRootView.findViewById(R.id.live_loading_text)
        // Sends key events to the live layer's view. It returns false, meaning the event is not
        // consumed, when the player, the layer or its view is missing.
        mRootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent?): Boolean {
                return liveVideoView?.getLiveLayer()?.getView()?.dispatchKeyEvent(event) == true
            }
        })
        emptyView = mRootView.findViewById(R.id.live_player_empty_view)
        // Reaches a listener only if setPlayerListener or tryPlayLive set one before the view was
        // created.
        liveCallback?.onLiveFinished()
        // The view model is scoped to this fragment and built with the plugin application instance
        // as its Application.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(AbsPluginApplication.getInst() as Application)).get(LandLivePlayerViewModel::class.java)
        // A loaded bean is sent back into the bean-based tryPlayLive with the fields cached by the
        // earlier null-bean call, so the reload reuses those settings.
        viewModel?.content?.observe(this) {
            if (it is LandLivePlayerViewModel.ContentState.Loaded) {
                tryPlayLive(it.bean, category, categorySceneId, isEcommerce, autoPlay, liveCallback, fromPage, liveBeanList, position, enterTime, source, isPlayerRequest)
            } else if (it is LandLivePlayerViewModel.ContentState.Empty) {
            }
        }
        // Idle shows loading and Playing hides it. Loading hides the spinner and shows the retry
        // view. Error shows the no-more view. Both empty views offer a button that goes back to
        // the view model.
        viewModel?.state?.observe(this) {
            if (it is LandLivePlayerViewModel.ViewState.Idle) {
                showLoadingState()
            } else if (it is LandLivePlayerViewModel.ViewState.Playing) {
                hideLoadingState()
            } else if (it is LandLivePlayerViewModel.ViewState.Loading) {
                hideLoadingState()
                showRetryEmptyView()
            } else if (it is LandLivePlayerViewModel.ViewState.Error) {
                hideLoadingState()
                showNoMoreEmptyView()
            }
        }
        return mRootView
    }

    /**
     * Saves every argument to fields first, so the later view model result and the empty-view
     * retries can replay with these values. Note that isEcommerce is passed to playLive as its
     * isPreload flag.
     */
    override fun tryPlayLive(
        liveBean: LiveBean?,
        category: String?,
        categorySceneId: Long,
        isEcommerce: Boolean,
        autoPlay: Boolean,
        callback: LiveEventListener?,
        fromPage: String?,
        liveBeanList: List<LiveBean>?,
        position: Int,
        enterTime: Long,
        source: Int,
        isPlayerRequest: Boolean,
    ) {
        this.category = category
        this.categorySceneId = categorySceneId
        this.fromPage = fromPage
        this.isEcommerce = isEcommerce
        this.autoPlay = autoPlay
        this.liveCallback = callback
        this.liveBeanList = liveBeanList
        this.position = position
        this.enterTime = enterTime
        this.source = source
        this.isPlayerRequest = isPlayerRequest
        // With no bean, the view model loads one for categorySceneId and category. The result
        // comes back through the content observer in onCreateView, which calls this method again
        // with that bean.
        if (liveBean == null) {
            liveCallback = callback
            viewModel?.play(categorySceneId, category)
            return
        }
        // If a bean is given but the view does not exist yet, the settings are stored but nothing
        // plays.
        if (liveVideoView != null) {
            playLive(liveBean, isEcommerce)
        }
    }

    /**
     * Records the play-to-render timestamp for the room, then starts the stream from position 0.
     */
    private fun playLive(liveBean: LiveBean, isPreload: Boolean) {
        RoomTimingTracker.recordTimestamp(
            "invoke_play_2_render_key",
            liveBean.roomId,
            SystemClock.elapsedRealtime()
        )
        // Setting needResume and roomId lets onResume replay this room later, through the room-id
        // overload.
        needResume = true
        roomId = liveBean.roomId.toString()
        // The builder's auto-play is always true. The autoPlay field only controls setAutoRetry
        // here.
        val config = LivePlayParams.LivePlayParamsBuilder()
            .setLiveData(liveBean)
            .setAutoPlay(true)
            .setActivity(activity)
            .setResumed(false)
            .setPosition(0L)
            .setDataCallback(dataCallback)
            .setFullscreen(true)
            .setSource(category)
            .setShowBackground(true)
            .setCanPlay(false)
            .setCategorySceneId(categorySceneId)
            .setPreload(isPreload)
            .setAutoRetry(autoPlay)
            .setTagName(customCover)
            .setRoomId(fromPage)
            .setQualityList(liveBeanList, position)
            .setDuration(enterTime)
            .setLevel(source)
            .setLowLatency(isPlayerRequest)
            .setOwner(object : LivePlaybackListener {

            })
            .build()
        // Cleared after the config is built, so a cover set through setRoomId applies to this
        // start only.
        customCover = null
        showLoadingState()
        liveVideoView?.startLive(config)
        // Moves focus to the live layer so that the remote's key presses reach it.
        liveVideoView?.getLiveLayer()?.getView()?.requestFocus()
        // Refresh calls playLive again with the same bean and preload flag. Each call replaces the
        // earlier listener.
        liveVideoView?.getLiveLayer()?.setOnRefreshClickListener {
            playLive(liveBean, isPreload)
        }
    }

    /**
     * Looks up the room by id, then plays the result. Unlike the other overload, this one leaves
     * categorySceneId, position and liveBeanList as they are, and it does nothing at all before
     * the view exists.
     */
    override fun tryPlayLive(
        roomId: String,
        category: String,
        enableRefresh: Boolean,
        isEcommerce: Boolean,
        autoPlay: Boolean,
        fromPage: String?,
        cell: LVideoCell?,
        playParams: LivePlayParams?
    ) {
        if (liveVideoView == null) {
            return
        }
        this.needResume = true
        this.category = category
        this.isEcommerce = isEcommerce
        this.fromPage = fromPage
        this.videoCell = cell
        this.autoPlay = autoPlay
        // Wall-clock start of the lookup. The time the lookup takes is later passed to the player
        // as its position.
        val loadStartMills = System.currentTimeMillis()
        // Cancelling the previous lookup means only the latest requested room can start playback
        // from onNext.
        loadSubscription?.unsubscribe()
        loadSubscription = streamRepository.fetchLiveInfo(roomId, enableRefresh).subscribe(object : Subscriber<LiveBean>() {
            override fun onNext(liveBean: LiveBean) {
                this@LiveRoomFragment.roomId = liveBean.roomId.toString()
                RoomTimingTracker.recordTimestamp(
                    "invoke_play_2_render_key",
                    liveBean.roomId,
                    SystemClock.elapsedRealtime()
                )
                // For example, a lookup started at 1000 ms that delivers at 1350 ms gives a
                // position of 350.
                val duration = System.currentTimeMillis() - loadStartMills
                val isPreload = liveBean.isEcommerceLive
                // Whenever a bean list is cached, the resolved bean is marked as coming from the
                // ecommerce banner.
                if (!CollectionUtils2.isEmpty(liveBeanList)) {
                    liveBean.isFromEcommerceBanner = true
                }
                val config = LivePlayParams.LivePlayParamsBuilder()
                    .setLiveData(liveBean)
                    .setAutoPlay(true)
                    .setActivity(activity)
                    .setResumed(false)
                    .setPosition(duration)
                    .setDataCallback(dataCallback)
                    .setFullscreen(true)
                    .setSource(category)
                    .setShowBackground(true)
                    .setCanPlay(false)
                    .setPreload(isPreload)
                    .setAutoRetry(autoPlay)
                    .setQualityList(liveBeanList, position)
                    .setRoomId(fromPage)
                    .build()
                liveVideoView?.startLive(config)
                liveVideoView?.getLiveLayer()?.getView()?.requestFocus()
            }

            override fun onCompleted() {
            }

            // First binds playParams and cell to the layer so it can draw the failed room. The
            // fallback stream and the status update follow after that.
            override fun onError(e: Throwable) {
                (liveVideoView?.getLiveLayer() as? LiveLayerContainer)?.bindLiveRoom(playParams)
                liveVideoView?.getLiveLayer()?.setLvCell(cell)
                // Banner rooms still start a placeholder stream when the room lookup fails
                if (cell?.liveCell?.streamBean?.liveBean?.isFromEcommerceBanner == true) {
                    val bean = cell.liveCell?.liveBean
                    RoomTimingTracker.recordTimestamp(
                        "invoke_play_2_render_key",
                        bean?.roomId,
                        SystemClock.elapsedRealtime()
                    )
                    // The fallback config plays a fake ecommerce bean, with its position measured
                    // from the same lookup start time.
                    val config = createFallbackConfig(loadStartMills)
                    liveVideoView?.startLive(config)
                }
                // The messages room_prepare and room_finish are passed to the layer as room
                // statuses, and any other error becomes play_failed. Each branch hides loading and
                // reports fail.
                when (e.message) {
                    "room_prepare" -> {
                        hideLoadingState()
                        liveVideoView?.getLiveLayer()?.onLiveDataChanged(DataType.ROOM_STATUS, "room_prepare")
                        reportStreamResult("fail", category)
                    }
                    "room_finish" -> {
                        hideLoadingState()
                        liveVideoView?.getLiveLayer()?.onLiveDataChanged(DataType.ROOM_STATUS, "room_finish")
                        reportStreamResult("fail", category)
                    }
                    else -> {
                        hideLoadingState()
                        liveVideoView?.getLiveLayer()?.onLiveDataChanged(DataType.ROOM_STATUS, "play_failed")
                        reportStreamResult("fail", category)
                    }
                }
            }
        })
        // Loading stays visible until dataCallback or onError hides it.
        showLoadingState()
        // Refresh prefers the room id of the bean the view is currently configured with, and falls
        // back to this call's roomId. id is typed Any so that either value can be turned into a
        // String.
        liveVideoView?.getLiveLayer()?.setOnRefreshClickListener {
            val bean = liveVideoView?.curConfig?.liveBean
            val id: Any = if (bean is LiveBean) bean.roomId else roomId
            tryPlayLive(id.toString(), category, enableRefresh, isEcommerce, autoPlay, this.fromPage, cell, playParams)
        }
    }

    /**
     * Sends the live_request_stream_result event with a JSON body holding result and
     * category_name.
     */
    fun reportStreamResult(result: String, category: String) {
        JsonUtils2.buildJsonObject("result", result, "category_name", category).apply {

            AppLogCompat.onEventV3("live_request_stream_result", this)
        }
    }

    /**
     * Replays only after one of the play paths has set needResume and roomId and a category is
     * known. It always uses the room-id path with enableRefresh true and null playParams, so a
     * stream started from a bean resumes through a fresh lookup.
     */
    override fun onResume() {
        super.onResume()
        if (needResume && category != null && roomId != null && roomId?.isNotEmpty() == true) {
            tryPlayLive(roomId!!, category!!, true, isEcommerce, autoPlay, fromPage, videoCell, null)
        }
    }

    /**
     * Stops the player and any pending lookup, and drops the cached list and index.
     * PlaybackTracker is then marked active and reset before the superclass stops.
     */
    override fun onStop() {
        liveVideoView?.stopLive()
        if (loadSubscription != null && loadSubscription?.isUnsubscribed == false) {
            loadSubscription?.unsubscribe()
        }
        position = -1
        liveBeanList = null
        PlaybackTracker.setActive(true)
        PlaybackTracker.reset()
        super.onStop()
    }

    /**
     * Despite its name, the value is used as a custom cover. It goes to the current layer right
     * away and is kept for the next playLive.
     */
    override fun setRoomId(roomId: String?) {
        liveVideoView?.getLiveLayer()?.setCustomCover(roomId)
        this.customCover = roomId
    }

    override fun setLiveList(list: List<LiveBean>?) {
        liveBeanList = list
    }

    override fun setCurrentIndex(index: Int) {
        position = index
    }

    override fun setPlayerListener(callback: LiveEventListener?) {
        this.liveCallback = callback
    }

    /**
     * Builds the banner fallback config after a failed lookup. Preload is taken from videoCell's
     * stream bean and is false when any part of that chain is null.
     */
    private fun createFallbackConfig(startTime: Long): LivePlayParams {
        val duration = System.currentTimeMillis() - startTime
        val isPreload = videoCell?.liveCell?.streamBean?.liveBean?.isEcommerceLive ?: false

        val liveBean = LiveBean().apply {
            isFakeLiveBean = true
            isEcommerceLive = true
        }

        return LivePlayParams.LivePlayParamsBuilder()
            .setLiveData(liveBean)
            .setAutoPlay(true)
            .setActivity(activity)
            .setResumed(false)
            .setPosition(duration)
            .setDataCallback(dataCallback)
            .setFullscreen(true)
            .setSource(category)
            .setShowBackground(true)
            .setCanPlay(false)
            .setPreload(isPreload)
            .setAutoRetry(autoPlay)
            .setQualityList(liveBeanList, position)
            .build()
    }

    /**
     * Hides the empty view first so the two states never show together. The text appears only
     * while the lottie-disable setting is off, and the animation plays only on devices that are
     * not flagged as lower.
     */
    private fun showLoadingState() {
        hideEmptyView()
        loadingView?.let {
            if (it is View) {
                setVisible(it, true)
            }
        }
        if (!PluginSettings.inst().mDisableLottie.enable()) {
            loadingText?.let { setVisible(it, true) }
        }
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            loadingView?.playAnimationX()
        }
    }

    private fun hideEmptyView() {
        emptyView?.let { setVisible(it, false) }
    }

    /**
     * Mirrors showLoadingState, except that the text is hidden no matter what the lottie setting
     * says.
     */
    private fun hideLoadingState() {
        loadingView?.let {
            if (it is View) {
                setVisible(it, false)
            }
        }
        loadingText?.let { setVisible(it, false) }
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            loadingView?.cancelAnimationX()
        }
    }

    /**
     * Shows the no-more-content message with a button. Pressing the button calls tryPlayLive with
     * a null bean, so the view model loads again.
     */
    private fun showNoMoreEmptyView() {
        emptyView?.let { setVisible(it, true) }
        emptyView?.requestFocus()
        emptyView?.setImgVisible(View.GONE)
        emptyView?.setContent(
            getString(R.string.ec_live_no_more_screen), null
        )
        emptyView?.showButton()
        emptyView?.setBtnKeyDownListener {
            tryPlayLive(null, category, categorySceneId, isEcommerce, autoPlay, liveCallback, fromPage, liveBeanList, position, enterTime, source, isPlayerRequest)
        }
    }

    /**
     * Same retry button as showNoMoreEmptyView, but it leaves the empty view's content unchanged.
     */
    private fun showRetryEmptyView() {
        emptyView?.let { setVisible(it, true) }
        emptyView?.requestFocus()
        emptyView?.setImgVisible(View.GONE)
        emptyView?.showButton()
        emptyView?.setBtnKeyDownListener {
            tryPlayLive(null, category, categorySceneId, isEcommerce, autoPlay, liveCallback, fromPage, liveBeanList, position, enterTime, source, isPlayerRequest)
        }
    }

    /**
     * Removes the refresh listener, which captures this fragment, before the view is torn down.
     */
    override fun onDestroyView() {
        liveVideoView?.getLiveLayer()?.setOnRefreshClickListener(null)
        super.onDestroyView()
    }
}
