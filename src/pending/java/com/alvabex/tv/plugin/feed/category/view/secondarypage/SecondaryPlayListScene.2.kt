package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.context.VideoContext

class SecondaryPlayListScene : TvBaseScene(), WeakHandler.IHandler, EventHandler, LongVideoInfoListener, VisibilityListener, DetailListener {
    private val MSG_REQUEST_FOCUS: Int
    private val MSG_REQUEST_INFO_FOCUS: Int
    private lateinit var catListFadingView: FadingViewGroup
    private lateinit var infoListFadingView: FadingViewGroup
    private lateinit var bottomFadingGroup: FadingViewGroup
    private lateinit var rootView: View
    private var categoryRecyclerView: CommonRecyclerView? = null
    private lateinit var videoInfoRecyclerView: CommonRecyclerView
    private lateinit var mPageTitleTv: TextView
    private lateinit var loadingProgress: PlaceLayout
    private lateinit var emptyView: EmptyView
    private lateinit var blockRefreshProgress: PlaceLayout
    private lateinit var blockRefreshEmptyView: EmptyView
    private lateinit var videoInfoAdapter: SecondaryPageAdapter2

    private var currentPosition = -1
    // 0: two-line layout, 1: three-line layout with a category list
    private var layoutMode = 0
    private var startTime = 0L
    private var lastFocusView: View? = null
    private var videoContext: VideoContext? = null
    private var lastBlockId = 0L
    private var lastCellId = 0L
    private lateinit var curStayBlock: Block
    private var defaultPageType = 0
    private var pageTitle: String = ""
    private var categoryName: String? = null
    private var lastFocusPosition = 0
    private val pageData: SecondaryPageResponse
    private lateinit var videoPlayerRecyclerView: CommonRecyclerView

