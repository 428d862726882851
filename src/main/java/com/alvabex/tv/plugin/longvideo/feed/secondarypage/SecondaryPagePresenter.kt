/*
 * Loads a secondary content page and, separately, more cells for one block of that page, and
 * refreshes a playback token when playback fails. Each load builds a GET URL on a background
 * thread, parses the JSON into SecondaryPageResponse, post-processes cells through BlockParser,
 * and delivers the result or a numeric error code to the DetailListener on the main thread. The
 * refreshing and loading flags track whether a page or block request is in flight, so that a newer
 * request can cancel the older subscription. The server-extra strings returned by one response are
 * echoed into the next request to the same endpoint.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.longvideo.report.RefreshTokenRepository
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.ss.ttvideoengine.utils.Error

/**
 * Every result, error and token outcome is reported to the listener passed in here.
 */
class SecondaryPagePresenter(
    private val mPageModelListener: DetailListener
) : PlaybackEventListener {


    /**
     * The two page-type constants are compared against the request type in executePageRequest: 0
     * runs processCells, and 1 builds block cells.
     */
    companion object {
        private val PAGE_TYPE_DEFAULT = 0
        private val PAGE_TYPE_REFRESH = 1

        /**
         * This is the limit for onPlaybackError, which reports a failure once retryCount goes past
         * it.
         */
        private val MAX_RETRY_COUNT = 3

        fun getPageTypeRefresh(): Int {
            return PAGE_TYPE_REFRESH
        }
    }

    /**
     * This is true while a block request started by onPlaybackProgress is running. It is also
     * returned by isPlaying.
     */
    private var loading: Boolean = false

    /**
     * This is set on the background thread when a page request starts, and cleared on the main
     * thread by reportPageResponse or reportPageError.
     */
    private var refreshing: Boolean = false

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * These subscriptions are kept so that a newer request or stopPlayback can unsubscribe from
     * the older one.
     */
    private var pageSubscription: Subscription? = null
    private var blockSubscription: Subscription? = null
    private var tokenSubscription: Subscription? = null


    /**
     * The repository is created lazily on the first playback error and reused afterwards.
     */
    private var tokenRepository: RefreshTokenRepository? = null
    /**
     * These two fields count token refreshes per video id. A different id resets the count.
     */
    private var retryCount = 0
    private var lastToken = ""

    /**
     * Each string holds the last non-empty tv_server_extra from its own endpoint, which is sent
     * back on the next request there. Within this class they are only ever overwritten with new
     * non-empty values.
     */
    private var pageServerExtra: String? = null
    private var blockServerExtra: String? = null

    private val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java)

    /**
     * This reports the block-loading flag, not any player state.
     */
    override fun isPlaying(): Boolean {
        return loading
    }

    /**
     * The request runs on Schedulers.asyncThread and the result is observed on the main thread.
     * pageType picks the page variant, and refreshType selects the post-processing in
     * executePageRequest.
     */
    override fun getSecondaryPageData(
        pageId: Long,
        pageType: Int,
        offset: Int,
        blockId: Long,
        defaultRefreshType: Int,
        refreshType: Int
    ) {
        // While an earlier page request is still running, its subscription is dropped, so only the
        // newest request reports to the listener.
        if (refreshing) {
            pageSubscription?.unsubscribe()
        }
        // Only a request made with the default refresh type makes the detail view visible before
        // loading starts.
        if (defaultRefreshType == LongVideoConfig.getDefaultRefreshType()) {
            mPageModelListener?.onDetailVisibilityChanged(true);
        }

        // The time is captured before subscribing. The live-bean parsing for request type 4
        // receives the moment the call was made, not when the background work ran.
        val requestTime = System.currentTimeMillis()
        pageSubscription =
            Observable.create(Observable.OnSubscribe<SecondaryPageResponse> { subscriber: Subscriber<in SecondaryPageResponse>? ->

                refreshing = true

                val urlBuilder: com.alvabex.hostcommon.proxy.utils.UrlBuilder =
                    com.alvabex.hostcommon.proxy.utils.UrlBuilder(
                        TvConstants.TV_OTT_SECONDARY_PAGE_URL
                    )
                urlBuilder.addParam("page_id", pageId);
                // -1 means that no block id is sent.
                if (blockId != -1L) {
                    urlBuilder.addParam("block_id", blockId)
                }
                urlBuilder.addParam("page_type", pageType);
                urlBuilder.addParam("offset", offset)
                // The extra from the previous successful page response is echoed back to the
                // server.
                if (!pageServerExtra.isNullOrEmpty()) {
                    urlBuilder.addParam(
                        "tv_server_extra",
                        pageServerExtra
                    )
                }
                // The teenager dialog state is sent as the string "1" or "0".
                urlBuilder.addParam(
                    "tv_mode_type",
                    if (teenagerService.getDialogController().isShowing()) "1" else "0"
                )
                // The incentive-ad label is only requested for page type 1, and only while an
                // incentive ad is showing.
                if (pageType == 1) {
                    val adService = PluginServiceLocator.obtainService(
                        AdService::class.java
                    )
                    if (adService.isIncentiveAdShowing) {
                        urlBuilder.addParam("need_incentive_ad_label", "1")
                    }
                }
                PlayerUrlParams.addPlayerParams(urlBuilder)
                val data = executePageRequest(
                    urlBuilder.build().toString(), refreshType, defaultRefreshType, requestTime
                )
                // A response counts as successful only when status_message is exactly "success".
                // Any failed request or parse comes back from executePageRequest as a default
                // response, which falls into the else branches.
                if (data.baseResp?.status_message == "success") {
                    if (!data.tvServerExtra.isNullOrEmpty()) {
                        pageServerExtra = data.tvServerExtra
                    }
                    // A success with no blocks becomes an error. Its message is status_code and
                    // its cause is cellOffset, which the error consumer turns into the code. For
                    // example, cellOffset 12 gives code 12 with message "0" when status_code is 0.
                    if (!data.blockList.isNullOrEmpty()) {
                        subscriber?.onNext(data)
                        subscriber?.onCompleted()
                    } else {
                        // the status code is the message, the cell offset travels as the cause
                        if (subscriber != null) {
                            subscriber.onError(
                                Throwable(
                                    data.baseResp?.status_code.toString(),
                                    Throwable(data.cellOffset.toString())
                                )
                            )
                        }
                    }
                } else if (data.baseResp?.status_code == 0) {
                    // A failure with status_code 0 produces message "-1" and no cause, so the
                    // error consumer reports code -2.
                    if (subscriber != null) {
                        subscriber.onError(Throwable("-1"))
                    }
                } else {
                    // Any other failure carries status_code as its message. If baseResp is null,
                    // the message is the text "null", and the code is still -2 because there is no
                    // cause.
                    if (subscriber != null) {
                        subscriber.onError(Throwable(data.baseResp?.status_code.toString()))
                    };
                }
            })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<SecondaryPageResponse> { result: SecondaryPageResponse ->

                        reportPageResponse(result, defaultRefreshType)
                    },
                    Consumer<Throwable> { throwable: Throwable? ->
                        val code = throwable?.cause?.message?.toInt() ?: -2
                        // The code comes from the cause's message when one exists, and otherwise
                        // is -2. pageId is passed on so that the listener can tell which page
                        // failed.
                        reportPageError(
                            code, defaultRefreshType, throwable?.message,
                            pageId
                        )
                    })

    }

    /**
     * This loads more cells for one block. A block request that is still running is cancelled
     * first, so only the latest offset reports back.
     */
    override fun onPlaybackProgress(blockId: Long, offset: Int, defaultRefreshType: Int) {
        if (isPlaying()) {
            blockSubscription?.unsubscribe()
        }
        LongVideoConfig.getDefaultRefreshType()
        blockSubscription =
            Observable.create(Observable.OnSubscribe<SecondaryPageResponse> { subscriber: Subscriber<in SecondaryPageResponse>? ->
                setLoading(true)
                val urlBuilder: com.alvabex.hostcommon.proxy.utils.UrlBuilder =
                    com.alvabex.hostcommon.proxy.utils.UrlBuilder(TvConstants.TV_OTT_SECONDARY_BLOCK_URL)
                urlBuilder.addParam("block_id", blockId)
                urlBuilder.addParam("offset", offset);
                // This works like the page request but uses its own echoed extra. Here
                // tv_mode_type is added as an Int 1 or 0.
                if (!blockServerExtra.isNullOrEmpty()) {
                    urlBuilder.addParam("tv_server_extra", blockServerExtra)
                }
                urlBuilder.addParam(
                    "tv_mode_type",
                    if (teenagerService.getDialogController().isShowing()) 1 else 0
                )
                PlayerUrlParams.addPlayerParams(urlBuilder);
                val data = executeBlockRequest(
                    urlBuilder.build().toString()
                )
                // The extra is kept whenever it is non-empty, even when the status was not
                // "success".
                if (!data.tvServerExtra.isNullOrEmpty()) {
                    blockServerExtra = data.tvServerExtra
                }
                // Success here is judged only by a non-empty cellList. The status message only
                // decides whether processCellList ran.
                if (!data.cellList.isNullOrEmpty()) {
                    subscriber?.onNext(data)
                    subscriber?.onCompleted()
                } else {
                    if (subscriber != null) {
                        // On failure, the message carries cellOffset, so reportBlockError gets
                        // that offset as its code. For example, cellOffset 7 gives
                        // onPlayProgress(7, …).
                        subscriber.onError(Throwable(data.cellOffset.toString()))
                    }
                }
            })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<SecondaryPageResponse> { result: SecondaryPageResponse ->
                        reportBlockResponse(result, defaultRefreshType)
                    },
                    Consumer<Throwable> { throwable: Throwable? ->
                        val code = throwable?.message?.toInt() ?: -2
                        // A Throwable with no message maps to -2.
                        reportBlockError(code, defaultRefreshType)
                    })
    }

    /**
     * The refreshing flag is cleared before the listener is called, so a page request started from
     * inside the callback does not cancel anything.
     */
    private fun reportPageResponse(
        result: SecondaryPageResponse,
        defaultRefreshType: Int
    ) {
        refreshing = false
        mPageModelListener?.onSecondaryPageLoaded(result, defaultRefreshType)
    }

    private fun reportPageError(
        code: Int,
        defaultRefreshType: Int,
        message: String?,
        pageId: Long
    ) {
        refreshing = false
        mPageModelListener?.onDetailEvent(code, defaultRefreshType, message ?: "", pageId)
    }

    /**
     * The block results go to onSecondaryPageUpdated and errors go to onPlayProgress, keeping them
     * separate from the page callbacks above.
     */
    private fun reportBlockResponse(
        result: SecondaryPageResponse,
        defaultRefreshType: Int
    ) {
        setLoading(false)
        mPageModelListener?.onSecondaryPageUpdated(result, defaultRefreshType)
    }

    private fun reportBlockError(code: Int, defaultRefreshType: Int) {
        setLoading(false)
        mPageModelListener?.onPlayProgress(code, defaultRefreshType)
    }

    /**
     * requestType receives the caller's refreshType, and refreshType receives the caller's
     * defaultRefreshType. The method returns a response even on failure, starting from an empty
     * SecondaryPageResponse.
     */
    private fun executePageRequest(
        url: String,
        requestType: Int,
        refreshType: Int,
        requestTime: Long
    ): SecondaryPageResponse {
        var response: SecondaryPageResponse = SecondaryPageResponse()
        try {
            val jsonString = NetworkUtilsCompat.executeGet(-1, url)
            response = GsonProvider.getGson()
                .fromJson(
                    jsonString,
                    SecondaryPageResponse::class.java
                ) as SecondaryPageResponse
            // Cells are only post-processed for responses that report "success". A request type
            // other than 0, 1 or 4 leaves blockList unprocessed.
            if ("success" == response.baseResp?.status_message) {
                if (requestType == PAGE_TYPE_DEFAULT) {
                    BlockParser.processCells(
                        response.blockList
                    )
                } else if (requestType == PAGE_TYPE_REFRESH) {
                    // Type 1 builds cells marked as refresh when defaultRefreshType equals the
                    // configured default, and as load-more otherwise.
                    val cellRefreshType: Int =
                        if (LongVideoConfig.getDefaultRefreshType() == refreshType) {
                            RefreshType.refreshOrdinal
                        } else {
                            RefreshType.loadMoreOrdinal
                        }
                    response.blockCellRefList = BlockParser.buildBlockCells(
                        response.blockList, 2, "", cellRefreshType
                    );
                } else if (requestType == 4) {
                    response.liveBeanList = BlockParser.parseLiveBeans(
                        response.blockList,
                        requestTime
                    );
                }
            }
        } catch (ex: Throwable) {
            // on failure the response built so far is returned
        }
        // Any exception in the network call, JSON parsing or cell processing is swallowed. The
        // caller then sees either the empty default response or the one parsed before the failure.
        return response
    }

    /**
     * A failure triggers a token refresh for the video. For one id, calls 1 to 3 each fetch a
     * token (retryCount goes 1→2, 2→3, 3→4), and the fourth call reports onDetailError.
     */
    override fun onPlaybackError(videoId: String?, error: Error) {
        if (videoId != lastToken) {
            retryCount = 1 //重置
        }
        if (retryCount > MAX_RETRY_COUNT) {
            mPageModelListener?.onDetailError(error)
            return
        }
        retryCount += 1
        // A null videoId is stored as "0". Because null never equals "0", every null call resets
        // the count.
        lastToken = videoId ?: "0"
        if (tokenRepository == null) {
            tokenRepository = RefreshTokenRepository()
        }
        var observable =
            tokenRepository?.fetchRefreshToken(videoId)
        // A new token is only forwarded when both the token and videoId are non-null. Otherwise
        // nothing is reported unless the fetch fails.
        tokenSubscription = observable?.subscribe(object : Subscriber<RefreshTokenJson>() {
            override fun onNext(tokenResponse: RefreshTokenJson?) {
                if (tokenResponse != null && videoId != null) {
                    if (mPageModelListener != null) {
                        mPageModelListener.onTokenRefreshed(tokenResponse, videoId);
                    }
                }
            }

            // If the refresh fails, the original playback error is reported, not the refresh
            // exception, and the exception is also sent to ExceptionMonitor.
            override fun onError(e: Throwable) {
                if (mPageModelListener != null) {
                    mPageModelListener.onDetailError(error);
                }
                ExceptionMonitor.ensureNotReachHere(e, "二级页播放器token过期，token刷新接口失败")
            }

            override fun onCompleted() {

            }
        })

    }

    /**
     * This mirrors executePageRequest for the block endpoint. Exceptions are swallowed, and the
     * response returned may be the empty default.
     */
    private fun executeBlockRequest(
        url: String
    ): SecondaryPageResponse {
        var response: SecondaryPageResponse = SecondaryPageResponse();
        try {
            val jsonString = NetworkUtilsCompat.executeGet(-1, url)
            response = GsonProvider.getGson()
                .fromJson(
                    jsonString,
                    SecondaryPageResponse::class.java
                ) as SecondaryPageResponse
            if ("success" == response.baseResp?.status_message) {
                BlockParser.processCellList(
                    response.cellList
                );
            }
        } catch (ex: Throwable) {
            // on failure the response built so far is returned
        }
        return response
    }

    /**
     * Both content loads are cancelled, but the flags are left as they are, because only the
     * report methods reset them.
     */
    override fun stopPlayback() {
        pageSubscription?.unsubscribe()
        blockSubscription?.unsubscribe()
    }

}
