package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.LayoutInflater
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPlayListAdapter
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.widget.recyclerview.EdgeCallback
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView

class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener,
        VisibilityListener, DetailListener {
    private var mTopFadingView: FadingViewGroup? = null
    private var mBottomFadingView: FadingViewGroup? = null
    private lateinit var mSimpleMediaView: SimpleMediaView
    private var mVideoCategoryRev: CommonRecyclerView? = null
    private lateinit var mVideoInfoRev: CommonRecyclerView
    private lateinit var mVideoPlayerRev: CommonRecyclerView
    private lateinit var mVideoInfoAdapter: SecondaryPageAdapter2
    private lateinit var mVideoPlayerAdapter: SecondaryPlayListAdapter
    private lateinit var mVideoCategoryAdapter: SecondaryPageAdapter
    private lateinit var mVideoInfoLayoutManager: TvGridLayoutManager
    private lateinit var mVideoPlayerLayoutManager: TvGridLayoutManager
    private lateinit var mVideoCategoryLayoutManager: TvGridLayoutManager
    private var mCurPosition = 0
    private var mPageStyle = 0
    private var mEnterTime = 0L
    private var mVideoContext: VideoContext? = null
    private var mCurBlockId = 0L
    private lateinit var mCurStayBlock: Block
    private var mStartPosition: Long? = null
    private val mMarginTop: Int
    private val mMarginBottom: Int
    private var mCategoryName: String? = null
    private var mCategoryStayIndex = 0
    private var mCategorySelectedIndex = 0
    private val mPageData: SecondaryPageResponse

    private fun m() {
        mVideoInfoLayoutManager = TvGridLayoutManager(activity, 1, 1, false)
        mVideoInfoLayoutManager.setFocusCenterAndAligned(true, true)
        // Prefetch is turned off for every list here, so items are only created when they are laid
        // out.
        mVideoInfoLayoutManager.isItemPrefetchEnabled = false
        mVideoInfoRev.layoutManager = mVideoInfoLayoutManager
        mVideoPlayerLayoutManager = TvGridLayoutManager(activity, 1, 1, false)
        mVideoPlayerLayoutManager.setAlignTop(true)
        mVideoPlayerLayoutManager.setEdgeListener(object : EdgeCallback {
            // The player list scrolled away: pause and move the player off screen, or release and hide it
            override fun onScrollAway() {
                // With the play optimisation on, the player is only paused and moved one screen
                // height above the screen, so onScrollBack can resume it. With it off, the player
                // is released and hidden, so a later replay has to start over.
                if (PluginSettings.inst().mHotTopicPlayOpt.enable()) {
                    mSimpleMediaView.pause()
                    mSimpleMediaView.translationY = -UIUtils.getScreenHeight(applicationContext).toFloat()
                } else {
                    mSimpleMediaView?.release()
                    // The value 8 is View.GONE.
                    UIUtils.setViewVisibility(mSimpleMediaView, 8)
                }
            }

            // The player list came back: refocus and replay the current cell
            override fun onScrollBack() {
                // Before Jelly Bean MR2 the replay always happens on scroll back. On later
                // versions it happens only when the play optimisation is on, which is the mode
                // where onScrollAway paused the player instead of releasing it.
                if (!isJellyBeanMr2OrLater()) {
                    // Posting waits until the player list has finished its scroll and layout
                    // before focus moves and the current cell plays again.
                    mVideoPlayerRev.post {
                        mActionButton?.isFocusable = true
                        focusVideoInfoItem(mVideoInfoAdapter.getPosition(getCurPlayCell()))
                        playCell(getCurPlayCell(), null, false)
                    }
                } else if (PluginSettings.inst().mHotTopicPlayOpt.enable()) {
                    mVideoPlayerRev.post {
                        mActionButton?.isFocusable = true
                        focusVideoInfoItem(mVideoInfoAdapter.getPosition(getCurPlayCell()))
                        playCell(getCurPlayCell(), null, false)
                    }
                }
            }
        })
        mVideoPlayerLayoutManager.isItemPrefetchEnabled = false
        mVideoPlayerRev.layoutManager = mVideoPlayerLayoutManager
        if (mPageStyle == 1) {
            mVideoCategoryLayoutManager = TvGridLayoutManager(activity, 1, 1, false)
            mVideoCategoryLayoutManager.setFocusCenterAndAligned(true, true)
            mVideoCategoryLayoutManager.isItemPrefetchEnabled = false
            mVideoCategoryRev?.layoutManager = mVideoCategoryLayoutManager
        }
    }

    private fun n() {
        LayoutInflater.from(activity)
        mVideoInfoAdapter = SecondaryPageAdapter2(activity!!, mPageData, this)
        // A load-before count of 3 asks for the next page this many items before the end of the
        // list, so scrolling seldom reaches an unloaded end.
        mVideoInfoAdapter.setLoadBeforeCount(3)
        mVideoInfoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(auto: Boolean) {
                // Paging the info list follows the block the user is staying on. A block with no
                // entry in cellOffsetMap is never loaded further.
                val cellOffset = mPageData.cellOffsetMap[mCurStayBlock.id]
                if (cellOffset != null) {
                    loadCellData(mCurStayBlock.id, cellOffset, LongVideoConfig.pageSize())
                }
            }
        })
        mVideoInfoRev.adapter = mVideoInfoAdapter
        mVideoInfoAdapter.loadBlock(mCurStayBlock)
        mVideoPlayerAdapter = SecondaryPlayListAdapter(activity!!, mPageStyle, this)
        mVideoPlayerAdapter.usePageLoadmoreStratagy2 = true
        mVideoPlayerAdapter.setLoadBeforeCount(3)
        mVideoPlayerAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(auto: Boolean) {
                // Paging the player list follows the playing block, which can differ from the
                // block the user is staying on.
                val cellOffset = mPageData.cellOffsetMap[mCurPlayBlock.id]
                if (cellOffset != null) {
                    loadCellData(mCurPlayBlock.id, cellOffset, LongVideoConfig.pageSize())
                }
            }
        })
        mVideoPlayerRev.adapter = mVideoPlayerAdapter
        // Both lists start from the block the user is staying on, so the info list and the player
        // list begin with the same cells.
        mVideoPlayerAdapter.bindBlock(mCurStayBlock)
        // The category list exists only when the page style is 1. In other styles its adapter and
        // layout manager stay uninitialised, so any access to them must keep this same check.
        if (mPageStyle == 1) {
            mVideoCategoryAdapter = SecondaryPageAdapter(activity!!, mPageStyle, this)
            mVideoCategoryAdapter.setLoadBeforeCount(1)
            mVideoCategoryAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
                override fun onLoadMore(auto: Boolean) {
                    loadBlockData(LongVideoConfig.pageSize())
                }
            })
            mVideoCategoryRev?.adapter = mVideoCategoryAdapter
            mVideoCategoryAdapter.setData(mPageData.blockList)
            // The stay index and the selected index are set separately, so the focused category
            // and the highlighted category can differ.
            mVideoCategoryAdapter.stayAt(mCategoryStayIndex)
            mVideoCategoryAdapter.setSelectedPosition(mCategorySelectedIndex)
        }
    }
}
