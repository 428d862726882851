/*
 * Turns search responses into display rows and playable stream beans for the search screens. The
 * hot-word, guess and billboard builders return flat SearchHotBean lists in which type 103 marks a
 * section header with rank 0, and each following entry carries its own type code and a 1-based
 * rank. applySearchContent takes a synthesis response and stamps search, request and log ids on
 * each item. It then reorders the items and converts their videos into StreamBean play lists,
 * which are kept in SearchRepository.searchPlayListMap keyed by play-stream code and chained with
 * prev/next links. Finally it publishes the content to LiveData and returns a tab bitmask built
 * with setBitFlag. recommendEnabled and the SearchRepository maps are shared state that every
 * applySearchContent call reads or appends to.
 */
package com.alvabex.tv.plugin.search.util

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.common.business.feed.utils.StreamParser
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BillBoard
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.search.data.HistoryAndGuessBean
import com.alvabex.tv.plugin.search.data.HotSugResponse
import com.alvabex.tv.plugin.search.data.HotWordsResponse
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.MultiShortVideoCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchHotBean
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SearchShortVideoBean
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean
import com.alvabex.tv.plugin.search.data.SuggestWord
import org.json.JSONObject

object SearchResultBuilder {
    /**
     * Returns the object itself, so instance and direct access reach the same state.
     */
    val instance get() = this

    /**
     * Records a non-video item of a refresh result together with its index before reordering, so
     * reorderTranslated can work out how many video items came before it.
     */
    data class ResultTranslation(val resultItem: ResultItem, val fromPosition: Int)

    /**
     * Copied into every StreamBean at the moment addToPlayList adds it, so it must be set before
     * applySearchContent runs; changing it later does not touch beans already built.
     */
    var recommendEnabled = false

    /**
     * Returns an empty list unless the input has entries and personal recommendation is on;
     * otherwise it returns a header row followed by one row per usable word.
     */
    fun toGuessHotList(list: List<HistoryAndGuessBean.GuessWord?>?): MutableList<SearchHotBean> {
        val guessHotItems = ArrayList<SearchHotBean>()
        if (!list.isNullOrEmpty() && PersonalRecommendManager.isPersonalRecommend()) {
            guessHotItems.add(SearchHotBean(103, "猜你想搜", 0, "", null))
            list.forEachIndexed { index, guessWord ->
                val word = guessWord?.word
                if (guessWord != null && word != null) {
                    // The rank is the index in the input list plus one, so a null entry or a null
                    // word leaves a gap: for [a, null, b] the ranks are 1 and 3.
                    guessHotItems.add(SearchHotBean(111, word, index + 1, guessWord.group_id, null))
                }
            }
        }
        return guessHotItems
    }

    /**
     * Builds up to two sections, authors first and then hot words, each with its own header; a
     * null response or null data gives an empty list.
     */
    fun toHotWordList(response: HotWordsResponse?): MutableList<SearchHotBean> {
        var index = 0
        val data = mutableListOf<SearchHotBean>()
        response?.data?.run {
            val hotAuthorList = hot_author
            // The author section also depends on a plugin setting, while the hot-word section
            // depends only on its list being non-empty.
            if (PluginSettings.inst().mEnableAuthorDisplay.enable() && !hotAuthorList.isNullOrEmpty()) {
                data.add(SearchHotBean(103, "热搜作者", 0, "", null))
                // Ranks restart at 1 in each section because index is reset before each loop.
                index = 0
                hotAuthorList.forEach {
                    // Pre-increment makes the first author rank 1; the author object itself is
                    // carried on the row for later use.
                    data.add(SearchHotBean(102, it.name, ++index, "", it))
                }
            }

            val hotWordList = hot_word
            if (!hotWordList.isNullOrEmpty()) {
                data.add(SearchHotBean(103, "热搜视频", 0, "", null))
                index = 0
                hotWordList.forEach {
                    data.add(SearchHotBean(101, it.keyword, ++index, it.group_id, null))
                }
            }
        }
        return data
    }

