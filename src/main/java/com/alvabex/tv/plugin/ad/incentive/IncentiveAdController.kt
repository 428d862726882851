/*
 * Runs an incentive-ad flow on a video player: it builds the banner and hint views, adds ad layers
 * to a SimpleMediaView, fetches QR short links and the reward strategy, and counts down the
 * remaining free viewing time. Watched time is measured with elapsedRealtime into
 * accumulatedSeconds. While the tick loop started by pause() runs, every ten seconds it reports
 * that time to AdIncentiveRepository and stores the returned remaining seconds in sRemainTime.
 * When that value falls within the tip threshold plus five seconds, launchReport starts a
 * per-second countdown that fires layerCallback events. The remaining time and reward data sit in
 * the companion object, so every controller instance shares them. onComplete puts sRemainTime back
 * to Int.MIN_VALUE, the "not yet synced" state.
 */
package com.alvabex.tv.plugin.ad.incentive

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.incentive.presenter.AdIncentiveRepository
import com.alvabex.tv.plugin.ad.incentive.presenter.IncentiveQrcodePresenter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdNavigator
import com.alvabex.tv.plugin.ad.incentive.view.full.IncentiveAdFullscreenScene
import com.alvabex.tv.plugin.ad.incentive.view.half.IncentiveAdHalfLayer
import com.alvabex.tv.plugin.ad.incentive.view.hint.IncentiveBottomHintLayer
import com.alvabex.tv.plugin.ad.incentive.view.timeover.FreeTimeOverLayer
import com.alvabex.tv.plugin.ad.incentive.widget.IncentiveAdBanner
import com.alvabex.tv.plugin.ad.incentive.widget.IncentiveAdQrcodeHint
import com.alvabex.tv.plugin.ad.incentive.widget.IncentiveBannerView
import com.alvabex.tv.plugin.app.framework.scope.appScope
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController
import com.alvabex.tv.plugin.service.ad.layer.LayerCallback
import com.alvabex.tv.plugin.service.ad.layer.ScanListener
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class IncentiveAdController: AdLayerController {

    /**
     * Both presenters are created on first use and then reused for every call on this controller.
     */
    private val adPresenter by lazy { AdIncentiveRepository() }
    private val qrcodePresenter by lazy { IncentiveQrcodePresenter() }

    /**
     * A value of -1 means no measured interval is open. Any other value is an elapsedRealtime
     * reading, which is monotonic milliseconds unaffected by wall-clock changes.
     */
    private var elapsedStart = -1L // 当前时间戳
    private var shortUrlJob: Job? = null
    private var qrcodeDataJob: Job? = null
    private var tickJob: Job? = null
    /**
     * Set by skipAd so the next tick reports usage even when no seconds have accumulated.
     */
    private var forceSync: Boolean = false
    private var reportedSeconds = 0      // 上报接口返回的剩余时长（秒）
    private var accumulatedSeconds = 0   // 未上报的增量时长（秒）
    private var reportJob: Job? = null
    private var resumeJob: Job? = null
    private var layerCallback: LayerCallback? = null
    /**
     * Read once, when the controller is built. It is compared against sRemainTime, so it counts
     * seconds.
     */
    private val minFreeTimeToShowTips = PluginSettings.inst().mIadFreeTimeUntilFinishedToShowFullTips.get() // 显示提示的限免剩余时长阈值

    override fun canShowAlbumAd(album: Album?, bean: StreamBean?): Boolean {
        return IncentiveAdHelper.canShowIncentiveAd(album, bean)
    }

    override fun canShowEpisodeAd(album: Album?, episode: Episode?, bean: StreamBean?): Boolean {
        return IncentiveAdHelper.needReportUsageTime(album, episode, bean)
    }

    override fun showIncentiveQrcode(context: Context?, adSource: IncentiveAdSource, sourceBean: StreamBean?) {
        // The current shared remaining time goes to the scene, including the Int.MIN_VALUE
        // sentinel if no sync has happened yet.
        IncentiveAdNavigator.pushFullscreenScene(context, adSource, sourceBean, sRemainTime)
    }

    override fun hideIncentiveQrcode(context: Context?, adSource: IncentiveAdSource, sourceBean: StreamBean?) {
        IncentiveAdNavigator.startFullScreenActivity(context, adSource, sourceBean, sRemainTime)
    }

    override fun getAdDetail(): NonStandardAdBean.AdDetail? {
        return NonStandardAdManager.getInstance().getSubAd("incentive_ad")?.adDetail
    }

    override fun createDetailAdView(context: Context?,
                                    album: Album?,
                                    bean: StreamBean?): View? {
        // Returns no view without a context or when the helper rejects the album and stream.
        // Otherwise the mIadOpt switch picks which banner class is built.
        return if (context == null || !canShowAlbumAd(album, bean)) {
            null
        } else if (PluginSettings.inst().mIadOpt.enable()) {
            IncentiveAdBanner(bean, sRemainTime, context)
        } else {
            IncentiveBannerView(bean, sRemainTime, context)
        }
    }

    override fun createAdView(context: Context?): View? {
        if (context == null) return null
        if (PluginSettings.inst().mIadOpt.enable()) {
            return IncentiveAdQrcodeHint(context)
        }
        // The layout is inflated with a null parent, so the returned view is not attached and the
        // caller must add it. Its text is the prefix string followed by the suffix string.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_incentive_ad_qrcode_hint, null, false)
        inflate.findViewById<TextView>(R.id.qrcode_bottom_desc).apply {
            text = SpannableTextBuilder.create(AbsPluginApplication.getInst().resources.getString(R.string.iad_scan_qrcode_prefix))
                .build()
                .append(AbsPluginApplication.getInst().resources.getString(R.string.iad_scan_qrcode_suffix))
        }
        return inflate
    }

    override fun getLayerCallback(): LayerCallback? {
        return layerCallback
    }

    override fun setLayerCallback(callback: LayerCallback?) {
        this.layerCallback = callback
    }

    override fun showLayer(mediaView: SimpleMediaView?,
                           coverUrl: String?,
                           showTimeOverLayer: Boolean,
                           canPress: Boolean,
                           canShow: Boolean) {
        mediaView ?: return
        // 半屏图层
        val halfIncentiveLayer = mediaView.getLayer(IVideoLayerType.LAYER_INCENTIVE_AD_HALF.ordinal)
        // Layers are looked up by type ordinal, so repeated calls update the existing layer rather
        // than stacking duplicates. The cast requires that whatever holds this slot is an
        // IncentiveAdHalfLayer.
        if (halfIncentiveLayer == null) {
            IncentiveAdHalfLayer(canShow, canPress).apply {
                this.imageUrl = coverUrl
                mediaView.addLayers(this)
            }
        } else {
            (halfIncentiveLayer as IncentiveAdHalfLayer).apply {
                this.imageUrl = coverUrl
                this.allowShow = canShow
                this.allowPause = canPress
            }
        }
        // 限免结束图层
        if (showTimeOverLayer) {
            val timeOverLayer = mediaView.getLayer(IVideoLayerType.LAYER_INCENTIVE_AD_FREE_TIME_OVER.ordinal)
            if (timeOverLayer == null) {
                FreeTimeOverLayer().apply {
                    setCoverUrl(coverUrl)
                    mediaView.addLayers(this)
                }
            } else {
                (timeOverLayer as FreeTimeOverLayer).setCoverUrl(coverUrl)
            }
        }
    }

    override fun attachMediaView(mediaView: SimpleMediaView?) {
        if (mediaView == null) return
        // Only one bottom hint layer is added, however often this is called; detachMediaView
        // removes it by the same ordinal.
        if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_INCENTIVE_AD_BOTTOM_HINT.ordinal) == null) {
            val layer = IncentiveBottomHintLayer()
            mediaView.addLayers(layer)
        }
    }

    override fun detachMediaView(mediaView: SimpleMediaView?) {
        if (mediaView == null) return
        mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_INCENTIVE_AD_BOTTOM_HINT.ordinal)
    }

    override fun bindIncentiveAd(listener: ScanListener,
                                 adSource: IncentiveAdSource,
                                 enterFrom: IncentiveAdQrcodeSource,
                                 status: IncentiveAdStatus) {
        // 短链请求
        shortUrlJob = appScope.launch {
            val shortUrl = qrcodePresenter.fetchShortUrl(adSource, enterFrom, status)
            // An empty short URL produces no callback.
            if (shortUrl.isNotEmpty()) {
                listener.onQrCodeScanned(shortUrl)
            }
        }
    }

    override fun showIncentiveLayer(qrcode: String?,
                                    listener: ScanListener,
                                    adSource: IncentiveAdSource,
                                    enterFrom: IncentiveAdQrcodeSource,
                                    status: IncentiveAdStatus) {
        // 奖励判断和短链请求
        qrcodeDataJob = appScope.launch {
            // With a known qrcode only the strategy is fetched. The listener's second argument is
            // againDegree times awardTime, for example 2 × 30 = 60, or -1 when no strategy came
            // back.
            if (!qrcode.isNullOrEmpty()) {
                val data = adPresenter.fetchStrategy()
                listener.onQrCodeScannedWithType(qrcode, data?.let { it.againDegree * it.awardTime } ?: -1)
            } else {
                // Both requests run at once, so the wait is the slower of the two rather than
                // their sum.
                val qrcodeJob = async { qrcodePresenter.fetchShortUrl(adSource, enterFrom, status) }
                val dataJob = async { adPresenter.fetchStrategy() }
                val shortUrl = qrcodeJob.await()
                val data = dataJob.await()
                listener.onQrCodeScannedWithType(shortUrl, data?.let { it.againDegree * it.awardTime } ?: -1)
            }
        }
    }

    override fun setSubAdCallback(listener: ScanListener) {
        // 开始result轮询
        qrcodePresenter.startPolling(listener)
    }

    override fun show() {
        // Stops the polling that setSubAdCallback started.
        qrcodePresenter.stopPolling()
    }

    override fun hide() {
        // Only the two QR-related jobs are cancelled here; the tick loop and the countdown keep
        // running.
        shortUrlJob?.run {
            if (isActive) {
                cancel()
            }
        }
        qrcodeDataJob?.run {
            if (isActive) {
                cancel()
            }
        }
    }

    private fun startTimeRecord() {
        // An interval that is already open keeps its start, so repeated calls never move the
        // starting point.
        if (elapsedStart == -1L) {
            elapsedStart = SystemClock.elapsedRealtime()
        }
    }

    private fun stopTimeRecord() {
        accumulateElapsed()
        elapsedStart = -1L
    }

    /**
     * Whole seconds are added and elapsedStart moves to now, so the sub-second rest of each
     * interval is dropped. For example, a 10.9 s interval adds 10 and the 0.9 s is not carried
     * forward.
     */
    private fun accumulateElapsed() {
        if (elapsedStart > 0) {
            val now = SystemClock.elapsedRealtime()
            val delta = ((now - elapsedStart) / 1000).toInt()
            accumulatedSeconds += delta
            elapsedStart = now
        }
    }

    override fun pause() {
        // Prevents a second loop from reporting the same accumulated seconds.
        if (tickJob?.isActive == true) return // 定时器已经在跑了
        startTimeRecord()

        tickJob = appScope.launch {
            while (isActive) {
                // A report happens when there is unreported time, when the remaining time is still
                // unknown, or when forced. After onComplete, the first tick therefore reports 0
                // seconds just to learn the remaining time.
                if (accumulatedSeconds > 0 || sRemainTime == Int.MIN_VALUE || forceSync) {
                    forceSync = false
                    reportedSeconds = adPresenter.reportUsage(accumulatedSeconds)
                    // A negative result is treated as a failed report: accumulatedSeconds is kept
                    // and sent again on a later tick.
                    if (reportedSeconds >= 0) {
                        val job = reportJob
                        // While the countdown job is active, it owns sRemainTime, so the server
                        // value only replaces it when no countdown runs or the value is still
                        // unknown.
                        if (sRemainTime == Int.MIN_VALUE || job == null || !job.isActive) {
                            sRemainTime = reportedSeconds
                        }
                        // 清零增量
                        accumulatedSeconds = 0
                    }
                    // Called on every reporting tick; it does nothing unless the remaining time is
                    // inside the tip window and no countdown is active.
                    launchReport()
                }
                delay(10 * 1000L)
                // Elapsed time is folded in after each ten-second wait, so the next iteration sees
                // about ten new seconds.
                accumulateElapsed()
            }
        }
    }

    override fun resume() {
        resumeJob = appScope.launch {
            // The current accumulatedSeconds are reported but not cleared here. A non-negative
            // result overwrites sRemainTime even while a countdown runs.
            val resultResumeSeconds = adPresenter.reportUsage(accumulatedSeconds)
            if (resultResumeSeconds >= 0) {
                sRemainTime = resultResumeSeconds
            }
        }
    }

    override fun reset() {
        // Tries to start the countdown first, then makes sure the tick loop is running.
        launchReport()
        pause()
    }

    override fun release() {
        // Stopping the timer closes the open interval into accumulatedSeconds. When tickFreeTime
        // calls this, cancelReportJob cancels the coroutine that made the call.
        cancelTickJob()
        stopTimeRecord()
        cancelReportJob()
    }

    private fun cancelTickJob() {
        tickJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            tickJob = null
        }
    }

    private fun launchReport() {
        sRemainTime.let {
            // This is the window where the countdown is allowed to start. With a threshold of 30,
            // it starts only while the remaining time is 0 to 35 seconds; negative values and the
            // MIN_VALUE sentinel are excluded.
            if (it < 0 || it > minFreeTimeToShowTips + 5) return
            val job = reportJob
            if (job != null && job.isActive) return
            reportJob = appScope.launch {
                syncRewardData()
                tickFreeTime()
            }
        }
    }

    private suspend fun syncRewardData() {
        val start = SystemClock.elapsedRealtime()
        val data = adPresenter.fetchStrategy()
        if (data != null) {
            sRewardData = data
        }
        // Whole seconds spent fetching are taken off the remaining time, and the result is clamped
        // at zero.
        val duration = ((SystemClock.elapsedRealtime() - start) / 1000).toInt()
        sRemainTime -= duration
        if (sRemainTime < 0) {
            sRemainTime = 0
        }
        // Passes true only when reward data exists and againDegree is zero; with no data, the
        // comparison is false.
        layerCallback?.onLayerVisible(sRewardData?.againDegree == 0)
    }

    private suspend fun tickFreeTime() {
        // Each pass decrements once per second. For example, with a threshold of 30 and 35 seconds
        // left, five silent seconds pass, then onLayerEvent receives 30, 29, down to 0.
        while (true) {
            // A negative value, set by skipAd or by reaching zero, ends the loop on the next
            // check.
            if (sRemainTime < 0) {
                break
            }
            // At zero, the last server value is sent again asynchronously, but only if it was
            // positive and within the tip window.
            if (sRemainTime == 0 && reportedSeconds > 0) {
                if (reportedSeconds <= minFreeTimeToShowTips + 5) {
                    AdIncentiveRepository.reportUsageAsync(reportedSeconds)
                }
            }
            if (sRemainTime <= minFreeTimeToShowTips) {
                layerCallback?.onLayerEvent(sRemainTime)
            }

            if (sRemainTime == 0) {
                // Going to -1 keeps later calls from seeing zero again. release() then cancels
                // this same job, so the following delay throws a cancellation and ends the loop.
                sRemainTime--
                release()
            }
            delay(1000L)
            sRemainTime--
        }
    }

    private fun cancelReportJob() {
        reportJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }

    override fun isShowing(): Boolean {
        // Both the Int.MIN_VALUE sentinel and -1 count as not showing.
        return sRemainTime > 0
    }

    override fun isPlaying(): Boolean {
        // With no reward data yet, this reports true.
        return sRewardData == null || sRewardData!!.againDegree > 0
    }

    override fun isFinished(): Boolean {
        return sRewardData != null && sRewardData!!.againDegree == 0
    }

    override fun canShowLayer(context: Context?, mediaView: SimpleMediaView?, streamBean: StreamBean?): Boolean {
        context ?: return false
        mediaView ?: return false
        // Returns true only when the time-over layer's button is showing and the QUOTA_END scene
        // was actually pushed; in every other case it returns false.
        mediaView.getLayer(IVideoLayerType.LAYER_INCENTIVE_AD_FREE_TIME_OVER.ordinal)?.run {
            (this as? FreeTimeOverLayer)?.let {
                if (it.isButtonShowing()) {
                    (ContextUtils.getActivity(context) as? TvSceneActivity)?.getmDelegate()?.navigationScene?.let {
                        it.push(IncentiveAdFullscreenScene(IncentiveAdSource.QUOTA_END, streamBean, sRemainTime))
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Ends the session: it cancels the QR, resume and tick jobs, clears the callback and stream,
     * and resets the shared remaining time to the sentinel so the next tick loop asks the server
     * again.
     */
    override fun onComplete() {
        shortUrlJob?.run {
            if (isActive) {
                cancel()
            }
            shortUrlJob = null
        }
        qrcodeDataJob?.run {
            if (isActive) {
                cancel()
            }
        }
        resumeJob?.run {
            if (isActive) {
                cancel()
            }
            resumeJob = null
        }
        cancelTickJob()
        layerCallback = null
        sRemainTime = Int.MIN_VALUE
        accumulatedSeconds = 0
        elapsedStart = -1
        currentStreamBean = null
    }

    override fun setProgressVisible(min: Int, isVisible: Boolean) {
        // Adds minutes of credit. For example, 120 s left plus min 5 gives 420 s, while zero or
        // unknown time becomes 300 s.
        if (sRemainTime > 0) {
            sRemainTime += min * 60
        } else {
            sRemainTime = min * 60
        }
        // The running countdown is cancelled, so it restarts against the new value, and reset only
        // relaunches it when the new total falls inside the tip window.
        cancelReportJob()
        if (isVisible) {
            reset()
        }
    }

    override fun getQrcodeStatus(): IncentiveAdStatus {
        return IncentiveAdHelper.resolveStatus(sRewardData)
    }

    override fun skipAd() {
        // Setting -1 stops the countdown at its next check and keeps launchReport from starting
        // one. forceSync makes the next tick report to the server.
        forceSync = true
        sRemainTime = -1
    }

    /**
     * These values are static and shared by every controller. sRemainTime and currentStreamBean
     * can only be written from inside this class, while sRewardData can be written from anywhere.
     */
    companion object AdStatsRecorder {
        var sRewardData: IncentiveAdResponse.RewardData? = null
        var currentStreamBean: StreamBean? = null
            private set
        var sRemainTime = Int.MIN_VALUE
            private set

        fun record(rewardData: IncentiveAdResponse.RewardData?) {
            sRewardData = rewardData
        }

        /**
         * current, getCurrentRewardData and currentStatus all return the same sRewardData
         * reference.
         */
        fun current() = sRewardData

        fun getCurrentRewardData() = sRewardData

        fun currentStatus() = sRewardData

        /**
         * Gives null when the reporter builds no parameters.
         */
        fun getReportParams() = IncentiveAdReporter.buildEventParams()?.toString()

        // seconds of free time left
        fun getAdType() = sRemainTime
    }

    override fun getRemainTime(): Int {
        // Reads cachedState from the reward data rather than the countdown value, and gives 0 when
        // there is no data.
        return sRewardData?.cachedState ?: 0
    }

    override fun bindStream(streamBean: StreamBean?) {
        // Kept until onComplete clears it.
        currentStreamBean = streamBean
    }
}
