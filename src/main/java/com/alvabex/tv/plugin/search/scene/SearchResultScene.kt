/*
 * Drives the result page of a TV search screen: a strip of result tabs sits above a grid of result
 * cards, both filled from the parent scene's view model and a presenter, and remote-control keys
 * are routed between the tabs, the cards and the hot-word page. Synthesis results arrive through
 * an observer on the view model's synthesis content. Every other tab is fetched through the
 * presenter and answered via showResult or showError, and those answers are cached per tab name in
 * resultCache. The tab index picks the current tab, which in turn picks the cache entry, the
 * has-more flag and the paging values used for load-more. Focus is moved between the two lists by
 * making one group focusable while blocking the other's descendants, and dwell on focused cards is
 * gathered into stayLogs and flushed with its stay time when focus leaves, content reloads or the
 * user backs out.
 */
package com.alvabex.tv.plugin.search.scene

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.apm.trace.fps.FpsTracer
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.group.x30_f
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.VisibilityHelper
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.inflateLoading
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.gesture.TouchInterceptor
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.library.common.widget.viewpager.HorizontalViewPager
import com.alvabex.tv.plugin.library.common.widget.viewpager.PageContainer
import com.alvabex.tv.plugin.search.constant.SearchStatus
import com.alvabex.tv.plugin.search.data.ActivityCardBean
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.MultiShortVideoCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean
import com.alvabex.tv.plugin.search.presentation.adapter.SearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.LoadableCardView
import com.alvabex.tv.plugin.search.presentation.view.ShortVideoCardView
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformance
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.search.util.SearchSceneSettings
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.search.util.TransferTracker
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.service.player.TvStreamScene
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe
import org.json.JSONObject

/**
 * Serves as the presenter's view through the SearchResultView overrides and as a page of the
 * parent pager through PageContainer. It must be hosted by a SearchScene, since initViews takes
 * searchScene from the parent and almost every handler reads its view model, pager or hot-word
 * view.
 */
class SearchResultScene : x30_f(), PageContainer, SearchResultView, SearchSceneListener {
    private val tag: String = "SearchResultScene"

    /**
     * Start of the current page stay, taken from elapsedRealtime. Zero means no keyword session is
     * active, which makes onStop skip the page report and onStart leave the value untouched.
     */
    private var stayStartTime = 0L

    /**
     * Returned by getKeyword and getSearchType, and sent as the keyword argument of synthesis
     * load-more; onSearchSubmit replaces the default.
     */
    private var keyword: String = "guess_you_want"
    /**
     * Passed as the source argument of every tab search and every synthesis load-more;
     * onQueryChanged overwrites it with whatever string it receives.
     */
    var suggestSource: String = "sug"

    override fun getKeyword(): String = keyword

    override fun onSearchSubmit(query: String) {
        keyword = query
    }

    override fun onQueryChanged(query: String) {
        suggestSource = query
    }

    /**
     * Left margins of the empty-result view for pager pages 0, 1 and 2, applied in onPageSelected.
     */
    val pageMargin0 = VUIUtils.dp2px(60f)
    val pageMargin1 = VUIUtils.dp2px(235f)
    val pageMargin2 = VUIUtils.dp2px(320f)
    /**
     * Left margins of the loading animation for pages 0 and 1; page 2 centres it instead, see
     * updateLoadingMargin.
     */
    private val loadingMargin1 = VUIUtils.dp2px(300f)
    private val loadingMargin0 = VUIUtils.dp2px(157f)
    private val emptyPaddingTop = VUIUtils.dp2px(116f)

    private lateinit var searchResultAdapter: SearchResultAdapter
    private lateinit var searchTabAdapter: SearchTabAdapter
    private lateinit var loadingView: AnimationController
    private lateinit var layoutManager: TvGridLayoutManager
    /**
     * Position in the tab adapter. currentTab is derived from it, so it also picks the resultCache
     * entry that tabCallback returns. Reset to 0 whenever a new non-empty keyword arrives.
     */
    private var tabIndex = 0
    /**
     * Set from outside through setRequestPending; while true, a left press at the result list
     * border neither flushes stay logs nor leaves the page.
     */
    private var requestPending = false
    /**
     * Guard that keeps loadCurrentTab from issuing a second load-more before the first one
     * answers. It is cleared by a load-more answer in showResult or in the synthesis observer, and
     * by showError().
     */
    private var loadingRequested = false
    /**
     * Reused buffers for getLocationOnScreen, so scrolling an item to the centre does not allocate
     * an array on each call.
     */
    private val recyclerLocation = IntArray(2)
    private val focusLocation = IntArray(2)

    private val pageKey = "native_search"

    private lateinit var rootView: TvKeyEventRelativeLayout
    lateinit var resultRecyclerView: CommonRecyclerView
    private lateinit var tabRecyclerView: CommonRecyclerView
    private lateinit var fadingViewGroup: FadingViewGroup
    private lateinit var searchResultTitle: TextView
    private lateinit var noSearchResult: EmptyView
    /**
     * Latest synthesis list, kept so that reselecting the synthesis tab can redraw it without a
     * new request.
     */
    private var resultList: List<ResultItem>? = null
    /**
     * Pending dwell records, each a JSON built by the adapter for a card seen at the last
     * snapshot; reportStayResults stamps and sends them, then empties the list.
     */
    private val stayLogs = mutableListOf<JSONObject>()
    /**
     * Snapshot of the focus taken by collectStayLogs; the scroll listener compares it with the
     * current focus to decide whether the earlier records should be flushed.
     */
    var focusIndex: Int = -1
        private set
    var focusedView: View? = null
        private set
    /**
     * elapsedRealtime at which the current stay records were collected; each record's
     * stay_result_time is measured from it.
     */
    private var resultShownTime: Long = 0L

    /**
     * Created in bindListeners only when the search operation log setting is enabled, so every use
     * of it goes through a null check.
     */
    var fpsTracer: FpsTracer? = null
        private set

    lateinit var searchScene: SearchScene
    lateinit var presenter: SearchResultPresenter

    /**
     * Result of each non-synthesis tab keyed by tab name, including pages appended by load-more.
     * It is emptied by clearQuery when the user returns to the hot-word page and when the scene is
     * destroyed.
     */
    private val resultCache = HashMap<String, SearchTabResult>()

    /**
     * Kept so the forever observer can be removed before rebinding and in onDestroy.
     */
    private var synthesisObserver: Observer<SearchSyntheticResponse.SearchContentBean?>? = null

    //搜索词
    private var searchQuery = ""

    /**
     * Inflation is delegated to a, which inflates the result layout and keeps its root as
     * rootView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return a(inflater, container, savedInstanceState)
    }

    /**
     * Returns the same value as getKeyword.
     */
    override fun getSearchType(): String {
        return keyword
    }

    /**
     * Registers for MessageBus so that tryReloadSearchShortActionStatus receives action status
     * events; onDestroy unregisters. The player service source is set to pageKey for this page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        MessageBus.register(this)
        super.onCreate(savedInstanceState)
        PluginServiceLocator.obtainService(TvPlayerService::class.java)?.setSource(pageKey)
    }

    /**
     * Inflates without attaching; the container attaches the returned root. rootView has to be set
     * here because initViews and getContainer both read it.
     */
    override fun a(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        rootView = inflater.inflate(R.layout.search_scene_result, container, false) as TvKeyEventRelativeLayout
        return rootView
    }

