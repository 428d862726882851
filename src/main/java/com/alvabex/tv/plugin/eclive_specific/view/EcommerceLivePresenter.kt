/*
 * Drives a horizontal list of commodity cards for a live-room shopping panel, placed between card
 * view models kept in a ViewModelStore and an ECommerceRecyclerView. refresh leads to
 * fetchPromotions, which subscribes to the card view model's loadCards. Each emission publishes
 * the current item to the observe view model and, when the presenter is active or the request
 * asked for anchor priority, passes the promotion list to updateAdapter. The first updateAdapter
 * call only builds and installs the adapter, with old or new UI chosen by a plugin setting; later
 * calls diff or replace rows and then restore focus. showLoading tears down the subscription, rows
 * and observer, and hideLoading marks the presenter active, replays the cached promotions and
 * registers the observer again.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelStore
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import com.bytedance.common.utility.Logger
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.common.business.live.support.ViewModelHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.adapter.CommodityAdapter
import com.alvabex.tv.plugin.eclive_specific.adapter.CommodityAdapter2
import com.alvabex.tv.plugin.eclive_specific.adapter.PrizeList
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceDetailLayer
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.eclive_specific.utils.EntityExposureTracker
import com.alvabex.tv.plugin.eclive_specific.utils.ListDiffer
import com.alvabex.tv.plugin.eclive_specific.utils.addListenerWhenPreDraw
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECLiveCardViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel.ChangeEvent
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel.LiveChangeState
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout

class EcommerceLivePresenter(
    private val context: Context,
    private var recyclerView: ECommerceRecyclerView?,
    private val viewModelStore: ViewModelStore
) : ECommerceView {
    /**
     * Lazy so the inner presenter, which reads this object's fields when called, is made only when
     * the first adapter is built.
     */
    private val bigCardPresenter: EcommerceBigCard.Presenter by lazy { BigCardPresenter() }
    /**
     * At most one load is followed; fetchPromotions and showLoading unsubscribe the previous one.
     */
    private var dataSubscription: Subscription? = null
    /**
     * Null until the first updateAdapter call. It is held as PrizeList and cast back to
     * CommodityAdapter or CommodityAdapter2, matching the same setting, when it is installed or
     * receives diff updates.
     */
    private var commodityAdapter: PrizeList? = null
    /**
     * Snapshot of currentPromotionId taken just before each load and passed to calculateDiff next
     * to the value that exists after the load.
     */
    private var lastCursor: String? = null
    private var layerListener: LayerCallbacks.LayerListener? = null
    /**
     * Set by hideLoading and cleared by preDrawListener at the next pre-draw pass.
     */
    private var pendingRefresh = false
    /**
     * True after hideLoading and false after showLoading; together with anchorPriority it decides
     * whether load results reach the adapter.
     */
    private var active = false
    private var liveBean: LiveBean? = null
    private var authorOpenId: String? = null
    private var anchorId: String? = null
    private var enabled = false
    private var roomId: String? = null
    private var authorId: String? = null
    /**
     * Reset by showLoading, so the first old-UI focus report after each load is flagged as first.
     */
    private var firstLoad=true

    /**
     * Lookups may return null; every caller uses safe calls, so a missing model makes that step a
     * no-op.
     */
    private fun getCardViewModel(): ECLiveCardViewModel? {
        return ViewModelHelper.getViewModel(viewModelStore, ECLiveCardViewModel::class.java)
    }

    private fun getObserveViewModel(): ECObserveViewModel? {
        return ViewModelHelper.getViewModel(viewModelStore, ECObserveViewModel::class.java)
    }

    override fun bindLiveBean(live: LiveBean?) {
        liveBean = live
    }

    fun getLiveBean(): LiveBean? {
        return liveBean
    }

    override fun showTitle(openId: String?) {
        authorOpenId = openId
    }

    fun getAuthorOpenId(): String? {
        return authorOpenId
    }

    override fun showError(id: String?) {
        anchorId = id
    }

    fun getAnchorId(): String? {
        return anchorId
    }

    override fun showProgress(show: Boolean) {
        enabled = show
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * A null view is ignored and the previous one is kept. Removing before observing keeps
     * dataObserver registered once, even when this runs more than once.
     */
    override fun setRecyclerView(view: ECommerceRecyclerView?) {
        if (view == null) {
            return
        }
        recyclerView = view
        getObserveViewModel()?.changeState?.removeObserver(dataObserver)
        getObserveViewModel()?.changeState?.observeForever(dataObserver)
        val manager = ECommerceRecyclerView.ECLinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        view.layoutManager = manager
        // With a cache size of zero, cards scrolled off screen are not kept ready and are rebound
        // when they return.
        view.setItemViewCacheSize(0)
    }

    /**
     * Room id of the last sort-type-0 request, compared by shouldReload.
     */
    private var lastKey = ""
    private var lastIndex = -1
    /**
     * Installed once, when the adapter is created, and only when the layout manager is the
     * ECLinearLayoutManager set in setRecyclerView.
     */
    private fun attachItemSelectionListener() {
        recyclerView?.let { recycler ->
            (recycler.layoutManager as? ECommerceRecyclerView.ECLinearLayoutManager)?.setChildFocusListener(object : ECommerceRecyclerView.ECLinearLayoutManager.OnChildFocusListener {
                // Per-listener memory of the last reported card, used to skip repeats while live.
                private var lastEntity: CommodityCardEntity? = null
                override fun onChildFocus(child: View?, hasFocus: Boolean) {
                    if (!hasFocus) {
                        return
                    }
                    // A negative position means the child has no layout position in this list, so
                    // nothing is done.
                    val pos = recycler.getChildLayoutPosition(child)
                    if (pos < 0) {
                        return
                    }
                    // The coupon tip shows only while the first card holds focus, and only if the
                    // list sits inside an EcommerceDetailLayer.
                    if (pos == 0) {
                        (recycler.parent as? EcommerceDetailLayer)?.setCouponTipVisible(true)
                    } else {
                        (recycler.parent as? EcommerceDetailLayer)?.setCouponTipVisible(false)
                    }
                    // Bounds check against the adapter size: with 3 prizes, position 3 is skipped.
                    if ((commodityAdapter?.prizeCount ?: 0) > pos) {
                        commodityAdapter?.getPrizeAt(pos)?.let { entity ->
                            if (getObserveViewModel()?.isLive()==true && ECObserveViewModel.areItemsSame(entity, lastEntity)) {
                                return
                            }
                            lastEntity = entity
                            // CardRemoved is sent before the CardUpdate state; the CardUpdate then
                            // makes dataObserver schedule an exposure report.
                            getObserveViewModel()?.setChangeEvent(ChangeEvent.CardRemoved(entity))
                            getObserveViewModel()?.setLiveChangeState(LiveChangeState.CardUpdate(entity))
                            // Focus reporting happens only in the old UI.
                            if (!PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()){
                                notifyEntityChanged(firstLoad, entity)
                                firstLoad=false
                            }
                        }
                        // Runs for any in-range position, even when getPrizeAt gives null.
                        updateChildShadows()
                    }
                }
            })
        }
    }

    /**
     * Redraws every child; focused ones lose their shadow and the others lose their selected
     * border. Children that are not ShadowConstrainLayout are only invalidated.
     */
    private fun updateChildShadows() {
        val count = recyclerView?.childCount ?: 0
        if (count <= 0) {
            return
        }
        for (i in 0 until count) {
            val child = recyclerView?.getChildAt(i)
            child?.invalidate()
            if (child == null || child.isFocused) {
                (child as? ShadowConstrainLayout)?.setShowShadow(false)
            } else {
                (child as? ShadowConstrainLayout)?.setNeedSelectedBorder(false)
            }
        }
    }

    override fun refresh(
        author_open_id: String,
        room_id: String,
        anchorPriority: Boolean,
        sortType: Int,
        page: Int,
        pageSize: Int,
        entityIds: ArrayList<String>?
    ) {
        // fetchPromotions takes pageSize before page, so the two are passed in that swapped order.
        // buildEntityIds gives ids only for sort type 3.
        fetchPromotions(
            author_open_id,
            room_id,
            anchorPriority,
            sortType,
            pageSize,
            page,
            buildEntityIds(sortType, entityIds)
        )
    }

    private fun fetchPromotions(
        openId: String,
        roomIdText: String,
        anchorPriority: Boolean,
        sortType: Int,
        pageSize: Int,
        page: Int,
        roomIds: ArrayList<String>?
    ) {
        // roomId and authorId are stored before loading so the subscriber can stamp roomId onto the
        // current item and itemHidden can reuse both for a sort-type-3 refresh.
        roomId = roomIdText
        authorId = openId
        // Cancelling first keeps a slower earlier response from updating the list after a newer
        // request.
        dataSubscription?.unsubscribe()
        lastCursor = getCardViewModel()?.cardData?.currentPromotionId
        dataSubscription = getCardViewModel()?.loadCards(
            openId,
            roomIdText,
            sortType,
            pageSize,
            page,
            roomIds
        )?.subscribe(Consumer {event ->
            val card=getCardViewModel()?.getCurrentItem()?.apply {
                this.displayName = this@EcommerceLivePresenter.roomId.toString()
            }
            getObserveViewModel()?.let {
                // A current card is sent with the room rank attached; without one a ClearEvent
                // empties the observed state.
                if (card!=null){
                    it.setChangeEvent(ChangeEvent.CardWithExtra(card, getCardViewModel()?.cardData?.roomEcomRank))
                }else{
                    it.setChangeEvent(ChangeEvent.ClearEvent)
                }
            }
            // Without anchor priority or an active presenter, only the view models are updated;
            // the list waits until hideLoading replays the cached promotions.
            if ((anchorPriority || active) && recyclerView != null) {
                val controller = layerListener?.modeController
                event?.promotions?.let { list ->
                    val preSelect = !PluginSettings.inst().mEcommerceLiveNewUIEnable.enable() &&
                            controller?.isRedpackEnabled == true && controller.isModeActive.not()
                    // Treated as a live update when the observed state is a CardUpdate or nothing
                    // has been observed yet.
                    val liveUpdate = (getObserveViewModel()?.changeState?.value is LiveChangeState.CardUpdate ||
                            getObserveViewModel()?.changeState?.value==null)
                    // Two sort-type-0 loads in a row for the same room make the second one pass
                    // requestData as true, which appends rows instead of replacing them.
                    updateAdapter(list, preSelect, liveUpdate, false, sortType, shouldReload(roomIdText,sortType))
                }
            }
        }, ErrorConsumer)
    }

    // True when the same key is requested again with sort type 0
    private fun shouldReload(key:String,sortType:Int):Boolean{
        // Other sort types leave lastKey alone, so a sort-type-3 refresh between two sort-type-0
        // loads of one room still counts as a repeat.
        if (sortType!=0){
            return false
        }
        if (key==lastKey){
            lastKey=key
            lastIndex=sortType
            return true
        }else{
            lastKey=key
            lastIndex=sortType
            return false
        }
    }
    /**
     * Focuses the view model's selected index, passing show as the last focusPosition argument;
     * nothing happens without a selected index.
     */
    override fun setVisible(show: Boolean) {
        getCardViewModel()?.getSelectedIndex()?.let {
            recyclerView?.focusPosition(it, false, show)
        }
    }

    override fun updateAdapter(
        listEcEntity: List<CommodityCardEntity>,
        showSelected: Boolean,
        liveMode: Boolean,
        showAfterFetch: Boolean,
        sortType: Int,
        requestData: Boolean
    ) {
        // The first call only wraps a copy of the given list and returns, so applyPromotionList
        // does not run for it.
        if (commodityAdapter == null) {
            commodityAdapter =
                if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
                    CommodityAdapter2(
                        recyclerView, context,
                        listEcEntity.toMutableList(), bigCardPresenter
                    )
                }
                else{
                    CommodityAdapter(
                        recyclerView, context,
                        listEcEntity.toMutableList(), bigCardPresenter
                    )
                }
            if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()){
                recyclerView?.adapter = (commodityAdapter as CommodityAdapter2)
            }else{
                recyclerView?.adapter = (commodityAdapter as CommodityAdapter)
            }
            // With both flags true this resolves to setVisible(true).
            scrollDelegate.scrollSelected(true, true)
            attachItemSelectionListener()
            recyclerView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
            commodityAdapter?.setEmptyText(getCardViewModel()?.getCurrentItem()?.promotionId)
            return
        }
        applyPromotionList(showSelected, liveMode, showAfterFetch, sortType, requestData)
    }

    private fun applyPromotionList(
        showSelected: Boolean,
        liveMode: Boolean,
        showAfterFetch: Boolean,
        sortType: Int,
        requestData: Boolean
    ) {
        // Rows are taken from the view model's cardData, not from updateAdapter's list argument;
        // without either, nothing changes.
        val vm = getCardViewModel() ?: return
        val entities = vm.cardData?.promotions ?: return
        // The paging branch needs sort type 0, paging enabled and a size mismatch, e.g. 10 rows
        // shown against 20 loaded.
        if (sortType == 0 && PluginSettings.inst().mEnablePagingEcLivePromotionList.enable()
            && (commodityAdapter?.prizeCount != entities.size)
        ) {
            EntityExposureTracker.clearExposedEntities()
            // Without requestData the whole row list is replaced.
            if (!requestData){
                commodityAdapter?.prizes = entities
                if (showSelected) {
                    scrollDelegate.scrollSelected(true, true)
                }
            } else {
                // A diff is sent only while the adapter is empty, then addPrizes runs either way.
                if (commodityAdapter?.hasPrizes() == false){
                    val result =
                        ECObserveViewModel.calculateDiff(commodityAdapter?.prizes, entities, lastCursor,
                            getCardViewModel()?.cardData?.currentPromotionId)
                    if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()){
                        result?.dispatchUpdatesTo((commodityAdapter as CommodityAdapter2))
                    }else{
                        result?.dispatchUpdatesTo((commodityAdapter as CommodityAdapter))
                    }
                }
                commodityAdapter?.addPrizes(entities)
            }
        } else {
            // The other cases do the same empty-diff-then-add, cast to the adapter type of the
            // active UI.
            if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()){
                if (commodityAdapter?.hasPrizes() == false){
                    val result =
                        ECObserveViewModel.calculateDiff(commodityAdapter?.prizes, entities, lastCursor,
                            getCardViewModel()?.cardData?.currentPromotionId)
                    result?.dispatchUpdatesTo((commodityAdapter as CommodityAdapter2))
                }
                commodityAdapter?.addPrizes(entities)
            }else{
            if (commodityAdapter?.hasPrizes() == false){
                val result =
                    ECObserveViewModel.calculateDiff(commodityAdapter?.prizes, entities, lastCursor,
                        getCardViewModel()?.cardData?.currentPromotionId)
                result?.dispatchUpdatesTo((commodityAdapter as CommodityAdapter))
            }
            commodityAdapter?.addPrizes(entities)}
        }
        val detailLayer = recyclerView?.parent as? EcommerceDetailLayer
        // Focus is not moved while the coupon inside the detail layer holds focus.
        if (detailLayer == null || detailLayer.isCouponFocused() == false) {
            if (commodityAdapter?.hasPrizes() == true) {
                // With rows present, scrolling waits until the adapter reports that its current
                // list has changed.
                commodityAdapter?.setOnPrizeClickListener(object : ListDiffer.CurrentListListener {
                    override fun onCurrentListChanged() {
                        val controller = layerListener?.modeController
                        if (showAfterFetch) {
                            scrollDelegate.scrollSelected(
                                showSelected,
                                liveMode
                            )
                        } else {
                            // Here pre-selection needs the new UI, unlike the check in
                            // fetchPromotions.
                            val preSelect =
                                (controller?.isRedpackEnabled == true && controller.isModeActive.not() &&
                                        PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()
                                        )
                            scrollDelegate.scrollSelected(
                                preSelect,
                                (getObserveViewModel()?.changeState?.value is LiveChangeState.CardUpdate ||
                                        getObserveViewModel()?.changeState?.value==null)
                            )
                        }
                        recyclerView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
                    }
                })
            } else {
                // With no rows, focus is restored at once.
                scrollDelegate.scrollSelected(showSelected, liveMode)
                recyclerView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
            }
        }
        commodityAdapter?.let {
            // The empty text is reset to the current promotion id after every update.
            it.setEmptyText(getCardViewModel()?.getCurrentItem()?.promotionId)
        }
    }

    private val scrollDelegate = ScrollDelegate()

    private inner class ScrollDelegate {
        // onlyHidden true focuses the view model's selected index through setVisible; false goes
        // to scrollToSelected, and both receive alsoKeepHidden.
        fun scrollSelected(onlyHidden: Boolean, alsoKeepHidden: Boolean) {
            if (onlyHidden) {
                setVisible(alsoKeepHidden)
            } else {
                scrollToSelected(alsoKeepHidden)
            }
        }
    }

    private fun scrollToSelected(isFromScroll: Boolean) {
        // New UI: focus is requested at the next pre-draw, only if the list is visible and does
        // not already hold focus.
        if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()){
            recyclerView?.let {
                it.addListenerWhenPreDraw {
                    if (recyclerView?.hasFocus() != true && recyclerView?.visibility == View.VISIBLE) {
                        recyclerView?.requestFocus()
                    }
                }
            }
        }else{
        // Old UI: the position is the card index of the observed state's card; without a state,
        // card or index nothing happens.
        val index = getObserveViewModel()
            ?.changeState?.value?.card?.let { card ->
                getCardViewModel()?.indexOfItem(card)
            }
        if (index != null) {
            recyclerView?.focusPosition(index, false, isFromScroll)
        }}
    }


    /**
     * One-shot listener: it removes itself on the first pre-draw and returns true so that frame
     * still draws.
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            pendingRefresh = false
            val tracer = recyclerView?.viewTreeObserver
            tracer?.removeOnPreDrawListener(this)
            return true
        }
    }

    /**
     * Replays the cached promotions as sort type 0 with showAfterFetch true and requestData false;
     * with no adapter yet this creates it.
     */
    override fun hideLoading() {
        active = true
        pendingRefresh = true
        val entities =getCardViewModel()?.cardData?.promotions
        entities?.let {
            PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()
            updateAdapter(it, true, true, true, 0, false)
        }
        getObserveViewModel()?.changeState?.removeObserver(dataObserver)
        getObserveViewModel()?.changeState?.observeForever(dataObserver)
    }

    /**
     * The last flag tells whether the focused entity is the current promotion.
     */
    private fun notifyEntityChanged(isFirst: Boolean, entity: CommodityCardEntity) {
        EcomLiveEventUtils.reportGoodsListItemFocus(
            isEnabled(),
            isFirst,
            getLiveBean(),
            getAuthorOpenId(),
            entity,
            getAnchorId(),
            entity.promotionId == bigCardPresenter.getStreamId()
        )
    }


    private inner class BigCardPresenter : EcommerceBigCard.Presenter {
        override fun getStreamId(): String {
            // Falls back to "0" when no card data is loaded.
            return getCardViewModel()?.cardData?.currentPromotionId ?: "0"
        }

        /**
         * Compares against the last promotion in the loaded list; isPlaying compares against the
         * first.
         */
        override fun isPromoted(nowItemPromotionId: String): Boolean {
            return nowItemPromotionId == getCardViewModel()?.cardData?.promotions?.lastOrNull()?.promotionId
        }

        override fun isPlaying(nowItemPromotionId: String): Boolean {
            return nowItemPromotionId == getCardViewModel()?.cardData?.promotions?.firstOrNull()?.promotionId
        }

        /**
         * Binding an entity is forwarded to the layer as onItemHidden.
         */
        override fun onEntityBound(entity: CommodityCardEntity) {
            layerListener?.onItemHidden(entity)
        }

        /**
         * Issues a sort-type-3 refresh for this one promotion id, with page and pageSize 0 and no
         * anchor priority. It is skipped until a fetch has stored both authorId and roomId.
         */
        override fun onEntityHidden(item: CommodityCardEntity?) {
            item?.let {
                if (!authorId.isNullOrEmpty() && !roomId.isNullOrEmpty()) {
                    refresh(
                        authorId.toString(),
                        roomId.toString(),
                        false,
                        3,
                        0, 0,
                        arrayListOf(item.promotionId ?: "")
                    )
                }
            }
        }

        override fun onEntityClicked(entity: CommodityCardEntity) {
            layerListener?.onItemSelected(entity)
        }

        override fun getLiveBean(): LiveBean? {
            return this@EcommerceLivePresenter.getLiveBean()
        }

        /**
         * Gives the open id stored by showTitle; getPromotionId gives the value from showError,
         * and isAutoEnter the flag from showProgress.
         */
        override fun getRoomIdText(): String? {
            return this@EcommerceLivePresenter.getAuthorOpenId()
        }

        override fun getPromotionId(): String? {
            return this@EcommerceLivePresenter.getAnchorId()
        }

        override fun isAutoEnter(): Boolean {
            return this@EcommerceLivePresenter.isEnabled()
        }
    }

    /**
     * One instance, so removeObserver matches the earlier observeForever call.
     */
    private val dataObserver: ObserveEventObserver = ObserveEventObserver()

    private inner class ObserveEventObserver : Observer<LiveChangeState> {
        override fun onChanged(state: LiveChangeState?) {
            handleEvent(state)
        }

        private fun handleEvent(event: LiveChangeState?) {
            // EmptyState refreshes shadows, and CardUpdate posts an exposure report 100 ms later
            // on the list's handler. Other states are ignored.
            if (event is LiveChangeState.EmptyState) {
                updateChildShadows()
            } else if (event is LiveChangeState.CardUpdate){
                recyclerView?.let {
                    it.postDelayed(ExposureReportTask(it), 100L)
                }
            }
        }

        inner class ExposureReportTask(private val view: ECommerceRecyclerView) :Runnable{
            /**
             * Reads enabled, liveBean and the ids when it runs, not when it was posted.
             */
            override fun run() {
                val visibleEntities= EntityExposureTracker.collectVisibleEntities((view))
                EntityExposureTracker.reportNewEntities(visibleEntities,"",
                    enabled,liveBean,authorOpenId,anchorId,false)
            }

        }
    }


    /**
     * 释放适配器
     */
    private fun releaseAdapter() {
        // Only the rows are cleared; the adapter object stays, so the next updateAdapter goes to
        // applyPromotionList.
        commodityAdapter?.clearPrizes()
    }

    /**
     * Cancels the load, clears exposure memory and rows, and detaches dataObserver, so nothing
     * reaches the list until hideLoading.
     */
    override fun showLoading() {
        firstLoad=true
        EntityExposureTracker.clearExposedEntities()
        dataSubscription?.unsubscribe()
        active = false
        layerListener?.modeController?.clearModeActive()
        recyclerView?.removeListeners()
        releaseAdapter()
        getObserveViewModel()?.changeState?.removeObserver(dataObserver)
    }

    override fun setLayerListener(listener: LayerCallbacks.LayerListener) {
        layerListener = listener
    }

    // Sort type 3 carries the promotion ids; without given ids the adapter's current ones are used
    private fun buildEntityIds(sortType: Int, entityIds: ArrayList<String>?): ArrayList<String>? {
        // E.g. sort 3 with no ids and adapter promotions A, null, B gives [A, B]; sort types other
        // than 3 give null.
        when (sortType) {
            3 -> {
                if (entityIds != null) {
                    return entityIds
                }
                val idList=ArrayList<String>()
                commodityAdapter?.prizes?.forEach {
                    it.promotionId?.let(idList::add)
                }
                return idList
            }
        }
        return null
    }

    /**
     * Stateless handler shared by every load; each error is passed to Logger.throwException.
     */
    private object ErrorConsumer : Consumer<Throwable?> {
        override fun accept(value: Throwable?) {
            logError(value)
        }

        private fun logError(e: Throwable?) {
            Logger.throwException(e)
        }

    }
}
