package com.alvabex.tv.plugin.search.scene

import android.arch.lifecycle.Observer
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.constant.SearchStatus
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse
import com.alvabex.tv.plugin.search.data.SuggestWord
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.search.util.TransferTracker
import com.alvabex.tv.plugin.service.player.TvStreamScene
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

// Search result scene with autoplay. Holds its view fields, the observers that the parent search
// scene feeds, and the handling of search synthesis results and stream lists.
class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {
    private var emptyView: View? = null
    private var episodePickerView: VideoEpisodeViewPickerView? = null
    private var contentLayout: LinearLayout? = null
    private var tipView: TextView? = null
    private var episode: Episode? = null
    private var block: Block? = null
    private var blockItems: List<BlockCells>? = null
    private var mediaView: SimpleMediaView? = null
    private var coverImage: AsyncImageView? = null
    private var tabAdapter: SearchTabAdapter? = null
    private var gridLayoutManager: TvGridLayoutManager? = null
    private var keyEventLayout: TvKeyEventRelativeLayout? = null
    private var tabRecyclerView: CommonRecyclerView? = null
    private var titleView: TextView? = null
    private var resultRecyclerView: CommonRecyclerView? = null
    private var contentView: View? = null
    private var playerContainer: FrameLayout? = null
    private var buttonLayout: LinearLayout? = null
    private var subtitleView: TextView? = null
    private var actionButton: LottieCommonButton? = null
    private var iconView: ImageView? = null
    private var footerView: View? = null
    lateinit var presenter: SearchResultPresenter
    lateinit var mParentScene: SearchScene
    private var isResumed = false
    /**
     * Stream lists are cached per tab name. Concurrent maps are used because stream updates and
     * reads can happen on different threads.
     */
    private val streamCache = ConcurrentHashMap<String, MutableList<StreamBean>>()
    private val tabHasMore = ConcurrentHashMap<String, Boolean>()

