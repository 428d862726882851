/*
 * Builds the full-screen incentive ad page: a title, a subtitle with the award time, a QR code and
 * a hidden task-done line. Construction starts a coroutine that fetches a short URL, draws it as a
 * QR code, reports the QR show and starts the presenter's polling. When polling reports the
 * reward, the QR is hidden, the time won is shown and an IncentiveAdTaskDoneEvent is posted on the
 * message bus. The lifecycle's ON_DESTROY cancels the coroutine and stops polling.
 */
package com.alvabex.tv.plugin.ad.incentive.view.full

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse
import com.alvabex.tv.plugin.ad.incentive.presenter.IncentiveQrcodePresenter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.app.framework.scope.appScope
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdTaskDoneEvent
import com.alvabex.tv.plugin.service.ad.layer.ScanListener
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.messagebus.MessageBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 全屏激励广告页(还可再看广告时): scan the QR code to watch the ad on the phone; the page polls the
 * reward and shows the time won once the task is done.
 */
open class FullScreenNormalView(
    private val adSource: IncentiveAdSource,
    private val rewardData: IncentiveAdResponse.RewardData,
    private val eventCommonParams: String,
    private val adIndex: Int,
    private val sourceTag: String?,
    lifecycle: Lifecycle,
    context: Context
) : LinearLayout(context) {

    private val logTag = "FullScreenNormalView"
    private val presenter = IncentiveQrcodePresenter()
    private var qrcodeJob: Job? = null
    /**
     * One size serves as both the image view's width and height and the size of the QR bitmap that
     * is loaded.
     */
    private val qrSize = VUIUtils.dp2px(200f)
    protected val titleView = TextView(context)
    protected val subtitleView = TextView(context)
    private val qrcodeImage = ImageView(context)
    private val taskDoneView = TextView(context)

    /**
     * Read during the base init, before a subclass's own fields are set, so an override must
     * return a value that needs no subclass state.
     */
    protected open val titleRes: Int get() = R.string.iad_scan_qrcode_prefix

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        titleView.setText(titleRes)
        subtitleView.text = resources.getString(R.string.iad_halfscreen_page_subtitle_normal, rewardData.awardTime / 60)
        taskDoneView.visibility = View.GONE
        addView(titleView, LayoutParams(-2, -2))
        addView(subtitleView, LayoutParams(-2, -2))
        addView(qrcodeImage, LayoutParams(qrSize, qrSize).apply { topMargin = VUIUtils.dp2px(24f) })
        addView(taskDoneView, LayoutParams(-2, -2))
        // The page has no detach hook of its own; the host lifecycle's ON_DESTROY is the single
        // point where loading and polling end.
        lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) release()
        })
        // Loading starts during construction, so the page begins fetching as soon as it is built.
        loadQrcode()
    }

    private fun loadQrcode() {
        val status = IncentiveAdHelper.resolveStatus(rewardData)
        presenter.adSource = adSource
        qrcodeJob = appScope.launch {
            // up to 3 tries; an empty short url is a failed try
            var url = ""
            var count = 3
            // count is tested and then lowered, so the checks pass at 3, 2 and 1: at most three
            // fetches, stopping at the first non-empty URL.
            while (url.isEmpty() && count-- > 0) {
                url = presenter.fetchShortUrl(adSource, IncentiveAdQrcodeSource.INCENTIVE_AD_PAGE, status)
            }
            // When all three tries fail, no QR code, show report or polling happens and the page
            // stays without a code.
            if (url.isEmpty()) return@launch
            AsyncQrCodeLoader.load(qrcodeImage, url, qrSize, qrSize)
            IncentiveAdEventReporter.reportQrCodeShow(adSource, IncentiveAdQrcodeSource.INCENTIVE_AD_PAGE, status)
            presenter.startPolling(object : ScanListener {
                // width is the reward time won (see IncentiveQrcodePresenter.startPolling)
                override fun onPreviewSizeChanged(w: Int, h: Int) {
                    // post runs onTaskDone on the view's UI thread, where its views may be
                    // changed.
                    post { onTaskDone(w) }
                }
            })
        }
    }

    private fun onTaskDone(rewardTime: Int) {
        presenter.stopPolling()
        UIUtils.setViewVisibility(qrcodeImage, View.GONE)
        // The minutes use integer division, so a reward of 150 is shown as "2".
        taskDoneView.text = resources.getString(R.string.iad_got_free_watch_time, (rewardTime / 60).toString())
        UIUtils.setViewVisibility(taskDoneView, View.VISIBLE)
        // The event gets the undivided rewardTime, not the minutes shown on screen.
        MessageBus.post(IncentiveAdTaskDoneEvent(rewardTime, adSource, IncentiveAdQrcodeSource.INCENTIVE_AD_PAGE,
            IncentiveAdHelper.resolveStatus(rewardData), logTag))
    }

    private fun release() {
        // Cancelling the job ends any retry loop; stopPolling also covers polling that had already
        // started.
        qrcodeJob?.cancel()
        presenter.stopPolling()
    }
}