    /**
     * 解析榜单
     */
    fun parseBillboardList(result: String): MutableList<SearchHotBean> {
        // A string that is not a JSON object makes the constructor throw JSONException, which
        // propagates to the caller.
        val jsonObject = JSONObject(result)
        val billBoardListJson = jsonObject.optJSONArray("billboard_list")
        val billBoardList = mutableListOf<BillBoard>()
        val billHotList = mutableListOf<SearchHotBean>()
        // If result has no "billboard_list" array, optJSONArray returns null and the size is taken as 0.
        val size = billBoardListJson?.length() ?: 0
        for (i in 0 until size) {
            // Each array element is re-serialised so Gson can map it onto BillBoard; an element
            // that Gson parses to null is skipped by the null-safe calls below.
            val json = billBoardListJson.optJSONObject(i).toString()
            if (TextUtils.isEmpty(json)) {
                continue
            }
            val billBoard = GsonProvider.getGson().fromJson<BillBoard>(json, BillBoard::class.java)
            billBoard?.run {
                // Only billboards with a hot_info_list get ranks and are truncated; others are
                // still collected with their list unchanged.
                if (hot_info_list != null) {
                    var pos = 1
                    var topTopic: MutableList<HotTopic> = mutableListOf()
                    processTopTopic()
                    hot_info_list.forEach {
                        if (it == null) {
                            return@forEach
                        }
                        it.billboard_name = billboard_name
                        it.billboard_id = billboard_id
                        StreamParser.parseHotTopic(it)
                        // Ordinary topics get consecutive ranks starting at 1, while top topics
                        // receive no rank and are only counted through topTopic.
                        if (!it.isTopTopic) {
                            it.rank = pos++
                        } else {
                            topTopic.add(0, it)
                        }
                    }
                    // Keeps the first 10 entries plus one extra slot for each top topic, in their
                    // original order: with 2 top topics and 15 others, the first 12 entries
                    // remain.
                    billBoard.hot_info_list = billBoard.hot_info_list.take(10 + topTopic.size)
                }
            }
            billBoard?.let { billBoardList.add(it) }
        }
        // Only the first parsed billboard produces rows; any later billboards are parsed and then
        // dropped.
        if (billBoardList.size > 0) {
            billBoardList[0].hot_info_list?.let { hotInfoList ->
                if (hotInfoList.isNotEmpty()) {
                    val billboardTitle = SearchHotBean(103, "鲜时光热榜", 0)
                    billHotList.add(billboardTitle)
                }
                // Row ranks follow list position (index + 1), not the rank assigned above, so top
                // topics are numbered too.
                hotInfoList.forEachIndexed { index, hotTopic ->
                    val billboardItem = SearchHotBean(114, hotTopic.hot_name, index + 1, hotTopic = hotTopic)
                    billHotList.add(billboardItem)
                }
            }
        }
        return billHotList
    }

    /**
     * Only short and small video results convert; every other item type returns null, which
     * addToPlayList treats as nothing to add.
     */
    fun toStreamBean(item: ResultItem): StreamBean? {
        return if (item is SearchShortVideoBean) {
            shortVideoToStream(item)
        } else if (item is SearchSmallVideoBean) {
            smallVideoToStream(item)
        } else null
    }

