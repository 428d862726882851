package com.alvabex.tv.plugin.search.scene

import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import com.bytedance.scene.group.GroupScene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.search.data.ActivityCardBean
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import java.util.HashMap

import org.json.JSONObject

class SearchAutoplayResultScene : GroupScene(), SearchResultView, SearchSceneListener {

    private var resultItem: ResultItem? = null
    private var longVideoInfo: LongVideoInfoResponse? = null
    private var tabAdapter: SearchTabAdapter? = null
    private lateinit var resultAdapter: AutoplaySearchResultAdapter
    private lateinit var emptyView2: EmptyView
    private var feedController: FeedPlaybackListener? = null
    private var pageIndex = 0
    private var isHidden = false
    private var enterTimeMillis = 0L
    private var focusedView: View? = null
    private var resultStartTimeMillis = 0L
    private lateinit var rootLayout: TvKeyEventRelativeLayout
    private lateinit var tabRecyclerView: CommonRecyclerView
    private lateinit var resultRecyclerView: CommonRecyclerView
    private lateinit var containerLayout: FrameLayout
    private var searchSource = "sug"
    private val viewLocation = IntArray(2)
    private val focusLocation = IntArray(2)
    private var focusPosition = -1

    /**
     * The synthesis tab reads its id from the repository map. Other tabs read it from their tab
     * callback. Both yield an empty string when absent.
     */
    val searchId: String
        get() = if (getCurrentTabName() == "search_synthesis") {
            SearchRepository.searchIdMap["search_synthesis"] ?: ""
        } else {
            getTabCallback()?.searchId ?: ""
        }
    val requestId: String
        get() = if (getCurrentTabName() == "search_synthesis") {
            SearchRepository.requestIdMap["search_synthesis"] ?: ""
        } else {
            getTabCallback()?.requestId ?: ""
        }


    override fun getSearchType() = getKeyword();

    override fun showError(tabName: String, refreshType: Int, timestamp: Long,
                           tracker: SearchPerformanceTracker?) {
        // 更新hasMore
        resultAdapter.setHasMore(getTabCallback()?.isHasMore ?: false);


        // Only a full refresh failure clears the list and shows the empty view. A failed load-more
        // keeps the existing items and just stops the loading indicator.
        if (refreshType == RefreshType.refreshOrdinal) {
            createSearchRequest()
                .setFirstScreenSuccess(0)
            resultAdapter.clear()
            showEmpty()
            // The first render is reported as a fallback, type 2 with code 0.
            tracker?.apply {
                fallbackType = 2
                firstRenderTime = System.currentTimeMillis()
                code = 0
                report()
            }
        }
        resultAdapter.hideLoadingStatus()
    }
    private fun showNetworkError() {
        resetSearchState()
        emptyView2.setIconAndText(
            R.drawable.retry, R.string.err_network_load
        )
        // INVISIBLE rather than GONE keeps the list's layout space while the error view covers it.
        resultRecyclerView.visibility = View.INVISIBLE
        emptyView2.visibility = View.VISIBLE
    }

    private fun addVideoChangeObserver(tab: SearchResultScene.SearchTabResult) {
        val videoPlayList = SearchRepository.searchPlayListMap
        // The playlist under key 203 is created on first use, so later appends and the subList in
        // loadMore always find a list.
        if (videoPlayList[203] == null) {
            SearchRepository.searchPlayListMap[203] = ArrayList<StreamBean>()
        }
        var lastPageVideoCount: Int
        // The playlist size is captured before appending. linkStreamBeans then starts from the old
        // end: with 10 existing and 5 new beans, linking starts at index 10.
        SearchRepository.searchPlayListMap[203].run {
            lastPageVideoCount = this?.size ?: 0
            tab.items?.forEach { item ->
                SearchResultBuilder.toStreamBean(item)?.let {
                    // Every appended bean is tagged with the same playlist key it is stored under.
                    it.businessModel.searchPlayStream = 203;
                    this?.add(it)
                }
            }
            this?.let {
                SearchResultBuilder.linkStreamBeans(it, lastPageVideoCount)
            }
        }
    }

