/*
 * Shows the search page's hot area: a grid of history, guess words, hot words and hot-list items,
 * plus an empty or error view. After the constructor inflates and sets up the grid, setContext
 * must run before any other call, because it creates the adapter that every later method uses.
 * Data arrives through updateWords, setRecommendList, showHotList and loadHistory. onDataReady
 * counts to two before it refreshes the grid, reports the search type and places the first focus.
 * A click hands the chosen word to the owning SearchScene's result scene and view model, switches
 * the pager to page 2 and hides this layout.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.widget.BaseSearchLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.SearchHotBean
import com.alvabex.tv.plugin.search.event.TrendingShowEvent
import com.alvabex.tv.plugin.search.event.TrendingWordsClickEvent
import com.alvabex.tv.plugin.search.presentation.adapter.SearchHotAdapter
import com.alvabex.tv.plugin.search.scene.LynxSearchResultScene
import com.alvabex.tv.plugin.search.scene.SearchScene
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.SearchHistory
import com.alvabex.tv.plugin.search.util.SearchInputTracker
import com.alvabex.tv.plugin.search.util.SearchViewUtils
import com.alvabex.tv.plugin.search.util.TransferTracker
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

/**
 * Grid and empty view state live in lateinit fields set in the constructor; refreshCount and
 * wordData carry state between onDataReady and updateWords.
 */
