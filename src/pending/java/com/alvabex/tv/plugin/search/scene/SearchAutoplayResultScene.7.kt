package com.alvabex.tv.plugin.search.scene

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * 搜索结果自动播放 Scene。
 */
class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {

    private var currentResultItem: ResultItem? = null
    private var longVideoInfo: LongVideoInfoResponse? = null
    private var album: Album? = null
    private var block: Block? = null
    private var mediaView: SimpleMediaView? = null
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private lateinit var mResultManger: TvGridLayoutManager
    private var currentStream2: StreamBean? = null
    private var isAutoPlayMode = false
    private var mIsLoading = false
    lateinit var mParentScene: SearchParentScene
    lateinit var mPresenter: SearchResultPresenter
    private var hasInitialized = false
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mResultRecyclerView: CommonRecyclerView
    private var contentView: View? = null
    private var emptyView: View? = null
    private var playerContainer: FrameLayout? = null
    private var shadowLayout: ShadowRelativeLayout? = null
    private var hintView: TextView? = null
    private var buttonLayout: LinearLayout? = null
    private var subtitleView: TextView? = null
    private var tipView: TextView? = null
    private var buyVipButton: LottieCommonButton? = null
    private var coverImage3: ImageView? = null
    private val streamList: MutableList<StreamBean> = mutableListOf()
    private var contentLayout: LinearLayout? = null
    private var mSearchFrom = "sug"
    private val btnMap = HashMap<String, SearchResultScene.TabInfo>()

