package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.arch.lifecycle.Lifecycle
import android.text.TextUtils
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPlayListAdapter
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error

// This file holds one slice of the secondary play-list scene: detail and
// playback callbacks, empty-view and loading toggles, page-data merging,
// block and cell lookup, and focus movement along the video list.
// Members used here but declared elsewhere:
//   playCell(cell: LVideoCell, bean: StreamBean?, z: Boolean, z1: Boolean)
//   focusRecyclerView(view: CommonRecyclerView, hasFocus: Boolean)
class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener, DetailListener {

    companion object {

        const val BLOCK_ITEM_DEFAULT_HEIGHT = 312.5f

        const val GENERAL_CARD_HEIGHT = 360f

        const val SMALL_CARD_HEIGHT = 239.5f

        const val MID_CARD_HEIGHT = 309.0f

        const val ITEM_DIVIDER_HEIGHT = 18f
    }

    private var pageState: Int = 0

    private var layoutMode: Int = 0

    private var pageId: Long = 0

    private lateinit var rootView2: View

    private lateinit var mPlaceLayout: PlaceLayout

    private lateinit var mEmptyView: EmptyView

    private var pageType: Int = 0

    private var blockPosition: Int = 0

    private var blockCounter: Int = 0


    private lateinit var mVideoPlayerRev: CommonRecyclerView

    private lateinit var mSimpleMediaView: SimpleMediaView

    private val mPageData: SecondaryPageResponse = SecondaryPageResponse()

    private lateinit var mCurStayBlock: Block

    private var mIsFirstEnter = false

    private lateinit var mVideoContext: VideoContext

    private var blockId: Long = 0

    private lateinit var mVideoPlayerAdapter: SecondaryPlayListAdapter

    private var currentBlockId: Long = 0

    private var lastBlock: Block? = null

    private var pendingCellId: Long? = null

    private lateinit var mCurPlayCell: LVideoCell

    private lateinit var mCurPlayBlock: Block

    private lateinit var mCurFocusedCell: LVideoCell

    private val cardWidth: Int = 0
    private val NO_OFFSET: Int = 0
    private var autoPlayPending: Boolean = false


    /**
     * Any progress report means playback has started, so the loading placeholder is hidden and a
     * pending auto-play is cleared.
     */
    override fun onPlayProgress(playProgress: Int, periodType: Int) {
        onDetailVisibilityChanged(false)
        autoPlayPending = false
        // Progress is stored only for the long-video period type. It is keyed by the playing
        // block's id, so the block resumes from it later.
        if (periodType == LongVideoConfig.properties.longVideoPeriodType()) {
            mPageData.cellOffsetMap[mCurPlayBlock.id] = playProgress
        }
    }

    /**
     * A visible detail shows the placeholder with its loading animation running. Hiding it stops
     * the animation before removing the view from layout.
     */
    override fun onDetailVisibilityChanged(visible: Boolean) {
        if (visible) {
            mPlaceLayout.startLoading()
            UIUtils.setViewVisibility(mPlaceLayout, View.VISIBLE)
        } else {
            mPlaceLayout.stopLoading()
            UIUtils.setViewVisibility(mPlaceLayout, View.GONE)
        }
    }

