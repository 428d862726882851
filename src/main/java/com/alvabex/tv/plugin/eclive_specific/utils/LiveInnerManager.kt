/*
 * Keeps an ordered playlist of live rooms and moves through it with next and previous, asking for
 * more rooms when the position nears the end. With type 0, rooms come from LiveCloseService: a
 * plugin setting chooses between a draw-stream call and an inner-stream call, and results are
 * appended to liveBeans. Any other type pages through the long-video playback service, and
 * pageCallback turns each page it receives back into rooms. In history mode that callback can
 * chain further page requests until the anchor offset is passed. Results go to a main listener and
 * to an optional pending listener. setup resets state, seeds the list with the given bean and
 * starts the first load.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.LiveCloseService
import com.alvabex.tv.plugin.common.business.live.model.LiveRoomList
import com.alvabex.tv.plugin.common.business.login.refresh.LoginStateChangeUpdate
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BaseShortSmallVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson
import com.alvabex.tv.plugin.library.common.utility.BlockInfoProvider
import com.alvabex.tv.plugin.player.api.LiveEventListener
import com.alvabex.tv.plugin.player.api.LivePlayerController
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.ss.ttvideoengine.utils.Error

/**
 * type selects the loading path in loadRooms: 0 fetches through LiveCloseService, any other value
 * uses the playback page service; setLiveQuality overwrites it.
 */
