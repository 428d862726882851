/*
 * Bridges an e-commerce view interface to two view models taken from the supplied ViewModelStore.
 * A call to refresh starts a card load on ECLiveCardViewModel. Each result becomes a change event
 * on ECObserveViewModel. The presenter holds only one load subscription at a time. Starting a new
 * load or calling showLoading cancels the previous one. The bind and show methods only store their
 * arguments in fields.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.arch.lifecycle.ViewModelStore
import com.bytedance.common.utility.Logger
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.common.business.live.support.ViewModelHelper
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.ECLiveCardData
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECLiveCardViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel
import com.alvabex.tv.plugin.library.common.model.LiveBean

class CommodityCardPresenter(
    private val viewModelStore: ViewModelStore
) : ECommerceView {

    /**
     * These fields are filled by the bind and show methods and by subscribeCommodities. The
     * pairing follows the code: showTitle writes authorOpenId, showError writes sourceTag and
     * showProgress writes enabled.
     */
    private var roomId: String? = null
    private var liveBean: LiveBean? = null
    private var authorOpenId: String? = null
    private var sourceTag: String? = null
    private var enabled: Boolean = false

    private var subscription: Subscription? = null

    override fun bindLiveBean(mLiveBean: LiveBean?) {
        liveBean = mLiveBean
    }

    override fun showTitle(source: String?) {
        authorOpenId = source
    }

    override fun showError(source: String?) {
        sourceTag = source
    }

    override fun showProgress(source: Boolean) {
        enabled = source
    }

    /**
     * Both view models are fetched from the store on every call rather than cached. The presenter
     * therefore always works with whatever instance ViewModelHelper returns for that class.
     */
    private fun obtainCardViewModel() = ViewModelHelper.getViewModel(viewModelStore, ECLiveCardViewModel::class.java)

    private fun obtainObserveViewModel() = ViewModelHelper.getViewModel(viewModelStore, ECObserveViewModel::class.java)

    override fun refresh(
        author_open_id: String,
        room_id: String,
        enabled: Boolean,
        count: Int,
        offset: Int,
        limit: Int,
        extraParams: ArrayList<String>?
    ) {
        // Only the author id, room id and enabled flag are forwarded. loadCards receives the fixed
        // arguments 1, 1, 0 and null in place of count, offset, limit and extraParams.
        this.subscribeCommodities(author_open_id, room_id, enabled)
    }

    private fun subscribeCommodities(authorOpenId: String, roomId : String, enabled: Boolean) {
        this.roomId = roomId

        // Cancelling before resubscribing stops a slower earlier load from emitting after a newer
        // one and overwriting its change event.
        subscription?.unsubscribe()
        subscription = obtainCardViewModel().loadCards(authorOpenId, roomId, 1, 1, 0, null)
            .subscribe(
                Consumer<ECLiveCardData> {
                    // The emitted ECLiveCardData is not read. The popPromotion comes from the card
                    // data the view model currently holds. A null card data and a null
                    // popPromotion both lead to ClearEvent.
                    val currentItem = obtainCardViewModel().getCardData()?.popPromotion

                    if (currentItem == null) {
                        obtainObserveViewModel().setChangeEvent(ECObserveViewModel.ChangeEvent.ClearEvent)
                    } else {
                        obtainObserveViewModel().setChangeEvent(ECObserveViewModel.ChangeEvent.CardWithExtra(currentItem))
                    }
                },
                ThrowableLogger
            )
    }

    override fun setLayerListener(listener: LayerCallbacks.LayerListener) {
    }

    override fun setRecyclerView(view: ECommerceRecyclerView) {
    }

    override fun updateAdapter(
        listEcEntity: MutableList<CommodityCardEntity>,
        hasMore: Boolean,
        is_refresh: Boolean,
        resetStatus: Boolean,
        currentIndex: Int,
        autoMove: Boolean
    ) {
    }

    override fun showLoading() {
        // Entering a loading state cancels any pending card load. No change event is emitted until
        // refresh subscribes again.
        subscription?.unsubscribe()
    }

    override fun hideLoading() {
    }

    override fun setVisible(visible: Boolean) {
    }

    /**
     * Error consumer for the card load. Failures are passed to Logger.throwException, and no
     * change event is sent for them.
     */
    private object ThrowableLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Logger.throwException(t)
        }
    }
}
