package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.longvideo.util.CellRequestType
import com.alvabex.tv.plugin.common.business.longvideo.log.SecondaryPageLogParams
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

class SecondaryPlayListScene : TvBaseScene(),
    WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener, DetailListener {

    private fun bindListeners() {

        mVideoInfoRev.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                val tv = itemView.findViewById<FocusedTextView>(R.id.stream_desc)
                tv.paint.isFakeBoldText = true
                // The position is checked against the cell count because the list can still show
                // items of a block other than mCurStayBlock.
                if (mCurStayBlock.cells?.isNotEmpty() == true && position < mCurStayBlock.cells.size) {
                    focusedCell = mCurStayBlock.cells[position]
                }
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
                val tv = itemView.findViewById<FocusedTextView>(R.id.stream_desc)
                tv.paint.isFakeBoldText = false
            }

            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                // A click can arrive while the staying block is empty, e.g. after the category
                // list moved onto a block still loading; the click then applies to pendingBlock,
                // the last block that had cells. Without a non-empty pendingBlock the click is
                // dropped.
                if (mCurStayBlock.cells == null || mCurStayBlock.cells.isEmpty() || position >= mCurStayBlock.cells.size) {
                    pendingBlock?.cells?.let {
                        if (it.isEmpty()) return
                    } ?: return
                    mCurStayBlock = pendingBlock ?: return
                }
                // Clicking the cell that is already playing in the block being played does not
                // restart it; it goes full screen, and replays only if playback had finished.
                if (mCurStayBlock == mCurPlayBlock && mCurPlayBlock.cells.indexOf(curPlayCell) == position) {
                    isFullScreen = true
                    if (mediaView.isPlayCompleted) {
                        mediaView.play()
                    }
                    UIUtils.setViewVisibility(mediaView, View.VISIBLE)
                    mediaView.enterFullScreen()
                    return
                }

                curPlayCell = mCurStayBlock.cells[position]
                // Switching to another block rebinds the player list and always plays the clicked
                // cell after checkNeedRefresh(); within the same block the cell is played only
                // when checkNeedRefresh() returns false.
                if (mCurPlayBlock != mCurStayBlock) {
                    mCurPlayBlock = mCurStayBlock
                    curPlayIndex = mPageData.blockList.indexOf(mCurPlayBlock)
                    videoPlayerAdapter.bindBlock(mCurPlayBlock, false)
                    // The old player is released and hidden before the new cell starts, so the
                    // previous video is not shown while the next one loads.
                    mediaView.release()
                    UIUtils.setViewVisibility(mediaView, View.GONE)
                    checkNeedRefresh()
                    playCell(curPlayCell, null, false)
                } else {
                    mediaView.release()
                    UIUtils.setViewVisibility(mediaView, View.GONE)
                    if (!checkNeedRefresh()) {
                        playCell(curPlayCell, null, false)
                    }
                }
                AppLogCompat.onEventV3(
                    "switch_theme_page_video",
                    SecondaryPageLogParams.buildCellClickParams(
                        SecondaryPageResponse(pageId, sourceTag, pageType, categoryName),
                        curPlayCell, "click"
                    )
                )
            }
        })

        mVideoInfoRev.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    // 焦点在视频的最后一集
                    if (videoInfoAdapter.isLastCell(this@SecondaryPlayListScene.focusedCell)) {
                        // A block whose offset equals NO_OFFSET has no more cells to fetch, so the
                        // last cell is a real edge: shake it and move on to the next block instead
                        // of scrolling.
                        val cellOffset = mPageData.cellOffsetMap.get(mCurStayBlock.id)
                        if (cellOffset != null && cellOffset == NO_OFFSET) {
                            val holder =
                                mVideoInfoRev.findViewHolderForLayoutPosition(videoInfoAdapter.getCellPosition(this@SecondaryPlayListScene.focusedCell))
                            ViewShakeHelper.shakeHorizontal(holder?.itemView)
                            videoInfoAdapter.getAdjacentCell(1, focusedCell)?.let {
                                this@SecondaryPlayListScene.focusedCell = it
                            }
                            val blockIndex = mPageData.blockList.indexOf(mCurStayBlock)
                            val nextStayBlock = if (blockIndex + 1 < mPageData.blockList.size) {
                                mPageData.blockList[blockIndex + 1]
                            } else {
                                null
                            }
                            nextStayBlock?.let {
                                if (it.cells?.isNotEmpty() == true) {
                                    //如果下一部分含有数据,那么就自动切换到下一部分去.
                                    mVideoInfoRev.postDelayed({
                                        videoInfoAdapter.loadBlock(it)
                                        mVideoInfoRev.scrollToPosition(0)
                                        focusRecyclerView(mVideoInfoRev)
                                        mVideoInfoRev.clearFocus()
                                        mVideoInfoRev.setCurrentFocusPosition(0)

                                        this@SecondaryPlayListScene.mCurStayBlock = it
                                        this@SecondaryPlayListScene.focusedBlock =
                                            this@SecondaryPlayListScene.mCurStayBlock
                                        this@SecondaryPlayListScene.focusedCell =
                                            it.cells[0]
                                        categoryRecyclerView?.clearFocus()
                                        categoryRecyclerView?.setCurrentFocusPosition(blockIndex + 1)
                                        categoryAdapter.setFocusedPosition(blockIndex + 1)
                                    }, 150)
                                    return false
                                }
                            }
                            // Reached only when the next block exists but holds no cells yet: its
                            // cells are requested from offset 0 and mIsLoading is set, and the key
                            // event is not consumed.
                            nextStayBlock?.let {
                                mIsLoading = true
                                loadCellData(
                                    it.id,
                                    0,
                                    CellRequestType.DOWN_FROM_RIGHT_LAST
                                )
                            }
                            return false
                        }
                    }
                    // When no view lies below the focused child, the list is nudged 20 dp down so
                    // a partly shown last row can come into view.
                    val nextView = FocusFinder.getInstance()
                        .findNextFocus(
                            mVideoInfoRev,
                            mVideoInfoRev.focusedChild,
                            View.FOCUS_DOWN
                        )
                    if (nextView == null) {
                        mVideoInfoRev.scrollBy(
                            0,
                            VUIUtils.dp2px(20f)
                        )
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN
                    && videoInfoAdapter.isFirstCell(this@SecondaryPlayListScene.focusedCell)
                ) {
                    videoInfoAdapter.getAdjacentCell(0, focusedCell)?.let {
                        this@SecondaryPlayListScene.focusedCell = it
                    }
                    val blockIndex = mPageData.blockList.indexOf(mCurStayBlock)
                    // The range check also covers indexOf returning -1 and the first block, where
                    // blockIndex - 1 is out of range and nothing changes.
                    val nextStayBlock = if (blockIndex - 1 in 0 until mPageData.blockList.size) {
                        mPageData.blockList[blockIndex - 1]
                    } else {
                        null
                    }
                    nextStayBlock?.cells?.let {
                        if (it.isNotEmpty()) {
                            videoInfoAdapter.loadBlock(nextStayBlock)
                            // Moving up into the previous block lands on its last cell, so focus
                            // appears to continue upward across the block boundary.
                            mVideoInfoRev.scrollToPosition(nextStayBlock.cells.size - 1)
                            focusRecyclerView(mVideoInfoRev)
                            mVideoInfoRev.clearFocus()
                            mVideoInfoRev.setCurrentFocusPosition(nextStayBlock.cells.size - 1)

                            this@SecondaryPlayListScene.mCurStayBlock = nextStayBlock
                            this@SecondaryPlayListScene.focusedBlock =
                                this@SecondaryPlayListScene.mCurStayBlock
                            this@SecondaryPlayListScene.focusedCell =
                                nextStayBlock.cells[nextStayBlock.cells.size - 1]
                            categoryRecyclerView?.clearFocus()
                            categoryRecyclerView?.setCurrentFocusPosition(blockIndex - 1)
                            categoryAdapter.setFocusedPosition(blockIndex - 1)
                            // True consumes the key so the default focus search does not also move
                            // focus after the block was swapped.
                            return true
                        }
                    }
                }
                return false
            }
        })

        mVideoPlayerRev.setOnItemListener(object  : CommonRecyclerView.IOnItemListener {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                // Returns early when the staying block has no cells, so the index into
                // mCurPlayBlock.cells below is not reached then.
                if (mCurStayBlock.cells == null || mCurStayBlock.cells.isEmpty()) return
                if (mCurStayBlock == mCurPlayBlock && mCurPlayBlock.cells.indexOf(
                        curPlayCell
                    ) == position
                ) {
                    return
                }
                // The player list is bound to mCurPlayBlock, so position indexes that block's
                // cells, not mCurStayBlock's.
                curPlayCell = mCurPlayBlock.cells[position]

                if (mCurStayBlock.cells.contains(curPlayCell)) {
                    preloadNextVideos(mCurStayBlock.cells.indexOf(curPlayCell))
                }
                AppLogCompat.onEventV3(
                    "switch_theme_page_video",
                    SecondaryPageLogParams.buildCellClickParams(
                        SecondaryPageResponse(
                            pageId,
                            sourceTag,
                            pageType,
                            categoryName
                        ), curPlayCell, "switch"
                    )
                )

            }

            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if (mediaView.isPlayCompleted) {
                    mediaView.play()
                }
                UIUtils.setViewVisibility(mediaView, View.VISIBLE)
                mediaView.enterFullScreen()
            }

            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {

            }
        })

        mVideoPlayerRev.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With the hot-topic play option on, only the player offset is reset when
                    // scrolling stops; otherwise the settled cell is preloaded and played here.
                    if (PluginSettings.inst().mHotTopicPlayOpt.enable()) {
                        mediaView.translationY = 0f
                    } else {
                        retryBtn?.isFocusable = true
                        preloadNextVideos(videoInfoAdapter.getCellPosition(curPlayCell))
                        playCell(curPlayCell, null, false)
                    }
                }
            }
        })

        mVideoPlayerRev.setOnDispatchKeyEvent(object :
            CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // This runs for every key event, before the key code is checked.
                val nextView = FocusFinder.getInstance()
                    .findNextFocus(
                        mVideoInfoRev,
                        mVideoInfoRev.focusedChild,
                        View.FOCUS_DOWN
                    )
                if (nextView == null) {
                    mVideoInfoRev.scrollBy(
                        0,
                        VUIUtils.dp2px(20f)
                    )
                }

                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    updatePlayPosition()
                    // 焦点在视频的最后一集
                    if (videoPlayerAdapter.isAtLastCell(curPlayCell)) {
                        val cellOffset = mPageData.cellOffsetMap.get(mCurPlayBlock.id)
                        if (cellOffset != null && cellOffset == NO_OFFSET ) {
                            // At the last cell of a fully loaded block the down key is swallowed
                            // while the scene is resumed; focus moves to the info list only
                            // otherwise.
                            if (isResumed) {
                                return true
                            }
                            focusVideoInfoItem()
                        }
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN) {
                    // Focus is moved to retryBtn only when not leaving from the first cell; from
                    // the first cell focus goes back to the info list at selectedIndex.
                    isRetryFocused = !videoPlayerAdapter.isAtFirstCell(curPlayCell)
                    when {
                        videoPlayerAdapter.isAtFirstCell(curPlayCell) -> {
                            return focusVideoInfoItem(selectedIndex)
                        }
                        // For page types 0 and 1 with collecting allowed, retryBtn is made
                        // unfocusable so the up key skips it.
                        defaultPageType == 0 || defaultPageType == 1 -> {
                            val pageUIConfig  = mPageData.pageUIConfig
                            if (pageUIConfig != null && pageUIConfig.isAllowCollect) {
                                retryBtn?.isFocusable = false
                            }

                        }
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                    mVideoInfoRev.requestFocus()
                    return true
                }
                return false
            }
        })

        if (layoutMode == 1) {
            categoryRecyclerView?.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
                override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                    categoryAdapter.selectPosition(position)
                    categoryAdapter.updateCurrentPosition(position)
                    if (position <= mPageData.blockList.size - 1 && mCurStayBlock != mPageData.blockList[position]) {

                        // The block being left is kept as pendingBlock only if it has cells, so a
                        // click during loading still has cells to act on.
                        if (mCurStayBlock?.cells?.isNotEmpty() == true) {
                            pendingBlock = mCurStayBlock
                        }
                        mCurStayBlock = mPageData.blockList[position]

                        // A block with cells is shown at once and pendingBlock is cleared; when it
                        // is the playing block, focus and scroll return to the playing cell.
                        if (mCurStayBlock.cells?.isNotEmpty() == true) {
                            pendingBlock = null

                            videoInfoAdapter.loadBlock(mCurStayBlock, false)
                            videoInfoAdapter.setPlayingCell(curPlayCell)

                            if (mCurStayBlock == mCurPlayBlock) {
                                val playCellIndex = mCurPlayBlock.cells.indexOf(curPlayCell)

                                mVideoInfoRev.setCurrentFocusPosition(playCellIndex)
                                mVideoInfoRev.scrollToPosition(playCellIndex)
                                playAdjacentCell(playCellIndex, true)

                            } else {
                                mVideoInfoRev.setCurrentFocusPosition(0)
                                mVideoInfoRev.scrollToPosition(0)
                            }
                        } else {
                            // An empty block is fetched from offset 0; pendingCellId records its
                            // id only when a fallback block exists.
                            if (pendingBlock != null) {
                                pendingCellId = mCurStayBlock.id
                            }
                            loadCellData(
                                mCurStayBlock.id,
                                0,
                                CellRequestType.DOWN_FROM_RIGHT_LAST
                            )
                        }
                    }
                }

                override fun onItemPreSelected(
                    parent: RecyclerView,
                    itemView: View,
                    position: Int
                ) {
                    (itemView.findViewById<FocusedTextView>(R.id.cat_name)).setTextColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_70
                        )
                    )
                    val tv = itemView.findViewById<FocusedTextView>(R.id.cat_name)
                    tv.paint.isFakeBoldText = false
                    itemView.findViewById<FocusedTextView>(R.id.cat_name).ellipsize = TextUtils.TruncateAt.END
                    // 焦点没在大框上时, 切换焦点只选中
                    if (!mVideoInfoRev.hasFocus() && !mVideoPlayerRev.hasFocus()) {
                        if ((retryBtn != null && retryBtn!!.isFocused)
                            || categoryRecyclerView?.hasFocus() == true
                        ) {
                            categoryAdapter.selectPosition(position)
                        }
                        return
                    }
                    categoryRecyclerView?.setCurrentFocusPosition(position)
                    categoryAdapter.setFocusedPosition(position)
                }

                override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                }
            })

            categoryRecyclerView?.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
                override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                    // Right from the category list always jumps into the info list and consumes
                    // the key.
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&  event.action == KeyEvent.ACTION_DOWN) {
                        mVideoInfoRev.requestFocus()
                        return true
                    }
                    return false
                }
            })
        }

    }

}
