/*
 * Loads a list of StreamBean items for a LiveStreamView and reports each load's outcome and
 * elapsed time. loadStreams sets a loading flag that blocks further loads until the subscriber's
 * onNext, onError or onCompleted clears it, or until cancel does. On a refresh it calls
 * showLoading before fetching. Every outcome is reported to LoadStatusReporter under the
 * small-video category, with the milliseconds since the request started. cancel drops the pending
 * subscription and reopens the guard.
 */
package com.alvabex.tv.plugin.smallvideo.presenter

import android.os.SystemClock
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter
import com.alvabex.tv.plugin.mvp.BasePresenter
import com.alvabex.tv.plugin.smallvideo.model.StreamRepository
import com.alvabex.tv.plugin.smallvideo.view.LiveStreamView

class SmallVideoPresenter(targetView: LiveStreamView) : BasePresenter<LiveStreamView>() {

    /**
     * Handle of the in-flight fetch, kept so cancel can unsubscribe it; null when nothing is
     * pending.
     */
    private var subscription: Subscription? = null
    private val streamModel : StreamRepository = StreamRepository()
    /**
     * True from the start of loadStreams until a callback or cancel resets it; it is the only
     * guard against overlapping fetches.
     */
    private var loading = false
    val isLoading: Boolean
        get() = loading

    init {
        mView = targetView
    }

    /**
     * type is compared with RefreshType.refreshOrdinal to choose refresh handling; time and
     * loadMore are passed unchanged to StreamRepository.fetchStreams.
     */
    fun loadStreams(type: Int, time: Long, loadMore : Boolean = true) {
        if (isLoading) {
            //如果正在loading，就不用start loading了
            return
        }
        loading = true
        if (type == RefreshType.refreshOrdinal) {
            mView.showLoading()
        }

        // elapsedRealtime is monotonic, so the durations reported below are not affected by
        // wall-clock changes.
        val startTime = SystemClock.elapsedRealtime()
        subscription = streamModel.fetchStreams(type, time, loadMore)
                .subscribe(object : Subscriber<List<StreamBean>>() {
                    override fun onCompleted() {
                        loading = false
                        mView.showError()
                    }

                    override fun onError(e: Throwable) {
                        loading = false
                        mView.showError()
                        // A disconnect is reported with the fixed tag no_connection and shown as
                        // net_error; any other error reports its message and shows its toString.
                        if (e is NetworkDisconnectException) {
                            LoadStatusReporter.reportLoadStatus(
                                    "no_connection",
                                    TvConstants.CATEGORY_SMALL_VIDEO,
                                    type, SystemClock.elapsedRealtime() - startTime)
                            mView.showStreamError("net_error", type)
                        } else {
                            LoadStatusReporter.reportLoadStatus(
                                    e.message,
                                    TvConstants.CATEGORY_SMALL_VIDEO,
                                    type, SystemClock.elapsedRealtime() - startTime)
                            mView.showStreamError(e.toString(), type)
                        }
                    }

                    override fun onNext(list: List<StreamBean>) {
                        loading = false
                        mView.showError()
                        // A refresh that returns fewer than five items, for example four, is
                        // treated as a failure: it is reported as without_video and the list is
                        // not shown. Load-more results of any size, even empty, go on to
                        // showStreams.
                        if (type == RefreshType.refreshOrdinal && list.size < 5) {
                            LoadStatusReporter.reportLoadStatus(
                                    "without_video",
                                    TvConstants.CATEGORY_SMALL_VIDEO,
                                    type, SystemClock.elapsedRealtime() - startTime)
                            mView.showStreamError("refresh data num error", type)
                            return
                        }
                        LoadStatusReporter.reportLoadStatus(LoadStatusReporter.getLoadResultTag(list),
                                TvConstants.CATEGORY_SMALL_VIDEO,
                                type, SystemClock.elapsedRealtime() - startTime)
                        mView.showStreams(list, type, true)

                    }
                })
    }

    fun cancel() {
        loading = false
        // Unsubscribes only when the subscription exists and is still active; the reference is
        // cleared either way.
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
        subscription = null
    }
}
