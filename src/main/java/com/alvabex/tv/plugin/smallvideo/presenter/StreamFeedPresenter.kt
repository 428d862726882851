/*
 * Drives a FeedPlayView. It pages feed items from SmallVideoFeedRepository and fetches commodity
 * details, QR code URLs and short links for individual items. Each request kind keeps its own
 * subscription, and starting a new request of a kind unsubscribes the earlier one of that kind if
 * it is still active. Feed loads also share a loading flag that rejects new feed loads while one
 * is pending, and they report outcome and elapsed time to LoadStatusReporter. cancelAll stops the
 * three item-level requests, cancelFeed stops the feed and clears the flag, and reset runs both.
 */
package com.alvabex.tv.plugin.smallvideo.presenter

import android.net.Uri
import android.os.SystemClock
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter
import com.alvabex.tv.plugin.mvp.BasePresenter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.model.SmallVideoFeedRepository
import com.alvabex.tv.plugin.smallvideo.view.FeedPlayView

class StreamFeedPresenter(targetView: FeedPlayView) : BasePresenter<FeedPlayView>() {
    /**
     * There is one subscription per request kind; each load method replaces only its own, and the
     * cancel methods unsubscribe and null them.
     */
    private var feedSubscription: Subscription? = null
    private var commoditySubscription: Subscription? = null
    private var qrCodeSubscription: Subscription? = null
    private var shortUrlSubscription: Subscription? = null
    private val feedModel: SmallVideoFeedRepository = SmallVideoFeedRepository()
    /**
     * Set by loadFeed and cleared by any feed callback or by cancelFeed; the item-level requests
     * neither read nor change it.
     */
    private var loading = false
    val isLoading: Boolean
        get() = loading

    init {
        mView = targetView
    }

    /**
     * extra is passed through to fetchFeed along with time and loadMore; type selects refresh
     * handling against RefreshType.refreshOrdinal.
     */
    fun loadFeed(type: Int, time: Long, loadMore: Boolean = true, extra: String = "") {
        if (isLoading) {
            //如果正在loading，就不用start loading了
            return
        }
        loading = true
        if (type == RefreshType.refreshOrdinal) {
            mView.showLoading()
        }
        // Drops any earlier feed subscription that is still active, so its later callbacks cannot
        // reach the view once the new request starts.
        if (feedSubscription?.isUnsubscribed == false) {
            feedSubscription?.unsubscribe()
        }
        val startTime = SystemClock.elapsedRealtime()
        feedSubscription = feedModel.fetchFeed(type, time, loadMore, extra)
                .subscribe(object : Subscriber<List<BaseFeedItemBean>>() {
                    override fun onCompleted() {
                        loading = false
                        mView.showError()
                    }

                    override fun onError(e: Throwable) {
                        loading = false
                        mView.showError()
                        // Errors reach the view through showCountDown: net_error for a disconnect,
                        // otherwise the exception's toString. The reporter gets no_connection or
                        // the exception message.
                        if (e is NetworkDisconnectException) {
                            LoadStatusReporter.reportLoadStatus(
                                    "no_connection",
                                    TvConstants.CATEGORY_SMALL_VIDEO, type,
                                    SystemClock.elapsedRealtime() - startTime)
                            mView.showCountDown("net_error", type)
                        } else {
                            LoadStatusReporter.reportLoadStatus(e.message,
                                    TvConstants.CATEGORY_SMALL_VIDEO,
                                    type, SystemClock.elapsedRealtime() - startTime)
                            mView.showCountDown(e.toString(), type)
                        }
                    }

                    override fun onNext(list: List<BaseFeedItemBean>) {
                        loading = false
                        mView.showError()
                        // Same threshold as in a refresh elsewhere: fewer than five items, such as
                        // three, is reported as without_video and is not handed to showFeedItems.
                        if (type == RefreshType.refreshOrdinal && list.size < 5) {
                            LoadStatusReporter.reportLoadStatus(
                                    "without_video",
                                    TvConstants.CATEGORY_SMALL_VIDEO,
                                    type, SystemClock.elapsedRealtime() - startTime
                            )
                            mView.showCountDown("refresh data num error", type)
                            return
                        }

                        LoadStatusReporter.reportLoadStatus(LoadStatusReporter.getLoadResultTag(list),
                                TvConstants.CATEGORY_SMALL_VIDEO,
                                type, SystemClock.elapsedRealtime() - startTime)
                        mView.showFeedItems(list, type, true)

                    }
                })
    }

