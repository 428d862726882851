/*
 * Connects a CommodityAdView to ShortLinkLoader and keeps at most one short-link request alive at
 * a time. loadCommodityAd cancels any earlier subscription before starting a new one. The outcome
 * reaches the view through openUrl on success or openWebView on failure. unsubscribe should be
 * called when the view is released, so that a late result is not delivered.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.presenter

import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.common.business.ad.ecommerce.data.ShortLinkLoader
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityAdView
import com.alvabex.tv.plugin.mvp.BasePresenter

class CommodityAdPresenter(targetView: CommodityAdView) : BasePresenter<CommodityAdView>() {
    private var subscription: Subscription? = null
    private val shortLinkLoader: ShortLinkLoader = ShortLinkLoader()

    init {
        mView = targetView
    }

    fun loadCommodityAd(qrCodeUrl: String?) {
        // An empty URL skips the network entirely. It also cancels any pending request, so an
        // older result cannot overwrite the fallback the view shows now.
        if (qrCodeUrl.isNullOrEmpty()) {
            unsubscribe()
            mView.openWebView(qrCodeUrl)
            return
        }

        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
        subscription = shortLinkLoader.loadShortLink(qrCodeUrl)
                .subscribe(object : Subscriber<String>() {

                    override fun onNext(t: String?) {
                        mView.openUrl(t, qrCodeUrl)
                    }

                    override fun onCompleted() {
                    }

                    // Any failure falls back to drawing the QR code from the long URL; this
                    // includes no network, an empty reply or a reply that cannot be parsed.
                    override fun onError(e: Throwable?) {
                        mView.openWebView(qrCodeUrl)
                    }
                })
    }

    fun unsubscribe() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
    }
}
