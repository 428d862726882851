/*
 * Hosts the search page as a horizontal pager of a keyboard scene, a suggestion scene and a result
 * scene, with a hot-word panel and a loading overlay above them. When the view is created, intent
 * extras decide whether the result page is Lynx, native autoplay or plain native. The pager is
 * then built, and SearchViewModel LiveData is observed to drive the hot panel and the overlay.
 * Searches started from intent extras or a top search word notify resultScene, call
 * searchViewModel.searchSynthesis and jump to page 2. On the first Lynx failure, handleFallback
 * swaps the third page for a native scene through the groupScenes list that the pager adapter
 * shares, and every analytics event sent here carries pageId.
 */
package com.alvabex.tv.plugin.search.scene

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.SceneViewModelProviders
import com.bytedance.scene.group.GroupScene
import com.bytedance.scene.group.UserVisibleHintGroupScene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.framework.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.ui.layout.ReducedLayoutScene
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.common.widget.viewpager.ScenePagerAdapter
import com.alvabex.tv.plugin.library.common.widget.viewpager.HorizontalViewPager
import com.alvabex.tv.plugin.search.constant.SearchStatus
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.event.EventBuilder
import com.alvabex.tv.plugin.search.presentation.view.SearchHotLayout
import com.alvabex.tv.plugin.search.presentation.view.SearchViewPager
import com.alvabex.tv.plugin.search.presentation.viewmodel.SearchViewModel
import com.alvabex.tv.plugin.search.util.LynxFallbackCode
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.SearchHotWordHelper
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.search.util.TransferTracker
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory as VideoLayerService
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * Views and child scenes are lateinit and are created in onCreateView and onViewCreated, so the
 * public methods below assume the view has been created.
 */
class SearchScene : ReducedLayoutScene() {

    private val tag: String = this.javaClass.simpleName

    private lateinit var rootView: TvKeyEventFrameLayout

    /**
     * Saved on every key-up and in onPause, then given focus again in onResume, so returning to
     * the page keeps the TV focus position.
     */
    private var lastFocusedView: View? = null
    lateinit var hotView: SearchHotLayout
    private lateinit var loadingView: FrameLayout
    private var loadingAnimation: AnimationController? = null
    private var pagerAdapter: ScenePagerAdapter? = null
    /**
     * This same list object is handed to SceneListPagerAdapter, so changes made in handleFallback
     * are seen by the pager on notifyDataSetChanged.
     */
    private var groupScenes: ArrayList<UserVisibleHintGroupScene> = arrayListOf()

    lateinit var keyBoardScene: SearchKeyboardScene
    lateinit var resultScene: SearchSceneListener
    lateinit var middleScene: SearchSugScene
    lateinit var containerViewPager: SearchViewPager
    lateinit var searchViewModel: SearchViewModel

    /**
     * Set only by updateSearchSug from the "search_tab_name" extra, and empty until then.
     */
    var searchTabName: String = ""
        private set

    /**
     * Read once when the scene is constructed. getRecentWatchTime compares it with a millisecond
     * difference divided by 1000.
     */
    private var minIntervalSearchAfterWatch = PluginSettings.inst().minIntervalSearchAfterWatch.get().toLong()
    /**
     * Read once when the scene is constructed, and only consulted when the Lynx branch in
     * initSceneState is not taken.
     */
    private var searchNativeAutoPlay = PluginSettings.inst().mIsSearchNativeAutoPlay.enable()

    /**
     * Non-null only when both top-word extras are present. It is read by the hotWords observer and
     * by applyTopSearchWord.
     */
    private var topSearchWord: WordData? = null

    // lynx混合方案-兼容字段
    private var lynxUrl: String = ""
    private var isLynxScene: Boolean = false
    private var isLynxEnable: Boolean = false

    /** lynx埋点: 页面ID */
    val pageId = hashCode()