    /**
     * Returns without fetching when itemId is null or url is null or empty. type is only carried
     * through to updateCommodity, so the view gets it back with the result.
     */
    fun loadCommodityDetail(itemId: Long?, url: String?, type: ShoppingUpdateType? = null) {
        if (itemId == null || url.isNullOrEmpty()) {
            return
        }
        if (commoditySubscription?.isUnsubscribed == false) {
            commoditySubscription?.unsubscribe()
        }
        // itemId is sent as its decimal string; for example, 42 becomes "42".
        commoditySubscription = feedModel.fetchCommodityDetail(itemId.toString(), url)
                .subscribe(object : Subscriber<CommodityDetailInfoBean>() {
                    override fun onCompleted() {
                        // nothing
                    }

                    override fun onError(e: Throwable) {
                        mView.showLoading4()
                    }

                    override fun onNext(detailInfo: CommodityDetailInfoBean) {
                        // Each image URL is rewritten through replaceImageHost before the view
                        // sees it. The safe calls skip fields whose parent image or commodity is
                        // null, leaving those fields unchanged.
                        detailInfo.image?.topIcon =
                                LiveDataParser.instance.replaceImageHost(
                                        detailInfo.image?.topIcon
                                )
                        detailInfo.commodity?.imageUrl =
                                LiveDataParser.instance.replaceImageHost(
                                        detailInfo.commodity?.imageUrl
                                )
                        detailInfo.commodity?.tagImage?.url =
                                LiveDataParser.instance.replaceImageHost(
                                        detailInfo.commodity?.tagImage?.url
                                )
                        mView.updateCommodity(detailInfo, itemId, type)
                    }
                })
    }

    fun loadQrCode(detailUrl: String) {
        if (qrCodeSubscription?.isUnsubscribed == false) {
            qrCodeSubscription?.unsubscribe()
        }
        // item_id is read from the query string so the callbacks can pass it to the view. A
        // missing parameter or a parse exception gives null, and the request still goes ahead.
        val itemId = try {
            Uri.parse(detailUrl).getQueryParameter("item_id")
        } catch (e: Exception) {
            null
        }
        qrCodeSubscription = feedModel.fetchCommodityQrCode(detailUrl)
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        mView.showToast(itemId)
                    }

                    override fun onNext(qrCodeUrl: String) {
                        // The returned URL goes through replaceImageHost, like the commodity
                        // images.
                        mView.showTitle(LiveDataParser.instance.replaceImageHost(qrCodeUrl), itemId)
                    }
                })
    }

    fun loadShortUrl(longUrl: String) {
        if (shortUrlSubscription?.isUnsubscribed == false) {
            shortUrlSubscription?.unsubscribe()
        }
        // Same item_id extraction as in loadQrCode; the result is null if the parameter is absent
        // or the URL cannot be parsed.
        val itemId = try {
            Uri.parse(longUrl).getQueryParameter("item_id")
        } catch (e: Exception) {
            null
        }
        shortUrlSubscription = feedModel.toShortLink(longUrl)
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        mView.showError(itemId)
                    }

                    override fun onNext(shortUrl: String) {
                        // The view receives the short link together with the item_id and the
                        // original longUrl.
                        mView.showSubtitle(shortUrl, itemId, longUrl)
                    }
                })
    }

    /**
     * Stops the commodity, QR code and short-link requests but leaves the feed request and the
     * loading flag untouched; cancelFeed or reset handle those.
     */
    fun cancelAll() {
        if (commoditySubscription?.isUnsubscribed == false) {
            commoditySubscription?.unsubscribe()
        }
        if (qrCodeSubscription?.isUnsubscribed == false) {
            qrCodeSubscription?.unsubscribe()
        }
        if (shortUrlSubscription?.isUnsubscribed == false) {
            shortUrlSubscription?.unsubscribe()
        }
        commoditySubscription = null
        qrCodeSubscription = null
        shortUrlSubscription = null
    }

    /**
     * Cancels every request kind. The order does not matter, since the two calls touch separate
     * fields.
     */
    fun reset() {
        cancelAll()
        cancelFeed()
    }

    fun cancelFeed() {
        // Clearing the flag here lets the next loadFeed proceed, because the cancelled subscriber
        // will never reset it.
        loading = false
        if (feedSubscription?.isUnsubscribed == false) {
            feedSubscription?.unsubscribe()
        }
        feedSubscription = null
    }
}
