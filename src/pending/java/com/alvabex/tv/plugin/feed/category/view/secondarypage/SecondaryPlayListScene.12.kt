package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.VideoInfoAdapter
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.api.IPlayStatusChangeCallback
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

// The secondary play list scene: focus handling for its recycler views,
// play-block and stream lookup, follow-status updates, and the teardown of
// the media view when the scene stops or is destroyed.
class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener,

    DetailListener {

    private lateinit var mRoot: View
    private lateinit var mSimpleMediaView: SimpleMediaView
    private var categoryRecyclerView: CommonRecyclerView? = null
    private lateinit var mVideoInfoRev: CommonRecyclerView
    private lateinit var mVideoPlayerRev: CommonRecyclerView
    private lateinit var mVideoInfoAdapter: VideoInfoAdapter
    private lateinit var mVideoCategoryAdapter: SecondaryPageAdapter
    private var lastFocusedView: View? = null
    private var blockId: Long = 0L
    private lateinit var mCurStayBlock: Block
    private lateinit var mCurPlayBlock: Block
    private var focusedCell: LVideoCell? = null
    private lateinit var mCurPlayCell: LVideoCell
    private var isAutoPlayEnabled: Boolean = false
    private var advanceStayBlock: Boolean = false
    private val NO_OFFSET: Int
    private var lastDirection: Int = 0
    private val actionHandler: PlaybackEventListener
    private val pageData: SecondaryPageResponse
    private var feedCallback: FeedPlaybackListener? = null
    private val handler: WeakHandler
    override fun onStop() {
        // The media view is lateinit and may never have been set up if the scene stops early.
        if (this::mSimpleMediaView.isInitialized) {
            mSimpleMediaView.release()
        }
        // The view that held focus is saved before stopping so focus can be restored later.
        lastFocusedView = mRoot.findFocus()
        super.onStop()
    }

    private fun focusRecyclerView(view: CommonRecyclerView, force: Boolean = false) {
        if (view.hasFocus() || force) {
            setDescendantFocus(false)
            // Focus is blocked for the whole tree first and is only restored after 200 ms, so the
            // recycler view takes focus back once that delay has passed.
            view.postDelayed({

                setDescendantFocus(true)

                // 重新恢复焦点
                view.requestFocus()
            }, 200)
        }
    }

    override fun onShow() {
        // Focus is blocked on show only while one of the two lists holds it.
        if (mVideoInfoRev.hasFocus() || mVideoPlayerRev.hasFocus()) {
            setDescendantFocus(false)
        }
    }

    override fun onHide() {
        loadBlockData(LongVideoConfig.getBlockIndex())
    }

    private fun setDescendantFocus(canReceiveFocus: Boolean) {
        // If the root is not a ViewGroup, focusability is left unchanged.
        val rootViewGroup = mRoot as? ViewGroup ?: return
        rootViewGroup.descendantFocusability = if (canReceiveFocus) {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        } else {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    override fun onLongVideoInfo(response: LongVideoInfoResponse, position: Int) {
        // Only responses that carry an episode and arrive for position 3 update and replay the
        // current cell, and any other position is ignored.
        if (response.episode == null || position != 3) {
            return
        }
        // The VIP play control is copied onto the old episode before that episode is replaced by
        // response.episode on the next line.
        mCurPlayCell.episode.businessModel.lv_vip_play_control =
            response.episode.vip_play_control
        mCurPlayCell.episode = response.episode
        mCurPlayCell.album = response.album
        playCell(mCurPlayCell)
    }

    private fun exitFullScreenDelayed() {
        mSimpleMediaView.notifyEvent(CommonLayerEvent(10040))
        if (mSimpleMediaView.isFullScreen()) {
            // The event is sent right away, and the full-screen exit follows 3 * 1000 = 3000 ms
            // later on the main handler.
            GlobalHandler.getMainHandler().postDelayed({
                mSimpleMediaView.exitFullScreen()
            }, 3 * 1000)
        }
    }

    private fun updatePlayControlLayer() {
        val layer = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
        if (layer is PlayControlLayer) {
            layer.showVideoList(
                CellHelper.toStreamBeans(mCurPlayBlock.cells, pageData),
                RefreshType.refreshOrdinal,
                pageData.cellOffsetMap[mCurPlayBlock.id] != NO_OFFSET,
                ""
            )
        }
    }

    private fun seekToPlayBlockOffset(rate: Int, time: Long?) {
        val offset = pageData.cellOffsetMap[mCurPlayBlock.id]
        // A block without an entry in cellOffsetMap loads nothing, and rate and time are not used.
        if (offset != null) {
            loadCellData(
                mCurPlayBlock.id,
                offset,
                LongVideoConfig.getLoadFlag()
            )
        }
    }

    private fun findCellByStream(stream: StreamBean?): LVideoCell? {
        return mCurPlayBlock.cells.find {
            // Matches on short video, small video or episode vid; with a null stream, the first
            // cell where all three ids are null also matches.
            it.shortVideoCell?.streamBean?.video_id == stream?.video_id ||
                    it.smallVideoCell?.streamBean?.video_id == stream?.video_id ||
                    it.episode?.video_info?.vid == stream?.video_id
        }
    }

    override fun onDestroy() {
        // Pending messages are removed first so no queued callback runs against a view that is
        // released below.
        handler.removeCallbacksAndMessages(null)
        if (feedCallback != null) {
            feedCallback!!.onPlayStop()
        }
        releaseMediaView()
        actionHandler.stopPlayback()
        com.ss.android.messagebus.x30_a.b(this)
        // The global track speed goes back to 1.0 so the speed chosen on this page does not carry
        // over to later playback.
        PlaybackSpeedManager.setGlobalTrackSpeed(1.0f)

        super.onDestroy()
    }

    private fun releaseMediaView() {
        // onStop can release the view before onDestroy, so this guard only covers a view that was
        // never initialized, and release can run twice.
        if (!this::mSimpleMediaView.isInitialized) return
        mSimpleMediaView.release()
        mSimpleMediaView.setKeyEventCallback(null)
        mSimpleMediaView.setFullScreenChangeCallback(null)
        mSimpleMediaView.setPlayStatusChangeCallback(null as IPlayStatusChangeCallback?)
        mSimpleMediaView.clearLayers()

        // 清理VideoContext对SimpleMediaView的在该页面的引用
        val videoContext = VideoContext.findVideoContext(activity) ?: return
        // The context may hold a media view from another page, so it is cleared only when it is
        // this scene's own view.
        val simpleMediaView: SimpleMediaView? = videoContext.simpleMediaView
        // 确认当前的SimpleMediaView是该Activity创建的才进行clear
        if (simpleMediaView == mSimpleMediaView) {
            videoContext.setSimpleMediaView(null)
            videoContext.setLayerHostMediaLayout(null)
        }
    }

    @com.ss.android.messagebus.x30_d
    public fun tryReloadActionStatus(timeEvent: ActionStatusEvent?) {
        // Only events of type 0 update the follow status.
        if (timeEvent == null || timeEvent.type != 0) {
            return
        }
        updateFollowStatus(timeEvent)
    }

    private fun updateFollowStatus(timeEvent: ActionStatusEvent) {
        var shortVideoCellLocal = mCurPlayBlock.cells
        if (shortVideoCellLocal == null || shortVideoCellLocal.isEmpty()) {
            return
        }
        for (cell in mCurPlayBlock.cells) {
            // 4: short video cell, 29: small video cell
            val stream = when (cell.cell_type) {
                4 -> cell.shortVideoCell.streamBean
                29 -> cell.smallVideoCell.streamBean
                else -> null
            }
            val cellUserId = stream?.user_info?.userId
            // Only the first cell whose author matches the event id is updated, and then the loop
            // stops.
            if (cellUserId != timeEvent.id) continue

            stream?.user_info?.follow = timeEvent.status
            stream?.log_pb?.is_following = if (timeEvent.status) "1" else "0"
            break
        }
    }

    private fun updatePlayPosition(playListTraceback: Boolean = true) {
        // Returns without changes while the stay block already holds the current play cell, so the
        // list is only reloaded and refocused when playback has moved to a different block.
        if (mCurStayBlock.cells != null && mCurStayBlock.cells.isNotEmpty() && mCurStayBlock.cells.contains(mCurPlayCell)) {
            return
        }

        mVideoInfoAdapter.loadBlock(mCurPlayBlock)
        setDescendantFocus(true)
        focusRecyclerView(mVideoPlayerRev, false)

        val curCellIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell)
        mVideoInfoRev.scrollToPosition(curCellIndex)
        categoryRecyclerView?.setCurrentFocusPosition(pageData.blockList.indexOf(mCurPlayBlock))
        mVideoInfoRev.setCurrentFocusPosition(curCellIndex)
        if (playListTraceback) {
            mVideoCategoryAdapter.stayAt(pageData.blockList.indexOf(mCurPlayBlock))
        } else {
            mVideoCategoryAdapter.unstayAt(pageData.blockList.indexOf(mCurStayBlock))
        }
        // The stay block follows the play block only after the stay/unstay call above, which still
        // needs the old mCurStayBlock to find the index to unstay.
        mCurStayBlock = mCurPlayBlock
    }
}
