/*
 * Shows search results next to an embedded player and keeps that player on the focused result:
 * short videos play from per-tab stream lists, long videos from album and episode info.
 * onViewCreated wires it in a fixed order: initViews binds the layout views, initListeners hooks
 * up keys, pager pages and the player, and observeParentData creates the presenter and subscribes
 * to the parent SearchScene's view model for keyword, tabs, synthesis content and load status.
 * Result pages arrive through the synthesis observer or the presenter callbacks showResult and
 * showError, and their streams are kept in streamCache with has-more flags in tabHasMore. Short
 * results play through playTabStream and playStream; long ones go through requestLongVideoInfo,
 * bindLongVideoInfo and playLongVideo. Player events drive auto-advance, watch-time saving and the
 * AutoplayCallback set in listeners, and onDestroy undoes the message-bus, synthesis-observer,
 * VIP, foreground and player-listener registrations.
 */
package com.alvabex.tv.plugin.search.scene

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.scene.group.GroupScene
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.ObserverRegistry
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.search.util.SearchHistory
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import android.text.TextUtils
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.vmmapping.ChangeObserver
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.pref.VideoPref
import com.ss.ttvideoengine.utils.Error
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.ui.digg.InteractExpUtil
import com.alvabex.tv.plugin.library.common.utility.MathUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformance
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.library.common.widget.gesture.TouchInterceptor
import com.alvabex.tv.plugin.library.common.widget.viewpager.HorizontalViewPager
import com.alvabex.tv.plugin.search.presentation.view.LoadableCardView
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.IKeyEventCallback
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.library.player.playback2.PlaybackStateListener
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.service.playback.FeedView
import android.arch.lifecycle.Observer
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.search.constant.SearchStatus
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse
import com.alvabex.tv.plugin.search.data.SuggestWord
import com.alvabex.tv.plugin.search.util.TransferTracker
import com.alvabex.tv.plugin.service.player.TvStreamScene
import java.util.ArrayList
import android.content.Context
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.common.business.longvideo.playback.applyPlayPermission
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.facebook.drawee.backends.pipeline.Fresco

import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.search.event.EventBuilder
import com.alvabex.tv.plugin.search.util.SearchTimer

import com.alvabex.tv.plugin.utils.DateTimeFormat
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe
import com.alvabex.tv.plugin.search.data.ActivityCardBean
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import java.util.HashMap
import com.alvabex.tv.plugin.library.common.model.UserVipInfo
import com.alvabex.tv.plugin.library.common.ui.digg.DiggTexts
import com.alvabex.tv.plugin.search.presentation.view.EpisodeViewConfig

/**
 * The overrides further down answer both implemented interfaces. The show and hide methods report
 * presenter outcomes on screen. getTabCallback, getKeyword, onSearchSubmit, onQueryChanged and
 * clearQuery read or reset the per-tab result cache, the keyword and the search source.
 */
class SearchAutoplayResultScene : GroupScene(), SearchResultView, SearchSceneListener {
    /**
     * These getters read backing fields that stay null until initViews runs. Any call made before
     * onViewCreated therefore sees null, and the ?. calls that use these getters do nothing.
     */
    private val shadowLayout: ShadowRelativeLayout? get() = mShadowLayout
    private val mediaView: SimpleMediaView? get() = mMediaView
    /**
     * The synthesis observer assigns this on each refresh. It gets a fresh ArrayList copy, so
     * later changes to the response list do not reach it.
     */
    private var resultItems: List<ResultItem>? = null
    /**
     * These pixel values are computed once, at construction. 60, 235 and 320 dp are the result
     * list's left margin on pager pages 0, 1 and 2 in onPageSelected.
     */
    private val spacing60 = VUIUtils.dp2px(60f)
    private val spacing235 = VUIUtils.dp2px(235f)
    private val spacing320 = VUIUtils.dp2px(320f)
    /**
     * compactLeftMargin is the player's left margin on page 1 and the centred loading view's
     * margin on pages 0 and 1. wideLeftMargin is used for page 2 and for the corner loading view
     * placed by showLoading2.
     */
    private val compactLeftMargin = VUIUtils.dp2px(160f)
    private val wideLeftMargin = VUIUtils.dp2px(457.5f)
    private val spacing116 = VUIUtils.dp2px(116f)
    /**
     * playLongVideo sets this to true and playTabStream sets it to false. enterFullScreen reads it
     * to decide whether restarting content means replaying longVideoInfo or the current tab
     * stream.
     */
    private var isAutoPlayMode = false
    /**
     * Starts as an empty list rather than null, so reads before the first load see no streams.
     */
    // 当前展示的选集数组
    private var streamList: MutableList<StreamBean> = mutableListOf()
    /**
     * The index into streamList of the stream in play, -1 until a tab stream is chosen.
     * playTabStream stores the requested index unchanged. With 5 streams and index 7 it plays
     * streamList[4] but keeps 7 here.
     */
    private var currentIndex = -1

    /**
     * Holds one stream list per tab name. setTabStreams fills or extends a list, playTabStream
     * aliases it as streamList, and onDestroy clears the whole map.
     */
    private val streamCache = ConcurrentHashMap<String, MutableList<StreamBean>>()
    private val streamLoadingMap = ConcurrentHashMap<String, Boolean>()
    /**
     * The stream that the buttons, action logging and prev/next links refer to. playTabStream and
     * playLongVideo assign it directly. setCurrentStream assigns it and also updates currentIndex.
     */
    private var currentStream: StreamBean? = null
    private val fullScreenButton: LottieCommonButton? get() = mFullScreenButton
    private val buttonLayout: LinearLayout? get() = mButtonLayout
    private val subtitleView: TextView? get() = mSubtitleView
    /**
     * The foreground listener's onHide sets this. Selecting pager page 2 consumes it with a
     * reload, and onShow clears it before refetching long-video info.
     */
    private var pendingRefresh = false
    private var isRefreshing = false
    private var currentResultItem: ResultItem? = null
    /**
     * The index of the selected tab in tabAdapter. getCurrentTabName resolves the tab name from
     * it, and each new non-empty keyword resets it to 0.
     */
    private var pageIndex = 0
    private var videoContext: VideoContext? = null
    /**
     * Read once when the scene is built, so a change to the close-autoplay setting only takes
     * effect in a new scene instance. It decides whether results start playing on focus or wait
     * for a full-screen request.
     */
    private var autoPlayClosed = PlayerLocalDefaultSettings.isCloseAutoPlay()
    /**
     * The cast throws ClassCastException when the parent scene is not a SearchScene. Every access
     * goes through getParentScene again.
     */
    val mParentScene: SearchScene get() = getParentScene() as SearchScene
    /**
     * True while the loading animation is shown by showLoading2 or showLoadingCentered, and false
     * again after showError. While it is true, touch input is refused and a completed short video
     * does not auto-advance.
     */
    private var isHidden = false
    /**
     * reportExposedItems gathers exposure events here. reportPendingStayEvents stamps them with a
     * stay duration, sends them and then empties the list.
     */
    private val pendingStayEvents: MutableList<JSONObject> = mutableListOf()
    private var gridLayoutManager: TvGridLayoutManager? = null
    /**
     * The list focus position captured by reportExposedItems. The idle-scroll handler compares it
     * with the current focus and then resets it to -1.
     */
    private var focusPosition = -1
    private val loadingView: LottieAnimationView get() = mLoadingView
    /**
     * Derived from episode, so it becomes false as soon as hideContent(true) or playTabStream
     * clears the episode.
     */
    private val albumLoaded: Boolean get() = episode != null
    private val viewLocation = intArrayOf(0, 0)
    private val locationOnScreen = intArrayOf(0, 0)
    /**
     * enterTimeMillis marks when exposure events were captured. resultStartTimeMillis marks when
     * the current keyword's results began and is the start of the stay_result_page duration.
     */
    private var enterTimeMillis = 0L
    private var resultStartTimeMillis = 0L
    // region fields
    private var emptyView: View? = null
    private val emptyView2: EmptyView get() = mSearchNoContent
    /**
     * Counts consecutive failed view lookups in scrollToResult. It resets to 0 when a lookup
     * succeeds or when a run gives up.
     */
    private var focusRetryCount = 0
    /**
     * Created in observeParentData. Reading it earlier, or when there is no parent scene, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SearchResultPresenter
    private var feedController: FeedPlaybackListener? = null
    /**
     * While this is false, the player's up and down keys step backwards and forwards through
     * streamList.
     */
    private var isAutoPlay = false
    private var focusedView: View? = null
    private var scrollLocked: Boolean = false

    private val resultAdapter: AutoplaySearchResultAdapter get() = mResultAdapter