    /**
     * Order matters: initViews sets searchScene, the adapters and layoutManager, which both later
     * calls use, and bindParentLiveData creates the presenter that the listeners call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindParentLiveData()
        bindListeners()
        searchScene.onQueryChanged(tag)
    }

    private fun initViews() {
        // If the parent is not a SearchScene, searchScene stays uninitialised and the read at the
        // end of this method throws.
        parentScene.let {
            if (it is SearchScene) {
                searchScene = it
            }
        }
        // The loading animation lives in a view stub that is inflated once here.
        loadingView = (rootView.findViewById<View>(R.id.result_loading_stub) as ViewStub).inflateLoading()
        searchResultTitle = rootView.findViewById(R.id.search_result_title)
        noSearchResult = rootView.findViewById(R.id.search_no_content)
        resultRecyclerView = rootView.findViewById<CommonRecyclerView>(R.id.search_result_list).apply {
            //设置缓存数量，缓存卡片滑出屏幕的数量
            this.setItemViewCacheSize(0)
            this.setNeedRememberFocusedReference(true)
        }
        tabRecyclerView = rootView.findViewById(R.id.search_tab_list)
        fadingViewGroup = rootView.findViewById(R.id.fading_view)
        // The activity must be attached at this point, since the non-null assertion throws
        // otherwise.
        layoutManager = TvGridLayoutManager(activity!!, 12, LinearLayoutManager.VERTICAL, false)
        layoutManager.setInterceptFocus(false)
        layoutManager.setFocusCenter(false)
        resultRecyclerView.setLayoutManager(layoutManager)
        searchResultAdapter = SearchResultAdapter(this)
        searchTabAdapter = SearchTabAdapter(activity!!, false)
        //tab横向排列
        tabRecyclerView.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false))
        resultRecyclerView.setSaveFocusedDownAction(true)
        resultRecyclerView.setDrawingOrderEnabled(true)

        fadingViewGroup.setShowEdges(false, true, false, true)
        fadingViewGroup.setFadeGradients(VUIUtils.dp2px(80f))
        resultRecyclerView.setFadingViewGroup(fadingViewGroup, false, true, false, true)

        // 绑定Adapter
        tabRecyclerView.setAdapter(searchTabAdapter)
        resultRecyclerView.setAdapter(searchResultAdapter)
        configureFocus()

        searchResultAdapter.setLoadBeforeCount(7)
        val inflater = LayoutInflater.from(activity)
        val loadingFooter = inflater.inflate(R.layout.layout_loading_common, resultRecyclerView, false)
        val errorFooter = inflater.inflate(R.layout.layout_error_footer, resultRecyclerView, false)
        val noMoreFooter = inflater.inflate(R.layout.no_more_text, resultRecyclerView, false)
        //添加load more hint
        searchResultAdapter.setLoadMoreView(loadingFooter, errorFooter, noMoreFooter, resultRecyclerView)
        // The animation loops until showError or onDestroy cancels it; its margin follows
        // whichever page the pager shows when the views are created.
        loadingView.setAnimationX(R.raw.lottie_loading)
        loadingView.loopX(true)
        updateLoadingMargin(searchScene.containerViewPager.currentItem)
    }

    /**
     * Only one of the two lists takes focus at a time: with tabs enabled focus starts on the tab
     * strip, otherwise on the result list.
     */
    private fun configureFocus() {
        resultRecyclerView.needHelpFocus = false
        resultRecyclerView.removeFrescoScrollPause()

        setGroupFocusable(resultRecyclerView, !SearchSceneSettings.isShowTab())
        setGroupFocusable(tabRecyclerView, SearchSceneSettings.isShowTab())
        resultRecyclerView.setChangeHorizontalFocusRule(true)
    }

