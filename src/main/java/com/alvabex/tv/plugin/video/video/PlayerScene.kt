/*
 * Runs a full-screen TV player that chooses one of four content sources when its view is created
 * (a stream list, a single stream, a single group id, or a hot-topic list), starts playback, and
 * then lets D-pad up and down step through whichever list is active. Navigation state is split in
 * two: currentIndex picks the active list type, and mIndexMap holds the position inside each list.
 * getStreamList turns a list type into its data, taken from the source, the video layer service or
 * the hot-topic helper. playStream is the shared end point: it reports the play, schedules
 * preloads around the current position, records the stream and hands it to VideoPlayHelper. The
 * playListener reacts to layer commands, render start and completion, and onDestroyView undoes the
 * registrations made in onViewCreated.
 */
package com.alvabex.tv.plugin.video.video

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean
import com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionToastView
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.player.util.BusinessModelParser
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.player.hottopic.HotTopicHelper
import com.bytedance.common.utility.NetworkUtils
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.resp.SingleStreamResp
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.pluginbase.IPluginBaseFeedService
import com.alvabex.tv.plugin.service.pluginbase.LynxService
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.service.pluginbase.videolayer.IPluginBaseVideoLayerService
import com.alvabex.tv.plugin.longvideo.feed.model.StreamRepository
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.service.refresh.RefreshStateProvider
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.player.util.PlayerSceneHolder
import com.alvabex.tv.plugin.feed.preload.PreloadHelper
import com.alvabex.tv.plugin.service.player.*
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController
import com.alvabex.tv.plugin.library.player.preloader.PreloadItem
import com.alvabex.tv.plugin.video.VideoUtils
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.player.stream.StreamFetcher
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscriber as BusSubscriber
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The constructor source may be null; when the scene is opened from lynx search, onCreateView then
 * takes it from PlayerSceneHolder. The scene is also the WeakHandler target for the delayed exit,
 * the hot-topic helper's event callback and the stream load callback.
 */