    private val tabAdapter: SearchTabAdapter get() = mTabAdapter
    /**
     * Registered on mediaView in initPlayerListeners and unregistered from both the video context
     * and the view in onDestroy. Each callback tells long videos from short ones by mIsLongVideo,
     * which is true while album is set.
     */
    private var videoPlayListener: IVideoPlayListener = object : IVideoPlayListener.Stub() {
        public override fun onFullScreen(videoStateInquirer: VideoStateInquirer?,
                                         playEntity: PlayEntity?, isFullScreen: Boolean, orientation: Int, isToFullScreen: Boolean, isFromResumed: Boolean) {
            super.onFullScreen(videoStateInquirer, playEntity, isFullScreen, orientation, isToFullScreen, isFromResumed)
            // Entering full screen asks ResolutionSwitcher to raise the resolution for the playing
            // stream. Leaving it re-anchors the player beside the result list through
            // focusPlayingVideo and gives focus back to the player container.
            if (isFullScreen) {
                ResolutionSwitcher.tryUpgradeResolution(mediaView, PlayProgressHelper.getStreamBean(playEntity))
            } else {
                focusPlayingVideo(playEntity)
                val playerContainer = this@SearchAutoplayResultScene.playerContainer
                playerContainer?.requestFocus()
            }
        }

        public override fun onExecCommand(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, command: IVideoLayerCommand): Boolean {
            // For long videos only command 1004 is handled. It fills the play-control layer's
            // episode list from block and a recommendation list from blockItems. The tab label
            // literal depends on whether block has style 4.
            if (mIsLongVideo) {
                if (command is PlayControlCommand && command.getCommand() == 1004) {
                    val playControlLayer = mediaView!!.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                    if (playControlLayer is PlayControlLayer) {
                        val style = if (block != null && block!!.style == 4) "往期节目" else "选集列表"
                        var blockCells: MutableList<LVideoCell> = ArrayList<LVideoCell>()
                        var streamBeans: List<StreamBean> = StreamBeanConverter.blockToStreamBeans(block)
                        // The choose tab's visibility is decided from the unfiltered conversion,
                        // before the playable checks below may empty the list.
                        if (streamBeans.isEmpty()) {
                            playControlLayer.getPlayControlView().hideChooseTab()
                        } else {
                            playControlLayer.getPlayControlView().showChooseTab(style)
                        }
                        // A block that is neither playable under the style 4 rules nor a
                        // multi-cell style 3 block keeps its tab but passes an empty episode list.
                        if (!(isPlayableBlock(block) || isMultiCellBlock(block))) {
                            streamBeans = ArrayList<StreamBean>()
                        }
                        playControlLayer.getPlayControlView().setLongChooseData(streamBeans)
                        // Cells from every entry in blockItems are flattened into one list. Null
                        // entries and entries without cells are skipped, so a null blockItems
                        // gives an empty list.
                        val blockList: List<BlockCells?>? = this@SearchAutoplayResultScene.blockItems
                        if (blockList != null) {
                            for (block in blockList) {
                                if (block != null && block.cells != null) {
                                    blockCells.addAll(block.cells!!)
                                }
                            }
                        }
                        playControlLayer.getPlayControlView().setLongGuessLikeList(blockCells)
                    }
                }
            } else {
                // For short videos, commands 1000 and 1009 call every listener's onTabSelected.
                // The scene's own autoplayCallback answers with requestSearchData, which loads the
                // next page unless one is already loading.
                if (command is PlayControlCommand) {
                    if (command.getCommand() == 1000 || command.getCommand() == 1009) {
                        for (callback in listeners) {
                            callback.onTabSelected(getCurrentTabName())
                        }
                    }
                }
                // Command 1003 pushes the whole current streamList into the play-control layer as
                // a refresh.
                if (command is PlayControlCommand && command.getCommand() == 1003) {
                    refreshPlayControlLayer()
                }
                // Command 1001 carries the stream picked in the player's list. If that stream is
                // not in streamList, it borrows the current stream's previous and next links, so
                // stepping on from it continues where playback was.
                if (command is PlayControlCommand && command.getCommand() == 1001 && command.getParams() != null) {
                    var streamBean: StreamBean? = null
                    val params = command.getParams()
                    if (params is StreamBean) {
                        streamBean = params
                    }
                    if (streamBean != null) {
                        // contains relies on StreamBean equality, so an equal bean already in the
                        // list keeps its own links.
                        if (!streamList.contains(streamBean) && currentStream != null) {
                            streamBean.preStreamBean = currentStream?.preStreamBean
                            streamBean.nextStreamBean = currentStream?.nextStreamBean
                        }
                    }
                    playStream(streamBean, true, false, "click")
                }
            }
            return super.onExecCommand(stateInquirer, playEntity, command)
        }

        // Each listener gets the album id for long videos and null otherwise. autoplayCallback
        // uses this moment to add the keyword to search history and to set the adapter's log
        // source to the video id.
        public override fun onVideoPlay(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoPlay(inquirer, playEntity)
            for (callback in listeners) {
                callback.onPlayEntityProgress(inquirer, playEntity,
                    if (mIsLongVideo) {
                        val currentAlbum = this@SearchAutoplayResultScene.album
                         if (null != currentAlbum) {
                          currentAlbum.album_id
                        } else null
                    } else null)
            }
            // For short videos this records whether the engine reports software decoding. It reads
            // playerType when mBlockLogicOpt is enabled and engineInfo otherwise. Streams with
            // videoType 3 also update the portrait setting.
            if (!mIsLongVideo) {
                if (PluginSettings.inst().mBlockLogicOpt.enable()) {
                    if (inquirer != null) {
                        val playerType: String? = inquirer.playerType
                        if (!TextUtils.isEmpty(playerType)) {
                            // The !! is covered by the isEmpty check just before it, which rejects
                            // null.
                            PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(playerType!!.contains("软解"))
                            val streamBean: StreamBean? = PlayProgressHelper.getStreamBean(playEntity)
                            if (null != streamBean && streamBean.businessModel.videoType == 3) {
                                PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(playerType.contains("软解"))
                            }
                        }
                    }
                } else if (inquirer != null && inquirer.engineInfo != null) {
                    PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(inquirer.engineInfo.contains("软解"))
                    val streamBean: StreamBean? = PlayProgressHelper.getStreamBean(playEntity)
                    if (null != streamBean && streamBean.businessModel.videoType == 3) {
                        PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(inquirer.engineInfo.contains("软解"))
                    }
                }
            }
        }

        public override fun onRenderStart(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onRenderStart(stateInquirer, playEntity)
            // The bundle's isPaused flag is consumed once, on first render. It is reset to false,
            // and playback is paused again only if the player is full screen.
            if (playEntity != null && null != playEntity.bundle && playEntity.bundle!!.getBoolean("isPaused")) {
                playEntity.bundle!!.putBoolean("isPaused", false)
                //如果是全屏状态则保持暂停
                val playerView = mediaView
                if (null != playerView && playerView.isFullScreen()) {
                    mediaView?.pause()
                }
            }
        }

        // Saves watch progress when a video is released. It needs a non-empty video id and a
        // StreamBean in the bundle under streamBean. A completed video drops its saved time;
        // otherwise VideoPref's progress is stored for the stream's video_id. Nothing is written
        // when VideoPref has no progress.
        public override fun onVideoReleased(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoReleased(stateInquirer, playEntity)
            val vid: String? = playEntity?.videoId
            var streamBean: StreamBean? = null
            if (null != playEntity?.bundle) {
                val `object`: Any? = playEntity?.bundle!!.getSerializable("streamBean")
                if (`object` is StreamBean) {
                    streamBean = `object`
                }
            }
            if (!TextUtils.isEmpty(vid) && streamBean != null) {
                val streamBean: StreamBean = streamBean!!
                val progress: Long? = VideoPref.tryGetVideoProgress(vid)
                if (null != progress) {
                    if (null != stateInquirer && stateInquirer!!.isVideoPlayCompleted()) {
                        WatchTimeStore.removeWatchTime(streamBean.video_id)
                    } else {
                        WatchTimeStore.saveWatchTime(streamBean.video_id, progress)
                    }
                }
            }
        }

        // Listeners hear about the change before any advance happens. Long videos move to the next
        // episode or show a trial title or the end title. Short videos advance through playNext in
        // full screen and through the adapter otherwise.
        public override fun onVideoCompleted(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoCompleted(inquirer, playEntity)
            for (callback in listeners) {
                callback.onPlayEntityChanged(inquirer, playEntity)
            }
            var streamBean: StreamBean? = null
            if (null != playEntity?.bundle) {
                if (mIsLongVideo) {
                    val `object`: Any? = playEntity?.bundle!!.getSerializable("streamBean")
                    if (`object` is StreamBean) {
                        streamBean = `object`
                    }
                    // The saved watch time is removed and startPosition reset to 0, so replaying
                    // this episode starts from the beginning. When an episode is bound, its
                    // attribute replaces the stream's.
                    if (streamBean != null) {
                        val streamBean: StreamBean = streamBean!!
                        WatchTimeStore.removeWatchTime(streamBean.video_id)
                        playEntity?.startPosition = 0L
                        streamBean.businessModel.attribute = if (this@SearchAutoplayResultScene.episode != null) this@SearchAutoplayResultScene.episode!!.attribute else streamBean.businessModel.attribute
                        val episode: Episode = Episode()
                        episode.album_id = streamBean.businessModel.album_id
                        episode.episode_id = streamBean.businessModel.episode_id

                        // Trial gating applies when there is a known attribute bit and
                        // lv_vip_play_control is 0. Bit 18 shows the first subtitle and bit 2 the
                        // second. A known bit with neither shows no title and does not advance.
                        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.attribute) && streamBean.businessModel.lv_vip_play_control == 0) {
                            if (AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.attribute)) {
                                showTitle("试看结束", "按「OK键」开通会员后观看")
                            } else if (AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.attribute)) {
                                showTitle("试看结束", "按「OK键」购买本片后观看")
                            }
                        } else {
                            // A positive next id posts a DetailReloadEvent for it, which
                            // tryReloadDetailPage turns into a new info request. Without a next
                            // episode, full screen is left and the end title is shown.
                            val nextEpisodeId: Long = getNextEpisodeId(episode.episode_id)
                            if (nextEpisodeId > 0L) {
                                episode.episode_id = nextEpisodeId
                                com.ss.android.messagebus.MessageBus.post(DetailReloadEvent(activity, 18, episode, 0))
                            } else {
                                val videoView = this@SearchAutoplayResultScene.mediaView
                                if (videoView != null && videoView.isFullScreen()) {
                                    this@SearchAutoplayResultScene.mediaView?.exitFullScreen()
                                }
                                showTitle("当前列表视频已播完", null)
                            }
                        }
                    }
                } else {
                    // While the loading view is up, completion of a short video does nothing.
                    if (isHidden) {
                        return
                    }
                    val videoView = this@SearchAutoplayResultScene.mediaView
                    // In full screen, playNext steps through streamList with playsub true. In the
                    // small player the adapter moves to its next item. A false return from the
                    // adapter means the list is exhausted.
                    if (videoView != null && videoView.isFullScreen()) {
                        playNext(false, true)
                    } else {
                        if (!resultAdapter.autoplayNext()) {
                            showTitle("当前列表视频已播完", null)
                        }
                    }
                }
            }
        }

        // An engine error only replaces the overlay title; the player's state is left alone.
        public override fun onError(inquirer: VideoStateInquirer?, playEntity: PlayEntity?, e: Error?) {
            showTitle("视频加载出错了", null);
        }
    }
    private var episodePickerView: VideoEpisodeViewPickerView? = null
    private var currentStream2: StreamBean? = null
    private val playerContainer: FrameLayout? get() = mPlayerContainer

    /**
     * Resolved once when the scene is constructed, so the service locator must already provide
     * ActionComponents at that point.
     */
    private val actionLogger: StreamActionService = PluginServiceLocator
        .obtainService(ActionComponents::class.java)
        .streamActionService


    private lateinit var keyEventLayout: TvKeyEventRelativeLayout


    private lateinit var recyclerView: CommonRecyclerView


    private val tabRecyclerView: CommonRecyclerView get() = mTabRecyclerView


    private lateinit var titleView: TextView

    /**
     * 起播原视频的业务信息
     */

    private var longVideoInfo: LongVideoInfoResponse? = null

    private var album: Album? = null

    private var episode: Episode? = null

    private var block: Block? = null

    private var blockItems: List<BlockCells>? = null

    private var coverImage: AsyncImageView? = null
    private var backgroundImage: AsyncImageView? = null
    private var iconView: ImageView? = null

    private val diggButton: LottieCommonButton? get() = mDiggButton
    private val actionButton: LottieCommonButton? get() = mActionButton

    private val buyVipButton: LottieCommonButton? get() = mBuyVipButton
    private val buyButton: LottieCommonButton? get() = mBuyButton
    private val tipView: TextView? get() = mTipView
    private var descriptionView: TextView? = null

    private val hintView: TextView? get() = mHintView

    private var footerView: View? = null
    private val contentView: View get() = mContentView

    private var playControlLayout: LinearLayout? = null

    // 试看结束时弹出提示，否则继续播放
    private var playClickListener: View.OnClickListener = View.OnClickListener {
        if (mIsLongVideo) {
            if (AlbumAttributeUtils.isVipAttribute(episode?.attribute)) {
                val currentEpisode = episode
                if (currentEpisode != null && currentEpisode.vip_play_control == 0 && (mediaView?.isPlayCompleted == true)) {
                    val layout = shadowLayout
                    if (layout != null) {
                        showPicker("trial_over", layout)
                    }
                    return@OnClickListener
                }
            }
        }
        enterFullScreen()
        if (mediaView?.isPlayCompleted == true) {
            mediaView?.play()
        }
    }

    /**
     * A set, so adding the same callback twice registers it once. autoplayCallback is added in
     * initPlayerListeners, and player events fan out over this set.
     */
    private var listeners: MutableSet<AutoplayCallback> = mutableSetOf()

    private var autoplayCallback = object : AutoplayCallback {
        override fun onPlayEntityProgress(
            inquirer: VideoStateInquirer?,
            playEntity: PlayEntity?,
            percent: Long?
        ) {
            // Example: an empty history moves the hot list's focus position by 2. A history below
            // maxHistoryCount that lacks this keyword moves it by 1. A full history, or one
            // already holding the keyword, leaves it unchanged. The keyword is then added.
            val history = SearchHistory.getHistory()
            // 根据搜索历史调整热门列表的焦点位置
            if (history.size == 0) {
                mParentScene.hotView.mHotRecyclerView.currentFocusPosition += 2
            } else if (history.size < SearchHistory.maxHistoryCount) {
                if (!history.contains(suggestWords)) {
                    mParentScene.hotView.mHotRecyclerView.currentFocusPosition += 1
                }
            }

            SearchHistory.addHistory(suggestWords, System.currentTimeMillis())

            // toString on a null id gives the text "null". A null percent also becomes "null" for
            // long videos, while short videos log "-1".
            resultAdapter.setLogSource(playEntity?.videoId.toString())
            if (mIsLongVideo) {
                resultAdapter.setLogSubSource(percent.toString())
            } else {
                resultAdapter.setLogSubSource("-1")
            }
        }

        override fun onTabSelected(tabName: String) {
            // The tab name argument is ignored. requestSearchData reads the current tab itself and
            // returns early while a load is running or when the tab name is empty.
            requestSearchData()
        }

        override fun onDetailReload(event: DetailReloadEvent) {
        }

    }

    /**
     * Forwards VIP status changes to every registered callback. The overlay host only receives a
     * WeakReference, so this field is what keeps the listener reachable.
     */
    private val vipListener: UserVipStatusListener = UserVipStatusListener {
        for (listener in listeners) {
            listener.onVipInfoUpdated(it)
        }
    }

    private val commonListener: ObserverRegistry.ForegroundListener = object : ObserverRegistry.ForegroundListener {
        // On returning to the foreground, a long video's info is fetched again for the bound album
        // and episode and replayed without entering full screen. Short videos are left alone.
        override fun onShow() {
            // 回到前台时重新拉取长视频信息
            if (mIsLongVideo && albumLoaded && album != null && episode != null) {
                val albumId = album!!.album_id
                val episodeId = episode!!.episode_id
                // Cleared before the request completes, so a failed request does not also trigger
                // a reload on page 2.
                pendingRefresh = false
                SearchRepository.requestLongVideoInfo(
                    albumId.toString(),
                    episodeId.toString(),
                    "search",
                    null,
                    null
                )
                    .subscribe({
                        // Responses with neither album nor episode are dropped, and request errors
                        // are swallowed by the empty error consumer.
                        if (it.album == null && it.episode == null) {
                            return@subscribe
                        }
                        playLongVideo(
                            it,
                            false,
                            false
                        )
                    }, { })
            }
        }

        override fun onHide() {
            // Marks that page 2 should reload the current item the next time it is selected.
            pendingRefresh = true
        }
    }

    /**
     * The registries are handed these WeakReferences. The strong fields above keep the listeners
     * alive for as long as this scene lives.
     */
    private val vipListenerRef = WeakReference<UserVipStatusListener>(vipListener)
    private val commonListenerRef = WeakReference<ObserverRegistry.ForegroundListener>(commonListener)

    private val tabConfigMap = HashMap<String, SearchResultScene.SearchTabResult>()
    private val tabNames: MutableList<String> = mutableListOf()
    private var searchSource = "guess_you_want"
    var curTab: String = "sug"
    /**
     * The currentKeyWords observer updates this whenever a non-empty query arrives. It is the
     * query sent with search requests, logged with button actions and full-screen events, and
     * added to search history.
     */
    var suggestWords: String = ""
        private set
    private var isResumed = false
    private var rootLayout: TvKeyEventRelativeLayout? = null
    val resultRecyclerView: CommonRecyclerView get() = mResultRecyclerView
    private var tipLayout: ShadowRelativeLayout? = null
    private val tipTextView: TextView? get() = mTipTextView

    /**
     * Reacts to stream changes pushed by actionLogger. actionType 1 rebinds the digg button to the
     * stream, 2 binds the follow state to fullScreenButton, and other types are ignored.
     */
    private var streamBeanObserver: ChangeObserver<StreamBean> = object : ChangeObserver<StreamBean> {
        override fun onChanged(streamBean: StreamBean) {
            when (streamBean.actionType) {
                1 -> {
                    actionLogger.bindStreamCallback(
                        streamBean, diggButton)
                }
                2 -> {
                    val followed = actionLogger.isStreamFollowed(streamBean)
                    actionLogger.bindBooleanCallback(followed, fullScreenButton)
                }
                else -> {}
            }
        }

    }
    private lateinit var mSearchResultTitle: TextView
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private val contentLayout: LinearLayout get() = mContentLayout!!
    private lateinit var mTabRecyclerView: CommonRecyclerView
    private lateinit var mResultRecyclerView: CommonRecyclerView
    private val mTopCover: View get() = mContentView
    private val mBottomCover: View get() = mFooterLayout
    private lateinit var mLoadingView: LottieAnimationView
    private val mNoSearchResult: EmptyView get() = mSearchNoContent
    private var descView: TextView? = null
    private lateinit var mTabAdapter: SearchTabAdapter
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private var featureContainer: FrameLayout? = null
    private var coverImage3: ImageView? = null
    private var coverImage2: AsyncImageView? = null
    private var defaultSelectComplete = false
    private var selectedStream: StreamBean? = null
    private var feedPlaybackListener: FeedPlaybackListener? = null
    private val defaultTabName = "btn_fullscreen"
    var defaultTabName2 = "guess_you_want"
    private val tabInfoMap = HashMap<String, SearchResultScene.SearchTabResult>()
    private var pendingIndex = false
    private var seekRetainPosition = 0
    private var isSearchDone = false
    private val itemLocation = IntArray(2)
    private val containerLocation = IntArray(2)
    private var anchorView: View? = null
    private var anchorPosition = -1
    private val marginSmall = VUIUtils.dp2px(60.0f)
    private val widthCompact = VUIUtils.dp2px(235.0f)
    private val widthMedium = VUIUtils.dp2px(320.0f)
    private var startTime = 0L
    private var isCloseAutoPlay = PlayerLocalDefaultSettings.isCloseAutoPlay()
    private var isAutoPlayStarted = false
    private var isPlayerPrepared = false
    private var isResultShown = false
    private val actionComponents: ActionComponents =
        PluginServiceLocator.obtainService(ActionComponents::class.java)

    // Keeps the digg and collect buttons in sync with the latest action state.
    private var actionObserver: ChangeObserver<StreamActionBean> = object : ChangeObserver<StreamActionBean> {
        override fun onChanged(action: StreamActionBean) {
            // The digg label is only rewritten when its current text differs from the raw count.
            // With counts hidden, the label follows the activated state. A count of 0 shows the
            // plain digg text, and any other count goes through MathUtils.getCountString.
            if (diggButton?.getDescString() != action.digg_count.toString()) {
                diggButton?.isActivated = action.user_digg == 1
                if (WatchLimitChecker.shouldHideWatchCount()) {
                    if (diggButton?.isActivated == true) {
                        diggButton?.setDescString(InteractExpUtil.getDiggedText())
                    } else {
                        diggButton?.setDescString(InteractExpUtil.getDiggText())
                    }
                } else if (action.digg_count == 0L) {
                    diggButton?.setDescString(InteractExpUtil.getDiggText())
                } else {
                    diggButton?.setDescString(MathUtils.getCountString(action.digg_count))
                }
            }
            // The collection state comes from user_repin == 1. The button is only touched when its
            // activated state differs from it.
            val collected = action.user_repin == 1
            if (buyButton?.isActivated != collected) {
                val desc = if (collected) "已收藏" else "收藏"
                buyButton!!.isActivated = collected
                buyButton!!.setDescString(desc)
            }
        }
    }

    /**
     * These are keys of btnMap. updateButtons shows a button only when its key appears in the list
     * it receives.
     */
    private val collectKey = "btn_collection"
    private val diggKey = "btn_digg"
    private val downloadKey = "btn_buy_vip"
    private val moreKey = "btn_buy_single"

    // Action buttons keyed by their button name.
    private val btnMap by lazy {
        // lazy caches its first result, so the first read must come after initViews has bound the
        // buttons; a read before that keeps nulls for the scene's lifetime. The map links
        // btn_fullscreen to fullScreenButton, btn_collection to buyButton, btn_digg to diggButton,
        // btn_buy_vip to buyVipButton and btn_buy_single to actionButton.
        mapOf(
            getShareKey() to fullScreenButton,
            getCollectKey() to buyButton,
            getDiggKey() to diggButton,
            getDownloadKey() to buyVipButton,
            getMoreKey() to actionButton
        )
    }

    val mPresenter: SearchResultPresenter get() = presenter
    private val searchTabNames: MutableList<String> = mutableListOf()
    /**
     * Per-tab has-more flags written by setTabStreams. playNext reads them to decide whether
     * reaching the end of streamList should load another page.
     */
    private val tabHasMore: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    /**
     * Set by onSearchSubmit. It is passed to synthesis load-more requests and to the search report
     * made on a synthesis refresh.
     */
    private var keyword: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // container!! throws if the scene framework supplies no container.
        return a(inflater, container!!, savedInstanceState)
    }

    /**
     * Reads the adapter's tabName, which the tab selection handler sets. getCurrentTabName reads
     * tabAdapter at pageIndex instead, and the two can differ.
     */
    fun getCurrentTab(): String {
        return mResultAdapter.tabName
    }

    fun getAnchorView() = anchorView

    fun getAnchorPosition() = anchorPosition

    fun getMarginSmall() = marginSmall

    fun getWidthCompact() = widthCompact

    fun getWidthMedium() = widthMedium

    fun getCompactLeftMargin() = compactLeftMargin

    fun getWideLeftMargin() = wideLeftMargin

    /**
     * Marks the render start on the performance record now and finishes the record after the next
     * pass through the empty view's message queue. Each step looks up the record by the keyword
     * and tab current at that moment.
     */
    private fun markRenderAndFinish() {
        createSearchRequest().markRenderStart()
        mNoSearchResult.post {
            SearchPerformanceManager.finishPerformance(createSearchRequest())
        }
    }
    /**
     * The view fields in this block are filled by initViews from the inflated layout and stay null
     * until then.
     */
    private var mContentLayout: LinearLayout? = null
    private var mHintView: TextView? = null
    private var mTipView: TextView? = null
    private var mMediaView: SimpleMediaView? = null
    lateinit var searchScene: SearchScene
    private lateinit var mSearchNoContent: EmptyView

    private lateinit var mContentView: View
    private lateinit var mFooterLayout: View
    private var mPlayerContainer: FrameLayout? = null
    private var mShadowLayout: ShadowRelativeLayout? = null
    private var mButtonLayout: LinearLayout? = null
    private var mTipTextView: TextView? = null
    private var mSubtitleView: TextView? = null
    private var mBuyButton: LottieCommonButton? = null
    private var mDiggButton: LottieCommonButton? = null
    private var mFullScreenButton: LottieCommonButton? = null
    private var mBuyVipButton: LottieCommonButton? = null
    private var mActionButton: LottieCommonButton? = null
    private var mCoverImg: AsyncImageView? = null
    private var mPlayButton: ImageView? = null
    private var mCoverAdImg: AsyncImageView? = null
    private var nextStream: StreamBean? = null

    /**
     * Creates nothing. It looks up the SearchPerformance registered under the current keyword and
     * the adapter's tab name.
     */
    private fun createSearchRequest(): SearchPerformance {
        val tabName = mResultAdapter.tabName
        val suggestWords = this.suggestWords
        return SearchPerformanceManager.findPerformance(SearchKey().also {
            it.query = suggestWords
            it.scene = tabName
        })
    }

    /**
     * Inflates the scene layout without attaching it. The root must be a TvKeyEventRelativeLayout
     * or the cast throws, and it is kept as mRootView for every later view lookup.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): ViewGroup {
        return (inflater.inflate(R.layout.autoplay_result_scene, container, false)!! as TvKeyEventRelativeLayout).also {
            mRootView = it
        }
    }

    /**
     * The order matters: initListeners and observeParentData use views that initViews binds,
     * including the lateinit recycler views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        observeParentData()
    }
    fun addVideoChangeObserver(videoChangeObserver: AutoplayCallback) {
        listeners.add(videoChangeObserver)
    }

    /**
     * Binds every view field from the inflated root. The overlay's title and description views
     * also serve as mContentTitle and mContentSubTitle for showTitle. initTabList and
     * initResultList run last and set up the two recycler views.
     */
    private fun initViews() {
        (parentScene as? SearchScene)?.also {
            searchScene = it
        }

        mSearchResultTitle = mRootView.findViewById(R.id.search_result_title)
        mSearchNoContent = mRootView.findViewById(R.id.search_no_content)
        mLoadingView = mRootView.findViewById(R.id.result_loading)
        mContentView = mRootView.findViewById(R.id.top_cover)
        mFooterLayout = mRootView.findViewById(R.id.bottom_cover)
        mPlayerContainer = mRootView.findViewById(R.id.video_layout)
        mShadowLayout = mRootView.findViewById(R.id.player_layout)
        mShadowLayout?.setShowShadow(true)
        mButtonLayout = view.findViewById(R.id.video_info)
        mTipTextView = view.findViewById(R.id.video_title)
        mTipTextView?.paint?.isFakeBoldText = true
        mSubtitleView = view.findViewById(R.id.video_desc)
        emptyView = mRootView.findViewById(R.id.bottom_info)
        mDiggButton = mRootView.findViewById(R.id.btn_digg)
        mBuyButton = mRootView.findViewById(R.id.btn_collection)
        mFullScreenButton = mRootView.findViewById(R.id.btn_fullscreen)
        mActionButton = mRootView.findViewById(R.id.btn_buy_single)
        mBuyVipButton = mRootView.findViewById(R.id.btn_buy_vip)
        episodePickerView = mRootView.findViewById(R.id.video_episode_picker)
        mContentLayout = mRootView.findViewById(R.id.video_overlay)
        mHintView = mRootView.findViewById(R.id.video_overlay_title)
        mTipView = mRootView.findViewById(R.id.video_overlay_desc)
        // showTitle writes through these aliases.
        mContentTitle = mHintView
        mContentSubTitle = mTipView
        ViewShakeHelper.setDirectionalKeyListener(mDiggButton, false, true, false, false)
        mDiggButton?.setAnimation(R.raw.lottie_digg)
        mDiggButton?.setShowShadow(true)
        mBuyButton?.setAnimation(R.raw.lottie_collection)
        mBuyButton?.setVisibility(View.VISIBLE)
        mBuyButton?.setShowShadow(true)
        // The loading animation loops until showError cancels it.
        mLoadingView.setAnimation(R.raw.lottie_loading)
        mLoadingView.loop(true)
        mMediaView = mRootView.findViewById(R.id.video_player)
        mCoverImg = mRootView.findViewById(R.id.cover_img)
        mPlayButton = mRootView.findViewById(R.id.play_btn)
        mCoverAdImg = mRootView.findViewById(R.id.channel_top_ad_cover)
        initTabList()
        initResultList()
    }

    private var mGridLayoutManager: TvGridLayoutManager? = null

    private val mGridView: CommonRecyclerView get() = mResultRecyclerView
    private val mGridViewAdapter: AutoplaySearchResultAdapter get() = mResultAdapter
    private val mRecentLayout: View get() = mResultRecyclerView
    private val mPlayerLayout: View get() = mShadowLayout!!

    private var mShadowRecentLayout: ShadowRelativeLayout? = null

    private var infoView: TextView? = null

    private var followButton: LottieCommonButton? = null

    private var collectButton: LottieCommonButton? = null

    private var payButton: LottieCommonButton? = null

    private var coverView: ImageView? = null

    private var streamPosition: Int = -1

    /**
     * Installs the key, touch, VIP, foreground, pager and button listeners. It must run after
     * initViews, because it reads the lateinit recycler views and the player.
     */
    private fun initListeners() {
        mRootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        // Back and Escape are consumed whenever they are pressed down. From the
                        // tab row or the first result, they clear the results, or reset to the
                        // hot-word page when there is no keyword, and then focus the tabs. From
                        // anywhere else the pager goes back a page.
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            // When the first child is a LoadableCardView, the card's own focus
                            // position decides; otherwise the list's focus position does. Example:
                            // a card focused on its inner item 2 does not count as the first item.
                            var isFirstItem =
                                (mGridView.getChildAt(0) as? LoadableCardView)?.let {
                                    it.getCurrentFocusPosition() == 0
                                }?: (mGridView.currentFocusPosition == 0)
                            if (mTabRecyclerView.hasFocus() || (mGridView.hasFocus() && isFirstItem)) {
                                if (mParentScene.searchViewModel.currentKeyWords.value == null) {
                                    resetSearchState()
                                } else {
                                    clearResults()
                                }
                                mTabRecyclerView.requestFocus()
                            } else {
                                mParentScene.containerViewPager.goBack()
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Moving up from the recent layout makes the tab row focusable again
                            // and focuses it.
                            if (mShadowRecentLayout?.hasFocus() == true) {
                                setGroupFocusable(mTabRecyclerView, true, "mTabRecyclerView")
                                mTabRecyclerView.requestFocus()
                                return true
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (mTabRecyclerView.hasFocus()) {
                                // Down from the tab row is consumed when the result list is
                                // visible and passed on otherwise.
                                return mRecentLayout.visibility == View.VISIBLE
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Left with no tabs and no results leaves the empty state. It clears
                            // the results when a keyword exists and resets to the hot-word page
                            // otherwise.
                            if (mTabRecyclerView.childCount == 0 && mGridViewAdapter.searchResult.size == 0) {
                                //当前tab无数据
                                if (mParentScene.searchViewModel.currentKeyWords.value != null) {
                                    clearResults()
                                } else {
                                    resetSearchState()
                                }
                                return true
                            }
                        }
                    }
                }
                return false
            }
        })
        mRootView.setCommonGestureListener(object : TouchInterceptor {
            // Touch and pointer sources 3 and 2 are accepted only while the loading view is not
            // up.
            override fun isTouchEnabled(): Boolean {
                return !isHidden
            }

            override fun onPointerEvent(event: MotionEvent?, source: Int): Boolean {
                return when (source) {
                    3, 2 -> {
                        !isHidden
                    }

                    else -> false
                }
            }

            override fun onTouchEvent(event: MotionEvent?): Boolean = TouchInterceptor.DefaultTouchHandler.onTouchUp(this, event)

            override fun onTouchHover(event: MotionEvent?): Boolean = false
        })
        // Both registries receive weak references, and onDestroy removes them again.
        PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)?.setVipStateListener(vipListenerRef)
        ObserverRegistry.addObserver(commonListenerRef)
        initPlayerListeners()
        mParentScene.containerViewPager
            .addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}

                // Sets the result list's left margin for the page, then reloads, hands off focus
                // or resumes playback. Page 0 pauses and reloads without focus. Page 1 pauses and
                // chooses whether the tabs or the results are focusable. Page 2 widens the layout
                // and focuses the results.
                override fun onPageSelected(position: Int) {
                    mGridViewAdapter.currentPageIndex = position
                    val recentLp = mRecentLayout.layoutParams as RelativeLayout.LayoutParams
                    val playerLp = mPlayerLayout.layoutParams as RelativeLayout.LayoutParams
                    val message = "onPageSelected $position"
                    when (position) {
                        0 -> {
                            hideContent(false)
                            recentLp.leftMargin = spacing60
                            loadCurrentItem(false)
                        }
                        1 -> {
                            hideContent(false)
                            recentLp.leftMargin = spacing235
                            playerLp.leftMargin = compactLeftMargin

                            // On page 1 the tab row keeps focus only if it is focusable, the
                            // result list lacks focus and no result beyond the first was focused.
                            // Otherwise the results take focus.
                            if (mTabRecyclerView.isFocusable && !mGridView.hasFocus()
                                && mGridView.currentFocusPosition <= 0) {
                                setGroupFocusable(mTabRecyclerView, true, "mTabRecyclerView")
                                setGroupFocusable(mGridView, false)
                            } else {
                                setGroupFocusable(mTabRecyclerView, false, "mTabRecyclerView")
                                setGroupFocusable(mGridView, true)
                            }
                            hideContent(false)
                        }
                        2 -> {
                            recentLp.leftMargin = spacing320
                            playerLp.leftMargin = wideLeftMargin
                            setGroupFocusable(mGridView, true)
                            mGridView.requestFocus()
                            // A pending refresh left by a trip to the background reloads the first
                            // playable item. Otherwise, when no load is running, content is shown
                            // again.
                            if (pendingRefresh) {
                                loadCurrentItem(true)
                                pendingRefresh = false
                            } else if (!mIsLoading) {
                                showContent()
                                // When the overlay title is visible, for example the end title or
                                // a trial title, listeners are notified instead of playback being
                                // resumed.
                                if ((mContentLayout?.visibility == View.VISIBLE)) {
                                    listeners.forEach {
                                        val playEntity = PlayEntity()
                                        playEntity.videoId =
                                            currentStream?.video_id.toString()
                                        it.onPlayEntityProgress(null, playEntity, if (isAutoPlay) album?.album_id else null)
                                    }
                                } else {
                                    mediaView?.play()
                                }
                            }
                        }
                        else -> {}
                    }
                    // Only the result list's params are reassigned here, which requests its
                    // layout. The player's params are changed in place.
                    mRecentLayout.layoutParams = recentLp
                }
            })
        collectButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The event parameters give the list position, a not-full-screen flag, the current
                // tab and the query. log_pb is added when the current stream has one.
                val jsonObject = JsonUtil.buildJsonObject(
                    "position",
                    "list",
                    "is_fullscreen",
                    "0",
                    "tab_name",
                    getCurrentTabName(),
                    "query",
                    suggestWords
                )
                if (currentStream?.log_pb != null) {
                    JsonUtil.appendJsonObject(jsonObject, "log_pb", currentStream?.log_pb?.toJsonObject())
                }
                // The cast throws unless the button is an ActionButton.
                actionLogger.doStreamAction(
                    currentStream,
                    collectButton as ActionButton,
                    jsonObject,
                    false,
                    false
                )
            }
        })
        followButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                actionLogger.doCollectionAction(
                    currentStream,
                    followButton as ActionButton,
                    false,
                    getCurrentTabName(),
                    "",
                    JSONObject().apply {
                        this.putOpt("query", suggestWords)
                    }
                )
            }
        })
        fullScreenButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                enterFullScreen()
            }
        })
        // Both payment buttons open the picker with the detail_pay_click source, anchored on the
        // clicked view.
        payButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPicker("detail_pay_click", view)
            }
        })
        buyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPicker("detail_pay_click", view)
            }
        })
    }

    /**
     * Must run after initViews, since it reads mediaView and shadowLayout. It also fetches the
     * activity's VideoContext, which onDestroy uses to unregister the play listener.
     */
    private fun initPlayerListeners() {
        addVideoChangeObserver(autoplayCallback)
        videoContext = VideoContext.getVideoContext(activity)
        mediaView?.setKeyEventCallback(object : IKeyEventCallback {
            override fun dispatchCenterDoubleClick() {

            }

            override fun onKeyCodeClick(keyCode: Int) {
                // Up and down each notify the player's layers with a typed event first, then step
                // to the previous or next stream.
                if (!isAutoPlay) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mediaView?.notifyEvent(TypedEvent(10043))
                        playPrevious()
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        mediaView?.notifyEvent(TypedEvent(10044))
                        playNext(true, false)
                    }
                }
            }

            override fun onKeyCodeLongPress(keyCode: Int) {

            }

        })
        shadowLayout?.setOnClickListener(playClickListener)
        mediaView?.registerVideoPlayListener(videoPlayListener)
    }

    /**
     * FeedListUtils returns an index and stream pair, or null at the start of the list, in which
     * case nothing happens. The adjacent cover is prepared before streamPosition moves, and
     * playback keeps the current full-screen state.
     */
    private fun playPrevious() {
        val pair = FeedListUtils.findPreviousItem(streamPosition, streamList)
        if (pair != null) {
            VideoPreloader.notifyAdjacentCover(
                KeyEvent.KEYCODE_DPAD_UP,
                streamPosition,
                streamList,
                mediaView,
                false
            )
            // A null index in the pair falls back to 0.
            streamPosition = pair.first ?: 0
            listeners.forEach {
                it.onTabItemClick(streamPosition, "backward", pair.second?.video_id ?: "", getCurrentTabName())
            }
            playStream(
                pair.second,
                mediaView?.isFullScreen() == true,
                false,
                "backward"
            )
        }
    }

    /**
     * fromButton decides whether reaching the end shows a toast. playsub is passed to playStream
     * as its isAuto argument. At the end of streamList, a next page is requested through the
     * listeners when tabHasMore marks the tab as having more.
     */
    private fun playNext(fromButton: Boolean, playsub: Boolean) {
        val pair = FeedListUtils.findNextItem(streamPosition, streamList)
        if (pair != null) {
            VideoPreloader.notifyAdjacentCover(
                KeyEvent.KEYCODE_DPAD_DOWN,
                streamPosition,
                streamList,
                mediaView,
                false
            )
            streamPosition = pair.first ?: 0
            listeners.forEach {
                it.onTabItemClick(streamPosition, "forward", pair.second?.video_id ?: "", getCurrentTabName())
            }
            playStream(
                pair.second,
                mediaView?.isFullScreen() == true,
                playsub,
                "forward"
            )
        } else {
            if (fromButton) {
                ToastUtils.showCenterToast(activity, getString(R.string.hint_current_recent_video))
            }
            //加载下一页
            if (tabHasMore[getCurrentTabName()] == true) {
                // autoplayCallback reacts with requestSearchData. Once playTabStream has aliased
                // streamList to the cached list, the new streams reach it through setTabStreams.
                listeners.forEach {
                    it.onTabSelected(getCurrentTabName())
                }
            }
        }
    }

    /*
     * Part of SearchAutoplayResultScene: the autoplay and stream playback handling,
     * the episode picker entry point and the tab list setup. Members used here
     * and declared in other parts:
     *
     * fun showContent()
     * fun onTabChanging()
     * fun showError()
     * fun showEmpty()
     * fun resetSearchState()
     * fun clearSearchText()
     * fun showResults(list: List<ResultItem>)
     * fun scrollToResult(position: Int, focus: Boolean)
     * fun setGroupFocusable(group: ViewGroup, focusable: Boolean, tag: String? = null)
     * fun playLongVideo(response: LongVideoInfoResponse, first: Boolean, second: Boolean)
     * fun playTabStream(tab: String?, index: Int, item: ResultItem, first: Boolean, second: Boolean)
     * fun getCurrentTabName(): String?
     * fun getSuggestWords(): String
     * fun searchText: String
     * fun mSearchSource: String
     * fun getTabCallback()?.items: List<ResultItem>?
     * fun getTabCallback(): SearchResultScene.SearchTabResult?
     * fun presenter(): SearchResultPresenter
     * var pageIndex: Int
     * interface AutoplayCallback
     */
    fun showPicker(source: String, focusView: View) {
        // The episode attribute picks the overlay view type: 1 for bit 18 and 2 for any other
        // known bit. With no known bit, no view is created.
        val hostService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        var epView: ViewGroup? = null

        if (AlbumAttributeUtils.hasAttributeBit18(episode?.attribute)) {
            epView = hostService.createEpisodeView(
                mRootView.getContext(),
                1,
                source,
                currentStream,
                focusView
            )
        } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(episode?.attribute)) {
            epView = hostService.createEpisodeView(
                mRootView.getContext(),
                2,
                source,
                currentStream,
                focusView
            )
        }

        if (epView != null) {
            hostService.removeView(epView)
        }
    }

    /**
     * Clears the player's anchors to the result list, optionally restarts content, then enters
     * full screen. With autoplay closed, a key-triggered call just resumes. A click replays
     * longVideoInfo in long mode or the current tab stream otherwise, and playTabStream then calls
     * back here with keyEvent true. When an episode is bound, an enter_fullscreen event records
     * the trigger.
     */
    fun enterFullScreen(keyEvent: Boolean = false) {
        val params = mediaView?.layoutParams as? RelativeLayout.LayoutParams
        // An anchor id of 0 clears the rule. These params are changed in place, not reassigned.
        params?.addRule(RelativeLayout.RIGHT_OF, 0)
        params?.addRule(RelativeLayout.ALIGN_TOP, 0)

        if (autoPlayClosed && keyEvent) {
            mediaView?.play()
        } else if (autoPlayClosed && !keyEvent) {
            val info = longVideoInfo
            if (isAutoPlayMode && info != null) {
                playLongVideo(info, true, false)
            } else if (!isAutoPlayMode && currentResultItem != null) {
                playTabStream(getCurrentTabName(), currentIndex, currentResultItem!!, true, false)
            }
        }
        mediaView?.enterFullScreen()

        if (episode != null) {
            val params = JsonUtil.buildJsonObject(
                "position", "list",
                "is_fullscreen", "0",
                "tab_name", getCurrentTabName(),
                "query", suggestWords,
                "article_type", "video",
                "enter_full_type", if (keyEvent) "click_list_ok" else "click"
            )
            // sendJsonStreamEvent receives params before log_pb is added, so only the
            // enter_fullscreen event carries log_pb.
            currentStream?.let { stream ->
                actionLogger.sendJsonStreamEvent(params, stream)
                params.put("log_pb", stream.log_pb?.toJsonObject())
            }
            AppLogCompat.onEventV3("enter_fullscreen", params)
        }
    }

    /**
     * Puts the player back to the right of the result list after full screen. The container is
     * removed and re-added so it becomes the root's last child and draws on top. With autoplay
     * closed the player pauses. Listeners are refreshed, and the list scrolls to the short or
     * small video whose id matches the entity, with the last match winning.
     */
    fun focusPlayingVideo(entity: PlayEntity?) {
        val params = mediaView?.layoutParams as? RelativeLayout.LayoutParams
        params?.addRule(RelativeLayout.RIGHT_OF, R.id.search_result_list)
        params?.addRule(RelativeLayout.ALIGN_TOP, R.id.search_result_list)
        mediaView?.layoutParams = params
        mRootView.removeView(playerContainer)
        mRootView.addView(playerContainer)

        if (autoPlayClosed) {
            mediaView?.pause()
        }

        listeners.forEach { it.onRefresh() }

        mResultAdapter.searchResult.forEachIndexed { index, item ->
            if (item is SearchShortVideoBean && item.videoId == entity?.videoId ||
                item is SearchSmallVideoBean && item.videoId == entity?.videoId
            ) {
                scrollToResult(index, true)
                mResultRecyclerView.currentFocusPosition = index
            }
        }
    }

    /**
     * Tells the player layers which way playback moved between two streams, each identified by
     * getStreamId.
     */
    private fun notifyPlayChange(dir: String, fromStream: StreamBean?, toStream: StreamBean?) {
        val fromId = getStreamId(fromStream)
        val toId = getStreamId(toStream)
        mediaView?.notifyEvent(CacheDirEvent(dir, fromId, toId))
    }

    /**
     * Example: a stream with cell_type 321 yields its group_id, and a cell_type 354 stream with a
     * live bean yields the live id. Any other stream, or null, yields -1.
     */
    private fun getStreamId(stream: StreamBean?): Long {
        return if (stream == null) -1L else {
            if (isVideoType(stream)) stream.group_id
            else if (stream.cell_type == 354 && stream.liveBean != null) stream.liveBean.id
            else -1L
        }
    }

    private fun isVideoType(stream: StreamBean?): Boolean {
        return stream != null && (stream.cell_type == 0 || stream.cell_type == 321 || stream.cell_type == 49)
    }

    /**
     * The common playback path for short streams. The direction event is sent only when isPlay is
     * true. The play-over layer is added once, content is shown, the stream becomes current and
     * neighbours are prefetched. VideoPlayHelper then starts playback with the resolution chosen
     * below.
     */
    fun playStream(stream: StreamBean?, isPlay: Boolean, isAuto: Boolean, dir: String) {
        stream?.businessModel?.isFromSearchAutoPlay = true

        if (isPlay) notifyPlayChange(dir, currentStream, stream)
        feedController?.onStreamSelected(stream)

        // A missing layer is the cue to add it, so repeated calls do not stack copies.
        if (mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal) == null) {
            mediaView?.addLayers(PluginServiceLocator.obtainService(FeedView::class.java).createPlayOverLayer())
        }
        showContent()
        setCurrentStream(stream, true, isPlay)

        if (isPlay) {
            VideoPreloader.prefetchAdjacent(currentIndex, streamList, false)
        }

        TextureLayoutHelper.applyTextureLayout(stream, mediaView)

        // Vertical videos use the portrait resolution only while the partitionVideoProportion
        // setting is on. Everything else uses the short-video resolution.
        val resolution = if (PluginSettings.inst().partitionVideoProportion.enable()
            && stream?.isVerticalVideo() == true
        ) {
            VideoPlayHelper.instance.portraitResolution
        } else {
            VideoPlayHelper.instance.shortVideoResolution
        }

        VideoPlayHelper.instance.playWithCallback(
            mediaView, stream, isPlay, isAuto,
            PlayerConfig().withResolution(resolution),
            feedController as PlaybackStateListener?
        )
    }

    /**
     * Returns at once if the stream equals currentStream. playTabStream assigns currentStream
     * before calling playStream, so on that path this returns early and currentIndex comes from
     * playTabStream. Otherwise the stream's index in streamList is looked up, and when it is found
     * the next episode title is attached to the new stream.
     */
    private fun setCurrentStream(stream: StreamBean?, set: Boolean, isPlay: Boolean) {
        if (currentStream == stream) return
        currentStream = stream

        val index = streamList?.indexOf(stream) ?: -1
        if (index != -1) {
            // With set false, currentIndex is kept while the next title is still refreshed.
            if (set) currentIndex = index
            val nextTitle = PlayProgressHelper.getNextEpisodeTitle(currentIndex, streamList)
            currentStream?.businessModel?.nextPlayTitle = nextTitle
        }
    }

    /**
     * A horizontal tab row. Selecting a tab switches the adapter's tab and either loads or
     * restores that tab's results.
     */
    private fun initTabList() {
        mTabRecyclerView = mRootView.findViewById(R.id.search_tab_list)
        mTabAdapter = SearchTabAdapter(activity!!, true)
        mTabRecyclerView.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false))
        mTabRecyclerView.setAdapter(mTabAdapter)
        mTabRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            // The first steps run on every selection, including re-selecting the current tab:
            // notify listeners, hide the loading view, make the results focusable and clear
            // Fresco's memory caches. Only a change of pageIndex goes further.
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                listeners.forEach { it.onTabSelected(mTabAdapter.getTabString(position)) }
                showError()
                mTabRecyclerView.resetStatus()
                setGroupFocusable(mResultRecyclerView, true)
                itemView.isActivated = true
                FrescoUtils.clearMemoryCaches()

                if (pageIndex == position) return

                pageIndex = position
                // Any running search for the old tab is cancelled and mIsLoading is cleared, so
                // requestSearchData can run for the new tab.
                presenter.cancelSearch()
                mIsLoading = false
                mResultAdapter.parentTabName = mResultAdapter.tabName
                val tabName = mTabAdapter.getTabString(position)
                mResultAdapter.tabName = tabName

                // A footer in status 3 is left as it is. Any other footer is hidden after the next
                // layout pass.
                if (mResultAdapter.footerStatus != 3) {
                    mResultRecyclerView.post { mResultAdapter.hideLoadingStatus() }
                }

                if (getCurrentTabName().isNullOrEmpty()) return

                hideTitle()

                // The synthesis tab restores its cached items with the repository's has-more flag.
                // Other tabs jump to the top and then either search on a first visit or show their
                // cached results or the empty view.
                if (mTabAdapter.getTabString(position) == "search_synthesis") {
                    val hasMore = SearchRepository.hasMoreMap["search_synthesis"] == java.lang.Boolean.TRUE
                    mResultAdapter.hasMore = hasMore
                    val items = getTabCallback()?.items
                    if (items != null) showResults(items)
                } else {
                    mResultRecyclerView.scrollToPosition(0)
                    mResultRecyclerView.currentFocusPosition = 0
                    val tabCallback = getTabCallback()
                    mResultAdapter.hasMore = tabCallback?.hasMore == true

                    if (getTabCallback() == null) {
                        presenter.search(
                            mTabAdapter.getTabString(position),
                            suggestWords,
                            "", "",
                            0, RefreshType.refreshOrdinal,
                            searchText,
                            "result_page", false, null,
                            mSearchSource,
                            mParentScene.searchTabName,
                            "search_subtab_switch"
                        )
                    } else {
                        val localItems = getTabCallback()?.items
                        if (localItems.isNullOrEmpty()) {
                            showEmpty()
                        } else {
                            showResults(localItems)
                        }
                    }
                }
            }
        })
        mTabRecyclerView.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            // Up and right at the tab row's edges shake the focused tab and consume the key. Left
            // with no tabs resets to the hot-word page, and left with tabs falls through.
            override fun onBorderReached(event: KeyEvent, direction: Int, focused: View, recyclerView: RecyclerView): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (direction == View.FOCUS_UP) {
                        ViewShakeHelper.shakeVertical(focused)
                        return true
                    } else if (direction == View.FOCUS_LEFT) {
                        if (mParentScene.searchViewModel.tabs.value == null) {
                            resetSearchState()
                            return true
                        }
                    } else if (direction == View.FOCUS_RIGHT) {
                        ViewShakeHelper.shakeHorizontal(focused)
                        return true
                    }
                }
                return false
            }
        })
    }
    /**
     * 搜索结果自动播放 Scene。
     */
    private lateinit var mResultManger: TvGridLayoutManager
    /**
     * Guards requestSearchData against parallel page loads. showResult, both showError overloads'
     * load paths, the synthesis load-more branch and tab switches clear it.
     */
    var mIsLoading = false
    private var hasInitialized = false
    private var mSearchFrom = "sug"

    /**
     * A single-column vertical grid that keeps focus centred. The load-more footers, focus handoff
     * to the player, edge-key handling and cover visibility are all wired here.
     */
    private fun initResultList() {
        mResultRecyclerView = mRootView.findViewById(R.id.search_result_list)

        mResultManger = TvGridLayoutManager(activity, 1, RecyclerView.VERTICAL, false)
        mResultManger.setFocusCenter(true)
        val layoutInflater = LayoutInflater.from(activity)
        mResultAdapter = AutoplaySearchResultAdapter(this)
        mResultRecyclerView.layoutManager = mResultManger
        mResultRecyclerView.adapter = mResultAdapter
        mResultRecyclerView.setSaveFocusedDownAction(true)
        mResultRecyclerView.setDrawingOrderEnabled(true)
        mResultRecyclerView.needHelpFocus = false
        mResultRecyclerView.removeFrescoScrollPause()
        setGroupFocusable(mResultRecyclerView, false)
        mResultRecyclerView.setChangeHorizontalFocusRule(true)

        // 加载更多视图
        mResultAdapter.setLoadBeforeCount(2)
        // The loading, error and no-more footers are inflated against the list without attaching
        // them, then handed to the adapter as its load-more views.
        val loadingView = layoutInflater.inflate(R.layout.layout_loading_common, mResultRecyclerView, false)
        val errorView = layoutInflater.inflate(R.layout.layout_error_footer, mResultRecyclerView, false)
        val noMoreView = layoutInflater.inflate(R.layout.no_more_text, mResultRecyclerView, false)
        mResultAdapter.setLoadMoreView(loadingView, errorView, noMoreView, mResultRecyclerView)

        // 焦点监听
        mResultRecyclerView.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            // Leaving the list in any direction moves focus to the player frame.
            override fun onFocusLeave(lastFocusChild: View, direction: Int) {
                mShadowLayout?.requestFocus()
            }

            override fun onChildFocus(child: View, focused: View) {
                // While a result holds focus, the tab row cannot take focus. The up edge and the
                // back key make it focusable again.
                setGroupFocusable(mTabRecyclerView, false, "mTabRecyclerView")
            }
        })

        // 列表边界按键处理
        mResultRecyclerView.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(event: KeyEvent, direction: Int, focused: View, recyclerView: RecyclerView): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (direction) {
                        // Left at the list's edge shakes when there are no tabs. Otherwise the
                        // pager jumps to page 0 and the player frame takes focus.
                        View.FOCUS_LEFT -> {
                            if (mParentScene.searchViewModel.tabs.value == null) {
                                ViewShakeHelper.shakeHorizontal(focused)
                            } else {
                                mParentScene.containerViewPager.moveToPage(0, true)
                                mShadowLayout?.requestFocus()
                            }
                            return true
                        }

                        View.FOCUS_UP -> setGroupFocusable(mTabRecyclerView, true, "mTabRecyclerView")
                        View.FOCUS_RIGHT -> return shadowLayout?.requestFocus() ?: false
                        View.FOCUS_DOWN -> {
                            // At the bottom edge, a tab that has more requests its next page and
                            // the key is passed on. Otherwise the adapter is told there is nothing
                            // more.
                            if (getCurrentTabName().isNotEmpty() && isCurrentTabHasMore(getCurrentTabName())) {
                                requestSearchData()
                                return false
                            }
                            mResultAdapter.setHasMore(false)
                        }
                    }
                }
                return false
            }
        })

        // 加载更多监听
        mResultAdapter.setLoadMoreListener { isLoadMore: Boolean ->
            val tab = getCurrentTabName()
            // The adapter's load-more trigger arrives here. An empty tab name is ignored, a tab
            // with more data loads its next page, and otherwise the no-more footer is shown.
            if (tab.isNullOrEmpty()) return@setLoadMoreListener
            if (isCurrentTabHasMore(tab)) {
                requestSearchData()
            } else {
                mResultAdapter.setHasMore(false)
                mResultAdapter.showNoMore()
            }
        }

        // 滚动监听（控制箭头显示/隐藏）
        mResultRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the top only the top cover is hidden, and at the bottom only the bottom one.
                // A position in between shows both. A list that fits entirely counts as being at
                // the top.
                if (!mResultRecyclerView.canScrollVertically(-1)) {
                    mTopCover.visibility = View.GONE
                } else if (!mResultRecyclerView.canScrollVertically(1)) {
                    mBottomCover.visibility = View.GONE
                } else {
                    mTopCover.visibility = View.VISIBLE
                    mBottomCover.visibility = View.VISIBLE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Applies only to the synthesis tab, once scrolling stops while this scene holds
                // focus.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    mRootView.hasFocus() &&
                    getCurrentTabName() == "search_synthesis"
                ) {
                    val focusedView = mResultRecyclerView.focusedChild
                    val focusedActivity = activity
                    // If the list's focused child is not the window's focus and the list has moved
                    // away from the position captured by reportExposedItems, focus goes to the
                    // player frame.
                    if (focusedView != focusedActivity?.currentFocus &&
                        focusPosition != mResultRecyclerView.currentFocusPosition
                    ) {
                        mShadowLayout?.requestFocus()
                    }

                    focusPosition = -1
                }
            }
        })
    }

    /**
     * Pushes the full streamList into the play-control layer as a refresh. Nothing happens while
     * the layer is absent.
     */
    fun refreshPlayControlLayer() {
        val player = mediaView
        if (player != null) {
            val layer = player.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            if (layer is PlayControlLayer) {
                layer.showVideoList(streamList, RefreshType.refreshOrdinal, true, "")
            }
        }
    }

    // 根据当前播放的剧集获取下一集的 episode id
    private fun getNextEpisodeId(currentId: Long): Long {
        // Example: block cells with episode ids 11, 12 and 13 give 13 for 12, and -1 for 13 or for
        // any id not in the list. An id of 0 returns -1 straight away.
        if (currentId == 0L) return -1L

        val blockRef = block
        val nextId = if (blockRef != null) {
            val cells = blockRef.getCells()
            val currentIndex = cells.indexOfFirst { it.episode.episode_id == currentId }
            if (currentIndex >= 0 && currentIndex + 1 < cells.size) {
                cells[currentIndex + 1].episode.episode_id
            } else {
                -1L
            }
        } else {
            -1L
        }

        // Ids of 0 or below are normalised to -1, so callers only need to test for a positive
        // value.
        return if (nextId <= 0L) -1L else nextId
    }

    // 检查是否正在播放前贴广告
    private fun isFrontPatchAdPlaying(): Boolean {
        val tag = mediaView?.playEntity?.tag
        return tag == "front_patch_ad"
    }

    /**
     * The synthesis tab's flag lives in SearchRepository.hasMoreMap, while other tabs read the
     * result cached by showResult. A tab with no entry counts as having no more.
     */
    fun isCurrentTabHasMore(tabName: String): Boolean {
        return when (tabName) {
            "search_synthesis" -> SearchRepository.hasMoreMap.get(tabName) ?: false
            else -> mResultCacheMap.get(tabName)?.hasMore == true
        }
    }

    /**
     * 请求当前 Tab 的下一页搜索数据
     */
    private fun requestSearchData() {
        // Results come back asynchronously. The synthesis tab answers through the synthesisContent
        // observer's load-more branch and other tabs through showResult with loadMoreOrdinal, and
        // both paths clear mIsLoading.
        val tab = getCurrentTabName()
        if (tab.isEmpty() || mIsLoading) return

        mIsLoading = true
        mResultAdapter.showLoading()
        when (tab) {
            "search_synthesis" -> {
                // The offset comes from the repository's per-tab offset map, 0 when absent. The
                // tab index parsed from searchTabName falls back to 0 when it is unset.
                mParentScene.searchViewModel.searchSynthesis(
                    suggestWords,
                    SearchRepository.offsetMap.get(tab) ?: 0,
                    mSearchSource,
                    RefreshType.loadMoreOrdinal,
                    keyword,
                    mParentScene.searchViewModel.searchTabName.value?.toInt() ?: 0,
                    "result_page",
                    false,
                    mParentScene.searchTabName
                )
            }

            else -> {
                // Other tabs continue from the cursor cached in tabCallback: search id, request id
                // and offset. On a first page these are empty strings and 0.
                mPresenter.search(
                    tab,
                    suggestWords,
                    tabCallback?.searchId ?: "",
                    tabCallback?.requestId ?: "",
                    tabCallback?.offset ?: 0,
                    RefreshType.loadMoreOrdinal,
                    searchText,
                    "result_page",
                    false,
                    null,
                    mSearchSource,
                    mParentScene.searchTabName,
                    ""
                )
            }
        }
    }

    /**
     * Kept so that a rebinding or onDestroy can remove the observeForever registration.
     */
    private var synthesisObserver: Observer<SearchSyntheticResponse.SearchContentBean?>? = null

    // Search result scene with autoplay. Holds its view fields, the observers that the parent search
    // scene feeds, and the handling of search synthesis results and stream lists.
    private fun observeParentData() {
        // Without a parent scene the method returns before creating the presenter, which leaves it
        // uninitialized.
        val parent = parentScene ?: return
        presenter = SearchResultPresenter(this)
        // Each non-empty keyword becomes suggestWords, rebuilds the result header text, resets
        // pageIndex to 0 and restarts the result-page clock.
        mParentScene.searchViewModel.currentKeyWords.observe(parent, object : Observer<String?> {
            override fun onChanged(t: String?) {
                val query = t
                if (query != null && query.isNotEmpty()) {
                    val whiteColor: Int =
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)
                    val text: SpannableStringBuilder =
                        SpannableTextBuilder.create("全部").append(" " + query + " ").setForegroundColor(whiteColor)
                            .append("的结果").build()
                    pageIndex = 0
                    tipView?.setText(
                        text as CharSequence
                    )
                    suggestWords = query
                    // The first keyword only stamps the time, while each later one also resets
                    // SearchTimer. A null or empty keyword zeroes the stamp.
                    resultStartTimeMillis = (
                        if (resultStartTimeMillis == 0L) {
                            SystemClock.elapsedRealtime()
                        } else {
                            SearchTimer.reset()
                            SystemClock.elapsedRealtime()
                        }
                    )
                } else {
                    resultStartTimeMillis = 0L
                }
            }
        })
        mParentScene.searchViewModel.tabs.observe(
            parent,
            object : Observer<List<SearchSyntheticResponse.SearchContentBean.TabBean>?> {
                override fun onChanged(t: List<SearchSyntheticResponse.SearchContentBean.TabBean>?) {
                    // A new tab list refills the adapter and sets the focused tab. When the search
                    // came in through open_api, the named tab is focused after 30 ms; otherwise
                    // the first tab is focused.
                    tabAdapter.setTabs(t)
                    if (TransferTracker.getCurrent().getSearchPosition() == "open_api") {
                        mTabRecyclerView.postDelayed(object : Runnable {
                            override fun run() {
                                focusTabByName(TransferTracker.getCurrent().getSearchTab())
                            }
                        }, 30L)
                    } else {
                        mTabRecyclerView.currentFocusPosition = 0
                    }
                    // A first tab other than search_synthesis starts a fresh search for that tab.
                    // A synthesis-first list is filled by the synthesis observer, which itself
                    // posts the tabs here.
                    if ((if (t != null)
                            t.get(0)
                        else
                            null)?.nameEn != "search_synthesis"
                    ) {
                        resultAdapter.clearResults()
                        presenter.cancelSearch()
                        presenter.search(
                            tabAdapter.getTabString(0),
                            suggestWords,
                            "",
                            "",
                            0,
                            RefreshType.refreshOrdinal,
                            searchText,
                            "result_page",
                            false,
                            null as String?,
                            mSearchSource,
                            mParentScene.searchTabName,
                            "search_subtab_switch"
                        )
                    }
                }
            })
        mParentScene.searchViewModel.suggestions.observe(
            parent,
            object : Observer<List<SuggestWord>?> {
                override fun onChanged(t: List<SuggestWord>?) {
                    // Any new suggestion list stops the player.
                    mediaView?.stop()
                }
            })
        // This observer uses observeForever, so it stays registered beyond the parent's lifecycle;
        // it is replaced on rebinding and removed in onDestroy. A null value clears the synthesis
        // results.
        synthesisObserver?.let { mParentScene.searchViewModel.synthesisContent.removeObserver(it) }
        mParentScene.searchViewModel.synthesisContent.observeForever(object : Observer<SearchSyntheticResponse.SearchContentBean?> {
            // Handles synthesis pages. A refresh replaces everything and may start playback, and a
            // load-more appends the new tail to the results and the stream list. Other request
            // types are ignored.
            override fun onChanged(t: SearchSyntheticResponse.SearchContentBean?) {
                if (t == null) {
                    clearResults()
                    return
                }
                // The footer's has-more flag is updated for both request types.
                resultAdapter
                    .setHasMore(
                        SearchRepository
                            .hasMoreMap.get("search_synthesis") ?: false
                    )
                if (t.synthesisRequestType == RefreshType.refreshOrdinal) {
                    resultAdapter.resetTab()
                    // The search event is reported only while pager page 2 is showing.
                    if (mParentScene.containerViewPager.currentItem == 2) {
                        mParentScene.middleScene.reportSearchEvent(
                            SearchRepository
                                .requestIdMap["search_synthesis"], keyword, true
                        )
                    }
                    val resultItems: MutableList<ResultItem> =
                        ArrayList<ResultItem>(t.synthesisContent
                        )
                    this@SearchAutoplayResultScene.resultItems = resultItems
                    // Results are shown only when the response's first tab is search_synthesis and
                    // it has items. Otherwise no-result is recorded and the empty view is shown.
                    if (t.tab?.getOrNull(0)?.nameEn == "search_synthesis"
                        && (resultItems?.size ?: 0) > 0
                    ) {
                        showContent()
                        emptyView?.visibility = View.INVISIBLE
                        tipView?.visibility = View.VISIBLE
                        mTabRecyclerView.visibility = View.VISIBLE
                        mResultRecyclerView.visibility =
                            View.VISIBLE
                        // The synthesis play list stored under key 202 replaces the cached streams
                        // of the synthesis tab.
                        setTabStreams(
                            SearchRepository
                                .searchPlayListMap[202],
                            "search_synthesis",
                            RefreshType.refreshOrdinal,
                            SearchRepository
                                .hasMoreMap["search_synthesis"] ?: false
                        )
                        // Posting the tabs triggers the tabs observer, which skips its own search
                        // because the first tab is search_synthesis.
                        mParentScene.searchViewModel.tabs.setValue(
                            t.tab
                        )
                        val loadedItems = resultItems
                        if (loadedItems != null) {
                            mResultRecyclerView.currentFocusPosition = 0
                            setGroupFocusable(mTabRecyclerView,
                                false,
                                "mTabRecyclerView"
                            )
                            setGroupFocusable(mResultRecyclerView,
                                true
                            )
                            resultAdapter.replaceResults(
                                loadedItems
                            )
                            showError()
                            createSearchRequest()
                                .setNoResult(0)
                                .setFirstScreenSuccess(1)
                        }
                        // With autoplay on, the first playable result starts and takes focus. With
                        // autoplay closed, only the list is shown.
                        if (!autoPlayClosed
                        ) {
                            loadCurrentItem(true)
                        } else {
                            showResultList()
                        }
                        if (SearchRepository
                                .hasMoreMap["search_synthesis"] != true
                        ) {
                            resultAdapter.showNoMore()
                        }
                        return
                    }
                    createSearchRequest().setNoResult(1)
                    showEmpty()
                } else if (t.synthesisRequestType == RefreshType.loadMoreOrdinal) {
                    // 只获取部分数据
                    mIsLoading = false
                    // mIsLoading is cleared before this check, so a late page for a tab the user
                    // has left still frees the guard.
                    if (getCurrentTabName() != "search_synthesis") {
                        return
                    }
                    resultAdapter.hideLoadingStatus()
                    // Example: content of 30 items with loadMoreCount 10 appends items 20 to 29.
                    // With fewer items than loadMoreCount nothing is appended, and the loading
                    // footer has already been hidden.
                    val i = t.synthesisContent.size
                    if (i >= t.loadMoreCount) {
                        val resultItems: MutableList<ResultItem> =
                            ArrayList<ResultItem>(t.synthesisContent.subList(
                                    i - t.loadMoreCount,
                                    i
                                )
                            )
                        resultAdapter.appendResults(resultItems)
                        createSearchRequest()
                            .setNoResult(if (resultItems.size > 0) 0 else 1)
                        val synthesisBeans: List<StreamBean>? =
                            SearchRepository
                                .searchPlayListMap[202]
                        if (synthesisBeans != null) {
                            // The play list in key 202 is treated the same way: its tail of
                            // loadMoreCount beans is the new page. A start of 0 or less is not
                            // pushed to the stream scene, and a negative start is clamped to 0
                            // for the subList below.
                            val startPosition: Int = (synthesisBeans.size - t.loadMoreCount).coerceAtLeast(0)
                            val hasMore: Boolean =
                                SearchRepository
                                    .hasMoreMap["search_synthesis"] ?: false
                            if ((startPosition) > 0) {
                                ((this@SearchAutoplayResultScene.navigationScene
                                    ?.currentScene) as? TvStreamScene)?.showStreamList(
                                    synthesisBeans.subList(
                                        startPosition,
                                        synthesisBeans.size
                                    ), hasMore
                                )
                            }
                            setTabStreams(
                                synthesisBeans.subList(
                                    startPosition,
                                    synthesisBeans.size
                                ),
                                "search_synthesis",
                                RefreshType.loadMoreOrdinal,
                                hasMore
                            )
                        }
                    }
                }
            }
        }.also { synthesisObserver = it })
        // Maps load status to the empty, loading and no-more views. NO_MORE only applies on the
        // synthesis tab.
        mParentScene.searchViewModel.pageNumber.observe(
            parent,
            object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    if (t != null) {
                        if (t == SearchStatus.ERROR) {
                            // An ERROR status shows the network-error empty view through
                            // hideLoading, then stops the loading animation through showError.
                            hideLoading()
                            showError()

                        } else if (t == SearchStatus.LOADING) {
                            // LOADING pauses the player, hides the bottom info and shows the
                            // centred loading view.
                            hideContent(false)
                            UIUtils.setViewVisibility(
                                emptyView,
                                View.INVISIBLE
                            )
                            showLoadingCentered()
                        } else if (t == SearchStatus.ERROR_NETWORK) {
                            showError()
                        } else if (t == SearchStatus.ERROR_SERVER) {
                            showError()
                        } else if (t == SearchStatus.NO_MORE
                            && getCurrentTabName() == "search_synthesis"
                        ) {
                            resultAdapter.setHasMore(false)
                            resultAdapter.showNoMore()
                        }
                    }
                }
            })

    }

    /**
     * All three refresh kinds make setTabStreams replace the cached streams instead of extending
     * them.
     */
    private fun isRefreshType(type: Int): Boolean {
        return type == RefreshType.refreshOrdinal || type == RefreshType.forceRefreshOrdinal || type == RefreshType.forceRefreshFullOrdinal
    }


    // Keeps only the video results and the loadable cards of type 4.
    private fun filterVideoItems(list: List<ResultItem>): MutableList<ResultItem> {
        // Example: a short video, a type-4 loadable card and a type-3 card give a list holding the
        // first two, in input order.
        val videoItems = ArrayList<ResultItem>()
        for (item in list) {
            if (item is SearchShortVideoBean
                || item is SearchSmallVideoBean
                || item is SearchLongVideoBean
                || (item is LoadableCardBean<*> && item.typeCode == 4)
            ) {
                videoItems.add(item)
            }
        }
        return videoItems.toMutableList()
    }

    /**
     * Example for a tab holding [a, b]: a refresh with [c] leaves [c], a load-more with [d] gives
     * [c, d], and a front load-more with [e] gives [e, c, d]. Other types leave the list as it is.
     * A null list changes nothing, not even the has-more flag.
     */
    fun setTabStreams(
        list: List<StreamBean>?,
        tabName: String,
        i: Int,
        hasMore: Boolean
    ) {
        val playControlLayer: PlayControlLayer? =
            mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer

        if (list != null) {
            // Once created, the list object is reused. streamList, which aliases it after
            // playTabStream, therefore sees every change.
            if (streamCache[tabName] == null) {
                streamCache[tabName] = ArrayList()
            }
            if (isRefreshType(i)) {
                streamCache[tabName]?.clear()
                streamCache[tabName]?.addAll(list)
            } else if (i == RefreshType.loadMoreOrdinal) {
                streamCache[tabName]?.addAll(list)
            } else if (i == RefreshType.loadMoreFrontOrdinal) {
                streamCache[tabName]?.addAll(0, list)
            }

            tabHasMore[tabName] = hasMore
            // The player's list is only updated for the tab on screen, and only with the new
            // slice.
            if (playControlLayer is PlayControlLayer && getCurrentTabName() == tabName) {
                if (playControlLayer.isShowing && i == RefreshType.loadMoreOrdinal) {
                    playControlLayer.updateVideoList(list, isRefreshType(i), hasMore)
                } else {
                    playControlLayer.updateVideoList(list, isRefreshType(i), hasMore)
                }
            }
        }
    }
    private lateinit var layoutManager: TvGridLayoutManager

    /**
     * 加载当前结果项并从下标 0 开始播放。
     * @param shouldFocus 为 true 时加载后调用 scrollToResult(0, ...)
     */
    fun loadCurrentItem(shouldFocus: Boolean) {
        // The query is captured so that a long-video response arriving after the keyword changed
        // is dropped.
        val currentQuery = (searchText ?: "")
        // Without a playable result, nothing plays.
        val resultItem = mResultAdapter.findPlayableItem() ?: return

        when (resultItem) {
            is SearchSmallVideoBean, is SearchShortVideoBean -> {
                // Short results start at stream 0 of the current tab, without full screen.
                playTabStream(getCurrentTabName(), 0, resultItem, false, true)
                if (shouldFocus) scrollToResult(0, true)
            }
            is SearchLongVideoBean -> {
                // Long results request info by the first album id in the display content. Errors
                // go to AutoplayHandlerErrorConsumer.
                val albumId = resultItem.display?.albumContent?.get(0)?.albumId
                SearchRepository.requestLongVideoInfo(albumId, "", "search", null, null)
                    .subscribe(Consumer { response ->
                        if (response.album == null && response.episode == null) return@Consumer
                        if (currentQuery != (searchText ?: "")) return@Consumer
                        bindLongVideoInfo(response, resultItem, false, true)
                        if (shouldFocus) scrollToResult(0, false)
                    }, AutoplayHandlerErrorConsumer)
            }
        }
    }

    /**
     * 为指定 TAB 加载指定索引的视频流。
     *
     * @param tabName     TAB 名称
     * @param index       视频流索引
     * @param fullScreen  是否切换到全屏播放
     */
    fun playTabStream(
        tabName: String,
        index: Int,
        curResultItem: ResultItem,
        fullScreen: Boolean,
        reverseSort: Boolean
    ) {
        // Clearing album switches mIsLongVideo off, so player callbacks treat what follows as a
        // short video. An empty tab returns right after this reset.
        isAutoPlayMode = false
        album = null
        episode = null
        if (streamCache[tabName] == null) {
            streamCache[tabName] = ArrayList()
        }
        // streamList now aliases the tab's cached list, and later setTabStreams calls change it in
        // place.
        streamList = streamCache[tabName]!!
        val size = streamList.size
        if (size <= 0) return

        // An index outside the list falls back to the last stream. Example: with 5 streams, index
        // 7 plays streamList[4] while currentIndex is stored as 7.
        val localStream = if (index in 0 until size) streamList[index] else streamList[size - 1]
        this.currentIndex = index
        this.currentResultItem = curResultItem

        // 逻辑分支 1：当前处于自动播放关闭状态且未执行全屏
        if (autoPlayClosed && mediaView?.isFullScreen == false) {
            // currentStream2 keeps the stream that was current before the switch.
            currentStream2 = currentStream
            currentStream = localStream
            if (fullScreen) {
                // 如果需要进入全屏，则替换视图层（清除旧层，保留事件层），播放流并进入全屏
                val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal)
                // Only the event layer survives the switch. playStream adds the play-over layer
                // back.
                mediaView?.clearLayers()
                if (layer != null) {
                    mediaView?.addLayers(layer)
                }
                // After playStream, the call to enterFullScreen(true) takes its key-event branch
                // and just resumes playback.
                playStream(localStream, true, reverseSort, "forward")
                enterFullScreen(true)
            } else {
                // 仅通知外部监听器
                for (listener in listeners) {
                    // With autoplay closed and no full screen, nothing plays. Listeners only hear
                    // the chosen stream's id.
                    val entity = PlayEntity()
                    entity.videoId = currentStream?.video_id.toString()
                    listener.onPlayEntityProgress(null, entity, null)
                }
            }
        } else {
            // 逻辑分支 2：当前视频流与当前播放流一致
            if (localStream.video_id == currentStream?.video_id) {
                // For the same stream again, full screen is entered only if asked, and a completed
                // video restarts.
                if (fullScreen) {
                    enterFullScreen(true)
                }
                // 若播放已完成，重新开始播放
                mediaView?.let { if (it.isPlayCompleted) it.play() }
            } else {
                // 逻辑分支 3：切换到不同的视频流
                currentStream2 = currentStream
                currentStream = localStream

                // 清除旧层，保留事件层，然后播放新流
                val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal)
                mediaView?.clearLayers()
                if (layer != null) {
                    mediaView?.addLayers(layer)
                }

                playStream(localStream, false, reverseSort, "forward")
            }
        }

        // 重置边框与按钮为普通样式
        shadowLayout?.setBorderColor(-1)
        for ((_, btn) in btnMap) {
            btn?.let { it.setBackgroundColors(endColor = 0) }
            if (btn == fullScreenButton) {
                btn?.setIconRes(R.drawable.selector_full_screen)
                btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
            }
            if (btn == buyButton) {
                btn?.setIconRes(R.drawable.selector_collection_need_deleted)
                btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
            }
        }

        // 显示内容并绑定当前流
        showContent()
        // Subscribes the action observers for this stream. bindShortVideo then plays it when
        // allowed and writes the overlay title.
        setStreamActive(localStream)
        bindShortVideo(localStream, curResultItem)
    }


    /**
     * 绑定长视频信息并初始化播放。
     *
     * @param longVideoInfo 长视频接口返回的完整信息
     * @param source        搜索结果项
     * @param fullScreen    是否强制切换到全屏播放
     */
    fun bindLongVideoInfo(
        longVideoInfo: LongVideoInfoResponse,
        source: SearchLongVideoBean?,
        fullScreen: Boolean,
        reverseSort: Boolean
    ) {
        // Both fields are set before playing. playLongVideo reads currentResultItem for its
        // tracking fields, and enterFullScreen later replays longVideoInfo.
        this.currentResultItem = source
        this.longVideoInfo = longVideoInfo
        playLongVideo(longVideoInfo, fullScreen, reverseSort)
        bindVideoInfo(longVideoInfo, source)
    }

    /**
     * 根据长视频信息（album / episode）构建 StreamBean 并播放。
     *
     * 自动播放未关闭、剧集未变且 fullScreen=true 时仅进入全屏；
     * 自动播放关闭、fullScreen=false 且未全屏时仅通知监听器。
     *
     * @param longVideoInfo 长视频接口返回的信息（含 album / episode）
     * @param fullScreen    是否进入全屏
     */
    fun playLongVideo(longVideoInfo: LongVideoInfoResponse, fullScreen: Boolean, reverseSort: Boolean) {
        // 解析 block 列表
        if (!ChannelUtils.shouldHideDetailRecommend()) {
            // When recommendations are hidden for the channel, block and blockItems keep their
            // earlier values.
            if (longVideoInfo.block_list != null) {
                this.blockItems = BlockParser.buildBlockCells(longVideoInfo.block_list, 1, "search", RefreshType.refreshOrdinal)
                this.block = BlockParser.findEpisodeBlock(longVideoInfo.block_list)
            }
        }

        // Set before the early returns below, so even a response without album or episode switches
        // to long-video mode.
        isAutoPlayMode = true

        val respAlbum = longVideoInfo.album
        val respEpisode = longVideoInfo.episode

        // 若自动播放未被关闭 && 剧集 ID 匹配 && 传入 fullScreen=true，直接进入全屏
        if (!this.autoPlayClosed && this.episode != null && this.episode?.episode_id == respEpisode?.episode_id && fullScreen) {
            enterFullScreen(true)
            return
        }

        // album 和 episode 均为空，跳过播放
        if (respAlbum == null && respEpisode == null) return

        // album 为空但 episode 非空
        if (respAlbum == null && respEpisode != null) {
            // An episode-only response keeps whatever album was bound before.
            this.episode = respEpisode
        } else {
            this.album = respAlbum
            this.episode = respEpisode
        }

        showContent()

        // 构建播放标题
        if (this.album != null && this.episode != null) {
            val title = AlbumTextHelper.buildEpisodeTitle(this.album!!, this.episode!!)
            handleSelection(title, null)
            // 填充剧集的业务字段
            val typeName = AlbumTextHelper.getAlbumTypeName(this.album?.album_type_list)
            // The album type, label, rating line and episode title are copied onto the episode's
            // businessModel. This happens only when both album and episode are bound.
            this.episode?.businessModel?.albumTypeStr = typeName
            this.episode?.businessModel?.albumRtLabel = this.album?.label
            this.episode?.businessModel?.albumDesc = AlbumTextHelper.buildRatingLine(this.album)
            this.episode?.businessModel?.videoInfoTitle = AlbumTextHelper.buildEpisodeTitle(this.album, this.episode)
        }

        // 将剧集转换为 StreamBean 传入播放器; an album without an episode has nothing to play.
        val bean = StreamBeanConverter.episodeToStreamBean(respEpisode ?: return)

        // 填充 log_pb 与 businessModel 中的埋点上下文字段
        if (bean.log_pb == null) {
            bean.log_pb = LogPbBean()
        }
        if (respAlbum != null) {
            // The album id replaces the group id on both the bean and its log_pb, with group
            // source 24.
            bean.group_id = respAlbum.album_id
            bean.log_pb.setGroup_id(respAlbum.album_id.toString())
            bean.setGroup_source(24)
            bean.log_pb.setGroup_source(24.toString())
        }
        bean.businessModel.category_name = "search"
        // The search tracking fields come from the current result when it is a long-video result
        // and are null otherwise.
        bean.businessModel.searchId = (currentResultItem as? SearchLongVideoBean)?.sId
        bean.businessModel.requestId = (currentResultItem as? SearchLongVideoBean)?.rId
        bean.businessModel.searchResultId = (currentResultItem as? SearchLongVideoBean)?.id?.toString()
        bean.businessModel.isFromSearchAutoPlay = true
        bean.businessModel.impr_id = (currentResultItem as? SearchLongVideoBean)?.rId
        bean.businessModel.impr_type = "search"
        bean.log_pb.setImpr_id((currentResultItem as? SearchLongVideoBean)?.rId)
        bean.log_pb.setImpr_type("search")

        // Assigned directly, so currentIndex keeps the value left by earlier short-video playback.
        this.currentStream = bean

        // 按剧集属性切换边框与按钮的 VIP 样式
        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(this.episode?.attribute)) {
            shadowLayout?.setBorderColor(-2)
            for ((_, btn) in btnMap) {
                btn?.let { it.setGradientColors(strokeColor = 0) }
                if (btn == fullScreenButton) {
                    btn?.setIconRes(R.drawable.selector_full_screen_vip)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_vip_button_selector))
                }
                if (btn == buyButton) {
                    btn?.setIconRes(R.drawable.selector_collection_vip)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_vip_button_selector))
                }
            }
        } else {
            shadowLayout?.setBorderColor(-1)
            for ((_, btn) in btnMap) {
                btn?.let { it.setBackgroundColors(endColor = 0) }
                if (btn == fullScreenButton) {
                    btn?.setIconRes(R.drawable.selector_full_screen)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
                }
                if (btn == buyButton) {
                    btn?.setIconRes(R.drawable.selector_collection_need_deleted)
                    btn?.setTextColor(ContextCompat.getColorStateList(AbsPluginApplication.getInst() as Context, R.color.text_default_button_selector))
                }
            }
        }

        // 自动播放关闭时显示封面
        if (autoPlayClosed) {
            coverImage2?.setVisibility(View.VISIBLE)
            coverImage3?.setVisibility(View.VISIBLE)
            ImageBindUtils.bindImageUrl(currentStream, coverImage2, 1, false)
        }

        // ======== 构建 StreamBean 后的播放准备 ========

        isResumed = AlbumAttributeUtils.hasAnyKnownAttributeBit(respEpisode?.attribute)

        // isVip holds whether the album or episode is playable and the episode has a video id. The
        // config below turns on adaptive bitrate and HEVC, mutes in full screen and preloads when
        // reverseSort is set. It also disables reporting and enables low latency when isVip is
        // true. isResumed, set just above, is true for episodes with any known attribute bit.
        val isVip = StreamBeanConverter.isAlbumOrEpisodePlayable(this.album, this.episode) &&
                !StreamBeanConverter.hasNoVideoId(this.episode)

        // 若自动播放关闭、传入 fullScreen=false 且未全屏，仅通知监听器，不发起播放
        if (autoPlayClosed && !fullScreen) {
            if (mediaView?.isFullScreen == false) {
                for (listener in listeners) {
                    listener.onPlayEntityProgress(null, null, this.album?.album_id)
                }
                return
            }
        }

        // ======== 构建 PlayerConfig 并发起播放 ========
        val config = PlayerConfig()
            .withAdaptiveBitrate(true)
            .withMuted(mediaView?.isFullScreen == true)
            .withPreload(reverseSort)
            .withTitle("search")
            .withSubtitle("")
            .withReportEnabled(!isVip)
            .withLowLatency(isVip)
            .withHevc(true)
            .withForceSoftware(false)

        // 保留事件层，清除其余层后重新挂载
        val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal)
        PluginServiceLocator.obtainService(LongVideoService::class.java).resetEventLayer(layer)
        mediaView?.clearLayers()
        if (layer != null) {
            mediaView?.addLayers(layer)
        }

        // 发起播放
        activity?.let {
            // Playback starts through applyPlayPermission with the bound episode and the new bean.
            // Without an activity, nothing plays.
            applyPlayPermission(
                it, mediaView, episode, config, streamBean = currentStream
            )
        }

        // 自动播放关闭且需全屏时，进入全屏
        if (autoPlayClosed && fullScreen) {
            // Entered after playback has been requested, and only when the player is not already
            // full screen.
            if (mediaView?.isFullScreen == false) {
                enterFullScreen(true)
            }
        }
    }

    private var mVideoPlayerContainer: FrameLayout? = null
    private var mVideoStreamView: SimpleMediaView? = null
    private var mContentTitle: TextView? = null
    private var mContentSubTitle: TextView? = null
    private var mVideoStream: StreamBean? = null
    
    
    private var mVolumeView: VideoEpisodeViewPickerView? = null

    private var mShortVideoInfoView: View? = null
    private val mSearchResultEmpty: EmptyView get() = mSearchNoContent
    /**
     * An episode-only response leaves album unchanged, so this follows the last album bound rather
     * than the last response.
     */
    private val mIsLongVideo: Boolean get() = album != null
    private var mScrollRetryCount = 0
    private var mIsDataLoaded = false
    private val mVideoContext: VideoContext? get() = videoContext
    private var mStayStartTime = 0L
    private val mVideoPlayListener: IVideoPlayListener get() = videoPlayListener
    private var mLottieButton: LottieCommonButton? = null
    private var mCoverImage: AsyncImageView? = null
    private var mCoverMask: ImageView? = null
    private val mStreamList: MutableList<StreamBean> get() = streamList
    private val mStreamCache: ConcurrentHashMap<String, MutableList<StreamBean>> get() = streamCache
    private val mHasMoreMap = ConcurrentHashMap<String, Boolean>()
    private var mCurrentPosition = -1
    var mSearchSource = "sug"
    private val mResultCacheMap = HashMap<String, SearchResultScene.SearchTabResult>()
    /**
     * A separate read of the same setting as autoPlayClosed. showContent and bindShortVideo use
     * this copy.
     */
    private var mIsCloseAutoPlay = PlayerLocalDefaultSettings.isCloseAutoPlay()
    


    /**
     * These tags are collected by the single-episode branch of the two-argument playLongVideo.
     */
    private val mLongVideoTag: String = "long_video"
    private val mCommonTag: String = "common"
    private val mShortVideoTag: String = "short_video"
    private val mVipTag: String = "vip"
    private val mPaidTag: String = "paid"

    /**
     * 显示内容
     */
    fun showContent() {
        // The overlay title is hidden at the end, so any title has to be set after this call, as
        // bindShortVideo does.
        mVideoPlayerContainer?.visibility = View.VISIBLE
        if (mIsCloseAutoPlay && mVideoStreamView?.isFullScreen == false) {
            mVideoStreamView?.visibility = View.VISIBLE
        } else {
            mVideoStreamView?.visibility = View.VISIBLE
        }
        hideTitle()
    }

    /**
     * 隐藏内容
     * @param  releaseStream 隐藏内容时是否释放视频数据
     */
    fun hideContent(releaseStream: Boolean = true) {
        // 隐藏视频容器
        mVideoPlayerContainer?.visibility = View.INVISIBLE
        // 隐藏视频播放
        mVideoStreamView?.visibility = View.INVISIBLE
        mResultAdapter.selectIndex(-1)
        mResultAdapter.selectIndex(-1)
        // 重置视频播放器实体
        listeners.forEach {
            // Every listener gets an all-null progress call. autoplayCallback still adds the
            // keyword to history and logs the text "null" as its source.
            it.onPlayEntityProgress(null, null, null)
        }
        // Releasing also clears album, so mIsLongVideo becomes false. Without release, the player
        // only pauses and keeps its stream.
        if (releaseStream) {
            album = null
            episode = null
            mVideoStream = null
            mediaView?.stop()
        } else {
            mediaView?.pause()
        }
    }

    /**
     * 更新内容标题
     * @param title: 视频标题
     * @param subtitle: 视频副标题
     */
    fun showTitle(title: String?, subtitle: String?) {
        // Passing two nulls changes nothing, not even the overlay's visibility. A single null
        // hides just that line.
        if (title != null || subtitle != null) {
            mContentTitleVisible = true
            mContentLayout?.visibility = View.VISIBLE

            // 更新封面 title
            if (title != null) {
                mContentTitle?.text = title
                mContentTitle?.visibility = View.VISIBLE

            } else {
                mContentTitle?.visibility = View.GONE
            }
            // 更新副标题
            if (subtitle != null) {
                mContentSubTitle?.text = subtitle
                mContentSubTitle?.visibility = View.VISIBLE
            } else {
                mContentSubTitle?.visibility = View.GONE
            }
        }
    }

    // Whether the content title layout is shown.
    private var mContentTitleVisible = false

    fun hideTitle() {
        mContentTitleVisible = false
        mContentLayout?.visibility = View.GONE
    }


    /** 重置结果列表的焦点与滚动状态 **/
    private fun resetResultList() {
        // 隐藏顶部遮罩
        mTopCover.visibility = View.GONE
        // 恢复默认滚动状态
        mResultRecyclerView.currentFocusPosition = 0
        // 重置卡片焦点
        mResultAdapter.resetAutoplayConfig()
        // Card focus positions are reset first, and then the list returns to the top. The posted
        // block runs after layout to make the tabs focusable again and focus the first row.
        reloadCardViews()
        mResultRecyclerView.scrollToPosition(0)
        mResultRecyclerView.post {
            setGroupFocusable(mTabRecyclerView, true, "mTabRecyclerView")
            val childAt = mResultRecyclerView.getChildAt(0)
            if (childAt is LoadableCardView) {
                childAt.resetFocusPosition()
            }
            childAt?.requestFocus()
        }
    }

    /**
     * Example: style 4 with 3 cells and release_status 2 is playable, while 1 cell with status 2
     * is not. Status 1 qualifies with any cell count.
     */
    private fun isPlayableBlock(block: Block?): Boolean {
        // Style 4 is playable when the album has release_status 1, or release_status 2 with more
        // than one cell. The check reads album, so it depends on the album bound at call
        // time.
        return block?.cells != null && block.style == 4
                && ((block.cells.size > 1 && album?.release_status == 2) || album?.release_status == 1)
    }

    /**
     * A style 3 block counts only when it has two or more cells.
     */
    private fun isMultiCellBlock(block: Block?): Boolean {
        return block?.cells != null && block.style == 3 && block.cells.size > 1
    }

    /**
     * Hides the episode picker, shows the short-video info and binds the cover when autoplay is
     * closed. It plays unless autoplay is closed and the player is small. For short-video results
     * the subtitle joins the formatted watch count, the publish time (seconds converted to
     * milliseconds) and fixed escaped text.
     */
    private fun bindShortVideo(bean: StreamBean, curResultItem: ResultItem?) {
        mVolumeView?.visibility = View.GONE
        UIUtils.setViewVisibility(mShortVideoInfoView, View.VISIBLE)
        if (mIsCloseAutoPlay) {
            mCoverImage?.visibility = View.VISIBLE
            mCoverMask?.visibility = View.VISIBLE
            ImageBindUtils.bindImageWithListener(bean, mCoverImage, 1, false, null)
        }
        if (!autoPlayClosed || mediaView?.isFullScreen == true) {
            playStream(bean, true, false, "click")
        }
        var subtitle: String? = null
        if (curResultItem is SearchShortVideoBean) {
            val videoDetailInfo = curResultItem.videoDetailInfo
            val watchCount = videoDetailInfo.video_watch_count
            // 播放量 + 发布时间
            subtitle = NumberFormatUtils.formatCount(watchCount) + "\u6b21\u89c2\u770b \u00b7 " +
                    DateTimeFormat.getInstance(mRootView.context).format(curResultItem.publishTime * 1000L) +
                    "\u53d1\u5e03"
        }
        showTitle(bean.title, subtitle)
        Fresco.getImagePipeline().resume()
    }

    /**
     * An overload told apart by its parameters. A type-1001 block with several episodes opens the
     * picker, and a single episode is played directly. Without such a block, nothing happens.
     */
    private fun playLongVideo(longVideoInfo: LongVideoInfoResponse, bean: SearchLongVideoBean?) {
        val block = longVideoInfo.block_list?.firstOrNull { it.type == 1001 }
        val episodes = block?.cells?.map { it.episode }
        if (episodes != null) {
            if (episodes.size > 1) {
                bindVideoInfo(longVideoInfo, bean)
            } else {
                // 单集时直接播放
                val labels: MutableList<String> = ArrayList()
                // The tags depend on the album attribute and on the episode already bound, not on
                // the response's episode.
                if (AlbumAttributeUtils.hasAttributeBit18(longVideoInfo.album?.attribute) && episode?.vip_play_control == 0) {
                    labels.add(mVipTag)
                } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(longVideoInfo.album?.attribute)) {
                    if (episode?.vip_play_control == 0) {
                        labels.add(mPaidTag)
                    }
                }
                labels.add(mLongVideoTag)
                labels.add(mCommonTag)
                playStream(StreamBeanConverter.episodeToStreamBean(longVideoInfo.episode), true, false, "click")
            }
        }
    }

    /**
     * Streams with videoType 3 and action data report the action's count; others report the bean's
     * own count.
     */
    private fun getDiggCount(bean: StreamBean): Long {
        return if (bean.businessModel.videoType == 3 && bean.action != null) bean.action.digg_count else bean.digg_count
    }

    /**
     * Reads the parent view model's current keyword, which is null when none is set.
     */
    val searchText: String?
        get() {
            return mParentScene.searchViewModel.currentKeyWords.value
        }

    override fun getTabCallback(): SearchResultScene.SearchTabResult? {
        // Null until showResult caches a refresh for the current tab. clearQuery empties the map.
        return mResultCacheMap[getCurrentTabName()]
    }

    override fun getKeyword(): String = keyword

    override fun onSearchSubmit(query: String) {
        keyword = query
    }

    /**
     * The incoming text becomes mSearchSource, which requests send as their search source.
     */
    override fun onQueryChanged(query: String) {
        mSearchSource = query
    }

    override fun clearQuery() {
        mResultCacheMap.clear()
    }

    /**
     * Receives DetailReloadEvent from MessageBus once onCreate has registered the scene. For long
     * videos the event's album takes precedence over the bound one, and the event's episode is
     * fetched and bound; a null album id goes into the request as the text "null". Events without
     * an episode only reach the listeners.
     */
    @Subscribe
    fun tryReloadDetailPage(event: DetailReloadEvent) {
        for (callback in listeners) {
            callback.onDetailReload(event)
        }
        if (mIsLongVideo) {
            var albumId: Long? = album?.album_id
            if (event.album != null) {
                albumId = event.album.album_id
            }
            if (event.episode != null) {
                // 重新拉取长视频详情
                SearchRepository.requestLongVideoInfo(albumId.toString(), event.episode.episode_id.toString(),
                        "search", null, null).subscribe(Consumer<LongVideoInfoResponse> {
                    if (it.album == null && it.episode == null) {
                        return@Consumer
                    }
                    bindLongVideoInfo(it, currentResultItem as? SearchLongVideoBean, false, false)
                }, Consumer<Throwable> { })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageBus.register(this)
    }

    /**
     * Tears down in this order: the autoplay flag, the bus, the synthesis observer, the stream
     * action observers, the play listener on the VideoContext, the overlay and foreground
     * listeners, the cached streams, and finally the player view's callbacks and layers.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBuilder.setNativeAutoplay(false)
        MessageBus.unregister(this)
        synthesisObserver?.let { mParentScene.searchViewModel.synthesisContent.removeObserver(it) }
        synthesisObserver = null
        clearStreamActive(mVideoStream)
        mVideoContext?.unregisterVideoPlayListener(mVideoPlayListener)
        // The context's media view is detached only if it is still this scene's player.
        if (mVideoContext?.simpleMediaView === mediaView) {
            mVideoContext?.setSimpleMediaView(null)
            mVideoContext?.setLayerHostMediaLayout(null)
        }
        PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)?.removeVipStateListener(vipListenerRef)
        ObserverRegistry.removeObserver(commonListenerRef)
        mStreamList.clear()
        mStreamCache.clear()
        mediaView?.let { view ->
            view.release()
            view.setKeyEventCallback(null)
            view.setFullScreenChangeCallback(null)
            view.setPlayStatusChangeCallback(null)
            view.unregisterVideoPlayListener(videoPlayListener)
            view.clearLayers()
            mVideoStreamView = null
        }
    }

    override fun onStart() {
        // The stay clock is restarted only when it was already running.
        if (mStayStartTime != 0L) {
            mStayStartTime = SystemClock.elapsedRealtime()
        }
        val focusedChild = mResultRecyclerView.focusedChild
        if (focusedChild != null && focusedChild is LoadableCardView) {
            focusedChild.clearFocus()
        }
        super.onStart()
    }

    override fun onStop() {
        // The stay event is sent only for a clock that was started. A focused card is released
        // before the scene stops.
        if (mStayStartTime > 0L) {
            reportResultPageStay()
        }
        val focusedChild = mResultRecyclerView.focusedChild
        if (focusedChild != null && focusedChild is LoadableCardView) {
            focusedChild.onRelease()
        }
        super.onStop()
    }

    /**
     * For each pending position a lookup is posted, so cards laid out by then reset their inner
     * focus. Positions with no laid-out view are skipped.
     */
    private fun reloadCardViews() {
        val iterator = SearchRepository.pendingIds.iterator()
        while (iterator.hasNext()) {
            val position = iterator.next()
            mResultRecyclerView.post {
                val cardView = mResultRecyclerView.layoutManager?.findViewByPosition(position)
                if (cardView is LoadableCardView) {
                    cardView.resetFocusPosition()
                }
            }
        }
    }

    // 滚动到指定位置并请求焦点，目标未布局时最多重试 10 次
    fun focusResultPosition(position: Int, scrollToCenter: Boolean) {
        // Each retry posts again after scrolling, so the target gets a layout pass before the next
        // lookup. The counter is shared across calls; it resets when a view is found or when a
        // run gives up, so a later call starts a fresh run.
        if (mScrollRetryCount > 10) {
            mScrollRetryCount = 0
            return
        }
        // Trace: when every lookup fails, the counter goes 1, 2, up to 11, and the call that sees
        // 11 resets it and stops. One run therefore makes 11 scroll attempts.
        mResultRecyclerView.post {
            val view = mResultRecyclerView.layoutManager?.findViewByPosition(position)
            if (view == null) {
                mResultRecyclerView.scrollToPosition(position)
                mScrollRetryCount = mScrollRetryCount + 1
                focusResultPosition(position, scrollToCenter)
            } else {
                mScrollRetryCount = 0
                view.requestFocus()
                if (scrollToCenter) {
                    // The centre used here is the item's vertical position on screen.
                    view.getLocationOnScreen(locationOnScreen)
                    val centerY = locationOnScreen[1] + view.height / 2
                    smoothScrollToCenter(centerY)
                }
            }
        }
    }

    /**
     *
     * 搜索-连播结果展示页面
     */
    private val tabResultMap: HashMap<String, SearchResultScene.SearchTabResult> = HashMap()
    /**
     * Like focusResultPosition, but it never requests focus. It scrolls until the row is laid out
     * and centres it if asked. The value passed on is a vertical screen coordinate.
     */
    fun scrollToResult(position: Int, needCenter: Boolean) {
        // Retries stop after more than 10 attempts in a row. A run that never finds the view
        // resets the count to 0 when it gives up, so a later call starts a fresh run.
        if (focusRetryCount > 10) { focusRetryCount = 0; return }
        resultRecyclerView.post {
            val layoutManager = resultRecyclerView.layoutManager
            val selectedItem = layoutManager?.findViewByPosition(position)
            if (selectedItem == null) {
                resultRecyclerView.scrollToPosition(position)
                focusRetryCount += 1
                scrollToResult(position, needCenter)
            } else {
                focusRetryCount = 0
                if (needCenter) {
                    selectedItem.getLocationOnScreen(locationOnScreen)
                    val centerX: Int = locationOnScreen[1] + selectedItem.height / 2
                    smoothScrollToCenter(centerX)
                }
            }
        }
    }

    /**
     * Example: a list whose top is at 100 px with a height of 600 has its centre at 400, so an
     * item centred at 700 scrolls the list by 300. Nothing happens in touch mode.
     */
    fun smoothScrollToCenter(centerX: Int) {
        if (resultRecyclerView.isInTouchMode) return
        resultRecyclerView.getLocationOnScreen(locationOnScreen)
        val px = locationOnScreen[1]
        val diff = centerX - (px + resultRecyclerView.height / 2)
        resultRecyclerView.smoothScrollBy(0, diff)
    }

    public fun setScrollLocked(locked: Boolean) {
        scrollLocked = locked
    }

    /**
     * Compares keyword with each tab's nameEn, and the last match wins. An empty keyword matches
     * nothing and leaves focus where it is.
     */
    fun focusTabByName(keyword: String?) {
        val pageList = mParentScene.searchViewModel.tabs.value ?: return
        reloadCardViews()
        var targetIndex = -1
        pageList.size.let {
            for (index in 0..<it) {
                if (!TextUtils.isEmpty(keyword)) {
                    if (keyword == pageList[index].nameEn) targetIndex = index
                }
            }
        }

        if (targetIndex != -1) {
            setGroupFocusable(tabRecyclerView, true, "mTabRecyclerView")
            tabRecyclerView.currentFocusPosition = targetIndex
            tabRecyclerView.getChildAt(targetIndex)?.requestFocus()
        }
    }

    /**
     * Loads hot words when neither trending words nor the hot list are present, choosing trending
     * or hot-list loading by the mShowHotTopic setting. It then returns the pager to page 0,
     * refocuses the hot view, resets both list positions, cancels the search and clears the
     * per-tab cache.
     */
    fun resetSearchState() {
        if (mParentScene.searchViewModel.trendingWords.value == null) {
            if (mParentScene.searchViewModel.hotWordsList.value == null) {
                mParentScene.searchViewModel
                    .loadHotWords(mParentScene.getRecentWatchTime())
                if (PluginSettings.inst().mShowHotTopic.enable()) mParentScene.searchViewModel
                    .loadTrendingWords(
                        0,
                        0, 1
                    )
                else mParentScene.searchViewModel.loadHotWordsList()
            }
        }
        mParentScene.containerViewPager.moveToPage(0, false)
        mParentScene.hotView.showContent()
        mParentScene.hotView.requestFocus()
        tabRecyclerView.currentFocusPosition = 0
        resultRecyclerView.currentFocusPosition = 0
        loadCurrentItem(false)
        emptyView?.setVisibility(View.INVISIBLE)
        presenter.cancelSearch()
        clearQuery()
    }

    fun clearResults() {
        // Moves to page 1 and back to page 0 without animation, then pauses and hides the player.
        mParentScene.containerViewPager.moveToPage(1, false)
        mParentScene.containerViewPager.moveToPage(0, false)
        hideContent(false)
    }

    /**
     * A focusable group lets its children take focus after the group itself. A blocked group keeps
     * focus out of all its descendants.
     */
    private fun setGroupFocusable(
        view: ViewGroup,
        focusable: Boolean,
        viewName: String = "mResultRecyclerView"
    ) {
        view.isFocusable = focusable
        view.descendantFocusability =
            if (focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    private fun showResultList() {
        resultRecyclerView.setVisibility(View.VISIBLE)
        emptyView2.setVisibility(View.INVISIBLE)
    }

    private fun clearAdapters() {
        tabAdapter.clearTabs()
        resultAdapter.clearResults()
        with(resultAdapter) {
            if (getFooterStatus() != 3) {
                resultAdapter.hideLoadingStatus()
                resultAdapter.hideNoMore()
            }
        }

    }

    /**
     * Returns the adapter's string at pageIndex. Requests, caches and has-more flags are keyed by
     * this name.
     */
    fun getCurrentTabName(): String {
        return tabAdapter.getTabString(pageIndex)
    }

    override fun showLoading() {
        showLoading2()
    }


    private fun refreshResultAdapter() {
        resultRecyclerView.post { resultAdapter.clearResults() }
    }

    /**
     * The replacement runs after the next layout pass and is followed by enterFullScreen. The
     * no-more footer is set straight away from the repository map.
     */
    private fun showResults(list: List<ResultItem>) {
        resultRecyclerView.currentFocusPosition = 0
        resultRecyclerView.post {
            resultAdapter.replaceResults(list, true)
            enterFullScreen()
        }
        if (SearchRepository.hasMoreMap[getCurrentTabName()] != true) {
            resultAdapter.showNoMore()
        }
    }

    /**
     * Shows the loading animation at a fixed spot, with the wide margin and 267 dp from the top,
     * and sets isHidden. loadCurrentItem is also called, without focus. Nothing happens if the
     * params are not RelativeLayout params.
     */
    fun showLoading2() {
        val layoutParams = loadingView.getLayoutParams() as? RelativeLayout.LayoutParams
        layoutParams?.let { it ->
            it.width = VUIUtils.dp2px(70f)
            it.height = VUIUtils.dp2px(70f)
            it.leftMargin = wideLeftMargin
            it.topMargin = VUIUtils.dp2px(267f)
            it.addRule(RelativeLayout.CENTER_VERTICAL, 0)
            loadingView.setLayoutParams(it)
            isHidden = true
            loadingView.playAnimation()
            loadCurrentItem(false)
            emptyView?.visibility = View.INVISIBLE
            UIUtils.setViewVisibility(loadingView, View.VISIBLE)
        }
    }


    /**
     * Like showLoading2, but centred vertically with the left margin chosen by pager page: compact
     * on pages 0 and 1, wide beyond them.
     */
    fun showLoadingCentered() {
        val layoutParams = loadingView.getLayoutParams() as? RelativeLayout.LayoutParams
        layoutParams?.let {
            it.width = VUIUtils.dp2px(70f)
            it.height = VUIUtils.dp2px(70f)
            when (mParentScene.containerViewPager.currentItem) {
                0 -> {
                    it.leftMargin = compactLeftMargin
                }

                1 -> {
                    it.leftMargin = compactLeftMargin
                }

                else -> {
                    it.leftMargin = wideLeftMargin
                }
            }
            it.addRule(RelativeLayout.CENTER_VERTICAL)
            loadingView.setLayoutParams(it)
            isHidden = true
            loadingView.playAnimation()
            loadCurrentItem(false)
            emptyView?.setVisibility(View.INVISIBLE)
            UIUtils.setViewVisibility(loadingView, View.VISIBLE)
        }
    }


    /**
     * Ends the loading state only: the animation stops, the view hides and input is accepted
     * again.
     */
    override fun showError() {
        isHidden = false
        loadingView.cancelAnimation()
        UIUtils.setViewVisibility(loadingView, View.INVISIBLE)
    }

    /**
     * Resets list focus and clears both adapters before showing the no-result view. The 20 dp left
     * margin is applied except on pager page 2.
     */
    private fun showEmptyResult() {
        resetResultList()
        clearAdapters()
        if (mParentScene.containerViewPager.currentItem != 2) {
            val marginLayoutParams =
                emptyView2.getLayoutParams() as? ViewGroup.MarginLayoutParams
            marginLayoutParams?.leftMargin = VUIUtils.dp2px(20f)
            emptyView2.setLayoutParams(marginLayoutParams)
        }
        emptyView2.setPadding(0, 0, 0, 0)
        emptyView2.setImageAndHintRes(R.drawable.no_search, R.string.err_hint_no_search_result)
        emptyView2.setVisibility(View.VISIBLE)
        titleView.setVisibility(View.INVISIBLE)
        titleView.setText("")
        hideContent(false)
    }


    /**
     * A top padding of 116 dp places the no-result hint. The player is paused, not released.
     */
    override fun showEmpty() {
        emptyView2.setPadding(0, VUIUtils.dp2px(116f), 0, 0)
        emptyView2.setImageAndHintRes(R.drawable.no_search, R.string.err_hint_no_search_result)
        resultRecyclerView.setVisibility(View.INVISIBLE)
        emptyView2.setVisibility(View.VISIBLE)
        hideContent(false)
    }

    /**
     * Shows the network-error empty view in place of the list and pauses the player.
     */
    override fun hideLoading() {
        emptyView2.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect)
        resultRecyclerView.setVisibility(View.INVISIBLE)
        emptyView2.setVisibility(View.VISIBLE)
        hideContent(false)
    }

    private var resultItem: ResultItem? = null
    private lateinit var containerLayout: FrameLayout
    private val focusLocation = IntArray(2)

    /**
     * The synthesis tab keeps its ids in SearchRepository, while other tabs use the cached result.
     * Both give an empty string when nothing is stored.
     */
    val searchId: String
        get() = if (getCurrentTabName() == "search_synthesis") {
            SearchRepository.searchIdMap["search_synthesis"] ?: ""
        } else {
            getTabCallback()?.searchId ?: ""
        }
    val requestId: String
        get() = if (getCurrentTabName() == "search_synthesis") {
            SearchRepository.requestIdMap["search_synthesis"] ?: ""
        } else {
            getTabCallback()?.requestId ?: ""
        }


    override fun getSearchType() = getKeyword();

    /**
     * A failed refresh clears the list, records a first-screen failure, shows the empty view and
     * reports the tracker with fallbackType 2 and code 0. A failed load-more only hides the
     * footer.
     */
    override fun showError(tabName: String, refreshType: Int, timestamp: Long,
                           tracker: SearchPerformanceTracker?) {
        mIsLoading = false
        // 更新hasMore
        resultAdapter.setHasMore(getTabCallback()?.hasMore ?: false);


        if (refreshType == RefreshType.refreshOrdinal) {
            createSearchRequest()
                .setFirstScreenSuccess(0)
            resultAdapter.clearResults()
            showEmpty()
            tracker?.apply {
                fallbackType = 2
                firstRenderTime = System.currentTimeMillis()
                code = 0
                report()
            }
        }
        resultAdapter.hideLoadingStatus()
    }
    private fun showNetworkError() {
        resetSearchState()
        emptyView2.setIconAndText(
            R.drawable.retry, R.string.err_network_load
        )
        resultRecyclerView.visibility = View.INVISIBLE
        emptyView2.visibility = View.VISIBLE
    }

    /**
     * Appends the tab's convertible items as streams to play list 203 and links them from the
     * previous end. Example: 8 streams before and 5 convertible items give 13, with linking
     * starting at index 8.
     */
    private fun addVideoChangeObserver(tab: SearchResultScene.SearchTabResult) {
        val videoPlayList = SearchRepository.searchPlayListMap
        if (videoPlayList[203] == null) {
            SearchRepository.searchPlayListMap[203] = ArrayList<StreamBean>()
        }
        var lastPageVideoCount: Int
        SearchRepository.searchPlayListMap[203].run {
            lastPageVideoCount = this?.size ?: 0
            tab.items?.forEach { item ->
                SearchResultBuilder.toStreamBean(item)?.let {
                    it.businessModel.searchPlayStream = 203;
                    this?.add(it)
                }
            }
            this?.let {
                SearchResultBuilder.linkStreamBeans(it, lastPageVideoCount)
            }
        }
    }

    private fun reportPendingStayEvents() {
        for (event in pendingStayEvents) {
            // Each event gets the time elapsed since enterTimeMillis, and the list is emptied once
            // all are sent.
            event!!.put("stay_result_time", SystemClock.elapsedRealtime() - enterTimeMillis)
            AppLogCompat.onEventV3("stay_search_result", event)
        }
        pendingStayEvents.clear()
    }

    /**
     * Reports how long the current keyword's results were open, measured from
     * resultStartTimeMillis.
     */
    private fun reportResultPageStay() {
        AppLogCompat.onEventV3(
            "stay_result_page", arrayOf(
                "query", query,
                "search_id", searchId,
                "request_id", requestId,
                "stay_time",
                (SystemClock.elapsedRealtime() - resultStartTimeMillis).toString()
            )
        )
        SystemClock.elapsedRealtime()
    }

    /**
     * Only pages 0 and 1 move to page 2; any other position returns false.
     */
    private fun returnToSearchTab(): Boolean {
        val currentItem = mParentScene.containerViewPager.currentItem
        if (currentItem < 0 || currentItem > 1) {
            return false
        }
        mParentScene.containerViewPager.moveToPage(2, true)
        return true
    }

    /**
     * The presenter's callback for non-synthesis tabs. Results for a tab that is no longer current
     * are dropped. A refresh replaces the list, caches the result and goes full screen; a
     * load-more advances the cached cursor and appends.
     */
    override fun showResult(
        tabName: String, result: SearchResultScene.SearchTabResult?,
        requestTime: Long, refreshType: Int, performance: SearchPerformanceTracker?
    ) {
        mIsLoading = false
        // 如果最新的tab已经改变了，后置回调了老tab的数据，不做展示
        if (tabName != getCurrentTabName()) {
            return;
        }
        val hasMore = result?.hasMore ?: false
        // 更新hasMore
        resultAdapter.setHasMore(hasMore);

        if (refreshType == RefreshType.refreshOrdinal) {
            if (result == null) {
                return
            }
            val items = result.items
            // Only video items are shown, so a refresh whose items contain none counts as no
            // result.
            if (!items.isNullOrEmpty() && filterVideoItems(items).isNotEmpty()) {
                val videoItems = filterVideoItems(items)
                createSearchRequest()
                    .setNoResult(0)
                    .setFirstScreenSuccess(1)
                // 进入搜索结果页
                showResultList()
                resultRecyclerView.currentFocusPosition = 0
                resultAdapter.replaceResults(videoItems);
                // 补充视频流数据
                if (getCurrentTabName() == "video_content") {
                    // On video_content the cached result keeps only the video items, and their
                    // streams are added to play list 203 and cached for the tab.
                    result.items = videoItems
                    addVideoChangeObserver(result)
                    setTabStreams(SearchRepository.searchPlayListMap[203],
                        "video_content", RefreshType.refreshOrdinal, hasMore)
                }
            } else {
                createSearchRequest()
                    .setNoResult(1)
                showEmpty()
            }
            val tab = getCurrentTabName();
            // The result is cached even when empty, so a later visit shows the empty view instead
            // of searching again.
            mResultCacheMap[tab] = result;
            enterFullScreen();
            if (!hasMore) {
                resultAdapter.showNoMore();
            }

        } else if (refreshType == RefreshType.loadMoreOrdinal) {
            if (hasMore) {
                resultAdapter.hideLoadingStatus();
            } else {
                resultAdapter.showNoMore();
            }
            // The cached result's cursor advances, so the next requestSearchData continues after
            // this page.
            getTabCallback()?.let { callback ->
                callback.searchId = result?.searchId ?: "";
                callback.requestId = result?.requestId ?: "";
                callback.offset = result?.offset ?: 0;
                callback.hasMore = hasMore;
            }
            result?.items?.let {
                val videoItems = filterVideoItems(it)
                createSearchRequest().setNoResult(
                    if (videoItems.isEmpty())
                        1
                    else
                        0
                )
                if (videoItems.isNotEmpty()) {
                    getTabCallback()?.items?.addAll(videoItems);
                    resultAdapter.appendResults(videoItems);
                    // 补充视频流
                    if (getCurrentTabName() == "video_content") {
                        result.items = videoItems
                        addVideoChangeObserver(result)
                        // Example: if play list 203 holds 18 streams after 6 video items were
                        // added, streams 12 to 17 are passed on as the new page.
                        val items2 = SearchRepository.searchPlayListMap[203] ?: return
                        setTabStreams(items2.subList(
                            items2.size - videoItems.size, items2.size),
                            "video_content", RefreshType.loadMoreOrdinal, hasMore)
                    }
                }
            }
        }
    }

    /**
     * Collects exposure events for the focused synthesis item, and returns while events are still
     * pending. Cards of types 3 and 4 log each entry; types 9 and 112 log the card and each live
     * entry. Author cards log the card and each video, short videos log their row neighbours, and
     * activity cards log the card.
     */
    private fun reportExposedItems() {
        if (pendingStayEvents.isNotEmpty()) {
            return;
        }
        val synthesisContent = mParentScene.searchViewModel.synthesisContent.value
            ?.synthesisContent;
        enterTimeMillis = SystemClock.elapsedRealtime()
        focusPosition = resultRecyclerView.currentFocusPosition
        focusedView = activity?.currentFocus
        // A focus outside the synthesis content range stops here, after the timestamp and focus
        // have already been recorded.
        if (focusPosition < 0 || focusPosition >= (synthesisContent?.size
                ?: 0)) return;
        val item = synthesisContent?.get(focusPosition)
        if (item is LoadableCardBean<*>) {
            when (item.typeCode) {
                3 -> {
                    item.dataList?.forEachIndexed { index, _ ->
                        addResultItem(
                            item, index,
                            "user_multi", item.id
                        )
                    }
                }

                4 -> {
                    item.dataList?.forEachIndexed { index, _ ->
                        addResultItem(
                            item, index,
                            "album_tag", item.id
                        )
                    }
                }

                9, 112 -> {
                    pendingStayEvents.add(resultAdapter.buildLogParams(focusPosition, item, 0))
                    item.dataList?.forEachIndexed { index, _ ->
                        addResultItem(
                            item.dataList?.get(index) as SearchLiveBean, index, "live",
                            item.id
                        )
                    }
                }
            }
        } else if (item is SingleAuthorSmallCardBean) {
            pendingStayEvents.add(
                resultAdapter.buildLogParams(
                    focusPosition, item, 1, 0, "user_single_small",
                    item.id
                )
            )
            item.smallVideoList?.forEachIndexed { index, _ ->
                addResultItem(
                    item, index, "user_single_small",
                    item.id
                )
            }
        } else if (item is SingleAuthorShortCardBean) {
            pendingStayEvents.add(
                resultAdapter.buildLogParams(
                    focusPosition, item, 1, 0, "user_single_short",
                    item.id
                )
            )
            item.shortVideoList?.forEachIndexed { index, _ ->
                addResultItem(
                    item, index, "user_single_short",
                    item.id
                )
            }
        } else if (item is SearchShortVideoBean) {
            // 同一行内（与焦点同高）的视频都记录曝光
            var childPosition = focusPosition - 3
            // Example: with focus at 5, positions 2 to 8 are checked and negative positions
            // skipped. Each laid-out row whose top matches the focused view's top is logged.
            while (childPosition <= focusPosition + 3) {
                if (childPosition < 0) {
                    childPosition++;
                    continue
                }
                val itemTop =
                    resultRecyclerView.findViewHolderForLayoutPosition(childPosition)?.itemView?.top
                if (itemTop == focusedView?.top) {
                    synthesisContent?.get(childPosition)?.let {
                        resultAdapter.buildLogParams(childPosition, it, 0)
                    }?.let {
                        pendingStayEvents.add(it)
                    }
                }
                if (childPosition == focusPosition + 3) {
                    break;
                }
                childPosition++;
            }
        } else if (item is ActivityCardBean) {
            pendingStayEvents.add(resultAdapter.buildLogParams(focusPosition, item, 0))
        }
    }
    private var query = "";
    private val freeTabName: String get() = moreKey
    // endregion

    // region addResultItem
    private fun addResultItem(item: ResultItem, tabPosition: Int, tabName: String?, cardIndex: Long) {
        // A null tab name is logged as an empty string, and a null event is skipped.
        val adapter = mResultAdapter
        val event = adapter.buildLogParams(focusPosition, item, 1, tabPosition, tabName ?: "", cardIndex)
        if (event != null) {
            pendingStayEvents.add(event)
        }
    }
    // endregion

    fun getShareKey(): String = defaultTabName
    fun getCollectKey(): String = collectKey
    fun getDiggKey(): String = diggKey
    fun getDownloadKey(): String = downloadKey
    fun getMoreKey(): String = freeTabName

    // region button and episode binding
    fun bindVideoInfo(longVideo: LongVideoInfoResponse, videoBean: SearchLongVideoBean?) {
        // Shows the episode picker instead of the action buttons. The picker gets detail mode for
        // a style-4 type-1001 block and a gold border for albums with a known attribute bit, and
        // it starts at the response episode's seq.
        emptyView?.visibility = View.VISIBLE
        episodePickerView?.visibility = View.VISIBLE
        for ((_, btn) in btnMap) {
            btn?.visibility = View.GONE
        }
        // the block that holds the episode cells
        val episodeBlock = longVideo.block_list?.firstOrNull { it.type == 1001 }
        val mode = if (episodeBlock != null && episodeBlock.style == 4) "detail" else "default"
        val episodes = episodeBlock?.cells?.map { it.episode }
        if (episodes != null) {
            episodePickerView?.setSearchAutoPlayResultScene(this)
            episodePickerView?.setEpisodeViewConfig(
                EpisodeViewConfig(
                    mode = mode,
                    borderStyle = if (AlbumAttributeUtils.hasAnyKnownAttributeBit(longVideo.album?.attribute)) {
                        "gold"
                    } else "default"
                )
            )
            episodePickerView?.showEpisodes(longVideo.album, episodes, longVideo.episode.seq, videoBean)
        }
    }

    /**
     * Shows only the buttons named in buttons and refreshes the collect and digg labels for
     * stream. The last listed button gets different key-listener flags. With an empty list, every
     * button's index of -1 equals size - 1.
     */
    fun updateButtons(stream: StreamBean, buttons: List<String>) {
        emptyView?.visibility = View.VISIBLE
        episodePickerView?.visibility = View.GONE
        for ((key, btn) in btnMap) {
            val index = buttons.indexOf(key)
            btn?.setIconMarginRight(6.0f)
            btn?.setImageIconSize(VUIUtils.dp2px(24.0f))
            btn?.descBoldWithStateActive = false
            if (index == -1) {
                btn?.visibility = View.GONE
            } else {
                btn?.visibility = View.VISIBLE
                if (key == collectKey) {
                    // The collect button's label follows isStreamFollowed, the repin (collect)
                    // state.
                    if (actionLogger.isStreamFollowed(stream)) {
                        buyButton?.isActivated = true
                        buyButton?.setDescString("已收藏")
                    } else {
                        buyButton?.isActivated = false
                        buyButton?.setDescString("收藏")
                    }
                } else if (key == diggKey) {
                    // The digg button's activated state follows isStreamCollected, the digg state.
                    if (actionLogger.isStreamCollected(stream)) {
                        diggButton?.isActivated = true
                        if (WatchLimitChecker.shouldHideWatchCount()) {
                            diggButton?.setDescString(DiggTexts.getDiggedText())
                        } else {
                            diggButton?.setDescString(NumberFormatUtils.formatCountChinese(getDiggCount(stream)))
                        }
                    } else {
                        diggButton?.isActivated = false
                        if (getDiggCount(stream) == 0L || WatchLimitChecker.shouldHideWatchCount()) {
                            diggButton?.setDescString(DiggTexts.getDiggText())
                        } else {
                            diggButton?.setDescString(NumberFormatUtils.formatCountChinese(getDiggCount(stream)))
                        }
                    }
                }
            }
            if (index == buttons.size - 1) {
                ViewShakeHelper.setDirectionalKeyListener(btn, false, true, false, true)
            } else {
                ViewShakeHelper.setDirectionalKeyListener(btn, false, true, false, false)
            }
        }
    }

    /**
     * Subscribes both observers for the stream when called with true and unsubscribes them with
     * false. Null streams are ignored.
     */
    private fun setStreamActive(stream: StreamBean?) {
        if (stream != null) {
            actionLogger.requestStreamActions(true, stream, actionObserver, streamBeanObserver)
        }
    }

    private fun clearStreamActive(stream: StreamBean?) {
        if (stream != null) {
            actionLogger.requestStreamActions(false, stream, actionObserver, streamBeanObserver)
        }
    }

    private fun handleSelection(selection: String?, unused: String?) {}
    // endregion

    interface AutoplayCallback {
        /**
         * Callbacks fired by this scene, all with empty defaults except onDetailReload.
         * onTabItemClick reports steps made with the player's up and down keys.
         */
        fun onTabItemClick(position: Int, label: String?, videoId: String, tabName: String) {}
        /**
         * The only member without a default body, so every implementation must supply it.
         */
        fun onDetailReload(event: DetailReloadEvent)
        fun onVipInfoUpdated(response: UserVipInfo?) {}
        fun onPlayEntityChanged(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {}
        /**
         * Fired on play start, on page 2 while the overlay is visible, by hideContent with all
         * nulls, and by playTabStream and playLongVideo when autoplay is closed.
         */
        fun onPlayEntityProgress(inquirer: VideoStateInquirer?, playEntity: PlayEntity?, progress: Long?) {}
        fun onTabSelected(tabName: String) {}
        fun onRefresh() {}
    }
}
