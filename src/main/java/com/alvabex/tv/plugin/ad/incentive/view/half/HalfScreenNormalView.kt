/*
 * A half-screen ad panel that fetches a short URL, shows it as a QR code and polls for a scan
 * result. Once a result arrives, it switches to a task-done state and counts down to dismiss its
 * layer. Init inflates the layout and starts a loading coroutine in appScope that tries the fetch
 * up to three times, loads the image, starts the laser animation and begins polling with one
 * lazily built listener. The listener's callback leads to onTaskDone. bind and show call
 * refreshQrcode, which resumes polling or reloads, while hide and reset stop polling and the
 * animations.
 */
package com.alvabex.tv.plugin.ad.incentive.view.half

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.service.ad.layer.ScanListener as IQrcodeListener
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.ss.android.messagebus.MessageBus
import java.text.DecimalFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 半屏状态时的界面
 */
internal class HalfScreenNormalView(
    private var adSource: IncentiveAdSource,
    context: Context, attrs: AttributeSet? = null,
) : HalfScreenAdBaseView(context, attrs) {

    private val logTag = "HalfScreenNormalView"

    /**
     * Stays UNKNOWN until bind stores the caller's status; it is passed to the rule page and to
     * click reports.
     */
    private var adStatus = IncentiveAdStatus.UNKNOWN

    private val presenter = IncentiveQrcodePresenter()
    /**
     * Null until bind; forwarded as-is to the rule page and event reports.
     */
    private var streamBean: StreamBean? = null

    // 倒计时开始关闭界面(任务完成后使用)
    private var autoCloseJob: Job? = null

    /**
     * refreshQrcode reads this job to avoid starting a second load while one is still active, and
     * reset cancels it.
     */
    private var qrcodeJob: Job? = null

    /**
     * Built on first use by obtainLoadingAnimator and reused afterwards; it stays null on lower
     * devices.
     */
    private var loadingAnimator: ObjectAnimator? = null

    private var qrcodeAnimator: SlideFadeAnimator? = null

    /**
     * The listener is created on the first startPolling call and the same instance is reused on
     * every later restart. NONE means the lazy does no synchronization.
     */
    private val checkQrcodeListenerLazy = lazy(LazyThreadSafetyMode.NONE) { createCheckQrcodeListener() }
    private val qrcodeListener by checkQrcodeListenerLazy

    /**
     * Property initializers and init blocks run in declaration order, so the layout must be
     * inflated here, before the findViewById fields below run.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_incentive_ad_half_screen_normal, this)
        setBackgroundResource(R.drawable.iad_halfscreen_bg)
    }

    // 主界面
    // 中间开始倒计时
    private val freeTimeCountdown: TextView =
        findViewById<TextView>(R.id.free_time_countdown).also {
            // These countdown digits use a bundled bold number font loaded through FontCache.
            it.typeface =
                FontCache.loadTypeface(context, "byte_number_bold.ttf")
        }

    // 最上面自动关闭倒计时
    private val autoCloseCountdown: TextView = findViewById(R.id.auto_close_countdown)
    private val taskDoneLayout = findViewById<View>(R.id.task_done_layout)
    private val taskDoneGotTime: TextView =
        findViewById<TextView>(R.id.task_done_got_time).also {
            it.typeface =
                FontCache.loadTypeface(context, "byte_number_bold.ttf")
        }
    private val taskDoneIcon = findViewById<View>(R.id.task_done_icon)
    private val subTitle: TextView = findViewById(R.id.sub_title)
    private val qrcodeLayout: ShadowRelativeLayout = findViewById(R.id.qrcode_layout)
    private val qrcodeImage: ImageView = findViewById(R.id.qrcode)
    private val qrcodeHintPrefix: View =
        findViewById<TextView>(R.id.qrcode_hint_prefix).also {
            // The prefix text is the first string resource with the second one appended after it.
            val first = AbsPluginApplication.getInst().resources.getString(R.string.iad_scan_qrcode_prefix)
            val second = AbsPluginApplication.getInst().resources.getString(R.string.iad_halfscreen_qrcode_hint_prefix)
            it.text = SpannableTextBuilder.create(first).build().append(second)
        }
    private val rewardTime: TextView = findViewById<TextView>(R.id.reward_time).also {
        it.typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
    }
    private val qrcodeHintSuffix: View = findViewById(R.id.qrcode_hint_suffix)
    private val ruleView: View = findViewById(R.id.rule)
    private val qrCodeLaser: View = findViewById(R.id.qr_code_laser)
    private val qrcodeLoading = findViewById<View>(R.id.qrcode_loading)
    private val qrcodeFailedHint = findViewById<View>(R.id.qrcode_failed_hint)

    /**
     * This block must come after the view fields, because initRuleView and startQrcodeLoading use
     * them.
     */
    init {
        initRuleView()
        startQrcodeLoading()
    }

    private fun initRuleView() {
        qrcodeLayout.setBorderColor(-2)
        ruleView.background = IncentiveDrawables.createBackgroundDrawable()
        ruleView.setOnClickListener {
            IncentiveAdNavigator.openMoreRulePage(adSource, streamBean, null, "halfscreen", adStatus)
            IncentiveAdEventReporter.reportPageClick(adSource, streamBean, "halfscreen", adStatus, IncentiveAdButton.MORE_RULE)
        }
    }

    /**
     * Each pass re-reads the current reward data so the status sent with the fetch is current. An
     * empty result counts as failure.
     */
    private fun startQrcodeLoading() {
        qrcodeJob = appScope.launch {
            showLoading()
            var count = 3
            var result = ""
            // `count-- > 0` tests 3, 2 and 1 as true, so there are at most three attempts, with no
            // delay between them.
            while (count-- > 0) {
                val rewardData = IncentiveAdController.getCurrentRewardData()
                result = presenter.fetchShortUrl(
                    adSource,
                    IncentiveAdQrcodeSource.QUOTA_END,
                    IncentiveAdHelper.resolveStatus(rewardData)
                )
                if (result.isNotEmpty()) {
                    break
                }
            }

            if (result.isNotEmpty()) {
                // 加载二维码图片
                UIUtils.setViewVisibility(qrcodeImage, View.VISIBLE)
                // The QR bitmap is requested at the image view's layout-param width and height.
                AsyncQrCodeLoader.load(
                    qrcodeImage,
                    result,
                    qrcodeImage.layoutParams.width,
                    qrcodeImage.layoutParams.height
                )
                IncentiveAdEventReporter.reportQrCodeShow(adSource, IncentiveAdQrcodeSource.QUOTA_END, IncentiveAdHelper.resolveStatus(IncentiveAdController.getCurrentRewardData()))
                val animator = obtainQrcodeAnimator()
                if (animator != null) {
                    // The laser goes back to its start position and full opacity, so every run
                    // starts from the top.
                    qrCodeLaser.translationY = 0f
                    qrCodeLaser.alpha = 1f
                    animator.startAnimation()
                }
                // 开启轮询
                presenter.startPolling(qrcodeListener)
            } else {
                // When all attempts return empty, the failure hint stays visible. A later
                // refreshQrcode retries, because this job will then have finished.
                UIUtils.setViewVisibility(qrcodeFailedHint, View.VISIBLE)
            }
            // Runs in both branches, so the spinner is always removed when the coroutine ends
            // normally.
            hideLoading()
        }
    }

    private fun showLoading() {
        UIUtils.setViewVisibility(qrcodeImage, View.GONE)
        UIUtils.setViewVisibility(qrcodeFailedHint, View.GONE)
        UIUtils.setViewVisibility(qrcodeLoading, View.VISIBLE)
        // On lower devices no animator exists, so the spinner is shown but does not rotate.
        obtainLoadingAnimator()?.start()
    }

    private fun hideLoading() {
        UIUtils.setViewVisibility(qrcodeLoading, View.GONE)
        obtainLoadingAnimator()?.cancel()
    }

    private fun obtainLoadingAnimator(): ObjectAnimator? {
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            return null
        }
        // One full turn every 1000 ms, repeating forever. Caching the animator lets hideLoading
        // cancel the same instance that showLoading started.
        return loadingAnimator ?: ObjectAnimator.ofFloat(qrcodeLoading, "rotation", 0f, 360f).also {
            it.duration = 1000
            it.repeatCount = ValueAnimator.INFINITE
            loadingAnimator = it
        }
    }

    private fun obtainQrcodeAnimator(): SlideFadeAnimator? {
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            return null
        }
        return qrcodeAnimator ?: run {
            qrcodeAnimator = SlideFadeAnimator(qrCodeLaser)
            // The laser slides 180 dp, converted to pixels.
            qrcodeAnimator?.setTranslationDistance(VUIUtils.dp2px(180f))
            qrcodeAnimator
        }
    }

    // 创建qrcode扫描监听器
    private fun createCheckQrcodeListener(): IQrcodeListener = object : IQrcodeListener {
        override fun onPreviewSizeChanged(width: Int, height: Int) {
            // 接受到了校验状态(这里的width是奖励时间 height也不是size)，停止对二维码的监听，显示合作完成的UI，并开启自动关闭倒计时
            onTaskDone(width)
        }
    }

    // 任务完成UI，包括停止轮询，停止动画，显示完成的UI，开启自动关闭倒计时，发送任务完成通知
    private fun onTaskDone(rewardTime: Int) {
        // 任务完成，关闭轮询
        presenter.stopPolling()
        // The laser is hidden as well, because a cancelled slide could leave it frozen over the
        // code.
        qrcodeAnimator?.cancelAnimation()
        qrCodeLaser.alpha = 0f
        showTaskDoneView(rewardTime)
        // The auto-close countdown starts before the done event is posted. The event carries the
        // reward time, the source, the resolved status and logTag as the sender.
        startAutoCloseCountdown()
        MessageBus.post(IncentiveAdTaskDoneEvent(rewardTime, adSource, IncentiveAdQrcodeSource.QUOTA_END, IncentiveAdHelper.resolveStatus(IncentiveAdController.getCurrentRewardData()), logTag))
    }

    /**
     * 任务完成的提醒UI，位于页面中间
     */
    private fun showTaskDoneView(rewardTime: Int) {
        IncentiveAdEventReporter.reportQrCodeShow(adSource, IncentiveAdQrcodeSource.QUOTA_END, IncentiveAdHelper.resolveStatus(IncentiveAdController
            .getCurrentRewardData()))
        // The scan hint is dimmed to 0.3 alpha; bind restores it to 1.
        qrcodeHintPrefix.alpha = 0.3f
        this.rewardTime.alpha = 0.3f
        qrcodeHintSuffix.alpha = 0.3f
        UIUtils.setViewVisibility(freeTimeCountdown, View.GONE)// 中间倒计时隐藏
        // 任务完成的展示
        UIUtils.setViewVisibility(taskDoneLayout, View.VISIBLE)
        UIUtils.setViewVisibility(taskDoneIcon, View.VISIBLE)
        // A reward of 30 shows as "+30".
        taskDoneGotTime.text = "+$rewardTime"
        IncentiveAdController.getCurrentRewardData()?.let {
            // The subtitle is only updated when reward data exists; otherwise it keeps its
            // previous text.
            subTitle.text =
                resources.getString(R.string.iad_halfscreen_page_subtitle_task_done, it
                .acquiredTime)
        }
    }

    override fun setTime(time: Int) {
        // The task-done layout's visibility acts as the state flag: once it is shown, timer ticks
        // are ignored and the countdown stays hidden.
        if (taskDoneLayout.visibility == View.VISIBLE) {
            return
        }
        UIUtils.setViewVisibility(freeTimeCountdown, View.VISIBLE)
        val mFormat = DecimalFormat("00")
        // The two-digit format pads each part. For example, 125 becomes 125/60=2 and 125%60=5,
        // giving "02:05". Minutes above 99 keep every digit, so 6000 gives "100:00".
        freeTimeCountdown.text = mFormat.format((time / 60).toLong()) + ":" + mFormat.format((time % 60) .toLong())
    }

    private fun refreshTexts() {
        IncentiveAdController.getCurrentRewardData()?.let {
            // If reward data is null, nothing changes and both texts keep their earlier values.
            rewardTime.text = "${it.awardTime}"
            subTitle.text =
                resources.getString(R.string.iad_halfscreen_page_subtitle_normal, it.acquiredTime)
        }
    }

    // 任务完成后开启关闭倒计时
    private fun startAutoCloseCountdown() {
        UIUtils.setViewVisibility(autoCloseCountdown, View.VISIBLE)
        // Shows 5s, 4s, 3s, 2s and 1s, one second each, then dismisses the layer. The parent must
        // be an IncentiveAdHalfView for the cast to succeed.
        autoCloseJob = appScope.launch {
            var restTime = 5
            while (restTime > 0) {
                autoCloseCountdown.text = "${restTime}s"
                delay(1000)
                restTime -= 1
            }
            (parent as IncentiveAdHalfView).layer.dismissIfShowing()
        }
    }

    /**
     * The countdown text is hidden only when a job existed, but the field is cleared either way,
     * so a second call does nothing.
     */
    private fun cancelAutoCloseCountdown() {
        autoCloseJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            UIUtils.setViewVisibility(autoCloseCountdown, View.GONE)
        }
        autoCloseJob = null
    }

    override fun bind(
        adSource: IncentiveAdSource,
        streamBean: StreamBean?,
        incentiveAdStatus: IncentiveAdStatus,
        shouldRequestFocus: Boolean,
    ) {
        // State is stored first because refreshTexts and the rule button read it.
        this.adSource = adSource
        this.streamBean = streamBean
        this.adStatus = incentiveAdStatus
        refreshTexts()
        if (shouldRequestFocus) {
            // The focus request is posted so it runs after this pass finishes changing visibility.
            post {
                requestFocus()
            }
        }
        // 重置界面
        qrcodeHintPrefix.alpha = 1f
        rewardTime.alpha = 1f
        qrcodeHintSuffix.alpha = 1f
        UIUtils.setViewVisibility(this, View.VISIBLE)
        UIUtils.setViewVisibility(qrcodeImage, View.VISIBLE)
        UIUtils.setViewVisibility(taskDoneLayout, View.GONE)
        UIUtils.setViewVisibility(taskDoneIcon, View.GONE)
        UIUtils.setViewVisibility(autoCloseCountdown, View.GONE)
        // Called last, after qrcodeImage has been made visible again.
        refreshQrcode()
    }

    override fun reset() {
        // Only an active loading job is cancelled; a finished job is left as-is.
        if (qrcodeJob != null && qrcodeJob?.isActive == true) {
            qrcodeJob?.cancel()
        }
        cancelAutoCloseCountdown()
        presenter.stopPolling()
        qrcodeAnimator?.cancelAnimation()
        loadingAnimator?.cancel()
    }

    private fun refreshQrcode() {
        // A drawable means the code was loaded earlier, so the animation and polling resume
        // without fetching again. Without one, loading restarts only when no job exists or the
        // last one has ended, for example after a failed fetch.
        if (qrcodeImage.drawable != null) {
            val animator = obtainQrcodeAnimator()
            if (animator != null) {
                qrCodeLaser.translationY = 0f
                qrCodeLaser.alpha = 1f
                animator.startAnimation()
            }
            presenter.startPolling(qrcodeListener)
        } else if (qrcodeJob == null || qrcodeJob?.isActive == false) {
            startQrcodeLoading()
        }
    }

    override fun show() {
        refreshQrcode()
    }

    /**
     * Only polling and the animations stop; the image and job are kept, so show can resume through
     * refreshQrcode.
     */
    override fun hide() {
        presenter.stopPolling()
        qrcodeAnimator?.cancelAnimation()
        loadingAnimator?.cancel()
    }

    /**
     * Holds the last child that took focus, and keeps it after focus leaves this panel so it can
     * be restored later.
     */
    private var focusedChild: View? = null

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // 优先将焦点派发给上一个聚焦的View
        return if (focusedChild?.requestFocus(direction, previouslyFocusedRect) == true) {
            true
        } else {
            super.requestFocus(direction, previouslyFocusedRect)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // The explicit getter reads ViewGroup's current focused child rather than this private
        // field.
        focusedChild = getFocusedChild()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Any key press cancels the auto-close countdown, so a user who is interacting keeps the
        // panel open. The event is still dispatched normally.
        if (event?.action == KeyEvent.ACTION_DOWN) {
            cancelAutoCloseCountdown()
        }
        return super.dispatchKeyEvent(event)
    }
}
