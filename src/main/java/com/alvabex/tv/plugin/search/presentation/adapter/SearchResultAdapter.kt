/*
 * Shows search results in a 12-column RecyclerView grid and acts as the SearchCardCallback through
 * which the result cards log events, navigate, open pages and start playback. Each ResultItem in
 * searchResult is mapped, by its class and for LoadableCardBean by its typeCode, to a view-type
 * number. That number then picks the holder in onCreateGeneralViewHolder, the bind helper in
 * onBindGeneralViewHolder and the column width in getGeneralSpanSize, so these three methods must
 * agree on every number. loadMore fetches further pages for the reel and comprehensive tabs, and
 * prepareReload closes the SearchPerformance opened under the same SearchKey. Play requests build
 * a PlayerStreamListSource from one of the SearchRepository.searchPlayListMap lists, and
 * onActionStatus keeps the cached StreamBeans in those lists up to date.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.report.LongVideoReporter
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.search.data.ActivityCardBean
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.MultiShortVideoCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.presentation.holder.ActivityCardViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.AuthorViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.LongVideoViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.ShortVideoViewHolder2
import com.alvabex.tv.plugin.search.presentation.holder.SearchSmallVideoViewHolder
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.presentation.view.LoadableCardView
import com.alvabex.tv.plugin.search.presentation.view.SearchViewPager
import com.alvabex.tv.plugin.search.presentation.view.ShortVideoCardView
import com.alvabex.tv.plugin.search.presentation.view.SingleAuthorShortCardView
import com.alvabex.tv.plugin.search.presentation.view.SingleAuthorSmallCardView
import com.alvabex.tv.plugin.search.scene.SearchResultScene
import com.alvabex.tv.plugin.search.scene.SearchScene
import com.alvabex.tv.plugin.search.util.SearchHistory
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformance
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.search.service.SearchEntryProvider
import com.alvabex.tv.plugin.search.event.SearchResultClickEvent
import com.alvabex.tv.plugin.search.event.SearchResultShowEvent
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.player.PlayerCallback
import com.alvabex.tv.plugin.service.player.PlayerStreamListSource
import com.alvabex.tv.plugin.service.player.StreamLoadCallback
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.player.TvStreamScene
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeSpecifyBgBorderSelector
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.utility.CollectionUtils2
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import org.json.JSONObject

/**
 * The scene must already have an activity when the adapter is built, because the !! throws
 * otherwise. The scene also supplies the query words, source, tab callback and navigation used
 * throughout the adapter.
 */
