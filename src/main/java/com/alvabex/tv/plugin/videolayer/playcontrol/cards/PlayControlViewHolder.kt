/*
 * Binds one row of the playback control panel. Each row is a title plus a horizontal list whose
 * content and click behaviour depend on the integer itemType given at construction. The
 * constructor picks the list's adapter or helper for that type and then attaches the matching
 * listeners, so a holder keeps one role for its whole life; bind() later refreshes the data from a
 * PlayControlState and the layout's current streamBean. Clicks and selections become commands or
 * events sent through the layout's video layer, MessageBus posts, PlayControlReporter reports and,
 * for clarity and speed, updates to shared player settings. The layout supplies the stream bean,
 * titles, paging requests and showControl(), which most actions call to keep the panel visible.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.cards

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.videolayer.event.PlaySettingChangeEvent
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.resolution.ResolutionUpgradeManager
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger
import com.alvabex.tv.plugin.library.player.playback.EnergySavingTracker
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController
import com.alvabex.tv.plugin.library.player.resolution.ResolutionSelector
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter
import com.alvabex.tv.plugin.videolayer.playcontrol.UnifiedPlayControlLayout
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.ResolutionSwitchHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtils2
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.command.ResolutionChangeCommand
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoRef
import org.json.JSONObject

/**
 * itemType selects the row's role. The handled values are 11 to 17 and 19; any other value falls
 * back to the recommend adapter with no listeners attached.
 */
