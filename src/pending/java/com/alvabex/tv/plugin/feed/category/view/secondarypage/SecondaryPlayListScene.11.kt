package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPlayListAdapter
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference

class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener, DetailListener {
    companion object {
        private const val NO_OFFSET = -1
    }

    private lateinit var catListFadingView: FadingViewGroup
    private lateinit var mVideoInfoRev: CommonRecyclerView
    private lateinit var mVideoCategoryAdapter: SecondaryPageAdapter
    private var categoryRecyclerView: CommonRecyclerView? = null

    private lateinit var mVideoPlayerAdapter: SecondaryPlayListAdapter
    private lateinit var mVideoPlayerRev: CommonRecyclerView
    private var rootView2: View? = null

    private lateinit var mVideoInfoAdapter: SecondaryPageAdapter2
    private var pageId: Long
    private var pageState: Int
    private var blockId: Long

    private lateinit var mCurPlayBlock: Block
    private lateinit var mCurStayBlock: Block
    private lateinit var mCurPlayCell: LVideoCell
    private lateinit var mSimpleMediaView: SimpleMediaView
    private lateinit var mVideoInfoLayoutManager: TvGridLayoutManager
    private var layoutMode = LayoutMode.MINI_MODE
    private var isAutoPlayEnabled = false
    private var autoPlayPending = false
    private val cardWidth: Int
    private val mPageData: SecondaryPageResponse
    private var blockCounter = -1
    private var lastDirection: Int

    private var isCellSwitching = false
    private var isReturnFromFullScreen = false
    private val actionHandler: PlaybackEventListener?

    private object LayoutMode {
        const val MINI_MODE = 1
    }


