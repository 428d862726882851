package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.SecondaryPageLogParams
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.feed.layer.allover.PlayOverLayer
import com.alvabex.tv.plugin.library.common.model.BaseShortSmallVideoCell
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.ShortVideoCell
import com.alvabex.tv.plugin.library.common.model.SmallVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.api.IFullScreenChangeCallback
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error

class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener, DetailListener {
    private lateinit var catListView: View

    private lateinit var videoContext: VideoContext
    private lateinit var mSimpleMediaView: SimpleMediaView
        private lateinit var catListFadingView: FadingViewGroup
        private lateinit var infoListFadingView: FadingViewGroup

        private lateinit var curPlayBlock: Block

    private lateinit var videoInfoAdapter: SecondaryPageAdapter2
        private var lastDirection = 0
        private var blockPosition = 0
        private var blockCounter = 0

    private var PageType = 0
        private var pageId: Long = 0
        private var sourceTag: String? = null

    private var blockId: Long = -1L
        private lateinit var mCurPlayCell: LVideoCell
        private lateinit var focusedCell: LVideoCell

        private lateinit var lastBlock: Block
        private lateinit var mCurStayBlock: Block
        private var isPageInitialized = false
        private var pendingCellId: Long? = null

        private var isCellSwitching = true
    private var advanceStayBlock = true
    private var isReturnFromFullScreen = false

    private var pageType = 0
        private var layoutMode = 0
    private var isAutoPlayEnabled = true

    private var isPendingAutoPlay = false


    private var isSwitchingEnabled = true
    private var autoPlayPending = false

        private val NO_OFFSET = -1

        private val DIRECTION_RIGHT = 0