    private fun setupViews() {
        val twoLineLayout = rootView.findViewById<View>(R.id.secondary_play_list_two_line) as TvKeyEventRelativeLayout
        val threeLineLayout = rootView.findViewById<View>(R.id.secondary_play_list_three_line) as TvKeyEventRelativeLayout
        val bgMask = rootView.findViewById<View>(R.id.bg_mask_three_line)

        val layoutView: View
        // More than one block selects the three-line layout (mode 1) with a category column. One
        // or zero blocks selects the two-line layout (mode 0). Exactly one layout and the matching
        // background mask stay visible.
        layoutMode = if (pageData.blockList.size > 1) {
            UIUtils.setViewVisibility(twoLineLayout, View.GONE)
            layoutView = threeLineLayout
            UIUtils.setViewVisibility(layoutView, View.VISIBLE)
            UIUtils.setViewVisibility(bgMask, View.VISIBLE)
            1
        } else {
            layoutView = twoLineLayout
            UIUtils.setViewVisibility(layoutView, View.VISIBLE)
            UIUtils.setViewVisibility(threeLineLayout, View.GONE)
            UIUtils.setViewVisibility(bgMask, View.GONE)
            0
        }

        // The chosen mode is written back into pageData, so code reading the page style sees the
        // same layout chosen here.
        pageData.setPageStyle(layoutMode)

        // The title view is only bound when a title exists. Otherwise mPageTitleTv stays
        // uninitialised and pageTitle keeps its empty default.
        if (!TextUtils.isEmpty(pageData.pageTitle)) {
            mPageTitleTv = rootView.findViewById(R.id.page_title_tv)
            val paint = mPageTitleTv.paint
            paint.isFakeBoldText = true
            mPageTitleTv.text = pageData.pageTitle
            pageTitle = pageData.pageTitle
            UIUtils.setViewVisibility(mPageTitleTv, View.VISIBLE)
        }

        // The category list, its fading view and the block-refresh views exist only in mode 1. In
        // mode 0 catListFadingView and the refresh views stay uninitialised and
        // categoryRecyclerView stays null.
        if (layoutMode == 1) {
            categoryRecyclerView = layoutView.findViewById(R.id.recycler_cat_list)
            catListFadingView = layoutView.findViewById(R.id.fading_cat_list)
            initBlockRefreshViews(layoutView)
        }

        videoInfoRecyclerView = layoutView.findViewById(R.id.recycler_item_list)
        infoListFadingView = layoutView.findViewById(R.id.fading_video_info)

        bottomFadingGroup = layoutView.findViewById(R.id.fading_video_player)
        videoPlayerRecyclerView = layoutView.findViewById(R.id.recycler_player_list)
        // The 600 dp bottom padding lets the last player items scroll up past the bottom fade
        // instead of stopping at the edge.
        videoPlayerRecyclerView.setPadding(VUIUtils.dp2px(4f), VUIUtils.dp2px(4f),
                VUIUtils.dp2px(4f), VUIUtils.dp2px(600f))
        // The player column is 564 dp wide in mode 0 and 434 dp in mode 1, narrowed to make room
        // for the category column.
        val videoPlayListViewLp = if (layoutMode == 0)
            FrameLayout.LayoutParams(VUIUtils.dp2px(564f), ViewGroup.LayoutParams.MATCH_PARENT)
        else
            FrameLayout.LayoutParams(VUIUtils.dp2px(434f), ViewGroup.LayoutParams.MATCH_PARENT)
        videoPlayerRecyclerView.layoutParams = videoPlayListViewLp
        val bottomLp = if (layoutMode == 0)
            RelativeLayout.LayoutParams(VUIUtils.dp2px(564f), ViewGroup.LayoutParams.MATCH_PARENT)
        else
            RelativeLayout.LayoutParams(VUIUtils.dp2px(434f), ViewGroup.LayoutParams.MATCH_PARENT)
        if (layoutMode == 0) {
            bottomLp.topMargin = VUIUtils.dp2px(78f)
            bottomLp.rightMargin = VUIUtils.dp2px(41f)
        } else {
            bottomLp.topMargin = VUIUtils.dp2px(78f)
            // Mode 1 keeps a 45 dp right inset, minus the list's own 4 dp padding, giving a net 41
            // dp margin. That is the same value mode 0 uses directly.
            bottomLp.rightMargin = VUIUtils.dp2px(45f) - VUIUtils.dp2px(4f)
        }
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        bottomFadingGroup.layoutParams = bottomLp
        // Only the bottom edge of the player column fades. The info and category lists fade top
        // and bottom, each over 97 dp.
        bottomFadingGroup.setShowEdges(false, false, false, true)
        bottomFadingGroup.setFadeGradients(VUIUtils.dp2px(97f))
        infoListFadingView.setShowEdges(false, true, false, true)
        infoListFadingView.setFadeGradients(VUIUtils.dp2px(97f))

        videoInfoRecyclerView.setFadingViewGroup(infoListFadingView, false, true, false, true)

        if (layoutMode == 1) {
            catListFadingView.setShowEdges(false, true, false, true)
            catListFadingView.setFadeGradients(VUIUtils.dp2px(97f),
                    intArrayOf(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_transparent_color)),
                    floatArrayOf(0f, 1f))
            categoryRecyclerView?.setFadingViewGroup(catListFadingView, false, true, false, true)
        }

