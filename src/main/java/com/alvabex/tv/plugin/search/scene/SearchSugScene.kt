/*
 * Shows the search page's suggestion list inside a fading container. It fills the list from the
 * parent SearchScene's view model and turns picking a word into a search. onViewCreated must run
 * setupSugList before observeViewModel and bindListeners, because only setupSugList assigns
 * parentScene and creates the adapter that the other two use. A click stores the chosen keyword
 * and posts a delayed message; handleMsg then calls loadSuggestions, which submits the search. New
 * suggestion lists rebuild the rows and search the first selectable word at once, and pager page
 * changes send analytics events. The searchEnabled and refreshRequested flags, set by the
 * totalCount observer, load-more requests and buildSugDataList, decide whether the list may ask
 * for more related words.
 */
package com.alvabex.tv.plugin.search.scene

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.scene.group.x30_f
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.common.widget.recyclerview.ScrollLoadAdapter
import com.alvabex.tv.plugin.library.common.widget.viewpager.HorizontalViewPager
import com.alvabex.tv.plugin.library.common.widget.viewpager.PageContainer
import com.alvabex.tv.plugin.search.constant.SearchStatus
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SuggestWord
import com.alvabex.tv.plugin.search.event.ReportRealSugEmptyIdEvent
import com.alvabex.tv.plugin.search.event.ReportRealSugEvent
import com.alvabex.tv.plugin.search.event.ReportSugEvent
import com.alvabex.tv.plugin.search.event.TrendingShowEvent
import com.alvabex.tv.plugin.search.event.TrendingWordsClickEvent
import com.alvabex.tv.plugin.search.presentation.adapter.SugAdapter
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.SearchInputTracker
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

/**
 * Implements WeakHandler.IHandler so that the delayed refresh message posted by onItemClick comes
 * back through handleMsg. It implements PageContainer through getContainer and hasPage.
 */
class SearchSugScene internal constructor() : x30_f(), WeakHandler.IHandler, PageContainer {
    companion object {
    }

    /**
     * The inflated layout root. It is wrapped in fadingViewGroup, and getContainer returns it.
     */
    private lateinit var rootView: CommonRecyclerView
    /**
     * Assigned in setupSugList only when the parent scene is a SearchScene. Because it is
     * lateinit, any later access throws if the scene is hosted elsewhere, so a SearchScene parent
     * is a precondition.
     */
    private lateinit var parentScene: SearchScene
	private lateinit var sugRecyclerView: CommonRecyclerView
	/**
	 * Null until setupSugList runs, so calls such as updateWordData made earlier reach no adapter.
	 */
	private var sugAdapter: SugAdapter? = null
    private lateinit var fadingViewGroup: FadingViewGroup
    /**
     * Set when a load-more request is sent. The totalCount observer clears it on STATUS_HIDE,
     * STATUS_IDLE or STATUS_RESET, so only one request is outstanding until the view model reports
     * one of those states.
     */
    private var refreshRequested = false

    /**
     * The page index from the previous onPageSelected call, reported as last_page.
     */
    private var lastPage = 0
    /**
     * Reset to 0 when observing starts and on every new suggestion list; set to the clicked
     * position when a different keyword is chosen.
     */
    var selectedPos = 0

    /**
     * When a searched keyword equals this word, the search source becomes "default_search" instead
     * of "guess_you_want". The same word is handed to the adapter.
     */
    private var wordData: WordData? = null

    /**
     * May be called before the view exists: the word is kept here, and setupSugList passes it to
     * the adapter once the adapter is created.
     */
    fun updateWordData(newWord: WordData?) {
        wordData = newWord
        sugAdapter?.setQueryWord(wordData)
    }

    /**
     * Inflates the suggestion layout as a CommonRecyclerView, wraps it in a FadingViewGroup and
     * returns the wrapper as the scene's view. Requires applicationContext to be non-null.
     */
    override fun a(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        rootView = inflater.inflate(R.layout.search_scene_sug, container, false) as CommonRecyclerView
        fadingViewGroup = FadingViewGroup(applicationContext!!)
        fadingViewGroup.addView(rootView)
        return fadingViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSugList()
        observeViewModel()
        bindListeners()
        // Runs last, so the parent's first query callback happens after the observers and
        // listeners are in place.
        parentScene.onQueryChanged("SearchSugScene")
    }

