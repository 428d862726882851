/*
 * Shows a horizontal list of short videos on a TV screen and plays the current item in one shared
 * SimpleMediaView. The items come from a list passed to newInstance (source type 2) or from a
 * single stream fetched by group id when the host activity supplies one (source type 3). In the
 * second case the list is built only after the fetch succeeds. When the list reports a move or a
 * selection, onPositionChanged and onStreamChanged stop the player, choose the stream, refresh
 * preloads and start playback. The play listener then advances, shows a play-over hint or pops the
 * scene when a video ends, and onDestroyView tears down the player, listeners, subscription and
 * preload state in one pass.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.resp.SingleStreamResp
import com.alvabex.tv.plugin.library.common.utility.DeviceInfoCache
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback2.PlaybackStateListener
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.player2.FeedPageCallback
import com.alvabex.tv.plugin.service.player2.FeedPageListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoFeedCallback
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoAdapter
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotationHelper
import com.alvabex.tv.plugin.smallvideo.layer.CoverLayer
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.util.ArrayList
import java.util.Collections

class SmallVideoPlayScene : TvBaseScene(), WeakHandler.IHandler, FeedPageListener, SmallVideoFeedCallback {
    companion object {
        /**
         * Builds the scene for the stream-list case by setting fields directly before any
         * lifecycle callback runs. onCreate can still switch sourceType to 3 if the host activity
         * carries a group id. startIndex becomes the list's initial scroll and bind position.
         */
        fun newInstance(callback: FeedPageCallback, streamList: List<StreamBean>, startIndex: Int): FeedPageListener {
            val smallVideoFragment = SmallVideoPlayScene()
            smallVideoFragment.streamList = streamList
            smallVideoFragment.startPosition = startIndex
            smallVideoFragment.playerCallback = callback
            smallVideoFragment.sourceType = 2
            return smallVideoFragment
        }

        // Accessors for SimpleMediaViewReference.
        internal fun getSimpleMediaView(s: SmallVideoPlayScene): SimpleMediaView = s.simpleMediaView
        /**
         * The setter force-unwraps its argument, so passing null throws rather than clearing the
         * field.
         */
        internal fun setSimpleMediaView(s: SmallVideoPlayScene, v: SimpleMediaView?) { s.simpleMediaView = v!! }
    }

    /**
     * These values go to UIUtils.updateLayoutMargin when a scroll settles. The item at
     * currentPosition gets 48 on both sides and the item before it gets 24.
     */
    private val CHECK_L_MARGIN = 48
    private val IDLE_L_MARGIN = 24

    /**
     * Message code for hiding the focus border. Each focus or scroll event removes the pending
     * message and posts it again, so the border hides 3000 ms after the last such event.
     */
    private val MSG_HIDE_BORDER = 4
    private val HIDE_BORDER_DELAY = 3000L

    /**
     * How long the play-over hint stays up before the scene pops itself. Pressing back or escape
     * during this time cancels the pending pop.
     */
    private val PLAY_OVER_HANG_DURATION = 3000L

    private lateinit var rootView: TvKeyEventRelativeLayout
    private var videoContext: VideoContext? = null
    private lateinit var playerCover: View
    private lateinit var simpleMediaView: SimpleMediaView
    private lateinit var mediaBorderView: View
    private lateinit var leftCover: View
    private lateinit var rightCover: View
    private lateinit var rvVideos: MixedFeedRecyclerView
    private lateinit var progressView: View
    private lateinit var emptyView: EmptyView
    private var playOverView: TextView? = null
    /**
     * Set once the last item of a type-2 list has finished. While it is true, left and right key
     * presses are consumed.
     */
    private var isPlayOver = false
    private lateinit var videoAdapter: SmallVideoAdapter
    private lateinit var videoLayoutManager: TvLinearLayoutManager
    private lateinit var playConfig: PlayerConfig
    private lateinit var playListener: IVideoPlayListener
    /**
     * Items shown by the adapter. For source type 3 this is null until the fetch succeeds and then
     * holds exactly one stream. currentPosition is found in it by equality.
     */
    private var streamList: List<StreamBean>? = null
    /**
     * Initial list index. When null, initRecyclerView uses 0.
     */
    private var startPosition: Int? = null
    private var subscription: Subscription? = null
    private var logPb: LogPbBean? = null
    private var groupId: String? = null
    /**
     * Stops loadStream from starting a second fetch while one is pending. It is cleared on the
     * response, on error and on completion.
     */
    private var isRequesting: Boolean = false
    private var playerCallback: FeedPageCallback? = null

    /**
     * Index of the selected stream within streamList, or -1 when none is selected or the bean is
     * not found. It locates the finished item's view holder and decides whether a next item
     * exists.
     */
    private var currentPosition = -1
    /**
     * Set by onPositionChanged under advance play so the stream chosen early is prepared but not
     * started. It is consumed either by onPrepared, which pauses playback, or by the next advance
     * onStreamChanged, which then skips its play call.
     */
    private var skipPlay = false

    /**
     * Read once when the scene is constructed, so a later change to the setting does not affect
     * this instance.
     */
    private val isAdvancePlayEnabled = PluginSettings.inst().mEnableSmallVideoAdvancePlay.enable()

    // 2: opened with a stream list, 3: opened from an activity with a group id
    private var sourceType: Int = 2

    /**
     * Receives playback and selection events. It is also handed to the play helper as its
     * playback-state listener, and onDestroyView nulls it after calling onPlayStop.
     */
    private var videoTracker: FeedPlaybackListener? = PluginServiceLocator.obtainService(FeedView::class.java).createPlaybackListener()

    /**
     * Delivers messages to handleMsg, which only acts on MSG_HIDE_BORDER.
     */
    private val handler = WeakHandler(this@SmallVideoPlayScene)

    /**
     * Resolves the VideoContext for the host activity. If the host is SmallVideoPlaySceneActivity
     * with a non-empty group_id_use_activity extra, the scene switches to source type 3.
     * onCreateView then fetches that stream instead of building the list from streamList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoContext = VideoContext.getVideoContext(activity)
        val act = activity
        if (act is SmallVideoPlaySceneActivity) {
            val videoGroupId = act.intent?.extras?.getString("group_id_use_activity")
            if (!videoGroupId.isNullOrEmpty()) {
                sourceType = 3
                groupId = videoGroupId
            }
        }
    }

    /**
     * Must run before onViewCreated, which attaches listeners to the views found here and, for
     * source type 2, starts playback on the media view chosen here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_author_small_video, container, false) as TvKeyEventRelativeLayout
        emptyView = rootView.findViewById(R.id.empty_view)
        rvVideos = rootView.findViewById(R.id.rv_video_list)
        // The smv_video_view media view is used only when the texture setting is off, the client
        // type is not in the forced-texture list and the rotation helper reports no support. If
        // any one of these fails, the texture-based view is used.
        if (!PluginSettings.inst().mSmallVideoUseTexture.enable()
                && !PluginSettings.inst().mTclSmallVideoForceTexture.get().contains(DeviceInfoCache.resolveClientType(activity))
                && !HisenseRotationHelper.isRotationSupported()) {
            simpleMediaView = rootView.findViewById(R.id.smv_video_view)
            ImportantLog.d("XG_TV", "small video texture: false")
        } else {
            simpleMediaView = rootView.findViewById(R.id.smv_video_textureview)
            ImportantLog.d("XG_TV", "small video texture: true")
        }
        playOverView = rootView.findViewById(R.id.tv_play_over)
        simpleMediaView.visibility = View.VISIBLE
        mediaBorderView = rootView.findViewById(R.id.media_view_border)
        progressView = rootView.findViewById(R.id.loading_progress)
        leftCover = rootView.findViewById(R.id.list_left_cover)
        rightCover = rootView.findViewById(R.id.list_right_cover)
        playerCover = rootView.findViewById(R.id.player_cover)

        val res = AbsPluginApplication.getInst().resources
        mediaBorderView.background = DrawableUtils.makeSmallVideoBorder(res.getDimension(R.dimen.ui_corner_radius_normal_border),
                VUIUtils.dp2px(2f).toFloat())
        // Tracking starts here, before any stream is selected. onDestroyView ends it with
        // onPlayStop.
        videoTracker?.playVideo("small_video_player_scene", VideoContext.getVideoContext(activity))
        // For source type 3, the adapter and layout manager are created later, in the fetch
        // callback, once a stream exists.
        if (sourceType == 3) {
            loadStream(groupId ?: "")
        } else {
            initRecyclerView()
        }
        return rootView
    }

    override fun onResume() {
        if (simpleMediaView.isReleased && PluginServiceLocator.obtainService(TeenagerService::class.java).getDialogController().isDismissable()) {
            simpleMediaView.play()
        }
        super.onResume()
    }

    /**
     * Fetches one stream by group id and, on success, makes it a one-item list and starts
     * playback. It is called from onCreateView and from the empty view's retry button. A call made
     * while a request is pending returns at once.
     */
    private fun loadStream(groupId: String) {
        if (isRequesting) {
            return
        }
        isRequesting = true
        showLoading()
        // The subscription is kept so onDestroyView can unsubscribe from a fetch that is still
        // running.
        subscription = PlayProgressHelper.fetchStream(groupId).subscribe(object : Subscriber<SingleStreamResp>() {
            override fun onCompleted() {
                isRequesting = false
            }

            override fun onError(throwable: Throwable?) {
                isRequesting = false
                showError()
            }

            override fun onNext(t: SingleStreamResp?) {
                handleResponse(t)
            }

            private fun handleResponse(resp: SingleStreamResp?) {
                isRequesting = false
                val stream = resp?.data
                if (stream != null) {
                    hideLoading()
                    // The fetched stream is marked as its own child group with video type 3 before
                    // it reaches the adapter. logPb is attached only when it is set.
                    stream.businessModel.childGroupId = stream.group_id
                    stream.businessModel.videoType = 3
                    if (logPb != null) {
                        stream.setLog_pb(logPb)
                    }
                    // With a single item, indexOf gives position 0. When that video ends, 0 + 1 <
                    // 1 is false, so onVideoCompleted takes the immediate-pop branch for source
                    // type 3.
                    streamList = Collections.singletonList(stream)
                    initRecyclerView()
                    // Playback for source type 3 starts here, because onViewCreated skips play
                    // when no stream exists yet.
                    simpleMediaView.play()
                }
            }
        })
    }

    /**
     * Builds the horizontal list over streamList and binds it at startPosition, or 0 when that is
     * unset. Item view caching is disabled. This scene is registered as the adapter's listener, so
     * selection changes arrive in onPositionChanged and onStreamChanged. Each call adds another
     * CoverLayer to the media view.
     */
    private fun initRecyclerView() {
        rvVideos.setHasFixedSize(true)
        rvVideos.setItemViewCacheSize(0)
        rvVideos.setFocusOut(false, false, false, false)
        videoAdapter = SmallVideoAdapter(AbsPluginApplication.getInst().applicationContext)
        videoAdapter.frontHasMore = true
        videoAdapter.hasMore = false
        videoAdapter.streamList = streamList
        videoAdapter.setListener(this)
        videoLayoutManager = TvLinearLayoutManager(AbsPluginApplication.getInst().applicationContext, LinearLayoutManager.HORIZONTAL, false)
        videoLayoutManager.setFocusCenter(true)
        videoLayoutManager.setKeepScrollCenterInTouchMode(true)
        rvVideos.layoutManager = videoLayoutManager
        rvVideos.adapter = videoAdapter
        rvVideos.requestFocus()
        rvVideos.scrollToPosition(startPosition ?: 0)
        rvVideos.bindAdapter(videoAdapter, videoLayoutManager, startPosition ?: 0)
        simpleMediaView.addLayers(CoverLayer())
    }

    /**
     * Listeners are registered before playback starts, so the first play events reach
     * playListener. playConfig turns off adaptive bitrate and autoplay, shows controls, hides
     * progress, uses the portrait resolution and seeks to 1. onStreamChanged reads it for every
     * regular selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListeners()
        if (sourceType != 3) {
            simpleMediaView.play()
        }
        playConfig = PlayerConfig().withAdaptiveBitrate(false)
                .withAutoPlay(false)
                .withShowControls(true)
                .withResolution(VideoPlayHelper.loadPortraitResolution())
                .withSeekPosition(1)
                .withShowProgress(false)
    }

    /**
     * Attaches the play listener to the VideoContext and installs the key, retry, touch-scroll,
     * focus and scroll listeners. The timed pop and the immediate pop post the same popRunnable
     * instance, which lets the back-key handler cancel it by reference.
     */
    private fun registerListeners() {
        val popRunnable = Runnable {
            releasePlayer()
            navigationScene?.pop()
        }
        playListener = object : IVideoPlayListener.Stub() {
            // Acts only when the finished entity's streamBean extra equals the bean held by the
            // view holder at currentPosition, so completions of other entities are ignored. If a
            // next item exists the list advances. At the end of a type-2 list the hint shows and
            // the pop is delayed; otherwise the pop is posted at once. Example: for 5 items at
            // position 4, 5 < 5 is false, so the end branch runs.
            override fun onVideoCompleted(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                val bundle = playEntity?.bundle
                val streamBean = bundle?.getSerializable("streamBean")
                val finishedHolder = rvVideos.findViewHolderForLayoutPosition(currentPosition) as? SmallVideoAdapter.SmallVideoViewHolder
                val finishedBean = finishedHolder?.bean
                if (streamBean != null && finishedBean != null && streamBean == finishedBean) {
                    if (currentPosition + 1 < (videoAdapter.streamList?.size ?: 0)) {
                        rvVideos.playNext()
                    } else if (sourceType == 2) {
                        isPlayOver = true
                        playOverView?.visibility = View.VISIBLE
                        playOverView?.postDelayed(popRunnable, PLAY_OVER_HANG_DURATION)
                    } else {
                        playOverView?.post(popRunnable)
                    }
                }
            }

            // On the first rendered frame, the playing holder's controls are hidden. If the
            // SceneKeyHandler service reports itself visible, the media view is released right
            // away.
            override fun onRenderStart(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                val holder: SmallVideoAdapter.SmallVideoViewHolder? = rvVideos.getCurPlayingViewHolder() as? SmallVideoAdapter.SmallVideoViewHolder
                holder?.hideControls()
                val handler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java);
                if (handler != null && handler.isVisible && simpleMediaView != null) {
                    simpleMediaView.release();
                }
            }

            // Under advance play, a stream chosen early by onPositionChanged is paused here once
            // prepared, and the flag is cleared so the later advance onStreamChanged calls play.
            // If that advance call arrives first, it clears the flag itself and this pause does
            // not happen.
            override fun onPrepared(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
                super.onPrepared(videoStateInquirer, playEntity)
                if (isAdvancePlayEnabled && skipPlay) {
                    simpleMediaView.pause()
                    skipPlay = false
                }
            }
        }
        // Unregistered in onDestroyView, together with detaching the media view.
        videoContext?.registerVideoPlayListener(playListener)

        rootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            var lastKeyDownTime: Long = 0
            // Returning true consumes the event; returning false lets normal dispatch continue.
            override fun dispatch(event: KeyEvent?): Boolean {
                // Center and enter are consumed for both down and up, so they never reach the list
                // or the player.
                if (event?.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true
                }
                if (event?.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (isPlayOver) return true
                            // ignore long presses and left/right presses within 500 ms of the last one
                            if (!KeyEventUtils.isLongPress(event.keyCode) && event.downTime - lastKeyDownTime > 500) {
                                // Only accepted presses move the reference time. Example: presses
                                // at 1000, 1400 and 1600 ms. The press at 1400 is consumed because
                                // 400 is not above 500, and the one at 1600 passes because 600 is
                                // measured from 1000.
                                lastKeyDownTime = event.downTime
                            } else {
                                return true
                            }
                        }
                    }
                }

                if (event?.action == KeyEvent.ACTION_UP) {
                    when (event.keyCode) {
                        // Cancels the pending delayed pop and still returns false, so the key
                        // continues on to normal back handling.
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            if (isPlayOver) {
                                playOverView?.removeCallbacks(popRunnable)
                            }
                        }
                    }
                }
                return false
            }
        })

        // Retries through loadStream, so the pending-request guard applies here too.
        emptyView.getEmptyBtn().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadStream(groupId ?: "")
            }
        })

        // An expanded touch state passes both flags to the list's playing state and shows the
        // border. Collapsing pauses the current item and hides the border.
        rvVideos.setOnTouchScrollListener(object : OnTouchScrollListener {

            override fun setExpanded(touchV: Boolean, checkV: Boolean) {
                rvVideos.updatePlayingState(touchV, checkV)
                UIUtils.setViewVisibility(mediaBorderView, View.VISIBLE)
            }

            override fun collapse() {
                rvVideos.pauseCurrentItem()
                UIUtils.setViewVisibility(mediaBorderView, View.INVISIBLE)
            }

        })

        rvVideos.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            override fun onFocusLeave(lastFocusChild: View, scrollState: Int) {
                UIUtils.setViewVisibility(mediaBorderView, View.INVISIBLE)
            }

            // Each focused child shows the border and restarts the 3-second hide timer.
            override fun onChildFocus(child: View, focused: View) {
                UIUtils.setViewVisibility(mediaBorderView, View.VISIBLE)
                handler.removeMessages(MSG_HIDE_BORDER)
                handler.sendEmptyMessageDelayed(MSG_HIDE_BORDER, HIDE_BORDER_DELAY)
            }
        })

        rvVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When a selection exists and scrolling starts settling, the item before
            // currentPosition gets the idle margin and the current item gets the checked margin.
            // Either holder may be null if it is not laid out. Outside touch mode the border is
            // shown, and for every state change the hide timer restarts.
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                val holder = recyclerView?.findViewHolderForLayoutPosition(currentPosition - 1)
                val currentHolder = recyclerView?.findViewHolderForLayoutPosition(currentPosition)
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && currentPosition != -1) {
                    UIUtils.updateLayoutMargin(holder?.itemView, IDLE_L_MARGIN, 0, IDLE_L_MARGIN, 0)
                    UIUtils.updateLayoutMargin(currentHolder?.itemView, CHECK_L_MARGIN, 0, CHECK_L_MARGIN, 0)
                }
                if (!rvVideos.isInTouchMode) {
                    UIUtils.setViewVisibility(mediaBorderView, View.VISIBLE)
                }
                handler.removeMessages(MSG_HIDE_BORDER)
                handler.sendEmptyMessageDelayed(MSG_HIDE_BORDER, HIDE_BORDER_DELAY)
            }
        })
    }

    /**
     * Layers are cleared first, and release is skipped when the media view is already released.
     */
    private fun releasePlayer() {
        simpleMediaView.clearLayers()
        if (!simpleMediaView.isReleased) {
            simpleMediaView.release()
        }
    }

    /**
     * The empty view and content are hidden while only the progress indicator shows.
     */
    private fun showLoading() {
        progressView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        setContentVisibility(View.GONE)
    }

    private fun hideLoading() {
        progressView.visibility = View.GONE
        setContentVisibility(View.VISIBLE)
    }

    /**
     * When no network is available, the disconnected image and text are shown; otherwise the
     * load-failure pair is shown. The retry button is shown in both cases.
     */
    private fun showError() {
        progressView.visibility = View.GONE
        setContentVisibility(View.GONE)
        if (!NetworkStateChecker.isNetworkAvailable()) {
            emptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect)
        } else {
            emptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load)
        }
        emptyView.showButton()
        emptyView.visibility = View.VISIBLE
    }

    /**
     * The media view, the list and the border always switch together.
     */
    private fun setContentVisibility(visibility: Int) {
        simpleMediaView.visibility = visibility
        rvVideos.visibility = visibility
        mediaBorderView.visibility = visibility
    }

    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            MSG_HIDE_BORDER -> UIUtils.setViewVisibility(mediaBorderView, View.INVISIBLE)
        }
    }

    /**
     * Releases the player whenever the scene stops. onResume restarts it if the media view is
     * still released then.
     */
    override fun onStop() {
        super.onStop()
        simpleMediaView.release()
    }

    /**
     * Reports currentPosition to the page callback before anything is cleared, giving -1 if
     * nothing was selected. The media view is removed from the VideoContext only if it is still
     * the context's current view. Preload cleanup follows the settings: cancel buffer preloads
     * when enabled, then clear items or tasks according to the preload setting.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        playerCallback?.onPageSelected(currentPosition)
        simpleMediaView.release()
        simpleMediaView.clearLayers()
        videoContext?.detachMediaView(simpleMediaView)
        if (videoContext?.getSimpleMediaView() == simpleMediaView) {
            videoContext?.setSimpleMediaView(null)
            videoContext?.setLayerHostMediaLayout(null)
        }
        subscription?.unsubscribe()
        subscription = null
        rvVideos.clearOnScrollListeners()
        rvVideos.clearFocus()
        rvVideos.adapter = null
        rootView.setOnDispatchKeyEvent(null)
        playOverView = null
        streamList = null
        startPosition = null
        videoTracker?.onPlayStop()
        videoTracker = null
        playerCallback = null
        handler.removeCallbacksAndMessages(null)
        rootView.removeAllViews()
        videoContext?.detachMediaView(simpleMediaView)
        videoContext?.unregisterVideoPlayListener(playListener)
        videoContext = null
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.q()) {
                VideoPreloadManager.cancelAllPreloadTasks()
            } else {
                PreloadManager.getInstance().clearPreloadTasks()
            }
        }
        if (PluginSettings.inst().mVideoPreloadSetting.q()) {
            VideoPreloadManager.clearAllPreloadItems()
        } else {
            PreloadManager.getInstance().clearPreloadTasks()
        }
    }

    /**
     * A regular call records the index, notifies tracking, refreshes preloads and plays the bean
     * with playConfig. An advance call (advance play enabled and fromAdvance true) only resumes or
     * hands off the stream already prepared and hides the cover, leaving position, tracking and
     * preloads as they are.
     */
    override fun onStreamChanged(streamBean: StreamBean?, fromAdvance: Boolean) {
        if (streamBean == null) {
            return
        }
        // advance play check
        if (isAdvancePlayEnabled && fromAdvance) {
            if (skipPlay) {
                skipPlay = false
            } else {
                simpleMediaView.play()
            }
            UIUtils.setViewVisibility(playerCover, View.INVISIBLE)
            return
        }
        // The lookup uses equals. A missing bean or a null list gives -1.
        currentPosition = streamList?.indexOf(streamBean) ?: -1
        videoTracker?.onStreamSelected(streamBean)
        // preload
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.q()) {
                preloadAdjacentVideos()
            } else {
                PreloadManager.getInstance().clearPreloadTasks()
                preloadAdjacentModels()
            }
        }
        VideoPlayHelper.playWithCallback(simpleMediaView, streamBean, false, true, playConfig, videoTracker as PlaybackStateListener?)
        // Selecting the last item tells the page callback to reset. Example: with 3 streams, index
        // 2 equals 3 - 1, so onPageReset is called.
        if (currentPosition == (streamList?.size ?: 0) - 1) {
            playerCallback?.onPageReset()
        }
    }

    /**
     * Cancels earlier tasks, then queues up to preloadNum neighbours on each side of
     * currentPosition, skipping the current item. Indices where getStreamBean returns null are
     * skipped. Example: position 3 with preloadNum 2 queues 1, 2, 4 and 5. If buffer preload is
     * off, the list stays empty but is still passed on.
     */
    private fun preloadAdjacentVideos() {
        VideoPreloadManager.cancelAllPreloadTasks()
        val preloadList = ArrayList<StreamBean>()
        val preloadNum: Int = PluginSettings.inst().mSmallVideoPreloadNum.get()
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            for (i in currentPosition - preloadNum..(currentPosition + preloadNum)) {
                if (i != currentPosition) {
                    val next = videoAdapter.getStreamBean(i)
                    if (next != null) {
                        preloadList.add(next)
                    }
                }
            }
        }
        VideoPreloadManager.preloadVideos(preloadList, false)
    }

    /**
     * Uses the same window of preloadNum items on each side of currentPosition, excluding the
     * current one. A video model is built for each neighbour and preloaded through PreloadManager
     * at the portrait resolution.
     */
    private fun preloadAdjacentModels() {
        val preloadNum: Int = PluginSettings.inst().mSmallVideoPreloadNum.get()
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            for (i in currentPosition - preloadNum..(currentPosition + preloadNum)) {
                if (i != currentPosition) {
                    val next = videoAdapter.getStreamBean(i)
                    if (next != null) {
                        val model = VideoModelFactory.createVideoModel(next)
                        val resolution = VideoPlayHelper.loadPortraitResolution()
                        val task = PreloadTask()
                        task.resolution = resolution
                        task.videoId = next.video_id
                        task.videoModel = model
                        task.sourceUrl = next.play_biz_token
                        task.playToken = next.play_auth_token
                        task.preloadCount = 3
                        task.status = -i
                        PreloadManager.getInstance().preloadVideoModel(task.videoModel, task.resolution)
                    }
                }
            }
        }
    }

    /**
     * Stops the player when engine reuse is enabled and releases it otherwise, then hides it.
     * Under advance play, the bean at subPosition minus the header count is selected right away.
     * skipPlay is set only after that regular onStreamChanged returns, so onPrepared pauses the
     * stream while the cover hides it. Example: with 1 header, subPosition 4 gives bean index 3.
     */
    override fun onPositionChanged(subPosition: Int) {
        if (PluginSettings.inst().mVideoEngineReuse.enable()) {
            simpleMediaView.stop()
        } else {
            simpleMediaView.release()
        }
        UIUtils.setViewVisibility(simpleMediaView, View.INVISIBLE)
        if (isAdvancePlayEnabled) {
            val bean = videoAdapter.getStreamBean(subPosition - videoAdapter.getHeadersCount())
            if (bean != null) {
                onStreamChanged(bean, false)
                skipPlay = true
                UIUtils.setViewVisibility(playerCover, View.VISIBLE)
            }
        }
    }

    override fun onPageScrolled(oldSize: Int, newSize: Int) {
        // oldSize is the start index and newSize is passed as the inserted item count.
        videoAdapter.notifyItemRangeInserted(oldSize, newSize)
    }

    /**
     * Reports a load in progress on every call.
     */
    override fun isLoadingMore(): Boolean {
        return true
    }
}