    /**
     * Every pending event gets the same stay duration since enterTimeMillis. Clearing afterwards
     * is what lets reportExposedItems collect again for the next focus.
     */
    private fun reportPendingStayEvents() {
        for (event in pendingStayEvents) {
            event!!.put("stay_result_time", SystemClock.elapsedRealtime() - enterTimeMillis)
            AppLogCompat.onEventV3("stay_search_result", event)
        }
        pendingStayEvents.clear()
    }

    private fun reportResultPageStay() {
        AppLogCompat.onEventV3(
            "stay_result_page", arrayOf(
                "query", query,
                "search_id", searchId,
                "request_id", requestId,
                "stay_time",
                (SystemClock.elapsedRealtime() - resultStartTimeMillis).toString()
            )
        )
        SystemClock.elapsedRealtime()
    }

    private fun returnToSearchTab(): Boolean {
        val currentItem = parentScene.viewPager.currentItem
        // Only pages 0 and 1 jump to page 2. Any other page returns false so the caller handles
        // the event itself.
        if (currentItem < 0 || currentItem > 1) {
            return false
        }
        parentScene.viewPager.switchPage(2, true)
        return true
    }

    override fun showResult(
        tabName: String, result: SearchResultScene.SearchTabResult?,
        requestTime: Long, refreshType: Int, performance: SearchPerformanceTracker?
    ) {
        // 如果最新的tab已经改变了，后置回调了老tab的数据，不做展示
        if (tabName != getCurrentTabName()) {
            return;
        }
        val hasMore = result?.isHasMore ?: false
        // 更新hasMore
        resultAdapter.setHasMore(hasMore);

        if (refreshType == RefreshType.refreshOrdinal) {
            if (result == null) {
                return
            }
            val items = result.items
            // Only video items are shown. A non-empty response with no video items is treated as
            // no result.
            if (!items.isNullOrEmpty() && filterVideoItems(items).isNotEmpty()) {
                val videoItems = filterVideoItems(items)
                createSearchRequest()
                    .setNoResult(0)
                    .setFirstScreenSuccess(1)
                // 进入搜索结果页
                showResultList()
                // Focus is reset to the first row before the new results replace the old ones.
                resultRecyclerView.setCurrentFocusPosition(0)
                resultAdapter.replaceResults(videoItems);
                // 补充视频流数据
                if (getCurrentTabName() == "video_content") {
                    // The result is narrowed to video items before building streams, so stream
                    // beans line up with what the adapter shows.
                    result.items = videoItems
                    addVideoChangeObserver(result)
                    setTabStreams(SearchRepository.searchPlayListMap[203],
                        "video_content", RefreshType.refreshOrdinal, hasMore)
                }
            } else {
                createSearchRequest()
                    .setNoResult(1)
                showEmpty()
            }
            val tab = getCurrentTabName();
            // The result is cached per tab even when it produced the empty view.
            btnMap[tab] = result;
            enterFullScreen();
            // On a refresh without more pages, the end marker is shown right after the first page.
            if (!hasMore) {
                resultAdapter.showNoMore();
            }

        } else if (refreshType == RefreshType.loadMoreOrdinal) {
            if (hasMore) {
                resultAdapter.hideLoadingStatus();
            } else {
                resultAdapter.showNoMore();
            }
            // A load-more response carries the next paging cursor. Search id, request id, offset
            // and hasMore are copied onto the tab callback for the following request. Missing
            // values fall back to empty or zero.
            getTabCallback()?.let { callback ->
                callback.searchId = result?.searchId ?: "";
                callback.requestId = result?.requestId ?: "";
                callback.offset = result?.offset ?: 0;
                callback.isHasMore = hasMore;
            }
            result?.items?.let {
                val videoItems = filterVideoItems(it)
                createSearchRequest().setNoResult(
                    if (videoItems.isEmpty())
                        1
                    else
                        0
                )
                if (videoItems.isNotEmpty()) {
                    getTabCallback()?.items?.addAll(videoItems);
                    resultAdapter.appendResults(videoItems);
                    // 补充视频流
                    if (getCurrentTabName() == "video_content") {
                        result.items = videoItems
                        addVideoChangeObserver(result)
                        // The tail of the shared playlist holds the beans just appended. With 15
                        // entries and 5 new video items, this takes indices 10 until 15, so only
                        // the new page is pushed as a load-more.
                        val items2 = SearchRepository.searchPlayListMap[203] ?: return
                        setTabStreams(items2.subList(
                            items2.size - videoItems.size, items2.size),
                            "video_content", RefreshType.loadMoreOrdinal, hasMore)
                    }
                }
            }
        }
    }

