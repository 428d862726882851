/*
 * Supplies the e-commerce live pieces a PlayerHost needs: the playback layer and its layout, the
 * control, the commodity presenter, a live controller, a coupon repository and the trailer layer.
 * startPlayback creates one content view on the first call that has a live context and then
 * refreshes it for each room. setPlayerCallback attaches a single cached observer to the view
 * model's change events, and that observer turns card events into VideoInfo2 for the callback;
 * removePlayerCallback detaches it. The layer and layout choices read the same new-UI switch.
 */
package com.alvabex.tv.plugin.eclive_specific.service

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelStore
import android.content.Context
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.player2.PlayerHost
import com.alvabex.tv.plugin.player.host.callback.PlayerCallback
import com.alvabex.tv.plugin.player.api.LivePlayerController
import com.alvabex.tv.plugin.live.layer2.LiveLayerControl
import com.alvabex.tv.plugin.live.layer2.PlaybackControl
import com.alvabex.tv.plugin.player.host.model.VideoInfo2
import com.alvabex.tv.plugin.player.host.coupon.CouponRepository
import com.alvabex.tv.plugin.common.business.live.support.ViewModelHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceLiveLayer
import com.alvabex.tv.plugin.eclive_specific.layer.new_.EcommerceLiveLayerNew
import com.alvabex.tv.plugin.eclive_specific.layer.trailer.EcTrailerLayer
import com.alvabex.tv.plugin.eclive_specific.repository.LiveCouponRepository
import com.alvabex.tv.plugin.eclive_specific.utils.LiveInnerManager
import com.alvabex.tv.plugin.eclive_specific.view.CampaignDetailTagView
import com.alvabex.tv.plugin.eclive_specific.view.CommodityCardPresenter
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceView
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceLivePresenter
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECObserveViewModel
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import java.lang.ref.WeakReference

class EcommerceLiveServiceImpl : PlayerHost {

    private var contentView: ECommerceView? = null
    private var listener: PlayerCallback? = null
    private var observer: Observer<ECObserveViewModel.ChangeEvent>? = null

    /**
     * The same store is passed to the presenters in startPlayback and is also used to obtain
     * viewModel below.
     */
    private val viewModelStore by lazy { ViewModelStore() }
    private val viewModel: ECObserveViewModel by lazy {
        ViewModelHelper.getViewModel(viewModelStore, ECObserveViewModel::class.java)
    }

    override fun createPlaybackView(context: Context): LiveLayerControl {
        // The switch is read at call time; getPlayerType reads it too, so the layer and the layout
        // stay matched only while the switch does not change between the two calls.
        return if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
            EcommerceLiveLayerNew(context)
        } else {
            EcommerceLiveLayer(context)
        }

    }

    override fun createPlaybackControl(rootView: ViewGroup): PlaybackControl {
        return CampaignDetailTagView.ECommerceControl(rootView)
    }

    override fun getPlayerType(): Int {
        return if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
            R.layout.async_ecommerce_live_layer_new
        } else {
            R.layout.async_ecommerce_live_layer
        }

    }

    override fun startPlayback(
            context: WeakReference<Context>,
            roomId: String?,
            ownerId: String?,
            anchorId: Int,
            @ECommerceView.PageSize pageSize: Int
    ) {
        // Nothing happens if the context has been collected or roomId or ownerId is null.
        if (context.get() != null && roomId != null && ownerId != null) {
            // The content view is created once and reused; later calls for another room only
            // refresh it, and the presenter type chosen on the first call stays even if the
            // recycler switch changes later.
            if (contentView == null) {
                context.get()?.let { ctx ->
                    contentView =
                            if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
                                EcommerceLivePresenter(ctx, null, viewModelStore)
                            } else {
                                CommodityCardPresenter(viewModelStore)
                            }
                }
            }
            // Runs on every valid start, including the first, so a newly created presenter is
            // loaded at once.
            contentView?.refresh(roomId, ownerId, false, anchorId, 0, pageSize, null)
        }
    }

    /**
     * Each call builds a new instance.
     */
    override fun getLiveController(controllers: Int): LivePlayerController =
            LiveInnerManager()

    override fun setPlayerCallback(callback: PlayerCallback?) {
        listener = callback
        // getObserver returns the cached observer, so repeated calls register the same object each
        // time.
        viewModel.changeEvent.observeForever(getObserver())
    }

    override fun removePlayerCallback(callback: PlayerCallback?) {
        // The listener is cleared whichever callback is passed; the check avoids creating an
        // observer only to remove it.
        listener = null
        if (observer != null) {
            viewModel.changeEvent.removeObserver(getObserver())
        }
    }

    /**
     * Each call builds a new repository, and getVideoLayer likewise builds a new layer per call.
     */
    override fun getCouponRepository(): CouponRepository = LiveCouponRepository()

    override fun getVideoLayer(): BaseVideoLayer? = EcTrailerLayer()

    /**
     * Creates the observer on first use and stores it through also, so adding and removing work on
     * the same instance.
     */
    private fun getObserver() =
            if (observer != null) observer else object : Observer<ECObserveViewModel.ChangeEvent> {
                override fun onChanged(event: ECObserveViewModel.ChangeEvent?) {
                    // Fields are copied by this fixed mapping, e.g. card title into url and
                    // promotionId into title; a missing minPrice gives type 0 and a missing status
                    // gives count -1.
                    if (event is ECObserveViewModel.ChangeEvent.CardWithExtra) {
                        listener?.onVideoInfoChanged(VideoInfo2().apply {
                            tag = event.card?.campaign?.price
                            type = event.card?.minPrice ?: 0
                            subtitle = event.card?.cover
                            setDescription(event.card?.detailCover)
                            url = event.card?.title
                            title = event.card?.promotionId
                            count = event.card?.status ?: -1
                            cover = event.card?.displayName
                        })
                    } else if (event is ECObserveViewModel.ChangeEvent.ClearEvent) {
                        listener?.onVideoInfoChanged(null)
                    }
                }
            }.also { observer = it }

}