    /**
     * 将短视频的搜索数据转换成 StreamBean
     */
    private fun shortVideoToStream(bean: SearchShortVideoBean): StreamBean {
        // Short videos are marked videoType 1 and cell_type 0, and the author id is copied only
        // when userInfo is present.
        return StreamBean().apply {
            video_detail_info = bean.videoDetailInfo
            group_id = bean.groupId
            group_source = bean.groupSource
            middle_image = bean.middleImageBean
            large_image_list = bean.largeImageList
            businessModel.videoType = 1
            cell_type = 0
            video_id = bean.videoId
            video_duration = bean.videoDuration
            play_auth_token = bean.playAuthToken
            video_play_info = bean.videoPlayInfo
            play_biz_token = bean.playBizToken
            publish_time = bean.publishTime
            title = bean.title
            user_info = bean.userInfo
            log_pb = bean.logPb
            user_digg = bean.userDigg
            digg_count = bean.diggCount
            banDigg = bean.banDigg
            action = StreamActionBean().apply {
                digg_count = bean.diggCount
            }
            video_user_like = bean.videoUserLike
            behot_time = bean.behotTime
            proportion = bean.proportion
            bean.userInfo?.let {
                businessModel.author_id = it.userId
            }
            businessModel.searchId = bean.sId
            businessModel.requestId = bean.rId
            businessModel.searchResultId = bean.id.toString()
            businessModel.category_name = "search"
            businessModel.logId = bean.logId
        }
    }

    /**
     * 将小视频的搜索数据转换成 StreamBean
     */
    private fun smallVideoToStream(bean: SearchSmallVideoBean): StreamBean {
        // Small videos are marked videoType 3 and cell_type 321, and their counters are nested
        // under a StreamActionBean.
        return StreamBean().apply {
            businessModel.videoType = 3
            cell_type = 321
            video_id = bean.videoId
            middle_image = bean.middleImageBean
            title = bean.videoTitle
            digg_count = bean.diggCount
            action = StreamActionBean().apply {
                // An empty or null watch count becomes 0; a non-numeric string makes toInt throw
                // NumberFormatException.
                play_count = if (bean.videoWatchCount.isNullOrEmpty()) 0 else bean.videoWatchCount.toInt()
                digg_count = bean.diggCount
                user_digg = bean.userDigg
                user_repin = bean.userRepin
                video_id = video_id
            }
            // A missing actionControl means digging is allowed (0).
            banDigg = if (bean.actionControl == null) 0 else bean.actionControl.tvBanDigg
            // Converts the integer flag to a Boolean: only the value 1 counts as liked.
            user_digg = action?.user_digg == 1
            video_user_like = action.user_repin
            behot_time = bean.behotTime
            create_time = bean.behotTime.toInt()
            businessModel.searchId = bean.sId
            businessModel.requestId = bean.rId
            log_pb = bean.logPb
            group_id = bean.groupId
            group_source = bean.groupSource
            publish_time = bean.publishTime
            video_duration = bean.videoDuration
            large_image_list = bean.largeImageList
            user_info = bean.userInfo
            video_play_info = bean.videoPlayInfo
            gauss_image_list = bean.gaussImageList
            thumb_image_list = bean.thumbImageList
            proportion = bean.proportion
            businessModel.category_name = "search"
            businessModel.logId = bean.logId
        }
    }

    /**
     * Each hot suggestion becomes a SuggestWord of type 108, with the group id stored in source; a
     * null list yields an empty result.
     */
    fun toSugItems(hotResponse: HotSugResponse): ArrayList<SuggestWord> {
        val data = ArrayList<SuggestWord>()
        hotResponse.hotSugList?.forEach {
            val suggestWord = SuggestWord()
            suggestWord.keyword = it.keyWord
            suggestWord.type = 108
            suggestWord.source = it.groupId
            data.add(suggestWord)
        }
        return data
    }