        // Adapters and the player are set up after every view reference above is bound, because
        // they use those references. Focus starts on the info list.
        setupKeyListener()
        setupBackground()
        initAdapters()
        setupCollectButton()
        setupPlayer(layoutView)
        videoInfoRecyclerView.requestFocus()

    }

    private fun setupKeyListener() {
        (rootView as TvKeyEventRelativeLayout).setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_BACK ||
                                event.keyCode == KeyEvent.KEYCODE_ESCAPE) && isAutoPlay) {
                    //全屏播放状态
                    if (simpleMediaView.isFullScreen) {
                        return false
                    }
                    // Back/Escape handling only applies in auto-play mode. In full screen it
                    // returns false so the player handles the key. Otherwise the first press
                    // returns to the first block's first item, and a press already there falls
                    // through.
                    if (pageData.blockList.indexOf(curStayBlock) == 0) {
                        // Already on the first block with focus on item 0 of the player list:
                        // return false so the scene's normal back handling runs.
                        if (videoPlayerRecyclerView.currentFocusPosition == 0 && videoPlayerRecyclerView.hasFocus()) {
                            return false
                        }
                        videoPlayerRecyclerView.scrollToPosition(0)
                        // Descendant focus is blocked before clearing focus so no other view grabs
                        // it while the list scrolls back to 0. It is re-enabled after a 200 ms
                        // delay, giving the scroll time to lay out item 0 before focus is
                        // requested.
                        setDescendantFocus(false)
                        videoPlayerRecyclerView.clearFocus()
                        videoPlayerRecyclerView.currentFocusPosition = 0
                        videoPlayerRecyclerView.postDelayed(object : Runnable {
                            override fun run() {
                                setDescendantFocus(true)
                                videoPlayerRecyclerView.requestFocus()
                            }
                        }, 200);
                    } else {
                        // If the first block has no cells there is nothing to return to, so the
                        // key is not consumed.
                        val firstCell = pageData.blockList?.firstOrNull()?.cells
                        if (CollectionUtils2.isEmpty(firstCell)) {
                            return false
                        }
                        // Switching back to block 0 keeps the category list, the info adapter and
                        // the player list in step. All three are reset to index 0 before focus is
                        // restored.
                        setDescendantFocus(false)
                        categoryRecyclerView?.clearFocus()
                        categoryAdapter.stayAt(0)
                        categoryRecyclerView?.currentFocusPosition = 0
                        scrollToBlock(pageData.blockList[0])
                        videoInfoAdapter.loadBlock(pageData.blockList[0])
                        videoPlayerRecyclerView.scrollToPosition(0)
                        videoPlayerRecyclerView.clearFocus()
                        videoPlayerRecyclerView.currentFocusPosition = 0
                        videoPlayerRecyclerView.postDelayed(object : Runnable {
                            override fun run() {
                                setDescendantFocus(true)
                                videoPlayerRecyclerView.requestFocus()
                            }
                        }, 200);
                        // When defaultPageType is 1 the category list is also scrolled back to its
                        // first entry.
                        if (defaultPageType == 1) {
                            categoryRecyclerView?.scrollToPosition(0)
                        }
                    }
                    // Reaching here means the key was consumed to navigate inside the page, so the
                    // detail is reported as not visible. Any other key reports it visible and is
                    // passed on.
                    onDetailVisibilityChanged(false)
                    return true
                }
                onDetailVisibilityChanged(true)
                return false
            }
        })
    }

    private fun setupBackground() {
        // A background image takes priority over the gradient. The gradient is used only when both
        // colours are non-empty, and each is passed to Color.parseColor.
        if (!pageData.pageUIConfig?.bgImg.isNullOrEmpty()) {
            val backgroundImage = rootView.findViewById<AsyncImageView>(R.id.aiv_bg)
            backgroundImage.setUrl(pageData.pageUIConfig.bgImg.get(0).url)
        } else if (!TextUtils.isEmpty(pageData.pageUIConfig?.bgColorFrom) && !TextUtils.isEmpty(pageData.pageUIConfig?.bgColorTo)) {
            val colors = intArrayOf(Color.parseColor(pageData.pageUIConfig.bgColorFrom), Color.parseColor(pageData.pageUIConfig.bgColorTo))
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            rootView.background = gradientDrawable
        }
    }

    private fun initEmptyView() {
        loadingProgress = rootView.findViewById(R.id.loading_progress)
        emptyView = rootView.findViewById(R.id.empty_view)
        emptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        emptyView.emptyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry reloads the block data with the current request mode and hides the error
                // view until the result arrives.
                loadBlockData(LongVideoConfig.getRequestMode())
                emptyView.visibility = View.GONE
            }
        })
    }

    private fun initBlockRefreshViews(view: View) {
        blockRefreshProgress = view.findViewById(R.id.block_refresh_progress)
        blockRefreshEmptyView = view.findViewById(R.id.block_refresh_empty_view)
        blockRefreshEmptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        blockRefreshEmptyView.emptyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retrying a failed block refresh reloads cells for the block currently shown,
                // starting from offset 0.
                loadCellData(curStayBlock.id, 0, LongVideoConfig.getRequestMode())
                blockRefreshEmptyView.visibility = View.GONE
            }
        })
    }
}