    private fun playAdjacentCell(direction: Int, handleExit: Boolean): LVideoCell? {
        val curBlock = this.mCurPlayBlock.cells
        val curIndex = curBlock.indexOf(this.mCurPlayCell)
        var nextCellPosInBlock = -1
        var result: LVideoCell? = null
        when (direction) {
            // direction is matched against pageState for the previous cell and cardWidth for the
            // next one; any other value leaves the position at -1.
            pageState -> nextCellPosInBlock = curIndex - 1 // 上一个
            cardWidth -> nextCellPosInBlock = curIndex + 1 // 下一个
        }

        // Only a target inside the current block's cells is handled here; -1 or cells.size fall
        // through to the load-more or cross-block branches below.
        if (nextCellPosInBlock >= 0 && nextCellPosInBlock < this.mCurPlayBlock.cells.size) {
            //选中行内的其他分集
            mCurPlayCell = this.mCurPlayBlock.cells[nextCellPosInBlock]
            autoPlayPending = false
            // Prefetch when the new cell is one of the last three in the block, e.g. with 10
            // cells, positions 7, 8 and 9 trigger it.
            if (nextCellPosInBlock >= this.mCurPlayBlock.cells.size - 3) {
                //右边的，行内的分集剩余3，预处理
                var isNeedRequest = actionHandler?.isPlaying() ?: false
                isNeedRequest = !isNeedRequest
                isNeedRequest = isNeedRequest && mPageData.blockList.size == 1
                if (isNeedRequest &&
                    (mPageData.cellOffsetMap[mCurStayBlock.id] != NO_OFFSET)
                ) {
                    loadCellData(
                        this.mCurPlayBlock.id,
                        mPageData.cellOffsetMap[mCurStayBlock.id]!!,
                        LongVideoConfig.properties.loadMoreMode()
                    )
                }
            }
            return this.mCurPlayCell
        }
        // Stepping one past the last cell of the only block requests more cells at the stored
        // offset instead of switching blocks.
        if (nextCellPosInBlock == this.mCurPlayBlock.cells.size && mPageData.blockList.size == 1 &&
            mPageData.cellOffsetMap[mCurStayBlock.id] != NO_OFFSET
        ) {
            loadCellData(
                this.mCurPlayBlock.id,
                mPageData.cellOffsetMap[mCurStayBlock.id]!!,
                LongVideoConfig.properties.loadMoreMode()
            )
        } else {
            //选中行间的分集
            val curBlockIndex = mPageData.blockList.indexOf(this.mCurPlayBlock)
            var newBlockPos = -1
            if (direction == pageState) {
                // 上一个
                newBlockPos = curBlockIndex - 1
            } else if (direction == cardWidth) {
                // 下一个
                newBlockPos = curBlockIndex + 1
            }
            if (newBlockPos >= 0 && newBlockPos < mPageData.blockList.size) {
                val nextPlayBlock = mPageData.blockList[newBlockPos]

                if (direction == pageState) {
                    // Going backwards lands on the last cell of the previous block.
                    if (!nextPlayBlock.cells.isNullOrEmpty() && nextPlayBlock.cells.size - 1 >= 0) {
                        result = nextPlayBlock.cells[nextPlayBlock.cells.size - 1]

                        // Focus is read before mCurPlayBlock changes, because isCurrentFocused
                        // compares the play block with the stay block.
                        val isCurrentFocused = isCurrentCellFocused()
                        if (layoutMode == LayoutMode.MINI_MODE && isCurrentFocused) {
                            categoryRecyclerView?.clearFocus()
                            categoryRecyclerView?.setCurrentFocusPosition(newBlockPos)
                            mVideoCategoryAdapter.stayAt(newBlockPos)
                        }
                        mCurPlayCell = nextPlayBlock.cells[nextPlayBlock.cells.size - 1]
                        blockCounter = newBlockPos
                        mCurPlayBlock = nextPlayBlock

                        // The info list and category list follow the new block only when the
                        // playing cell was the visible focused one; otherwise only the player list
                        // is rebound.
                        if (isCurrentFocused) {
                            mCurStayBlock = mCurPlayBlock
                            scrollToBlock(mCurStayBlock)
                            mVideoInfoAdapter.loadBlock(mCurPlayBlock)

                            focusRecyclerView(mVideoInfoRev)

                            mVideoInfoRev.scrollToPosition(mCurPlayBlock.cells.size - 1)
                            // The delayed focus waits for the scrolled item's view holder to
                            // exist; it reads mCurPlayBlock when it runs, not when it is posted.
                            mVideoInfoRev.postDelayed({
                                this.focusVideoInfoItem(this.mCurPlayBlock.cells.size - 1, true)
                            }, 200)
                            mVideoInfoRev.clearFocus()
                            mVideoInfoRev.setCurrentFocusPosition(mCurPlayBlock.cells.size - 1)
                        }
                        mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                    }
                    autoPlayPending = false
                } else if (direction == cardWidth) {
                    // An empty next block is not entered; its first page of cells is requested
                    // from offset 0 and result stays null.
                    if (!nextPlayBlock.cells.isNullOrEmpty()) {
                        result = nextPlayBlock.cells[0]

                        val isCurrentFocused = isCurrentCellFocused()
                        if (layoutMode == LayoutMode.MINI_MODE && isCurrentFocused) {
                            categoryRecyclerView?.clearFocus()
                            categoryRecyclerView?.setCurrentFocusPosition(newBlockPos)
                            mVideoCategoryAdapter.stayAt(newBlockPos)
                        }
                        blockCounter = newBlockPos
                        mCurPlayBlock = nextPlayBlock
                        mCurPlayCell = mCurPlayBlock.cells[0]

                        if (isCurrentFocused) {
                            mCurStayBlock = mCurPlayBlock
                            scrollToBlock(mCurStayBlock)
                            mVideoInfoAdapter.loadBlock(mCurPlayBlock)

                            focusRecyclerView(mVideoInfoRev)

                            mVideoInfoRev.clearFocus()
                            mVideoInfoRev.setCurrentFocusPosition(0)
                            mVideoInfoRev.scrollToPosition(0)
                        }
                        mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                        autoPlayPending = false
                    } else {
                        //预支下一页信息流
                        loadCellData(
                            nextPlayBlock.id,
                            0,
                            LongVideoConfig.properties.firstLoadMode()
                        )
                    }
                }
                // Both directions that reach a valid neighbouring block return here, so the
                // end-of-list exit below runs only when no block exists in that direction.
                isCellSwitching = false
                isAutoPlayEnabled = true
                lastDirection = direction
                return result
            }
            autoPlayPending = false
        }
        // 播放到末尾退出
        if (direction == cardWidth) {
            if (handleExit) {
                exitFullScreenDelayed()
            } else {
                if (mSimpleMediaView.isFullScreen) {
                    ToastUtils.showCenterToast(
                        activity,
                        getString(R.string.hint_current_no_more_video)
                    )
                }
            }
        }
        return null
    }


