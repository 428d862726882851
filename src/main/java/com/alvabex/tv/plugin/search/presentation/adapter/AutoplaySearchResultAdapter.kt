/*
 * Feeds search results into a RecyclerView shown beside the playing video, picks a view holder
 * from each result's class and card code, and builds click, show and stay log events from the
 * result and the current tab names. The owning scene supplies the query, suggest words, keyword
 * and the play, scroll and navigation actions, while the adapter keeps the result list, the tab
 * names, the shared loadable-card position and the selected index. replaceResults and
 * appendResults mark a render start on a performance record keyed by suggest words and tab, then
 * post a runnable that finishes it. selectIndex stores the index that autoplayNext steps forward
 * from, either replaying through the repository playlists or loading long-video info for the next
 * album.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup
import com.bytedance.scene.navigation.NavigationScene
import com.bytedance.sdk.account.api.x30_e
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.BaseLiveScene
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.business.longvideo.report.LongVideoReporter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.search.data.ActivityCardBean
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.MultiShortVideoCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.data.SearchLiveBean
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean
import com.alvabex.tv.plugin.search.event.SearchResultClickEvent
import com.alvabex.tv.plugin.search.event.SearchResultShowEvent
import com.alvabex.tv.plugin.search.presentation.holder.AutoplayLongVideoViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.AutoplayShortVideoHolder
import com.alvabex.tv.plugin.search.presentation.holder.LoadableCardViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.PlaceholderViewHolder
import com.alvabex.tv.plugin.search.presentation.holder.ShortVideoViewHolder
import com.alvabex.tv.plugin.search.presentation.presenter.SearchAutoplayView
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.scene.SearchAutoplayResultScene
import com.alvabex.tv.plugin.search.scene.SearchScene
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformance
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

/**
 * @Description: 播放页面推荐搜索结果adapter
 */