    private fun observeParentData() {
        val parent = parentScene ?: return
        presenter = SearchResultPresenter(this)
        mParentScene.searchViewModel.keywordData.observe(parent, object : Observer<String?> {
            override fun onChanged(t: String?) {
                val query = t
                if (query != null && query.isNotEmpty()) {
                    val whiteColor: Int =
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)
                    val text: SpannableStringBuilder =
                        SpannableTextBuilder.create("全部").append(" " + query + " ").setColor(whiteColor).endSpan()
                            .append("的结果").build()
                    // A new keyword restarts paging from page 0.
                    setPageIndex(0)
                    tipView(this@SearchAutoplayResultScene).setText(
                        text as CharSequence
                    )
                    setQuery(query)
                    // When a previous result timer is running, it is stopped before the start time
                    // is reset, so each keyword is timed from its own change. An empty or null
                    // keyword sets the start time to 0, which marks no timer running.
                    setResultStartTime(
                        if (resultStartOf(this@SearchAutoplayResultScene) == 0L) {
                            SystemClock.elapsedRealtime()
                        } else {
                            stopTimer(this@SearchAutoplayResultScene)
                            SystemClock.elapsedRealtime()
                        }
                    )
                } else {
                    setResultStartTime(0L)
                }
            }
        })
        mParentScene.searchViewModel.tabData.observe(
            parent,
            object : Observer<List<SearchSyntheticResponse.SearchContentBean.TabBean>?> {
                override fun onChanged(t: List<SearchSyntheticResponse.SearchContentBean.TabBean>?) {
                    tabAdapter(this@SearchAutoplayResultScene).setTabs(t)
                    if (TransferTracker.getCurrent().source == "open_api") {
                        // For open_api entries the target tab is focused after a 30 ms delay,
                        // which gives the adapter time to lay out the tabs just set. Other sources
                        // always focus the first tab.
                        tabList(this@SearchAutoplayResultScene).postDelayed(object : Runnable {
                            override fun run() {
                                focusTabByName(TransferTracker.getCurrent().targetTab)
                            }
                        }, 30L)
                    } else {
                        tabList(this@SearchAutoplayResultScene).setCurrentFocusPosition(0)
                    }
                    // When the first tab is not the synthesis tab, its results come from a
                    // separate search started here. The list is cleared and any pending search is
                    // cancelled first, so old results or a late response do not mix in. An empty
                    // tab list makes get(0) throw.
                    if ((if (t != null)
                            t.get(0)
                        else
                            null)?.nameEn != "search_synthesis"
                    ) {
                        resultAdapter(this@SearchAutoplayResultScene).clearResults()
                        presenter.cancelSearch()
                        presenter.search(
                            tabAdapter(this@SearchAutoplayResultScene).getTabString(0),
                            getSuggestWords(),
                            "",
                            "",
                            0,
                            RefreshType.REFRESH,
                            getSearchText(),
                            "result_page",
                            false,
                            null as String?,
                            getRequestId(),
                            mParentScene.searchTabName,
                            "search_subtab_switch"
                        )
                    }
                }
            })
        mParentScene.searchViewModel.suggestData.observe(
            parent,
            object : Observer<List<SuggestWord>?> {
                override fun onChanged(t: List<SuggestWord>?) {
                    mediaView(this@SearchAutoplayResultScene)?.stop()
                }
            })
        // This observer uses observeForever, so it stays registered beyond the parent's lifecycle.
        // A null value clears the synthesis results.
        mParentScene.searchViewModel.synthesisData.observeForever(object : Observer<SearchSyntheticResponse.SearchContentBean?> {
            override fun onChanged(t: SearchSyntheticResponse.SearchContentBean?) {
                if (t == null) {
                    clearSynthesis(this@SearchAutoplayResultScene)
                    return
                }
                resultAdapter(this@SearchAutoplayResultScene)
                    .setHasMore(
                        SearchRepository
                            .mSynthesisHasMoreMap.get("search_synthesis") ?: false
                    )
                if (t.synthesisRequestType == RefreshType.REFRESH) {
                    resultAdapter(this@SearchAutoplayResultScene).resetTab()
                    // Request info is reported to the tracker only while the parent pager is on
                    // page 2.
                    if (mParentScene.containerViewPager.currentItem == 2) {
                        mParentScene.searchTracker.updateRequestInfo(
                            SearchRepository
                                .requestIdMap["search_synthesis"], keyword, true
                        )
                    }
                    val resultItems: MutableList<ResultItem> =
                        toResultItems(
                            this@SearchAutoplayResultScene,
                            t.synthesisContent
                        )
                    setResults(resultItems)
                    // Content is shown only when the first tab is the synthesis tab and at least
                    // one result has loaded. In every other REFRESH case the code falls through to
                    // the empty state and records no result.
                    if (t.tab?.getOrNull(0)?.nameEn == "search_synthesis"
                        && (loadedResults(this@SearchAutoplayResultScene)?.size ?: 0) > 0
                    ) {
                        showContentView(this@SearchAutoplayResultScene)
                        emptyView(this@SearchAutoplayResultScene).visibility = View.INVISIBLE
                        tipView(this@SearchAutoplayResultScene).visibility = View.VISIBLE
                        tabList(this@SearchAutoplayResultScene).visibility = View.VISIBLE
                        resultList(this@SearchAutoplayResultScene).visibility =
                            View.VISIBLE
                        setTabStreams(
                            SearchRepository
                                .searchPlayListMap[202],
                            "search_synthesis",
                            RefreshType.REFRESH,
                            SearchRepository
                                .mSynthesisHasMoreMap["search_synthesis"] ?: false
                        )
                        // The tabs are pushed back through tabData, which runs the tab observer
                        // above. Because the first tab here is search_synthesis, that observer
                        // does not start an extra search.
                        mParentScene.searchViewModel.tabData.setValue(
                            t.tab
                        )
                        val loadedItems = loadedResults(this@SearchAutoplayResultScene)
                        if (loadedItems != null) {
                            resultList(this@SearchAutoplayResultScene).setCurrentFocusPosition(
                                0
                            )
                            // Focus moves from the tab list to the result list, so the first
                            // result holds focus after a refresh.
                            setGroupFocusable(
                                this@SearchAutoplayResultScene,
                                tabList(this@SearchAutoplayResultScene),
                                false,
                                "mTabRecyclerView"
                            )
                            setGroupFocusable(
                                this@SearchAutoplayResultScene,
                                resultList(this@SearchAutoplayResultScene),
                                true
                            )
                            resultAdapter(this@SearchAutoplayResultScene).replaceResults(
                                loadedItems
                            )
                            showError()
                            performance(this@SearchAutoplayResultScene)
                                .setNoResult(0)
                                .setFirstScreenSuccess(1)
                        }
                        // Display mode 2 loads the current item for autoplay. Other modes just
                        // make the result list visible.
                        if (resultAdapter(
                                this@SearchAutoplayResultScene
                            ).displayMode == 2
                        ) {
                            loadCurrentItem(true)
                        } else {
                            setResultVisible(this@SearchAutoplayResultScene, true)
                        }
                        // A missing has-more entry counts as no more, so the no-more footer is
                        // shown.
                        if (SearchRepository
                                .mSynthesisHasMoreMap["search_synthesis"] != true
                        ) {
                            resultAdapter(this@SearchAutoplayResultScene).showNoMore()
                        }
                        return
                    }
                    performance(this@SearchAutoplayResultScene).setNoResult(1)
                    showEmptyResult(this@SearchAutoplayResultScene)
                } else if (t.synthesisRequestType == RefreshType.LOAD_MORE) {
                    // 只获取部分数据
                    setLoadingMore(this@SearchAutoplayResultScene, false)
                    // The loading flag is cleared before the tab check, so it is reset even when
                    // the user has switched away from synthesis. The appended page itself is
                    // ignored in that case.
                    if (currentTabOf(this@SearchAutoplayResultScene) != "search_synthesis") {
                        return
                    }
                    resultAdapter(this@SearchAutoplayResultScene).hideLoadingStatus()
                    val i = t.synthesisContent.size
                    // LOAD_MORE responses carry the whole accumulated list; the last loadMoreCount
                    // entries are the new page. For example, size 30 with loadMoreCount 10 appends
                    // items 20 to 29. When size is below loadMoreCount the page is dropped instead
                    // of slicing with a negative start.
                    if (i >= t.loadMoreCount) {
                        val resultItems: MutableList<ResultItem> =
                            toResultItems(
                                this@SearchAutoplayResultScene,
                                t.synthesisContent.subList(
                                    i - t.loadMoreCount,
                                    i
                                )
                            )
                        resultAdapter(this@SearchAutoplayResultScene).appendResults(resultItems)
                        performance(this@SearchAutoplayResultScene)
                            .setNoResult(if (resultItems.size > 0) 0 else 1)
                        val synthesisBeans: List<StreamBean>? =
                            SearchRepository
                                .searchPlayListMap[202]
                        if (synthesisBeans != null) {
                            // The play list in key 202 is treated the same way: its tail of
                            // loadMoreCount beans is the new page. A start of 0 or less is not
                            // pushed to the stream scene, but it still reaches the subList below,
                            // where a negative start throws.
                            val startPosition: Int = synthesisBeans.size - t.loadMoreCount
                            val hasMore: Boolean =
                                SearchRepository
                                    .mSynthesisHasMoreMap["search_synthesis"] ?: false
                            // Only the newly loaded beans are forwarded, with the shared has-more
                            // flag, so a stream scene already on top extends its list rather than
                            // being replaced.
                            if ((startPosition) > 0) {
                                ((this@SearchAutoplayResultScene.navigationScene
                                    ?.currentScene) as? TvStreamScene)?.showStreamList(
                                    synthesisBeans.subList(
                                        startPosition,
                                        synthesisBeans.size
                                    ), hasMore
                                )
                            }
                            setTabStreams(
                                synthesisBeans.subList(
                                    startPosition,
                                    synthesisBeans.size
                                ),
                                "search_synthesis",
                                RefreshType.LOAD_MORE,
                                hasMore
                            )
                        }
                    }
                }
            }
        })
        mParentScene.searchViewModel.statusData.observe(
            parent,
            object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    if (t != null) {
                        if (t == SearchStatus.ERROR) {
                            hideLoading()
                            showError()

                        } else if (t == SearchStatus.LOADING) {
                            // Before the loading indicator is shown, the error state is prepared
                            // and the empty view is hidden, so an earlier empty or error screen
                            // does not stay visible under the spinner.
                            prepareForError(this@SearchAutoplayResultScene)
                            UIUtils.setViewVisibility(
                                emptyView(this@SearchAutoplayResultScene),
                                View.INVISIBLE
                            )
                            showLoadingCentered()
                        } else if (t == SearchStatus.ERROR_NETWORK) {
                            showError()
                        } else if (t == SearchStatus.ERROR_SERVER) {
                            showError()
                        } else if (t == SearchStatus.NO_MORE
                            && currentTabOf(this@SearchAutoplayResultScene) == "search_synthesis"
                        ) {
                            resultAdapter(this@SearchAutoplayResultScene).setHasMore(false)
                            resultAdapter(this@SearchAutoplayResultScene).showNoMore()
                        }
                    }
                }
            })

    }

    private fun isRefreshType(type: Int): Boolean {
        return type == RefreshType.REFRESH || type == RefreshType.RELOAD || type == RefreshType.AUTO_REFRESH
    }


    // Keeps only the video results and the loadable cards of type 4.
    private fun filterVideoItems(list: List<ResultItem>): MutableList<ResultItem> {
        val videoItems = ArrayList<ResultItem>()
        for (item in list) {
            if (item is SearchShortVideoBean
                || item is SearchSmallVideoBean
                || item is SearchLongVideoBean
                || (item is LoadableCardBean && item.typeCode == 4)
            ) {
                videoItems.add(item)
            }
        }
        return videoItems.toMutableList()
    }

    fun setTabStreams(
        list: List<StreamBean>?,
        tabName: String,
        i: Int,
        hasMore: Boolean
    ) {
        // The layer is looked up by the ordinal of the play-control type. It stays null when there
        // is no media view or when the layer there is not a PlayControlLayer.
        val playControlLayer: PlayControlLayer? =
            mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer

        if (list != null) {
            // Each tab name gets one cache list, created on first use. Later calls mutate that
            // same list in place, so the map entry is never swapped.
            if (streamCache[tabName] == null) {
                streamCache[tabName] = ArrayList()
            }
            // REFRESH, RELOAD and AUTO_REFRESH all replace the cached list. LOAD_MORE appends and
            // LOAD_PREVIOUS prepends. Any other type leaves the cache alone but still updates
            // tabHasMore and the player.
            if (isRefreshType(i)) {
                streamCache[tabName]?.clear()
                streamCache[tabName]?.addAll(list)
            } else if (i == RefreshType.LOAD_MORE) {
                streamCache[tabName]?.addAll(list)
            } else if (i == RefreshType.LOAD_PREVIOUS) {
                streamCache[tabName]?.addAll(0, list)
            }

            tabHasMore[tabName] = hasMore
            // The play control layer is updated only for the tab currently shown, so streams
            // loaded for a background tab do not enter the visible player's list. Both branches
            // pass the same arguments.
            if (playControlLayer is PlayControlLayer && currentTabName() == tabName) {
                if (playControlLayer.isShowing && i == RefreshType.LOAD_MORE) {
                    playControlLayer.updateVideoList(list, i, hasMore, "")
                } else {
                    playControlLayer.updateVideoList(list, i, hasMore, "")
                }
            }
        }
    }

}