    /**
     * Without forceFocus, nothing happens unless the playing cell is visible and focused in the
     * info list.
     */
    private fun focusVideoInfoItem(viewPosition: Int, forceFocus: Boolean = false) {
        if (isCurrentCellFocused() || forceFocus) {
            val view =
                mVideoInfoRev.findViewHolderForLayoutPosition(viewPosition)?.itemView
            mVideoInfoLayoutManager.postScrollToChild(mVideoInfoRev, view, true, false)
            focusRecyclerView(mVideoInfoRev)
            mVideoInfoRev.clearFocus()
            mVideoInfoRev.setCurrentFocusPosition(viewPosition)
        }
    }

    /**
     * Blocks not in the page's block list are ignored.
     */
    private fun scrollToBlock(nBlock: Block) {
        val pos = mPageData.blockList.indexOf(nBlock)
        if (pos < 0) {
            return
        }
        categoryRecyclerView?.scrollToPosition(pos)
        categoryRecyclerView?.setCurrentFocusPosition(pos)
    }

    /**
     * True only when the play and stay blocks match, the info adapter holds the cell, and its
     * laid-out item view is VISIBLE; a missing view holder gives false.
     */
    private fun isCurrentCellFocused(): Boolean {
        return mCurPlayBlock == mCurStayBlock && mVideoInfoAdapter.containsCell(this.mCurPlayCell) && mVideoInfoRev.findViewHolderForLayoutPosition(
            mVideoInfoAdapter.indexOfCell(this.mCurPlayCell)
        )?.itemView?.visibility == View.VISIBLE
    }

    /**
     * 播放分集
     */
    private fun playCellAt(direction: Int = cardWidth, handleExit: Boolean = false): Boolean {
        autoPlayPending = true
        return playAdjacentCell(direction, handleExit)?.let {
            // Outside full screen the media view is hidden while the next cell is switched in.
            if (!mSimpleMediaView.isFullScreen) {
                UIUtils.setViewVisibility(
                    mSimpleMediaView,
                    View.GONE
                )
            }
            // The refresh check is delayed 200 ms so that it runs after the adapters are rebound.
            this.mVideoPlayerRev.postDelayed({ checkNeedRefresh() }
                , 200)
            val index = mVideoInfoAdapter.indexOfCell(mCurPlayCell)
            focusVideoInfoItem(index)
            true
        } ?: false
    }

    override fun onResume() {
        super.onResume()

        // The lateinit check skips the episode reload when no cell has been played yet; the
        // listener is held weakly so the scene can be released.
        if (CellHelper.isLongVideoEnabled() && ::mCurPlayCell.isInitialized) {
            CellHelper.loadChangeEpisode(
                mCurPlayCell,
                WeakReference<LongVideoInfoListener>(this)
            )
        }

        if (::mSimpleMediaView.isInitialized) {
            // Playback resumes only if the teenager dialog controller allows it and the page has
            // blocks.
            if (PluginServiceLocator.getService(TeenagerService::class.java)
                    .dialogController
                    .canPlay() && !CollectionUtils2.isEmpty(mPageData.blockList)
            ) {
                mSimpleMediaView.play()
            }
        }
        rootView2?.requestFocus()

        AbsPluginApplication.killProcessList["order_request"] = true
    }

}
