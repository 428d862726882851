/*
 * Shows a half-screen panel that fetches a short URL, draws it as a QR code and polls until a scan
 * is reported, then switches to a reward state and closes itself. Construction inflates the layout
 * and starts loadQrcode at once; bind resets the panel to its scanning state and calls
 * refreshQrcode, which reuses a code already drawn or loads again. The polling callback leads to
 * onTaskDone, which stops polling, shows the reward, starts a five-second auto-close countdown and
 * posts a task-done event. Any key press cancels that countdown, while reset and hide stop polling
 * and animations; qrcodeJob, countdownJob and the two cached animators are the shared state they
 * act on.
 */
package com.alvabex.tv.plugin.ad.incentive.view.half

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController
import com.alvabex.tv.plugin.ad.incentive.presenter.IncentiveQrcodePresenter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdNavigator
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveDrawables
import com.alvabex.tv.plugin.app.framework.scope.appScope
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdButton
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdQrcodeSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdTaskDoneEvent
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.library.common.widget.GradientSpan
import com.alvabex.tv.plugin.service.ad.layer.ScanListener
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.ss.android.messagebus.MessageBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

/**
 * Half-screen incentive ad view that shows a QR code to scan for reward time.
 */
class HalfScreenNormalView2(
    private var adSource: IncentiveAdSource,
    context: Context,
    attrs: AttributeSet? = null
) : HalfScreenAdBaseView(context, attrs) {

    /**
     * Passed as the last argument of the task-done event posted from onTaskDone.
     */
    private val logTag = "HalfScreenNormalView"

    /**
     * One presenter serves the whole life of the view: it fetches the short URL in loadQrcode, and
     * its polling is started by loadQrcode and refreshQrcode and stopped by onTaskDone, reset and
     * hide.
     */
    private val presenter = IncentiveQrcodePresenter()
    /**
     * Set from bind and passed unchanged to the rule page and the click report.
     */
    private var adStatus: IncentiveAdStatus = IncentiveAdStatus.UNKNOWN

    /**
     * Built on first access without locking, then reused, so every startPolling call gets the same
     * listener instance.
     */
    private val qrcodeListener by lazy(LazyThreadSafetyMode.NONE) {
        getCheckQrcodeListener()
    }

    private val normalTitle by lazy {
        val str = AbsPluginApplication.getInst().resources.getString(
            R.string.iad_halfscreen_page_title_normal_opt
        )
        SpannableStringBuilder(str).apply {
            setSpan(
                GradientSpan(
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.iad_opt_title_start),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.iad_opt_title_end),
                    true,
                    true,
                ),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    private val taskDoneTitle by lazy {
        val str = AbsPluginApplication.getInst().resources.getString(
            R.string.iad_halfscreen_page_task_done_title_normal_opt
        )
        SpannableStringBuilder(str).apply {
            setSpan(
                GradientSpan(
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.iad_opt_title_start),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.iad_opt_title_end),
                    true,
                    true,
                ),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    private val titleView: TextView
    private val subTitleTimeView: TextView
    private val subTitleContainer: LinearLayout
    private val autoCloseCountdownView: TextView
    private val taskDoneLayout: View
    private val taskDoneGotTimeView: TextView
    private val taskDoneIcon: View
    private val qrcodeLayout: ShadowRelativeLayout
    private val qrcodeView: ImageView
    private val qrcodeHintPrefixView: View
    private val qrcodeHintView: TextView
    private val qrcodeHintSuffixView: View
    private val ruleView: View
    private val qrcodeLaserView: View
    private val qrcodeLoadingView: View
    private val qrcodeFailedHintView: View

    /**
     * Stays null until bind runs; the rule page and click report get it as it stands.
     */
    private var streamBean: StreamBean? = null

    /**
     * Holds the running load so refreshQrcode does not start a second one while this one is
     * active, and so reset can cancel it.
     */
    private var qrcodeJob: Job? = null
    /**
     * Set by startCountdown and cleared by cancelCountdown.
     */
    private var countdownJob: Job? = null
    /**
     * Built on first use by getLoadingAnim and reused; stays null on low-end devices.
     */
    private var loadingAnimator: ObjectAnimator? = null
    /**
     * Built on first use by getQrcodeAnim and reused; stays null on low-end devices.
     */
    private var qrcodeAnimator: SlideFadeAnimator? = null

    init {
        // The layout must be inflated into this view before any findViewById below, or those
        // lookups find nothing.
        LayoutInflater.from(context).inflate(
            R.layout.layout_incentive_ad_half_screen_normal_opt,
            this
        )

        setBackgroundResource(R.drawable.iad_halfscreen_bg)

        titleView = findViewById(R.id.normal_view_opt_title)
        subTitleTimeView = findViewById<TextView>(R.id.normal_view_opt_sub_title_time).apply {
            typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
        }
        subTitleContainer = findViewById(R.id.normal_view_opt_sub_title_container)
        autoCloseCountdownView = findViewById(R.id.auto_close_countdown)
        taskDoneLayout = findViewById(R.id.task_done_layout)
        taskDoneGotTimeView = findViewById<TextView>(R.id.task_done_got_time).apply {
            typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
        }
        taskDoneIcon = findViewById(R.id.task_done_icon)
        qrcodeLayout = findViewById(R.id.qrcode_layout)
        qrcodeView = findViewById(R.id.qrcode)
        qrcodeHintPrefixView = findViewById(R.id.qrcode_hint_prefix)
        qrcodeHintView = findViewById(R.id.qrcode_hint)
        qrcodeHintSuffixView = findViewById(R.id.qrcode_hint_suffix)
        ruleView = findViewById(R.id.rule)
        qrcodeLaserView = findViewById(R.id.qr_code_laser)
        qrcodeLoadingView = findViewById(R.id.qrcode_loading)
        qrcodeFailedHintView = findViewById(R.id.qrcode_failed_hint)

        // setupViews reads the fields assigned above, so it must come after them.
        setupViews()

        // The load starts as soon as the view is built, before any bind call.
        loadQrcode()
    }

    private fun setupViews() {
        titleView.text = AbsPluginApplication.getInst().resources.getString(
            R.string.iad_halfscreen_page_title_normal_opt
        )
        qrcodeLayout.apply {
            setBorderColor(-2)
            setBackground(DrawableUtils.makeShape(DrawableUtils.ALL, Color.WHITE, VUIUtils.dp2px(6f)))
        }
        ruleView.apply {
            setBackground(IncentiveDrawables.createBackgroundDrawable())
            // A click opens the rule page, then reports the click as the MORE_RULE button with the
            // current source, stream and status.
            setOnClickListener {
                IncentiveAdNavigator.openMoreRulePage(
                    adSource,
                    streamBean,
                    null,
                    "halfscreen",
                    adStatus,
                )

                IncentiveAdEventReporter.reportPageClick(
                    adSource,
                    streamBean,
                    "halfscreen",
                    adStatus,
                    IncentiveAdButton.MORE_RULE,
                )
            }
            ViewShakeHelper.setDirectionalKeyListener(
                this,
                false,
                true,
                true,
                true
            )
        }
    }

    /**
     * Runs in appScope, so it is not tied to this view's attach state; reset is what cancels it.
     */
    private fun loadQrcode() {
        qrcodeJob = appScope.launch {
            showLoading()

            // up to three attempts to fetch the qrcode url
            var tryTime = 3
            var url = ""
            while (tryTime-- > 0) {
                url = presenter.fetchShortUrl(
                    adSource,
                    IncentiveAdQrcodeSource.QUOTA_END,
                    IncentiveAdHelper.resolveStatus(IncentiveAdController.getCurrentRewardData()),
                )
                // A non-empty URL ends the retries early; after three empty results url is still
                // empty and the failure branch runs.
                if (url.isNotEmpty()) {
                    break
                }
            }

            if (url.isNotEmpty()) {
                UIUtils.setViewVisibility(qrcodeView, VISIBLE)

                // The code is drawn at the size set in the layout params of the image view.
                AsyncQrCodeLoader.load(
                    qrcodeView,
                    url,
                    qrcodeView.layoutParams.width,
                    qrcodeView.layoutParams.height,
                )

                IncentiveAdEventReporter.reportQrCodeShow(
                    adSource,
                    IncentiveAdQrcodeSource.QUOTA_END,
                    IncentiveAdHelper.resolveStatus(IncentiveAdController.getCurrentRewardData()),
                )

                val anim = getQrcodeAnim()
                if (anim != null) {
                    // The laser is reset to its start position and made visible before sliding,
                    // because onTaskDone leaves it at alpha 0.
                    qrcodeLaserView.translationY = 0f
                    qrcodeLaserView.alpha = 1f
                    anim.startAnimation()
                }

                // Polling starts only after a code is shown; its result comes back through
                // qrcodeListener.
                presenter.startPolling(qrcodeListener)
            } else {
                // Without a URL no polling starts; a later refreshQrcode sees no drawable and
                // tries loadQrcode again.
                UIUtils.setViewVisibility(qrcodeFailedHintView, VISIBLE)
            }

            // Reached on both paths, so the spinner never stays up after a load that finishes.
            hideLoading()
        }
    }

    private fun showLoading() {
        // The code image and failure hint are hidden so only the spinner shows while fetching.
        UIUtils.setViewVisibility(qrcodeView, GONE)
        UIUtils.setViewVisibility(qrcodeFailedHintView, GONE)
        UIUtils.setViewVisibility(qrcodeLoadingView, VISIBLE)
        getLoadingAnim()?.start()
    }

    private fun hideLoading() {
        UIUtils.setViewVisibility(qrcodeLoadingView, GONE)
        getLoadingAnim()?.cancel()
    }

    /**
     * Returns null on low-end devices, so callers skip the spin; elsewhere the first call builds
     * an endless 0 to 360 degree turn per 1000 ms and later calls reuse it.
     */
    private fun getLoadingAnim(): ObjectAnimator? {
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            return null
        }
        if (loadingAnimator != null) {
            return loadingAnimator!!
        }
        loadingAnimator = ObjectAnimator.ofFloat(qrcodeLoadingView, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
        }
        return loadingAnimator!!
    }

    /**
     * Same rule as getLoadingAnim: null on low-end devices, otherwise one cached animator that
     * slides the laser across 180 dp.
     */
    private fun getQrcodeAnim(): SlideFadeAnimator? {
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            return null
        }
        if (qrcodeAnimator != null) {
            return qrcodeAnimator!!
        }
        qrcodeAnimator = SlideFadeAnimator(qrcodeLaserView).apply {
            setTranslationDistance(VUIUtils.dp2px(180f))
        }
        return qrcodeAnimator!!
    }

    private fun getCheckQrcodeListener(): ScanListener {
        return object : ScanListener {
            override fun onPreviewSizeChanged(total: Int, bit: Int) {
                // The first callback argument is taken as the reward time; the second is ignored.
                onTaskDone(total)
            }
        }
    }

    private fun onTaskDone(rewardTime: Int) {
        // Polling stops first so no further callback can run onTaskDone again for the same scan.
        presenter.stopPolling()
        qrcodeAnimator?.cancelAnimation()
        // The laser is hidden because cancelling only stops the slide and leaves it where it was.
        qrcodeLaserView.alpha = 0f
        showTaskDoneState(rewardTime)
        startCountdown()
        // The event carries the reward time, the ad source, the QUOTA_END source and the status
        // worked out now from the current reward data.
        MessageBus.post(
            IncentiveAdTaskDoneEvent(
                rewardTime,
                adSource,
                IncentiveAdQrcodeSource.QUOTA_END,
                IncentiveAdHelper.resolveStatus(IncentiveAdController.getCurrentRewardData()),
                logTag
            )
        )
    }

    private fun showTaskDoneState(rewardTime: Int) {
        IncentiveAdEventReporter.reportQrCodeShow(
            adSource,
            IncentiveAdQrcodeSource.QUOTA_END,
            IncentiveAdHelper.resolveStatus(IncentiveAdController.getCurrentRewardData()),
        )
        // The scan hints are dimmed to 0.3 alpha; bind puts them back to 1.
        qrcodeHintPrefixView.alpha = 0.3f
        qrcodeHintView.alpha = 0.3f
        qrcodeHintSuffixView.alpha = 0.3f
        UIUtils.setViewVisibility(subTitleContainer, GONE)
        UIUtils.setViewVisibility(taskDoneLayout, VISIBLE)
        UIUtils.setViewVisibility(taskDoneIcon, VISIBLE)
        // A reward of 30, for example, shows as "+30".
        taskDoneGotTimeView.text = "+$rewardTime"

        titleView.text = AbsPluginApplication.getInst().resources.getString(
            R.string.iad_halfscreen_page_task_done_title_normal_opt
        )
    }

    override fun setTime(time: Int) {
        // do nothing
    }

    /**
     * The subtitle shows award time times againDegree, e.g. 10 and 3 give "30"; when no reward
     * data exists the text keeps its old value, yet the container is still made visible.
     */
    private fun updateTimeText() {
        IncentiveAdController.getCurrentRewardData()?.let {
            subTitleTimeView.text = "${it.awardTime * it.againDegree}"
        }
        UIUtils.setViewVisibility(subTitleContainer, VISIBLE)
    }

    private fun startCountdown() {
        UIUtils.setViewVisibility(autoCloseCountdownView, VISIBLE)

        countdownJob = appScope.launch {
            // Trace: the test sees 5, 4, 3, 2, 1 and each pass shows countdown + 1, so "5s"
            // through "1s" appear one second apart; the check on 0 fails and the panel closes
            // about five seconds after the start.
            var countdown = 5
            while (countdown-- > 0) {
                autoCloseCountdownView.text = "${countdown + 1}s"
                delay(1_000)
            }
            (parent as IncentiveAdHalfView).layer.dismissIfShowing()
        }
    }

    private fun cancelCountdown() {
        // The countdown view is hidden only when a job exists; the reference is cleared either
        // way.
        countdownJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            UIUtils.setViewVisibility(autoCloseCountdownView, GONE)
        }
        countdownJob = null
    }

    private fun refreshQrcode() {
        // 加载过成功，在这里刷新，不需要重新拿
        if (qrcodeView.drawable != null) {
            // A drawable on the image view means an earlier load worked, so only the laser and
            // polling restart, with no new fetch.
            val anim = getQrcodeAnim()
            if (anim != null) {
                qrcodeLaserView.translationY = 0f
                qrcodeLaserView.alpha = 1f
                anim.startAnimation()
            }
            presenter.startPolling(qrcodeListener)
        }
        // 否则可能失败了，再去加载一次
        else if (qrcodeJob?.isActive != true) {
            loadQrcode()
        }
    }

    // region HalfScreenAdBaseView

    override fun bind(
        adSource: IncentiveAdSource,
        streamBean: StreamBean?,
        incentiveAdStatus: IncentiveAdStatus,
        fromKey: Boolean
    ) {
        // The new source replaces the one passed to the constructor, so later fetches and reports
        // use it.
        this.adSource = adSource
        this.streamBean = streamBean
        this.adStatus = incentiveAdStatus

        updateTimeText()

        // Focus is asked for in a posted task so it runs after the visibility changes below have
        // been applied.
        if (fromKey) {
            post {
                requestFocus()
            }
        }

        // These steps undo what showTaskDoneState changed, putting the panel back in its scanning
        // state.
        qrcodeHintPrefixView.alpha = 1f
        qrcodeHintView.alpha = 1f
        qrcodeHintSuffixView.alpha = 1f

        titleView.text = AbsPluginApplication.getInst().resources.getString(
            R.string.iad_halfscreen_page_title_normal_opt
        )

        UIUtils.setViewVisibility(this, VISIBLE)
        UIUtils.setViewVisibility(qrcodeView, VISIBLE)
        UIUtils.setViewVisibility(taskDoneLayout, GONE)
        UIUtils.setViewVisibility(taskDoneIcon, GONE)
        UIUtils.setViewVisibility(autoCloseCountdownView, GONE)

        // Must come last, after the code image has been made visible again.
        refreshQrcode()
    }

    /**
     * Stops every background piece: the load, the countdown, polling and both animations.
     */
    override fun reset() {
        if (qrcodeJob?.isActive == true) {
            qrcodeJob?.cancel()
        }
        cancelCountdown()
        presenter.stopPolling()
        qrcodeAnimator?.cancelAnimation()
        loadingAnimator?.cancel()
    }

    override fun show() {
        refreshQrcode()
    }

    /**
     * Unlike reset, hide leaves any running load and the countdown alone and stops only polling
     * and animations.
     */
    override fun hide() {
        presenter.stopPolling()
        qrcodeAnimator?.cancelAnimation()
        loadingAnimator?.cancel()
    }

    // endregion

    // region focus

    private var focusedChild: View? = null

    /**
     * Gives focus back to the child that last held it before falling back to the default.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // When the remembered child cannot take focus, or none was remembered, the default search
        // of the base class runs.
        return if (focusedChild?.requestFocus(direction, previouslyFocusedRect) == true) {
            true
        } else {
            super.requestFocus(direction, previouslyFocusedRect)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Remembers which direct child now holds focus, so requestFocus can return focus to it
        // later.
        focusedChild = getFocusedChild()
    }

    // endregion

    // region dispatchKeyEvent

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Any key press, not only on this panel's buttons, cancels the auto-close, so user
        // activity keeps the panel open; the event is still dispatched as usual.
        if (event?.action == KeyEvent.ACTION_DOWN) {
            cancelCountdown()
        }
        return super.dispatchKeyEvent(event)
    }

    // endregion
}