    /**
     * Returns a bitmask in which bit 0 means results were added, bit 1 people_content, bit 2
     * video_content and bit 3 long_video. A null bean, or a request type that is neither refresh
     * nor load-more, returns 0 and leaves data untouched. data.value is set directly, so this must
     * run on the main thread.
     */
    fun applySearchContent(
        data: MutableLiveData<SearchSyntheticResponse.SearchContentBean>,
        bean: SearchSyntheticResponse.SearchContentBean?,
        searchId: String?,
        requestId: String?,
        logId: String
    ): Int {
        var tabMask = 0
        when (bean?.synthesisRequestType) {
            RefreshType.refreshOrdinal -> {
                val resultTranslations = ArrayList<ResultTranslation>()
                // Tab bits are gathered only on refresh; load-more can set bit 0 at most.
                tabMask = accumulateTabFlags(tabMask, bean!!)
                val synthesisContent = bean.synthesisContent
                if (!synthesisContent.isNullOrEmpty()) {
                    tabMask = setBitFlag(tabMask, true, 0)
                    // When the first 12 items are all videos, the whole list is ranked, put
                    // through the fixed shuffle, and added to play list 202. Non-video items in it
                    // are dropped there by toStreamBean.
                    if (hasVideoLeadingItems(synthesisContent)) {
                        synthesisContent.forEachIndexed { index, item ->
                            propagateSearchIds(item, searchId, requestId, logId)
                            // Ranks are assigned before the shuffle, so rank keeps each item's
                            // position as received.
                            item.rank = index
                        }
                        shuffleGridLayout(synthesisContent)
                        synthesisContent.forEach {
                            addToPlayList(202, it)
                        }
                    } else {
                        // Ids are propagated before the play lists are filled, so that a
                        // MultiShortVideoCardBean's recommended videos have already been appended
                        // to its shortVideoList when it reaches list 204.
                        synthesisContent.forEachIndexed { index, item ->
                            propagateSearchIds(item, searchId, requestId, logId)
                            if (item !is SearchShortVideoBean && item !is SearchSmallVideoBean) {
                                resultTranslations.add(ResultTranslation(item, index))
                                when (item) {
                                    is SingleAuthorShortCardBean -> {
                                        item.shortVideoList.forEach { shortVideoInfo ->
                                            addToPlayList(200, shortVideoInfo)
                                        }
                                    }
                                    is SingleAuthorSmallCardBean -> {
                                        item.smallVideoList.forEach { smallVideoInfo ->
                                            addToPlayList(201, smallVideoInfo)
                                        }
                                    }
                                    is MultiShortVideoCardBean -> {
                                        item.shortVideoList?.forEach { shortVideoInfo ->
                                            addToPlayList(204, shortVideoInfo)
                                        }
                                    }
                                }
                            } else {
                                addToPlayList(202, item)
                            }
                            // rank holds the received index even after reorderTranslated moves
                            // items.
                            item.rank = index
                        }
                        // reorderTranslated runs after the loop, so each fromPosition recorded
                        // above still matches the unmoved list.
                        reorderTranslated(resultTranslations, synthesisContent)
                    }
                    // Every play list is relinked from its start, including lists that already
                    // held beans before this refresh.
                    for (value in SearchRepository.searchPlayListMap.values) {
                        linkStreamBeans(value, 0)
                    }
                    // Runs after reordering, so pendingIds receives the final positions of the
                    // expandable cards.
                    synthesisContent.forEachIndexed { index, item ->
                        if (item is SingleAuthorSmallCardBean || item is LoadableCardBean<*>
                                || item is MultiShortVideoCardBean) {
                            SearchRepository.pendingIds.add(index)
                        }
                    }

                }
                // Published only on the refresh path and only after all reordering, so observers
                // never see a half-built list.
                data.value = bean
            }
            RefreshType.loadMoreOrdinal -> {
                bean!!.synthesisContent?.let { synthesisContent ->
                    if (synthesisContent.size > 0) {
                        tabMask = setBitFlag(tabMask, true, 0)
                        // The size of list 202 before appending marks where the new beans start,
                        // so only the seam and the new tail need linking.
                        val insertIndex = SearchRepository.searchPlayListMap[202]?.size ?: 0
                        synthesisContent.forEach {
                            // Every item in one batch gets the same requestOrder, which is the
                            // stored count plus one, or 2 if no count is stored.
                            val currentOrder = SearchRepository.searchRequestCountMap["search_synthesis"] ?: 1
                            it.requestOrder = currentOrder + 1
                            // Load-more sets ids only on the top-level item; nested card contents
                            // are not propagated and their videos are not added to any play list.
                            setItemIds(it, searchId, requestId, logId)
                            addToPlayList(202, it)
                        }
                        SearchRepository.searchPlayListMap[202]?.let { list ->
                            linkStreamBeans(list, insertIndex)
                        }
                        // New items are appended to the list already held by the LiveData. If the
                        // LiveData holds no value, nothing is appended.
                        data.value?.run {
                            loadMoreCount = bean.loadMoreCount
                            synthesisRequestType = bean.synthesisRequestType
                            this.synthesisContent?.addAll(synthesisContent)
                        }
                        // Setting the same object again is what notifies observers, because the
                        // append above changes the list in place.
                        data.value = data.value
                    }
                }
            }
        }

        return tabMask
    }