    private val tag: String = "SearchSugScene"
    /**
     * Cleared on STATUS_HIDE and whenever hot-search rows are appended; set again on STATUS_SHOW.
     * Load-more only asks for related words while this is true.
     */
    private var searchEnabled = true
    /**
     * Message id for the delayed search. handleMsg ignores every other id.
     */
    private val REFRESH_MSG_WHAT = 1
    private val handler = WeakHandler(this)

    /**
     * Resolves the parent scene, then wires a vertical TV layout manager, a new SugAdapter and the
     * edge fading onto the recycler view.
     */
    private fun setupSugList() {
        if (getParentScene() is SearchScene) {
            parentScene = getParentScene() as SearchScene
        }

        sugRecyclerView = rootView.findViewById<View>(R.id.search_sug_rv) as CommonRecyclerView
        val layoutManager = TvLinearLayoutManager(
            sceneContext, RecyclerView.VERTICAL, false
        )
        layoutManager.setFocusCenter(true)
        sugAdapter = SugAdapter(activity!!)
        // Applies a word stored by an earlier updateWordData call, since the new adapter starts
        // without it.
        if (wordData != null) {
            sugAdapter?.setQueryWord(wordData)
        }
        sugRecyclerView.layoutManager = (layoutManager)
        sugRecyclerView.setAdapter(sugAdapter)
        sugRecyclerView.needHelpFocus = false
        sugRecyclerView.setKeepFocusIfNotLost(true)
        fadingViewGroup.setShowEdges(false, true, false, true)
        // The fade length is 80dp converted to pixels.
        fadingViewGroup.setFadeGradients(VUIUtils.dp2px(80f))
        // Passes the same four edge flags as setShowEdges, so the recycler view's fading matches
        // the group's.
        sugRecyclerView.setFadingViewGroup(fadingViewGroup, false, true, false, true)
    }

    override fun getContainer(): ViewGroup? {
        return rootView
    }

    /**
     * Installs the key, scroll, hierarchy, item, touch-scroll and load-more handlers. These read
     * parentScene and sugAdapter, so they depend on setupSugList having run.
     */
    private fun bindListeners() {
        sugRecyclerView.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Only key-down events are logged, and only when the operation-log setting is
                // enabled. The key code is also kept in pressedKey for the page-2 report.
                if (event.action == KeyEvent.ACTION_DOWN && PluginSettings.inst().mLynxSearchOperationLog.enable()) {
                    pressedKey = event.keyCode
                    AppLogCompat.onEventV3(
                        "search_key_event",
                        "scene",
                        "SearchSugScene",
                        "key_code",
                        event.keyCode.toString(),
                        "is_lynx",
                        LynxSearchPreloader.lynxPreloaded.toString(),
                        "key_word",
                        SearchRepository.rawQuery,
                        "suggest_word",
                        parentScene.searchViewModel.currentKeyWords.value
                    )
                }

                // Back and Escape move the parent pager back a page and consume the event, so the
                // recycler view does not handle them.
                if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    parentScene.containerViewPager.setIsLeftKey(false)
                    parentScene.containerViewPager.goBack()
                    return true
                }