    override fun onTokenRefreshed(response: RefreshTokenJson, videoId: String) {
        // Nothing is updated when the refresh carries no data.
        if (response.data == null) {
            return
        }

        val authToken = response.data?.authToken
        val bizToken = response.data?.bizToken


        // The short-video stream is preferred and the small-video stream is the fallback. If both
        // are null, the tokens are dropped.
        var streamBean = mCurPlayCell.shortVideoCell?.streamBean
        if (streamBean == null) {
            streamBean = mCurPlayCell.smallVideoCell?.streamBean
        }

        //检查 token 和视频信息是否匹配
        if (!TextUtils.isEmpty(authToken) && streamBean != null && streamBean.video_id == videoId) {
            streamBean.setPlay_auth_token(authToken)
            streamBean.setPlay_biz_token(bizToken)
            //检查是否已经播放
            if (mVideoContext.isCurrentView(mSimpleMediaView) && !mVideoContext.isReleased()) {
                val playEntity = mSimpleMediaView.playEntity
                // A different video may be loaded by now. Its tokens must not be overwritten with
                // this video's.
                if (playEntity != null && playEntity.videoId == videoId) {
                    playEntity.ptoken = bizToken
                    playEntity.authorization = authToken
                    //重新设置playEntity
                    mSimpleMediaView.playEntity = playEntity
                    val lifecycle = if (mVideoContext.layerHostMediaLayout != null) mVideoContext.layerHostMediaLayout.observedLifecycle else null
                    //检查页面生命周期状态，如果状态异常，则不进行播放操作
                    if (lifecycle == null || lifecycle.currentState != Lifecycle.State.RESUMED) {
                        return
                    }
                    //重启播放
                    mSimpleMediaView.release()
                    mSimpleMediaView.play()
                }
            }
        }
    }

    override fun onDetailError(error: Error) {
        mSimpleMediaView.notifyEvent(CommonLayerEvent(10058, error))
    }


    /**
     * The empty view is reset before its visibility is toggled, so it never shows stale state.
     */
    private fun setEmptyViewVisible(emptyView: EmptyView, visible: Boolean) {
        emptyView.reset()
        emptyView.visibility = if (visible) View.VISIBLE else View.GONE
    }


    private fun appendPageData(pageData: SecondaryPageResponse) {
        if (mPageData.blockList == null) {
            mPageData.blockList = mutableListOf()
        }

        // Blocks are appended and the offset is overwritten, so the next request continues after
        // this page.
        mPageData.blockList.addAll(pageData.blockList)
        mPageData.offset = pageData.offset

        // Only the first new block keeps the response's cell offset; the rest start at 0
        for (i in pageData.blockList.indices) {
            if (i == 0) {
                mPageData.cellOffsetMap[pageData.blockList[i].id] = pageData.cellOffset
            } else {
                mPageData.cellOffsetMap[pageData.blockList[i].id] = 0
            }
        }

        // Page-level fields are taken only on the first entry. Later pages leave title, config and
        // status as they were.
        if (mIsFirstEnter) {
            mPageData.pageId = pageId
            mPageData.pageTitle = pageData.pageTitle
            mPageData.pageUIConfig = pageData.pageUIConfig
            mPageData.pageType = pageType
            mPageData.interactionStatus = pageData.interactionStatus
        }
    }

    private fun findStayBlock(): Block {
        // A positive blockId selects that block as both stay and play block and advances the
        // counters. Ids of 0 or less always fall back to the first block.
        if (blockId > 0) {
            for (item in mPageData.blockList) {
                if (item.id == blockId) {
                    mCurStayBlock = item
                    mCurPlayBlock = item
                    ++blockCounter
                    ++blockPosition
                    return item
                }
            }
        }
        // On the fallback the counters restart at 0. This needs a non-empty block list, because
        // blockList[0] is read.
        blockCounter = 0
        blockPosition = 0
        mCurStayBlock = mPageData.blockList[0].apply {
            mCurPlayBlock = this
        }
        return mPageData.blockList[0]
    }

    private fun findFocusedCell(): LVideoCell? {
        // The stay block is resolved lazily on the first focus lookup.
        if (!::mCurStayBlock.isInitialized) {
            findStayBlock()
        }

        if (!::mCurStayBlock.isInitialized) {
            setEmptyViewVisible(mEmptyView, true)
        }

        // The cell whose id equals currentBlockId wins. Without a match, the first cell of the
        // stay block is used.
        if (currentBlockId > 0 && mCurStayBlock.cells != null && !mCurStayBlock.cells.isEmpty()) {
            for (cell in mCurStayBlock.cells) {
                if (CellHelper.instance.getCellId(cell) == currentBlockId) {
                    mCurFocusedCell = cell
                    return mCurFocusedCell
                }
            }
        }

        if (mCurStayBlock.cells != null && !mCurStayBlock.cells.isEmpty()) {
            mCurFocusedCell = mCurStayBlock.cells[0]
        }

        // Null is returned only when no cell was ever focused. An earlier focused cell is kept if
        // the stay block now has no cells.
        if (!::mCurFocusedCell.isInitialized) {
            return null
        } else {
            return mCurFocusedCell
        }
    }