class PlayControlViewHolder(itemView: View,
                            val context: Context,
                            val itemType: Int,
                            val layout: UnifiedPlayControlLayout) : RecyclerView.ViewHolder(itemView) {

    private val titleView: FocusedTextView = itemView.findViewById(R.id.item_video_list_title)
    val contentView: CommonRecyclerView = itemView.findViewById(R.id.item_video_list_content)

    /**
     * Created for every holder, but attached to contentView only when itemType is not 13, 15, 16
     * or 17; getMainAdapter() and the click handlers read it regardless of type.
     */
    private val recommendAdapter: PlayListAdapter = PlayListAdapter(context)
    /**
     * Set only for itemType 13, and its null value for other types makes the focus listener in
     * setupTopicList a no-op.
     */
    var topicAdapter: HotTopicAdapter? = null
        private set
    /**
     * Set only for itemType 17; readable from outside, assignable only here.
     */
    var albumAdapter: RecommendAdapter? = null
        private set
    /**
     * Set only for itemType 16; exposed read-only so callers can reach the speed list.
     */
    var speedHelper: SpeedListViewHelper? = null
        private set
    /**
     * Set only for itemType 15; it is the target of the clarity listener.
     */
    private var clarityHelper: ResolutionSwitchHelper? = null

    /**
     * Captured once in init from getTitleById. bind() updates titleView but not this field, so the
     * title checks in the load-more and click code use the constructor-time title.
     */
    private var title: String = ""

    /**
     * Refreshed from layout.streamBean on each bind(). Handlers that read layout.streamBean
     * directly see the layout's value at event time rather than this copy.
     */
    private var streamBean: StreamBean? = null

    /**
     * Taken from the layout once in init. Every command and event below goes through it with safe
     * calls, so a null layer silently skips those actions.
     */
    private val videoLayer: BaseVideoLayer?

    private val enableSmoothScroll = PluginSettings.inst().mEnableSmoothScroll.enable()
    /**
     * Obtained once per holder, but isEnabled is queried at each use, so its result is read fresh
     * on every click or load-more.
     */
    private val service = PluginServiceLocator.obtainService(AuthorService::class.java)
    /**
     * Last key code seen by contentView's dispatch hook. It stays null until the first key event
     * and is only recorded for itemType 12 with the author service enabled.
     */
    private var lastKeyCode: Int? = null


    init {
        // These must be assigned before the type switch, because the helpers and adapters created
        // there receive streamBean and the topic focus listener reads videoLayer.
        this.streamBean = layout.streamBean
        this.videoLayer = layout.getVideoLayer()

        contentView.setFocusOut(false, true, false, true)
        contentView.needHelpFocus = false
        contentView.resolveRightFocus = true
        contentView.setRememberCurrentFocus(false)
        contentView.setShakeWhenReachBorder(true)
        contentView.setHasFixedSize(true)
        contentView.setItemViewCacheSize(5)

        title = layout.getTitleById(itemType)
        titleView.text = title
        // Types 15 and 16 hand contentView to their helpers and skip setupTopicList. Every other
        // type installs an adapter and the horizontal layout manager; types 12, 14, 19 and unknown
        // values share the recommend adapter.
        when (itemType) {
            13 -> {
                //热榜
                topicAdapter = HotTopicAdapter(context)
                contentView.adapter = topicAdapter
                setupTopicList()
            }
            15 -> {
                //清晰度选择
                clarityHelper = ResolutionSwitchHelper()
                clarityHelper?.bind(contentView)
            }
            16 -> {
                //倍速选择
                speedHelper = SpeedListViewHelper()
                speedHelper?.bind(contentView, streamBean)
            }
            17 -> {
                albumAdapter = RecommendAdapter(context)
                albumAdapter?.setStreamBeanIfPresent(streamBean)
                contentView.adapter = albumAdapter
                setupTopicList()
            }
            else -> {
                recommendAdapter.setSelectedBean(streamBean)
                contentView.adapter = recommendAdapter
                setupTopicList()
            }
        }

        // Runs after the switch because the clarity and speed listeners are set on the helpers
        // through safe calls; while the helpers are still null, no listener would be attached.
        bindListeners(itemType)
    }

    /**
     * Returns recommendAdapter even for types whose list shows a different adapter or helper.
     */
    fun getMainAdapter(): PlayListAdapter {
        return recommendAdapter
    }

    /**
     * Refreshes the row for a new state: height first, then a module-show report on every call,
     * then the type-specific data. Type 14 shows itemData.tabName instead of the layout title.
     * Types 12, 19 and unknown types use the else branch, which marks the current video by id and
     * title.
     */
    fun bind(itemData: PlayControlState) {
        updateContentHeight()

        reportPageShow(itemData)

        streamBean = layout.streamBean
        titleView.text = layout.getTitleById(itemType)

        when (itemType) {
            11 -> {
                layout.setHasShowRecommend(true)
                // Selection is set from the freshly copied stream bean before replaceItems swaps
                // in the new video list.
                recommendAdapter.setPendingBean(streamBean)
                recommendAdapter.setSelectedVideo(layout.streamBean?.video_id, false)
                recommendAdapter.replaceItems(itemData.videoList)
            }
            13 -> {
                topicAdapter?.setTopics(itemData.hotTopics)
            }
            14 -> {
                titleView.text = itemData.tabName
                recommendAdapter.setSelectedVideo(layout.streamBean?.video_id, false)
                recommendAdapter.replaceItems(itemData.videoList)
            }
            15 -> {
                clarityHelper?.updateResolutions(itemData.stateInquirer, streamBean)
            }
            16 -> {
                speedHelper?.setSelectedStream(streamBean)
                // The highlighted speed comes from PlaybackSpeedManager's global track speed, not
                // from the stream bean passed just above.
                speedHelper?.setCurSpeed(PlaybackSpeedManager.getGlobalTrackSpeed())
            }
            17 -> {
                albumAdapter?.setStreamBean(streamBean)
                albumAdapter?.setCells(itemData.videoCells)
            }
            else -> {
                recommendAdapter.setSelectedVideoWithTitle(layout.streamBean?.video_id, layout.streamBean?.title)
                recommendAdapter.replaceItems(itemData.videoList)
            }
        }
    }

    /**
     * Installs a horizontal TvLinearLayoutManager that centres focus, starts pre-focus at position
     * 0 and prefetches five items. Used for type 13, type 17 and the recommend types. The focus
     * listener attaches only when topicAdapter exists, and it reports the focused topic together
     * with whether the video is playing.
     */
    private fun setupTopicList() {
        //生成一个LinearLayoutManager
        val layoutManager = TvLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.setFocusCenter(true)
        layoutManager.setEnableSmoothScroll(enableSmoothScroll)
        layoutManager.initPreFocusPos(0)
        layoutManager.setInitialPrefetchItemCount(5)
        contentView.layoutManager = layoutManager
        contentView.needHelpFocus = false
        layoutManager.setRecycleChildrenOnDetach(true)
        topicAdapter?.setFocusListener(object : HotTopicAdapter.OnItemFocusListener {
            override fun onItemFocus(focusedView: View?, position: Int) {
                // getOrNull makes an out-of-range position report a null topic instead of
                // throwing.
                val topic = topicAdapter?.topics?.getOrNull(position)
                HotTopicReporter.reportControlPanelHotlistFocus(topic, layout.streamBean, videoLayer?.videoStateInquirer?.isPlaying == true, PlayControlReporter.getTriggerAction())
            }

        })
    }

    //动态设置横向列表高度
    fun updateContentHeight() {
        // Example: itemType 13 gives 107dp and 15 or 16 give 48dp. Any other type gets 207dp plus
        // a 20dp top padding when ChannelUtils.isAndroid42(), otherwise the two-line card
        // dimension. This class only sets that padding and does not reset it; the params are
        // reassigned so the height takes effect.
        val contentLp = contentView.layoutParams
        var contentHeight = 0
        if (itemType == 13) {
            contentHeight = VUIUtils.dp2px(107f)
        } else if (itemType == 15 || itemType == 16) {
            contentHeight = VUIUtils.dp2px(48f)
        } else {
            if (ChannelUtils.isAndroid42()) {
                contentView.setPadding(0, VUIUtils.dp2px(20f), 0, 0)
                contentHeight = VUIUtils.dp2px(207f)
            } else {
                contentHeight = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_card_two_line).toInt()
            }
        }
        contentLp.height = contentHeight
        contentView.layoutParams = contentLp
    }

    /**
     * Types 13 and 14 share setupItemListener, which splits on itemType again. Types 11, 12 and 19
     * route clicks through handleItemClick, with 11 and 12 adding paging. Types without a branch
     * get no click handling.
     */
    fun bindListeners(itemType: Int) {
        when (itemType) {
            11 -> {
                setupRecommendListeners()
            }
            12 -> {
                setupPgcListeners()
            }
            13 -> {
                setupItemListener()
            }
            14 -> {
                setupItemListener()
            }
            15 -> {
                setupClarityListener()
            }
            16 -> {
                setupSpeedListener()
            }
            17 -> {
                setupAlbumClickListener()
            }
            19 -> {
                setupItemClickListener()
            }
        }
    }

    /**
     * When the author service is enabled, the list also pages toward the front. Front-has-more is
     * set, focus is remembered, and each key event's code is stored in lastKeyCode before the hook
     * returns false.
     */
    private fun setupPgcListeners() {
        setupItemClickListener()
        if (itemType == 12 && service.isEnabled) {
            recommendAdapter.setFrontHasMore(true)
            contentView.setAutoFindFocusOutWindow(true)
            contentView.setRememberCurrentFocus(true)
            contentView.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
                override fun dispatchKeyEvent(ev: KeyEvent): Boolean {
                    lastKeyCode = ev.keyCode
                    return false
                }
            })
        }
        // Example: with the author service enabled, reaching the end requests the next author
        // page. Reaching the front requests the earlier page only if the list has focus and the
        // last key was DPAD_LEFT. With the service disabled, either direction calls
        // layout.loadMore() and isFront is ignored.
        recommendAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(isFront: Boolean) {
                if (itemType == 12 && service.isEnabled) {
                    if (isFront) {
                        if (contentView.hasFocus() && lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            layout.requestAuthorPage(isFront)
                        }
                    } else {
                        layout.requestAuthorPage(isFront)
                    }
                } else {
                    layout.loadMore()
                }
            }
        })
    }

    /**
     * Paging is wired only when the layout's stream is a video or small video; for other streams
     * only click handling is installed. The adapter is given 2 as its load-before count.
     */
    private fun setupRecommendListeners() {
        setupItemClickListener()

        if (StreamTypeUtils.isVideo(layout.streamBean) || StreamTypeUtils.isSmallVideo(layout.streamBean)) {
            recommendAdapter.setLoadBeforeCount(2)
            contentView.setOnBorderListener(object : CommonRecyclerView.BorderListener {
                override fun onBorderReached(event: KeyEvent, direction: Int, focusedView: View, recyclerView: RecyclerView): Boolean {
                    // The toast appears only on a rightward border hit when the layout reports no
                    // more recommendations and the stream's page_id is 0. The method returns false
                    // in every case.
                    if (!layout.getRecomHasMore() && direction == View.FOCUS_RIGHT) {
                        if (layout.streamBean?.page_id == 0L) {
                            ToastUtils.showCenterToast(context, "没有更多了啦")
                        }
                    }
                    return false
                }

            })
            recommendAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
                override fun onLoadMore(isFront: Boolean) {
                    // The last loaded item supplies the cursor for the next page, and a null last
                    // item ends the call. The action code depends on the constructor-time title:
                    // exactly "更多推荐" gives 1000, anything else gives 1009.
                    if (layout.getRecomHasMore()) {
                        val items = recommendAdapter.getItems()
                        if (!items.isNullOrEmpty()) {
                            val streamBean: StreamBean = items[items.size - 1] ?: return
                            val loadMoreAction = if (title == "更多推荐") 1000 else 1009
                            // A non-zero behot_time wins; a zero behot_time with a non-zero
                            // page_id still sends the command, carrying page_id instead. If both
                            // are zero no command is sent.
                            if (streamBean.behot_time != 0L) {
                                videoLayer?.execCommand(PlayControlCommand(loadMoreAction, streamBean.behot_time))
                            } else if (streamBean.page_id != 0L) {
                                videoLayer?.execCommand(PlayControlCommand(loadMoreAction, streamBean.page_id))
                            }
                        }
                    }
                }
            })

        }
    }

    private fun setupItemClickListener() {
        //设置item点击事件
        contentView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, child: View, position: Int) {
                handleItemClick(child, position)
            }
        })
    }

    /**
     * Looks up the album at the clicked cell and posts a DetailReloadEvent with type 17 and a
     * 1-based index, so position 0 is sent as 1. If contentView's adapter is not a
     * RecommendAdapter, the album passed is null.
     */
    private fun setupAlbumClickListener() {
        contentView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, child: View, position: Int) {
                val adapter = contentView.adapter as? RecommendAdapter
                val album = adapter?.getCells()?.get(position)?.album
                MessageBus.post(DetailReloadEvent(context, 17, album, position + 1))
            }
        })
    }

    /**
     * A null resolution does nothing. Otherwise the choice either only refreshes the current
     * playback or is stored globally, persisted, reported, optionally reloaded and pushed into the
     * media view's play configer.
     */
    private fun setupClarityListener() {
        clarityHelper?.setListener(object : ResolutionSwitchHelper.ResolutionListener {
            override fun onResolutionSelected(newResolution: Resolution?, cmd: String?, isReloadPlay: Boolean, isAutoResolution: Boolean) {
                if (newResolution != null) {
                    layout.showControl()
                    // Auto mode is updated before the early-return check, so re-selecting the
                    // current resolution still changes ResolutionSelector.enabled.
                    ResolutionSelector.enabled = isAutoResolution
                    // Re-selecting the current resolution with reload requested only notifies the
                    // layers with event 10013 and the resolution text, and sends command 207 if
                    // playback is paused. Nothing is stored, reported or reloaded.
                    if (isReloadPlay && clarityHelper?.currentResolution == newResolution) {
                        videoLayer?.notifyEvent(CommonLayerEvent(10013, newResolution.toString(VideoRef.TYPE_VIDEO)))
                        if (videoLayer?.videoStateInquirer?.isPaused == true) {
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                        return
                    }

                    // The old value is read before being overwritten so the report can carry it as
                    // last_clarity. Both the long and short video globals receive the new value.
                    val oldResolution = VideoPlayHelper.landResolution
                    VideoPlayHelper.landResolution = newResolution
                    VideoPlayHelper.shortVideoResolution = newResolution

                    if (PluginSettings.inst().mResolutionInherit.enable()) {
                        // Persistence runs on a ThreadPlus pool thread, and only when the
                        // resolution-inherit setting is enabled.
                        ThreadPlus.submitRunnable(ResolutionSaveTask(newResolution, isAutoResolution))
                    }
                    // 更新PlayEntity中保存的resolution
                    if (layout.streamBean?.businessModel?.videoType == 4) {
                        // Only streams whose business model videoType is 4 get the resolution
                        // written into the play entity's bundle.
                        videoLayer?.playEntity?.bundle?.putSerializable("resolution", newResolution)
                    }

                    val obj = JSONObject()
                    JsonUtils2.put(obj, "clarity_switch_situation", "手动")
                    JsonUtils2.put(obj, "last_clarity", oldResolution.toString())

                    // The reported label is the resolution text, prefixed with "自动 " when auto
                    // mode was chosen; the switch situation is always sent as manual.
                    PlayControlReporter.reportClaritySwitchDetail(if (isAutoResolution) "自动 " + newResolution.toString(VideoRef.TYPE_VIDEO) else newResolution.toString(VideoRef.TYPE_VIDEO), 3, params = obj)
                    if (isReloadPlay) {
                        // Without isReloadPlay, the globals, preferences and media-view configer
                        // are still updated, but no ResolutionChangeCommand is sent.
                        videoLayer?.execCommand(ResolutionChangeCommand(cmd, true))
                    }

                    // Video and small-video streams mark both short-video controllers as
                    // user-changed, and videoType 2 marks the long-video downgrade controller. Any
                    // other stream, or a missing stream bean, marks nothing.
                    val streamBean = PlayProgressHelper.getStreamBean(videoLayer?.playEntity)
                    if (streamBean != null) {
                        if (StreamTypeUtils.isVideo(streamBean) || StreamTypeUtils.isSmallVideo(streamBean)) {
                            ResolutionDowngradeController.getInstance().markUserChanged()
                            ResolutionUpgradeManager.getInstance().markUserChanged()
                        } else if (streamBean.businessModel.videoType == 2) {
                            ResolutionDowngradeController.getLongVideo().markUserChanged()
                        }
                    }

                    // This is the same two-level parent walk as findMediaView. The configer is set
                    // only when that ancestor is a SimpleMediaView.
                    val rootView = videoLayer?.layerRootContainer
                    if (rootView != null && rootView.parent != null && rootView.parent.parent is SimpleMediaView) {
                        val mediaView = rootView.parent.parent as SimpleMediaView
                        mediaView.setVideoPlayConfiger(ResolutionPlayConfiger(newResolution))
                    }
                }
            }
        })
    }


    /**
     * Persists the chosen resolution and its auto flag as one code under player_config, stores the
     * manual-switch timestamp when DateUtils returns one, and sets switch time 2 on
     * EnergySavingTracker. It holds only its constructor values, so running on a pool thread
     * touches no holder state.
     */
    private class ResolutionSaveTask(private val mResolution: Resolution?, private val mIsAuto: Boolean) : Runnable {

        override fun run() {
            // The launch flag is set only when the high-res strategy is applied; the preference
            // write happens either way.
            if (ResolutionStrategy.isHighResApplied()) {
                PlayerLocalDefaultSettings.sHasChosenLandVideoGlobalResolutionInCurrentLaunch = true
            }
            SharedPrefHelper.getInstance().putInt("player_config", "land_video_global_resolution_v2", ResolutionUtils.resolutionToCodeWithFlag(mResolution, mIsAuto))
            val manualTimeMillis = DateUtils.currentTimestampIfValid()
            if (manualTimeMillis != null) {
                SharedPrefHelper.getInstance().putLong("player_config", "land_video_global_resolution_manual_ts", manualTimeMillis)
            }
            EnergySavingTracker.setSwitchTime(2)
        }
    }

    /**
     * Applies a speed picked from the list. Re-selecting the current speed short-circuits; a new
     * speed is written to the media view's params, the stream, the helper and the player.
     */
    private fun setupSpeedListener() {
        speedHelper?.setListener(object : SpeedListViewHelper.SpeedListener {
            override fun onSpeedChanged(speed: Float) {
                // When no media view is found, the equality check is skipped and the full change
                // path runs even for the current speed.
                val simpleMediaView = findMediaView()
                if (simpleMediaView != null) {
                    val playbackParamsObj = simpleMediaView.playBackParams ?: PlaybackParams()
                    // Example: playback is at 1.5 and 1.5 is picked again, so event 10016 is
                    // re-sent, the panel is shown, command 207 is sent if paused, and the method
                    // returns. Picking 2.0 instead writes it into the params, using a new
                    // PlaybackParams when the view has none, and continues below.
                    if (playbackParamsObj.speed == speed || speedHelper?.getCurSpeed() == speed) {
                        simpleMediaView.notifyEvent(CommonLayerEvent(10016, speed))
                        layout.showControl()
                        if (videoLayer?.videoStateInquirer?.isPaused == true) {
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                        return
                    } else {
                        playbackParamsObj.speed = speed
                        simpleMediaView.playBackParams = playbackParamsObj
                    }
                }
                // The speed is stored on the stream's business model and the helper, then sent as
                // command 217. The event, report and PlaySettingChangeEvent follow, with the
                // fill-screen flag sent as 1 or 0.
                layout.streamBean?.businessModel?.speed = speed
                speedHelper?.setCurSpeed(speed)
                videoLayer?.execCommand(BaseLayerCommand(217, speed))
                layout.showControl()
                if (videoLayer?.videoStateInquirer?.isPaused == true) {
                    videoLayer?.execCommand(BaseLayerCommand(207))
                }
                videoLayer?.notifyEvent(CommonLayerEvent(10016, speed))
                PlayControlReporter.reportPlaySpeed(speed, 3)
                MessageBus.post(PlaySettingChangeEvent(speed, if (layout.getIsFillScreen()) 1 else 0))
            }
        })
    }

    /**
     * Type 13 routes clicks to topics. Type 14, the only other caller, routes them to
     * onVideoClicked.
     */
    private fun setupItemListener() {
        if (itemType == 13) {
            contentView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
                override fun onItemClick(parent: RecyclerView, child: View, position: Int) {
                    onTopicClicked(position)
                }
            })
        } else {
            contentView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
                override fun onItemClick(parent: RecyclerView, child: View, position: Int) {
                    onVideoClicked(position)
                }
            })
        }
    }


    /**
     * Outside the xg_tv_hotnews category, the topic opens through FeedView and showControl is
     * posted to the layout's queue, so it runs after this call returns. Inside that category, the
     * topic goes to the video layer as command 1014 and the panel is shown at once. Both paths
     * report the click; a null topic does nothing.
     */
    private fun onTopicClicked(position: Int) {
        val topic = topicAdapter?.getTopic(position)
        if (topic != null) {
            val category = layout.streamBean?.businessModel?.category_name
            if (category != "xg_tv_hotnews") {
                PluginServiceLocator.obtainService(FeedView::class.java).openHotTopic(context, topic)
                layout.post(Runnable {
                    layout.showControl()
                })


            } else {
                videoLayer?.execCommand(PlayControlCommand(1014, topic))
                layout.showControl()
            }
            PlayControlReporter.reportHotList(topic.hot_id, topic.realLabel, topic.rank, 1)
        }
    }

    /**
     * Used by type 14. Sends the clicked item as command 1013, marks it selected, and reports it
     * with hot_info fields, which are null when the item has no hot_info.
     */
    private fun onVideoClicked(position: Int) {
        val videoInfo = recommendAdapter.getItem(position)
        videoInfo?.let {
            layout.showControl()
            HotTopicReporter.reportRelatedVideoClick(it)
            videoLayer?.execCommand(PlayControlCommand(1013, it))
            recommendAdapter.selectVideo(it.video_id)
            val hotId = videoInfo.hot_info?.hot_id
            val displayName = videoInfo.hot_info?.realLabel
            val rank = videoInfo.hot_info?.rank
            PlayControlReporter.reportHotListRelatedVideo(hotId, displayName, rank, it.group_id, position, 1)
        }
    }


    /**
     * Dispatches on the child's Int tag; a child without one is ignored entirely. The panel is
     * shown first unless the click leaves for the author page, which happens for tag 101 on a
     * type-12 row with an item present and the author service enabled.
     */
    private fun handleItemClick(child: View, position: Int) {
        if (child.tag is Int) {
            val isAuthorActive = service.isEnabled
            val hintToControlPanel = child.tag as Int == 101 && itemType == 12 && recommendAdapter.getItem(position) != null
            if (!isAuthorActive || !hintToControlPanel) {
                //没有跳转页面后需要展开控制栏
                layout.showControl()
            }
            when (child.tag as Int) {
                101 -> {
                    val videoInfo = recommendAdapter.getItem(position)
                    videoInfo?.let {
                        // Example for type 12 with the service enabled and tag 101: from_gid is
                        // set, pgc is reported, and the author play intent starts, using
                        // create_time if canPlay is true and publish_time otherwise. showControl
                        // is posted 200 ms later and command 1001 is skipped. With the service
                        // disabled, the video is marked and commands 1005 then 1001 are sent.
                        if (itemType == 12) {

                            it.businessModel.from_gid = layout.streamBean?.group_id?.toString()
                            val imprId = videoInfo.log_pb?.impr_id
                            PlayControlReporter.reportPgc(imprId, it.group_id, videoInfo.user_info?.userId, position, 1)
                            if (!isAuthorActive) {
                                recommendAdapter.setSelectedVideoWithTitle(it.video_id, videoInfo.title)
                            }
                            if (isAuthorActive) {
                                val time = if (PluginServiceLocator.obtainService(AuthorService::class.java).canPlay(videoInfo)) videoInfo.create_time else videoInfo.publish_time
                                context.startActivity(PluginServiceLocator.obtainService(AuthorService::class.java).buildPlayIntent(context, 1, videoInfo.user_info?.user_id, videoInfo.group_id,
                                        "control_panel_pgc_feed", videoInfo.log_pb?.impr_type, time.toLong()))
                                GlobalHandler.getMainHandler().postDelayed({ layout.showControl() }, 200L)
                            } else {
                                videoLayer?.execCommand(PlayControlCommand(1005, position))
                            }
                            if (videoInfo.hot_info != null) {
                                videoInfo.businessModel.is_author_hot = true
                            }
                            // Command 1018 is sent only when the current stream is already an
                            // author page and the service is active.
                            if (layout.streamBean?.businessModel?.is_author_page == true && isAuthorActive) {
                                videoLayer?.execCommand(PlayControlCommand(1018, videoInfo.group_id))
                            }
                        } else if (itemType == 11) {
                            //统计推荐视频点击
                            val imprId = videoInfo.log_pb?.impr_id
                            PlayControlReporter.reportRecommendMore(imprId, it.group_id, videoInfo.user_info?.userId, position, 1)

                            recommendAdapter.selectVideo(it.video_id)
                            // This uses contains on the constructor-time title, while the
                            // load-more code compares the title exactly.
                            if (title.contains("更多推荐")) {
                                videoLayer?.execCommand(PlayControlCommand(1006, position))
                            } else {
                                videoLayer?.execCommand(PlayControlCommand(1008, position))
                            }
                        }
                        // Sent for tag 101 on every type except type 12 with the author service
                        // enabled, including types other than 11 and 12.
                        if (itemType != 12 || !service.isEnabled) {
                            videoLayer?.execCommand(PlayControlCommand(1001, videoInfo))
                        }
                    }
                }
                // Builds an Episode from the item's business model, updates the texture layout on
                // the media view, and posts a DetailReloadEvent of type 16 with the item's rank,
                // flagged as a click-choose change.
                103 -> {
                    val episode = Episode()
                    val videoInfo = recommendAdapter.getItem(position)
                    if (videoInfo != null) {
                        episode.setEpisode_id(videoInfo.businessModel.episode_id)
                        episode.setAlbum_id(videoInfo.businessModel.album_id)
                        episode.setGroup_source(videoInfo.group_source)
                        recommendAdapter.selectVideo(videoInfo.video_id)
                        TextureLayoutHelper.updateEpisodeTextureLayout(episode, false, findMediaView())
                        val event = DetailReloadEvent(context, 16, episode, videoInfo.businessModel.rank)
                        event.isClickChoose2Change = true
                        MessageBus.post(event)
                        PlayControlReporter.reportChooseClick(videoInfo.title, "")
                    }
                }
                // Tag 2 acts only on type-11 rows whose item has a non-zero page_id. It sends 1008
                // then 1001 without the title check used for tag 101.
                2 -> {
                    val videoInfo = recommendAdapter.getItem(position)
                    if (videoInfo != null && videoInfo.page_id != 0L && itemType == 11) {
                        //统计推荐视频点击
                        val imprId = videoInfo.log_pb?.impr_id
                        PlayControlReporter.reportRecommendMore(imprId, videoInfo.group_id, videoInfo.user_info?.userId, position, 1)
                        recommendAdapter.selectVideo(videoInfo.video_id)
                        videoLayer?.execCommand(PlayControlCommand(1008, position))
                        videoLayer?.execCommand(PlayControlCommand(1001, videoInfo))
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Returns the layer root container's grandparent when it is a SimpleMediaView; otherwise,
     * including when there is no video layer, it returns null.
     */
    private fun findMediaView(): SimpleMediaView? {
        val rootView = videoLayer?.layerRootContainer
        if (rootView != null && rootView.parent != null && rootView.parent.parent is SimpleMediaView) {
            return rootView.parent.parent as SimpleMediaView
        }
        return null
    }


    /**
     * Called on every bind, so each rebind reports again. Type 11 reports "choose" when the first
     * video's popBoardViewType is 103 and "recommend_more" otherwise, and type 17 also reports
     * "recommend_more". Type 19 and unknown types report nothing.
     */
    private fun reportPageShow(state: PlayControlState?) {
        when (itemType) {
            11 -> {
                if (state?.videoList?.isNotEmpty() == true && state.videoList[0]?.businessModel?.popBoardViewType == 103) {
                    PlayControlReporter.reportControlPanelModuleShow("choose")
                } else {
                    PlayControlReporter.reportControlPanelModuleShow("recommend_more")
                }
            }
            12 ->
                PlayControlReporter.reportControlPanelModuleShow("pgc")
            13 ->
                PlayControlReporter.reportControlPanelModuleShow("hot_list")
            14 ->
                PlayControlReporter.reportControlPanelModuleShow("hot_list_related_video")
            15 ->
                PlayControlReporter.reportControlPanelModuleShow("clarity")
            16 ->
                PlayControlReporter.reportControlPanelModuleShow("speed")
            17 ->
                PlayControlReporter.reportControlPanelModuleShow("recommend_more")
        }
    }
}
