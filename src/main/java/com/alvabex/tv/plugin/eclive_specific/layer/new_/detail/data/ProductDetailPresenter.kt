/*
 * Shows product details on an ECommerceCardView. loadProductDetail subscribes to
 * ProductDetailFetcher and passes each non-null ProductInfo, with the highlight flag, to the card.
 * Errors and completion are ignored, so a failed load leaves the card as it was.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.data

import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceCardView
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.mvp.BasePresenter

class ProductDetailPresenter(view: ECommerceCardView) : BasePresenter<ECommerceCardView>() {

    init {
        mView = view
    }

    private val fetcher: ProductDetailFetcher = ProductDetailFetcher()

    companion object {
        private fun extractView(presenter: ProductDetailPresenter): ECommerceCardView {
            return presenter.mView as ECommerceCardView
        }
    }

    fun loadProductDetail(productId: String, highlight: Boolean, authorOpenId: String?, roomId: Long?) {
        val subscriber = object : Subscriber<ProductInfo>() {
            override fun onCompleted() {}

            // Errors are dropped without touching the view, including any error still left after
            // the fetcher's retry.
            override fun onError(e: Throwable) {}

            override fun onNext(productInfo: ProductInfo?) {
                showResult(productInfo)
            }

            private fun showResult(productInfo: ProductInfo?) {
                if (null == productInfo) {
                    return;
                }
                extractView(this@ProductDetailPresenter).showCard(productInfo, highlight)
            }
        }
        // tvEcomView is fixed at 7 here, so callers choose only the product, highlight, author and
        // room.
        addSubscription(fetcher.fetchProductDetail(productId, 7, authorOpenId, roomId).subscribe(subscriber))
    }
}
