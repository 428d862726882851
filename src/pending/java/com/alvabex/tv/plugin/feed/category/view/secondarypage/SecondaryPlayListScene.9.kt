package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPlayListAdapter
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.mediaview.SimpleMediaView

class SecondaryPlayListScene(
    private val mPageData: SecondaryPageResponse
) : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener,
    DetailListener {
    private lateinit var mSimpleMediaView: SimpleMediaView
    private var categoryRecyclerView: CommonRecyclerView? = null
    private lateinit var mVideoInfoRev: CommonRecyclerView
    private lateinit var mVideoPlayerRev: CommonRecyclerView

    private lateinit var mVideoInfoAdapter: SecondaryPageAdapter2
    private lateinit var mVideoPlayerAdapter: SecondaryPlayListAdapter
    private lateinit var mVideoCategoryAdapter: SecondaryPageAdapter

    private var pageState: Int = 0

    // 详情页排布模式
    private var layoutMode: Int = 0

    private var blockId: Long = 0

    // 当前滞留分块
    private lateinit var mCurStayBlock: Block

    // 暂存区分块
    private var lastBlock: Block? = null

    // 暂存区分块的id
    private var pendingCellId: Long? = null

    // 当前播放分块
    private lateinit var mCurPlayBlock: Block

    // 当前焦点卡片
    private lateinit var focusedCell: LVideoCell

    // 当前播放卡片
    private lateinit var mCurPlayCell: LVideoCell

    private var isAutoPlay: Boolean = false

    private var advanceStayBlock: Boolean = false

    private var autoPlayPending: Boolean = false

    private val cardWidth = 0

    private val NO_OFFSET = 0

    private var mCurPlayBlockIndex: Int = 0

    private var lastDirection: Int = 0

    private var replayDirection: Boolean = false


    override fun onSecondaryPageUpdated(blockData: SecondaryPageResponse, type: Int) {
        // The detail view is hidden first so the lists are rebuilt without an overlaying detail
        // page.
        onDetailVisibilityChanged(false)
        autoPlayPending = false
        // 如果暂存区分块与更新的分块id一致
        if (pendingCellId != null && pendingCellId == blockData.blockId) {
            lastBlock = null
            pendingCellId = null
        }
        var indexOfCurPlayedCell = 0
        if (type == LongVideoConfig.loadMoreOrdinal) {
            // Cells already in the play list mark where the newly appended cells start, so
            // linkStreamBeans only links the new range; refresh leaves this at 0 and relinks from
            // the start.
            indexOfCurPlayedCell = mVideoPlayerAdapter.itemCount
            // The block's next offset is stored before appending, so a later load-more for this
            // block continues from where this response ended.
            mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
            // 如果滞留分块的cell为空，需重新转变为list
            if (mCurStayBlock.cells == null) {
                mCurStayBlock.cells = ArrayList()
            }
            // A response can belong to the play block, the stay block, both or neither; each list
            // only takes cells for the block it shows.
            if (blockData.blockId == mCurPlayBlock.id) {
                mVideoPlayerAdapter.appendCells(blockData.cellList)
            }
            if (blockData.blockId == mCurStayBlock.id) {
                // Cells are marked streamable only when the browsed block differs from the playing
                // one.
                val streamable = mCurStayBlock != mCurPlayBlock
                mVideoInfoAdapter.appendCells(blockData.cellList, streamable)
            }
        } else if (type == LongVideoConfig.refreshOrdinal) {
            if (isAutoPlay) {
                mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
                isAutoPlay = false

                // With focus on the playing card, the play block moves by lastDirection and the
                // stay block, navigation bar and both lists follow it, so the cursor stays with
                // playback.
                if (isCurrentCellFocused()) {
                    // 光标在当前播放卡片上，先使用当前播放分块的引用，改动后在赋值每集列表及详情页的当前展示分块
                    if (lastDirection == cardWidth) {
                        mCurPlayBlockIndex++
                    } else if (lastDirection == pageState) {
                        mCurPlayBlockIndex--
                    }
                    // mCurPlayBlockIndex must stay inside blockList; here it is not range-checked,
                    // unlike the unfocused branch.
                    mCurPlayBlock = mPageData.blockList[mCurPlayBlockIndex]
                    val selectedItem = mPageData.blockList.indexOf(mCurStayBlock)
                    // layoutMode为1时，同步导航栏焦点
                    if (layoutMode == 1) {
                        categoryRecyclerView?.setCurrentFocusPosition(mCurPlayBlockIndex)
                        mVideoCategoryAdapter.stayAt(mCurPlayBlockIndex)
                    }
                    if (mCurPlayBlock.cells == null) {
                        mCurPlayBlock.cells = ArrayList()
                    }
                    mCurPlayBlock.cells.addAll(blockData.cellList)
                    mCurStayBlock = mCurPlayBlock
                    scrollToBlock(mCurStayBlock)
                    // Assumes blockData.cellList is non-empty; an empty refresh leaves cells empty
                    // and indexing 0 throws.
                    mCurPlayCell = mCurPlayBlock.cells[0]
                    mVideoInfoAdapter.loadBlock(mCurPlayBlock)
                    focusRecyclerView(mVideoInfoRev)
                    mVideoInfoRev.scrollToPosition(0)
                    mVideoInfoRev.clearFocus()
                    mVideoInfoRev.currentFocusPosition = 0

                    mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                    focusRecyclerView(mVideoPlayerRev)
                    mVideoPlayerRev.currentFocusPosition = 0
                    mVideoPlayerRev.scrollToPosition(0)
                } else {
                    // Autoplay stops at the last block; there is no next block to advance into.
                    if (mCurPlayBlockIndex + 1 >= mPageData.blockList.size) {
                        return
                    }
                    mCurPlayBlockIndex++
                    mCurPlayBlock = mPageData.blockList[mCurPlayBlockIndex]
                    if (mCurPlayBlock.cells == null) {
                        mCurPlayBlock.cells = ArrayList()
                    }
                    mCurPlayBlock.cells.addAll(blockData.cellList)
                    mCurPlayCell = mCurPlayBlock.cells[0]
                    mVideoPlayerAdapter.bindBlock(mCurPlayBlock)
                    focusRecyclerView(mVideoPlayerRev)
                    mVideoPlayerRev.clearFocus()
                    mVideoPlayerRev.currentFocusPosition = 0
                    mVideoPlayerRev.scrollToPosition(0)
                }
                // Both branches end by playing the first cell of the new play block.
                playCell(mCurPlayCell)
            } else {
                var selectedItem: Int
                val refreshVideoInfo: Boolean

                // advanceStayBlock moves the browsed block forward by one, staying put on the last
                // block.
                if (advanceStayBlock) {
                    selectedItem = mPageData.blockList.indexOf(mCurStayBlock)
                    // 存在下一个分块时才前移滞留分块
                    if (selectedItem + 1 < mPageData.blockList.size) {
                        selectedItem++
                        mCurStayBlock = mPageData.blockList[selectedItem]
                    }
                    scrollToBlock(mCurStayBlock)
                    refreshVideoInfo = true
                } else {
                    selectedItem = mPageData.blockList.indexOf(mCurStayBlock)
                    refreshVideoInfo = false
                }

                // Responses for any block other than the one being browsed are dropped after the
                // stay block has been updated, so late replies cannot overwrite the info list.
                if (mCurStayBlock.id != blockData.blockId) {
                    return
                }

                mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
                // The navigation bar only exists to sync in layout mode 1; the flag is reset here
                // so the advance happens once per request.
                if (layoutMode == 1 && advanceStayBlock) {
                    advanceStayBlock = false
                    categoryRecyclerView?.setCurrentFocusPosition(selectedItem)
                    mVideoCategoryAdapter.stayAt(selectedItem)
                }

                if (mCurStayBlock.cells == null) {
                    mCurStayBlock.cells = ArrayList()
                }
                mCurStayBlock.cells.addAll(blockData.cellList)
                mVideoInfoAdapter.loadBlock(mCurStayBlock, refreshVideoInfo)

                // 重置详情页焦点
                mVideoInfoRev.scrollToPosition(0)
                // 如果每集列表原本有焦点
                if (mVideoInfoRev.hasFocus()) {
                    focusRecyclerView(mVideoInfoRev)
                } else {
                    setDescendantFocus(true)
                }
                mVideoInfoRev.clearFocus()
                mVideoInfoRev.currentFocusPosition = 0
                // Focus tracking resets to the first cell, matching position 0 set above; assumes
                // the block has at least one cell.
                focusedCell = mCurStayBlock.cells[0]
            }
        } else if (type == LongVideoConfig.loadMoreAndPlayOrdinal) {
            indexOfCurPlayedCell = mVideoPlayerAdapter.itemCount
            if (mCurStayBlock.cells == null) {
                mCurStayBlock.cells = ArrayList()
            }
            mPageData.cellOffsetMap[blockData.blockId] = blockData.cellOffset
            // 更新每集列表与每集播放列表数据
            if (blockData.blockId == mCurPlayBlock.id) {
                mVideoPlayerAdapter.appendCells(blockData.cellList)
            }
            if (blockData.blockId == mCurStayBlock.id) {
                mVideoInfoAdapter.appendCells(blockData.cellList, mCurStayBlock != mCurPlayBlock)
            }

            // For load-and-play, the play control layer's video list also gets the new cells; the
            // flag passed tells it whether the play block still has an offset to load more from.
            val layer = mSimpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            if (layer is PlayControlLayer) {
                layer.showVideoList(
                    CellHelper.toStreamBeans(blockData.cellList, mPageData),
                    RefreshType.loadMoreOrdinal,
                    mPageData.cellOffsetMap[mCurPlayBlock.id] != NO_OFFSET,
                    ""
                )
            }
        }

        // 将新增的数据cells数据加入每集列表的streamBean中
        linkStreamBeans(mVideoInfoAdapter.cells, indexOfCurPlayedCell)
    }

}
