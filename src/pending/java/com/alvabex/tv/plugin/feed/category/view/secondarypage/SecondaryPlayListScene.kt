package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.log.SecondaryPageLogParams
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPlayListAdapter
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView

class SecondaryPlayListScene() : TvBaseScene(), WeakHandler.IHandler, EventHandler,
    LongVideoInfoListener, VisibilityListener, DetailListener {

    private var catListFadingView: FadingViewGroup? = null

    private var infoListFadingView: FadingViewGroup? = null

    private var bottomFadingGroup: FadingViewGroup? = null

    private lateinit var mRoot: View

    private lateinit var mSimpleMediaView: SimpleMediaView
    private var categoryRecyclerView: CommonRecyclerView? = null
    private lateinit var mVideoInfoRev: CommonRecyclerView
    private lateinit var mVideoPlayerRev: CommonRecyclerView
    private lateinit var mPageTitleTv: TextView

    private var collectButton: LottieCommonButton? = null
    private var loadingProgress: PlaceLayout? = null
    private lateinit var mEmptyView: EmptyView

    private var blockRefreshProgress: PlaceLayout? = null
    private lateinit var mBlockRefreshEmptyView: EmptyView

    private lateinit var mVideoInfoAdapter: SecondaryPageAdapter2
    private lateinit var mVideoPlayerAdapter: SecondaryPlayListAdapter
    private lateinit var mVideoCategoryAdapter: SecondaryPageAdapter

    private var mVideoInfoLayoutManager: TvGridLayoutManager? = null
    private var mVideoPlayerLayoutManager: TvGridLayoutManager? = null
    private var categoryLayoutManager: TvGridLayoutManager? = null

    private var pageState = 0

    /**
     * NO_OFFSET (-1) marks an exhausted page offset and an absent block id.
     */
    private val cardWidth = 1
    private val NO_OFFSET = -1

    private var layoutMode = 0

    private var pageType = 3
    private var pageId: Long = 0L
    private var pageTitle = ""
    private var categoryName = ""
    private var rootView2: View? = null

    private lateinit var mVideoContext: VideoContext

    private var blockId = 0L

    private var currentBlockId: Long = 0
    private var blockPosition = -1
    private var blockCounter = -1
    private lateinit var mCurStayBlock: Block

    private var lastBlock: Block? = null

    private var pendingCellId: Long? = null
    private lateinit var mCurPlayBlock: Block
    private lateinit var mCurFocusedCell: LVideoCell
    private lateinit var mCurPlayCell: LVideoCell
    private var isAutoPlayEnabled = false
    /**
     * The starting direction is cardWidth, which is 1.
     */
    private var lastDirection = cardWidth
    private var advanceStayBlock = false
    private var isCellSwitching = true
    private var autoPlayPending = false
    private var autoPlay = true
    private var isBlockLoading = false
    private var isSwitchingEnabled = true
    private var isCellLoading = false

    /**
     * Both services are looked up when the scene is constructed, before onCreate runs.
     */
    private val actionHandler: PlaybackEventListener =
        PluginServiceLocator.obtainService(LongVideoService::class.java).createHandler(this)
    private val pageData = SecondaryPageResponse()
    private var mIsFirstEnter = true
    private var feedCallback: FeedPlaybackListener? =
        PluginServiceLocator.obtainService(FeedView::class.java).getPlaybackListener()

    private val exitMessageId = 1005
    /**
     * WeakHandler keeps only a weak reference to this scene, so pending messages do not keep it
     * alive.
     */
    private val handler = WeakHandler(this)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        parseIntentArgs(activity?.intent)
        com.ss.android.messagebus.x30_a.a(this)
        AppLogCompat.onEventV3(
            "enter_theme_page",
            SecondaryPageLogParams.buildPageParams(SecondaryPageResponse(pageId, "", pageType, categoryName))
        )
        // mVideoContext is only assigned when a context exists; otherwise it stays uninitialized
        // and reading it would throw.
        VideoContext.getVideoContext(activity)?.let { mVideoContext = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View? {
        mRoot = inflater.inflate(R.layout.scene_secondary_play_list, container, false)
        // This must run before loadBlockData, which hides mEmptyView; that lateinit field would
        // throw if it were touched before being set.
        initEmptyView()
        loadBlockData(LongVideoConfig.FIRST_LOAD)
        feedCallback?.playVideo("secondary_playlist_scene", VideoContext.getVideoContext(activity))
        return mRoot
    }

    fun handleIntent(intent: Intent) {
        // The reset has to come before parsing and loading: it sets pageData.offset back to 0, so
        // a scene whose offset had reached NO_OFFSET (-1) can load again for the new intent.
        resetViews()
        parseIntentArgs(intent)
        loadBlockData(LongVideoConfig.FIRST_LOAD)
    }

    private fun resetViews() {
        // handleIntent can arrive before onCreateView has assigned these lateinit views, so each
        // one is checked before use.
        if (this::mSimpleMediaView.isInitialized) {
            mSimpleMediaView.release()
            UIUtils.setViewVisibility(mSimpleMediaView, View.GONE)
        }
        pageData.blockList?.clear()
        pageData.offset = 0
        UIUtils.setViewVisibility(categoryRecyclerView, View.GONE)
        if (this::mPageTitleTv.isInitialized) {
            UIUtils.setViewVisibility(mPageTitleTv, View.GONE)
        }
        if (this::mVideoInfoRev.isInitialized) {
            UIUtils.setViewVisibility(mVideoInfoRev, View.GONE)
        }
        if (this::mVideoPlayerRev.isInitialized) {
            UIUtils.setViewVisibility(mVideoPlayerRev, View.GONE)
        }
        UIUtils.setViewVisibility(collectButton, View.GONE)
        // The next load for the new intent is treated as a first entry again.
        mIsFirstEnter = true
    }

    private fun parseIntentArgs(intent: Intent?) {
        val extras = intent?.extras
        if (extras != null) {
            // A missing or non-numeric id falls back to 0, so "abc" and an absent key both give
            // 0L.
            pageId = extras.getString("page_id", "0").toLongOrNull() ?: 0L
            blockId = extras.getString("block_id", "0").toLongOrNull() ?: 0L
            // In debug builds a zero page id, whether missing or unparseable, stops with an
            // exception; other builds carry on with 0.
            if (pageId == 0L && DebugUtils.isDebugMode()) {
                throw Exception("二集页数据下发error")
            }
            currentBlockId = extras.getString("cell_id", "0").toLongOrNull() ?: 0L
            pageType = extras.getString("page_type", "1").toInt()
            categoryName = extras.getString("category_name", "").toString()

            // These are copied into pageData so that later requests and log params use the same
            // ids as the intent.
            pageData.category = categoryName
            pageData.pageType = pageType
            pageData.pageId = pageId
        }
    }

    private fun loadBlockData(source: Int) {
        // Nothing left to request once the offset is exhausted, or when loading more without further pages
        if (pageData.offset == NO_OFFSET) return
        if (source == LongVideoConfig.LOAD_MORE && !pageData.isHasMore) return

        // The empty view is hidden before the request, so an earlier empty state does not show
        // while new data is loading.
        mEmptyView.visibility = View.GONE

        // The current offset is passed along, so FIRST_LOAD after a reset asks for offset 0 and
        // LOAD_MORE continues from the stored offset.
        actionHandler.onPlaybackComplete(pageId, pageType, pageData.offset, blockId, source)
    }

    private fun loadCellData(pageId: Long, blockId: Int, cellId: Int) {
        // A block id of NO_OFFSET (-1) means there is no block, so no cell request is made.
        if (blockId == NO_OFFSET) return
        // The block refresh empty view is only hidden in layout mode 1.
        if (layoutMode == 1) mBlockRefreshEmptyView.setVisibility(View.GONE)
        actionHandler.onPlayComplete(pageId, blockId, cellId)
    }

}