    /**
     * 将非视频卡片前移，使其之前的视频条目数为每行 4 个的整数倍
     */
    private fun reorderTranslated(translations: ArrayList<ResultTranslation>?,
                                  synthesisContent: MutableList<ResultItem>) {
        // For each card, fromPosition minus offset is the number of video items before it, since
        // offset counts the earlier cards. Suppose cards sit at 5 and 11. The first has 5 videos
        // before it, 5 % 4 = 1, so it moves to 4. The second has 11 - 1 = 10 videos before it, 10
        // % 4 = 2, so it moves to 9, which leaves 8 videos before it.
        translations?.forEach { resultTranslation: ResultTranslation ->
            val offset = translations.indexOf(resultTranslation)
            val offsetInGrid = (resultTranslation.fromPosition - offset) % 4
            if (offsetInGrid != 0) {
                val moveToPos = resultTranslation.fromPosition - offsetInGrid
                // Removing at fromPosition and inserting at a lower index leaves every later index
                // unchanged, so the positions recorded for the cards still to come stay valid.
                val item = synthesisContent.removeAt(resultTranslation.fromPosition)
                synthesisContent.add(moveToPos, item)
            }
        }
    }

    /**
     * True only for lists of at least 12 items whose first 12 are all short or small videos.
     */
    private fun hasVideoLeadingItems(list: List<ResultItem>): Boolean {
        if (list.size < 12) {
            return false
        }
        for (i in 0 until 12) {
            if (list[i] !is SearchShortVideoBean
                    && list[i] !is SearchSmallVideoBean) {
                return false
            }
        }
        return true
    }

    /**
     * 按固定顺序重排第 2 到第 9 个条目
     */
    private fun shuffleGridLayout(list: MutableList<ResultItem>) {
        // Writes into a copy so that each source index is read from the unmodified list. The new
        // order begins 0, 1, 3, 6, 2, 4, 7, 9, 5, 8 and is unchanged from index 10 onward. It
        // needs at least 10 items, which the 12-item check at the call site ensures.
        val tmp = ArrayList<ResultItem>()
        tmp.addAll(list)
        tmp[2] = list[3]
        tmp[3] = list[6]
        tmp[4] = list[2]
        tmp[5] = list[4]
        tmp[6] = list[7]
        tmp[7] = list[9]
        tmp[8] = list[5]
        tmp[9] = list[8]
        list.clear()
        list.addAll(tmp)
    }

    private fun accumulateTabFlags(flags: Int, bean: SearchSyntheticResponse.SearchContentBean): Int {
        var tabMask = flags
        bean.tab?.forEach {
            // Tabs with a null nameEn, and names not listed here, leave the mask unchanged.
            when (it.nameEn ?: return@forEach) {
                "video_content" -> tabMask = setBitFlag(tabMask, true, 2)
                "long_video" -> tabMask = setBitFlag(tabMask, true, 3)
                "people_content" -> tabMask = setBitFlag(tabMask, true, 1)
            }
        }
        return tabMask
    }