    private fun bindListeners() {
        // Sees every key before the children do; returning true consumes the key.
        rootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                // Arrow presses get a timing runnable posted with the press time, which runs after
                // this dispatch has moved focus; the arrow key itself is not consumed here.
                if (event.action == KeyEvent.ACTION_DOWN
                    && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                ) {
                    val currentTime = System.currentTimeMillis()
                    rootView.post(KeyFocusTimingRunnable(currentTime, event))
                }
                // Back or Escape is always consumed. When the tab strip lacks focus and the page
                // is not suppressed, the list first scrolls back to item 0; with tabs shown, focus
                // then returns to the current tab, otherwise the page is left. In the other case
                // the page is left directly, after scrolling to the top in suppressed mode.
                // Leaving means the hot-word page when no suggestions exist, else the previous
                // pager page. Pending stay logs are flushed in every case.
                if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    if (!tabRecyclerView.hasFocus() && !searchResultAdapter.suppressed) {
                        if (currentTab == "search_synthesis") {
                            postCardViewUpdates()
                        }
                        resultRecyclerView.scrollToPosition(0)
                        resultRecyclerView.currentFocusPosition = 0
                        postCardViewUpdates()
                        if (!SearchSceneSettings.isShowTab()) {
                            if (searchScene.searchViewModel.suggestions.value == null) {
                                loadSearchData()
                            } else {
                                searchScene.containerViewPager.showPreviousPage()
                            }
                        } else {
                            // The strip has to be made focusable first, because setGroupFocusable
                            // may have blocked its descendants and the focus request would fail.
                            setGroupFocusable(tabRecyclerView, true)
                            val tabView = tabRecyclerView.getChildAt(tabIndex)
                            tabView?.requestFocus()

                        }
                    } else {
                        //回退到顶端
                        if (searchResultAdapter.suppressed) {
                            resultRecyclerView.scrollToPosition(0)
                        }
                        if (searchScene.searchViewModel.suggestions.value == null) {
                            loadSearchData()
                        } else {
                            searchScene.containerViewPager.showPreviousPage()
                        }
                    }
                    reportStayResults()
                    return true
                } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left leaves for the hot-word page only when the page is entirely empty: no
                    // suggestions, no tab views and no result items. Otherwise the key goes on to
                    // normal focus search.
                    if (searchScene.searchViewModel.suggestions.value == null
                        && tabRecyclerView.childCount == 0
                        && searchResultAdapter.getGeneralItemCount() == 0
                    ) {
                        searchScene.containerViewPager.setCurrentItem(0, false)
                        searchScene.hotView.resetSelection()
                        searchScene.hotView.requestFocus()
                        presenter.cancelSearch()
                        return true
                    }
                } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && tabRecyclerView.hasFocus()) {
                    //无结果时，在tab上不下移，消费掉
                    return noSearchResult.visibility == View.VISIBLE
                }
                return false
            }
        })
        // Touch and hover are never consumed here. Both the touch check and pointer keys 3 or 2 go
        // through switchToSearchPage, which moves pages 0 and 1 to page 2 as a side effect, so the
        // check itself changes the page.
        rootView.setCommonGestureListener(object : TouchInterceptor {
            override fun onTouchEvent(event: MotionEvent) = false
            override fun onTouchHover(event: MotionEvent) = false
            override fun isTouchEnabled() = switchToSearchPage()
            override fun onPointerEvent(event: MotionEvent, keyCode: Int) =
                (keyCode == 3 || keyCode == 2) && switchToSearchPage()
        })
        // Runs whenever a tab gains selection. The steps before the early return run even when the
        // same tab is reselected, which unblocks the result list and hides the empty view;
        // everything after it runs only for a new tab.
        tabRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                showResultView()
                setGroupFocusable(resultRecyclerView, true)
                noSearchResult.setVisibility(View.INVISIBLE)
                tabRecyclerView.resetStatus()
                itemView.isActivated = true
                if (tabIndex == position) {
                    return
                }
                // Leaving a tab drops image memory caches and cancels any in-flight request.
                // showError here only stops the loading animation and clears loadingRequested, so
                // the new tab can start its own load-more.
                FrescoUtils.clearMemoryCaches()
                showError()
                presenter.cancelSearch()
                // The previous tab type is saved before it is replaced, and the adapter keeps both
                // names.
                searchResultAdapter.fromTabName = searchResultAdapter.tabType
                searchResultAdapter.tabType = searchTabAdapter.getTabString(position)
                // Unless the footer is in status 3, its loading state is cleared in a posted task.
                if (searchResultAdapter.getFooterStatus() != 3) {
                    resultRecyclerView.post(object : Runnable {
                        override fun run() {
                            searchResultAdapter.hideLoadingStatus()
                        }
                    })
                }
                AppLogCompat.onEventV3(
                    "enter_search_tab",
                    "query", suggestWords, "tab_name", searchTabAdapter.getTabString(position), "type",
                    "click_tab"
                )
                // tabIndex must change before tabCallback is read below, because tabCallback looks
                // up the cache by the tab derived from tabIndex.
                tabIndex = position
                presenter.cancelSearch()

                // The synthesis tab is redrawn from resultList, with its has-more flag taken from
                // the repository. The clear and the refill are both posted, so the clear runs
                // first.
                if (searchTabAdapter.getTabString(position) == "search_synthesis") {
                    layoutManager.setFocusCenter(false)
                    clearResultAdapter()
                    searchResultAdapter.setHasMore(SearchRepository.hasMoreMap["search_synthesis"] ?: false)
                    resultList?.let {
                        refreshResults(it)
                        resultRecyclerView.currentFocusPosition = 0
                    }
                } else {
                    // Other tabs scroll back to the top and then take one of three paths. Cached
                    // items are shown; a cached empty result shows the empty view; with nothing
                    // cached, a first-page search starts at offset 0 and its answer arrives in
                    // showResult.
                    layoutManager.setFocusCenter(true)
                    clearResultAdapter()
                    resultRecyclerView.scrollToPosition(0)
                    resultRecyclerView.currentFocusPosition = 0
                    searchResultAdapter.setHasMore(tabCallback?.hasMore ?: false)
                    if (tabCallback == null) {
                        presenter.search(
                            searchTabAdapter.getTabString(position),
                            suggestWords,
                            "",
                            "",
                            0,
                            RefreshType.refreshOrdinal,
                            searchId,
                            "result_page", false, null, suggestSource,
                            searchScene.searchTabName,
                            "search_subtab_switch"
                        )
                    } else {
                        val items = tabCallback?.items
                        if (items != null && items.isNotEmpty()) {
                            refreshResults(items)
                            resultRecyclerView.currentFocusPosition = 0
                        } else {
                            showEmpty()
                        }
                    }
                }
            }

            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {}
        })
        // On the tab strip, left at the edge with no suggestions returns to the hot-word page. Up
        // at the edge is consumed so focus cannot leave the strip upward, and other edges are left
        // to default handling.
        tabRecyclerView.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_LEFT && searchScene.searchViewModel.suggestions.value == null) {
                    loadSearchData()
                    return true
                }
                return event.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_UP
            }
        })

        if (PluginSettings.inst().mLynxSearchOperationLog.enable()) {
            fpsTracer = FpsTracer("NativeSearch", true)
        }
        // When scrolling stops on the synthesis tab with focus inside this page, the last
        // snapshot's records are flushed only if both the focused view and the focused position
        // have changed. collectStayLogs then takes a new snapshot, and does nothing while unsent
        // records remain.
        resultRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rootView.hasFocus() && currentTab == "search_synthesis") {
                    //滑动结束，检查focus是否变化
                    if (focusedView != activity?.currentFocus
                        && focusIndex != resultRecyclerView.currentFocusPosition) {
                        //记录log
                        reportStayResults()
                    }
                    collectStayLogs()
                }
                // Frame rate is measured only while the list settles, and measuring stops once it
                // is idle; a tracer failure is logged and does not break scrolling.
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        fpsTracer?.stop()
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        fpsTracer?.start()
                    }
                } catch (e: Exception) {
                    Logger.e(tag, "start/stop FpsTracer failed.", e)
                }
            }
        })
        fpsTracer?.setIFPSCallBack(FpsReportCallback)
        // On the result list, up at the top edge unblocks the tab strip and lets the default focus
        // search move there. Left at the edge flushes stay logs and, with no suggestions, consumes
        // the key and returns to the hot-word page. Releasing down at the bottom edge asks for the
        // next page when the tab has more, otherwise marks that nothing more exists.
        resultRecyclerView.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            override fun onBorderReached(
                event: KeyEvent,
                direction: Int,
                focused: View,
                recyclerView: RecyclerView
            ): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_UP) {
                    //第一个键盘元素跳到tab
                    setGroupFocusable(tabRecyclerView, true)
                } else if (event.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_LEFT && !requestPending) {
                    reportStayResults()
                    if (searchScene.searchViewModel.suggestions.value == null) {
                        loadSearchData()
                        return true
                    }
                } else if (event.action == KeyEvent.ACTION_UP && direction == View.FOCUS_DOWN) {
                    val tab = currentTab
                    if (tab != null && tab.isNotEmpty() && hasMoreData(tab)) {
                        loadCurrentTab()
                    } else {
                        searchResultAdapter.setHasMore(false)
                    }
                }
                return false
            }
        })
        // Leaving the list flushes the stay records, and any child gaining focus blocks the tab
        // strip so the two lists do not both take key focus.
        resultRecyclerView.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            override fun onFocusLeave(lastFocusChild: View, position: Int) {
                reportStayResults()
            }

            override fun onChildFocus(child: View, focused: View) {
                setGroupFocusable(tabRecyclerView, false)
            }
        })
        // Load-more from the adapter uses the same has-more check as the bottom border. When
        // nothing more exists, the no-more footer is shown only while the page loader is hidden,
        // so it does not appear beside the full-page loader.
        searchResultAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(forceLoad: Boolean) {
                val tab = currentTab
                if (tab != null && tab.isNotEmpty() && hasMoreData(tab)) {
                    loadCurrentTab()
                } else if ((loadingView as View).visibility != View.VISIBLE) {
                    searchResultAdapter.setHasMore(false)
                    searchResultAdapter.showNoMore()
                }
            }
        })

        // A page change moves the empty view and the loader to that page's left margin. Page 1
        // gives focus back to the tab strip only if the results have not been entered, meaning no
        // focus and a position of at most 0. Page 2 unblocks the result list for the suppressed
        // card, and any other position keeps the previous margin.
        searchScene.containerViewPager.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                setCardHint(position)
                searchResultAdapter.lastPosition = position
                val emptyLayoutParams = noSearchResult.getLayoutParams() as RelativeLayout.LayoutParams
                updateLoadingMargin(position)
                when (position) {
                    0 -> {
                        postCardViewUpdates()
                        emptyLayoutParams.leftMargin = pageMargin0
                    }
                    1 -> {
                        postCardViewUpdates()
                        emptyLayoutParams.leftMargin = pageMargin1
                        if (tabRecyclerView.isFocusable() && !resultRecyclerView.hasFocus() && resultRecyclerView.currentFocusPosition <= 0) {
                            setGroupFocusable(tabRecyclerView, SearchSceneSettings.isShowTab())
                            setGroupFocusable(resultRecyclerView, !SearchSceneSettings.isShowTab())
                        } else {
                            setGroupFocusable(tabRecyclerView, false)
                            setGroupFocusable(resultRecyclerView, true)
                        }
                    }
                    2 -> {
                        emptyLayoutParams.leftMargin = pageMargin2
                        if (searchResultAdapter.suppressed) {
                            setGroupFocusable(resultRecyclerView, true)
                        }
                    }
                }
                noSearchResult.setLayoutParams(emptyLayoutParams)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Takes one dwell snapshot of the synthesis result under focus. It returns at once while
     * earlier records are unsent, so each flush is followed by at most one snapshot. Nothing is
     * recorded when the focused position lies outside the synthesis list, such as a negative
     * position.
     */
    private fun collectStayLogs() {
        if (stayLogs.isNotEmpty()) {
            return
        }
        val synthesisList = searchScene.searchViewModel.synthesisContent.value?.let { it.synthesisContent }
        resultShownTime = SystemClock.elapsedRealtime()
        focusIndex = resultRecyclerView.currentFocusPosition
        focusedView = activity?.currentFocus
        if (focusIndex in 0 until (synthesisList?.size ?: 0)) {
            synthesisList?.get(focusIndex)?.also {
                when (it) {
                    is LoadableCardBean<*> -> {
                        // Loadable cards log one record per entry of their data list, under a type
                        // name chosen by typeCode. For 9 and 112 the card itself is also logged
                        // before its entries.
                        when (it.typeCode) {
                            3 -> {
                                //上报视频
                                it.dataList?.let { list ->
                                    list.indices.forEach { index ->
                                        addStayLog(it, index, "user_multi", it.id)
                                    }
                                }
                            }

                            4 -> {
                                //上报专辑
                                it.dataList?.let { list ->
                                    list.indices.forEach { index ->
                                        addStayLog(it, index, "album_tag", it.id)
                                    }
                                }
                            }

                            9, 112 -> {
                                stayLogs.add(searchResultAdapter.buildResultJson(focusIndex, it, 0))
                                it.dataList?.let { list ->
                                    var index = 0
                                    for (bean in list) {
                                        addStayLog(bean as SearchLiveBean, index++, "live", it.id)
                                    }
                                }
                            }
                        }
                    }

                    is SingleAuthorShortCardBean -> {
                        //上报作者
                        stayLogs.add(searchResultAdapter.buildResultJson(focusIndex, it, 1, 0, "user_single_short", it.id))
                        // After the author record, each short video of the author gets its own
                        // record with its index.
                        it.shortVideoList?.let { list ->
                            list.indices.forEach { index ->
                                addStayLog(it, index, "user_single_short", it.id)
                            }
                        }
                    }

                    is SingleAuthorSmallCardBean -> {
                        //上报作者
                        stayLogs.add(searchResultAdapter.buildResultJson(focusIndex, it, 1, 0, "user_single_small", it.id))
                        it.smallVideoList?.let { list ->
                            list.indices.forEach { index ->
                                addStayLog(it, index, "user_single_small", it.id)
                            }
                        }
                    }

                    is SearchShortVideoBean -> {
                        //短视频
                        var pos = focusIndex - 3
                        // A short video shares its row with neighbours, so positions from three
                        // before to three after the focus are checked, and every laid-out item
                        // whose top equals the focused view's top is logged. Negative positions
                        // are skipped; with focus at 1 the scan covers 0 to 4.
                        while (pos <= focusIndex + 3) {
                            if (pos < 0) {
                                pos++
                                continue
                            }
                            val holder = resultRecyclerView.findViewHolderForLayoutPosition(pos)
                            if (holder?.itemView?.top == focusedView?.top) {
                                //上报
                                synthesisList?.get(pos)?.let {
                                    searchResultAdapter.buildResultJson(pos, it, 0)?.let { json ->
                                        stayLogs.add(json)
                                    }
                                }
                            }
                            // The loop ends after the last position of the window, focus plus
                            // three.
                            if (pos == focusIndex + 3)
                                break
                            pos++
                        }
                    }

                    is ActivityCardBean -> {
                        //活动
                        stayLogs.add(searchResultAdapter.buildResultJson(focusIndex, it, 0))
                    }
                }
            }
        }
    }

    /**
     * Records one entry of a card at the focused position, with percentage carrying the card id as
     * the callers pass it. A null JSON from the adapter is dropped.
     */
    private fun addStayLog(bean: ResultItem, index: Int, aType: String, percentage: Long) {
        val json = searchResultAdapter.buildResultJson(focusIndex, bean, 1, index, aType, percentage)
        if (json != null) {
            stayLogs.add(json)
        }
    }

    /**
     * Each pending record gets its stay time measured from resultShownTime at the moment it is
     * sent; with no records this only clears an empty list. Records collected at 10000 ms and sent
     * at 13500 ms carry 3500.
     */
    private fun reportStayResults() {
        for (json in stayLogs) {
            json.put("stay_result_time", SystemClock.elapsedRealtime() - resultShownTime)
            AppLogCompat.onEventV3("stay_search_result", json)
        }
        stayLogs.clear()
    }

    /**
     * Page dwell is measured from stayStartTime, so it covers the time since the keyword arrived
     * or the scene last started.
     */
    private fun reportStayPage() {
        // The synthesis tab keeps its ids in the repository maps; other tabs keep them in the
        // cached SearchTabResult, falling back to an empty string.
        val synthesisId = if (currentTab == "search_synthesis") SearchRepository.searchIdMap["search_synthesis"] ?: ""
        else tabCallback?.searchId ?: ""
        val synthesisRequestId = if (currentTab == "search_synthesis") SearchRepository.requestIdMap["search_synthesis"] ?: ""
        else tabCallback?.requestId ?: ""
        AppLogCompat.onEventV3("stay_result_page",
            "query", searchQuery,
            "search_id", synthesisId,
            "request_id", synthesisRequestId,
            "stay_time", (SystemClock.elapsedRealtime() - stayStartTime).toString())
        SystemClock.elapsedRealtime()
    }

    /**
     * Everything here depends on a parent scene; without one the presenter is not created, and
     * later calls to it throw. Three observers follow the parent's lifecycle, while the synthesis
     * observer does not.
     */
    private fun bindParentLiveData() {
        val parentScene = parentScene
        if (parentScene != null) {
            presenter = SearchResultPresenter(this)
            // A non-empty keyword sets the title and selects the first tab. The first keyword
            // starts the page timer; each later keyword first reports the previous page's stay and
            // then restarts it. An empty or null keyword sets the timer to 0, which ends the
            // session.
            searchScene.searchViewModel.currentKeyWords.observe(parentScene, object : Observer<String> {
                override fun onChanged(keyword: String?) {
                    if (keyword != null && keyword.isNotEmpty()) {
                        val color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)
                        val hint = SpannableTextBuilder.of("全部").append(" $keyword ").setForegroundColor(color).append("的结果").build()
                        tabIndex = 0
                        searchResultTitle.text = hint
                        stayStartTime = if (stayStartTime == 0L) SystemClock.elapsedRealtime() else {
                            reportStayPage()
                            SystemClock.elapsedRealtime()
                        }
                        searchQuery = keyword
                    } else {
                        stayStartTime = 0
                    }
                }
            })
            // Used only in tab mode. Tabs opened from an open-api entry focus the requested tab
            // after 30 ms, otherwise the first tab. When the first tab is not the synthesis tab
            // there is no synthesis list to show, so that first tab is fetched through the
            // presenter straight away.
            searchScene.searchViewModel.tabs.observe(parentScene, object :
                Observer<List<SearchSyntheticResponse.SearchContentBean.TabBean>?> {
                override fun onChanged(tabs: List<SearchSyntheticResponse.SearchContentBean.TabBean>?) {
                    if (!SearchSceneSettings.isShowTab())
                        return
                    searchTabAdapter.setTabs(tabs)
                    if ("open_api" == TransferTracker.getCurrent().getSearchPosition()) {
                        tabRecyclerView.postDelayed(object : Runnable {
                            override fun run() {
                                tabRecyclerView.currentFocusPosition = findTabIndex(tabs)
                                tabRecyclerView.requestFocus()
                            }
                        }, 30)
                    } else {
                        tabRecyclerView.currentFocusPosition = 0
                    }
                    if (tabs?.get(0)?.nameEn != "search_synthesis") {
                        searchResultAdapter.clearResults()
                        presenter.cancelSearch()
                        presenter.search(
                            searchTabAdapter.getTabString(0),
                            suggestWords,
                            "",
                            "",
                            0,
                            RefreshType.refreshOrdinal,
                            searchId,
                            "result_page", false, null, suggestSource,
                            searchScene.searchTabName,
                            "search_subtab_switch"
                        )
                    }
                }
            })
            // This observer is registered with observeForever, so it keeps running regardless of
            // the parent's lifecycle; it is replaced on rebinding and removed in onDestroy.
            synthesisObserver?.let { searchScene.searchViewModel.synthesisContent.removeObserver(it) }
            searchScene.searchViewModel.synthesisContent.observeForever(object : Observer<SearchSyntheticResponse.SearchContentBean?> {
                override fun onChanged(searchContentBean: SearchSyntheticResponse.SearchContentBean?) {
                    // Every delivery first refreshes the has-more flag from the repository. A null
                    // value shows the network error view.
                    searchResultAdapter.setHasMore(SearchRepository.hasMoreMap["search_synthesis"] ?: false)
                    if (searchContentBean == null) {
                        showNetworkError()
                    } else {
                        val type = searchContentBean.synthesisRequestType
                        // A fresh search counts as empty unless the tab list is non-empty and
                        // starts with the synthesis tab. The condition also holds when tab is
                        // null, because the safe call yields null and null differs from false.
                        if (type == RefreshType.refreshOrdinal) {
                            searchResultAdapter.resetState()
                            if (searchScene.containerViewPager.currentItem == 2) {
                                searchScene.middleScene.reportSearchEvent(
                                    SearchRepository.requestIdMap["search_synthesis"],
                                    keyword, true
                                )
                            }
                            if (searchContentBean.tab?.isEmpty() != false
                                || searchContentBean.tab?.get(0)?.nameEn != "search_synthesis"
                            ) {
                                statsHelper.setNoResult(1)
                                showEmptyResult()
                                searchContentBean.recorder.apply {
                                    firstRenderTime = System.currentTimeMillis()
                                    fallbackType = 1
                                }.report()
                            } else {
                                showResultView()
                                noSearchResult.setVisibility(View.INVISIBLE)
                                searchResultTitle.visibility = View.VISIBLE
                                if (SearchSceneSettings.isShowTab()) {
                                    // Publishing the tabs here triggers the tabs observer, which
                                    // fills the tab strip.
                                    searchScene.searchViewModel.tabs.value = searchContentBean.tab
                                }
                                resultList = searchContentBean.synthesisContent
                                if (!SearchSceneSettings.isShowTab()) {
                                    if (resultList?.isEmpty() ?: true) {
                                        showEmptyResult()
                                    }
                                }
                                if (resultList != null) {
                                    resultRecyclerView.currentFocusPosition = 0
                                    val bean = resultList?.getOrNull(0)
                                    // A multi short-video card in first place switches the page to
                                    // suppressed mode: the tab strip is hidden, load-more is
                                    // turned off and focus goes straight to the list. Suppressed
                                    // mode also changes how Back and page 2 behave.
                                    if (bean is MultiShortVideoCardBean) {
                                        playShortCardHint()
                                        tabRecyclerView.resetStatus()
                                        tabRecyclerView.visibility = View.GONE
                                        searchResultAdapter.setHasMore(false)
                                        searchResultAdapter.suppressed = true
                                        setGroupFocusable(resultRecyclerView, true)
                                    } else if (SearchSceneSettings.isShowTab()) {
                                        tabRecyclerView.setVisibility(View.VISIBLE)
                                        setGroupFocusable(tabRecyclerView, true)
                                        setGroupFocusable(resultRecyclerView, false)
                                    } else {
                                        tabRecyclerView.setVisibility(View.GONE)
                                        layoutManager.setFocusCenter(false)
                                        setGroupFocusable(resultRecyclerView, true)
                                    }
                                    searchResultAdapter.setResults(resultList!!)
                                    statsHelper.setNoResult(0)
                                        .setFirstScreenSuccess(1)
                                    searchContentBean.recorder.apply {
                                        firstRenderTime = System.currentTimeMillis()
                                        fallbackType = 0
                                        code = 1
                                    }.report()
                                }
                            }
                        } else if (type == RefreshType.loadMoreOrdinal) {
                            // A load-more delivery. The guard is cleared even when the answer is
                            // ignored because another tab is current.
                            loadingRequested = false
                            if (currentTab != "search_synthesis") {
                                return
                            }
                            searchResultAdapter.hideLoadingStatus()
                            // The content holds the whole list so far and loadMoreCount the number
                            // just added, so only the tail is appended: with 30 items and a count
                            // of 10, items 20 to 29 go to the adapter. If the count exceeds the
                            // total, nothing is appended.
                            val totalSize = searchContentBean.synthesisContent.size
                            val selectedSize = searchContentBean.loadMoreCount
                            if (totalSize >= selectedSize) {
                                val list = searchContentBean.synthesisContent.subList(totalSize - selectedSize, totalSize)
                                searchResultAdapter.appendResults(list)
                                statsHelper.setNoResult(if (list.size > 0) 0 else 1)
                                // If the player is open in a stream scene, the same number of new
                                // entries from the end of play list 202 is handed to it together
                                // with the has-more flag. position must be positive, so a list no
                                // longer than the new count is not sent.
                                SearchRepository.searchPlayListMap[202]?.let {
                                    val position = it.size - selectedSize
                                    val hasMore = SearchRepository.hasMoreMap["search_synthesis"] ?: false
                                    if (position > 0) {
                                        (navigationScene?.getCurrentScene() as? TvStreamScene)?.showStreamList(it.subList(position, it.size), hasMore)
                                    }
                                }
                            }
                        }
                    }
                }
            }.also { synthesisObserver = it })
            // Maps load status to the page. Errors show an error state and stop the loader.
            // Loading flushes stay logs first, so their time ends before new content appears. An
            // empty status on the synthesis tab only switches the footer to no-more.
            searchScene.searchViewModel.pageNumber.observe(parentScene, object : Observer<Int> {
                override fun onChanged(status: Int?) {
                    if (status != null) {
                        if (status == SearchStatus.ERROR) {
                            hideLoading()
                            showError()
                        } else if (status == SearchStatus.LOADING) {
                            reportStayResults()
                            UIUtils.setViewVisibility(noSearchResult, View.INVISIBLE)
                            showLoading()
                        } else if (status == SearchStatus.NETWORK_ERROR) {
                            showError()
                        } else if (status == SearchStatus.SERVER_ERROR) {
                            showError()
                        } else if (status == SearchStatus.EMPTY && currentTab == "search_synthesis") {
                            searchResultAdapter.setHasMore(false)
                            searchResultAdapter.showNoMore()
                        }
                    }
                }
            })


        }
    }

    /**
     * Returns the index of the tab named by the tracker's current search tab, or 0 when the list
     * is null, the tracker has no tab, or nothing matches.
     */
    private fun findTabIndex(tabs: List<SearchSyntheticResponse.SearchContentBean.TabBean>?): Int {
        if (tabs != null) {
            for (i in tabs.indices) {
                if (TextUtils.isEmpty(TransferTracker.getCurrent().getSearchTab())) {
                    continue
                }
                if (TransferTracker.getCurrent().getSearchTab() == tabs[i].nameEn) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Returns whether it moved: only pages 0 and 1 jump to page 2, with animation, and any other
     * page is left alone with a false result.
     */
    private fun switchToSearchPage(): Boolean {
        val current = searchScene.containerViewPager.currentItem
        if (current < 0 || current > 1) return false
        searchScene.containerViewPager.setCurrentItem(2, true)
        return true
    }

    override fun getContainer(): ViewGroup {
        return rootView
    }

    /**
     * Shows the page-level loader; showError() is the matching call that stops it.
     */
    override fun showLoading() {
        loadingView.playAnimationX()
        VisibilityHelper.setViewVisibility(loadingView, View.VISIBLE)
    }

    /**
     * Presenter failure for a tab. A failed first page clears the list, shows the empty view and
     * reports fallback 2 with code 0; a failed load-more keeps the list. Either way the footer
     * leaves its loading state, and has-more comes from the cached tab result.
     */
    override fun showError(query: String?, tabType: Int, offset: Long, recorder: SearchPerformanceTracker?) {
        searchResultAdapter.setHasMore(tabCallback?.hasMore ?: false)
        if (tabType == RefreshType.refreshOrdinal) {
            statsHelper.setFirstScreenSuccess(0)
            searchResultAdapter.clearResults()
            showEmpty()
            recorder?.apply {
                fallbackType = 2
                firstRenderTime = System.currentTimeMillis()
                code = 0
            }?.report()
        }
        searchResultAdapter.hideLoadingStatus()
    }

    /**
     * Stops the page loader and clears the load-more guard. Callers use it both for real errors
     * and to stop loading when switching tabs.
     */
    override fun showError() {
        loadingRequested = false
        loadingView.cancelAnimationX()
        VisibilityHelper.setViewVisibility(loadingView, View.INVISIBLE)
    }

    /**
     * The presenter reports the tab name as query, and an answer for any tab other than the
     * current one is dropped, which discards late replies after a tab switch.
     */
    override fun showResult(
        query: String?,
        searchInfo: SearchTabResult?,
        offset: Long,
        tabType: Int,
        recorder: SearchPerformanceTracker?
    ) {
        if (query != currentTab) {
            return
        }
        val hasMore = searchInfo?.hasMore ?: false
        searchResultAdapter.setHasMore(hasMore)

        if (tabType == RefreshType.refreshOrdinal) {
            if (searchInfo != null) {
                if (!searchInfo.items.isNullOrEmpty()) {
                    statsHelper.setNoResult(0)
                        .setFirstScreenSuccess(1)

                    showResultView()

                    resultRecyclerView.currentFocusPosition = 0
                    searchResultAdapter.setResults(searchInfo.items!!)
                    recorder?.apply {
                        fallbackType = 0
                        firstRenderTime = System.currentTimeMillis()
                        code = 1
                    }?.report()
                    if (currentTab == "video_content") {
                        collectStreamBeans(searchInfo)
                    }
                } else {
                    //展示无结果
                    statsHelper.setNoResult(1)
                    showEmpty()
                    recorder?.apply {
                        fallbackType = 1
                        firstRenderTime = System.currentTimeMillis()
                    }?.report()
                }
                // Cached even when empty, so reselecting this tab shows the empty view from the
                // cache instead of searching again.
                resultCache[currentTab] = searchInfo
            }
        } else if (tabType == RefreshType.loadMoreOrdinal) {
            // Load-more updates the cached paging values and the cached items. Later load-mores
            // therefore continue from the new offset, and a tab reselect redraws everything loaded
            // so far.
            loadingRequested = false
            if (hasMore)
                searchResultAdapter.hideLoadingStatus()
            else searchResultAdapter.showNoMore()
            tabCallback?.let {
                it.searchId = searchInfo?.searchId ?: ""
                it.requestId = searchInfo?.requestId ?: ""
                it.offset = searchInfo?.offset ?: 0
                it.hasMore = hasMore
            }
            searchInfo?.items?.let {
                statsHelper.setNoResult(if (it.isEmpty()) 1 else 0)
                if (it.isNotEmpty()) {
                    tabCallback?.items?.addAll(it)
                    searchResultAdapter.appendResults(it)
                    if (currentTab == "video_content") {
                        collectStreamBeans(searchInfo)
                    }
                }
            }
        }
    }

    /**
     * Returns to the hot-word page. Hot words are loaded only when neither trending words nor the
     * hot-word list is present yet, and the hot-topic setting picks which loader runs. Focus then
     * moves to the hot-word view, any search is cancelled and the tab cache is cleared.
     */
    fun loadSearchData() {
        if (searchScene.searchViewModel.trendingWords.value == null) {
            if (searchScene.searchViewModel.hotWordsList.value == null) {
                searchScene.searchViewModel.loadHotWords(searchScene.getRecentWatchTime())
                if (PluginSettings.inst().mShowHotTopic.enable()) {
                    searchScene.searchViewModel.loadTrendingWords(0, 0, 1)
                } else {
                    searchScene.searchViewModel.loadHotWordsList()
                }
            }
        }
        searchScene.containerViewPager.setCurrentItem(0, false)
        searchScene.hotView.resetSelection()
        searchScene.hotView.showContent()
        searchScene.hotView.requestFocus()
        resultRecyclerView.currentFocusPosition = 0
        presenter.cancelSearch()
        clearQuery()
    }

    /**
     * Appends playable entries from a video_content page to play list 203, which is created on
     * first use, and skips items with no stream form. Only the new entries are linked, starting at
     * the size before appending: a list of 5 that gains 3 is linked from position 5.
     */
    private fun collectStreamBeans(searchInfo: SearchTabResult) {
        if (SearchRepository.searchPlayListMap[203] == null) {
            SearchRepository.searchPlayListMap[203] = mutableListOf()
        }
        val playList = SearchRepository.searchPlayListMap[203]
        val startPosition = playList?.size ?: 0
        searchInfo.items?.forEach {
            SearchResultBuilder.toStreamBean(it)?.let { streamBean ->
                streamBean.businessModel.searchPlayStream = 203
                playList?.add(streamBean)
            }
        }
        playList?.let {
            SearchResultBuilder.linkStreamBeans(it, startPosition)
        }
    }

    private fun showResultView() {
        resultRecyclerView.visibility = View.VISIBLE
        noSearchResult.visibility = View.INVISIBLE
    }

    /**
     * 清空原有数据
     */
    private fun resetResults() {
        searchTabAdapter.clearTabs()
        searchResultAdapter.clearResults()
        layoutManager.setFocusCenter(false)
        if (searchResultAdapter.getFooterStatus() != 3) {
            searchResultAdapter.hideLoadingStatus()
        }
    }

    /**
     * Used when a synthesis search has no results. It closes the performance record, clears tabs
     * and results, shows the empty view without top padding, and hides and blanks the title.
     */
    private fun showEmptyResult() {
        clearStatsHelper()
        resetResults()
        noSearchResult.setPadding(0, 0, 0, 0)
        noSearchResult.setIconAndText(R.drawable.no_search, R.string.err_hint_no_search_result)
        noSearchResult.setVisibility(View.VISIBLE)
        searchResultTitle.setVisibility(View.INVISIBLE)
        searchResultTitle.text = ""
    }

    /**
     * Used when a tab has no results: the empty view gets top padding, the list is taken out of
     * layout with GONE, and the title is left as it is.
     */
    override fun showEmpty() {
        noSearchResult.setPadding(0, emptyPaddingTop, 0, 0)
        noSearchResult.setIconAndText(R.drawable.no_search, R.string.err_hint_no_search_result)
        resultRecyclerView.visibility = View.GONE
        noSearchResult.setVisibility(View.VISIBLE)
    }

    /**
     * Used when the synthesis content arrives as null.
     */
    private fun showNetworkError() {
        clearStatsHelper()
        noSearchResult.setIconAndText(R.drawable.retry, R.string.err_network_load)
        resultRecyclerView.visibility = View.GONE
        noSearchResult.setVisibility(View.VISIBLE)
    }

    /**
     * Shows the disconnected state in place of the list, with a proxy toast when needed. The
     * loading animation itself is stopped by showError(), which the error status calls next.
     */
    override fun hideLoading() {
        ProxyDetector.showProxyToastIfNeeded()
        noSearchResult.setIconAndText(R.drawable.net_error, R.string.err_network_disconnect)
        resultRecyclerView.visibility = View.GONE
        noSearchResult.setVisibility(View.VISIBLE)
    }

    /**
     * Marks the render start now and finishes the record in a task posted to the empty view, so it
     * completes after the current message.
     */
    private fun clearStatsHelper() {
        statsHelper.markRenderStart()
        noSearchResult.post(object : Runnable {
            override fun run() {
                SearchPerformanceManager.finishPerformance(statsHelper)
            }
        })
    }

    /**
     * Looked up anew on every access from the current tab type and keyword, so a read right after
     * a tab or keyword change reaches the record of the new search.
     */
    private val statsHelper: SearchPerformance
        get() {
            val tab: String? = searchResultAdapter.tabType
            val suggestWord: String? = suggestWords
            val searchKey = SearchKey()
            searchKey.setQuery(suggestWord)
            searchKey.setScene(tab)
            return SearchPerformanceManager.findPerformance(searchKey)
        }

    val suggestWords: String
        get() = searchScene.searchViewModel.currentKeyWords.value ?: ""
    /**
     * Read from the view model's searchTabName; synthesis load-more parses it as an int and uses 0
     * when it is null.
     */
    val searchId: String?
        get() = searchScene.searchViewModel.searchTabName.value

    /**
     * Scrolls so that screen point y reaches the vertical centre of the list, and does nothing in
     * touch mode. With the list top at 100 and a height of 600 the centre is 400, so y = 550
     * scrolls by 150.
     */
    fun smoothScrollToCenter(y: Int) {
        if (resultRecyclerView.isInTouchMode()) {
            return
        }
        resultRecyclerView.getLocationOnScreen(recyclerLocation)
        val delta: Int = y - (recyclerLocation[1] + resultRecyclerView.getHeight() / 2)
        resultRecyclerView.smoothScrollBy(0, delta)
    }

    /**
     * Starts one load-more for the current tab and shows the footer loader. The synthesis tab
     * continues from the repository offset through the view model. Other tabs continue from the
     * cached ids and offset through the presenter, with offset 0 when nothing is cached.
     */
    private fun loadCurrentTab() {
        val tabName = currentTab
        if (tabName.isNotEmpty() && !loadingRequested) {
            loadingRequested = true
            searchResultAdapter.showLoading()
            when (tabName) {
                "search_synthesis" -> {
                    val offset = SearchRepository.offsetMap[tabName] ?: 0
                    searchScene.searchViewModel.searchSynthesis(
                        suggestWords, offset, suggestSource, RefreshType.loadMoreOrdinal,
                        keyword, searchId?.toInt() ?: 0, "result_page", false, searchScene.searchTabName)
                }
                else -> {
                    presenter.search(
                        tabName, suggestWords, tabCallback?.searchId ?: "",
                        tabCallback?.requestId ?: "", tabCallback?.offset ?: 0, RefreshType.loadMoreOrdinal,
                        searchId, "result_page", false, null, suggestSource,
                        searchScene.searchTabName, "")
                }
            }
        }
    }

    /**
     * Synthesis has-more lives in the repository, while other tabs read it from the cache, so a
     * tab with no cache entry counts as having nothing more.
     */
    fun hasMoreData(tabName: String): Boolean {
        return when (tabName) {
            "search_synthesis" -> SearchRepository.hasMoreMap[tabName] ?: false
            else -> resultCache[tabName]?.hasMore ?: false
        }
    }

    /**
     * The cached result of the current tab, or null before its first page has arrived.
     */
    override fun getTabCallback(): SearchTabResult? =
        resultCache[currentTab]

    private val currentTab
        get() = searchTabAdapter.getTabString(tabIndex)

    /**
     * Restarts the page timer only inside an active keyword session, so time spent stopped is not
     * counted. The search timer is reset when no card has focus; otherwise it is restarted, and
     * item timing also starts when the focused child is a card.
     */
    override fun onStart() {
        if (stayStartTime != 0L) {
            stayStartTime = SystemClock.elapsedRealtime()
        }
        val focusCard: View? = resultRecyclerView.getFocusedChild()
        if (focusCard == null) {
            SearchTimer.reset()
        } else if (searchResultAdapter.isCardView(focusCard)) {
            SearchTimer.markSearchStart()
            SearchTimer.markItemStart()
        } else {
            SearchTimer.markSearchStart()
        }
        super.onStart()
    }

    /**
     * Reports the page stay before the scene stops and releases the focused loadable card.
     */
    override fun onStop() {
        if (stayStartTime > 0) reportStayPage()
        val focusCard: View? = resultRecyclerView.getFocusedChild()
        if (focusCard != null && focusCard is LoadableCardView) {
            focusCard.onRelease()
        }
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        PluginServiceLocator.obtainService(TvPlayerService::class.java)?.setEpisodeId(pageKey)
    }

    override fun onResume() {
        super.onResume()
        PluginServiceLocator.obtainService(TvPlayerService::class.java)?.setLanguage(pageKey)
    }

    /**
     * Removes the forever observer, which would otherwise keep calling into this scene after
     * destruction, and resets the recommend flag on the shared builder.
     */
    override fun onDestroy() {
        clearQuery()
        loadingView.cancelAnimationX()
        presenter.cancelSearch()
        MessageBus.unregister(this)
        synthesisObserver?.let { searchScene.searchViewModel.synthesisContent.removeObserver(it) }
        synthesisObserver = null
        SearchResultBuilder.recommendEnabled = false
        super.onDestroy()
        PluginServiceLocator.obtainService(TvPlayerService::class.java)?.deleteRecord(pageKey)
    }

    /**
     * Posts one focus runnable for each pending id in the repository and, in suppressed mode,
     * replays the short-card hint.
     */
    private fun postCardViewUpdates() {
        for (pendingIndex in SearchRepository.pendingIds) {
            resultRecyclerView.post(ResultFocusRunnable(pendingIndex, this))
        }
        if (searchResultAdapter.suppressed) {
            playShortCardHint()
        }
    }

    /**
     * Posted so it runs after pending layout, and does nothing unless the first item is a
     * short-video card.
     */
    private fun playShortCardHint() {
        resultRecyclerView.post(object : Runnable {
            override fun run() {
                val shortVideoCardView: ShortVideoCardView? = resultRecyclerView.getLayoutManager()?.findViewByPosition(0) as? ShortVideoCardView
                shortVideoCardView?.resetFocus()
            }
        })
    }

    private fun setCardHint(pageNumber: Int) {
        resultRecyclerView.post(object : Runnable {
            override fun run() {
                //检查是否是短视频card
                val shortVideoCardView: ShortVideoCardView? = resultRecyclerView.getLayoutManager()?.findViewByPosition(0) as? ShortVideoCardView
                shortVideoCardView?.setHintStatus(pageNumber)
            }
        })
    }

    fun setRequestPending(pending: Boolean) {
        requestPending = pending
    }

    /**
     * Posted so the item can be found after layout; an index that is not currently laid out is
     * ignored. With smoothScroll, the item's centre becomes the target of smoothScrollToCenter.
     */
    fun focusItemAt(index: Int, smoothScroll: Boolean) {
        resultRecyclerView.post(object : Runnable {
            override fun run() {
                val itemView: View? = resultRecyclerView.getLayoutManager()?.findViewByPosition(index)
                if (itemView == null) {
                    return
                }
                itemView.requestFocus()
                if (smoothScroll) {
                    itemView.getLocationOnScreen(focusLocation)
                    val y: Int = focusLocation[1] + itemView.getHeight() / 2
                    smoothScrollToCenter(y)
                }
            }
        })
    }

    /**
     * Only the tab cache is cleared; the synthesis list and the repository maps stay as they are.
     */
    override fun clearQuery() {
        resultCache.clear()
    }

    /**
     * Posted, so it runs after work already posted to the list and before later posts such as
     * refreshResults.
     */
    private fun clearResultAdapter() {
        resultRecyclerView.post(object : Runnable {
            override fun run() {
                searchResultAdapter.clearResults()
            }
        })
    }

    private fun refreshResults(results: List<ResultItem>) {
        resultRecyclerView.post(object : Runnable {
            override fun run() {
                searchResultAdapter.setResults(results, true)
            }
        })
    }

    /**
     * Enabling makes the group focusable with its children tried first. Disabling blocks every
     * descendant, which is how only one list receives key focus.
     */
    private fun setGroupFocusable(group: ViewGroup, enable: Boolean) {
        group.setFocusable(enable)
        group.setDescendantFocusability(if (enable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS)
    }

    /**
     * Focuses the tab whose English name equals preferredTab, and the last match wins. Nothing
     * happens when tabs are absent, the name is empty or no tab matches.
     */
    fun focusTab(preferredTab: String?) {
        searchScene.searchViewModel.tabs.value?.let {
            var tabIndex = -1
            for ((i, tabBean) in it.withIndex()) {
                if (TextUtils.isEmpty(preferredTab)) {
                    continue
                }
                if (preferredTab == tabBean.nameEn) {
                    tabIndex = i
                }
            }
            if (tabIndex != -1) {
                tabRecyclerView.currentFocusPosition = tabIndex
                tabRecyclerView.requestFocus()
            }
        }
    }

    /**
     * Page 2 centres the loader horizontally, while pages 0 and 1 place it at a fixed left margin.
     * The layout params are edited in place.
     */
    fun updateLoadingMargin(pageNumber: Int) {
        val params = (loadingView as View).layoutParams as RelativeLayout.LayoutParams
        when (pageNumber) {
            0 -> {
                params.leftMargin = loadingMargin0
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            1 -> {
                params.leftMargin = loadingMargin1
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            2 -> {
                params.leftMargin = 0
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
    }

    /**
     * One tab's cached state. items is mutable because load-more appends to it, and offset, the
     * ids and hasMore feed the next load-more request.
     */
    data class SearchTabResult(
        var items: MutableList<ResultItem>? = null,
        var searchId: String = "",
        var requestId: String = "",
        var offset: Int = 0,//加载更多时的偏移
        var hasMore: Boolean = false
    )

    /**
     * The search id of one result tab.
     */
    data class SearchInfo(var search_id: String? = null)

    /**
     * Called by MessageBus while this scene is registered; a null event is ignored, and any other
     * event is passed to the adapter.
     */
    @Subscribe
    fun tryReloadSearchShortActionStatus(event: ActionStatusEvent?) {
        if (event == null) {
            return
        }
        searchResultAdapter.onActionStatus(event)
    }

    /**
     * Every page index counts as present.
     */
    override fun hasPage(page: Int) = true
}