class SearchResultAdapter(private val scene: SearchResultScene) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(scene.activity!!),
    SearchCardCallback {
    private val tag = SearchResultAdapter::class.java.simpleName
    /**
     * Backing list for every general item; positions in it are the positions passed to the bind,
     * type and span methods.
     */
    private val searchResult = ArrayList<ResultItem>()
    /**
     * Handed unchanged to multi-short-video cards as their suppressedPosition.
     */
    var lastPosition: Int = 0
    /**
     * Total grid width in spans; the span sizes below are fractions of it.
     */
    private val columnCount = 12
    /**
     * Set while a reel-tab page request is running so that loadMore does not start a second one;
     * cleared on completion or error.
     */
    private var loadingVideoContent = false
    private var subscription: Subscription? = null
    /**
     * Either TAB_TYPE_COMPREHENSIVE or TAB_TYPE_REEL selects a behaviour in loadMore and
     * tryPlayVideo, and any other value gets the generic handling in the log builders.
     */
    var tabType = TAB_TYPE_COMPREHENSIVE
    /**
     * The value TAB_TYPE_COMPREHENSIVE is reported as "synthesis" in the log events.
     */
    var fromTabName: String = ""
    /**
     * When true, loadMore and the show and click logs do nothing, and tryPlayVideo on the
     * comprehensive tab plays from the list keyed 204.
     */
    var suppressed: Boolean = false

    /**
     * Mutable holder that is shared by every card of one loadable kind, so a showing position
     * written into it survives rebinding and scrolling.
     */
    data class LoadableCardPosition(
        val tabName: String,
        var curShowingPosition: Int
    )

    /**
     * Passed to loadable cards of typeCode 3 (user_multi).
     */
    private val peopleContentPosition: LoadableCardPosition = LoadableCardPosition(
        tabName = "people_content",
        0
    )
    /**
     * Passed to loadable cards of typeCode 4 (album_tag).
     */
    private val longVideoPosition: LoadableCardPosition = LoadableCardPosition(
        tabName = "long_video",
        0
    )
    /**
     * Passed to live cards, view types 9 and 112.
     */
    private val tvLivePosition: LoadableCardPosition = LoadableCardPosition(
        tabName = "tv_live",
        0
    )

    private var pendingFirstLoad = true

    /**
     * Set only by bindShortCard: it becomes the card's position when the card has short videos, -2
     * when it has none, and null after setResults. bindShortVideo reads it to decide which video
     * gets a left margin.
     */
    private var focusPosition: Int? = null

    /**
     * Both services are looked up once, when the adapter is constructed.
     */
    private val schemeHandler: UrlOpener = PluginServiceLocator.obtainService(UrlOpener::class.java)
    private val playerService: StreamSceneFactory =
        PluginServiceLocator.obtainService(StreamSceneFactory::class.java)

    /**
     * Requests the next page for the current tab. On the reel tab the result is appended both to
     * the adapter and to the open player. On the comprehensive tab a synthesis request is issued,
     * and its result is not consumed in this method.
     */
    fun loadMore() {
        // Returns early when logging and paging are suppressed or the scene reports no more data
        // for this tab.
        if (suppressed) return
        if (!scene.hasMoreData(tabType)) {
            return
        }
        // Inside apply, query and scene refer to the new SearchKey's own properties, so the key
        // holds the query words and the tab. prepareReload later looks the performance up with an
        // equal key.
        val performance =
            SearchPerformanceManager.startPerformance(scene.suggestSource, SearchKey().apply { query = getRequestId(); scene = tabType })
        performance.setRenderType("more")
        // On the reel tab a call made while a request is still running is ignored.
        if (TAB_TYPE_REEL == tabType && !loadingVideoContent) {
            loadingVideoContent = true
            // Paging state comes from tabCallback, and a missing callback means an empty request
            // id and offset 0. The request runs on the async scheduler and its result is delivered
            // on the main thread.
            subscription = SearchRepository.requestSearchResult(
                TAB_TYPE_REEL,
                scene.suggestWords,
                scene.tabCallback?.requestId ?: "",
                scene.tabCallback?.offset ?: 0,
                false,
                null,
                scene.suggestSource
            )
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SearchResultScene.SearchTabResult>() {

                    // Both terminal callbacks clear the in-flight flag; the subscriber does
                    // nothing else on error.
                    override fun onCompleted() {
                        loadingVideoContent = false
                    }

                    override fun onError(e: Throwable) {
                        loadingVideoContent = false
                    }

                    override fun onNext(t: SearchResultScene.SearchTabResult?) {
                        handleResult(t)
                    }

                    // Applies a page only while the top navigation scene is a TvStreamScene,
                    // meaning the player is open; otherwise the page is dropped entirely.
                    fun handleResult(t: SearchResultScene.SearchTabResult?) {
                        val stayingScene: Scene? = scene.navigationScene?.currentScene
                        if (stayingScene is TvStreamScene) {
                            // The paging state is copied first, so a null result resets it to an
                            // empty id, offset 0 and no more pages.
                            scene.tabCallback.apply {
                                this?.requestId = t?.requestId ?: ""
                                this?.searchId = t?.searchId ?: ""
                                this?.offset = t?.offset ?: 0
                                this?.hasMore = t?.hasMore ?: false
                            }
                            // A null result or a null item list stops here, after the paging state
                            // has been updated.
                            val items = t?.items ?: return
                            // Items that the builder cannot convert to a StreamBean are skipped.
                            // The remaining beans are linked, appended to the reel playlist keyed
                            // 203 and pushed to the open stream scene, all only if that playlist
                            // exists.
                            SearchRepository.searchPlayListMap[203]?.let {
                                val streamBeanList = mutableListOf<StreamBean>().apply {
                                    items.forEach {
                                        val sb = SearchResultBuilder.instance.toStreamBean(it)
                                        if (sb != null) add(sb)
                                    }
                                }
                                SearchResultBuilder.instance.linkStreamBeans(
                                    streamBeanList,
                                    0
                                )
                                it.addAll(streamBeanList)
                                (scene.navigationScene?.currentScene as? TvStreamScene)?.showStreamList(
                                    streamBeanList,
                                    t?.hasMore ?: false
                                )
                            }

                            // The performance is closed before the insert. The range notification
                            // uses the size taken before adding, so 10 existing rows plus 5 new
                            // ones give an insert of range (10, 5).
                            prepareReload()
                            val startSize = searchResult.size
                            searchResult.addAll(items)
                            scene.tabCallback?.items?.addAll(items)
                            this@SearchResultAdapter.notifyItemRangeInserted(startSize, items.size)
                        }
                    }
                })
        } else if (TAB_TYPE_COMPREHENSIVE == tabType) {
            // The offset for the comprehensive tab is read from SearchRepository.offsetMap and
            // defaults to 0. getQuery() is converted with toInt, and a null query sends 0.
            val offset = SearchRepository.offsetMap[tabType] ?: 0
            SearchRepository.requestSearchSynthesis(
                getRequestId(),
                offset,
                scene.suggestSource,
                RefreshType.loadMoreOrdinal,
                scene.searchScene.searchViewModel.synthesisContent,
                scene.searchScene.searchViewModel.pageNumber,
                scene.keyword,
                getQuery()?.toInt() ?: 0,
                PAGE_NAME,
                scene.searchScene.searchTabName
            )
        }
    }

    /**
     * Ends a performance measurement when the runnable is run from the RecyclerView's message
     * queue.
     */
    private class RefreshRunnable(private val performance: SearchPerformance) : Runnable {
        override fun run() {
            SearchPerformanceManager.finishPerformance(performance)
        }
    }

    /**
     * 设置结果
     * @param items 结果
     */
    fun setResults(items: List<ResultItem>, ordered: Boolean = false) {
        // An ordered replacement skips the performance marks that prepareReload would make.
        if (!ordered) {
            prepareReload()
        }
        // Clears the short-card anchor, so no short video gets the left margin until a short card
        // is bound again.
        focusPosition = null
        searchResult.clear()
        searchResult.addAll(items)
        this.notifyDataSetChanged()
    }

    /**
     * Adds rows after the existing ones. Unlike setResults, it always marks the performance and
     * notifies only the inserted range.
     */
    fun appendResults(items: List<ResultItem>) {
        prepareReload()
        val start = searchResult.size
        searchResult.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    /**
     * Empties the list without touching any performance measurement.
     */
    fun clearResults() {
        searchResult.clear()
        this.notifyDataSetChanged()
    }

    /**
     * Marks the end of parsing for the performance of the current query and tab. It posts the
     * finish, so the measurement ends after the current call, including the notify that follows,
     * has returned.
     */
    private fun prepareReload() {
        val performance =
            SearchPerformanceManager.findPerformance(SearchKey().apply {
                query = getRequestId()
                scene = tabType
            })
        performance.markParseEnd()
        mOwnerRecyclerView.post(RefreshRunnable(performance))
    }

    /**
     * View types 3, 4, 9 and 112 all use LoadableCardViewHolder and differ only in layout. Types 5
     * and 7 build a ChannelCardView in code instead of inflating one.
     */
    override fun onCreateGeneralViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SingleAuthorShortViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.search_item_short_card, parent, false), this
            )
            2 -> SingleAuthorSmallViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.search_item_small_card, parent, false), this
            )
            // Typed loadable card with typeCode 3.
            3 -> LoadableCardViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.search_item_author_card, parent, false),this)
            // Typed loadable card with typeCode 4.
            4 -> LoadableCardViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.search_item_lvideo_card, parent, false),this)
            5 -> ShortVideoViewHolder2(
                ChannelCardView(parent.context), this)
            6 -> MultiShortVideoViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.search_item_multi_short_card, parent, false), this
            )
            7 -> SearchSmallVideoViewHolder(
                ChannelCardView(parent.context),
                this
            )
            8 -> ActivityCardViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.search_activity_card,
                    parent,
                    false
                ),
                this
            )
            //直播
            9 -> LoadableCardViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.search_item_live_card,
                    parent,
                    false
                ), this
            )

            //直播
            112 -> LoadableCardViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.search_item_long_live,
                    parent,
                    false
                ),this)
            // Single author result that takes two of the twelve spans.
            102 -> AuthorViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.search_item_result_author,
                    parent,
                    false
                ), this
            )
            else -> {
                // Type 104 and the fallback type 0 both reach this branch.
                LongVideoViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.search_item_long_video, parent, false
                ), this)
            }
        }
    }

    /**
     * The type is recomputed from the item, and each helper checks both the holder class and the
     * bean class before binding.
     */
    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resultItem: ResultItem = searchResult[position]
        when (getGeneralItemType(position)) {
            102 -> bindAuthor(holder, position, resultItem)
            // Type 4 is bound with longVideoPosition, type 3 with peopleContentPosition, and types
            // 9 and 112 with tvLivePosition.
            4 -> bindLoadableCardAlt(holder, position, resultItem)
            5 -> bindShortVideo(holder, position, resultItem)
            7 -> bindSmallVideo(holder, position, resultItem)
            1 -> bindShortCard(holder, position, resultItem)
            2 -> bindSmallCard(holder, position, resultItem)
            6 -> bindMultiShort(holder, position, resultItem)
            3 -> bindLoadableCard(holder, position, resultItem)
            8 -> bindActivity(holder, position, resultItem)
            9 -> bindLiveCard(holder, position, resultItem)
            112 -> bindLiveCard(holder, position, resultItem)
            104 -> bindLongVideo(holder, position, resultItem)
        }
    }

    /**
     * Records the show event, sets the focusPosition anchor, and binds the card together with
     * whether a video row comes directly before it.
     */
    private fun bindShortCard(
        holder: RecyclerView.ViewHolder,
        position: Int,
        resultItem: ResultItem
    ) {
        if (holder is SingleAuthorShortViewHolder && resultItem is SingleAuthorShortCardBean) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            // For example, a short card at position 4 that has videos sets the anchor to 4, so
            // bindShortVideo gives the left margin to the video at 5. An empty card sets -2, which
            // makes the compared position -1, and no row matches that.
            focusPosition = if (resultItem.shortVideoList?.isNotEmpty() == true) position else -2
            holder.bindContent(resultItem, position, isPrecededByVideo(position))
        }

    }

    private fun bindSmallCard(
        holder: RecyclerView.ViewHolder,
        position: Int,
        resultItem: ResultItem
    ) {
        // A card whose smallVideoList is null or empty is neither reported nor bound.
        if (holder is SingleAuthorSmallViewHolder && resultItem is SingleAuthorSmallCardBean) {
            if (resultItem.smallVideoList?.size ?: 0 > 0) {
                reportShowLog(position, resultItem, 0, 0, "", 0L)
                holder.bindContent(resultItem, position, isPrecededByVideo(position))
            }
        }

    }

    private fun bindLoadableCard(
        holder: RecyclerView.ViewHolder,
        position: Int,
        resultItem: ResultItem
    ) {
        if (holder is LoadableCardViewHolder && resultItem is LoadableCardBean<*>) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            holder.bindContent(
                resultItem,
                position,
                peopleContentPosition,
                isPrecededByVideo(position),
                scene.searchScene.searchTabName)
        }
    }

    private fun bindLoadableCardAlt(
        holder: RecyclerView.ViewHolder,
        position: Int,
        resultItem: ResultItem
    ) {
        if (holder is LoadableCardViewHolder && resultItem is LoadableCardBean<*>) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            holder.bindContent(
                resultItem,
                position,
                longVideoPosition,
                isPrecededByVideo(position),
                scene.searchScene.searchTabName)
        }
    }

    private fun bindShortVideo(
        holder: RecyclerView.ViewHolder,
        position: Int,
        resultItem: ResultItem
    ) {
        if (holder is ShortVideoViewHolder2 && resultItem is SearchShortVideoBean) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            // withLeftMargin is true only for the row directly after an anchored short card.
            // Location is shown only on the comprehensive tab.
            holder.bind(
                resultItem,
                context,
                position,
                withLeftMargin = position == (focusPosition ?: -2) + 1,
                showLocation = TAB_TYPE_COMPREHENSIVE == getCurTabName()
            )
        }
    }

    private fun bindSmallVideo(
        holder: RecyclerView.ViewHolder,
        position: Int,
        resultItem: ResultItem
    ) {
        if (holder is SearchSmallVideoViewHolder && resultItem is SearchSmallVideoBean) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            holder.bind(resultItem, context, position)
        }
    }

    private fun bindLongVideo(holder: RecyclerView.ViewHolder, position: Int, resultItem: ResultItem) {
        if (holder is LongVideoViewHolder && resultItem is SearchLongVideoBean) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            holder.bind(resultItem, context, position)
        }
    }

    private fun bindAuthor(holder: RecyclerView.ViewHolder, position: Int, resultItem: ResultItem) {
        if (holder is AuthorViewHolder && resultItem is SearchAuthorBean) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            holder.bind(resultItem, context, position)
            holder.itemView.run {
                // Every bind sets a selector background with a 1 dp border and the white_6 normal
                // color.
                background = makeSpecifyBgBorderSelector(
                    VUIUtils.dp2px(1f).toFloat(),
                    normalColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6))
            }
        }
    }

    /**
     * This is the only bind helper that does not send a show event.
     */
    private fun bindMultiShort(holder: RecyclerView.ViewHolder, position: Int, resultItem: ResultItem) {
        if (holder is MultiShortVideoViewHolder && resultItem is MultiShortVideoCardBean) {
            holder.bindContent(resultItem, lastPosition, position)
        }
    }

    private fun bindActivity(holder: RecyclerView.ViewHolder, position: Int, resultItem: ResultItem) {
        if (holder is ActivityCardViewHolder && resultItem is ActivityCardBean) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            holder.bind(resultItem, context, position)
        }
    }

    private fun bindLiveCard(
        holder: RecyclerView.ViewHolder,
        position: Int,
        resultItem: ResultItem
    ) {
        if (holder is LoadableCardViewHolder && resultItem is LoadableCardBean<*>) {
            reportShowLog(position, resultItem, 0, 0, "", 0L)
            holder.bindContent(
                resultItem,
                position,
                tvLivePosition,
                isPrecededByVideo(position),
                scene.searchScene.searchTabName
            )
        }
    }

    public override fun getGeneralItemCount(): Int {
        return searchResult.size
    }

    /**
     * Maps each bean to its view-type number; any class not listed, or a loadable typeCode not
     * listed, yields 0.
     */
    override fun getGeneralItemType(position: Int): Int {
        val resultBean = searchResult[position]
        return when (resultBean) {
            is SingleAuthorShortCardBean -> 1
            is SingleAuthorSmallCardBean -> 2
            is LoadableCardBean<*> -> when(resultBean.typeCode) {
                3 -> 3
                4 -> 4
                // Example: a live card with 2 entries and hasMore false becomes the full-row type
                // 112, while 3 entries or hasMore true keep type 9.
                9 -> {
                    // 条目不多且没有更多时使用整行的直播样式
                    if (resultBean.dataList.size <= 2 && !resultBean.hasMore) {
                        112
                    } else 9
                }
                else -> 0
            }
            is SearchAuthorBean -> 102
            is SearchShortVideoBean -> 5
            is SearchLongVideoBean -> 104
            is MultiShortVideoCardBean -> 6
            is SearchSmallVideoBean -> 7
            is ActivityCardBean -> 8
            else -> 0
        }
    }

    /**
     * With 12 columns, types 5 and 7 take 3 spans each (four per row), type 102 takes 2 spans (six
     * per row), type 104 takes 6 spans (two per row), and all other types fill the row.
     */
    override fun getGeneralSpanSize(position: Int): Int {
        return when (getGeneralItemType(position)) {
            8 -> columnCount
            1 -> columnCount
            2 -> columnCount
            7 -> columnCount / 4
            5 -> columnCount / 4
            4 -> columnCount
            3 -> columnCount
            112 -> columnCount
            9 -> columnCount
            102 -> columnCount / 6
            6 -> columnCount
            104 -> columnCount / 2
            else -> columnCount
        }
    }

    /**
     * Sends the click event. It repeats the fields of buildResultJson, adds is_valid and pos, and
     * before that records the query in the search history.
     */
    override fun reportClickLog(
        rank: Int,
        dataBean: ResultItem,
        level: Int,
        posIndex: Int,
        parentResultType: String,
        clickPos: String,
        searchResultId: Long,
    ) {
        if (suppressed) return

        SearchEntryProvider.setSearchSource(scene.suggestSource)

        //关键词的存储和加载
        if (!PluginSettings.inst().mSearchHotLayoutHisStyle.enable()) {
            if (SearchHistory.getHistory().size == 0) {
                scene.searchScene.hotView.mHotRecyclerView.apply {
                    currentFocusPosition += 2
                }
            } else if (SearchHistory.getHistory()
                .size < SearchHistory.maxHistoryCount && !SearchHistory.getHistory()
                    .contains(getRequestId())
            ) {
                scene.searchScene.hotView.mHotRecyclerView.apply {
                    currentFocusPosition += 1
                }
            }
        }

        // The query words are recorded with the current time on every click that is not
        // suppressed.
        SearchHistory.addHistory(getRequestId(), System.currentTimeMillis())

        // The search type starts as the scene keyword. It becomes "aladdin" for a level-1 author,
        // long-video or live bean whose id differs from searchResultId. The tab check below runs
        // afterwards, so any non-comprehensive tab overrides both values with
        // "search_subtab_switch".
        var search_type = scene.keyword
        if (level == 1 && (dataBean is SearchAuthorBean || dataBean is SearchLongVideoBean || dataBean is SearchLiveBean) && dataBean.id != searchResultId) {
            search_type = "aladdin"
        }
        if (tabType != TAB_TYPE_COMPREHENSIVE) {
            search_type = "search_subtab_switch"
        }
        var tabName = tabType
        if (tabType == TAB_TYPE_COMPREHENSIVE) {
            tabName = "synthesis"
        }
        var from_tab_name = fromTabName
        if (fromTabName == TAB_TYPE_COMPREHENSIVE) {
            from_tab_name = "synthesis"
        }
        // A level-0 item reports its own result type, and a nested item reports the type that its
        // parent card passed in.
        var type = parentResultType
        if (level == 0) {
            type = resultTypeOf(dataBean)
        }

        // Keys and values alternate. The rank is the bean's server rank unless that rank is -1, in
        // which case the client rank is used: a bean with rank -1 clicked at position 7 reports
        // "7" for both rank and client_rank.
        val jsonObject = JsonUtil.buildJsonObject(
            "query",
            scene.suggestWords,
            "search_id",
            dataBean.sId,
            "request_id",
            dataBean.rId,
            "search_type",
            search_type,
            "result_type",
            type,
            "tab_name",
            tabName,
            "rank",
            if (dataBean.rank != -1) dataBean.rank.toString() else rank.toString(),
            "client_rank",
            rank.toString(),
            "enter_from",
            "click_search",
            "result_level",
            level.toString(),
            "source",
            scene.suggestSource,
            "from_tab_name",
            from_tab_name,
            "is_valid",
            "1",
            "request_order",
            dataBean.requestOrder.toString()
        )

        // At most one branch adds type-specific fields, chosen by the first bean class that
        // matches; SearchAuthorBean is tested first.
        val authorFlag = dataBean is SearchAuthorBean
        when {
            authorFlag -> {
                jsonObject.put("author_id", (dataBean as SearchAuthorBean).userId)
            }
            dataBean is SingleAuthorShortCardBean -> {
                jsonObject.put("author_id", dataBean.userInfo.userId)
                jsonObject.put("ala_src", "user")
            }
            dataBean is SingleAuthorSmallCardBean -> {
                jsonObject.put("author_id", dataBean.userInfo.userId)
                jsonObject.put("ala_src", "user")
            }
            dataBean is SearchShortVideoBean -> {
                jsonObject.put("group_id", dataBean.groupId)
                jsonObject.put("group_source", dataBean.groupSource)
                dataBean.userInfo?.apply { if (userId != null) jsonObject.put("author_id", userId) }
            }
            dataBean is SearchLongVideoBean -> {
                // Only the first album is reported; an empty or null album list yields "".
                val albumId = dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
                val groupSource: Int = dataBean.display?.albumContent?.getOrNull(0)?.groupSource ?: 0
                jsonObject.put("group_id", albumId)
                jsonObject.put("album_id", albumId)
                jsonObject.put("group_source", groupSource)
            }
            dataBean is SearchLiveBean -> {
                jsonObject.put("ala_src", "live")
                jsonObject.put("group_id", dataBean.live.roomId)
                jsonObject.put("room_id", dataBean.live.roomId)
                jsonObject.put("room_title", dataBean.live.roomTitle)
            }
            dataBean is LoadableCardBean<*> -> {
                when (dataBean.typeCode) {
                    3 -> {
                        jsonObject.put("ala_src", "user")
                    }
                    4 -> {
                        jsonObject.put("ala_src", "album_tag")
                    }
                    9 -> {
                        jsonObject.put("ala_src", "live")
                        // live_num is capped at 4. For example, a dataCount of 3 reports
                        // dataList.size, while a dataCount of 10 reports 4.
                        jsonObject.put(
                            "live_num",
                            if (dataBean.dataCount < 4) dataBean.dataList.size else 4
                        )
                    }
                }
            }
            dataBean is SearchSmallVideoBean -> {
                jsonObject.put("group_id", dataBean.groupId)
                jsonObject.put("group_source", dataBean.groupSource)
                dataBean.userInfo?.apply { if (userId != null) jsonObject.put("author_id", userId) }
            }

            dataBean is ActivityCardBean -> {
                jsonObject.put("ala_src", "activity")
                jsonObject.put("activity_name", dataBean.mActivityName)
            }
        }

        // A level-1 click lies inside a parent card, so search_result_id is the parent's id and
        // the list fields identify the child. A level-0 click uses the bean's own id.
        if (level == 1) {
            var listItemId = when {
                dataBean is SearchShortVideoBean -> dataBean.groupId.toString()
                dataBean is SearchSmallVideoBean -> dataBean.groupId.toString()
                dataBean is SearchLongVideoBean -> dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
                authorFlag -> (dataBean as SearchAuthorBean).userId
                dataBean is SearchLiveBean -> dataBean.logPb?.list_item_id ?: ""
                else -> ""
            }
            jsonObject.put("list_item_id", listItemId)
            jsonObject.put("pos_index", posIndex.toString())
            jsonObject.put("list_result_type", resultTypeOf(dataBean))
            jsonObject.put("search_result_id", searchResultId.toString())
        } else {
            jsonObject.put("search_result_id", dataBean.id.toString())
        }

        // An empty click position adds no "pos".
        if ("" != clickPos) {
            jsonObject.put("pos", clickPos)
        }

        // The tab name of the search scene is added only when it is non-empty.
        if (!TextUtils.isEmpty(scene.searchScene.searchTabName)) {
            jsonObject.put("search_tab_name", scene.searchScene.searchTabName)
        }

        SearchResultClickEvent().putAll(jsonObject).send()

    }

    /**
     * Each bean is reported at most once, because hasShown is set before sending and is never
     * cleared here. Rebinding the same bean after scrolling or setResults therefore sends nothing.
     */
    override fun reportShowLog(
        rank: Int,
        dataBean: ResultItem,
        level: Int,
        posIndex: Int,
        parentResultType: String,
        searchResultId: Long
    ) {
        if (dataBean.hasShown || suppressed) {
            return
        }
        dataBean.hasShown = true
        val jsonObject = buildResultJson(
            rank,
            dataBean,
            level,
            posIndex,
            parentResultType,
            searchResultId
        )
        SearchResultShowEvent().putAll(jsonObject).send()
    }

    /**
     * Stay events are built with buildResultJson and are sent even when suppressed is set or the
     * bean has already been shown.
     */
    override fun reportStayResultLog(
        stayTime: Long,
        rank: Int,
        dataBean: ResultItem,
        level: Int,
        posIndex: Int,
        parentResultType: String,
        searchResultId: Long
    ) {
        buildResultJson(rank, dataBean, level, posIndex, parentResultType, searchResultId).let {
            it.put("guangbiao_stay_result_time", stayTime)
            AppLogCompat.onEventV3("guangbiao_stay_search_result", it)
        }
    }

    /**
     * Only blocks touch-driven scrolling of the parent SearchViewPager, and only when the parent
     * scene is a SearchScene.
     */
    override fun refresh() {
        val parentScene = scene.parentScene
        if (parentScene is SearchScene) {
            (parentScene.containerViewPager as? SearchViewPager)?.setNeedBlockTouchedScroll(true)
        }
    }

    /**
     * Builds the shared show and stay payload. It applies the same search_type, tab_name, rank and
     * type-specific rules as reportClickLog, without is_valid or pos.
     */
    fun buildResultJson(
        rank: Int,
        dataBean: ResultItem,
        level: Int,
        posIndex: Int = 0,
        parentResultType: String = "",
        searchResultId: Long = 0L
    ): JSONObject {
        var sType = scene.keyword
        // The tab check that follows overrides "aladdin" on any non-comprehensive tab.
        if (level == 1 && (dataBean is SearchAuthorBean || dataBean is SearchLongVideoBean || dataBean is SearchLiveBean) && dataBean.id != searchResultId) {
            sType = "aladdin"
        }
        if (tabType != TAB_TYPE_COMPREHENSIVE) {
            sType = "search_subtab_switch"
        }
        var tabName = tabType
        if (tabType == TAB_TYPE_COMPREHENSIVE) {
            tabName = "synthesis"
        }
        var from_tab_name = fromTabName
        if (fromTabName == TAB_TYPE_COMPREHENSIVE) {
            from_tab_name = "synthesis"
        }
        var type = parentResultType
        if (level == 0) {
            type = resultTypeOf(dataBean)
        }
        val jsonObject = JsonUtil.buildJsonObject(
            "query",
            scene.suggestWords,
            "search_id",
            dataBean.sId,
            "request_id",
            dataBean.rId,
            "search_type",
            sType,
            "result_type",
            type,
            "tab_name",
            tabName,
            "rank",
            if (dataBean.rank != -1) dataBean.rank.toString() else rank.toString(),
            "client_rank",
            rank.toString(),
            "enter_from",
            "click_search",
            "result_level",
            level.toString(),
            "source",
            scene.suggestSource,
            "from_tab_name",
            from_tab_name,
            "request_order",
            dataBean.requestOrder.toString()
        )

        // Type-specific fields are chosen as in reportClickLog, with the first matching bean class
        // winning.
        val authorFlag = dataBean is SearchAuthorBean
        when {
            authorFlag -> {
                jsonObject.put("author_id", (dataBean as SearchAuthorBean).userId)
            }
            dataBean is SingleAuthorShortCardBean -> {
                jsonObject.put("author_id", dataBean.userInfo.userId)
                jsonObject.put("ala_src", "user")
            }
            dataBean is SingleAuthorSmallCardBean -> {
                jsonObject.put("author_id", dataBean.userInfo.userId)
                jsonObject.put("ala_src", "user")
            }
            dataBean is SearchShortVideoBean -> {
                jsonObject.put("group_id", dataBean.groupId)
                jsonObject.put("group_source", dataBean.groupSource)
                dataBean.userInfo?.apply { if (userId != null) jsonObject.put("author_id", userId) }
            }
            dataBean is SearchLongVideoBean -> {
                val albumId = dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
                val groupSource: Int = dataBean.display?.albumContent?.getOrNull(0)?.groupSource ?: 0
                jsonObject.put("group_id", albumId)
                jsonObject.put("album_id", albumId)
                jsonObject.put("group_source", groupSource)
            }
            dataBean is SearchLiveBean -> {
                jsonObject.put("ala_src", "live")
                jsonObject.put("group_id", dataBean.live.roomId)
                jsonObject.put("room_id", dataBean.live.roomId)
                jsonObject.put("room_title", dataBean.live.roomTitle)
            }
            dataBean is LoadableCardBean<*> -> {
                when (dataBean.typeCode) {
                    3 -> {
                        jsonObject.put("ala_src", "user")
                    }
                    4 -> {
                        jsonObject.put("ala_src", "album_tag")
                    }
                    9 -> {
                        jsonObject.put("ala_src", "live")
                        jsonObject.put(
                            "live_num",
                            if (dataBean.dataCount < 4) dataBean.dataList.size else 4
                        )
                    }
                }
            }
            dataBean is SearchSmallVideoBean -> {
                jsonObject.put("group_id", dataBean.groupId)
                jsonObject.put("group_source", dataBean.groupSource)
                dataBean.userInfo?.apply { if (userId != null) jsonObject.put("author_id", userId) }
            }
            dataBean is ActivityCardBean -> {
                jsonObject.put("ala_src", "activity")
                jsonObject.put("activity_name", dataBean.mActivityName)
            }
        }

        // For level 1, search_result_id is the parent id passed in; otherwise it is the bean's own
        // id.
        if (level == 1) {
            var listItemId = when {
                dataBean is SearchShortVideoBean -> dataBean.groupId.toString()
                dataBean is SearchSmallVideoBean -> dataBean.groupId.toString()
                dataBean is SearchLongVideoBean -> dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
                authorFlag -> (dataBean as SearchAuthorBean).userId
                dataBean is SearchLiveBean -> dataBean.logPb?.list_item_id ?: ""
                else -> ""
            }
            jsonObject.put("list_item_id", listItemId)
            jsonObject.put("pos_index", posIndex.toString())
            jsonObject.put("list_result_type", resultTypeOf(dataBean))
            jsonObject.put("search_result_id", searchResultId.toString())
        } else {
            jsonObject.put("search_result_id", dataBean.id.toString())
        }

        if (!TextUtils.isEmpty(scene.searchScene.searchTabName)) {
            jsonObject.put("search_tab_name", scene.searchScene.searchTabName)
        }

        return jsonObject
    }

    /**
     * Applies the same update to the playlists keyed 202 and 203. A missing list in either one is
     * skipped.
     */
    fun onActionStatus(event: ActionStatusEvent) {
        applyActionStatus(event, SearchRepository.searchPlayListMap[202])
        applyActionStatus(event, SearchRepository.searchPlayListMap[203])
    }

    /**
     * Updates follow state (TYPE_ACTION_FOLLOW), digg count (TYPE_ACTION_LIKE) or like state
     * (TYPE_ACTION_COLLECTION) on every cached bean with a matching id, except the bean now
     * playing, which is left to the player.
     */
    private fun applyActionStatus(event: ActionStatusEvent, streamBeans: List<StreamBean>?) {
        // A null or empty list returns before the event type is examined.
        if (CollectionUtils2.isEmpty(streamBeans)) return
        when (event.type) {
            ActionStatusEvent.TYPE_ACTION_FOLLOW -> streamBeans?.forEach { bean ->
                val userInfo = bean.user_info
                if (userInfo.userId == event.id && currentStreamBean != bean) {
                    userInfo.setFollow(event.status)
                    bean.log_pb?.setIs_following(if (event.status) "1" else "0")
                }
            }
            ActionStatusEvent.TYPE_ACTION_LIKE -> {
                // Example: a cached bean with digg_count 10 becomes 11 when the event status is
                // true and 9 when it is false.
                val factor = if (event.status) 1 else -1
                streamBeans?.forEach { streamBean ->
                    if (streamBean.video_id == event.id && currentStreamBean != streamBean) {
                        streamBean.digg_count += factor.toLong()
                        streamBean.setUser_digg(event.status)
                    }
                }
            }
            ActionStatusEvent.TYPE_ACTION_COLLECTION -> {
                // The collection state is stored as 1 or 0, not as a count.
                val factor = if (event.status) 1 else 0
                streamBeans?.forEach { streamBean ->
                    if (streamBean.video_id == event.id && currentStreamBean != streamBean) {
                        streamBean.video_user_like = factor
                    }
                }
            }
        }
    }

    /**
     * Non-null only while the top navigation scene is a visible TvStreamScene. Otherwise every
     * bean with a matching id is updated.
     */
    private val currentStreamBean: StreamBean?
        get() {
            val streamScene = scene.navigationScene?.currentScene as? TvStreamScene
            if (streamScene != null && streamScene.isVisible) {
                return streamScene.getCurrentStream()
            }
            return null
        }

    /**
     * The query words double as the request id: they key performances, form the SearchHistory
     * entry and are sent as "query" to the reel request.
     */
    override fun getRequestId(): String {
        return scene.suggestWords
    }

    fun getCurTabName(): String {
        return tabType
    }

    /**
     * getQuery returns the scene's searchId, not the query words.
     */
    override fun getQuery(): String? {
        return scene.searchId
    }

    /**
     * Positions outside the list are ignored. A short-video bean is focused with isPlay set to
     * true.
     */
    override fun onItemClicked(position: Int) {
        if (searchResult.size <= position || position < 0) return
        val isPlay = searchResult[position] is SearchShortVideoBean
        scene.focusItemAt(position, isPlay)
    }

    override fun setSelectedTab(position: Int) {
        scene.smoothScrollToCenter(position)
    }

    override fun setRefreshing(refresh: Boolean) {
        scene.setRequestPending(refresh)
    }

    /**
     * Sends a user action for the author. The extra JSON carries search ids, the tab and a nested
     * log_pb with the follow state copied from the bean.
     */
    override fun openAuthorPage(bean: SearchAuthorBean?) {
        if (bean == null) return
        val userInfoBean = UserInfoBean()
        userInfoBean.setUserId(bean.userId)
        userInfoBean.setFollow(bean.follow)
        val json = JsonUtil.buildJsonObject(
            "search_id", bean.sId, "request_id", bean.rId, "search_result_id",
            bean.id.toString(), "is_fullscreen", "0", "position", "list", "is_follow_blank", "0", "tab_name", getCurTabName(),
            "enter_from", "click_search", "category_name", "search", "author_id", userInfoBean.userId
        )
        val logPbObj = JsonUtil.buildJsonObject(
            "author_id", userInfoBean.userId,
            "impr_id", bean.logPb.impr_id,
            "impr_type", bean.logPb.impr_type,
            "is_following", if (userInfoBean.isFollow) "1" else "0")
        // An exception from put is discarded, so the action is still sent without log_pb.
        try {
            json.put("log_pb", logPbObj)
        } catch (e: Exception) { }
        PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService.sendUserAction(context, userInfoBean, json)
    }

    override fun openLongVideo(authorBean: SearchLongVideoBean?) {
        val albumContent = authorBean?.display?.albumContent
        // Needs a non-null bean and at least one album; only the first album's id is passed to the
        // intent and to the report.
        if (authorBean != null && !albumContent.isNullOrEmpty()) {
            val extraJson = JsonUtil.buildJsonObject(
                "search_id", authorBean.sId, "request_id", authorBean.rId,
                "search_result_id", authorBean.id.toString(), "search_tab_name", getCurTabName())
            val intent = PluginServiceLocator.obtainService(LongVideoService::class.java).buildFullIntent(
                context,
                "search", authorBean.logPb.toJsonObject().toString(),
                extraJson.toString(), authorBean.display.albumContent[0].albumId,
                "0",  authorBean.display.albumContent[0].albumId,
                "search",  "0", 0L, -1, "", ""
            )
            context.startActivity(intent)
            LongVideoReporter.getInstance().reportSearch(getRequestId(), authorBean.display.albumContent[0].albumId, authorBean.display.name)
        }
    }

    override fun openLiveCard(searchLiveCard: SearchLiveBean?) {
        // Returns for a null card or an empty room id string, and also when the scene has no
        // navigation scene.
        if (searchLiveCard == null || TextUtils.isEmpty(searchLiveCard.live.roomId.toString())) return
        val navigationScene = scene.navigationScene ?: return
        // playPos is set before the live scene is pushed and played, so the play call sees
        // "search_result_list".
        searchLiveCard.live.playPos = "search_result_list"
        val liveScene = PluginServiceLocator.obtainService(LiveViewFactory::class.java).createLiveScene()
        navigationScene.push(liveScene)
        liveScene.tryPlayLive(searchLiveCard.live, "search", -1L, true, false, null, null, null, -1, -1L, -1, false)
    }

    override fun updateKeyword(tabName: String) {
        scene.focusTab(tabName)
    }

    override fun tryJumpUrl(context: Context, schemeUrl: String?, extra: Bundle?): Boolean {
        // A null URL returns false without calling the opener.
        return schemeUrl?.let { schemeHandler.tryOpenUrlWithExtras(context, it, extra) } ?: false
    }

    /**
     * Chooses a cached playlist and a start index from the tab and the clicked item. It then opens
     * the player on that list, and the list's onPlayStart hook triggers loadMore.
     */
    override fun tryPlayVideo(firstLevelPosition: Int, r_type: Int) {
        var initPosition = 0
        var toNext = false
        var doRecommend = false
        val streamBeans = when (tabType) {
            // On the reel tab the list keyed 203 is played from firstLevelPosition, with toNext
            // set.
            TAB_TYPE_REEL -> {
                toNext = true
                initPosition = firstLevelPosition
                SearchRepository.searchPlayListMap[203]
            }
            TAB_TYPE_COMPREHENSIVE -> {
                // A comprehensive-tab click outside the list returns without playing.
                if (firstLevelPosition < 0 || firstLevelPosition >= searchResult.size) return
                // When suppressed, the list keyed 204 is played from the index given as r_type.
                if (suppressed) {
                    toNext = true
                    initPosition = r_type
                    SearchRepository.searchPlayListMap[204]
                } else {
                    // Author cards start their own list (200 or 201) at r_type with doRecommend
                    // set. Video beans play the list keyed 202 from the bean's index in it, and
                    // any other bean yields no list.
                    val resultBean = searchResult.get(firstLevelPosition)
                    if (resultBean is SingleAuthorShortCardBean) {
                        doRecommend = true
                        initPosition = r_type
                        SearchRepository.searchPlayListMap[200]
                    } else if (resultBean is SingleAuthorSmallCardBean) {
                        doRecommend = true
                        initPosition = r_type
                        SearchRepository.searchPlayListMap[201]
                    } else if (resultBean is SearchShortVideoBean || resultBean is SearchSmallVideoBean) {
                        toNext = true
                        initPosition = findStreamIndex(resultBean)
                        SearchRepository.searchPlayListMap[202]
                    } else null
                }
            }
            else -> {
                null
            }
        }
        // Returns when there is no list or the index is outside it. For example, a list of 5 with
        // index 5, or the -1 from findStreamIndex, plays nothing.
        if (streamBeans == null || streamBeans.size <= initPosition || initPosition < 0) return

        // Marks the starting bean's business model so that playback is attributed to the search
        // result list.
        streamBeans.getOrNull(initPosition)?.businessModel?.playPos = "search_result_list"

        val listSource = PlayerStreamListSource(
            streamBeans,
            initPosition,
            object : PlayerCallback {
                override fun onMediaViewWithController(
                    simpleMediaView: SimpleMediaView,
                    playerSceneController: StreamLoadCallback
                ) {
                    bindPlayerLayer(
                        simpleMediaView,
                        playerSceneController,
                        toNext,
                        doRecommend,
                        streamBeans
                    )
                }

                // Sends a CommonLayerEvent with code 10020 to the media view as soon as it is
                // attached.
                override fun onMediaViewAttached(simpleMediaView: SimpleMediaView) {
                    simpleMediaView.notifyEvent(CommonLayerEvent(10020))
                }

                // Every playback start asks for the next page. loadMore returns early unless the
                // tab has more data and is the reel or comprehensive tab.
                override fun onPlayStart() {
                    loadMore()
                }
            }
        )

        playerService.pushScene(scene.navigationScene, listSource)
    }

    /**
     * Finds the position in the list keyed 202 whose group_id equals the bean's groupId by a
     * linear scan. It returns -1 when that list is missing, the id is 0, the bean is another type,
     * or there is no match.
     */
    private fun findStreamIndex(resultItem: ResultItem): Int {
        val streamBeans = SearchRepository.searchPlayListMap[202] ?: return -1
        val itemId = when (resultItem) {
            is SearchShortVideoBean -> resultItem.groupId
            is SearchSmallVideoBean -> resultItem.groupId
            else -> 0L
        }
        if (itemId != 0L) {
            for (i in streamBeans.indices) {
                if (streamBeans[i].group_id == itemId) return i
            }
            return -1
        } else return -1
    }

    /**
     * Configures the play-control layer of a new player view: topic display, jumping to search and
     * the go-search condition are always disabled, and then the list-related steps depend on the
     * two flags.
     */
    private fun bindPlayerLayer(
        view: SimpleMediaView,
        playerSceneController: StreamLoadCallback,
        isLive: Boolean,
        toNext: Boolean,
        list: List<StreamBean>?
    ) {
        val controlLayer: PlayControlLayer? = view.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer
        // The control layer is initialised when its view does not exist yet, so the calls below
        // have a view to act on.
        if (controlLayer?.getPlayControlView() == null) { controlLayer?.initLayer() }
        (controlLayer?.getPlayControlView())?.apply {
            this.setBlockShowTopic(true)
            this.setBlockJumpSearch(true)
            this.setGoSearchPageListener(object : VideoLayerCondition {
                override fun isAvailable(): Boolean { return false }
            })
            // An empty or null list returns here, after the blocking flags have already been
            // applied.
            if (list.isNullOrEmpty()) return
            // When the isLive flag is set, the list is handed to the control view as a refresh,
            // together with the tab's has-more state.
            if (isLive) {
                this.setVideoListData(
                    list,
                    RefreshType.refreshOrdinal,
                    scene.hasMoreData(tabType),
                    ""
                )
            }
            // When toNext is set, the list is passed to the controller with the first bean's user
            // id, and only if that id is non-empty.
            if (toNext) {
                val secUserId = list.first().user_info?.userId
                if (!secUserId.isNullOrEmpty()) {
                    playerSceneController.onStreamsLoaded(list, true, secUserId)
                }
            }
        }
    }

    /**
     * Maps a bean to its result_type log value. Any class or typeCode that is not handled gives an
     * empty string; typeCodes 9 and 112 both map to "live".
     */
    private fun resultTypeOf(resultBean: ResultItem): String {
        var resultType: String = ""
        when (resultBean) {
            is SearchAuthorBean -> {
                resultType = "author"
            }
            is SearchLongVideoBean -> {
                resultType = "long_video"
            }
            is SearchShortVideoBean -> {
                resultType = "video"
            }
            is SearchSmallVideoBean -> {
                resultType = "small_video"
            }
            is SingleAuthorShortCardBean -> {
                resultType = "user_single_short"
            }
            is SingleAuthorSmallCardBean -> {
                resultType = "user_single_small"
            }
            is LoadableCardBean<*> -> {
                when (resultBean.typeCode) {
                    3 -> {
                        resultType = "user_multi"
                    }
                    4 -> {
                        resultType = "album_tag"
                    }
                    9, 112 -> {
                        resultType = "live"
                    }
                }
            }
            is ActivityCardBean -> {
                resultType = "activity"
            }
        }
        return resultType
    }

    /**
     * Position 0 and positions past the end always give false. Otherwise the result is true only
     * when the previous row is a short video (5) or a small video (7).
     */
    private fun isPrecededByVideo(position: Int): Boolean = position in 1 until searchResult.size && getGeneralItemType(position - 1).let {
        it == 5 || it == 7
    }

    /**
     * Returns the adapter to the comprehensive tab with no source tab, zeroes the shared card
     * positions and clears suppression. The result list itself is left unchanged.
     */
    fun resetState() {
        fromTabName = ""
        tabType = TAB_TYPE_COMPREHENSIVE
        resetSessionState()
        pendingFirstLoad = true
        suppressed = false
    }

    /**
     * Matches the four result card view classes that this adapter's holders wrap.
     */
    fun isCardView(view: View): Boolean {
        return view is LoadableCardView || view is ShortVideoCardView || view is SingleAuthorShortCardView || view is SingleAuthorSmallCardView
    }

    /**
     * Zeroes the shared positions, so the next card of each loadable kind starts again from 0.
     */
    private fun resetSessionState() {
        peopleContentPosition.curShowingPosition = 0
        longVideoPosition.curShowingPosition = 0
        tvLivePosition.curShowingPosition = 0
    }

    /**
     * Wraps an inflated item whose root is expected to be a SingleAuthorShortCardView; for any
     * other root cardView is null and binds do nothing.
     */
    class SingleAuthorShortViewHolder(itemView: View, cardParentView: SearchCardCallback)
        : RecyclerView.ViewHolder(itemView) {
        private val cardView: SingleAuthorShortCardView? = itemView as? SingleAuthorShortCardView

        /**
         * Registering the callback once per holder lets the card report clicks and play requests
         * to the adapter for every item it is later bound to.
         */
        init {
            cardView?.setCardParentView(cardParentView)
        }

        fun bindContent(contentBean: SingleAuthorShortCardBean, position: Int, isPrecededByVideo: Boolean) {
            cardView?.bind(contentBean, position, isPrecededByVideo)
        }
    }

    /**
     * Wraps a ShortVideoCardView root; with any other root cardView is null and binds do nothing.
     */
    class MultiShortVideoViewHolder(itemView: View, cardParentView: SearchCardCallback)
        : RecyclerView.ViewHolder(itemView) {
        private val cardView: ShortVideoCardView? = itemView as? ShortVideoCardView

        init {
            cardView?.setCardParentView(cardParentView)
        }

        fun bindContent(contentBean: MultiShortVideoCardBean, suppressedPosition: Int, position: Int) {
            cardView?.bindContent(contentBean, suppressedPosition, position)
        }
    }

    /**
     * Shared by view types 3, 4, 9 and 112; the position object passed in decides which shared
     * showing position the card uses.
     */
    class LoadableCardViewHolder(itemView: View, cardParentView: SearchCardCallback)
        : RecyclerView.ViewHolder(itemView) {
        private val cardView: LoadableCardView? = itemView as? LoadableCardView

        init {
            cardView?.setCardParentView(cardParentView)
        }

        fun bindContent(
            contentBean: LoadableCardBean<*>,
            position: Int,
            curShowingPosition: LoadableCardPosition,
            isPrecededByVideo: Boolean,
            searchTabName: String,
        ) {
            cardView?.bind(
                contentBean,
                position,
                curShowingPosition,
                isPrecededByVideo
            )
            // The tab name is applied after bind, on every bind.
            cardView?.setFromTabName(searchTabName)
        }
    }

    /**
     * Wraps a SingleAuthorSmallCardView root; with any other root cardView is null and binds do
     * nothing.
     */
    class SingleAuthorSmallViewHolder(itemView: View, cardParentView: SearchCardCallback)
        : RecyclerView.ViewHolder(itemView) {
        private val cardView: SingleAuthorSmallCardView? = itemView as? SingleAuthorSmallCardView

        init {
            cardView?.setCardParentView(cardParentView)
        }

        fun bindContent(contentBean: SingleAuthorSmallCardBean, position: Int, isPrecededByVideo: Boolean) {
            cardView?.bindData(contentBean, position, isPrecededByVideo)
        }
    }

    /**
     * Tab identifiers compared against tabType, and the page name sent with synthesis requests.
     */
    companion object {
        private const val TAB_TYPE_COMPREHENSIVE = "search_synthesis"
        private const val TAB_TYPE_REEL = "video_content"
        private const val PAGE_NAME = "result_page"
    }
}