    private fun setupPlayer(layoutRoot: View) {
            mSimpleMediaView = layoutRoot.findViewById(R.id.video_player)
                val layoutParams = RelativeLayout.LayoutParams(
                    VUIUtils.dp2px(426f),
                    VUIUtils.dp2px(239.5f)
                )

                // Layout mode 1 keeps the 426 x 239.5 dp size; every other mode enlarges the
                // player to 556 x 312.5 dp with the same margins.
                if (layoutMode == 1) {
                    layoutParams.apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = VUIUtils.dp2px(45f)
                        topMargin = VUIUtils.dp2px(82f)
                    }
                    mSimpleMediaView.setLayoutParams(layoutParams)
                } else {
                    layoutParams.apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = VUIUtils.dp2px(45f)
                        topMargin = VUIUtils.dp2px(82f)
                        width = VUIUtils.dp2px(556f)
                        height = VUIUtils.dp2px(312.5f)
                    }
                    mSimpleMediaView.setLayoutParams(layoutParams)
                }

                mSimpleMediaView.setFullScreenChangeCallback(object : IFullScreenChangeCallback{
                    override fun onExitFullScreen() {
                        updatePlayPosition(true)
                        // 全屏切小屏, 退出全屏后, 若当前播放视频处于暂停状态, 则恢复播放
                        if(mSimpleMediaView.isPaused){
                            mSimpleMediaView.play()
                        }

                        // While loading, focus goes to the category list; otherwise it goes to the
                        // row of the playing cell, if that row is laid out.
                        if(isLoading){
                            updateFocusState(false)
                            catListView.requestFocus()
                        }else{
                            catListRecycler.findViewHolderForLayoutPosition(videoPlayerAdapter.indexOfCell(getCurPlayCell()))?.itemView?.requestFocus()
                        }
                    }
                })
                // 注册播放监听
                mSimpleMediaView.registerVideoPlayListener(object : IVideoPlayListener.Stub() {
                    override fun onFullScreen(
                        inquirer: VideoStateInquirer?,
                        playingEntity: PlayEntity?,
                        fullScreen: Boolean,
                        percent: Int,
                        fromUser: Boolean,
                        isFullScreenSmooth: Boolean
                    ) {
                        super.onFullScreen(
                            inquirer,
                            playingEntity,
                            fullScreen,
                            percent,
                            fromUser,
                            isFullScreenSmooth
                        )
                        // A higher resolution is only tried on entering full screen.
                        if (fullScreen) {
                            ResolutionSwitcher.tryUpgradeResolution(
                                mSimpleMediaView,
                                PlayProgressHelper.getStreamBean(playingEntity)
                            )
                        }
                    }

                    override fun onVideoCompleted(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?
                    ) {
                        super.onVideoCompleted(inquirer, playEntity)
                        // Paid content stops at completion instead of auto-advancing.
                        if(isNeedRefresh){
                            if(CellHelper.isPaid(getCurPlayCell(), playEntity)){
                                return
                            }
                            playNextCell(
                                fromFullMode = true
                            )
                            AppLogCompat.onEventV3(
                                "switch_theme_page_video",
                                SecondaryPageLogParams.buildSwitchParams(
                                    SecondaryPageResponse(pageId,sourceTag,pageType,categoryName),
                                    getCurPlayCell(),
                                    "auto"))
                        }else{
                            // Without refresh, completion moves on as if the down key had been
                            // pressed.
                            playAdjacentVideo(curPageType,KeyEvent.KEYCODE_DPAD_DOWN,true)
                        }
                    }

                    override fun onError(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?,
                        error: Error?
                    ) {
                        // This path only applies when pageType is 3 and the failing entity is the
                        // one shown in this media view; errors from any other view or entity are
                        // left unhandled here.
                        if (pageType == 3
                            && mSimpleMediaView != null
                            && videoContext.isCurrentView(mSimpleMediaView)
                            && playEntity == mSimpleMediaView.playEntity
                        ) {
                            // Only errors whose internal code is 10408 or 50401 skip the default
                            // handling; a null error, a released context or an empty videoId also
                            // fall through to super.onError.
                            if (error == null || videoContext.isReleased ||
                                (TextUtils.isEmpty(playEntity?.videoId)
                                        ||
                                    (
                                        10408 != error.internalCode
                                        && 50401 != error.internalCode
                                ))
                            ) {
                                super.onError(inquirer, playEntity, error)
                                return
                            }

                            // 令牌过期类错误只上报, 不再交给默认处理
                            secondaryPageService.reportPlayError(playEntity?.videoId, error)
                            val bean: BaseShortSmallVideoCell? = getCurPlayCell().shortVideoCell ?: getCurFocusedCell().smallVideoCell
                            AppLogCompat.onEventV3(
                                "expire_token_refresh",
                                "group_source", bean?.streamBean?.group_source.toString())
                        }
                    }

                    override fun onRenderStart(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?
                    ) {
                        // 播放渲染开始时显示播放器
                        if (::mSimpleMediaView.isInitialized) {
                            mSimpleMediaView.setVisibility(View.VISIBLE)
                            // The player view is shown on first render, but the player is released
                            // when the SceneKeyHandler service is visible, so it does not play
                            // behind that overlay.
                            PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                                ?.takeIf { it.isVisible() }
                                ?.let { mSimpleMediaView.release() }
                        }
                    }

                    override fun onExecCommand(
                        inquirer: VideoStateInquirer?,
                        playEntity: PlayEntity?,
                        command: IVideoLayerCommand?
                    ): Boolean {
                        if (command is PlayControlCommand) {
                            when (command.command) {
                                // 1005 saves the play position and turns auto-play on; 1006 and
                                // 1008 only save the position; 1003, 1004 and 1007 reset the page
                                // state.
                                1005 -> {
                                    updatePlayPosition(true)
                                    setAutoPlayState(true)
                                }
                                1006 -> {
                                    updatePlayPosition(true)
                                }
                                1003 -> {
                                    resetPageState()
                                }
                                1004 -> {
                                    resetPageState()
                                }
                                1008 -> {
                                    updatePlayPosition(true)
                                }
                                1007 -> {
                                    resetPageState()
                                }
                                1000 ->{
                                    // The cast is nullable, so a missing param reaches
                                    // seekToPlayBlockOffset as null; a non-Long param throws
                                    // ClassCastException.
                                    seekToPlayBlockOffset(RefreshType.loadMoreOrdinal,command.params as Long?)
                                }
                                1001 -> {
                                    var bean = command.params as? StreamBean

                                    // While the empty state is showing, the incoming bean's
                                    // business model is tagged with the current cell's group id
                                    // and category before auto-play is turned off.
                                    if(isShowingEmpty){
                                        val model = bean?.businessModel
                                        model?.from_gid = getStreamBean(getCurPlayCell())?.group_id.toString()
                                        model?.from_category_name = getStreamBean(getCurPlayCell())?.businessModel?.category_name
                                        setAutoPlayState(false)
                                    }

                                    val targetCell = findCellByStream(bean)
                                    // Switching to an existing cell only happens when it differs
                                    // from the one already playing, so the same stream never
                                    // restarts itself.
                                    if(targetCell != null && targetCell != getCurPlayCell()){
                                        setCurPlayCell(targetCell)
                                        checkNeedRefresh()

                                        focusVideoInfoItem(videoInfoAdapter.indexOfCell(getCurPlayCell()))
                                        playCell(getCurPlayCell(), null, false)
                                    }else if(targetCell == null){
                                        // When the streamed bean matches no existing cell, a new
                                        // cell is built and inserted right after the current play
                                        // cell. If the current cell is not in curPlayBlock (idx is
                                        // -1), the new cell is built but never inserted or played.
                                        val idx = curPlayBlock.cells.indexOf(getCurPlayCell())
                                        val cell = LVideoCell()
                                        val businessModel = bean?.businessModel
                                        // videoType 3 becomes a small-video cell with cell_type
                                        // 29; every other case, including a null bean, becomes a
                                        // short-video cell with cell_type 4.
                                        if(bean != null && businessModel != null && businessModel.videoType == 3){
                                            cell.smallVideoCell = SmallVideoCell().also {
                                                it.title = bean.title
                                                it.openUrl = ""
                                                it.subtitle = ""
                                                it.content = ""
                                                it.coverList = null
                                                it.logPb = ""
                                                it.immersionInfo = null
                                            }
                                            cell.smallVideoCell.streamBean = bean
                                            cell.cell_type = 29
                                        }else{
                                            cell.shortVideoCell = ShortVideoCell().also {
                                                it.title = bean?.title
                                                it.openUrl = ""
                                                it.subtitle = ""
                                                it.content = ""
                                                it.coverList = null
                                                it.logPb = ""
                                                it.immersionInfo = null
                                            }
                                            cell.shortVideoCell.streamBean = bean
                                            cell.cell_type = 4
                                        }
                                        if(idx != -1){
                                            // Appending when idx + 1 equals the size places the
                                            // cell at the same position that add(idx + 1, cell)
                                            // would, so both branches leave the new cell at idx +
                                            // 1.
                                            if(idx + 1 < curPlayBlock.cells.size){
                                                curPlayBlock.cells?.add(idx+1, cell)
                                            }else{
                                                curPlayBlock.cells?.add(cell)
                                            }
                                            // The new bean is spliced into the doubly linked
                                            // stream chain between the current bean and its old
                                            // next. For a chain A→C, inserting B gives A→B→C:
                                            // B.pre=A, B.next=C, C.pre=B, A.next=B. The current
                                            // cell's bean must be read before setCurPlayCell
                                            // switches to the new cell.
                                            bean?.setPreStreamBean(getStreamBean(getCurPlayCell()))
                                            bean?.setNextStreamBean(getStreamBean(getCurPlayCell())?.nextStreamBean)
                                            bean?.nextStreamBean?.setPreStreamBean(bean)
                                            getStreamBean(getCurPlayCell())?.setNextStreamBean(bean)
                                            setCurPlayCell(cell)

                                            videoInfoAdapter.addCell(cell)
                                            videoInfoAdapter.notifyItemInserted(idx+1)
                                            // Rows after the insertion point change position. For
                                            // 5 cells with idx 1, the range starts at 2 and has 5
                                            // - 1 - 1 = 3 items, covering positions 2 to 4.
                                            videoInfoAdapter.notifyItemRangeChanged(idx+1, (curPlayBlock.cells?.size ?: 0) - idx - 1)

                                            // The player list shows the same cells, so it gets the
                                            // same insert and range notifications to keep its
                                            // positions in step with videoInfoAdapter.
                                            videoPlayerAdapter.notifyItemInserted(idx+1)
                                            videoPlayerAdapter.notifyItemRangeChanged(idx+1, (curPlayBlock.cells?.size ?: 0) - idx - 1)
                                            playCell(getCurPlayCell(), null, false)
                                        }
                                    }
                                }
                            }
                        }
                        // Every command, handled or not, is still passed to the default handler.
                        return super.onExecCommand(inquirer, playEntity, command)
                    }
                })

                // 监听遥控器按键事件
                mSimpleMediaView.setKeyEventCallback(object : IKeyEventCallback {
                    override fun onKeyCodeClick(keyEvent: Int) {
                        // Up and down only switch videos in full screen while the video is
                        // playing; when paused, or for other keys, nothing happens here.
                        if (mSimpleMediaView.isFullScreen && !mSimpleMediaView.isPaused && (keyEvent == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent == KeyEvent.KEYCODE_DPAD_UP)) {
                            // Down maps to curPageType and up maps to selectedIndex; the up path
                            // is chosen by comparing with selectedIndex, so if both values are
                            // equal, down behaves as up.
                            var direction = if(keyEvent == KeyEvent.KEYCODE_DPAD_DOWN) curPageType else selectedIndex

                            var cell: LVideoCell?
                            if(direction == selectedIndex){
                                // getOrNull gives a null cell at either end of the block instead
                                // of throwing, and an index of -1 for a missing current cell
                                // yields index -2 or 0.
                                cell = curPlayBlock.cells.getOrNull(curPlayBlock.cells.indexOf(getCurPlayCell())-1)
                                mSimpleMediaView.notifyEvent(TypedEvent(10043))
                            }else{
                                cell = curPlayBlock.cells.getOrNull(curPlayBlock.cells.indexOf(getCurPlayCell())+1)
                                // The next-video event is sent only when a next cell exists, while
                                // the previous-video event is always sent.
                                if(cell != null){
                                    mSimpleMediaView.notifyEvent(TypedEvent(10044))
                                }
                            }
                            if(isNeedRefresh){
                                val curBean = getStreamBean(getCurPlayCell())
                                val targetBean = getStreamBean(cell)
                                if(targetBean != null){
                                    VideoPreloader.notifyCover(
                                        keyEvent,
                                            curBean,
                                            targetBean,
                                            mSimpleMediaView
                                    )
                                }else{mSimpleMediaView.notifyEvent(CommonLayerEvent(10041))}
                                if(playAdjacentCell(
                                    direction = direction
                                ) != null){
                                    AppLogCompat.onEventV3(
                                        "switch_theme_page_video",
                                        SecondaryPageLogParams.buildSwitchParams(
                                            SecondaryPageResponse(pageId,sourceTag,pageType,categoryName),
                                            getCurPlayCell(),
                                            "full_switch"))

                                    // Refresh and focus sync only run when the switch actually
                                    // returned a cell.
                                    checkNeedRefresh()
                                    focusVideoInfoItem(videoInfoAdapter.indexOfCell(getCurPlayCell()))
                                }
                            }else{
                                playAdjacentVideo(direction,keyEvent,false)
                            }
                        }
                    }

                    override fun onKeyCodeLongPress(keyEvent: Int) {}
                    override fun dispatchCenterDoubleClick() {}
                })
            // 添加播放结束层
            if(mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal) == null){
                mSimpleMediaView.addLayers(PlayOverLayer())
            }
    }
}