                // On test channels the X button finishes the hosting activity.
                if (DebugUtils.isTestChannel()) {
                    if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        val activity = this@SearchSugScene.activity
                        activity?.finish()
                        return true
                    }
                }
                // Any other key is left to the recycler view's normal handling.
                return false
            }
        })

        sugRecyclerView.addOnScrollListener(SugScrollListener())
        // Ends the suggestion draw timer once the child count reaches the adapter's header plus
        // footer count. For example, with 1 header and 1 footer the second added child triggers
        // it, and so does every later addition. Without an AbsHeaderFooterAdapter the threshold is
        // 0, so the first added child triggers it.
        sugRecyclerView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                var fullItemCount = 0
                val adapter = sugRecyclerView.adapter
                if (adapter is AbsHeaderFooterAdapter<*>) {
                    fullItemCount = adapter.footersCount + adapter.headersCount
                }
                if (sugRecyclerView.childCount >= fullItemCount) {
                    PerformanceTimer.instance.endSearchSugDraw()
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {
            }
        })

        sugRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            // Clears the activated state before a new selection; onItemClick sets it again only
            // when the keyword changes.
            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {
                itemView.isActivated = false
            }

            // false while a selection triggers the click, so the page does not advance to the results
            private var isFreshClick = true
            // The click is routed through onItemClick, which resets the flag to true at its end,
            // so only this one click is treated as not fresh.
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {
                isFreshClick = false
                itemView.performClick()
            }

            // From page 0 the pager moves to page 1 unless a Lynx scene is active or the result
            // scene is the autoplay one. From page 1, a fresh click moves to page 2 when a Lynx
            // scene is active, or otherwise only when the result scene is the autoplay one.
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                if (parentScene.containerViewPager.currentItem == 0) {
                    if ((getParentScene() as? SearchScene)?.isLynxSceneActive != true && (getParentScene() as? SearchScene)?.resultScene !is SearchAutoplayResultScene) {
                        parentScene.containerViewPager.setCurrentItem(1, true)
                    }
                }
                if (parentScene.containerViewPager.currentItem == 1 && isFreshClick) {
                    if ((getParentScene() as? SearchScene)?.isLynxSceneActive != true) {
                        if ((getParentScene() as? SearchScene)?.resultScene is SearchAutoplayResultScene) {
                            parentScene.containerViewPager.setCurrentItem(2, true)
                        }
                    } else {
                        parentScene.containerViewPager.setCurrentItem(2, true)
                    }
                }
                isFreshClick = true
                // An empty string is used when there is no adapter or no word at that position.
                val text = sugAdapter?.getKeyWordAt(position) ?: ""
                sugAdapter?.reportClick(position)
                // Reselecting the current keyword does nothing. Any other word
                // cancels a pending refresh before one is scheduled.
                val currentKeyWord = if ((getParentScene() as? SearchScene)?.resultScene is LynxSearchResultScene) lastKeyWord else parentScene.searchViewModel.currentKeyWords.value
                if (currentKeyWord != text) {
                    handler.removeMessages(REFRESH_MSG_WHAT)
                    itemView.isActivated = true

                    sugAdapter?.setSelectedPosition(position)

                    selectedPos = position
                    val isLynxResult = (getParentScene() as? SearchScene)?.resultScene is LynxSearchResultScene

                    // The tab name is the clicked row position as a string, for example "3".
                    parentScene.searchViewModel.searchTabName.value = (position.toString())
                    if (isLynxResult) {
                        lastKeyWord = text
                    } else {
                        parentScene.searchViewModel.currentKeyWords.value = (text)
                    }
                    parentScene.searchViewModel.pageNumber.value = (SearchStatus.STATUS_SHOW)
                    // the search itself runs delayed, so quick selection changes only search once
                    handler.sendEmptyMessageDelayed(REFRESH_MSG_WHAT, 100)
                }
            }
        })

        // A touch scroll moves the pager from page 0 to page 1 under the same conditions as a
        // click.
        sugRecyclerView.setOnTouchScrollListener(object : OnTouchScrollListener {
            override fun collapse() {
                if (parentScene.containerViewPager.currentItem == 0) {
                    if ((getParentScene() as? SearchScene)?.isLynxSceneActive != true && (getParentScene() as? SearchScene)?.resultScene !is SearchAutoplayResultScene) {
                        parentScene.containerViewPager.setCurrentItem(1, true)
                    }
                }
            }
        })

        // Re-reads the parent scene on each call and does nothing if it is not a SearchScene. A
        // request is sent only while searchEnabled is true and no earlier request is pending.
        sugAdapter?.setLoadMoreCallback(object : ScrollLoadAdapter.LoadMoreCallback {
            override fun onLoadMore() {
                if (getParentScene() is SearchScene) {
                    parentScene = getParentScene() as SearchScene
                } else {
                    return
                }
                if (searchEnabled && !refreshRequested) {
                    refreshRequested = true
                    parentScene.searchViewModel.loadRelatedWords(RefreshType.loadMoreOrdinal, parentScene.getRecentWatchTime())
                }
            }
        })
    }

    /**
     * The keyword used instead of the view model's currentKeyWords whenever the result scene is a
     * LynxSearchResultScene.
     */
    var lastKeyWord = ""
    /**
     * Runs the search for the current keyword. It notifies the result scene (submit, query text,
     * clear, unblock touch scrolling) and then calls searchSynthesis for a refresh with the
     * adapter's selected position, or 0 without an adapter.
     */
    private fun loadSuggestions() {
        var text = parentScene.searchViewModel.currentKeyWords.value ?: ""
        val isLynxResult = (getParentScene() as? SearchScene)?.resultScene is LynxSearchResultScene
        if (isLynxResult) {
            text = lastKeyWord
        }
        // With wordData.word "cat", the text "cat" gives "default_search" and "dog" gives
        // "guess_you_want". With no wordData, every text gives "guess_you_want".
        val searchSource = if (text == wordData?.word) "default_search" else "guess_you_want"
        val displayText = resolveSugText(text)
        val searchScene: SearchScene? = getParentScene() as? SearchScene
        if (searchScene != null) {
            searchScene.resultScene.onSearchSubmit(searchSource)
            searchScene.resultScene.onQueryChanged(displayText)
            searchScene.resultScene.clearQuery()
            searchScene.containerViewPager.setNeedBlockTouchedScroll(false)
        }
        parentScene.searchViewModel.searchSynthesis(text, 0, displayText, RefreshType.refreshOrdinal, searchSource, sugAdapter?.getSelectedPosition() ?: 0, "middle_page", isLynxResult, parentScene.searchTabName)
    }

    /**
     * Subscribes to the view model's status, suggestion and related-word data and to the parent
     * pager's page changes. The status observer is bound to this scene's lifecycle; the other
     * observers are bound to the parent's.
     */
    private fun observeViewModel() {
        selectedPos = 0
        // Maps status values onto the two load-more flags. Null and any other value leave both
        // flags unchanged.
        parentScene.searchViewModel.totalCount.observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                integer?.let {
                    if (it == SearchStatus.STATUS_HIDE) {
                        searchEnabled = false
                        refreshRequested = false
                    } else if (it == SearchStatus.STATUS_SHOW) {
                        searchEnabled = true
                    } else if (it == SearchStatus.STATUS_IDLE) {
                        refreshRequested = false
                    } else if (it == SearchStatus.STATUS_RESET) {
                        refreshRequested = false
                    }
                } ?: return
            }
        })

        val suggestions = parentScene.searchViewModel.suggestions
        suggestions.observe(parentScene, object : Observer<List<SuggestWord?>> {
            override fun onChanged(suggestWordList: List<SuggestWord?>?) {
                if (parentScene.resultScene is LynxSearchResultScene) {
                    (parentScene.resultScene as LynxSearchResultScene).onSuggestionsUpdated()
                }
                selectedPos = 0
                // A null list empties the suggestion UI and skips the search.
                if (suggestWordList == null) {
                    releaseSugResources()
                    return
                }
                // An empty list is still shown when hot-search words exist: buildSugDataList then
                // adds a type-110 row and the hot rows. Only when both lists are empty is the UI
                // released.
                if (suggestWordList.isEmpty()) {
                    val hotSearchList = SearchRepository.sugWordList
                    if (hotSearchList == null || hotSearchList.isEmpty()) {
                        releaseSugResources()
                        return
                    }
                }
                val wordList = buildSugDataList(suggestWordList)

                // The first keyword row (type 107 or 108), or -1 if there is none.
                val selectPositon = findSelectedIndex(wordList)

                sugAdapter?.replaceWords(wordList as MutableList<SuggestWord>)
                sugRecyclerView.currentFocusPosition = selectPositon
                sugAdapter?.setSelectedPosition(selectPositon)
                // Scrolls to the top, while focus and the selection are placed on the first
                // keyword row.
                sugRecyclerView.scrollToPosition(0)

                val isLynxResult: Boolean
                val length = wordList.size
                // With no keyword row (-1), the stored keyword is left unchanged, yet
                // loadSuggestions below still searches with it.
                if (selectPositon >= 0 && length > selectPositon) {
                    val word = wordList[selectPositon]!!.keyword
                    val searchSource = if (word == wordData?.word) "default_search" else "guess_you_want"
                    val displayText = resolveSugText(word)
                    val searScene : SearchScene? = getParentScene() as? SearchScene

                    if (searScene != null) {
                        searScene.resultScene.onSearchSubmit(searchSource)
                        searScene.resultScene.onQueryChanged(displayText)
                        isLynxResult = searScene.resultScene is LynxSearchResultScene
                    } else {
                        isLynxResult = false
                    }

                    if (isLynxResult) {
                        lastKeyWord = wordList[selectPositon]!!.keyword
                    } else {
                        parentScene.searchViewModel.currentKeyWords.value = (wordList[selectPositon]!!.keyword)
                    }
                }
                // Searches immediately, unlike a click, which waits for the delayed message.
                loadSuggestions()

                parentScene.hotView.visibility = View.INVISIBLE
            }
        })

        // append related words to the list
        parentScene.searchViewModel.relatedWords.observe(
            parentScene,
            object : Observer<List<SuggestWord?>?> {
                // Related words only append rows. Null or empty results are ignored, and
                // refreshRequested is cleared only through the totalCount status.
                override fun onChanged(suggestions: List<SuggestWord?>?) {
                    if (suggestions == null || suggestions.isEmpty()) {
                        return
                    }
                    sugAdapter?.appendWords(suggestions as MutableList<SuggestWord>)
                }
            },
        )

        // The pager has pages 0, 1 and 2. Each selection logs or reports for its page and then
        // records it in lastPage.
        parentScene.containerViewPager.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only an empty string falls back to the result scene's tabCallback id, or "" if
                // there is none. A missing map entry stays null.
                var searchId: String? = SearchRepository.searchIdMap["search_synthesis"] as String?
                if (searchId == "") {
                    searchId = (getParentScene() as SearchScene).resultScene.tabCallback?.searchId ?: ""
                }
                val suggestWord = parentScene.searchViewModel.currentKeyWords.value
                when(position) {
                    0 -> {
                        // Page 0 redraws the list so the selection state is current.
                        sugAdapter?.notifyDataSetChanged()
                    }
                    1 -> {
                        if (PluginSettings.inst().mLynxSearchOperationLog.enable()) {
                            AppLogCompat.onEventV3(
                                "search_page_selected",
                                "is_lynx",
                                LynxSearchPreloader.lynxPreloaded.toString(),
                                "page",
                                position.toString(),
                                "last_page",
                                lastPage.toString(),
                                "search_id",
                                searchId,
                                "key_word",
                                SearchRepository.rawQuery,
                                "suggest_word",
                                suggestWord
                            )
                        }

                        // lastQuery lets the sug report go out only once per distinct raw query.
                        // For example, entering page 1 twice with the query "ab" reports once.
                        if (lastQuery != SearchRepository.rawQuery) {
                            lastQuery = SearchRepository.rawQuery
                            val reportSugEvent = ReportSugEvent()
                                .put("content", SearchRepository.rawQuery)
                                .put("raw_query_length", SearchRepository.rawQuery.length.toString())
                                .put("search_id", searchId)
                            // The session id is added only for a non-empty raw query; every report
                            // in this scene follows this rule.
                            if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
                                reportSugEvent.put("sug_session_id", SearchRepository.sugSessionId)
                            }
                            reportSugEvent.send()
                        }
                    }
                    2 -> {
                        // The result scene's keyword is used as the search type for both logging
                        // and exclusion.
                        val searchType = (getParentScene() as SearchScene?)?.resultScene?.keyword

                        if (PluginSettings.inst().mLynxSearchOperationLog.enable()) {
                            AppLogCompat.onEventV3(
                                "search_page_selected",
                                "is_lynx",
                                LynxSearchPreloader.lynxPreloaded.toString(),
                                "page",
                                position.toString(),
                                "last_page",
                                lastPage.toString(),
                                "pressed_key",
                                pressedKey.toString(),
                                "search_type",
                                searchType,
                                "search_id",
                                searchId,
                                "key_word",
                                SearchRepository.rawQuery,
                                "suggest_word",
                                suggestWord
                            )
                        }

                        // Excluded search types skip the search and click reports. lastPage is set
                        // here because the early return bypasses the assignment at the end.
                        if (isExcludedSearchType(searchType)) {
                            sugAdapter?.notifyDataSetChanged()
                            lastPage = position
                            return
                        }

                        reportSearchEvent(searchId, searchType)

                        // sug词点击上报词源
                        val selectedWord = sugAdapter?.getSelectedWord()
                        // Type 107 gives "search_bar_inner" when it equals wordData's word and
                        // "sug" otherwise; type 108 gives "trending_list". Any other type, or no
                        // selected word, leaves the source empty.
                        var wordsSource = ""
                        if (selectedWord?.type == 107) {
                            if (selectedWord.keyword == wordData?.word) {
                                wordsSource = "search_bar_inner"
                            } else {
                                wordsSource = "sug"
                            }
                        } else if (selectedWord?.type == 108) {
                            wordsSource = "trending_list"
                        }

                        // The input tracker and the click event are both controlled by this
                        // setting.
                        val enableSugEvent = PluginSettings.inst().mEnableSearchSugEvent.enable()
                        if (enableSugEvent) {
                            SearchInputTracker.report(wordsSource)
                            val reportSugEvent =
                                TrendingWordsClickEvent().put("group_id", selectedWord?.source)
                                    .put("impr_id", SearchRepository.lastSearchText)
                                    .put("words_content", selectedWord?.keyword ?: "")
                                    .put("words_source", wordsSource)
                                    .put(
                                        "words_position",
                                        sugAdapter?.toWordIndex().toString()
                                    )
                                    .put("search_position", "general")
                                    .put("query", SearchRepository.rawQuery)
                            if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
                                reportSugEvent.put("sug_session_id", SearchRepository.sugSessionId)
                            }
                            reportSugEvent.send()
                        }
                        sugAdapter?.notifyDataSetChanged()
                    }
                }
                lastPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Because && binds tighter than ||, "default_search" is excluded only while the
     * default-position setting is enabled. The other listed types are always excluded, and null is
     * never excluded.
     */
    fun isExcludedSearchType(searchType: String?): Boolean {
        if (searchType == "search_history" || searchType == "search_hot" || searchType == "recom_search" || searchType == "bokong" || searchType == "ok_panel"
            || PluginSettings.inst().mRecommendSearchWordDefaultPosition.enable() && searchType == "default_search" || searchType == "search_hotlist"
        ) {
            return true
        }
        return false
    }

    private var lastQuery = ""
    private var pressedKey = -1
    /**
     * Excluded types send nothing. A non-null, non-empty search id sends the full real-sug event;
     * a null or empty id sends only the empty-id event with the search type. afterSearch is
     * reported as "false" unless given.
     */
    fun reportSearchEvent(searchId: String?, searchType: String?, afterSearch: Boolean = false) {
        if (isExcludedSearchType(searchType)) {
            return
        }

        if (!searchId.isNullOrEmpty()) {
            val reportRealSugEvent = ReportRealSugEvent()
                .put("search_id", searchId)
                .put("content", parentScene.searchViewModel.currentKeyWords.value)
                .put("words_position", sugAdapter?.getSelectedPosition().toString())
                .put("raw_query", SearchRepository.rawQuery)
                .put("raw_query_length", SearchRepository.rawQuery.length.toString())
                .put("search_type", searchType)
                .put("after_search", afterSearch.toString())
                .put("is_lynx", LynxSearchPreloader.lynxPreloaded.toString())
            if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
                reportRealSugEvent.put("sug_session_id", SearchRepository.sugSessionId)
            }
            reportRealSugEvent.send()
        } else {
            ReportRealSugEmptyIdEvent().put("search_type", searchType)
                .put("is_lynx", LynxSearchPreloader.lynxPreloaded.toString())
                .send()
        }
    }

    class SugScrollListener internal constructor() : RecyclerView.OnScrollListener()

    /**
     * Reached about 100 ms after a click that changed the keyword. A newer click removes the
     * pending message first, so a burst of clicks searches once.
     */
    override fun handleMsg(msg: Message) {
        if (msg.what == REFRESH_MSG_WHAT) {
            loadSuggestions()
        }
    }

    /**
     * Empties the adapter and its views, clears Fresco's memory caches and sets synthesisContent
     * to null. The hot view is shown again only while the keyboard is not ready.
     */
    private fun releaseSugResources() {
        sugAdapter?.clear()
        sugRecyclerView.removeAllViews()
        Fresco.getImagePipeline().clearMemoryCaches()
        parentScene.searchViewModel.synthesisContent.value = (null)
        if (!parentScene.isKeyBoardReady()) {
            parentScene.hotView.showContent()
        }
    }

    /**
     * Builds the rows: a type-106 header, then the suggestions or a type-110 row when there are
     * none. When there are at most 5 suggestions and hot-search words exist, it adds another
     * header and the hot words. For example, 3 suggestions and 10 hot words give 15 rows, while 6
     * suggestions give 7 rows.
     */
    private fun buildSugDataList(suggestWordList: List<SuggestWord?>): ArrayList<SuggestWord?> {
        val wordList: ArrayList<SuggestWord?> = ArrayList()
        if (PersonalRecommendManager.instance.isPersonalRecommend()) {
            wordList.add(SuggestWord(106, "猜你想搜"))
        } else {
            wordList.add(SuggestWord(106, "相关搜索"))
        }

        if (suggestWordList.isEmpty()) {
            wordList.add(SuggestWord(110, "抱歉，暂无相关内容"))
        } else {
            wordList.addAll(suggestWordList)
        }
        // The suggestion count is reported even when it is 0.
        reportSugLoad(suggestWordList.size.toString(), "sug")

        // 热搜榜
        val hotSearchList = SearchRepository.sugWordList
        if (hotSearchList != null && suggestWordList.size <= 5) {
            if (!hotSearchList.isEmpty()) {
                // Appending hot-search rows disables load-more, so related words are not appended
                // after the hot list.
                searchEnabled = false
                wordList.add(SuggestWord(106, "热门搜索"))
                wordList.addAll(hotSearchList)
                reportSugLoad(hotSearchList.size.toString(), "trending_list")
            }
        }
        return wordList
    }

    /**
     * Sends one show event per source, with the word count, the raw query and the load time.
     */
    private fun reportSugLoad(num: String, sugType: String) {
        val reportSugLoad = TrendingShowEvent().put("words_num", num)
            .put("impr_id", SearchRepository.lastSearchText)
            .put("search_position", "general")
            .put("words_source", sugType)
            .put("query", SearchRepository.rawQuery)
        val enterTime = System.currentTimeMillis()
        // load_time is the time since keyBoardScene.lastQueryTime (the last sug request). For example, a start time of
        // 1000 and a current time of 1350 give "350".
        val timedSugLoad = reportSugLoad.put("load_time", (enterTime - parentScene.keyBoardScene.lastQueryTime).toString())
        if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
            timedSugLoad.put("sug_session_id", SearchRepository.sugSessionId)
        }
        timedSugLoad.send()
    }

    /**
     * Returns the index of the first row with type 107 or 108, or -1 for an empty list or a list
     * without such a row. For [header, 107, 108] it returns 1. Elements must be non-null, since !!
     * throws on null.
     */
    private fun findSelectedIndex(wordList: ArrayList<SuggestWord?>): kotlin.Int {
        var position = 0
        if (wordList.isEmpty()) {
            position = -1
        } else {
            val size = wordList.size
            for (i in 0..<size) {
                if (wordList[i]!!.type == 107 || wordList[i]!!.type == 108) {
                    position = i
                    break
                }
                position = -1
            }
        }
        return position
    }

    /**
     * Returns the adapter's source for the text, or an empty string when there is no adapter or no
     * source. A null text is looked up as "".
     */
    private fun resolveSugText(text: String?): String {
        val source = sugAdapter?.getSource(text ?: "")
        if (source != null) {
            return source
        }
        return ""
    }

    /**
     * Reports every page index as present.
     */
    override fun hasPage(page: Int): Boolean {
        return true
    }
}