    /**
     * Non-empty pending events mean exposure for the current focus is already captured. Returning
     * early keeps the first enterTimeMillis, so stay time counts from the first exposure, not from
     * later calls.
     */
    private fun reportExposedItems() {
        if (pendingStayEvents.isNotEmpty()) {
            return;
        }
        val synthesisContent = parentScene.searchViewModel.searchContent.value
            ?.synthesisContent;
        enterTimeMillis = SystemClock.elapsedRealtime()
        focusPosition = resultRecyclerView.currentFocusPosition
        focusedView = activity?.currentFocus
        // The focus position indexes synthesisContent directly, so anything outside 0 until size
        // is dropped. That includes -1 when nothing is focused and a null content list.
        if (focusPosition < 0 || focusPosition >= (synthesisContent?.size
                ?: 0)) return;
        val item = synthesisContent?.get(focusPosition)
        if (item is LoadableCardBean) {
            when (item.typeCode) {
                3 -> {
                    item.dataList?.forEachIndexed { index, _ ->
                        addResultItem(
                            item, index,
                            "user_multi", item.id
                        )
                    }
                }

                4 -> {
                    item.dataList?.forEachIndexed { index, _ ->
                        addResultItem(
                            item, index,
                            "album_tag", item.id
                        )
                    }
                }

                // Live cards log the card itself first, then one entry per contained live item.
                // Each dataList element is cast to SearchLiveBean.
                9, 112 -> {
                    pendingStayEvents.add(resultAdapter.buildLogParams(focusPosition, item, 0))
                    item.dataList?.forEachIndexed { index, _ ->
                        addResultItem(
                            item.dataList?.get(index) as SearchLiveBean, index, "live",
                            item.id
                        )
                    }
                }
            }
        } else if (item is SingleAuthorSmallCardBean) {
            // Single-author cards log the whole card, then one entry per video in its list.
            pendingStayEvents.add(
                resultAdapter.buildCardLogParams(
                    focusPosition, item, 1, 0, "user_single_small",
                    item.id
                )
            )
            item.smallVideoList?.forEachIndexed { index, _ ->
                addResultItem(
                    item, index, "user_single_small",
                    item.id
                )
            }
        } else if (item is SingleAuthorShortCardBean) {
            pendingStayEvents.add(
                resultAdapter.buildCardLogParams(
                    focusPosition, item, 1, 0, "user_single_short",
                    item.id
                )
            )
            item.shortVideoList?.forEachIndexed { index, _ ->
                addResultItem(
                    item, index, "user_single_short",
                    item.id
                )
            }
        } else if (item is SearchShortVideoBean) {
            // 同一行内（与焦点同高）的视频都记录曝光
            var childPosition = focusPosition - 3
            // Scans up to three positions on either side of the focus and logs those whose top
            // edge matches the focused view, i.e. the same visual row. Negative positions are
            // skipped, so focus 1 scans 0..4.
            while (childPosition <= focusPosition + 3) {
                if (childPosition < 0) {
                    childPosition++;
                    continue
                }
                // Only bound, laid-out holders have a view. Off-screen positions give null and
                // never match the focused top.
                val itemTop =
                    resultRecyclerView.findViewHolderForLayoutPosition(childPosition)?.itemView?.top
                if (itemTop == focusedView?.top) {
                    synthesisContent?.get(childPosition)?.let {
                        resultAdapter.buildLogParams(childPosition, it, 0)
                    }?.let {
                        pendingStayEvents.add(it)
                    }
                }
                // Explicit stop at focusPosition + 3, so the window is at most seven positions.
                if (childPosition == focusPosition + 3) {
                    break;
                }
                childPosition++;
            }
        } else if (item is ActivityCardBean) {
            pendingStayEvents.add(resultAdapter.buildLogParams(focusPosition, item, 0))
        }
    }

    lateinit var parentScene: SearchScene;
    /**
     * Last shown result per tab name, replaced on every refresh.
     */
    private val btnMap = HashMap<String, SearchResultScene.SearchTabResult>()

    private val pendingStayEvents = mutableListOf<JSONObject?>();
    private var query = "";
}