class SearchHotLayout : FrameLayout {
    private lateinit var mAdapter: SearchHotAdapter
    /**
     * Stays null until setContext runs; the click, focus and visibility code act on it only when
     * it is a SearchScene.
     */
    private var scene: Scene? = null//全局的对象，在setContext方法中进行赋值
    private var hierarchyChangeListener: ViewGroup.OnHierarchyChangeListener? = null//子view个数发生变化时的listener
    private var touchScrollListener: OnTouchScrollListener? = null //触摸滚动listener

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // On API 28 only, this reads the asset manager's assigned package identifiers by
        // reflection and prints them before inflation; any exception is printed and swallowed, so
        // it never stops construction.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            try {
                val assetManager = context.assets
                val getAssignedPackageIdentifiersMethod = assetManager.javaClass.getDeclaredMethod("getAssignedPackageIdentifiers")
                val assignedPackageIdentifiers = getAssignedPackageIdentifiersMethod.invoke(assetManager) as SparseArray<String?>
                println("assigned packageIds before inflate: $assignedPackageIdentifiers")
            } catch (e: Exception) {
                println("failed get assigned packageIds: $e")
            }

        }
        LayoutInflater.from(context).inflate(R.layout.search_layout_hot, this, true)
        // The drawable comes from the plugin application context, not the view's context; a null
        // result throws an Error and aborts construction.
        setBackground(ContextCompat.getDrawable(AbsPluginApplication.getInst() as Context, R.color.ui_bg_page_09)
                ?: throw Error("drawable is null"))

        emptyView = findViewById(R.id.search_no_content)
        mHotRecyclerView = findViewById(R.id.hot_rv_list)
        mHotRecyclerView.setShakeWhenReachBorder(true)//到达边界弹性回弹
        mHotRecyclerView.setShakeTopWhenReachBorder(true)
        fadingView = findViewById(R.id.fading_view)

        // Starts focus at grid position 1; resetSelection later moves it to 0.
        mHotRecyclerView.currentFocusPosition = 1//指定焦点的位置

        //列数
        val colNum = PluginSettings.inst().mSearchHotLayoutColNum.get()
        // The column count comes from settings on each construction; loadHistory multiplies the
        // same setting by the history row count.
        val gridLayoutManager = TvGridLayoutManager(context, colNum, RecyclerView.VERTICAL, false)

        gridLayoutManager.setFocusCenter(true) //设置焦点是否居中
        gridLayoutManager.setInterceptFocus(false)
        mHotRecyclerView.setChangeHorizontalFocusRule(true)

        // The four flags follow left, top, right, bottom order, so only the top and bottom edges
        // fade over 80 dp.
        fadingView.setShowEdges(false, true, false, true)//上下左右四个方向中 , 指定在某个位置显示渐变
        fadingView.setFadeGradients(VUIUtils.dp2px(80f))//设置渐变区域大小
        mHotRecyclerView.setFadingViewGroup(fadingView, false, true, false, true)// 设置渐变边界view组，并指定从哪边开始渐变

        mHotRecyclerView.setBlockLeft(true)
        mHotRecyclerView.setLayoutManager(gridLayoutManager)
        mHotRecyclerView.needHelpFocus = false
    }

    /**
     * Must be called before setVisibility(VISIBLE), the update methods or onDataReady, since
     * mAdapter is lateinit and is only created here.
     */
    fun setContext(scene: Scene) {
        this.scene = scene
        initListeners()
    }

    private fun initListeners() {
        // The adapter gets the scene, which may still be null; a second call builds a new adapter
        // and new listeners.
        mAdapter = SearchHotAdapter(context, scene)
        mHotRecyclerView.setAdapter(mAdapter)
        mHotRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                val hotAdapter = mAdapter
                // Clicks do nothing unless the scene is a SearchScene.
                if (scene is SearchScene) {//判断当前场景是否为SearchScene，若是，则继续后续操作
                    // Item type 102 opens the author profile and logs the author id, name and
                    // rank, with empty strings for missing user info.
                    if (hotAdapter.getGeneralItemType(position) == 102) {
                        val searchHotBean = hotAdapter.getHotWord(position)
                        val userId = searchHotBean?.userInfoBean?.getUserId() ?: ""
                        val userName = searchHotBean?.userInfoBean?.getName() ?: ""
                        hotAdapter.openAuthorProfile(position)
                        AppLogCompat.onEventV3("click_author_search_page",
                                "author_user_id", userId,
                                "author_name", userName,
                                "rank", searchHotBean?.rank?.toString())
                    } else {
                        val searchHotBean = hotAdapter.getHotWord(position)
                        val sceneNew = scene as SearchScene
                        //记录进入搜索页的来源:（1）若是引导词，来源为“默认”；（2）若不是引导词，来源为搜索热词
                        val searchType = if (searchHotBean.isOuterWord) "default_search" else hotAdapter.getExposureSource(position)

                        //记录该触发事件的来源：（1）若点击的是引导词，则来源为搜索框；（2）若是其他，则为该词的曝光来源
                        val autoInsert = searchHotBean.isOuterWord

                        // Here too a guide word uses "search_bar_inner" in place of the exposure
                        // source.
                        val searchSource = if (autoInsert) "search_bar_inner" else hotAdapter.getExposureSource(position)
                        sceneNew.resultScene.onSearchSubmit(searchType)
                        sceneNew.resultScene.onQueryChanged(searchSource)

                        if (sceneNew.resultScene is LynxSearchResultScene) {
                            // Ranks are renumbered from 0 in updateWords, so rank - 1 is used as
                            // the position; for example the guide word inserted with rank 1 gives
                            // selectedPos 0.
                            sceneNew.middleScene.selectedPos = hotAdapter.getHotWord(position).rank - 1
                            val lynxSearchResultScene = sceneNew.resultScene as LynxSearchResultScene
                            lynxSearchResultScene.isKeyBoardReady()
                        }

                        // Starts the search with the item's title, offset 0, the sources above,
                        // the rank-derived position and whether the result scene is Lynx.
                        sceneNew.searchViewModel.searchSynthesis(hotAdapter.getHotWordTitle(position),
                                0, searchSource, RefreshType.refreshOrdinal, searchType, hotAdapter.getHotWord(position).rank - 1,
                                "result_page", sceneNew.resultScene is LynxSearchResultScene, (scene as SearchScene).searchTabName)

                        sceneNew.resultScene.clearQuery()
                        // Moves the pager to page 2 and blocks touch scrolling, then hides this
                        // layout; setVisibility(VISIBLE) later restores it.
                        sceneNew.containerViewPager.setCurrentItem(2)
                        sceneNew.containerViewPager.setNeedBlockTouchedScroll(true)

                        this@SearchHotLayout.visibility = View.INVISIBLE//设为不可见

                        // Only item type 101 sends the hot-video click event.
                        if (hotAdapter.getGeneralItemType(position) == 101) {//判断点击的视频是否为热门视频。若是，则进行打点
                            AppLogCompat.onEventV3("click_hot_video_search_page",
                                    "video_title", searchHotBean?.title,
                                    "rank", searchHotBean?.rank?.toString())
                        }

                        SearchInputTracker.report(hotAdapter.getExposureSource(position))
                        // words_position uses rank - 1, the same index passed to searchSynthesis.
                        TrendingWordsClickEvent().put("group_id", searchHotBean.groupId)
                                .put("words_content", searchHotBean.title)
                                .put("words_source",
                                        if (!searchHotBean.isOuterWord) hotAdapter.getExposureSource(position) else "search_bar_inner")
                                .put("words_position", (searchHotBean.rank - 1).toString()).send()
                    }
                }
            }
        })

        //调用对外暴露的方法
        mHotRecyclerView.setOnTouchScrollListener(object : OnTouchScrollListener {
            // Both callbacks forward to the listener from setOnTouchScrollListener and do nothing
            // while it is unset.
            override fun collapse() {
                touchScrollListener?.collapse()
            }

            override fun setExpanded(flag1: Boolean, flag2: Boolean) {
                touchScrollListener?.setExpanded(flag1, flag2)
            }
        })

        hierarchyChangeListener = object : ViewGroup.OnHierarchyChangeListener {
            // Each added child checks whether the grid now holds at least as many children as the
            // adapter's headers plus footers; with any other adapter the count is 0, so the first
            // child is enough. The first time it is reached, it ends the draw timer and detaches
            // itself, so the timer ends once.
            override fun onChildViewAdded(parent: View?, child: View?) { //该方法用于监听子view个数是否发生变化，若发生变化，则继续向下执行
                val adapter = mHotRecyclerView.adapter
                val headerFooterCount = (adapter as? AbsHeaderFooterAdapter<*>)?.let {
                    it.footersCount + it.headersCount
                } ?: 0
                if (mHotRecyclerView.childCount >= headerFooterCount) {
                    PerformanceTimer.endSearchSugDraw()
                    mHotRecyclerView.setOnHierarchyChangeListener(null)
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {

            }
        }

        // The draw listener is attached only when device-rating events are enabled and
        // PerformanceTimer reports the draw as sent.
        if (PluginSettings.inst().mEnableDeviceRatingEvent.enable()) {
            if (PerformanceTimer.isSearchSugDrawSent()) {
                mHotRecyclerView.setOnHierarchyChangeListener(hierarchyChangeListener)
            }
        }

    }


    /**
     * When becoming visible, the history list is reloaded and the grid fully rebound before the
     * view is shown. The pager's touch scroll is blocked, and the search type is reported after
     * the current frame through post.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            val list = SearchHistory.getHistory()
            mAdapter!!.setHistory(list)
            mAdapter!!.notifyDataSetChanged()
            val sceneNew = scene as? SearchScene
            sceneNew?.containerViewPager?.setNeedBlockTouchedScroll(true)
            this.post(SearchTypeRefreshTask)
        }
        super.setVisibility(visibility)
    }

    /**
     * When wordData is given, any item whose title equals its word is removed (first match only).
     * A new item built from the word is inserted at index 1, then every item's rank is renumbered
     * from 0. Example: [A, B, C] with word B gives [A, W, C] ranked 0, 1, 2. A non-null wordData
     * needs a list with at least one item, because insertion at index 1 on an empty list throws.
     */
    fun updateWords(list: MutableList<SearchHotBean>, wordData: WordData?) {
        if (wordData != null) {
            // Kept for onDataReady, which moves focus past the history when it is set.
            this.wordData = wordData
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val hotBean = iterator.next()
                if (hotBean.title == wordData.word) {
                    iterator.remove()
                    break
                }
            }
            list.add(1, SearchHotBean(111, wordData.word, 1, wordData.id, null, null, null, true))
            var currentRank = 0
            for (next in list) {
                next.rank = currentRank
                currentRank += 1
            }

            TrendingShowEvent().put("words_num", "1").put("query", wordData.word).put("words_source", "search_bar_inner").send()
        }
        mAdapter.setGuessItems(list)
        // The reported count leaves out one item, and when wordData was given it also leaves out
        // the inserted word: four items report 2 with wordData and 3 without.
        val num = if (wordData != null) list.size - 2 else list.size - 1
        TrendingShowEvent().put("words_num", num.toString()).put("query", "").put("words_source", "recom_search").send()
    }

    fun setRecommendList(list: List<SearchHotBean>) {
        mAdapter.setHotWords(list)
        // The reported count is the list size minus one; an empty list reports -1.
        TrendingShowEvent().put("words_num", (list.size - 1).toString()).put("query", "").put("words_source", "search_hot").send()
    }

    fun showHotList(list: List<SearchHotBean>) {
        mAdapter.setHotListItems(list)
        TrendingShowEvent().put("words_num", (list.size - 1).toString()).put("query", "").put("words_source", "search_hotlist").send()
    }

    /**
     * Does nothing for a null or empty history. Otherwise it sends one show event per query.
     */
    fun loadHistory() {
        val list = SearchHistory.getHistory()
        if (list != null && list.size > 0) {
            mAdapter.setHistory(list)
            for (query in list) {
                AppLogCompat.onEventV3("show_search_history", "query", query)
            }

            if (!PluginSettings.inst().mSearchHotLayoutHisStyle.enable()) {
                // Without the alternate history style, the count reported is capped at rows times
                // columns; 10 queries with 2 rows and 4 columns report 8.
                TrendingShowEvent().put("words_num", Math.min(list.size, PluginSettings.inst().mSearchHotLayoutHisLabelRowNum.get() * PluginSettings.inst().mSearchHotLayoutColNum.get()))
                        .put("query", "")
                        .put("words_source", "search_history").send()
            }
        }
    }

    /**
     * Each call counts one arriving data part. The first only raises the count to 1, and isLoading
     * then reads true. The second rebinds the grid, resets the count to 0 and posts the
     * search-type report. When both default-focus settings are on, it also sets the first focus.
     */
    fun onDataReady() {
        refreshCount++
        if (refreshCount == 2) {
            mAdapter!!.notifyDataSetChanged()
            refreshCount = 0
            post(SearchTypeReportTask)

            if (PluginSettings.inst().mRecommendSearchWordDefaultPosition.enable() && PluginSettings.inst().mDefaultFocusWithSearchRecommend.enable()) {
                if (wordData != null) {
                    //使用该方法完成focus的初始化
                    mHotRecyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            mHotRecyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            val focus = mHotRecyclerView.getChildAt(mAdapter.historyCount + 1)
                            focus?.requestFocus()
                            val sceneNew = scene as? SearchScene
                            sceneNew?.keyBoardScene?.keyboard?.setBlockKeyboardRequestFocus(false)
                        }
                    })

                } else {
                    // Without a guide word, focus goes to the keyboard instead.
                    focusDefaultItem()
                }
            }
        }
    }

    /**
     * Shows this layout with the network-error icon and text, then hands focus to the keyboard
     * when the settings allow.
     */
    fun showNetworkError() {
        emptyView!!.setIconAndText(R.drawable.net_error, R.string.err_network_disconnect)
        UIUtils.setViewVisibility(this, View.VISIBLE)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        focusDefaultItem()
    }

    fun showRetry() {
        emptyView!!.setIconAndText(R.drawable.retry, R.string.err_network_load)
        UIUtils.setViewVisibility(this, View.VISIBLE)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        focusDefaultItem()
    }

    /**
     * Acts only when both default-focus settings are enabled. It unblocks the keyboard's focus
     * requests before asking it for focus.
     */
    private fun focusDefaultItem() {
        if (PluginSettings.inst().mRecommendSearchWordDefaultPosition.enable()
                && PluginSettings.inst().mDefaultFocusWithSearchRecommend.enable()) {
            val sceneNew = scene as? SearchScene
            sceneNew?.keyBoardScene?.keyboard?.setBlockKeyboardRequestFocus(false)
            sceneNew?.keyBoardScene?.keyboard?.requestFocus()
        }
    }

    /**
     * Unlike the two error states, this one leaves focus where it is.
     */
    fun showNoResult() {
        emptyView!!.setIconAndText(R.drawable.no_search, R.string.err_hint_no_search_result)
        UIUtils.setViewVisibility(this, View.VISIBLE)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
    }

    /**
     * The empty view becomes INVISIBLE, not GONE, so it keeps its place in the layout.
     */
    fun showContent() {
        UIUtils.setViewVisibility(this, View.VISIBLE)
        UIUtils.setViewVisibility(emptyView, View.INVISIBLE)
    }

    val isAdapterEmpty: Boolean
        get() = mAdapter!!.generalItemCount == 0

    /**
     * True while only one of the two data parts has arrived since the last refresh.
     */
    fun isLoading() = refreshCount != 0

    /** Focus entering the hot list starts again at its first item. */
    fun resetSelection() {
        mHotRecyclerView.scrollToPosition(0)
        mHotRecyclerView.currentFocusPosition = 0
    }

    val isEmptyShown: Boolean
        get() = this.visibility == View.VISIBLE && emptyView!!.visibility == View.VISIBLE

    /**
     * When the default search would move focus to a view outside this layout, the target changes
     * to the leaveView of the view tagged "keyboard" in the root, if that view is a
     * BaseSearchLayout with a non-null leaveView. Otherwise the default result is kept.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        var nextFocus = super.focusSearch(focused, direction)
        if (nextFocus != null && SearchViewUtils.findChildUnder(this, nextFocus) == null) {
            val sceneView = this.rootView
            val keyboardLayout = sceneView.findViewWithTag<View>("keyboard")
            if (keyboardLayout is BaseSearchLayout) {
                if (keyboardLayout.leaveView != null) {
                    nextFocus = keyboardLayout.leaveView
                }
            }
        }
        return nextFocus
    }

    /**
     * 对外暴露的方法
     */
    fun setOnTouchScrollListener(listener: OnTouchScrollListener) {
        touchScrollListener = listener
    }

    /**
     * Posted from onDataReady; it marks the tracker type as lynx or native from the preload flag,
     * then marks the complete frame as shown.
     */
    private object SearchTypeReportTask : Runnable {
        override fun run() {
            TransferTracker.getCurrent().setType(if (LynxSearchPreloader.lynxPreloaded) "lynx" else "native").markCompleteFrameShow()
        }
    }

    /**
     * Posted from setVisibility(VISIBLE); it does the same marking as the report task.
     */
    private object SearchTypeRefreshTask : Runnable {
        override fun run() {
            TransferTracker.getCurrent().setType(if (LynxSearchPreloader.lynxPreloaded) "lynx" else "native").markCompleteFrameShow()
        }
    }

    /**
     * Holds 0 or 1 between onDataReady pairs; see isLoading.
     */
    private var refreshCount = 0
    /**
     * Set only by updateWords with a non-null value and never cleared here, so a guide word from
     * an earlier update keeps affecting focus.
     */
    private var wordData: WordData? = null
    private lateinit var emptyView: EmptyView
    lateinit var mHotRecyclerView: CommonRecyclerView
    private lateinit var fadingView: FadingViewGroup
}