class LiveInnerManager(
    private var type: Int = 0
) : LivePlayerController, RefreshDataSource<LiveBean> {
    /**
     * When false, loadRooms returns before doing anything; replaceLiveBeans sets it false so a
     * supplied list is never extended.
     */
    private var canLoad: Boolean = true
    private var currentBean: LiveBean? = null
    private var listener: LiveEventListener? = null
    private var pendingListener: LiveEventListener? = null
    /**
     * The playlist itself; currentIndex points into it, and getItems hands out this same instance,
     * so callers that mutate it change the playlist.
     */
    private val liveBeans = mutableListOf<LiveBean>()
    /**
     * next only asks for more rooms while this is true; inner-stream responses set it from
     * extra.hasMore, defaulting to true when extra is absent.
     */
    private var hasMore: Boolean = true
    /**
     * maxTime from the last inner-stream response, passed back on the following inner-stream
     * fetch; reset returns it to 0.
     */
    private var cursor: Long = 0
    private var hotTime: Long = -1
    private val seenIds = LinkedHashSet<String>()
    private var source: String? = null
    /**
     * Set by reset. On the page-service path it makes the next load start a fresh block instead of
     * continuing. On the stream path it makes the first non-empty result also reach
     * pendingListener.
     */
    private var needsReset = false
    private val liveSource = LiveCloseService()
    private var pageResponse: SecondaryPageResponse? = null
    /**
     * Offset of the last cell seen in onSecondaryPageUpdated; follow-up page requests continue
     * from it.
     */
    private var offset = -1
    /**
     * Offset held when a history load starts; later history pages are compared with it to find
     * where history meets normal playback.
     */
    private var anchorOffset = -1
    private var sessionId: Long = 0
    private var fromHistory = false
    private var hasPendingBlock = false
    private var subscription: Subscription? = null
    /**
     * Together with lastRoomId and lastRefreshType, this lets loadRooms skip a request for the
     * same room and refresh type when this flag is false.
     */
    private var refreshFlag: Boolean? = true
    private var lastRoomId: Long? = -1
    private var lastRefreshType: Int = -1
    private var refreshEnabled: Boolean = true
    /**
     * Created lazily by the first load. reset calls startRefresh on it and then drops it, so the
     * next load builds a new one.
     */
    private var loginRefresh: RefreshController? = null
    private val teenagerService: TeenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)
    /**
     * -1 means a plain linear list. Any other value makes next and previous wrap around, and
     * replaceLiveBeans uses it as the starting index.
     */
    private var secondaryType = -1

    // Entry context of the inner-live room, set by the e-commerce layer when it binds the room.
    var entryType = 0
    var sourceGroupId: String? = null
    var sourceCategory: String? = null
    var hasSource = false
    var categoryName: String? = null
    var listEnterFrom: String? = null

    // A room request is still in flight.
    fun isLoadingMore() = subscription?.isUnsubscribed == false

    override fun setLiveQuality(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return type
    }

    fun setSessionId(sessionId: Long) {
        this.sessionId = sessionId
    }

    fun getOffset(): Int {
        return offset
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setFromHistory(fromHistory: Boolean) {
        this.fromHistory = fromHistory
    }

    fun setCanLoad(canLoad: Boolean) {
        this.canLoad = canLoad
    }

    fun isCanLoad(): Boolean {
        return this.canLoad
    }

    fun setHasPendingBlock(hasPendingBlock: Boolean) {
        this.hasPendingBlock = hasPendingBlock
    }

    fun hasPendingBlock(): Boolean {
        return hasPendingBlock
    }

    fun setRefreshFlag(refreshFlag: Boolean?) {
        this.refreshFlag = refreshFlag
    }

    private fun initLoginRefresh() {
        if (loginRefresh == null) {
            loginRefresh = LoginStateChangeUpdate(this)
        }
    }

    fun setSecondaryType(secondaryType: Int) {
        this.secondaryType = secondaryType
    }

    /**
     * A null argument leaves everything unchanged. Otherwise the list is replaced, and the
     * position jumps to secondaryType: for example, 2 makes the third room current. Loading is
     * then switched off.
     */
    fun replaceLiveBeans(liveBeans: List<LiveBean>?) {
        if(liveBeans != null){
            this.liveBeans.clear()
            this.liveBeans.addAll(liveBeans)
            this.currentIndex = secondaryType
            this.hasMore = false
            this.canLoad = false
        }
    }

    fun hasSecondaryType(): Boolean {
        return secondaryType != -1
    }

    /**
     * Receives the long-video page events. Only detail events, loaded pages and updated pages
     * change anything here.
     */
    private val pageCallback = object : DetailListener {
        override fun onDetailEvent(
            code: Int,
            subCode: Int,
            message: String,
            time: Long
        ) {
            // Every detail event, whatever its code, is reported as the live having started.
            listener?.onLiveStarted()
        }

        override fun onDetailError(error: Error) {
        }

        override fun onPlayProgress(current: Int, duration: Int) {
        }

        override fun onDetailVisibilityChanged(visible: Boolean) {
        }

        // Collects beans from every block in order and reports the first one found. Cell types 4,
        // 33 and 29 pick the matching cell; any other type ends the method at once, keeping beans
        // already added but skipping the listener call.
        override fun onSecondaryPageLoaded(content: SecondaryPageResponse, type: Int) {
            var currentLiveBean : LiveBean? = null
            pageResponse = content
            for (block in content.blockList){
                if(block.cells != null &&block.cells.size > 0){
                    for(cell in block.cells){
                        var liveCell : BaseShortSmallVideoCell? = when(cell?.cell_type){
                            4 -> cell?.shortVideoCell
                            33 -> cell?.liveCell
                            29 -> cell?.smallVideoCell
                            else -> null
                        }
                        if(liveCell != null){
                            // A supported cell whose stream or bean is null is passed over
                            // silently.
                            liveCell?.streamBean?.liveBean?.apply {
                                if(currentLiveBean == null){
                                    currentLiveBean = this
                                }
                                addLiveBean(this)
                            }
                        }else{
                            // 不支持的cell类型，直接返回
                            return
                        }

                    }
                }
            }
            listener?.onLiveInfoChanged(currentLiveBean)
        }

        // Walks the cells in order, adding only e-commerce live beans. In history mode it also
        // decides whether to keep paging history, switch to normal paging or stop.
        override fun onSecondaryPageUpdated(content: SecondaryPageResponse, type: Int) {
            var currentLiveBean : LiveBean? = null
            pageResponse = content
            var needLoad = true
            var hasReset = false
            setSessionId(content.blockId)
            for (cell in content.cellList) {
                // Runs for every cell, so after the loop offset holds the last cell's offset,
                // which the next request continues from.
                setOffset(cell.offset)
                cell.liveCell?.streamBean?.liveBean?.apply {
                    if(isEcommerceLive){
                        // 这里获取所有带liveBean的数据
                        if (currentLiveBean == null) {
                            currentLiveBean = this    //只获取第一个，currentLiveBean不为空时，跳过此逻辑。
                        }
                        this.offset = this@LiveInnerManager.getOffset()
                        // Example with anchorOffset 10. For cells 8, 9, 10, reaching 10 sets
                        // hasReset and needLoad stays true, so the next normal page is requested.
                        // For cells 8 to 12, cell 11 clears needLoad, so paging stops and
                        // pendingListener is told. For cells 5, 6, 7, another history page is
                        // requested.
                        if (type == LongVideoConfig.properties.historyRequestType()) {
                            if (hasReset) {
                                needLoad = false
                            }
                            if (this@LiveInnerManager.getOffset() == anchorOffset) {
                                // 避免重复添加anchor
                                if (liveBeans.size > 0) {
                                    var liveBean: LiveBean? = liveBeans.getOrNull(0)
                                    if (liveBean != null && liveBean!!.offset == anchorOffset) {//去重，首条与anchor相同则移除
                                        liveBeans.removeAt(0)
                                    }
                                }
                                //这时说明新加载的页面已经加载到anchor部分了，需要换成正常的取下一个的逻辑
                                this@LiveInnerManager.currentIndex = liveBeans.size
                                hasReset = true
                            }
                            if (this@LiveInnerManager.getOffset() > anchorOffset) {
                                needLoad = false
                            }
                        }
                        this@LiveInnerManager.addLiveBean(this)
                    }
                }
            }
            if (type == LongVideoConfig.properties.historyRequestType()) {
                if (needLoad) {
                    if (hasReset) {
                        requestPage(LongVideoConfig.properties.nextRequestType())
                        // Marks that pendingListener is owed the first bean of the next
                        // non-history page.
                        setHasPendingBlock(true)
                    } else {
                        requestPage(LongVideoConfig.properties.historyRequestType())

                    }
                } else {
                    pendingListener?.onLiveInfoChanged(currentLiveBean)
                }

            }
            // Delivers that owed notification once the chained normal page arrives, then clears
            // the mark.
            if (type != LongVideoConfig.properties.historyRequestType() && hasPendingBlock()) {
                pendingListener?.onLiveInfoChanged(currentLiveBean)
                setHasPendingBlock(false)
            }
            // The main listener is always called, with null when the page held no e-commerce bean.
            listener?.onLiveInfoChanged(currentLiveBean)
        }

        override fun onTokenRefreshed(response: RefreshTokenJson, videoId: String) {
        }
    }

    private val pageService: PlaybackEventListener = PluginServiceLocator.obtainService(LongVideoService::class.java).createPlaybackEventListener(pageCallback)

    override fun setLiveListener(listener: LiveEventListener?) {
        this.listener = listener
    }

    fun setPendingListener(listener: LiveEventListener?) {
        pendingListener = listener
    }

    /**
     * Continues from the stored sessionId and offset, using the given request type.
     */
    private fun requestPage(type: Int) {
        pageService.onPlaybackProgress(sessionId, offset, type)
    }

    /**
     * True only when the index after the current one lies inside the list; it never wraps, even
     * when secondaryType is set.
     */
    fun hasNext(): Boolean {
        return currentIndex + 1 >= 0 && (currentIndex + 1) < liveBeans.size
    }

    fun setNeedsReset(needsReset: Boolean) {
        this.needsReset = needsReset
    }

    fun isNeedsReset(): Boolean {
        return needsReset
    }

    fun getSeenCount(): Int = seenIds.size

    /**
     * The list is cleared only when hotTime <= 0, so a positive hotTime keeps earlier rooms. reset
     * also sets needsReset, so on the page path the first load opens a fresh block.
     */
    override fun setup(bean: LiveBean?, source: String?, hotTime: Long, refreshFlag : Boolean) {
        this.reset(hotTime <= 0)
        this.currentBean = bean
        this.source = source
        this.hotTime = hotTime
        bean?.let {
            this.addLiveBean(it)
        }
        loadRooms(RefreshType.refreshOrdinal, 0, refreshFlag)
    }

    /**
     * Position in liveBeans. reset sets it to 0, so the bean seeded by setup is current.
     */
    private var currentIndex = 0

    /**
     * More rooms are requested when the next index comes within two of the end, keyed by the last
     * bean's beHotTime. For example, with 5 rooms and currentIndex 2, nextIndex 3 reaches 5 - 2
     * and triggers a load.
     */
    fun next(refreshFlag : Boolean): LiveBean? {
        val nextIndex = currentIndex + 1
        if (nextIndex >= liveBeans.size - 2) {
            if (hasMore) {
                loadRooms(RefreshType.loadMoreOrdinal, liveBeans.lastOrNull()?.beHotTime ?:0, refreshFlag)
            }
        }
        // Wrap mode: a single room returns null; otherwise the index wraps, so with 4 rooms and
        // index 3, next returns index 0.
        if(secondaryType != -1){
            if(liveBeans.size == 1){
                return null
            }
            if (nextIndex % liveBeans.size >= 0 && nextIndex % liveBeans.size < liveBeans.size) {
                currentIndex = nextIndex % liveBeans.size
                return liveBeans[currentIndex]
            }
        }else{
            // Linear mode returns null at the end and leaves the index unchanged. Only this mode
            // reports the new room's offset to the playback tracker.
            if (nextIndex >= 0 && nextIndex < liveBeans.size) {
                currentIndex = nextIndex
                BlockInfoProvider.playbackTracker.setPlayerState(liveBeans[currentIndex].offset)
                return liveBeans[currentIndex]
            }
        }
        return null
    }

    /**
     * Unlike next, this never loads more rooms. In wrap mode, moving back from index 0 lands on
     * the last room: with 4 rooms, that is index 3.
     */
    fun previous(): LiveBean? {
        var nextIndex = currentIndex - 1
        if(secondaryType != -1){
            if(liveBeans.size == 1){
                return null
            }
            if (nextIndex == -1){
                nextIndex = liveBeans.size - 1
            }
            if (nextIndex % liveBeans.size >= 0 && nextIndex % liveBeans.size < liveBeans.size) {
                currentIndex = nextIndex % liveBeans.size
                return liveBeans[currentIndex]
            }
        }else{
            if (nextIndex >= 0 && nextIndex < liveBeans.size) {
                currentIndex = nextIndex
                BlockInfoProvider.playbackTracker.setPlayerState(liveBeans[currentIndex].offset)
                return liveBeans[currentIndex]
            }
        }
        return null
    }

    fun getCurrentBean() = currentBean

    /**
     * The guards run in order, and the room and refresh type are recorded before any request is
     * sent. That record is what lets an identical later call be skipped while refreshFlag is
     * false.
     */
    private fun loadRooms(refreshType: Int, hotTime: Long, refreshFlag : Boolean) {
        if(!canLoad){
            return
        }
        if(source == "xg_tv_lsquare"){   //广场页来源不加载
            return
        }
        if(!refreshEnabled){
            return
        }
        initLoginRefresh()
        if(currentBean?.roomId == lastRoomId && lastRefreshType == refreshType && this.refreshFlag == false){
            return
        }
        lastRoomId = currentBean?.roomId
        lastRefreshType = refreshType
        if (type == 0) {
            var liveId = -1L
            var ownerId: String? = null
            // The in-flight request is cancelled only when a current bean exists. It returns early
            // on id 0 or an empty ownerId; with no current bean, liveId stays -1 and ownerId null.
            currentBean?.let {
                subscription?.let {
                    if(!it.isUnsubscribed) {
                        it.unsubscribe()
                    }
                }
                subscription = null
                liveId = it.id
                ownerId = it.ownerId
                if(liveId == 0L){
                    return
                }
                if(ownerId == null || ownerId!!.isEmpty()){
                    return
                }
            }

            // The setting picks the source: draw streams are keyed by refresh type, hotTime and
            // refreshFlag, and the inner stream by room id, owner, cursor and source.
            subscription = if (PluginSettings.inst().mLiveInnerUseStream.enable()) {
                liveSource.fetchDrawStreams(refreshType, hotTime, refreshFlag)
                    .subscribe(object : Subscriber<LiveRoomList>() {
                        override fun onNext(t: LiveRoomList?) {
                            t?.apply {
                                // The response's enabled flag sets fromHistory, which the
                                // page-service path reads on its next reset load.
                                setFromHistory(enabled == true)
                                val list = rooms
                                if (list != null && list.isNotEmpty()) {
                                    // Appended in bulk without the roomId check that addLiveBean
                                    // applies. An empty or null room list is reported as live
                                    // ended, and a null response does nothing.
                                    liveBeans.addAll(list)
                                    listener?.onLiveInfoChanged(list.firstOrNull())
                                    if (isNeedsReset()) {
                                        pendingListener?.onLiveInfoChanged(list.firstOrNull())
                                        setNeedsReset(false)
                                    }
                                } else {
                                    listener?.onLiveEnded()
                                }
                            }

                        }

                        // Failures are reported through onLiveStarted, the same call a detail
                        // event makes.
                        override fun onError(e: Throwable?) {
                            listener?.onLiveStarted()
                        }

                        override fun onCompleted() {
                        }

                    })
            } else {
                liveSource.fetchInnerStream(liveId, ownerId, cursor, source)
                    .subscribe(object : Subscriber<LiveRoomList>() {
                        override fun onNext(t: LiveRoomList?) {
                            t?.apply {
                                val list = rooms
                                if (list != null && list.isNotEmpty()) {
                                    liveBeans.addAll(list)
                                    listener?.onLiveInfoChanged(list.firstOrNull())
                                    if (isNeedsReset()) {
                                        pendingListener?.onLiveInfoChanged(list.firstOrNull())
                                        setNeedsReset(false)
                                    }
                                } else {
                                    listener?.onLiveEnded()
                                }
                                // Only the inner-stream path updates cursor and hasMore;
                                // draw-stream results leave both untouched.
                                this@LiveInnerManager.cursor = extra?.maxTime ?: 0L
                                this@LiveInnerManager.hasMore = extra?.hasMore ?: true
                            }

                        }

                        override fun onError(e: Throwable?) {
                            listener?.onLiveStarted()
                        }

                        override fun onCompleted() {
                        }

                    })
            }
        } else {
            // needsReset is consumed here. A history start records the current offset as the
            // anchor and asks for history from position 0; otherwise it requests the initial page
            // using the hotTime parameter, which setup passes as 0.
            if (needsReset) {
                needsReset = false
                //进来的播放位置从当前播放位置重新获取新的block
                if (fromHistory) {
                    anchorOffset = offset
                    //历史记录播放
                    pageService.onPlaybackProgress(sessionId, 0, LongVideoConfig.properties.historyRequestType())
                } else {
                    pageService.getSecondaryPageData(hotTime, 4, 0, 0, LongVideoConfig.properties.initialRequestType(), 0)
                    //非历史记录播放
                }
            } else {
                // Without a reset, paging continues from the stored offset with the next request
                // type.
                pageService.onPlaybackProgress(sessionId, offset, LongVideoConfig.properties.nextRequestType())
                //正常流程
            }
        }
    }

    /**
     * The id is recorded in seenIds even when the room turns out to be a duplicate. Duplicates are
     * found by comparing roomId across the whole list.
     */
    fun addLiveBean(liveBean: LiveBean?) {
        seenIds.add(liveBean?.id.toString())
        var needAdd = true
        for (bean in liveBeans) {
             if(liveBean != null){
                 if(bean.roomId == liveBean.roomId){
                     //直播流的数据重复，在此去重处理
                     needAdd = false
                     break
                 }
             }
        }
        if(liveBean != null && needAdd){
            liveBeans.add(liveBean)
        }
    }

    /**
     * Starts a new seen set that holds only the given live id, or holds nothing when the id is
     * null.
     */
    fun resetSeenIds(liveId: Long?) {
        seenIds.clear()
        liveId?.toString()?.let { seenIds.add(it) }
    }

    /**
     * Cancels any pending request and clears the position, source and page. It marks a fresh start
     * for the next load and clears the list only when asked. A pending login refresh is started
     * and then released.
     */
    fun reset(removeList: Boolean) {
        subscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        subscription = null
        currentBean = null
        source = null
        currentIndex = 0
        pageResponse = null
        needsReset = true
        if (removeList) {
            liveBeans.clear()
        }
        cursor = 0
        hasMore = true
        loginRefresh?.startRefresh()
        loginRefresh = null
    }

    override fun getItems(): MutableList<LiveBean> {
        return liveBeans
    }

    override fun getPageNum(): Int {
        return currentIndex
    }

    /**
     * Reports the constant TAG as the cursor to the refresh data source.
     */
    override fun getCursor(): String? {
        return TAG
    }

    override fun hasMore(): Boolean {
        return false
    }

    /**
     * Called on a login change; the refresh flag passed on is whether the teenager dialog is
     * currently showing.
     */
    override fun requestNextPage() {
        loadRooms(RefreshType.loginStatusChangeOrdinal, liveBeans.lastOrNull()?.beHotTime ?: 0, teenagerService.getDialogController().isShowing())
    }

    override fun getDeleteType(): LoginStateChangeUpdate.DeleteType = LoginStateChangeUpdate.DeleteType.END

    fun hasMultipleBeans(): Boolean {
        return liveBeans.size >= 2
    }

    companion object {
        private const val TAG = "LiveInner"
    }

}