    private fun initResultList() {
        mResultRecyclerView = mRootView.findViewById(R.id.search_result_list)

        // The list uses one column with the focused item kept centred.
        mResultManger = TvGridLayoutManager(activity, 1, 1, false)
        mResultManger.setFocusCenter(true)
        val layoutInflater = LayoutInflater.from(activity)
        mResultAdapter = AutoplaySearchResultAdapter(this)
        mResultRecyclerView.layoutManager = mResultManger
        mResultRecyclerView.adapter = mResultAdapter
        mResultRecyclerView.setSaveFocusedDownAction(true)
        mResultRecyclerView.setDrawingOrderEnabled(true)
        mResultRecyclerView.setNeedHelpFocus(false)
        mResultRecyclerView.removeFrescoScrollPause()
        requestTabListFocus(mResultRecyclerView, false)
        mResultRecyclerView.setChangeHorizontalFocusRule(true)

        // 加载更多视图
        mResultAdapter.setLoadBeforeCount(2)
        val loadingView = layoutInflater.inflate(R.layout.layout_loading_common, mResultRecyclerView, false)
        val errorView = layoutInflater.inflate(R.layout.layout_error_footer, mResultRecyclerView, false)
        val noMoreView = layoutInflater.inflate(R.layout.no_more_text, mResultRecyclerView, false)
        mResultAdapter.setLoadMoreView(loadingView, errorView, noMoreView, mResultRecyclerView)

        // 焦点监听
        mResultRecyclerView.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            override fun onFocusLeave(lastFocusChild: View, direction: Int) {
                focusVideoPlayer()
            }

            override fun onChildFocus(child: View, focused: View) {
                requestTabListFocus(mTabRecyclerView, false, "mTabRecyclerView")
            }
        })

        // 列表边界按键处理
        mResultRecyclerView.setOnBorderListener(object : CommonRecyclerView.OnBorderListener {
            override fun onBorderReached(event: KeyEvent, direction: Int, focused: View, recyclerView: RecyclerView): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (direction) {
                        View.FOCUS_LEFT -> {
                            // With no tab selected there is nowhere to move left, so the focused
                            // view shakes; the key is consumed in both branches.
                            if (mParentScene.getSearchViewModel().tabSelectedPosition.getValue() == null) {
                                ViewShakeHelper.shake(focused)
                            } else {
                                focusKeyboard()
                                focusVideoPlayer()
                            }
                            return true
                        }

                        View.FOCUS_UP -> requestTabListFocus(mTabRecyclerView, true, "mTabRecyclerView")
                        // Moving right hands focus to the shadow layout and reports the key as
                        // consumed only if that focus request succeeds; a null layout leaves the
                        // key unconsumed.
                        View.FOCUS_RIGHT -> return shadowLayout?.requestFocus() ?: false
                        View.FOCUS_DOWN -> {
                            // Pressing down at the last row asks for the next page while the tab
                            // still has more, and returns false so the key is not consumed here.
                            if (getCurTab().isNotEmpty() && isCurrentTabHasMore(getCurTab())) {
                                requestSearchData()
                                return false
                            }
                            // With no more data on the current tab, the adapter is told so and the
                            // load-more footer stops requesting further pages.
                            mResultAdapter.setHasMore(false)
                        }
                    }
                }
                return false
            }
        })

        // 加载更多监听
        mResultAdapter.setLoadMoreListener { isLoadMore: Boolean ->
            val tab = getCurTab()
            // A load-more callback with no current tab does nothing, neither requesting data nor
            // showing the no-more footer.
            if (tab.isNullOrEmpty()) return@setLoadMoreListener
            if (isCurrentTabHasMore(tab)) {
                requestSearchData()
            } else {
                mResultAdapter.setHasMore(false)
                mResultAdapter.showNoMore()
            }
        }

        // 滚动监听（控制箭头显示/隐藏）
        mResultRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the top only the up arrow is hidden and at the bottom only the down arrow;
                // both reappear once the list can scroll either way.
                if (!mResultRecyclerView.canScrollVertically(-1)) {
                    ivArrowUp.visibility = View.GONE
                } else if (!mResultRecyclerView.canScrollVertically(1)) {
                    ivArrowDown.visibility = View.GONE
                } else {
                    ivArrowUp.visibility = View.VISIBLE
                    ivArrowDown.visibility = View.VISIBLE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Focus is checked once scrolling settles, and only on the synthesis tab while
                // this scene holds focus.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    mRootView.hasFocus() &&
                    getCurTab() == "search_synthesis"
                ) {
                    val focusedView = currentItemView
                    val focusedActivity = activity
                    // If the item view is not the activity's current focus and the position no
                    // longer matches the focused one, focus moves to the video player.
                    if (focusedView != focusedActivity?.currentFocus &&
                        position != mResultRecyclerView.currentFocusPosition
                    ) {
                        focusVideoPlayer()
                    }

                    clearFocusState()
                }
            }
        })
    }

    fun refreshPlayControlLayer() {
        val player = mediaView
        if (player != null) {
            val layer = player.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            // Only a play-control layer can show the stream list; any other layer type, or no
            // media view, leaves the player untouched.
            if (layer is PlayControlLayer) {
                val layerRef = layer as PlayControlLayer
                layerRef.showVideoList(streamList, RefreshType.RefreshOrdinal, true, "")
            }
        }
    }

    // 根据当前播放的剧集获取下一集的 episode id
    private fun getNextEpisodeId(currentId: Long): Long {
        // An id of 0 means nothing is playing, so there is no next episode; -1 is the "none"
        // result throughout.
        if (currentId == 0L) return -1L

        val blockRef = block
        val nextId = if (blockRef != null) {
            val cells = blockRef.getCells()
            // For example, with cell episode ids [11, 12, 13] and currentId 12, the index is 1 and
            // the result is 13; for 13 there is no following cell, so the result is -1.
            val currentIndex = cells.indexOfFirst { it.episode.episode_id == currentId }
            if (currentIndex >= 0 && currentIndex + 1 < cells.size) {
                cells[currentIndex + 1].episode.episode_id
            } else {
                -1L
            }
        } else {
            -1L
        }

        // Any non-positive id found in the next cell is also reported as -1, so callers only need
        // to check for -1.
        return if (nextId <= 0L) -1L else nextId
    }

    // 检查是否正在播放前贴广告
    private fun isFrontPatchAdPlaying(): Boolean {
        val tag = mediaView?.playEntity?.tag
        return tag == "front_patch_ad"
    }

    fun isCurrentTabHasMore(tabName: String): Boolean {
        // The synthesis tab reads its has-more flag from SearchRepository, other tabs from btnMap;
        // a tab missing from either counts as having no more.
        return when (tabName) {
            "search_synthesis" -> SearchRepository.getHasMoreMap().get(tabName) ?: false
            else -> btnMap.get(tabName)?.hasMore == true
        }
    }

    /**
     * 请求当前 Tab 的下一页搜索数据
     */
    private fun requestSearchData() {
        // Runs only when a tab is selected and no page request is in flight; mIsLoading guards
        // against a second request from both the border key and the load-more listener.
        val tab = getCurTab()
        if (tab.isEmpty() || mIsLoading) return

        // The flag is set before the request goes out, so a repeated key press while the footer
        // shows loading cannot start a duplicate page fetch.
        mIsLoading = true
        mResultAdapter.showLoading()
        when (tab) {
            "search_synthesis" -> {
                // The synthesis tab pages through the view model, reading its offset from
                // SearchRepository and starting at 0 when none is stored yet; every other tab
                // pages through the presenter.
                mParentScene.getSearchViewModel().searchSynthesis(
                    suggestWords,
                    SearchRepository.getOffsetMap().get(tab) ?: 0,
                    getSearchFrom(),
                    RefreshType.loadMoreOrdinal,
                    keyword,
                    searchText?.toInt() ?: 0,
                    "result_page",
                    false,
                    mParentScene.getSearchTabName()
                )
            }

            else -> {
                mPresenter.search(
                    tab,
                    suggestWords,
                    tabCallback?.getSearchIdValue() ?: "",
                    tabCallback?.getRequestId() ?: "",
                    tabCallback?.getOffset() ?: 0,
                    RefreshType.loadMoreOrdinal,
                    searchText,
                    "result_page",
                    false,
                    null,
                    getSearchFrom(),
                    mParentScene.getSearchTabName(),
                    ""
                )
            }
        }
    }
}