    /**
     * Besides stamping ids on the card and its nested items, this records hasMore per type for
     * LoadableCardBean and appends a MultiShortVideoCardBean's recommended videos to its
     * shortVideoList. Each call appends again, so it must run once per card.
     */
    private fun propagateSearchIds(item: ResultItem, searchId: String?, requestId: String?, logId: String?) {
        setItemIds(item, searchId, requestId, logId)
        when (item) {
            is SingleAuthorShortCardBean -> {
                setItemIds(item.userInfo, searchId, requestId, logId)
                item.shortVideoList?.forEach { setItemIds(it, searchId, requestId, logId) }
            }
            is SingleAuthorSmallCardBean -> {
                setItemIds(item.userInfo, searchId, requestId, logId)
                item.smallVideoList?.forEach { setItemIds(it, searchId, requestId, logId) }
            }
            is LoadableCardBean<*> -> {
                item.dataList?.forEach { if (it is ResultItem) setItemIds(it, searchId, requestId, logId) }
                // Only type codes 3, 4 and 9 update hasMoreMap; other codes leave it unchanged.
                when (item.typeCode) {
                    3 -> SearchRepository.hasMoreMap["people_content"] = item.hasMore
                    4 -> SearchRepository.hasMoreMap["long_video"] = item.hasMore
                    9 -> SearchRepository.hasMoreMap["tv_live"] = item.hasMore
                }
            }
            is MultiShortVideoCardBean -> {
                // Creates the list first so that the recommended videos always have somewhere to
                // go.
                item.shortVideoList = item.shortVideoList ?: ArrayList()
                item.recVideoList?.forEach {
                    item.shortVideoList?.add(it.shortVideo.apply { setItemIds(this, searchId, requestId, logId) })
                }
            }
        }
    }

    private fun setItemIds(item: ResultItem?, searchId: String?, requestId: String?, logId: String?) {
        item?.run {
            this.sId = searchId
            this.rId = requestId
            // A null logId is stored as an empty string, while null search and request ids are
            // stored as null.
            this.logId = logId ?: ""
        }
    }

    /**
     * Sets prev/next links from one position before insertPos to the end of the list, joining the
     * old tail to the new beans. For size 5 and insertPos 3, links start at 2: bean 2 gets next =
     * 3, and 3 and 4 get their prev links. An insertPos below 0 or at or beyond the size does
     * nothing.
     */
    fun linkStreamBeans(originList: List<StreamBean>, insertPos: Int) {
        var index = insertPos
        if (index in 0 until originList.size) {
            if (index > 0) {
                index--
            }
            for (i in index until originList.size) {
                if (i > 0 && i - 1 <= originList.size - 1) {
                    originList[i].preStreamBean = originList[i - 1]
                }
                if (i + 1 <= originList.size - 1) {
                    originList[i].nextStreamBean = originList[i + 1]
                }
            }
        }
    }

    private fun addToPlayList(searchPlayStream: Int, item: ResultItem) {

        // The list for a key is created even when the item converts to null, so the key can exist
        // with an empty list.
        if (SearchRepository.searchPlayListMap[searchPlayStream] == null) {
            SearchRepository.searchPlayListMap[searchPlayStream] = ArrayList()
        }

        val bean = toStreamBean(item)
        if (bean != null) {
            bean.businessModel.searchPlayStream = searchPlayStream

            // is_recommend takes whatever recommendEnabled holds at this moment.
            bean.businessModel.is_recommend = recommendEnabled
            SearchRepository.searchPlayListMap[searchPlayStream]?.add(bean)

            // Keys 200, 201 and 202 get their own tags; every other key, including 204, gets
            // tv_inner.
            bean.businessModel.authorStream = when (searchPlayStream) {
                200 -> "video"
                201 -> "hotsoon"
                202 -> "tv_inner_all"
                else -> "tv_inner"
            }
        }
    }

    /**
     * flag 为 true 时将 flags 的第 index 位置 1，否则返回 flags 的第 index 位
     */
    fun setBitFlag(flags: Int, flag: Boolean, index: Int): Int {
        // With flag true the bit is set: setBitFlag(0, true, 3) = 8. With flag false nothing is
        // cleared, and the bit is read instead: setBitFlag(5, false, 2) = 1 and setBitFlag(5,
        // false, 1) = 0.
        return if (flag) {
            flags or (1 shl index)
        } else {
            (flags shr index) and 1
        }
    }

}
