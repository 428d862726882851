/*
 * Runs an author page scene for TV in which a SimpleMediaView plays streams taken from a side list
 * view. An author card sits on the left and the list sits on a gradient right panel; both slide
 * away after an idle countdown and slide back when fullscreen is left with the back key. Panel
 * views report through onPanelAction, which drives loading, the empty state, selection and panel
 * visibility. Every selection ends in onStreamSelected, which records currentStream, starts cover
 * and buffer preloading for the following items and begins playback. The intent must be parsed in
 * onCreate before views are bound, because pageType decides which panel views exist.
 */
package com.alvabex.tv.plugin.author.view.interact

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.author.AuthorPageHelper
import com.alvabex.tv.plugin.author.view.interact.familiar.AuthorStreamView
import com.alvabex.tv.plugin.author.view.interact.familiar.FamiliarEntryView
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer as AbsPlayControlLayer
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.library.common.ui.LinearGradientDrawable
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.ui.layout.ReducedLayoutScene
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController as DowngradeResolutionManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.player.StreamSelectListener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtil
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.Resolution

/**
 * Implements the panel callbacks and StreamSelectListener so that the embedded author card and
 * list can drive playback and panel state through this one object.
 */
internal class InteractivePageScene : ReducedLayoutScene(), InteractPanelListener,
    InteractActionHandler, StreamSelectListener {
    private lateinit var rootView: TvKeyEventRelativeLayout
    private var infoViewContainer: RelativeLayout? = null
    private var authorCardView: InteractInfoView? = null
    private var listViewContainer: RelativeLayout? = null
    private var pgcListView: InteractListView? = null
    private var focusedView: View? = null
    private var loadingView: PlaceLayout? = null
    private var emptyView: EmptyView? = null
    private var mediaView: SimpleMediaView? = null
    private var rightView: LinearLayout? = null
    private var tipImage: ImageView? = null
    private var backTipPre: TextView? = null
    private var backTipAfter: TextView? = null
    /**
     * Gradient stop positions for the right panel background, as fractions computed in init and
     * paired index by index with colors.
     */
    private val positionRatios: FloatArray
    /**
     * Gradient colors read from a resource array in init and passed together with positionRatios
     * to LinearGradientDrawable.
     */
    private val colors: IntArray
    /**
     * Page type 1 is the only value for which the author card, the list, stay-time reports and
     * play-control updates are active; with any other value those views stay null and calls on
     * them are skipped.
     */
    private var pageType = 1
    private var authorId: String? = null
    /**
     * The stream now loaded into mediaView. Calling indexOf with it on the list's dataList gives
     * the position used by next, previous and preloading, and gives -1 when the stream is not
     * listed.
     */
    private var currentStream: StreamBean? = null
    private var fromGroupId: Long? = null
    private var maxBehotTime: Long? = null
    private var enterFromPage: String? = null
    private var imprType: String? = null
    private var videoPlayListener: IVideoPlayListener? = null
    private var autoDismissTimer: CountDownTimer2? = null
    /**
     * Set by panel action 5 and consumed by slideInPanels, which rebinds the list at
     * scrollPosition and then resets both fields.
     */
    private var scrollFlag = false
    private var scrollPosition = -1
    /**
     * Elapsed-realtime start of the current author's stay; handleIntent resets it when the author
     * changes, and reportStayTime subtracts it.
     */
    private var startTime = SystemClock.elapsedRealtime()
    /**
     * Playback position at render start of the current video, used as the base when measuring how
     * long that video has been watched.
     */
    var startPosition = 0
    /**
     * Count of videos watched on this page for longer than mAuthorPageMinWatchTime; it feeds the
     * follow-tip decision in maybeShowPopup.
     */
    private var validWatchCount = 0
    /**
     * True while the play listener holds playback and the auto-dismiss timer paused because a
     * benchmark is running; the next onVideoPlay outside that case resumes the timer and clears
     * the flag.
     */
    private var fullScreenState = false
    /**
     * Set when back or escape starts leaving fullscreen, so that onFullScreen slides the panels in
     * only for that exit and then clears the flag.
     */
    private var exitingFullScreen = false

    init {
        // gradient stop positions are stored as integers out of 996
        AbsPluginApplication.getInst().resources.getIntArray(R.array.interactive_list_view_position)
            .apply {
                // One ratio per stored integer; for example, a stored value of 498 becomes 498 /
                // 996f = 0.5, placing that stop halfway down the vertical gradient.
                positionRatios = FloatArray(size)
                var index = 0
                forEach {
                    positionRatios[index++] = (it / 996f)
                }
            }
        AbsPluginApplication.getInst().resources.getIntArray(R.array.interactive_list_view_color)
            .apply {
                colors = this
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflateLayout(inflater, container, savedInstanceState)
    }

    /**
     * The intent is parsed here so that pageType and the author arguments are already set when
     * onCreateView builds the author card and the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent? = activity?.intent
        parseIntentArgs(intent)
    }

    fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        rootView =
            inflater.inflate(R.layout.scene_interactive_page, container, false) as TvKeyEventRelativeLayout
        // The key hook is installed before the panels are built; it only observes key events and
        // never consumes them.
        setupKeyDispatch()
        bindViews()
        // Registers for MessageBus events such as ActionStatusEvent; the matching unregister is in
        // onDestroyView.
        MessageBus.register(this)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Pauses rather than cancels, so the remaining countdown carries over to onResume.
        autoDismissTimer?.pause()
    }

    override fun onResume() {
        super.onResume()
        autoDismissTimer?.resume()
        // Restores the focus captured in onStop.
        focusedView?.requestFocus()
        // Starts playback again on return, because onStop released the player.
        if (mediaView?.isPlaying == false) {
            mediaView?.play()
        }
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PluginServiceLocator.obtainService(PopViewManager::class.java).resume()
        }
    }

    override fun onStop() {
        super.onStop()
        // Captures the focused child before the page is hidden so that onResume can focus it
        // again.
        focusedView = rootView.findFocus()
        // Releases the player while the page is hidden, but only when it is not already released.
        if(mediaView?.isReleased == false) {
            mediaView?.release()
        }
    }

    private fun parseIntentArgs(intent: Intent?) {
        // Falls back to 1 only when the intent or its extras are missing; when extras exist
        // without this key, getInt returns 0.
        pageType =
            intent?.extras?.getInt("bundle_interact_page_type")
                ?: 1
        authorId = intent?.extras?.getString("bundle_interact_author_id")
        // When extras exist but the key is absent, getLong returns 0 rather than null;
        // maxBehotTime passes 0 as its explicit default.
        fromGroupId = intent?.extras?.getLong("bundle_interact_author_from_group_id")
        enterFromPage = intent?.extras?.getString("bundle_interact_author_enter_from_page")
        imprType = intent?.extras?.getString("bundle_interact_author_impr_type")
        maxBehotTime = intent?.extras?.getLong("bundle_interact_author_from_max_behot_time", 0)
    }

    private fun setupKeyDispatch() {
        rootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                // Any key press while both panels are visible restarts the idle countdown;
                // returning false lets the event continue through normal dispatch.
                if (event.action == KeyEvent.ACTION_DOWN && isInfoPanelVisible()) {
                    restartAutoDismissTimer()
                }
                return false
            }
        })
    }

    /**
     * The containers and views are looked up first because the background, author card and list
     * that follow attach to them.
     */
    private fun bindViews() {
        infoViewContainer =
            rootView.findViewById<RelativeLayout>(R.id.interactive_page_infoview_container)
        listViewContainer =
            rootView.findViewById<RelativeLayout>(R.id.interactive_page_listview_container)
        rightView = rootView.findViewById<LinearLayout>(R.id.interact_right_view)
        tipImage = rootView.findViewById<ImageView>(R.id.interact_tip)
        backTipPre = rootView.findViewById<TextView>(R.id.interact_back_tips_pre)
        backTipAfter = rootView.findViewById<TextView>(R.id.interact_back_tips_after)
        setupBackground()
        bindBackTips()
        setupLoadingAndEmpty()
        addAuthorCard()
        addPgcList()
        setupMediaView()
    }

    private fun setupBackground() {
        // Builds a vertical gradient from the resource colors and the stop ratios computed in
        // init.
        val backgroundDrawable: LinearGradientDrawable = LinearGradientDrawable(colors, positionRatios)
        backgroundDrawable.setVertical(true)
        rightView?.background = backgroundDrawable
    }

    /**
     * Shows both panels at once without animation and starts the idle countdown; used by panel
     * action 6 with event type 1.
     */
    private fun showInfoPanels() {
        UIUtils.setViewVisibility(infoViewContainer, View.VISIBLE)
        UIUtils.setViewVisibility(rightView, View.VISIBLE)
        startAutoDismiss()
    }

    private fun startAutoDismiss() {
        // The timer is built once and reused, so later calls only restart it with the duration
        // read at creation.
        if (autoDismissTimer == null) {
            // The setting is in seconds; for example, 8 becomes 8 * 1000 = 8000 ms, counted in
            // 1000 ms ticks that do nothing.
            autoDismissTimer = object : CountDownTimer2(
                (PluginSettings.inst().mAuthorPageAutoDismissTime.get() as Number).toLong() * 1000,
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    // noop
                }

                override fun onFinish() {
                    // When the countdown ends, the panels slide out and the hide is reported with
                    // the reason auto.
                    slideOutPanels(true)
                }
            }
        }
        autoDismissTimer?.start()
    }

    private fun cancelAutoDismiss() {
        autoDismissTimer?.cancel()
    }

    private fun restartAutoDismissTimer() {
        // Cancelling first makes the countdown start again from its full length instead of
        // continuing.
        cancelAutoDismiss()
        startAutoDismiss()
    }

    /**
     * Splits the configured text on '|'. With 'A|B|C' the leading label gets A and the trailing
     * label gets B, and C is ignored; with fewer than two parts both labels keep their layout
     * text.
     */
    private fun bindBackTips() {
        (PluginSettings.inst().mAuthorPageBackTipText.get() as String).split("|")
            .takeIf { it.size >= 2 }?.apply {
                backTipPre?.text = getOrNull(0)
                backTipAfter?.text = getOrNull(1)
            }
    }

    private fun setupMediaView() {
        mediaView = rootView.findViewById<SimpleMediaView>(R.id.interactive_page_mediaview)
        // Binds the player to the scene lifecycle and makes it unfocusable so that D-pad focus
        // stays on the panels.
        mediaView?.observeLifeCycle(lifecycle)
        mediaView?.setFocusable(false)
        mediaView?.setFocusableInTouchMode(false)
        // The listener is created once and kept in a field so that onDestroy can unregister the
        // same instance.
        if (videoPlayListener == null) {
            videoPlayListener =  object : IVideoPlayListener.Stub() {
                override fun onVideoPlay(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
                    super.onVideoPlay(inquirer, entity)
                    // While a benchmark runs, a newly started video is paused together with the
                    // countdown; fullScreenState records this so that the next normal play can
                    // resume the countdown.
                    if (PluginServiceLocator.obtainService(
                            IMineService::class.java
                        ).benchMarkManager.isBenchMarkRunning() && mediaView?.isPlaying == true
                    ) {
                        mediaView?.pause()
                        autoDismissTimer?.pause()
                        fullScreenState = true
                    } else {
                        if (fullScreenState) {
                            autoDismissTimer?.resume()
                            fullScreenState = false
                        }
                    }
                    // The setting chooses whether playerType or engineInfo text is checked for the
                    // marker string; the result of contains is stored in
                    // PlayerLocalDefaultSettings.
                    if (PluginSettings.inst().mBlockLogicOpt.enable()) {
                        inquirer?.playerType?.apply {
                            PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(this.contains("软解"))
                        }
                    } else {
                        inquirer?.engineInfo?.apply {
                            PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(this.contains("软解"))
                        }
                    }
                }

                override fun onFullScreen(
                    inquirer: VideoStateInquirer?,
                    entity: PlayEntity?,
                    isFullScreen: Boolean,
                    orientation: Int,
                    showTitleBar: Boolean,
                    isFromUser: Boolean
                ) {
                    super.onFullScreen(
                        inquirer,
                        entity,
                        isFullScreen,
                        orientation,
                        showTitleBar,
                        isFromUser
                    )
                    // Only an exit started by back or escape slides the panels in. If the video
                    // info layer is still showing, the slide waits 250 ms; otherwise it runs at
                    // once.
                    if (!isFullScreen && exitingFullScreen) {
                        val layer =
                            mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
                        if (layer?.isShowing == true) {
                            GlobalHandler.getMainHandler().postDelayed({
                                slideInPanels(false)
                            }, 250)
                        } else {
                            slideInPanels(false)
                        }
                        exitingFullScreen = false
                    }
                    // Runs on every fullscreen change so that the play-control layer holds the
                    // list only while the player is fullscreen.
                    updatePlayControlLayer(isFullScreen)
                }

                override fun onVideoCompleted(stateInquirer: VideoStateInquirer?, entity: PlayEntity?) {
                    super.onVideoCompleted(stateInquirer, entity)
                    // Completion moves to the next item with fromComplete set to true, which
                    // playNextStream passes to playStream as autoPlay.
                    playNextOnComplete()
                }

                override fun onRenderStart(
                    stateInquirer: VideoStateInquirer?,
                    playEntity: PlayEntity?
                ) {
                    super.onRenderStart(stateInquirer, playEntity)
                    // Falls back to 0 when no inquirer is given.
                    startPosition = stateInquirer?.currentPosition ?: 0
                }

                override fun onVideoPreRelease(
                    stateInquirer: VideoStateInquirer?,
                    playEntity: PlayEntity?
                ) {
                    super.onVideoPreRelease(stateInquirer, playEntity)
                    // For example, with startPosition 2000 and a release at position 9000, the
                    // valid duration is 7000; with a minimum of 5000 this counts as one more valid
                    // watch.
                    val validDuration = stateInquirer?.let { it.currentPosition - startPosition } ?: 0
                    if (validDuration > (PluginSettings.inst().mAuthorPageMinWatchTime.get() as Number).toInt()) {
                        validWatchCount++
                    }
                }

                override fun onExecCommand(inquirer: VideoStateInquirer?, entity: PlayEntity?, command: IVideoLayerCommand?): Boolean {
                    if (command is PlayControlCommand) {
                        when (command.command) {
                            1002 -> {
                                (command.params as? AuthorVideoListJson)?.apply {
                                    // Command 1002 carries a fetched page; the author of the last
                                    // listed item is compared with the author of the page's first
                                    // item.
                                    val lastValidGid = pgcListView?.dataList?.lastOrNull()?.user_info?.userId
                                    val currentGid = data?.getOrNull(0)?.user_info?.userId
                                    // The page is accepted only when both author ids are non-empty
                                    // and equal, so a page belonging to another author is dropped.
                                    val sameAuthor = lastValidGid.isNullOrEmpty().not() && currentGid.isNullOrEmpty().not() && lastValidGid == currentGid
                                    if (sameAuthor) {
                                        data?.forEach {
                                            // Tags each new item as an author-page item of
                                            // category pgc and records the source group id as
                                            // text.
                                            it?.businessModel?.is_author_page = true
                                            it?.businessModel?.author_page_category_name = "pgc"
                                            it?.businessModel?.enter_pgc_profile_gid = fromGroupId?.toString()
                                        }
                                        // The has_more flag and whether tvLoadMore equals 1 are
                                        // passed to both the loading state and the list update.
                                        pgcListView?.setLoadingState(isHas_more, this.tvLoadMore == 1)
                                        pgcListView?.setStreamList(data, true, this.tvLoadMore == 1)
                                    }
                                }
                            }
                            1018 -> {
                                (command.params as?Long)?.apply {
                                    // Command 1018 carries a group id. Ids of 0 or below, and ids
                                    // not found in the list, leave next null and nothing happens.
                                    val next = takeIf { it > 0 }?.run {
                                        pgcListView?.dataList?.find { it.group_id == this }
                                    }
                                    next?.apply {
                                        // Rewrites the entry source before selecting, so later
                                        // stay-time reports carry the control-panel value.
                                        this@InteractivePageScene.enterFromPage = "control_panel_pgc_feed"
                                        businessModel.authorPageSelection = "control_pannel_pgc"
                                        // Selects directly instead of through playStream, so no
                                        // cover animation is sent; the list is then rebound with
                                        // focus forced.
                                        onStreamSelected(this, mediaView?.isFullScreen == true, false, null)
                                        pgcListView?.bindStream(this, true)
                                    }
                                }
                            }
                        }
                    }
                    // Every command is passed on to the default handling after the local
                    // processing.
                    return super.onExecCommand(inquirer, entity, command)
                }
            }
        }
        mediaView?.registerVideoPlayListener(videoPlayListener)
        mediaView?.setKeyEventCallback(object : IKeyEventCallback {
            override fun dispatchCenterDoubleClick() {
                // noop
            }

            override fun onKeyCodeLongPress(keyCode: Int) {
                // noop
            }

            override fun onKeyCodeClick(keyCode: Int) {
                // Up and down step through the list only in fullscreen; playNext and playPrevious
                // return early otherwise.
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        playNext()
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        playPrevious()
                    }
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        // exitingFullScreen is set before exitFullScreen so that the resulting
                        // onFullScreen callback slides the panels back in.
                        if (mediaView?.isFullScreen == true) {
                            exitingFullScreen = true
                            mediaView?.exitFullScreen()
                        }
                    }
                }
            }
        })
    }

    private fun playNext() {
        // A windowed player ignores the down key here; advancing on completion goes through
        // playNextStream and skips this check.
        if (mediaView?.isFullScreen == false) {
            return
        }
        playNextStream(false)
    }

    private fun playNextStream(fromComplete: Boolean) {
        pgcListView?.apply {
            // A current stream that is missing from the list stops here, so nothing plays.
            val index = dataList?.indexOf(currentStream) ?: -1
            if (index == -1) {
                return
            }
            val itemCount = dataList?.size ?: 0
            val nextIndex = index.plus(1)
            // For example, with 10 items and the current item at 4, item 5 gets a cover animation,
            // is tagged as a vertical fullscreen selection and plays.
            if (nextIndex in 0 until itemCount) {
                val next = dataList?.getOrNull(nextIndex)
                mediaView?.notifyEvent(TypedEvent(10044))
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, currentStream, next, mediaView, false)
                next?.businessModel?.authorPageSelection = "pgc_fullscreen_vert"
                playStream(next, mediaView?.isFullScreen == true, fromComplete, false)
            } else if (itemCount == 1 && pgcListView?.isStreamEmpty() == false && pgcListView?.hasMore() == false) {
                // Reached when a single listed item has no more pages to load and the stream is
                // not empty: the same item plays again.
                currentStream?.businessModel?.authorPageSelection = "pgc_fullscreen_vert"
                playStream(currentStream, mediaView?.isFullScreen == true, fromComplete, false)
            } else if (itemCount - 3 < index && index < itemCount) {
                // Reached only when the current item is last, e.g. index 9 of 10 passes 10 - 3 <
                // 9. An empty stream state requests load-more; otherwise, when nothing is loading,
                // the player shows the load-more event and a refresh progress is requested.
                if (pgcListView?.isStreamEmpty() == true && pgcListView?.isLoading() == false) {
                    pgcListView?.updateProgress(RefreshType.loadMoreOrdinal, 0)
                } else if (pgcListView?.isStreamEmpty() == false && index == dataList!!.size - 1 && pgcListView?.isLoading() == false) {
                    showLoadMoreEvent()
                    pgcListView?.updateProgress(RefreshType.refreshOrdinal, 0)
                }
            }
        }
    }

    private fun showLoadMoreEvent() {
        mediaView?.notifyEvent(CommonLayerEvent(10048))
    }

    /**
     * Mirrors playNext for the up key and steps back one item within the list.
     */
    private fun playPrevious() {
        if (mediaView?.isFullScreen == false) {
            return
        }
        pgcListView?.run {
            val currentIndex: Int = dataList?.indexOf(currentStream) ?: -1
            if (currentIndex == -1) {
                return
            }
            val previousIndex = currentIndex - 1
            // At the head of the list with no more pages, a toast is shown and nothing plays.
            if (currentIndex == 0 && pgcListView?.hasMore() == false) {
                ToastUtils.showCenterToast(
                    AbsPluginApplication.getInst(),
                    AbsPluginApplication.getInst()
                        .getString(R.string.author_page_now_is_updated)
                )
                return
            }
            val itemCount: Int = dataList?.size ?: 0
            if (previousIndex in 0 until itemCount) {
                val previous = dataList?.getOrNull(previousIndex)
                mediaView?.notifyEvent(TypedEvent(10043))
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_UP, currentStream, previous, mediaView, false)
                previous?.businessModel?.authorPageSelection = "pgc_fullscreen_vert"
                playStream(previous, mediaView?.isFullScreen == true, false, false)
            } else if (currentIndex >= 0 && currentIndex <= 2) {
                // Reached only at index 0 while more pages exist; requests load-more with argument
                // 1 unless a load is already running.
                if (pgcListView?.hasMore() == true && pgcListView?.isLoading() == false) {
                    pgcListView?.updateProgress(RefreshType.loadMoreOrdinal, 1)
                }
            }
        }
    }

    private fun playNextOnComplete() {
        playNextStream(true)
    }

    private fun setupLoadingAndEmpty() {
        loadingView = rootView.findViewById<PlaceLayout>(R.id.loading_view)
        emptyView = rootView.findViewById<EmptyView>(R.id.empty_view)
        emptyView?.setIconAndText(R.drawable.retry, R.string.err_network_load)
        // The retry button only clears the list's streams and hides the empty view; this listener
        // shows no other view again.
        emptyView?.getEmptyBtn()?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pgcListView?.clearStreams()
                emptyView?.visibility = View.GONE
            }
        })
    }

    private fun addAuthorCard() {
        // The author card is created only for page type 1 and is placed top left with a 45 dp left
        // margin and a 65 dp top margin.
        if (pageType == 1) {
            authorCardView = activity?.takeIf { it is Activity }?.run {
                FamiliarEntryView(this, null, 0, this@InteractivePageScene)
            }
            val titleParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            titleParams.leftMargin = VUIUtils.dp2px(45f)
            titleParams.topMargin = VUIUtils.dp2px(65f)
            infoViewContainer?.addView(authorCardView as View?, titleParams)
        }
    }

    private fun addPgcList() {
        if (pageType == 1) {
            // The list gets this scene as its handler plus the author id, source group and max
            // behot time parsed from the intent; it fills the whole list container.
            pgcListView = activity?.takeIf { it is Activity }?.run {
                AuthorStreamView(
                    this,
                    null,
                    0,
                    this@InteractivePageScene,
                    authorId,
                    fromGroupId,
                    maxBehotTime
                )
            }
            val listParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            listViewContainer?.addView(pgcListView, listParams)
        }
    }

    @Subscribe
    fun tryReloadActionStatus(event: ActionStatusEvent) {
        // A type 0 event updates the follow flag and the logged follow value on every listed item,
        // then rebinds the author card button to the current stream's user.
        if (event.type == 0) {
            pgcListView?.dataList?.forEach {
                it.user_info.isFollow = event.status
                it.log_pb?.setIs_following(if (event.status) "1" else "0")
            }
            val actionService: StreamActionService = PluginServiceLocator.obtainService(ActionComponents::class.java).getStreamActionService()
            val userInfo: UserInfoBean? = currentStream?.getUser_info()
            val follow: ActionButton? = authorCardView?.getButton()
            actionService.bindUserCallback(userInfo, follow)
        }
    }

    /**
     * Returns pgc for page type 1 and an empty string otherwise; reportStayTime sends it as
     * category_name.
     */
    override fun getActionUrl(): String {
        return if (pageType == 1) "pgc" else ""
    }

    fun getCategoryName(): String {
        return if (pageType == 1) "pgc" else ""
    }

    override fun handleIntent(intent: Intent?) {
        val authorId: String? = intent?.extras?.getString("bundle_interact_author_id")
        // Ignores intents whose author id is blank or equals the author already shown.
        if (authorId.isNullOrBlank().not() && authorId != this.authorId) {
            // Stay time is reported before parseIntentArgs overwrites the author fields, so the
            // report covers the previous author; startTime is reset for the new one afterwards.
            reportStayTime()
            parseIntentArgs(intent)
            UIUtils.setViewVisibility(emptyView, View.GONE)
            // Reloads the list for the new author with the arguments just parsed and refreshes the
            // follow state on the card.
            pgcListView?.onStreamEvent(this.authorId, fromGroupId, maxBehotTime)
            authorCardView?.refreshFollowState()
            startTime = SystemClock.elapsedRealtime()
            // Brings the panels back with animation if they were hidden.
            if (!isInfoPanelVisible()) {
                slideInPanels(true)
            }
        }
    }

    /**
     * Dispatches numbered requests from the panel views; each action reads its own extras keys,
     * and numbers outside 1 to 7 are ignored.
     */
    override fun onPanelAction(action: Int, extras: Bundle?) {
        when (action) {
            // Action 1 shows or hides the loading indicator.
            1 -> {
                extras?.let {
                    setLoadingVisible(it.getBoolean("params_show_loading"))
                }
            }
            // Action 2 plays a stream chosen in the list, with optional autoplay and forced focus.
            2 -> {
                extras?.apply {
                    val stream = getSerializable("params_play_video") as? StreamBean
                    val autoPlay =
                        extras.getBoolean("params_play_video_auto", false)
                    val forceFocus =
                        extras.getBoolean("params_play_video_force_focus", false)
                    val oldIndex = pgcListView?.dataList?.indexOf(currentStream) ?: -1
                    val newIndex = pgcListView?.dataList?.indexOf(stream) ?: -1
                    // The cover animation direction follows list order: D-pad down when moving
                    // forward or to the same item, D-pad up when moving backward. It is skipped
                    // when either stream is not in the list.
                    if (oldIndex != -1 && newIndex != -1) {
                        if (oldIndex <= newIndex) {
                            VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, currentStream, stream, mediaView, false)
                        } else {
                            VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_UP, currentStream, stream, mediaView, false)
                        }
                    }
                    // Tagged as a detail-list selection before playing, then also handed to the
                    // author card.
                    stream?.businessModel?.authorPageSelection = "pgc_detail_list"
                    playStream(stream, mediaView?.isFullScreen == true, autoPlay, forceFocus)
                    (authorCardView as? FamiliarEntryView)?.setStream(stream)
                }
            }
            // Action 3 switches to the empty state only when the flag is true.
            3 -> {
                if (extras?.getBoolean("params_show_empty") == true) {
                    showEmptyState()
                }
            }
            // Action 4 hides the panels when the flag is false, stopping the countdown first; the
            // hide is reported as manual.
            4 -> {
                if (extras?.getBoolean("params_floating_visible") == false) {
                    cancelAutoDismiss()
                    slideOutPanels(false)
                }
            }
            // Action 5 stores a scroll target for the next slideInPanels.
            5 -> {
                extras?.apply {
                    scrollFlag = getBoolean("params_scroll_flag")
                    scrollPosition = getInt("params_scroll_position", -1)
                }
            }
            // Action 6: type 0 reports layer focus; type 1 reports an automatic show and shows the
            // panels without animation.
            6 -> {
                when (extras?.getInt("params_send_event_type", -1)) {
                    0 -> {
                        AuthorPageHelper.reportLayerFocus(
                            currentStream,
                            authorId,
                            mediaView?.isPlaying == true
                        )
                    }
                    1 -> {
                        AuthorPageHelper.reportLayerShow(
                            currentStream,
                            authorId,
                            mediaView?.isPlaying == true,
                            "auto")
                        showInfoPanels()
                    }
                }
            }
            // Action 7 forwards the total count to the author card, defaulting to 0.
            7 -> {
                extras?.apply {
                    val totalNum = getInt("params_set_author_total_num", 0)
                    authorCardView?.setTotalNum(totalNum)
                }
            }
        }
    }

    override fun isPanelShowing(): Boolean {
        // Checks only the right panel, whereas isInfoPanelVisible requires both panels.
        val isFloatingVisible: Boolean = rightView?.visibility == View.VISIBLE
        return isFloatingVisible
    }

    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            loadingView?.startLoading()
            UIUtils.setViewVisibility(loadingView, View.VISIBLE)
        } else {
            loadingView?.stopLoading()
            UIUtils.setViewVisibility(loadingView, View.GONE)
        }
    }

    /**
     * Hides the player and both panels, stops the countdown, releases playback and hides the
     * loading indicator.
     */
    private fun showEmptyState() {
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        UIUtils.setViewVisibility(emptyView?.getEmptyBtn(), View.VISIBLE)
        UIUtils.setViewVisibility(mediaView, View.GONE)
        UIUtils.setViewVisibility(rightView, View.GONE)
        UIUtils.setViewVisibility(infoViewContainer, View.GONE)
        cancelAutoDismiss()
        mediaView?.release()
        setLoadingVisible(false)
    }

    private fun playStream(streamBean: StreamBean?, isFullscreen: Boolean, autoPlay: Boolean, forceFocus: Boolean) {
        onStreamSelected(streamBean, isFullscreen, autoPlay, null)
        // The list rebinds with focus when focus is forced or when the panels are visible.
        pgcListView?.bindStream(streamBean, forceFocus || isInfoPanelVisible())
    }

    override fun onStreamSelected(b: StreamBean?, isFullscreen: Boolean, autoPlay: Boolean, source: String?) {
        b?.apply {
            // Reselecting the same non-empty video id does not reload: playback resumes when
            // paused, or always when the list holds only this item with nothing more to load.
            if (b.video_id.isNullOrEmpty().not() && b.video_id == currentStream?.video_id) {
                // same video selected again: only resume playback
                val isSingleItem = pgcListView?.run {
                    dataList?.size == 1 && !hasMore() && !isStreamEmpty()
                } ?: false
                if (mediaView?.isPaused == true || isSingleItem) {
                    mediaView?.play()
                }
                return
            } else if (b.video_id == "-1") {
                return
            }
            // Neighbors are reported before currentStream changes; the preloads that follow then
            // read the new currentStream.
            refreshLayerNeighbors(b)
            currentStream = this
            preloadNextStream(this)
            preloadNextStreams()
            UIUtils.setViewVisibility(mediaView, View.VISIBLE)
            // Prefetches around the new position; indexOf gives -1 when the stream is not listed.
            pgcListView?.dataList?.let {
                VideoPreloader.prefetchAdjacent(it.indexOf(this), it, false)
            }
            TextureLayoutHelper.applyTextureLayout(this, mediaView)
            // videoType 3 plays at the portrait resolution with a blurred backdrop; other types
            // use the short-video resolution.
            if (b.businessModel.videoType != 3) {
                VideoPlayHelper.playWithConfig(
                    mediaView,
                    this,
                    isFullscreen,
                    autoPlay,
                    PlayerConfig().withResolution(VideoPlayHelper.shortVideoResolution)
                )
            } else {
                // When the layer host layout is not there yet, the blur is applied in a posted
                // task, which runs after playWithConfig has been called.
                if (null == mediaView?.layerHostMediaLayout) {
                    mediaView?.post {
                        mediaView?.apply {
                            this.layerHostMediaLayout?.apply {
                                ImageBackgroundHelper.setBlurBackground(b, this)
                            }
                        }
                    }
                }
                VideoPlayHelper.playWithConfig(
                    mediaView,
                    this,
                    isFullscreen,
                    autoPlay,
                    PlayerConfig().withResolution(VideoPlayHelper.portraitResolution)
                )
            }
            // Removes the progress-line layer after each new play.
            this@InteractivePageScene.mediaView?.removeLayer(IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal)
        }
    }

    /**
     * Passes the selected stream's next and previous neighbors to the preloader together with the
     * player.
     */
    private fun refreshLayerNeighbors(b: StreamBean?) = run {
        VideoPreloader.notifyStreamChange(
            b?.nextStreamBean,
            b?.preStreamBean,
            mediaView
        )
    }


    private fun preloadNextStream(bean: StreamBean?) {
        // Prefetches only the cover of the immediate next stream.
        VideoPreloader.prefetchCover(bean?.nextStreamBean)
    }

    private fun preloadNextStreams() {
        // Buffer preloading runs only when enabled. List mode hands the items to
        // VideoPreloadManager; otherwise PreloadManager is cleared and refilled one item at a
        // time.
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.isListPreloadEnabled()) {
                preloadByList()
            } else {
                PreloadManager.getInstance().clearPreloadItems()
                preloadShortVideos((PluginSettings.inst().mShortVideoPreloadNum.get() as Number).toInt())
            }
        }
    }

    private fun preloadByList() {
        // Clears earlier items so that only the streams after the new current one stay queued.
        VideoPreloadManager.clearAllPreloadItems()
        val preloadCount = PluginSettings.inst().mShortVideoPreloadNum.get() as Int
        val nextStreamList = ArrayList<StreamBean>()
        for (index in 1..preloadCount) {
            val dataList = pgcListView?.dataList ?: return
            if (dataList.isEmpty()) return
            // For example, with the current item at 4, a count of 2 and 6 items, index 5 is taken
            // and 6 falls outside. If currentStream is not listed, indexOf is -1 and the first
            // items of the list are taken instead.
            val targetIndex = dataList.indexOf(currentStream) + index
            if (targetIndex in 0 until dataList.size) {
                dataList.getOrNull(targetIndex)?.let {
                    nextStreamList.add(it)
                }
            }
        }
        // Sends the collected streams, possibly none, with the current fullscreen state.
        VideoPreloadManager
            .preloadVideos(nextStreamList, mediaView?.isFullScreen == true)
    }

    private fun preloadShortVideos(count: Int) {
        // Each pass looks up the item that lies index places after currentStream and queues a
        // PreloadTask for it.
        for (index in 1..count) {
            pgcListView?.dataList?.takeIf { it.isNotEmpty() }?.let {
                val indexGap = index
                val targetIndex = it.indexOf(currentStream) + indexGap
                if (targetIndex in 0 until it.size) {
                    it.getOrNull(targetIndex)?.apply {
                        val videoModel = VideoModelFactory.createVideoModel(this)
                        // Starts from the short-video resolution, and a non-null resolution from
                        // the downgrade controller replaces it.
                        var resolution: Resolution? = VideoPlayHelper.shortVideoResolution
                        if (DowngradeResolutionManager.getShortVideoInstance()
                                .resolution != null
                        ) {
                            resolution =
                                DowngradeResolutionManager.getShortVideoInstance().resolution
                        }
                        if (ResolutionSwitcher.isMp4BashAllowed(
                                mediaView?.isFullScreen == true,
                                videoModel
                            ) && videoModel != null
                        ) {
                            // When the player allows mp4 bash and the model exists, a resolution
                            // with no video info is stepped down once.
                            if (videoModel.getVideoInfo(
                                    resolution,
                                    false
                                ) == null
                            ) {
                                resolution = ResolutionUtils.stepDownResolution(resolution)
                            }
                            // Then one step lower is preferred whenever it differs and the model
                            // has info for it, so the preload often uses the lower of the two.
                            val lowerResolution = ResolutionUtils.stepDownResolution(resolution)
                            val minResolutionVideoInfo =
                                videoModel.getVideoInfo(lowerResolution, false)
                            if (resolution != lowerResolution && minResolutionVideoInfo != null) {
                                resolution = lowerResolution
                            }
                        }
                        val videoPreloadTask = PreloadTask()
                        videoPreloadTask.resolution = resolution
                        videoPreloadTask.videoId = video_id
                        videoPreloadTask.videoModel = videoModel
                        videoPreloadTask.videoType = businessModel.videoType
                        val videoRefString: String? = video_id
                        videoPreloadTask.bizToken = play_biz_token
                        videoPreloadTask.playToken = play_auth_token
                        // offset records the distance from the current item: 1 for the next one, 2
                        // for the one after.
                        videoPreloadTask.offset = index
                        PreloadManager.getInstance().addPreloadItem(videoRefString, videoPreloadTask)
                    }
                }
            }
        }
    }

    fun isInfoPanelVisible(): Boolean {
        // True only when both the right panel and the info container are visible.
        return rightView?.visibility == View.VISIBLE && infoViewContainer?.visibility == View.VISIBLE
    }

    fun isListEmpty(): Boolean {
        // While the panels are visible this always returns true; otherwise it is true only when
        // the list exists and its data is empty.
        return if (!isInfoPanelVisible()) {
            pgcListView?.dataList?.takeIf { it.isEmpty() } != null
        } else {
            true
        }
    }

    private fun slideOutPanels(auto: Boolean) {
        val rightViewAnimator: ViewPropertyAnimator? = rightView?.animate()
        rightViewAnimator?.setDuration(500)
        rightViewAnimator?.interpolator = DecelerateInterpolator(1.5f)
        // The right panel moves 438 dp right and the info container 398 dp left, each over 500 ms
        // with a decelerating curve.
        rightViewAnimator?.translationX(UIUtils.dip2Px(activity, 438f))
        val containerLeftAnimator: ViewPropertyAnimator? = infoViewContainer?.animate()
        containerLeftAnimator?.setDuration(500)
        containerLeftAnimator?.interpolator = DecelerateInterpolator(1.5f)
        containerLeftAnimator?.translationX(-UIUtils.dip2Px(activity, 398f))
        rightViewAnimator?.apply {
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Each end listener removes itself so that later animations on the same view
                    // do not run it again.
                    rightViewAnimator.setListener(null)
                    UIUtils.setViewVisibility(rightView, View.GONE)
                    // The auto flag changes only the reason that is reported.
                    if (auto) {
                        AuthorPageHelper.reportLayerHide(
                            currentStream,
                            authorId,
                            mediaView?.isPlaying == true,
                            "auto"
                        )
                    } else {
                        AuthorPageHelper.reportLayerHide(
                            currentStream,
                            authorId,
                            mediaView?.isPlaying == true,
                            "manual"
                        )
                    }
                    // Once a panel has left, the player enters fullscreen if it is not already
                    // there; both end listeners make this check and cancel the countdown.
                    if (mediaView?.isFullScreen == false) {
                        mediaView?.enterFullScreen()
                    }
                    cancelAutoDismiss()
                }
            })
        }

        containerLeftAnimator?.apply {
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    (authorCardView as? FamiliarEntryView)?.hideAddFamiliarTip()
                    containerLeftAnimator.setListener(null)
                    UIUtils.setViewVisibility(infoViewContainer, View.GONE)
                    if (mediaView?.isFullScreen == false) {
                        mediaView?.enterFullScreen()
                    }
                    cancelAutoDismiss()
                }
            })
        }
        rightViewAnimator?.start()
        containerLeftAnimator?.start()
    }

    fun slideInPanels(auto: Boolean) {
        // Later bringToFront calls end up on top, so the empty view and then the loading view stay
        // above both panels.
        infoViewContainer?.bringToFront()
        tipImage?.bringToFront()
        rightView?.bringToFront()
        loadingView?.bringToFront()
        emptyView?.bringToFront()
        // Visibility is set before the animation so that the slide back to translation 0 can be
        // seen.
        UIUtils.setViewVisibility(rightView, View.VISIBLE)
        val translateAnimatorX: ViewPropertyAnimator? = rightView?.animate()
        translateAnimatorX?.setDuration(500)
        translateAnimatorX?.interpolator = DecelerateInterpolator(1.5f)
        translateAnimatorX?.translationX(0f)
        translateAnimatorX?.apply {
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    translateAnimatorX.setListener(null)
                    // Restarting the countdown at the end of the slide keeps the panels up for the
                    // full idle time after they arrive.
                    restartAutoDismissTimer()
                    if (auto) {
                        AuthorPageHelper.reportLayerShow(
                            currentStream,
                            authorId,
                            mediaView?.isPlaying == true,
                            "auto"
                        )
                    } else {
                        AuthorPageHelper.reportLayerShow(
                            currentStream,
                            authorId,
                            mediaView?.isPlaying == true,
                            "manual"
                        )
                    }
                }
            })
        }

        UIUtils.setViewVisibility(infoViewContainer, View.VISIBLE)

        // The follow tip is evaluated each time the panels come in, while the info container is
        // already visible.
        maybeShowPopup()

        val translateLeft: ViewPropertyAnimator? = infoViewContainer?.animate()
        translateLeft?.setDuration(500)
        translateLeft?.interpolator = DecelerateInterpolator(1.5f)
        translateLeft?.translationX(0f)
        translateLeft?.apply {
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // clears the listener of the right panel animator
                    translateAnimatorX?.setListener(null)
                    restartAutoDismissTimer()
                }
            })
        }
        translateAnimatorX?.start()
        translateLeft?.start()

        // A pending scroll target is bound in a posted task with focus and then cleared; without
        // the flag the list simply takes focus. A flag with position -1 does nothing and stays
        // set.
        if (scrollFlag) {
            if (scrollPosition > -1) {
                pgcListView?.post {
                    pgcListView?.bindStream(
                        pgcListView?.dataList?.getOrNull(scrollPosition),
                        true
                    )
                    scrollFlag = false
                    scrollPosition = -1
                }
            }
        } else {
            pgcListView?.requestFocus()
        }
    }

    private fun updatePlayControlLayer(fullscreen: Boolean) {
        // The play-control layer gets the listed streams only in fullscreen, and null otherwise,
        // always with the has-more and empty flags.
        if (pageType == 1) {
            mediaView ?: return
            mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)?.apply {
                val layer = this as? AbsPlayControlLayer
                layer?.apply {
                    val pgcList = pgcListView
                    val hasMore = pgcList?.hasMore() == true
                    val streamEmpty = pgcList?.isStreamEmpty() == true
                    if (fullscreen) {
                        updateVideoList(pgcList?.dataList, hasMore, streamEmpty)
                    } else {
                        updateVideoList(null, hasMore, streamEmpty)
                    }
                }
            }
        }
    }

    private fun maybeShowPopup() {
        // Nothing is shown while the user already follows the author.
        val readFollowStatus = authorCardView?.getIsFollow() == true
        if (readFollowStatus) {
            return
        }
        val currentPosition = mediaView?.videoStateInquirer?.currentPosition
        // For example, with startPosition 1000, a current position of 8000 and a minimum of 5000,
        // the running video counts, so a validWatchCount of 2 becomes 3.
        val validDuration = if (currentPosition != null) currentPosition - startPosition else 0
        val finalValidWatchCount = if (validDuration > (PluginSettings.inst().mAuthorPageMinWatchTime.get() as Number).toInt()) {
            validWatchCount + 1
        } else {
            validWatchCount
        }
        val showTime = PluginSettings.inst().mAuthorPageMinWatchNum.get() as Int
        // The shared counter grows every time the threshold is met, and the tip appears only while
        // the counter stays within mAuthorPageShowNumPerLaunch.
        if (finalValidWatchCount >= showTime || validWatchCount >= showTime) {
            showCountPerLaunch++
            if (showCountPerLaunch <= (PluginSettings.inst().mAuthorPageShowNumPerLaunch.get() as Number).toInt()) {
                (authorCardView as? FamiliarEntryView)?.showAddFamiliarTip()
            }
        }
    }

    override fun onDestroyView() {
        (authorCardView as? FamiliarEntryView)?.hideAddFamiliarTip()
        // Clears leftover state in the list and stops both panel animations before the views go
        // away.
        pgcListView?.clearLastKeyCode()
        rightView?.animate()?.cancel()
        infoViewContainer?.animate()?.cancel()
        // Reports the stay for the author shown when the view is destroyed.
        reportStayTime()
        // Resets the global playback speed to normal when leaving the page.
        PlaybackSpeedManager.setGlobalTrackSpeed(1f)
        // Pairs with the register call in inflateLayout.
        MessageBus.unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases playback and unregisters the same listener instance registered in
        // setupMediaView.
        mediaView?.release()
        mediaView?.unregisterVideoPlayListener(videoPlayListener)
        // Detaches this scene from the activity's VideoContext and drops its references.
        VideoContext.getVideoContext(activity)?.apply {
            setForceDispatchListener(null)
            onLifeCycleOnDestroy(this@InteractivePageScene)
            releaseContextRef()
        }
        mediaView?.setVideoPlayConfiger(null)
        cancelAutoDismiss()
        // Clears the timer so that any later startAutoDismiss would build a new one.
        autoDismissTimer = null
        super.onDestroy()
    }

    private fun reportStayTime() {
        if (pageType == 1) {
            // For example, opened from short_video_category 30000 ms after startTime, this sends
            // tab_name small_video and stay_time 30000; other sources send video.
            val json = JsonUtil.buildJsonObject(
                "position", "list",
                "tab_name", if (enterFromPage == "short_video_category") "small_video" else "video",
                "author_id", authorId,
                "is_following", if (authorCardView?.getIsFollow() == true) "1" else "0",
                "is_fullscreen", if (mediaView?.isFullScreen == true) "1" else "0",
                "stay_time", (SystemClock.elapsedRealtime() - startTime).toString(),
                "enter_from", "click_pgc_profile",
                "impr_type", imprType,
                "category_name", getActionUrl(),
                "enter_from_page", enterFromPage
            )
            AppLogCompat.onEventV3("stay_pgc", json)
        }
    }

    companion object {
        /**
         * Shared by every instance for the life of the process, so the tip limit counts across
         * page openings.
         */
        private var showCountPerLaunch = 0
    }
}