class AutoplaySearchResultAdapter(private val scene: SearchAutoplayResultScene) :
    AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(scene.activity!!),
    SearchAutoplayView,
    SearchCardCallback {

    /**
     * Every position in the adapter indexes this list: binding, type lookup, logging and autoplay
     * all read it. Changing it outside replaceResults, appendResults or clearResults skips the
     * RecyclerView notify calls.
     */
    val searchResult = ArrayList<ResultItem>()

    /**
     * The default "search_synthesis" is logged as tab_name "synthesis". Any other value forces
     * search_type to "search_subtab_switch". tryPlayVideo also uses it to choose which playlist to
     * play from.
     */
    var tabName: String = "search_synthesis"
    /**
     * Logged as from_tab_name. "search_synthesis" becomes "synthesis", and any other value,
     * including the empty default, is logged unchanged.
     */
    var parentTabName: String = ""

    /**
     * This one instance is passed to every LoadableCardViewHolder bind. resetAutoplayConfig sets
     * its curShowingPosition back to 0.
     */
    private val autoplayConfig = SearchResultAdapter.LoadableCardPosition("autoplay_long_video", 0)


    private var keyword: String = "-1"
    override fun getKeyword(): String = keyword

    private var searchId: String = "-1"
    override fun getSearchId(): String = searchId

    private var logDisabled: Boolean = false

    /** The playing video id and its progress (or "-1"), as the scene reports them. */
    private var logSource: String = ""
    private var logSubSource: String = ""
    fun setLogSource(source: String) { logSource = source }
    fun setLogSubSource(subSource: String) { logSubSource = subSource }

    /**
     * May be null. attachVipStatus then adds no vip_status for a user whose a() check passes.
     */
    private val vipInfoService: PlayerOverlayHost? = PluginServiceLocator.obtainService(
        PlayerOverlayHost::class.java
    )

    /**
     * Used only by tryJumpUrl.
     */
    private val loginService = PluginServiceLocator.obtainService(UrlOpener::class.java)

    /**
     * 当前选中的
     */
    private var currentPosition = -1

    var currentPageIndex: Int = 0

    /**
     * The page index is the count of loaded results, so after 20 items the next page index is 20.
     */
    override fun getPageIndex(): Int = searchResult.size

    /**
     * The scene's suggest words act as the request id. scheduleReport uses them as the performance
     * key's query, and openLongVideo passes them to LongVideoReporter.
     */
    override fun getRequestId(): String {
        return scene.suggestWords
    }


    /**
     * Binds with the flags true, false. autoplayNext binds its results with false, true instead.
     */
    override fun showLongVideo(
        itemData: SearchLongVideoBean?,
        longvideoInfo: LongVideoInfoResponse
    ) {
        scene.bindLongVideoInfo(longvideoInfo, itemData, true, false)
    }

    override fun isLoading(): Boolean = scene.mIsLoading

    override fun updateKeyword(tabName: String) {
        scene.focusTabByName(tabName)
    }

    /**
     * Pass reportPending = true when a render report is already scheduled, so the same render is
     * not timed twice. The whole list is swapped and fully invalidated.
     */
    fun replaceResults(list: List<ResultItem>, reportPending: Boolean = false) {
        if (!reportPending) {
            scheduleReport()
        }
        this.searchResult.clear()
        this.searchResult.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the new range is announced. With 10 items and 5 appended, the call is
     * notifyItemRangeInserted(10, 5).
     */
    fun appendResults(list: List<ResultItem>) {
        scheduleReport()
        val lastPos = this.searchResult.size
        this.searchResult.addAll(list)
        notifyItemRangeInserted(lastPos, list.size)
    }

    /**
     * Unlike the other two mutators, this starts no render report.
     */
    fun clearResults() {
        searchResult.clear()
        notifyDataSetChanged()
    }

    /**
     * Codes come from getGeneralItemType: 4 loadable card, 7 small video, 5 short video, 8
     * activity placeholder, 104 long video. Every other code it can return (0, 1, 2, 3, 6, 9, 102,
     * 112) falls back to ShortVideoViewHolder.
     */
    override fun onCreateGeneralViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        return when (type) {
            4 -> LoadableCardViewHolder.create(parent, this)
            7 -> AutoplayShortVideoHolder.create(parent, this)
            5 -> ShortVideoViewHolder.create(parent, this)
            8 -> PlaceholderViewHolder.create(parent, this)
            104 -> AutoplayLongVideoViewHolder.create(parent, this)
            else -> ShortVideoViewHolder.create(parent, this)
        }
    }

    /**
     * The safe casts mean a holder whose class does not match the code is left unbound rather than
     * throwing.
     */
    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = searchResult[position]
        when (getGeneralItemType(position)) {
            // Loadable cards also get the parent scene's tab name and the shared autoplayConfig,
            // so their showing position survives rebinding.
            4 -> (holder as? LoadableCardViewHolder)?.bind(
                data,
                scene.mParentScene.searchTabName, position,
                autoplayConfig
            )
            7 -> (holder as? AutoplayShortVideoHolder)?.bind(data, position)
            5 -> (holder as? ShortVideoViewHolder)?.bind(data, position)
            104 -> (holder as? AutoplayLongVideoViewHolder)?.bindData(
                data,
                context,
                position
            )
            else -> (holder as? ShortVideoViewHolder)?.bind(data, position)
        }
    }

    /**
     * Supplies result_type and list_result_type for logs. Unknown classes, and loadable cards with
     * codes other than 4, 3, 9 or 112, give "".
     */
    private fun getItemTypeName(data: ResultItem): String {
        return when (data) {
            is SearchAuthorBean -> {
                "author"
            }
            is SearchLongVideoBean -> {
                "long_video"
            }
            is SearchShortVideoBean -> {
                "video"
            }
            is SearchSmallVideoBean -> {
                "small_video"
            }
            is SingleAuthorShortCardBean -> {
                "user_single_short"
            }
            is SingleAuthorSmallCardBean -> {
                "user_single_small"
            }
            is LoadableCardBean<*> -> {
                when (data.typeCode) {
                    4 -> "album_tag"
                    3 -> "user_multi"
                    9,
                    112 -> "live"
                    else -> {
                        ""
                    }
                }
            }
            is ActivityCardBean -> {
                "activity"
            }
            else -> ""
        }
    }

    override fun getGeneralItemCount(): Int {
        return searchResult.size
    }

    /**
     * The order of the checks decides the code for a bean. Loadable cards map their typeCode, and
     * any unknown code or class gives 0.
     */
    override fun getGeneralItemType(position: Int): Int {
        val bean = searchResult[position]
        return when (bean) {
            is SingleAuthorShortCardBean -> 1
            is SingleAuthorSmallCardBean -> 2
            is LoadableCardBean<*> -> when (bean.typeCode) {
                4 -> 4
                3 -> 3
                9 -> {
                    // A live card with at most two items and no more to load becomes 112. For
                    // example, 2 items with hasMore false gives 112, while 3 items or hasMore true
                    // keeps 9.
                    if (bean.dataList.size <= 2 && !bean.hasMore) {
                        112
                    } else {
                        9
                    }
                }
                else -> {
                    0
                }
            }
            is SearchAuthorBean -> 102
            is SearchShortVideoBean -> 5
            is SearchLongVideoBean -> 104
            is MultiShortVideoCardBean -> 6
            is SearchSmallVideoBean -> 7
            is ActivityCardBean -> 8
            else -> {
                0
            }
        }
    }

    /**
     * Every item takes a single span.
     */
    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    override fun getQuery(): String? = scene.searchText

    /**
     * 获取当前页签的tag
     */
    fun getCurTabName(): String {
        return tabName
    }

    /**
     * Positions outside the list are ignored. Short-video results ask the scene to scroll
     * horizontally.
     */
    override fun onItemClicked(pos: Int) {
        if (searchResult.size > pos && pos >= 0) {
            val horizontal = searchResult[pos] is SearchShortVideoBean
            scene.scrollToResult(pos, horizontal)
        }
    }

    /**
     * Builds the same base fields as buildLogParams and adds is_valid "1", vip_status and an
     * optional pos. It has no access_way fields, and it is sent as a SearchResultClickEvent on
     * every call.
     */
    override fun reportClickLog(
        pos: Int,
        dataBean: ResultItem,
        showLevel: Int,
        indexForGrade: Int,
        parentResultType: String,
        clickPos: String,
        parentResultId: Long
    ) {
        val keyword = scene.getKeyword()
        // 二级结果且不是上一级数据本身时记为aladdin
        val searchType = if (showLevel == 1
            && (dataBean is SearchAuthorBean
                    || dataBean is SearchLongVideoBean
                    || dataBean is SearchLiveBean)
            && dataBean.id != parentResultId
        ) {
            "aladdin"
        } else {
            keyword
        }
        // The tab check wins over the aladdin choice. For example, on tab "video_content" a
        // level-1 author card still logs "search_subtab_switch".
        val keywordSearchType = if (tabName != "search_synthesis") "search_subtab_switch" else searchType
        val tabName_ = if (tabName == "search_synthesis") "synthesis" else tabName
        val parentTab_ = if (parentTabName != "search_synthesis") parentTabName else "synthesis"
        // Top-level items log their own type name. Nested items log the type passed in for their
        // parent.
        val resultType = if (showLevel == 0) {
            getItemTypeName(dataBean)
        } else {
            parentResultType
        }
        // rank falls back to the position when the bean's rank is -1, so rank -1 at position 3
        // logs "3". client_rank is always the position.
        val params = JsonUtil.buildJsonObject(
            "query", scene.suggestWords,
            "search_id", dataBean.sId,
            "request_id", dataBean.rId,
            "search_type", keywordSearchType,
            "result_type", resultType,
            "tab_name", tabName_,
            "rank", if (dataBean.rank != -1) {
                dataBean.rank.toString()
            } else {
                pos.toString()
            },
            "client_rank", pos.toString(), // 增加点击位置
            "enter_from", "click_search",
            "result_level", showLevel.toString(),
            "source", scene.mSearchSource,
            "from_tab_name", parentTab_,
            "is_valid", "1",
            "request_order", dataBean.requestOrder.toString()
        )
        // vip_status depends on the account state at send time, not at list load.
        attachVipStatus(params)
        if (dataBean is SearchAuthorBean) {
            params.put("author_id", dataBean.userId)
        } else if (dataBean is SingleAuthorShortCardBean) {
            params.put("author_id", dataBean.userInfo.userId)
            params.put("ala_src", "user")
        } else if (dataBean is SingleAuthorSmallCardBean) {
            params.put("author_id", dataBean.userInfo.userId)
            params.put("ala_src", "user")
        } else if (dataBean is SearchShortVideoBean) {
            params.put("group_id", dataBean.groupId)
            params.put("group_source", dataBean.groupSource)
            // author_id is added only when both userInfo and its userId are non-null.
            if (dataBean.userInfo != null) {
                if (dataBean.userInfo.userId != null) {
                    params.put("author_id", dataBean.userInfo.userId)
                }
            }
        } else if (dataBean is SearchLongVideoBean) {
            // Only the first album entry is logged. A null display or a null or empty album list
            // gives "" and 0.
            val albumId = dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
            val groupSource = dataBean.display?.albumContent?.getOrNull(0)?.groupSource ?: 0
            params.put("group_id", albumId)
            params.put("album_id", albumId)
            params.put("group_source", groupSource)
        } else if (dataBean is SearchLiveBean) {
            params.put("ala_src", "live")
            params.put("group_id", dataBean.live.getRoomId())
            params.put("room_id", dataBean.live.getRoomId())
            params.put("room_title", dataBean.live.getRoomTitle())
        } else if (dataBean is LoadableCardBean<*>) {
            when (dataBean.typeCode) {
                3 -> {
                    params.put("ala_src", "user")
                }
                9 -> {
                    params.put("ala_src", "live")
                    // live_num is capped at 4. With dataCount 10 it logs 4; with dataCount 2 it
                    // logs the list size, for example 2.
                    params.put("live_num", if (dataBean.dataCount < 4) dataBean.dataList.size else 4)
                }
                4 -> {
                    params.put("ala_src", "album_tag")
                }
            }
        } else if (dataBean is SearchSmallVideoBean) {
            params.put("group_id", dataBean.groupId)
            params.put("group_source", dataBean.groupSource)
            if (dataBean.userInfo != null) {
                if (dataBean.userInfo.userId != null) {
                    params.put("author_id", dataBean.userInfo.userId)
                }
            }
        } else if (dataBean is ActivityCardBean) {
            params.put("ala_src", "activity")
            params.put("activity_name", dataBean.mActivityName)
        }
        // Nested results log their own id as list_item_id, their index inside the parent and the
        // parent's id. Top-level results log their own id as search_result_id.
        if (showLevel == 1) {
            val listItemId = when (dataBean) {
                is SearchShortVideoBean -> {
                    dataBean.groupId.toString()
                }
                is SearchSmallVideoBean -> {
                    dataBean.groupId.toString()
                }
                is SearchLongVideoBean -> {
                    dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
                }
                is SearchAuthorBean -> {
                    dataBean.userId
                }
                is SearchLiveBean -> {
                    dataBean.logPb?.list_item_id ?: ""
                }
                else -> {
                    ""
                }
            }
            params.put("list_item_id", listItemId)
            params.put("pos_index", indexForGrade.toString())
            params.put("list_result_type", getItemTypeName(dataBean))
            params.put("search_result_id", parentResultId.toString())
        } else {
            params.put("search_result_id", dataBean.id.toString())
        }
        // An empty click position adds no "pos".
        if ("" != clickPos) {
            params.put("pos", clickPos)
        }
        // Added only when the parent scene's tab name is non-empty.
        if (!TextUtils.isEmpty(scene.mParentScene.searchTabName)) {
            params.put("search_tab_name", scene.mParentScene.searchTabName)
        }
        SearchResultClickEvent().putAll(params).send()
    }

    /**
     * hasShown is set on the bean before sending, so each result object logs its show event at
     * most once, even if it is rebound many times.
     */
    override fun reportShowLog(
        pos3: Int,
        dataBean: ResultItem,
        showLevel: Int,
        indexForGrade: Int,
        parentResultType: String,
        parentResultId: Long
    ) {
        if (!dataBean.hasShown && !logDisabled) {
            dataBean.hasShown = true
            val params = buildLogParams(
                pos3,
                dataBean,
                showLevel,
                indexForGrade,
                parentResultType,
                parentResultId
            )
            attachVipStatus(params)
            SearchResultShowEvent().putAll(params).send()
        }
    }

    /**
     * There is no hasShown check and no vip_status here. Every call logs, carrying the duration
     * alongside the buildLogParams fields.
     */
    override fun reportStayResultLog(
        durationMs: Long,
        pos3: Int,
        dataBean: ResultItem,
        showLevel: Int,
        indexForGrade: Int,
        parentResultType: String,
        parentResultId: Long
    ) {
        val params = buildLogParams(
            pos3,
            dataBean,
            showLevel,
            indexForGrade,
            parentResultType,
            parentResultId
        )
        params.put("guangbiao_stay_result_time", durationMs)
        AppLogCompat.onEventV3("guangbiao_stay_search_result", params)
    }

    /**
     * Runs only when the host build enables login. If the account object's a() returns true and
     * VIP info is present, vip_status is 2 for a VIP, 1 when firstPurchaseTime is 0, and 3
     * otherwise. If a() returns false, vip_status is 0.
     */
    private fun attachVipStatus(params: JSONObject?) {
        if (HostBuildUtils.isEnableLogin()) {
            val accountService: x30_e =
                BDAccountDelegate.instance(
                    AbsPluginApplication.getInst()
                )
            if (accountService.a()) {
                vipInfoService?.vipInfo?.userVipInfo?.let {
                    val vipStatus = if (it.isVip) {
                        2
                    } else if (it.firstPurchaseTime == 0.toLong()) {
                        1
                    } else {
                        3
                    }
                    params?.put("vip_status", vipStatus)
                }
                // Returning here skips the second block, so a passing a() check with missing VIP
                // info adds no vip_status at all.
                return
            }
        }
        if (HostBuildUtils.isEnableLogin()) {
            val accountService: x30_e =
                BDAccountDelegate.instance(
                    AbsPluginApplication.getInst()
                )
            if (!accountService.a()) {
                params?.put("vip_status", 0)
            }
        }
    }

    /**
     * putOpt overwrites existing keys, so a later call replaces the "free" default that
     * buildLogParams writes first. The IPTV channel check chooses between vip_iptv and vip_ott for
     * the first label.
     */
    private fun attachAccessWay(params: JSONObject?, labelName: String?) {
        when (labelName) {
            "会员" -> {
                if (IptvPurchaseChecker.isIptvVipChannel()) {
                    params?.putOpt("access_way", "vip_iptv")
                } else {
                    params?.putOpt("access_way", "vip_ott")
                }
                params?.putOpt("is_trial_watch", 1)
            }
            "付费" -> {
                params?.putOpt("access_way", "single")
                params?.putOpt("is_trial_watch", 1)
            }
            else -> {
                params?.putOpt("access_way", "free")
                params?.putOpt("is_trial_watch", 0)
            }
        }
    }

    /**
     * Nothing happens without an item or a navigation scene. The live scene is pushed before
     * tryPlayLive is called on it.
     */
    override fun openLiveCard(itemData: SearchLiveBean?) {
        if (itemData != null && !TextUtils.isEmpty("${itemData.live.getRoomId()}")) {
            val nav: NavigationScene? = scene.getNavigationScene()
            if (nav != null) {
                val liveScene: BaseLiveScene = PluginServiceLocator.obtainService(
                    LiveViewFactory::class.java
                ).createLiveScene()
                nav.push(liveScene)
                liveScene.tryPlayLive(itemData.live, "search", -1L, true, false, null, null, null, -1, -1L, -1, false)
            }
        }
    }

    /**
     * Needs a display with a non-empty album list. The first album's id is passed in both id slots
     * of the intent, and the search is reported only after the activity starts.
     */
    override fun openLongVideo(itemData: SearchLongVideoBean?) {
        if (itemData != null && itemData.display != null && itemData.display.albumContent != null) {
            if (!itemData.display.albumContent.isEmpty()) {
                val searchData = JsonUtil.buildJsonObject(
                    "search_id", itemData.sId,
                    "request_id", itemData.rId,
                    "search_result_id", itemData.id.toString(),
                    "search_tab_name", getCurTabName()
                )
                val longVideoIntent = PluginServiceLocator.obtainService(
                    LongVideoService::class.java
                ).buildFullIntent(
                    context,
                    "search",
                    itemData.logPb.toJsonObject().toString(),
                    searchData.toString(),
                    itemData.display.albumContent[0].albumId,
                    "0",
                    itemData.display.albumContent[0].albumId,
                    "search",
                    "0",
                    0,
                    -1,
                    "",
                    ""
                )
                context.startActivity(longVideoIntent)
                LongVideoReporter.getInstance()
                    .reportSearch(
                        getRequestId(),
                        itemData.display.albumContent[0].albumId,
                        itemData.display.name
                    )
            }
        }
    }

    /**
     * Sends a follow action for the author. log_pb carries the list context, and the author's
     * impression data is nested under its "log_pb" key.
     */
    override fun openAuthorPage(bean: SearchAuthorBean?) {
        if (bean == null) {
            return
        }
        val userInfoBean = UserInfoBean()
        userInfoBean.userId = bean.userId
        userInfoBean.isFollow = bean.follow
        val log_pb: JSONObject = JsonUtil.buildJsonObject(
            "search_id", bean.sId,
            "request_id", bean.rId,
            "search_result_id", bean.id.toString(),
            "is_fullscreen", "0",
            "position", "list",
            "is_follow_blank", "0",
            "tab_name", getCurTabName(),
            "enter_from", "click_search",
            "category_name", "search",
            "author_id", userInfoBean.userId
        )
        val author_log_pb: JSONObject = JsonUtil.buildJsonObject(
            "author_id", userInfoBean.userId,
            "impr_id", bean.logPb.impr_id,
            "impr_type", bean.logPb.impr_type,
            "is_following", if (userInfoBean.isFollow) "1" else "0"
        )
        // A failing put is swallowed, so the action is still sent, only without the nested block.
        try {
            log_pb.put("log_pb", author_log_pb)
        } catch (e: Exception) {
        }
        PluginServiceLocator.obtainService(ActionComponents::class.java)
            .streamActionService.sendUserAction(
            context, userInfoBean,
            log_pb
        )
    }

    /**
     * The performance record is keyed by suggest words as query and the tab name as scene. Render
     * start is marked now, and the posted runnable finishes the record on a later pass of the
     * RecyclerView's message queue, after the notify call that follows.
     */
    private fun scheduleReport() {
        val queryText = tabName
        val requestId: String = getRequestId()
        val searchKey = SearchKey()
        searchKey.query = requestId
        searchKey.scene = queryText
        val performance: SearchPerformance = SearchPerformanceManager.findPerformance(searchKey)
        performance.markRenderStart()
        mOwnerRecyclerView.post(SearchReportRunnable(performance))
    }

    /**
     * Scrolling stays locked for as long as refreshing is true.
     */
    override fun setRefreshing(refreshing: Boolean) {
        scene.setScrollLocked(refreshing)
    }

    /**
     * Only blocks the pager's touch scrolling, and only when the parent is a SearchScene. No data
     * is reloaded here.
     */
    override fun refresh() {
        scene.parentScene?.let { parentScene ->
            if (parentScene is SearchScene) {
                parentScene.containerViewPager?.setNeedBlockTouchedScroll(true)
            }
        }
    }

    /**
     * The hashCode argument is not read.
     */
    override fun tryPlayVideo(pos: Int, hashCode: Int) {
        val bean: ResultItem = searchResult.getOrNull(pos) ?: return
        var list: List<StreamBean>? = null
        var postion = pos
        when (tabName) {
            "video_content" -> {
                // On this tab the adapter position is used directly as the playlist index.
                list = SearchRepository.searchPlayListMap.get(203)
            }
            "search_synthesis" -> {
                if (postion < 0 || postion >= searchResult.size) {
                    return
                }
                // Other result classes leave list null, so nothing plays.
                if (bean is SearchShortVideoBean || bean is SearchSmallVideoBean) {
                    list = SearchRepository.searchPlayListMap.get(202)
                    // Converts the adapter position into the playlist index. For example, an item
                    // at position 5 whose group id sits at playlist index 2 plays at 2.
                    postion = indexOfGroup(bean)
                }
            }
        }
        // A -1 from indexOfGroup, a missing playlist or a short playlist all fail here, and
        // nothing plays. Tabs other than the two handled above also leave list null.
        if (list != null && list.size > postion && postion >= 0) {
            scene.playTabStream(tabName, postion, bean, true, false)
        }
    }

    /**
     * Scans playlist 202 in order for the first entry with the item's group id. A group id of 0, a
     * missing list or no match gives -1.
     */
    private fun indexOfGroup(item: ResultItem): Int {
        val allList: List<StreamBean>? = SearchRepository.searchPlayListMap.get(202)
        if (allList != null) {
            var groupId: Long = 0L
            when (item) {
                is SearchShortVideoBean -> groupId = item.groupId
                is SearchSmallVideoBean -> groupId = item.groupId
                else -> {
                }
            }
            if (groupId != 0L) {
                for (i in 0 until allList.size) {
                    val bean: StreamBean = allList.get(i)
                    if (bean.group_id == groupId) {
                        return i
                    }
                }
                return -1
            }
        }
        return -1
    }

    /**
     * Steps from the index stored by selectIndex. The initial -1, or being at the last item,
     * returns false.
     */
    fun autoplayNext(): Boolean {
        if (currentPosition < 0) {
            return false
        }
        val nextPosition = currentPosition + 1
        if (nextPosition >= searchResult.size) {
            return false
        }
        val nextData = searchResult[nextPosition]
        if (nextData is SearchShortVideoBean || nextData is SearchSmallVideoBean) {
            // Returns true even when tryPlayVideo ends up playing nothing.
            tryPlayVideo(nextPosition, -1)
            return true
        }
        if (nextData is SearchLongVideoBean) {
            var albumId = nextData.display?.albumContent?.get(0)?.albumId
            // The info request is asynchronous, so true is returned before any response arrives.
            // Failed requests are dropped by the shared error consumer.
            SearchRepository.requestLongVideoInfo(albumId, "", "search", null, null)
                .subscribe(object : Consumer<LongVideoInfoResponse> {
                    override fun accept(response: LongVideoInfoResponse) {
                        // A response with neither album nor episode is ignored, so autoplay simply
                        // stops.
                        if (response.album == null && response.episode == null) {
                            return
                        }
                        scene.bindLongVideoInfo(response, nextData, false, true);
                    }
                }, IgnoreErrorConsumer.instance)
            return true
        }
        if (nextData is LoadableCardBean<*>) {
            // Only the card's first item is checked. An empty dataList returns false.
            val dataBean = nextData.dataList.getOrNull(0)
            if (dataBean is SearchLongVideoBean) {
                var albumId = dataBean.display?.albumContent?.get(0)?.albumId
                SearchRepository.requestLongVideoInfo(albumId, "", "search", null, null)
                    .subscribe(object : Consumer<LongVideoInfoResponse> {
                        override fun accept(response: LongVideoInfoResponse) {
                            if (response.album == null && response.episode == null) {
                                return
                            }
                            scene.bindLongVideoInfo(response, dataBean, false, true);
                        }
                    }, IgnoreErrorConsumer2.instance)
                return true
            }
        }
        return false
    }

    /**
     * The observer is stored by the scene, not by the adapter.
     */
    override fun showAutoplayResult(videoChangeObserver: SearchAutoplayResultScene.AutoplayCallback) {
        scene.addVideoChangeObserver(videoChangeObserver)
    }

    /**
     * The argument is a position, and the scene scrolls to center it.
     */
    override fun setSelectedTab(currentPosition: Int) {
        scene.smoothScrollToCenter(currentPosition)
    }

    /**
     * Restores the defaults from construction and rewinds the shared card position.
     */
    fun resetTab() {
        parentTabName = ""
        tabName = "search_synthesis"
        resetAutoplayConfig()
    }

    fun resetAutoplayConfig() {
        autoplayConfig.curShowingPosition = 0
    }

    /**
     * autoplayNext uses this value as its starting point.
     */
    override fun selectIndex(index: Int) {
        currentPosition = index
    }

    /**
     * Returns the first short, small or long video, looking only at a loadable card's first
     * element. Returns null when nothing matches.
     */
    fun findPlayableItem(): ResultItem? {
        for (item in searchResult) {
            var searchItem: ResultItem? = item
            if (searchItem is LoadableCardBean<*>) {
                searchItem = searchItem.dataList.getOrNull(0) as? ResultItem
            }
            if (searchItem is SearchSmallVideoBean || searchItem is SearchShortVideoBean || searchItem is SearchLongVideoBean) {
                return searchItem
            }
        }
        return null
    }

    /**
     * A null url returns false without calling the opener.
     */
    override fun tryJumpUrl(context: Context?, url: String?, extras: Bundle?): Boolean {
        return url != null && loginService.tryOpenUrlWithExtras(context, url, extras)
    }

    /**
     * Hands out the same instance the holders receive, so changes made by callers show up in later
     * binds.
     */
    fun getAutoplayConfig(): SearchResultAdapter.LoadableCardPosition {
        return autoplayConfig
    }

    /**
     * @param showLevel 结果层级
     * @param indexForGrade 二三级页
     * @param parentResultType 上一级的结果类型
     * @param parentResultId 上一级数据在列表中的id
     */
    fun buildLogParams(
        pos: Int,
        dataBean: ResultItem,
        showLevel: Int,
        indexForGrade: Int = 0,
        parentResultType: String = "",
        parentResultId: Long = 0
    )
            : JSONObject {
        // The fields are shared with reportClickLog, minus is_valid, pos and vip_status and plus
        // access_way and is_trial_watch. reportShowLog adds vip_status afterwards, but
        // reportStayResultLog does not.
        val keyword = scene.getKeyword()
        // 二级结果且不是上一级数据本身时记为aladdin
        val searchType = if (showLevel == 1 && (dataBean is SearchAuthorBean
                    || dataBean is SearchLongVideoBean
                    || dataBean is SearchLiveBean) && dataBean.id != parentResultId
        ) {
            "aladdin"
        } else {
            keyword
        }
        // Same rule as in reportClickLog: any tab other than "search_synthesis" logs
        // "search_subtab_switch".
        val subTabCate = if (tabName != "search_synthesis") "search_subtab_switch" else searchType
        val cateName = if (tabName == "search_synthesis") "synthesis" else tabName
        val parentTab_ = if (parentTabName != "search_synthesis") parentTabName else "synthesis"
        val resultType = if (showLevel == 0) {
            getItemTypeName(dataBean)
        } else {
            parentResultType
        }

        //添加权限和标签
        val params = JsonUtil.buildJsonObject(
            "query", scene.suggestWords,
            "search_id", dataBean.sId,
            "request_id", dataBean.rId,
            "search_type", subTabCate,
            "result_type", resultType,
            "tab_name", cateName,
            "rank", if (dataBean.rank != -1) {
                dataBean.rank.toString()
            } else {
                pos.toString()
            },
            "client_rank", pos.toString(), // 增加点击位置
            "enter_from", "click_search",
            "result_level", showLevel.toString(),
            "source", scene.mSearchSource,
            "from_tab_name", parentTab_,
            "request_order", dataBean.requestOrder.toString()
        )
        // Writes the "free" and 0 defaults for every result. Only long videos overwrite them, just
        // below.
        attachAccessWay(params, "")
        if (dataBean is SearchAuthorBean) {
            params.put("author_id", dataBean.userId)
        } else if (dataBean is SingleAuthorShortCardBean) {
            params.put("author_id", dataBean.userInfo.userId)
            params.put("ala_src", "user")
        } else if (dataBean is SingleAuthorSmallCardBean) {
            params.put("author_id", dataBean.userInfo.userId)
            params.put("ala_src", "user")
        } else if (dataBean is SearchShortVideoBean) {
            params.put("group_id", dataBean.groupId)
            params.put("group_source", dataBean.groupSource)
            if (dataBean.userInfo != null) {
                if (dataBean.userInfo.userId != null) {
                    params.put("author_id", dataBean.userInfo.userId)
                }
            }
        } else if (dataBean is SearchLongVideoBean) {
            val albumId = dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
            val groupSource = dataBean.display?.albumContent?.getOrNull(0)?.groupSource ?: 0
            params.put("group_id", albumId)
            params.put("album_id", albumId)
            params.put("group_source", groupSource)
            // Only the first album's label is read. A missing label reaches the else branch and
            // keeps the "free" values.
            val labelName = dataBean.display?.albumContent?.getOrNull(0)?.label?.text
            attachAccessWay(params, labelName)
        } else if (dataBean is SearchLiveBean) {
            params.put("ala_src", "live")
            params.put("group_id", dataBean.live.getRoomId())
            params.put("room_id", dataBean.live.getRoomId())
            params.put("room_title", dataBean.live.getRoomTitle())
        } else if (dataBean is LoadableCardBean<*>) {
            when (dataBean.typeCode) {
                3 -> {
                    params.put("ala_src", "user")
                }
                9 -> {
                    params.put("ala_src", "live")
                    params.put("live_num", if (dataBean.dataCount < 4) dataBean.dataList.size else 4)
                }
                4 -> {
                    params.put("ala_src", "album_tag")
                }
            }
        } else if (dataBean is SearchSmallVideoBean) {
            params.put("group_id", dataBean.groupId)
            params.put("group_source", dataBean.groupSource)
            if (dataBean.userInfo != null) {
                if (dataBean.userInfo.userId != null) {
                    params.put("author_id", dataBean.userInfo.userId)
                }
            }
        } else if (dataBean is ActivityCardBean) {
            params.put("ala_src", "activity")
            params.put("activity_name", dataBean.mActivityName)
        }
        // Nested results again log their own id, their index and the parent's id instead of their
        // own search_result_id.
        if (showLevel == 1) {
            val listItemId = when (dataBean) {
                is SearchShortVideoBean -> {
                    dataBean.groupId.toString()
                }
                is SearchSmallVideoBean -> {
                    dataBean.groupId.toString()
                }
                is SearchLongVideoBean -> {
                    dataBean.display?.albumContent?.getOrNull(0)?.albumId ?: ""
                }
                is SearchAuthorBean -> {
                    dataBean.userId
                }
                is SearchLiveBean -> {
                    dataBean.logPb?.list_item_id ?: ""
                }
                else -> {
                    ""
                }
            }
            params.put("list_item_id", listItemId)
            params.put("pos_index", indexForGrade.toString())
            params.put("list_result_type", getItemTypeName(dataBean))
            params.put("search_result_id", parentResultId.toString())
        } else {
            params.put("search_result_id", dataBean.id.toString())
        }
        // Added only when the parent scene's tab name is non-empty.
        if (!TextUtils.isEmpty(scene.mParentScene.searchTabName)) {
            params.put("search_tab_name", scene.mParentScene.searchTabName)
        }
        return params
    }

}