    private fun focusPlayCell(): Boolean {
        val position = mVideoPlayerAdapter.indexOfCell(mCurPlayCell)
        if (position != -1) {

            val needClearFocus = mVideoPlayerRev.hasFocus()
            val mOldFirstVisiblePosition = mVideoPlayerRev.currentFocusPosition
            val mOldLastVisiblePosition = mVideoPlayerRev.getChildLayoutPosition(mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1))
            // Targets at or above the focused row jump directly. Targets inside the visible range
            // scroll so the last child sits 4dp below the top.
            if (position <= mOldFirstVisiblePosition) {
                mVideoPlayerRev.scrollToPosition(position)
            } else if (position <= mOldLastVisiblePosition) {
                val movePixels = (mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1).top - VUIUtils.dp2px(4f))
                mVideoPlayerRev.scrollBy(0, movePixels)

            } else {
                // Off-screen targets scroll by a fixed row height times the distance. For example,
                // in mode 0, moving from row 2 to row 5 scrolls 3 × (dp2px(312.5) + dp2px(18)) px.
                // Other layout modes do not scroll here.
                when (layoutMode) {
                    0 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(BLOCK_ITEM_DEFAULT_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                    1 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(SMALL_CARD_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                }

            }
            // Focus is handed to the list, then cleared, before the new position is recorded. The
            // recorded position is then the one that takes effect.
            focusRecyclerView(mVideoPlayerRev, needClearFocus)
            mVideoPlayerRev.clearFocus()
            mVideoPlayerRev.currentFocusPosition = position
            playCell(mCurPlayCell, null, false)
            return true
        }
        return false
    }

    private fun focusPreviousCell(): Boolean {
        // The target is the row above the playing cell.
        val position = mVideoPlayerAdapter.indexOfCell(mCurPlayCell) - 1
        if (position != -1) {
            val needClearFocus = mVideoPlayerRev.hasFocus()
            val mOldFirstVisiblePosition = mVideoPlayerRev.currentFocusPosition
            val mOldLastVisiblePosition = mVideoPlayerRev.getChildLayoutPosition(mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1))
            if (position <= mOldFirstVisiblePosition) {
                mVideoPlayerRev.scrollToPosition(position)
            } else if (position <= mOldLastVisiblePosition) {
                val movePixels = (mVideoPlayerRev.getChildAt(mVideoPlayerRev.childCount - 1).top - VUIUtils.dp2px(4f))
                mVideoPlayerRev.scrollBy(0, movePixels)
            } else {
                // This path uses the general and mid card heights, not the sizes used in
                // focusPlayCell.
                when (layoutMode) {
                    0 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(GENERAL_CARD_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                    1 -> {
                        mVideoPlayerRev.scrollBy(0, ((VUIUtils.dp2px(MID_CARD_HEIGHT) + VUIUtils.dp2px(ITEM_DIVIDER_HEIGHT)) * (position - mOldFirstVisiblePosition)))
                    }
                }
            }

            focusRecyclerView(mVideoPlayerRev, needClearFocus)
            mVideoPlayerRev.clearFocus()
            mVideoPlayerRev.currentFocusPosition = position
            // The cell to play is taken from the play block's own list, one before the current
            // cell. It is not taken from the adapter position.
            val cellIndex = mCurPlayBlock.cells.indexOf(mCurPlayCell) - 1
            playCell(mCurPlayBlock.cells[cellIndex], null, false)
            return true
        }
        return false
    }
}