    /** lynx埋点: 初始化时序 */
    private val sceneCreatedMap = mutableMapOf(
        "SearchSugScene" to false,
        "SearchKeyBoardScene" to false,
        "SearchResultScene" to false
    )
    /**
     * Set in inflateRootView and used in onDestroyView to compute how long the page stayed open.
     */
    private var createTime = 0L
    // 本次Scene是否发生过Lynx降级Native
    private var hasFallback = false

    fun getLynxUrl(): String = lynxUrl
    /**
     * True if either intent flag is set. Lynx mode alone does not pick the Lynx result scene,
     * because LynxSearchPreloader.reportLynxPreload makes that decision.
     */
    fun isLynxMode() = isLynxScene || isLynxEnable


    // lynx result scene
    var isLynxSceneActive: Boolean = false
        /**
         * True only when the result scene is Lynx and the mIsSearchLynxAutoPlay setting is
         * enabled. handleFallback clears it.
         */
        private set
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflateRootView(inflater, container, savedInstanceState)
    }

    /**
     * Must run before initSceneState, which installs a key listener on rootView. The loading
     * animation is set to loop, and it is started and stopped only by showLoading and hideLoading.
     */
    fun inflateRootView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): ViewGroup {
        createTime = System.currentTimeMillis()
        rootView = inflater.inflate(R.layout.search_scene, container, false) as TvKeyEventFrameLayout
        hotView = rootView.findViewById(R.id.hot_view)
        hotView.setContext(this)
        loadingView = rootView.findViewById(R.id.search_loading)
        loadingAnimation = LoadingViewFactory.inflateLoading(rootView.findViewById<ViewStub>(R.id.lottie_loading_stub))
        loadingAnimation?.setAnimationX(R.raw.lottie_loading)
        loadingAnimation?.loopX(true)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initSceneState creates searchViewModel and the child scenes,
        // initSearchWord then writes into keyBoardScene and middleScene, and observeViewModel
        // reads topSearchWord set by initSearchWord.
        initSceneState()
        initSearchWord()
        observeViewModel()
        // Posted so the show time is stamped after the first layout pass instead of during view
        // creation.
        view.post {
            TransferTracker.getCurrent().setShowTime(System.currentTimeMillis())
        }
    }

    private fun initSceneState() {
        if (SearchHotWordHelper.isNotClearHistory()) {
            SearchRepository.clearHistory()
        }
        searchViewModel = SceneViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Returns false so key events are never consumed here. The listener only records the
        // focused view on key-up.
        rootView.setOnDispatchKeyEvent(object : TvKeyEventFrameLayout.KeyEventListener {
            override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    lastFocusedView = rootView.findFocus()
                }
                return false
            }

        })

        containerViewPager = findViewById<SearchViewPager>(R.id.search_view_pager)!!
        containerViewPager.setNeedBlockTouchedScroll(true)
        containerViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER)
        keyBoardScene = SearchKeyboardScene()
        middleScene = SearchSugScene()
        TransferTracker.getCurrent().markSceneStart()

        // These three extras must be read before reportLynxPageEnter and isLynxMode are used just
        // below.
        isLynxScene = activity?.intent?.getBooleanExtra("is_lynx_scene", false) ?: false
        lynxUrl = activity?.intent?.getStringExtra("lynx_url") ?: ""
        isLynxEnable = activity?.intent?.getBooleanExtra("search_lynx_enable", false) ?: false
        reportLynxPageEnter()
        // Precedence is Lynx first, then native autoplay, then plain native. EventBuilder,
        // SearchRepository.lastRequestType and LynxSearchPreloader.lynxPreloaded are set to match
        // whichever scene is chosen.
        resultScene = if (LynxSearchPreloader.reportLynxPreload(isLynxMode(), lynxUrl)) {
            EventBuilder.setNativeAutoplay(false)
            SearchRepository.lastRequestType = -1
            LynxSearchPreloader.lynxPreloaded = true
            // A non-empty LynxSearchPreloader.debugLynxUrl takes the place of the intent's
            // lynx_url.
            LynxSearchResultScene(if (TextUtils.isEmpty(LynxSearchPreloader.debugLynxUrl)) lynxUrl else LynxSearchPreloader.debugLynxUrl)
        } else if(searchNativeAutoPlay){
            EventBuilder.setNativeAutoplay(true)
            SearchRepository.lastRequestType = 8
            SearchAutoplayResultScene()
        } else {
            // Runs only when the Lynx scene was not chosen. Its fallback report is skipped unless
            // the intent asked for Lynx with a non-empty URL.
            checkLynxFallback()

            EventBuilder.setNativeAutoplay(false)
            SearchRepository.lastRequestType = -1
            LynxSearchPreloader.lynxPreloaded = false
            SearchResultScene()
        }

        TransferTracker.getCurrent().markSceneEnd()
        isLynxSceneActive = resultScene is LynxSearchResultScene &&
                (PluginSettings.inst().mIsSearchLynxAutoPlay?.enable() == true)

        // Page 0 is the keyboard and page 1 is the suggestions. The result scene is page 2 only if
        // it is a UserVisibleHintGroupScene, so the pager has either 2 or 3 pages.
        groupScenes = arrayListOf()
        groupScenes.add(keyBoardScene)
        groupScenes.add(middleScene)
        if (resultScene is UserVisibleHintGroupScene) {
            groupScenes.add((resultScene as UserVisibleHintGroupScene))
        }
        setupPager(containerViewPager, this, groupScenes)
        // Expanding the hot panel lets keyboard children take focus, and collapsing blocks them,
        // so D-pad focus cannot reach the keyboard while the panel is collapsed.
        hotView.setOnTouchScrollListener(object : OnTouchScrollListener {
            override fun setExpanded(ind: Boolean, isSuccess: Boolean) {
                keyBoardScene.setRootDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
            }

            override fun collapse() {
                keyBoardScene.setRootDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            }

        })
    }

    /**
     * Precondition: the pager has no adapter yet. A second call on the same view throws instead of
     * silently replacing the adapter.
     */
    private fun setupPager(pager: HorizontalViewPager, sceneManager: GroupScene, fragments: List<UserVisibleHintGroupScene>) {
        if (pager.adapter != null) {
            throw IllegalArgumentException("ViewPager already have a adapter")
        }
        pagerAdapter = SceneListPagerAdapter(fragments, sceneManager, sceneManager)
        pager.adapter = pagerAdapter
    }


    override fun onResume() {
        super.onResume()
        // Gives focus back to the view saved by the key listener or onPause. Nothing happens if
        // none was saved.
        lastFocusedView?.requestFocus()
        // 从搜索tab进入搜索页, 会触发一次搜索
        if (resultScene is SearchResultScene ||
                (resultScene is LynxSearchResultScene && (resultScene as LynxSearchResultScene).getSearchTabName())) {
            updateSearchSug()
        }
    }

    override fun onPause() {
        lastFocusedView = rootView.findFocus()
        super.onPause()
    }


    /**
     * Returns true only when the keyboard is visible and consumed the key. Otherwise it returns
     * false, so the caller can route the event elsewhere.
     */
    fun handleKeyBoardKey(keyEvent: KeyEvent): Boolean {
        if (keyBoardScene.isVisible()) {
            (keyBoardScene.handleKeyEvent(keyEvent)).let { consumed ->
                if (consumed) return true
            }
        }


        return false
    }

    /**
     * Only a Lynx result scene can consume keys here. Native result scenes always get false.
     */
    fun handleResultKey(keyEvent: KeyEvent): Boolean {
        if (resultScene is LynxSearchResultScene &&
                ((resultScene as? LynxSearchResultScene)?.handleKeyBoardKey(keyEvent) == true)) {
            return true
        }

        return false
    }


    /**
     * Brings the page back to its initial state: the input is cleared, a Lynx result scene is
     * flagged to refresh, the pager jumps to the keyboard page without a smooth scroll, and the
     * hot list is scrolled to its top.
     */
    fun resetSearchPage() {
        hotView.post {
            TransferTracker.getCurrent().setShowTime(System.currentTimeMillis())
        }
        keyBoardScene.keyboard?.resetInput()
        if (resultScene is LynxSearchResultScene) {
            (resultScene as LynxSearchResultScene).setRefreshScene(true)
        }

        containerViewPager.setCurrentItem(0,false)
        hotView.mHotRecyclerView.scrollToPosition(0)
        hotView.showContent()
    }

    fun isKeyBoardReady(): Boolean {
        return keyBoardScene.isKeyboardFocused()
    }

    /**
     * Does nothing unless the result scene is Lynx.
     */
    fun dispatchLynxEvent(name: String, params: JSONObject) {
        (resultScene as? LynxSearchResultScene)?.dispatchLynxEvent(name, params)
    }

    private fun observeViewModel() {
        // Maps search status codes to the overlay. Both error states also switch the hot panel to
        // an error or retry view, and any other code is ignored.
        searchViewModel.totalCount.observe(this,
            Observer { integer ->
                integer?.let {
                    when (it) {
                        SearchStatus.STATUS_LOADING -> {
                            showLoading()
                        }
                        SearchStatus.STATUS_NETWORK_ERROR -> {
                            hotView.showNetworkError()
                            hideLoading()
                        }
                        SearchStatus.STATUS_ERROR -> {
                            hotView.showRetry()
                            hideLoading()
                        }
                        SearchStatus.STATUS_SUCCESS -> {
                            hideLoading()
                        }
                    }
                }

            })

        // Retry is shown only when this list and both other word lists are empty. A non-empty list
        // with mRecommendSearchWordDefaultPosition enabled is passed together with topSearchWord.
        searchViewModel.hotWords.observe(this, Observer { data ->
            if (SearchHotWordHelper.getHistory()?.isNotEmpty() == true) {
                hotView.loadHistory()
            }
            if (data != null && data.isNotEmpty()) {
                if (PluginSettings.inst().mRecommendSearchWordDefaultPosition.enable()) {
                    hotView.updateWords(data.toMutableList(), topSearchWord)
                } else {
                    hotView.updateWords(data.toMutableList(), null)
                }
                hotView.showContent()
            } else if (searchViewModel.hotWordsList.value.isNullOrEmpty() &&
                    searchViewModel.trendingWords.value.isNullOrEmpty()) {
                hotView.showRetry()
            }
            hotView.onDataReady()
        })

        // Unlike the hotWords observer, this one checks only hotWords before showing retry, not
        // trendingWords.
        searchViewModel.hotWordsList.observe(this, Observer { data ->
            if (data != null && data.isNotEmpty()) {
                hotView.setRecommendList(data)
                hotView.showContent()
            } else if (searchViewModel.hotWords.value.isNullOrEmpty()) {
                hotView.showRetry()
            }
            hotView.onDataReady()
        })

        searchViewModel.trendingWords.observe(this, Observer { data ->
            if (data != null && data.isNotEmpty()) {
                hotView.showHotList(data)
                hotView.showContent()
            } else if (searchViewModel.hotWords.value.isNullOrEmpty()) {
                hotView.showRetry()
            }
            hotView.onDataReady()
        })

        // hot words are only loaded when no search suggestion was passed in
        val searchSug = activity?.intent?.getStringExtra("search_sug")
        // The setting chooses between trending words and the hot words list, so only one of those
        // two LiveData gets loaded here.
        if (searchSug.isNullOrEmpty()) {
            searchViewModel.loadHotWords(getRecentWatchTime())
            if (PluginSettings.inst().mShowHotTopic.enable()) {
                searchViewModel.loadTrendingWords(0L, 0L, 1)
            } else {
                searchViewModel.loadHotWordsList()
            }

            searchViewModel.release()
        }
    }

    /**
     * The word is used only when both the text and the id extras are non-empty. With the
     * default-position setting enabled, it goes to the hot panel through the hotWords observer
     * instead of to the keyboard and suggestion scenes.
     */
    private fun initSearchWord() {
        val top_search_word = activity?.intent?.getStringExtra("top_layout_search_word") ?: ""
        val top_search_word_id = activity?.intent?.getStringExtra("top_layout_search_word_id") ?: ""
        if (!TextUtils.isEmpty(top_search_word) && !TextUtils.isEmpty(top_search_word_id)) {
            topSearchWord = WordData(top_search_word, top_search_word_id)
            if (!PluginSettings.inst().mRecommendSearchWordDefaultPosition.enable()) {
                keyBoardScene.setWordData(topSearchWord!!)
                middleScene.updateWordData(topSearchWord!!)
                keyBoardScene.keyboard?.setWordData(topSearchWord!!)
            }
        }
    }

    /**
     * Searches for the top word and shows the result page. If the view model's current keywords
     * already equal the word, the search is skipped, but the page switch and hiding still happen.
     */
    fun applyTopSearchWord() {
        topSearchWord?.let {
            if (TextUtils.isEmpty(it.word)) return
            val word = it.word ?: ""
            if (searchViewModel.currentKeyWords.value != word) {
                resultScene.onSearchSubmit("default_search")
                resultScene.onQueryChanged("search_bar_inner")
                if (resultScene is LynxSearchResultScene)
                    (resultScene as LynxSearchResultScene).isKeyBoardReady()
                // A Lynx result scene passes skipRequest = true, so the view model is told to skip
                // its own request in that case.
                searchViewModel.searchSynthesis(
                    keyWords = word,
                    pageNum = 0,
                    searchSource = "search_bar_inner",
                    refreshType = RefreshType.refreshOrdinal,
                    searchType = "default_search",
                    offset = 0,
                    resultType = "result_page",
                    skipRequest = resultScene is LynxSearchResultScene)
                resultScene.clearQuery()
            }
            containerViewPager.setCurrentItem(2)
            containerViewPager.setNeedBlockTouchedScroll(true)
            hotView.visibility = View.INVISIBLE
            loadingView.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns early without changing pages when "search_sug" is null or empty. Because the extra
     * is blanked after a search, a later onResume returns here instead of searching again.
     */
    fun updateSearchSug() {
        val searchSug = activity?.intent?.getStringExtra("search_sug")
        if (searchSug.isNullOrEmpty()) {
            return
        }
        val isRecommendCase = activity?.intent?.getBooleanExtra("is_recommend_case", false) ?: false
        searchTabName = activity?.intent?.getStringExtra("search_tab_name") ?: ""

        // If the current keywords already equal the suggestion, no search runs and the extra is
        // left in place. The pager still jumps to page 2.
        if (searchViewModel.currentKeyWords?.value != searchSug) {
            SearchResultBuilder.recommendEnabled = isRecommendCase
            if (resultScene is LynxSearchResultScene)
                (resultScene as LynxSearchResultScene).isKeyBoardReady()
            // Only "ok_panel" gets its own source and type, and any other tab name, including
            // empty, uses "bokong". Only the ok_panel call forwards searchTabName.
            if (TextUtils.equals(searchTabName, "ok_panel")) {
                resultScene.onSearchSubmit("ok_panel")
                resultScene.onQueryChanged("ok_panel")
                searchViewModel.searchSynthesis(
                    keyWords = searchSug,
                    pageNum = 0,
                    searchSource = "ok_panel",
                    refreshType = RefreshType.refreshOrdinal,
                    searchType = "ok_panel",
                    offset = 0,
                    resultType = "result_page",
                    skipRequest = resultScene is LynxSearchResultScene,
                    searchTabName = searchTabName)
            } else {
                resultScene.onSearchSubmit("bokong")
                resultScene.onQueryChanged("bokong")
                searchViewModel.searchSynthesis(
                    keyWords = searchSug,
                    pageNum = 0,
                    searchSource = "bokong",
                    refreshType = RefreshType.refreshOrdinal,
                    searchType = "bokong",
                    offset = 0,
                    resultType = "result_page",
                    skipRequest = resultScene is LynxSearchResultScene)
            }
            activity?.intent?.putExtra("search_sug", "")
            resultScene.clearQuery()
        }
        containerViewPager.setCurrentItem(2)
        containerViewPager.setNeedBlockTouchedScroll(true)
        hotView.visibility = View.INVISIBLE
        loadingView.visibility = View.INVISIBLE
    }

    /**
     * Returns 0 unless (now minus eventHandler.getCurrentPosition()) divided by 1000 is at most
     * minIntervalSearchAfterWatch. In that case it returns eventHandler.getDuration().
     */
    fun getRecentWatchTime(): Long {
        var recentWatchTime = 0L
        val now = System.currentTimeMillis()
        val eventHandler = ServiceManager.getService(VideoLayerService::class.java).getEventHandler()

        if ((now - eventHandler.getCurrentPosition()) / 1000 <= minIntervalSearchAfterWatch) {
            recentWatchTime = eventHandler.getDuration()
        }

        return recentWatchTime
    }

    /**
     * On devices reported as lower-end, the overlay is shown without starting the animation.
     */
    fun showLoading() {
        if (PlayerLocalDefaultSettings.isLowerDevice().not()) {
            loadingAnimation?.playAnimationX()
        }
        UIUtils.setViewVisibility(loadingView, View.VISIBLE)
    }

    /**
     * Cancels the animation even when it was never started, so it can be called for any status.
     */
    fun hideLoading() {
        loadingAnimation?.cancelAnimationX()
        UIUtils.setViewVisibility(loadingView, View.GONE)
    }

    /**
     * True only while the keyboard page is selected.
     */
    fun isFirstPage(): Boolean {
        return containerViewPager.currentItem == 0
    }

    override fun onDestroyView() {
        // Clears the history array held statically on SearchRepository before the view goes away.
        SearchRepository.historyJsonArray = JSONArray()
        super.onDestroyView()
        // 启动时间多久
        val duration = (System.currentTimeMillis() - createTime) / 60000f
        AppLogCompat.onEventV3("search_page_stay", JSONObject().apply {
            put("duration", duration)
            put("is_lynx", LynxSearchPreloader.lynxPreloaded)
            put("has_fallback", hasFallback)
            put("page_id", pageId)
        })
        
        // Stops the looping loading animation, which is not stopped anywhere else when the view is
        // torn down while loading.
        loadingAnimation?.cancelAnimationX()
    }

    /**
     * Flags are sent as strings here, while onQueryChanged sends the same fields as raw booleans
     * and ints. is_lynx needs Lynx mode and a non-empty URL.
     */
    fun reportLynxPageEnter() {
        val isLynx = isLynxMode() && lynxUrl.isNotEmpty()
        AppLogCompat.onEventV3("lynx_page_enter", JSONObject().apply {
            put("scene", "search")
            put("lynx_url", lynxUrl)
            put("is_lynx", isLynx.toString())
            put("is_lynx_scene", isLynxScene.toString())
            put("search_lynx_enable", isLynxEnable.toString())
            put("page_id", pageId.toString())
        })
    }

    /**
     * Any key may be marked, and unknown keys are added as true. The event fires once all three
     * initial keys are true. For example, after "SearchSugScene" and "SearchKeyBoardScene" nothing
     * is sent, after "SearchResultScene" it is sent, and every later call sends it again.
     */
    fun onQueryChanged(scene: String) {
        sceneCreatedMap[scene] = true
        val done = sceneCreatedMap.entries.filter { !it.value }.isEmpty()
        if (done) {
            AppLogCompat.onEventV3("search_scene_created", JSONObject().apply {
                put("lynx_url", lynxUrl)
                put("is_lynx", LynxSearchPreloader.lynxPreloaded)
                put("is_lynx_scene", isLynxScene)
                put("search_lynx_enable", isLynxEnable)
                put("page_id", pageId)
            })
        }
    }

    /** 是否需要预检Lynx降级 */
    fun checkLynxFallback() {
        // Skips any report unless Lynx was requested with a URL.
        if (!isLynxMode() || lynxUrl.isEmpty()) return
        // 本地没有包，降级
        val service = ServiceManager.getService(TvPlayerService::class.java)
        // A cache miss on lynxUrl is reported as VERSION_NOT_SUPPORT and stops the check.
        if (!service.hasCache(lynxUrl)) {
            reportLynxFallback(LynxFallbackCode.VERSION_NOT_SUPPORT, "SearchScene")
            return
        }

        // 延时初始化下不预检
        if (LynxSearchPreloader.initLynxViewDelay == 0 && !service.isLive()) {
            reportLynxFallback(LynxFallbackCode.PLUGIN_ERROR, "SearchScene")
            return
        }
        reportLynxFallback(LynxFallbackCode.UNKNOWN, "SearchScene")
    }

    /**
     * isFirst defaults to true. handleFallback passes false for every fallback after the first on
     * this page.
     */
    fun reportLynxFallback(fallbackCode: LynxFallbackCode, from: String, isFirst: Boolean = true) {
        AppLogCompat.onEventV3("lynx_fallback",
                "fallback_code", fallbackCode.toString(),
                "from", from,
                "delay_init_view", LynxSearchPreloader.initLynxViewDelay.toString(),
                "lynx_url", lynxUrl,
                "is_first", isFirst.toString(),
                "page_id", pageId.toString())
    }

    /**
     * Only the first call switches scenes. Later calls just report with isFirst false.
     */
    fun handleFallback(fallbackCode: LynxFallbackCode) {
        if (hasFallback) { // ResultScene允许降级多次
            reportLynxFallback(fallbackCode, "ResultScene", false)
            return
        }
        // 兜底上报一下
        reportLynxFallback(fallbackCode, "ResultScene")

        // These flags make the onDestroyView stay event report is_lynx false and has_fallback
        // true, and isLynxSceneActive reads false from now on.
        isLynxSceneActive = false
        LynxSearchPreloader.lynxPreloaded = false
        hasFallback = true

        // Size 3 means the result scene was added as page 2. The old scene leaves the shared list,
        // so the adapter's getItemPosition returns -2 for it and the pager creates the new native
        // page in its place.
        if (groupScenes.size == 3) {
            groupScenes.removeAt(2)
            resultScene = SearchResultScene()
            groupScenes.add(resultScene as UserVisibleHintGroupScene)
            pagerAdapter?.notifyDataSetChanged()
        }
        // Re-runs the intent-driven search, which now targets the native scene.
        updateSearchSug()
    }

    /**
     * Wraps a fixed, caller-owned list. Pages are never created on demand: createScene and getItem
     * return the list entries.
     */
    class SceneListPagerAdapter(private val fragments: List<UserVisibleHintGroupScene>, sceneManager: GroupScene, sceneGroup: GroupScene) :
            ScenePagerAdapter(sceneGroup) {

        override fun createScene(position: Int): UserVisibleHintGroupScene {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Any? {
            return createScene(position)
        }

        /**
         * Uses indexOf, so only a scene that is no longer in the shared list, such as the Lynx
         * scene replaced in handleFallback, gets dropped.
         */
        override fun getItemPosition(item: UserVisibleHintGroupScene): Int {
            val index = fragments.indexOf(item)
            // -1 keeps the page where it is, -2 drops it
            return if (index >= 0) {
                -1
            } else {
                -2
            }
        }

        /**
         * Widths are fractions of the pager width. The keyboard (0.344) and suggestions (0.28)
         * share the screen, and the result page fills it.
         */
        override fun getPageWidth(position: Int): Float {
            return when (position) {
                0 -> 0.344f
                1 -> 0.28f
                else -> 1f
            }
        }
    }

}