class PlayerScene(private var source: StreamSceneHolder? = null) : TvStreamScene(),
    WeakHandler.IHandler, HotTopicHelper.EventCallback, StreamLoadCallback {
    /**
     * Assigned in onCreateView; the three views below are only bound in bindViews, so none of them
     * may be used before onViewCreated runs.
     */
    private lateinit var mRootView: TvKeyEventFrameLayout
    private lateinit var mSimpleMediaView: SimpleMediaView
    private lateinit var mEmptyView: EmptyView
    private lateinit var mLoadingView: PlaceLayout

    /**
     * Written only by playStream, after the play trace has read the old value as the "from" group
     * id; follow events and getCategoryName also read it.
     */
    private var currentStream: StreamBean? = null
    /**
     * onCreateView sets at most one of these four source fields, matching sourceType;
     * onDestroyView clears all of them except hotTopicSource.
     */
    private var streamListSource: PlayerStreamListSource? = null
    private var singleStreamSource: PlayerSingleStreamSource? = null
    private var singleGidSource: PlayerSingleGidSource? = null
    private var hotTopicSource: PlayerHotTopicListSource? = null
    /**
     * Built only when the activity extras carry a group id and mark the video as long.
     */
    private var longVideoModel: LongVideoModel? = null
    /**
     * Holds the single-stream fetch so that onDestroyView can unsubscribe it.
     */
    private var loadSubscription: Subscription? = null
    private var antiAddictionView: AntiAddictionToastView? = null
    /**
     * A getter, not a cached value: each access looks the controller up again through the service
     * locator.
     */
    private val antiAddiction get() = PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).controller
    /**
     * Starts from the constructor source and is replaced when the source comes from
     * PlayerSceneHolder instead.
     */
    private var playerCallback: PlayerCallback? = source?.listener
    /**
     * Stays -1 when the source matches no known type, and then onViewCreated starts nothing.
     */
    private var sourceType: Int = SOURCE_TYPE_LIST

    /**
     * Not thread-safe, so it must be used on the main thread only. The category name is captured
     * at first access, which is why hotTopicSource has to be set in onCreateView before anything
     * touches the helper.
     */
    private val mHotTopicHelper: HotTopicHelper by
        lazy(LazyThreadSafetyMode.NONE) { HotTopicHelper(this, hotTopicSource?.categoryName ?: "", lifecycle) }

    /**
     * Created on first use; it is added to the media view only when showHotIndicator is on, and
     * onStreamListChanged feeds it data.
     */
    private val mHotIndicatorLayer: BaseVideoLayer by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(FeedView::class.java).createHotIndicatorLayer()
    }

    private val mVideoPreloadService = VideoPreloadManager

    override fun getCurrentStream(): StreamBean? {
        return currentStream
    }

    /**
     * Used only for the delayed MSG_ID_EXIT_PLAYER; handleMsg exits on any message it receives.
     */
    private val handler: WeakHandler = WeakHandler(this)
    /**
     * Created when the scene is constructed, attached in onViewCreated, and detached and set to
     * null in onDestroyView.
     */
    private var serviceToken: Any? = ServiceManager.getService(IPluginBaseFeedService::class.java).createToken()
    /**
     * Maps a list type (FEED, SINGLE_STREAM, AUTHOR, HOT_TOPIC) to the current position in that
     * list. The preload code reads it with !!, so the active type must have an entry; the first
     * three are seeded in onCreateView and HOT_TOPIC is seeded in the hot-topic start path.
     */
    private var mIndexMap = HashMap<Int, Int>()
    /**
     * Both flags are read once when the scene is constructed, so later settings changes do not
     * affect this instance.
     */
    private val enableAuthorDisplay = PluginSettings.inst().mEnableAuthorDisplay.enable()
    private val showHotIndicator = PluginSettings.inst().mShowHotIndicator.enable()
    /**
     * Cancelled in onDestroyView, which also cancels any playSmallVideoByGid fetch still running.
     */
    private val scope = MainScope()
    private val mVideoLayerService: IPluginBaseVideoLayerService by lazy {
        ServiceManager.getService(IPluginBaseVideoLayerService::class.java)
    }

    /**
     * Uses the first non-null fromLvDetail, with the single-stream source ahead of the single-gid
     * source; it is false when neither is set.
     */
    private fun isFromLvDetail(): Boolean {
        return singleStreamSource?.fromLvDetail ?: singleGidSource?.fromLvDetail ?: false
    }

    /**
     * 来自长视频详情页时，隐藏VideoContext中其他SimpleMediaView的surface
     */
    private fun hideSurfaceIfNeeded() {
        // Depends on videoContext, so it must run after onViewCreated assigns it. It returns
        // quietly when there is no context or the context has no media view, and this scene's own
        // view is never hidden.
        if (isFromLvDetail()) {
            val videoContext =
                videoContext ?: return
            (videoContext.simpleMediaView ?: return).also {
                if (it != mSimpleMediaView) {
                    it.hideSurfaceVideoView()//其他的surface，隐藏掉
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        // The cast requires the layout root to be a TvKeyEventFrameLayout; any other root throws
        // here.
        mRootView = inflater.inflate(
            R.layout.search_player,
            container, false
        )!! as TvKeyEventFrameLayout


        // Seeds position 0 for three list types so that navigation reads and the !! lookups find
        // an entry before any source sets a real position.
        mIndexMap[SINGLE_STREAM_LAYER_TYPE] = 0
        mIndexMap[AUTHOR_LAYER_TYPE] = 0
        mIndexMap[FEED_LAYER_TYPE] = 0

        // This is Boolean? and is null when the activity is not a PlayerActivity, so it is
        // compared with == true.
        val isFromLynxSearch = (activity as? PlayerActivity)?.intent?.extras
            ?.getBoolean("is_from_lynx_search", false)
        fromLynxAutoPlay = (activity as? PlayerActivity)?.intent?.extras
            ?.getBoolean("from_lynx_auto_play", false) ?: false

        // source为null时，从PlayerSceneHolder取值
        if (isFromLynxSearch == true && source == null) {
            // Registers this scene in the holder while it uses the holder's service; onDestroyView
            // clears the entry.
            source = PlayerSceneHolder.INSTANCE.sceneService
            playerCallback = source?.listener
            PlayerSceneHolder.INSTANCE.playerScene = this
        }
        // Always cleared after the read, so the next scene cannot pick up a stale source.
        PlayerSceneHolder.INSTANCE.sceneService = null

        // A non-empty group id in the extras overrides the constructor source entirely (see the
        // branch below).
        val groupIdFromActivity =
            (activity as? PlayerActivity)?.intent?.extras?.getString("group_id_use_activity")
        val logPbFromActivity =
            if (activity is PlayerActivity) {
                // Parsed only when the host is a PlayerActivity; otherwise it stays null, and so
                // does the business model below.
                BusinessModelParser.parseLogPb(activity?.intent?.extras?.getString("log_pb"))
            } else null
        val businessModelFromActivity =
            if (activity is PlayerActivity) {
                BusinessModelParser.parseBusinessModel(activity?.intent?.extras?.getString("log_extra"))
            } else null
        val categoryName =
            (activity as? PlayerActivity)?.intent?.extras?.getString("category_name")
                ?: ""
        val isSmallVideo =
            (activity as? PlayerActivity)?.intent?.extras?.getBoolean(
                "is_small_video",
                false
            )
        val isLongVideo =
            (activity as? PlayerActivity)?.intent?.extras?.getBoolean(
                "is_long_video",
                false
            )
        val albumId =
            (activity as? PlayerActivity)?.intent?.extras?.getString("album_id") ?: ""
        val episodeId =
            (activity as? PlayerActivity)?.intent?.extras?.getString("episode_id") ?: ""
        val querySchema =
            (activity as? PlayerActivity)?.intent?.extras?.getString("query_scene") ?: ""

        if (!groupIdFromActivity.isNullOrEmpty()) {
            // 3: 小视频, 1: 普通视频, 2: 长视频
            val videoType =
                if (isSmallVideo == true) 3 else 1
            // Shadows the nullable extra with a plain Boolean. When both flags are set, long wins:
            // is_small_video true plus is_long_video true gives videoType 2, not 3.
            val isLongVideo = isLongVideo == true
            if (isLongVideo) {
                longVideoModel = LongVideoModel(albumId, episodeId, querySchema)
            }
            singleGidSource = PlayerSingleGidSource(
                groupIdFromActivity,
                logPbFromActivity,
                null,
                categoryName,
                businessModelFromActivity,
                if (isLongVideo) 2 else videoType,
                false
            )

            // From here on, onViewCreated and the retry button branch on
            // singleGidSource.videoType.
            sourceType = SOURCE_TYPE_SINGLE_GID
        } else {
            // A null or unrecognised source falls to -1, which leaves every source field null.
            sourceType = when (source) {
                is PlayerStreamListSource -> {
                    streamListSource = source as PlayerStreamListSource
                    SOURCE_TYPE_LIST
                }
                is PlayerSingleStreamSource -> {
                    singleStreamSource = source as PlayerSingleStreamSource
                    SOURCE_TYPE_SINGLE_STREAM
                }
                is PlayerSingleGidSource -> {
                    singleGidSource = source as PlayerSingleGidSource
                    SOURCE_TYPE_SINGLE_GID
                }
                is PlayerHotTopicListSource -> {
                    hotTopicSource = source as PlayerHotTopicListSource
                    SOURCE_TYPE_HOT_TOPIC
                }
                else -> -1
            }
        }

        return mRootView
    }

    /**
     * The order matters: bindViews must come before any use of mSimpleMediaView, and videoContext
     * must be assigned before hideSurfaceIfNeeded. Playback for the chosen source starts only at
     * the end.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is needed for tryReloadActionStatus; onDestroyView unregisters.
        MessageBus.register(this)
        bindViews()
        observeAntiAddiction()
        videoContext = VideoContext.getVideoContext(activity)
        hideSurfaceIfNeeded()
        ServiceManager.getService(IPluginBaseFeedService::class.java)?.attachScene(
            serviceToken,
            "short_video_player_scene", VideoContext.getVideoContext(activity)
        )
        when (sourceType) {
            SOURCE_TYPE_LIST -> {
                streamListSource?.also {
                    // An out-of-range position starts nothing and shows no error; for example,
                    // position 5 in a 5-item list is skipped.
                    if (it.position >= 0 && it.position < it.list.size) {
                        mIndexMap[FEED_LAYER_TYPE] = it.position
                        // The lynx autoplay flags go on the entry stream's business model before
                        // playback: the start event is blocked and the over event is allowed.
                        it.list[it.position].businessModel.isFromLynxAutoPlay =
                            fromLynxAutoPlay
                        if (fromLynxAutoPlay) {
                            it.list[it.position].businessModel.blockStartEvent = true
                            it.list[it.position].businessModel.blockOverEvent = false
                            val lynxService = ServiceManager.getService(LynxService::class.java)
                            // The switch is counted as automatic when LynxService has recorded at
                            // least one switch for this video id; for example, a count of 2 gives
                            // true and a missing service gives 0, so false.
                            val isAutoSwitch =
                                (lynxService?.getSwitchCount(it.list[it.position].video_id) ?: 0) > 0
                            // The stored switch time is copied onto the model only when it is
                            // positive.
                            if ((lynxService?.getSwitchTime(it.list[it.position].video_id) ?: 0L) > 0L
                            ) {
                                it.list[it.position].businessModel.lynxAutoSwitchTime =
                                    ServiceManager.getService(LynxService::class.java)
                                        ?.getSwitchTime(it.list[it.position].video_id) ?: 0L
                            }
                            playStream(it.list[it.position], true, isAutoSwitch, DIR_CLICK)
                        } else {
                            playStream(it.list[it.position], true, false, DIR_CLICK)
                        }
                    }
                }
            }
            SOURCE_TYPE_SINGLE_STREAM -> {
                singleStreamSource?.also {
                    // The single stream plays at once, and then the layer service is told to show
                    // it. Key code -1 marks a play not caused by a key, and the same stream is
                    // passed as both the current and the target stream.
                    playStream(it.streamBean, true, false, DIR_CLICK)
                    mVideoLayerService.playOn(
                        -1,
                        singleStreamSource?.streamBean,
                        singleStreamSource?.streamBean,
                        mSimpleMediaView,
                        false,
                        true
                    )
                }
            }
            SOURCE_TYPE_SINGLE_GID -> {
                // The sub layer is created and initialised only once, and its layer root is made
                // visible.
                if (mSimpleMediaView.getLayer(mVideoLayerService.subLayerKey) == null) {
                    val layer = mVideoLayerService.createLayer()
                    mSimpleMediaView.addLayers(layer)
                    layer.initLayer()
                    mSimpleMediaView.layerHostMediaLayout?.layerRoot?.visibility = View.VISIBLE
                }
                mSimpleMediaView.notifyEvent(CommonLayerEvent(10011, null, false))
                val cur =
                    (singleGidSource)
                // Type 3 is fetched through a coroutine, type 2 is not fetched here, and every
                // other type, including a null source, goes through the subscription fetch.
                if (cur?.videoType == 3) {
                    singleGidSource?.gid?.also {
                        playSmallVideoByGid(it)
                    }
                } else if (cur?.videoType == 2) {
                    // 长视频不在这里请求
                } else {
                    singleGidSource?.gid?.also {
                        requestSingleStreamBySource(it)
                    }
                }
            }
            // Starts the topic load, shows the loader, restores the saved position and makes
            // HOT_TOPIC the active list; the extra layers depend on settings flags.
            SOURCE_TYPE_HOT_TOPIC ->
                hotTopicSource?.also {
                    mHotTopicHelper.loadStreams(
                        it.categoryName,
                        it.topicId,
                        RefreshType.REFRESH
                    )
                    showLoading()
                    mIndexMap[HOT_TOPIC_LAYER_TYPE] = it.index
                    currentIndex = HOT_TOPIC_LAYER_TYPE
                    mHotTopicHelper.addTopics(it.hotList, it.billBoardTitle)
                    if (showHotIndicator) {
                        mSimpleMediaView.addLayers(mHotIndicatorLayer)
                    }
                    if (PluginSettings.inst().mShowHotRightBottomTip.enable()) {
                        mSimpleMediaView.addLayers(*arrayOf(PluginServiceLocator.obtainService(FeedView::class.java).createHotTopicTipLayer()))
                    }
                }
        }
    }

    override fun onDestroyView() {
        // Async work is stopped first, so that fetch and coroutine callbacks cannot touch views
        // while they are being torn down.
        scope.cancel()
        loadSubscription?.unsubscribe()
        loadSubscription = null
        // A pending three-second auto exit is dropped so that it cannot fire after the view is
        // gone.
        handler.removeMessages(MSG_ID_EXIT_PLAYER)
        videoContext?.also {
            it.setForceDispatchListener(null)
            it.detachMediaView(mSimpleMediaView)
            // The context's media-view fields are cleared only when they still point at this
            // scene's view, so another owner of the shared context is left alone.
            if (it.simpleMediaView == mSimpleMediaView) {
                if (it.isFullScreen) {
                    it.exitFullScreen()
                }
                it.simpleMediaView = null
                it.unregisterVideoPlayListener(playListener)
                it.layerHostMediaLayout = null
            }
            it.onLifeCycleOnDestroy(this)
            it.releaseContextRef()
        }
        videoContext = null
        streamListSource = null
        singleStreamSource = null
        singleGidSource = null
        // Releases the token attached in onViewCreated; the token is nulled right after.
        ServiceManager.getService(IPluginBaseFeedService::class.java).detachScene(serviceToken)
        serviceToken = null
        PlayerSceneHolder.INSTANCE.playerScene = null
        PlayerSceneHolder.INSTANCE.sceneService = null
        mSimpleMediaView.setKeyEventCallback(null)
        mSimpleMediaView.setPlayStatusChangeCallback(null)
        mSimpleMediaView.setFullScreenChangeCallback(null)
        mSimpleMediaView.setVideoPlayConfiger(null)
        mSimpleMediaView.unregisterVideoPlayListener(playListener)
        // Reports the final position in the active list, or 0 when that list has no entry, so the
        // caller can restore its own focus.
        playerCallback?.also {
            it.onPlayIndexChanged(mIndexMap[currentIndex] ?: 0)
        }
        hideLoading()
        MessageBus.unregister(this)
        // Both preload stores are cleared on exit: the PreloadManager tasks here, and the
        // VideoPreloadManager items in onStop.
        PreloadManager.getInstance().clearPreloadTasks()
        hideAntiAddiction()
        // The brightness override is cleared when leaving, so the system default applies again.
        activity?.window?.let { it.attributes = it.attributes.apply { screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE } }
        super.onDestroyView()
    }

    private fun bindViews() {
        // The three views come from the layout inflated in onCreateView and must exist there.
        mSimpleMediaView = mRootView.findViewById(R.id.scene_player)
        mEmptyView = mRootView.findViewById(R.id.empty_view)
        mLoadingView = mRootView.findViewById(R.id.loading_progress)
        mSimpleMediaView.observeLifeCycle(this.lifecycle)
        // The factory's main layer is added first; getStreamList and the layer-service calls look
        // it up later by mainLayerKey.
        mSimpleMediaView.addLayers(
            *arrayOf(
                PluginServiceLocator.obtainService(PlayerComponentFactory::class.java)
                    .mainLayer
            )
        )

        mSimpleMediaView.registerVideoPlayListener(playListener)
        // Only click events are handled: up goes backward and down goes forward, both with
        // isPrimaryClick false. Long presses and centre double clicks are ignored.
        mSimpleMediaView.setKeyEventCallback(object : IKeyEventCallback {

            override fun onKeyCodeLongPress(keyCode: Int) {}

            override fun onKeyCodeClick(keyCode: Int) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        playBackward(currentIndex, false)
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        playForward(currentIndex, false)
                    }

                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        // In lynx autoplay, leaving by the back key marks the over event as
                        // blocked before exiting; handleAction does the same for the small-screen
                        // request.
                        if (fromLynxAutoPlay) {
                            currentStream?.businessModel?.blockOverEvent = true
                        }
                        exitPlayer()
                    }
                }
            }

            override fun dispatchCenterDoubleClick() {}
        })

        // Retry hides the empty view, then reloads the hot topic or refetches by group id. For
        // list and single-stream sources neither field is set, so retry only restores the media
        // view.
        mEmptyView.emptyBtn.setOnClickListener {
            mEmptyView.visibility = View.GONE
            mSimpleMediaView.visibility = View.VISIBLE
            hotTopicSource?.also {
                showLoading()
                mHotTopicHelper.loadStreams(it.categoryName, it.topicId, RefreshType.REFRESH)
            } ?: run {
                val source = singleGidSource
                if (source?.videoType == 3) {
                    singleGidSource?.gid?.also {
                        playSmallVideoByGid(it)
                    }
                } else if (source?.videoType == 2) {
                    // 长视频不在这里请求
                } else {
                    singleGidSource?.gid?.also {
                        requestSingleStreamBySource(it)
                    }
                }
            }
        }
    }

    /**
     * Every play goes through here. dir is one of the DIR_ constants and shapes both the play
     * trace and the direction of preloading. canAutoplay together with a playable type decides
     * whether a trace is recorded.
     */
    fun playStream(
        stream: StreamBean,
        canAutoplay: Boolean,
        isAutoSwitch: Boolean,
        dir: String
    ) {
        ServiceManager.getService(IPluginBaseFeedService::class.java)
            ?.notifyStreamPlay(serviceToken, stream)
        // A trace is recorded only for autoplayed types 1 and 3. For example, moving forward from
        // group A to group B records ("forward", A, B); a long video gives null.
        playTrace = if (canAutoplay && isPlayableVideo(stream)) {
            CacheDirEvent(dir, currentStream?.group_id, stream.group_id)
        } else {
            null
        }
        // Published globally for the player; onRenderStart resets it to null once the first frame
        // is shown.
        VideoPlayHelper.playRouteInfo = playTrace
        mSimpleMediaView.layerHostMediaLayout.background = null
        // With buffer preload on, the setting picks the batch service path or the per-item path;
        // with it off, onRenderStart preloads a single stream instead.
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.usePreloadService()) {
                preloadStreams(dir)
            } else {
                VideoPreloadManager.clearAllPreloadItems()
                preloadItems(PluginSettings.inst().mShortVideoPreloadNum.get(), dir)
            }
        }
        // A new play cancels the three-second auto exit that playForward schedules at the end of a
        // list.
        handler.removeMessages(MSG_ID_EXIT_PLAYER)
        TextureLayoutHelper.applyTextureLayout(stream, mSimpleMediaView)
        // This must come after the trace is built, because the trace reads the previous
        // currentStream as its origin.
        currentStream = stream
        // Keeps the layer service's index in step with the active list; a missing entry is sent as
        // 0.
        mVideoLayerService.setCurrentStreamIndex(
            mIndexMap[currentIndex] ?: 0,
            getStreamList(currentIndex),
            false
        )
        if (fromLynxAutoPlay) {
            val lynxService = ServiceManager.getService(LynxService::class.java)
            // In lynx autoplay, the switch start time and the auto or manual flag (1 or 0) are
            // recorded per video id before the player starts.
            lynxService?.recordSwitchStart(stream.video_id, SystemClock.elapsedRealtime())
            lynxService?.setAutoSwitch(stream.video_id, if (isAutoSwitch) 1 else 0)
        }
        VideoPlayHelper.playWithConfig(
            mSimpleMediaView,
            stream,
            canAutoplay,
            isAutoSwitch,
            PlayerConfig()
                .withAdaptiveBitrate(false).withResolution(
                    if (PluginSettings.inst().partitionVideoProportion.enable() && stream.isVerticalVideo())
                        VideoPlayHelper.portraitResolution
                        else VideoPlayHelper.shortVideoResolution
                )
                .withMuted(false)
        )
    }

    /**
     * Builds a batch of neighbours to preload after dropping earlier items. For step i from 1 to
     * the configured count it takes position+i, or position−i when dir is backward. For example,
     * position 5 with a count of 2 gives 6 and 7 forward, or 4 and 3 backward. Any setting of 0 or
     * less selects nothing.
     */
    private fun preloadStreams(dir: String) {
        mVideoPreloadService.clearAllPreloadItems()
        val preloadNum = PluginSettings.inst().mShortVideoPreloadNum.get()
        val needPreloadStreams = mutableListOf<StreamBean>()
        for (i in 1..preloadNum) {
            val preloadStream = when {
                getStreamList(currentIndex) == null -> {
                    null
                }
                // The !! means the active list type must have an mIndexMap entry. Candidates must
                // fall below the list size, so near the end fewer items are queued.
                i > 0 && mIndexMap[currentIndex]!! + i < getStreamList(currentIndex)!!.size -> {
                    getStreamList(currentIndex)?.get(mIndexMap[currentIndex]!! + i)
                }
                else -> {
                    null
                }
            }
            val preloadStreamBack = when (DIR_BACKWARD) {
                dir -> {
                    when {
                        getStreamList(currentIndex) == null -> {
                            null
                        }
                        // The backward branch accepts only positions strictly above 0 and below
                        // the size.
                        mIndexMap[currentIndex]!! - i > 0 && mIndexMap[currentIndex]!! - i < getStreamList(
                            currentIndex
                        )!!.size -> {
                            getStreamList(currentIndex)?.get(mIndexMap[currentIndex]!! - i)
                        }
                        else -> {
                            null
                        }
                    }
                }
                else -> {
                    preloadStream
                }
            }
            preloadStreamBack?.also {
                needPreloadStreams.add(it)
            }
        }
        // The full-screen state is passed along with the batch.
        mVideoPreloadService.preloadVideos(needPreloadStreams, mSimpleMediaView.isFullScreen)
    }

    /**
     * Uses the same neighbour choice as preloadStreams, but builds one PreloadItem per stream and
     * preloads each one at once instead of in a batch.
     */
    private fun preloadItems(preloadNum: Int, dir: String) {
        for (i in 1..preloadNum) {
            val preloadStream: StreamBean? = when {
                getStreamList(currentIndex) == null -> {
                    null
                }
                i > 0 && mIndexMap[currentIndex]!! + i < getStreamList(currentIndex)!!.size -> {
                    getStreamList(currentIndex)?.get(mIndexMap[currentIndex]!! + i)
                }
                else -> {
                    null
                }
            }
            val preloadStreamBack = when (DIR_BACKWARD) {
                dir -> {
                    when {
                        getStreamList(currentIndex) == null -> {
                            null
                        }
                        mIndexMap[currentIndex]!! - i > 0 && mIndexMap[currentIndex]!! - i < getStreamList(
                            currentIndex
                        )!!.size -> {
                            getStreamList(currentIndex)?.get(mIndexMap[currentIndex]!! - i)
                        }
                        else -> {
                            null
                        }
                    }
                }
                else -> {
                    preloadStream
                }
            }
            preloadStreamBack?.also {
                VideoModelFactory.createVideoModel(it).also { model ->
                    // 1: 短视频, 3: 竖版视频
                    val videoResolution = when (it.businessModel.videoType) {
                        1 -> {
                            if (ResolutionDowngradeController.getShortVideoInstance()
                                    .resolution != null
                            ) {
                                ResolutionDowngradeController.getShortVideoInstance().resolution
                            } else {
                                VideoPlayHelper.shortVideoResolution
                            }
                        }
                        3 -> {
                            VideoPlayHelper.portraitResolution
                        }
                        else -> null
                    }
                    val item = PreloadItem().apply {
                        resolution = videoResolution
                        videoType = it.businessModel.videoType
                        videoId = it.video_id
                        videoModel = model
                        playBizToken = it.play_biz_token
                        playAuthToken = it.play_auth_token
                        // level records the step distance i, so the nearest neighbour gets level
                        // 1.
                        level = i
                    }
                    // Only the item's model and resolution are passed to PreloadManager.
                    PreloadManager.getInstance().preloadVideoModel(item.videoModel, item.resolution)
                }
            }
        }
    }

    /**
     * Resolves a list type to its data: FEED comes from the list source, SINGLE_STREAM and AUTHOR
     * come from the layer service via the main layer, and HOT_TOPIC comes from the helper. Any
     * other value gives null, and the casts are unchecked.
     */
    private fun getStreamList(index: Int): List<StreamBean>? {
        return when (index) {
            FEED_LAYER_TYPE -> streamListSource?.list
            SINGLE_STREAM_LAYER_TYPE ->
                mVideoLayerService.getFeedStreams(
                    mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey)
                ) as List<StreamBean>
            AUTHOR_LAYER_TYPE ->
                mVideoLayerService.getAuthorStreams(
                    mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey)
                ) as List<StreamBean>
            HOT_TOPIC_LAYER_TYPE ->
                mHotTopicHelper.currentStreams()
            else -> null
        }
    }

    /**
     * On the feed list, single-stream and single-gid sources have nothing to step through, so the
     * call returns. Hot topics ask the helper for the previous stream; every other list searches
     * backward from the stored position.
     */
    private fun playBackward(index: Int, isPrimaryClick: Boolean) {
        if ((sourceType == SOURCE_TYPE_SINGLE_STREAM || sourceType == SOURCE_TYPE_SINGLE_GID) && currentIndex == FEED_LAYER_TYPE) {
            return
        }
        val streamList = getStreamList(index)
        val topicPair = if (sourceType == SOURCE_TYPE_HOT_TOPIC) {
            mHotTopicHelper.previousStream()
        } else {
            mIndexMap[index]?.let {
                findPrevPlayable(it, streamList)
            }
        }
        // No previous item means a toast, unless a hot topic has no earlier topic, in which case
        // the call returns silently.
        if (topicPair == null) {
            if (sourceType == SOURCE_TYPE_HOT_TOPIC && mHotTopicHelper.hasNoPrevTopic()) {
                return
            }
            ToastUtils.showCenterToast(
                AbsPluginApplication.getInst(),
                AbsPluginApplication.getInst().getText(
                    R.string.hint_current_no_more_video
                )
            )
            return
        }
        mSimpleMediaView.notifyEvent(mVideoLayerService.createEvent(10043))
        if (sourceType == SOURCE_TYPE_HOT_TOPIC) {
            mVideoLayerService.playOn(KeyEvent.KEYCODE_DPAD_UP,
                currentStream, topicPair.second,
                mSimpleMediaView, false, true)
        } else {
            // switchTo gets the old position, because mIndexMap is updated only after the layer
            // switch.
            mVideoLayerService.switchTo(
                KeyEvent.KEYCODE_DPAD_UP,
                mIndexMap[index] ?: 0,
                streamList,
                mSimpleMediaView,
                false
            )
        }
        mIndexMap[index] = topicPair.first
        playerCallback?.onDirVideoSelected(topicPair.first, DIR_BACKWARD, topicPair.second.video_id)
        // The start event is unblocked so that a stream reached by navigation reports its start
        // even if it was blocked before.
        topicPair.second.businessModel.blockStartEvent = false
        playStream(topicPair.second, true, isPrimaryClick, DIR_BACKWARD)
    }

    /**
     * Triggers more data when the new position is within the last two items; for example, size 10
     * and position 8 qualifies, while position 7 does not. Feed lists ask the host through
     * onPlayStart, the single-stream list fetches more after the last item's behot_time, and the
     * author list only seeks the layer. Hot topics do nothing here.
     */
    private fun checkLoadMore(pair: Pair<Int, StreamBean>, index: Int) {
        val streamIndex = pair.first
        when (index) {
            FEED_LAYER_TYPE -> {
                streamListSource?.also {
                    if (it.list.isNotEmpty() && streamIndex >= it.list.size - 2) {
                        playerCallback?.onPlayStart()
                    }
                }
            }
            SINGLE_STREAM_LAYER_TYPE -> {
                (mVideoLayerService.getFeedStreams(
                    mSimpleMediaView.getLayer(
                        mVideoLayerService.mainLayerKey
                    )) as? List<StreamBean>)?.also { streamBeans ->
                    if (streamBeans.isNotEmpty() && streamIndex >= streamBeans.size - 2) {
                        fetchMoreStreams(RefreshType.LOAD_MORE, streamBeans.last().behot_time)
                    }
                }
            }
            AUTHOR_LAYER_TYPE -> {
                mVideoLayerService.seekLayerTo(mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey), streamIndex)
            }
        }
    }

    /**
     * The loadingStreams flag allows one fetch at a time; both onCompleted and onError clear it,
     * so a failed load can be retried.
     */
    private fun fetchMoreStreams(refreshType: Int, behotTime: Long) {
        if (loadingStreams) return
        loadingStreams = true
        run {
            StreamFetcher.getInstance().fetchStreams(refreshType, behotTime)
                .subscribe(object : Subscriber<List<StreamBean>>() {
                    override fun onNext(data: List<StreamBean>) {
                        val videoRootLayer =
                            mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey)
                        // Results are dropped when the main layer is gone or hidden, rather than
                        // appended to a layer nobody sees.
                        if (videoRootLayer == null || !videoRootLayer.isShowing) {
                            return
                        }
                        mVideoLayerService.appendStreams(videoRootLayer, data, refreshType, true, "")
                    }

                    override fun onCompleted() {
                        loadingStreams = false
                    }

                    override fun onError(e: Throwable?) {
                        loadingStreams = false
                    }
                })
        }
    }

    /**
     * Mirrors playBackward. isPrimaryClick is true only when called from onVideoCompleted, and it
     * decides how the end of the list is handled.
     */
    private fun playForward(index: Int, isPrimaryClick: Boolean) {
        if ((sourceType == SOURCE_TYPE_SINGLE_STREAM || sourceType == SOURCE_TYPE_SINGLE_GID) && currentIndex == FEED_LAYER_TYPE) {
            return
        }
        val streamList = getStreamList(index)
        val topicPair = if (sourceType == SOURCE_TYPE_HOT_TOPIC) {
            mHotTopicHelper.nextStream()
        } else {
            mIndexMap[index]?.let {
                findNextPlayable(it, streamList)
            }
        }
        if (topicPair == null) {
            // At the end of the list after a video completes, a per-list end event is sent (for
            // feed lists, the host gets the media view instead), and the player exits three
            // seconds later unless a new play cancels that. A key press at the end only shows a
            // toast.
            if (isPrimaryClick) {
                when (index) {
                    FEED_LAYER_TYPE -> {
                        playerCallback?.onMediaViewAttached(mSimpleMediaView)
                    }
                    AUTHOR_LAYER_TYPE -> {
                        mSimpleMediaView.notifyEvent(CommonLayerEvent(10005))
                    }
                    HOT_TOPIC_LAYER_TYPE -> {
                        mSimpleMediaView.notifyEvent(CommonLayerEvent(10082))
                    }
                    else -> {
                        mSimpleMediaView.notifyEvent(CommonLayerEvent(10006))
                    }
                }
                // 3秒后退出播放器
                handler.removeMessages(MSG_ID_EXIT_PLAYER)
                handler.sendEmptyMessageDelayed(
                    MSG_ID_EXIT_PLAYER,
                    3000L
                )
            } else {
                if (sourceType == SOURCE_TYPE_HOT_TOPIC && mHotTopicHelper.hasNoNextTopic()) {
                    return
                }
                ToastUtils.showCenterToast(
                    activity,
                    resources.getString(R.string.hint_current_no_more_video)
                )
            }
            return
        }
        mSimpleMediaView.notifyEvent(mVideoLayerService.createEvent(10044))
        if (sourceType == SOURCE_TYPE_HOT_TOPIC) {
            mVideoLayerService.playOn(KeyEvent.KEYCODE_DPAD_DOWN,
                currentStream, topicPair.second,
                mSimpleMediaView, false, true)
        } else {
            mVideoLayerService.switchTo(
                KeyEvent.KEYCODE_DPAD_DOWN,
                mIndexMap[index] ?: 0,
                streamList,
                mSimpleMediaView,
                false
            )
        }
        // Runs before mIndexMap is updated, but it reads the new position from the pair, so the
        // look-ahead is measured from the stream about to play.
        checkLoadMore(topicPair, index)
        mIndexMap[index] = topicPair.first
        playerCallback?.onDirVideoSelected(topicPair.first, DIR_FORWARD, topicPair.second.video_id)
        topicPair.second.businessModel.blockStartEvent = false
        playStream(topicPair.second, true, isPrimaryClick, DIR_FORWARD)
    }

    /**
     * Returns the next playable stream after the stored position, not the stream at it;
     * onRenderStart uses it to preload ahead. It returns null when the list or its entry is
     * missing.
     */
    private fun getStreamAt(index: Int): StreamBean? {
        val streamList = getStreamList(index)
        return if (streamList != null) {
            findNextPlayable(
                mIndexMap[index] ?: return null,
                streamList
            )?.second
        } else null
    }

    private fun isPlayableVideo(streamBean: StreamBean?): Boolean {
        // 1: 短视频, 3: 竖版视频
        return streamBean != null && (streamBean.businessModel.videoType == 1 || streamBean.businessModel.videoType == 3)
    }

    /**
     * Walks down from index−1 and returns the first stream whose type is not 2, together with its
     * position. For example, with types [1,2,3] and index 2, it skips position 1 and returns
     * position 0. Index 0, or an index past the end, gives null.
     */
    private fun findPrevPlayable(
        index: Int,
        items: List<StreamBean>?
    ): Pair<Int, StreamBean>? {
        if (items == null || items.isEmpty()) {
            return null
        }
        var i = index - 1
        while (i >= 0 && i < items.size) {
            // 跳过长视频
            if (items[i].businessModel.videoType != 2) {
                return Pair(i, items[i])
            }
            i--
        }
        return null
    }

    /**
     * Walks up from index+1, skipping type 2. For example, types [1,2,2] with index 0 gives null,
     * because everything after it is long video.
     */
    private fun findNextPlayable(
        index: Int,
        list: List<StreamBean>?
    ): Pair<Int, StreamBean>? {
        if (list.isNullOrEmpty()) {
            return null
        }
        var i = index + 1
        while (i >= 0 && i < list.size) {
            // 跳过长视频
            if (list[i].businessModel.videoType != 2) {
                return Pair(i, list[i])
            }
            i++
        }
        return null
    }

    /**
     * Loaded data is always appended to the main layer as LOAD_MORE, and keepCurrent is passed
     * through unchanged.
     */
    override fun showStreamList(data: List<StreamBean>, keepCurrent: Boolean) {
        mVideoLayerService.appendStreams(
            mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey),
            data,
            RefreshType.LOAD_MORE,
            keepCurrent,
            ""
        )
    }

    /**
     * Ignored unless the main layer has layer info. Otherwise it switches to the author list,
     * starting at the feed position.
     */
    override fun onStreamsLoaded(
        authorVideoList: List<StreamBean>,
        isSameAuthor: Boolean,
        tab: String?
    ) {
        val authorInfo = mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey)
        if (mVideoLayerService.findLayerInfo(authorInfo) == null) {
            return
        }
        currentIndex = AUTHOR_LAYER_TYPE
        val index = mIndexMap[FEED_LAYER_TYPE] ?: 0
        mIndexMap[AUTHOR_LAYER_TYPE] = index
        mVideoLayerService.showAuthorStreams(
            authorInfo,
            authorVideoList,
            isSameAuthor,
            tab
        )
        // The author layer is marked ready only when the position lies within the last three
        // items. For example, size 10 and index 8 qualifies; index 5 does not, and index 10 is out
        // of range.
        if (authorVideoList.size - 3 <= index && authorVideoList.size > index) {
            mVideoLayerService.onAuthorLayerReady(authorInfo)
        }
    }

    /**
     * The loader stays up until a callback arrives; an error or a response without data shows the
     * empty view with retry.
     */
    private fun requestSingleStreamBySource(gid: String) {
        showLoading()
        this.loadSubscription =
            PlayProgressHelper.fetchStream(gid).subscribe(object : Subscriber<SingleStreamResp>() {
                override fun onCompleted() {
                    hideLoading()
                }

                override fun onError(e: Throwable?) {
                    hideLoading()
                    showEmptyView()
                }

                override fun onNext(resp: SingleStreamResp?) {
                    hideLoading()
                    if (resp?.data != null) {
                        // childGroupId is written on the response's own model. When the source
                        // supplies a business model, that model replaces it on the next lines; the
                        // category override comes after the replacement, so it lands on the final
                        // model.
                        resp.data.businessModel.childGroupId = resp.data.group_id
                        if (singleGidSource?.logPb != null) {
                            resp.data.log_pb = singleGidSource?.logPb
                        }
                        singleGidSource?.businessModel?.also {
                            resp.data.businessModel = it
                        }
                        if (!singleGidSource?.categoryName.isNullOrEmpty()) {
                            resp.data.businessModel.category_name = singleGidSource?.categoryName
                        }
                        // Playback starts before the layer service gets the stream, using the same
                        // -1 key code and the same current and target stream as the other direct
                        // plays.
                        playStream(resp.data, true, false, DIR_CLICK)
                        mVideoLayerService.playOn(
                            -1,
                            resp.data,
                            resp.data, mSimpleMediaView, false, true
                        )
                    } else {
                        showEmptyView()
                    }
                }

            })
    }

    private fun playSmallVideoByGid(gid: String) {
        // A group id that is not numeric, for example "abc", goes straight to the empty view
        // without showing the loader.
        val groupId = gid.toLongOrNull() ?: return showEmptyView()
        showLoading()
        // Runs on MainScope, so the view updates after the fetch happen on the main thread; a
        // cancelled scope drops the result.
        scope.launch {
            val streamBean = StreamRepository().fetchStreamFromService(groupId)
            hideLoading()
            if (streamBean == null) {
                showEmptyView()
                return@launch
            }
            val categoryName = singleGidSource?.categoryName
            if (!categoryName.isNullOrEmpty()) {
                streamBean.businessModel.category_name = categoryName
            }
            // Only the category, when non-empty, and the autoplay flag are applied from the scene.
            // Unlike the subscription path, log_pb and the business model are left as fetched.
            streamBean.businessModel.isFromLynxAutoPlay = fromLynxAutoPlay
            playStream(streamBean, true, false, DIR_CLICK)
            mVideoLayerService.playOn(-1, streamBean, streamBean,
                mSimpleMediaView, false, true)
        }
    }

    /**
     * Reached when the stream loader reports completion; the scene closes the same way as on a
     * back press.
     */
    override fun onLoadComplete() = exitPlayer()

    /**
     * Full screen is left and the player released before its layers are cleared and its view
     * removed. Popping the navigation scene then triggers onDestroyView.
     */
    fun exitPlayer() {
        mSimpleMediaView.exitFullScreen()
        if (!mSimpleMediaView.isRealReleased) {
            mSimpleMediaView.release()
        }
        mSimpleMediaView.clearLayers()
        mRootView.removeView(mSimpleMediaView)
        navigationScene?.pop()
    }

    /**
     * The message id is not checked; MSG_ID_EXIT_PLAYER is the only message this scene sends.
     */
    override fun handleMsg(msg: Message) {
        exitPlayer()
    }

    @BusSubscriber
    fun tryReloadActionStatus(event: ActionStatusEvent?) {
        // Only TYPE_ACTION_FOLLOW events are handled, and only those that match the author of the
        // current stream.
        if (event == null || event.type != ActionStatusEvent.TYPE_ACTION_FOLLOW) {
            return
        }
        val userId = event.id
        // The follow status is passed to the main layer only when the event's id equals the
        // current stream's author id.
        if (userId == currentStream?.user_info?.userId) {
            mVideoLayerService.updateActionStatus(
                        mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey),
                event.status
            )
        }
    }

    /**
     * The media view is hidden while the empty view is shown. The icon and text tell a lost
     * network apart from a failed load, and both show the retry button.
     */
    private fun showEmptyView() {
        mSimpleMediaView.visibility = View.GONE
        mEmptyView.visibility = View.VISIBLE
        mEmptyView.showButton()
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            mEmptyView.setIconAndText(R.drawable.net_error, R.string.err_network_disconnect)
        } else {
            mEmptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        }
    }

    private fun showLoading() {
        UIUtils.setViewVisibility(mLoadingView, View.VISIBLE)
        mLoadingView.startLoading()
    }

    /**
     * Only acts while the loader is shown, so a second call does not stop the animation again.
     */
    private fun hideLoading() {
        if (mLoadingView.visibility != View.GONE) {
            UIUtils.setViewVisibility(mLoadingView, View.GONE)
            mLoadingView.stopLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes on return unless a benchmark is running or the teenager lock is on.
        if (!mSimpleMediaView.isPlaying) {
            if (!PluginServiceLocator.obtainService(IMineService::class.java).benchMarkManager.isBenchMarkRunning &&
                !PluginServiceLocator.obtainService(TeenagerService::class.java).lockController.isLocked) {
                mSimpleMediaView.play()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // mVideoPreloadService refers to VideoPreloadManager, so both branches clear the same
        // store.
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {

            if (PluginSettings.inst().mVideoPreloadSetting.usePreloadService()) {
                mVideoPreloadService.clearAllPreloadItems()
            } else {
                VideoPreloadManager.clearAllPreloadItems()
            }
        }
        // The player is released when the scene stops; onResume calls play again to restart it.
        if (!mSimpleMediaView.isRealReleased) {
            mSimpleMediaView.release()
        }
    }

    /**
     * Always false for this scene.
     */
    fun isSwipeEnabled(): Boolean {
        return false
    }

    /**
     * Handles only the small-screen request, by closing the player; any other operation returns
     * false.
     */
    override fun handleAction(operation: String?, data: Bundle?): Boolean {
        if ("operation_request_small_screen" == operation) {
            if (fromLynxAutoPlay) {
                currentStream?.businessModel?.blockOverEvent = true
            }
            exitPlayer()
            return true
        }
        return false
    }

    private fun isLoadingVisible(): Boolean {
        return mLoadingView.visibility != View.GONE
    }

    override fun onPlay(stream: StreamBean, index: Int) {
        // A repeat request for the current stream only resumes it when paused and never restarts
        // it; StreamBean equality decides what counts as the same stream.
        if (stream == getCurrentStream()) {
            if (mSimpleMediaView.isPaused) {
                mSimpleMediaView.play()
            }
            return
        }
        hideLoading()
        playStream(stream, true, false, DIR_CLICK)
        mVideoLayerService.playOn(-1, stream, stream, mSimpleMediaView, false, true)
    }

    /**
     * Reaching the head of the list is handled like an up key press.
     */
    override fun onHeadReached() {
        playBackward(currentIndex, false)
    }

    override fun onNoData() {
        // Only replaces a visible loader, so a no-data result during normal playback leaves the
        // screen as it is.
        if (isLoadingVisible()) {
            hideLoading()
            showEmptyView()
        }
    }

    /**
     * Keeps the hot indicator layer's data in step with the helper's current stream list.
     */
    override fun onStreamListChanged(data: List<StreamBean>) {
        PluginServiceLocator.obtainService(FeedView::class.java).updateHotIndicatorStreams(mHotIndicatorLayer, data)
    }

    /**
     * Returns null when no toast view was ever created, and Unit otherwise.
     */
    fun hideAntiAddiction(): Unit? {
        return antiAddictionView?.let {
            if (!it.isToastDismissed()) {
                it.dismiss(false)
            }
        }
    }

    /**
     * A null bean hides the toast, and nothing is shown while the controller is blocked. Otherwise
     * the toast needs non-empty text and a visible scene; its view is created once, when
     * sceneContext exists, and it is shown only while the controller neither has blocked nor wants
     * to block the media view.
     */
    private fun observeAntiAddiction() {
        antiAddiction.toastLiveData
            .observe(this, Observer<AntiAddictionBean.ToastBean> { bean ->
                antiAddiction.statusText
                if (bean == null) {
                    hideAntiAddiction()
                    return@Observer
                }
                if (antiAddiction.isBlocked) {
                    return@Observer
                }
                if (!TextUtils.isEmpty(bean.text) && isVisible) {
                    if (antiAddictionView == null) {
                        val sceneContext = sceneContext ?: return@Observer
                        antiAddictionView = antiAddiction.createToastView(mRootView, sceneContext)
                    }
                    if (!antiAddiction.isMediaViewBlocked(mSimpleMediaView)
                        && !antiAddiction.shouldBlockMediaView(mSimpleMediaView)
                    ) {
                        antiAddictionView?.showToast(bean, getCategoryName())
                    }
                }
            })
    }

    /**
     * Read from the activity extras in onCreateView; it changes the back-key handling, the
     * small-screen handling and the lynx bookkeeping in playStream.
     */
    private var fromLynxAutoPlay = false

    companion object {
        /**
         * The DIR_ strings are passed to CacheDirEvent and onDirVideoSelected, and DIR_BACKWARD
         * also reverses the preload direction.
         */
        private const val DIR_CLICK = "click"
        private const val DIR_FORWARD = "forward"
        private const val DIR_BACKWARD = "backward"
        /**
         * SOURCE_TYPE_ values are stored in sourceType; the *_LAYER_TYPE values are keys for
         * mIndexMap and values for currentIndex.
         */
        private const val SOURCE_TYPE_LIST = 10
        private const val SOURCE_TYPE_SINGLE_STREAM = 11
        private const val SOURCE_TYPE_SINGLE_GID = 12
        private const val SOURCE_TYPE_HOT_TOPIC = 13
        private const val MSG_ID_EXIT_PLAYER = 0
        private const val FEED_LAYER_TYPE = 0
        private const val SINGLE_STREAM_LAYER_TYPE = 1
        private const val AUTHOR_LAYER_TYPE = 2
        private const val HOT_TOPIC_LAYER_TYPE = 3
    }

    private val playListener = object : IVideoPlayListener.Stub() {
        // Records whether software decoding was used, from the presence of a marker string. When
        // mBlockLogicOpt is on, that string is the player type; otherwise it is the engine info.
        // The landscape flag is always set from it, and the portrait flag only for type 3 streams.
        override fun onVideoPlay(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            super.onVideoPlay(inquirer, entity)
            if (PluginSettings.inst().mBlockLogicOpt.enable()) {
                inquirer?.let {
                    it.playerType?.let { playerType ->
                        PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(
                            playerType.contains("软解")
                        )
                        PlayProgressHelper.getStreamBean(entity)?.also {
                            // 3: 竖版视频
                            if (it.businessModel.videoType == 3) {
                                PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(
                                    playerType.contains("软解")
                                )
                            }
                        }
                    }
                }
            } else inquirer?.also {
                it.engineInfo?.let { engineInfo ->
                    PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(
                        engineInfo.contains("软解")
                    )
                    PlayProgressHelper.getStreamBean(entity)?.also {
                        if (it.businessModel.videoType == 3) {
                            PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(
                                engineInfo.contains("软解")
                            )
                        }
                    }
                }
            }
        }

        override fun onRenderStart(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            entity?.also {
                it.bundle?.also { bundle ->
                    if (bundle.getBoolean("isPaused")) {
                        bundle.putBoolean("isPaused", false)
                        if (mSimpleMediaView.isFullScreen) {
                            mSimpleMediaView.pause()
                        }
                    }
                    // Without buffer preload, the render start preloads one stream, the next
                    // playable one after the current position.
                    if (!PluginSettings.inst().mEnableBufferPreload.enable()) {
                        PreloadManager.getInstance().clearPreloadTasks()
                        PreloadHelper.preload(getStreamAt(currentIndex), true)
                    }
                    // The route info from playStream has been used by this point, so it is
                    // cleared.
                    VideoPlayHelper.playRouteInfo = null
                }
            }
            // The host receives the media view and this scene only on the very first render, not
            // on later plays.
            if (!renderStarted) {
                playerCallback?.onMediaViewWithController(mSimpleMediaView, this@PlayerScene)
                renderStarted = true
            }
            val service = ServiceManager.getService(RefreshStateProvider::class.java)
            // The player is released right after render when the refresh state provider asks for
            // it.
            if (service?.shouldReleasePlayer() == true && mSimpleMediaView != null) {
                mSimpleMediaView.release()
            }
        }

        override fun onVideoPreRelease(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            hideAntiAddiction()
        }

        override fun onExecCommand(
            inquirer: VideoStateInquirer?,
            entity: PlayEntity?,
            command: IVideoLayerCommand?
        ): Boolean {
            // Only BaseLayerCommand values that the layer service accepts are handled here; the
            // result of super is always returned.
            if (command == null) {
                return false
            }
            if (command is BaseLayerCommand && mVideoLayerService.handleCommand(command)) {
                val data = command.params
                when (command.command) {
                    // Command 1000 carries a Long used as the behot_time for loading more.
                    1000 -> {
                        if (data is Long) {
                            fetchMoreStreams(RefreshType.LOAD_MORE, data)
                        }
                    }
                    // Command 1001 plays a stream picked in a layer. If the stream is in the
                    // active list, its position is stored; if not, it inherits the current
                    // stream's previous and next links, and the callback gets -1.
                    1001 -> {
                        if (data is StreamBean) {
                            val index = getStreamList(currentIndex)?.indexOf(data) ?: -1
                            if (index != -1) {
                                mIndexMap[currentIndex] = index
                            } else {
                                data.preStreamBean = getCurrentStream()?.preStreamBean
                                data.nextStreamBean = getCurrentStream()?.nextStreamBean
                            }
                            // The flag set by command 1005 is used once: the first pick after it
                            // copies the current stream's group id and category as its origin.
                            if (fromLynxSearch) {
                                data.businessModel?.from_gid = getCurrentStream()?.group_id.toString()
                                data.businessModel?.from_category_name = getCurrentStream()?.businessModel?.category_name
                                fromLynxSearch = false
                            }
                            mSimpleMediaView.notifyEvent(mVideoLayerService.createEvent(10049))
                            playerCallback?.onDirVideoSelected(index, DIR_CLICK, data.video_id)
                            playStream(data, true, false, DIR_CLICK)
                        }
                    }
                    1002 -> {
                        if (data is AuthorVideoListJson) {
                            playerCallback?.onAuthorVideoListLoaded(data)
                        }
                    }
                    // Command 1005 makes the feed list active and sets the lynx-search flag used
                    // by the next 1001.
                    1005 -> {
                        if (data is Int) {
                            currentIndex = FEED_LAYER_TYPE
                            fromLynxSearch = true
                        }
                    }
                    // Command 1006 makes the single-stream list active, at the position it
                    // carries.
                    1006 -> {
                        if (data is Int) {
                            currentIndex = SINGLE_STREAM_LAYER_TYPE
                            mIndexMap[currentIndex] = data
                        }
                    }
                    // Command 1008 moves the position in the active list and tags that item's
                    // playPos; an out-of-range position only moves the index.
                    1008 -> {
                        if (data is Int) {
                            mIndexMap[currentIndex] = data
                            getStreamList(currentIndex)?.getOrNull(data)?.businessModel?.playPos = "detail_list"
                        }
                    }
                    1009 -> {
                        playerCallback?.onPlayStart()
                    }
                    1011 -> {
                        val layer = mSimpleMediaView.getLayer(mVideoLayerService.mainLayerKey)
                        // Command 1011 gives the main layer the topics from the hot-topic source,
                        // or null for other sources.
                        mVideoLayerService.setHotTopics(layer, hotTopicSource?.hotList)
                    }
                    1014 -> {
                        mHotTopicHelper.onCommand(command)
                    }
                    else -> {}
                }
            }
            return super.onExecCommand(inquirer, entity, command)
        }

        override fun onVideoCompleted(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
            // With land player type 2, a completion reported at position 0 or below is ignored, so
            // there is no auto-advance.
            if (inquirer != null && VideoUtils.getLandPlayerType() == 2 && inquirer.currentPosition <= 0) {
                return
            }
            // Single sources on the feed list have no next item, so completion closes the player;
            // otherwise it auto-advances with isPrimaryClick true.
            if ((sourceType == SOURCE_TYPE_SINGLE_STREAM || sourceType == SOURCE_TYPE_SINGLE_GID) && currentIndex == FEED_LAYER_TYPE) {
                exitPlayer()
            } else {
                playForward(currentIndex, true)
                super.onVideoCompleted(inquirer, entity)
            }
        }
    }

    /**
     * renderStarted is set only once, on the first render; loadingStreams guards fetchMoreStreams.
     */
    private var renderStarted = false
    private var loadingStreams = false

    /**
     * Prefers the current stream's category. Before anything plays, it falls back to the source:
     * the first list item, the single stream, or the source's own field, and "" for an unknown
     * source.
     */
    fun getCategoryName(): String? {
        getCurrentStream()?.let {
            return it.businessModel.category_name
        }
        return when (val source = this.source) {
            is PlayerStreamListSource -> source.list.firstOrNull()?.businessModel?.category_name
            is PlayerSingleStreamSource -> source.streamBean.businessModel.category_name
            is PlayerSingleGidSource ->  source.categoryName
            is PlayerHotTopicListSource -> source.categoryName
            else -> ""
        }
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView after the context releases its references.
     */
    private var videoContext: VideoContext? = null
    private var playTrace: CacheDirEvent? = null
    /**
     * Selects the active list type; it starts at FEED and changes through hot-topic start, author
     * loading and layer commands.
     */
    private var currentIndex: Int = FEED_LAYER_TYPE
    /**
     * A one-shot flag set by command 1005 and cleared by the next 1001.
     */
    private var fromLynxSearch: Boolean = false
}
