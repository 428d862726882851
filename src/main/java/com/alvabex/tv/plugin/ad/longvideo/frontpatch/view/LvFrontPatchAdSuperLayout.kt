/*
 * Draws the overlay for a long-video front-patch ad: it shows small product cards over the ad,
 * handles remote-control keys, and reports ad events through AdEventReporter and AdEventTracker.
 * Countdown ticks from the base class show the first card once, after at least one second has
 * passed. Play-state changes then swap between the image/QR card and the list card. Back, Escape,
 * OK and Enter are handled in dispatchKeyEvent: they close or open an end card, exit fullscreen,
 * skip, or open the ad URL. A focus event shows a bottom hint that hides itself after five
 * seconds. The flags adShown, canShowFloat and hasStartRecorded are shared by these callbacks and
 * decide which reports fire.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.qrcode.AdEndCardView
import com.alvabex.tv.plugin.ad.card.AdCardBinder
import com.alvabex.tv.plugin.ad.overlay2.AdLayerBuilder
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.util.AdEventReporter
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.drawable.PlaceholderDrawable
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.common.business.longvideo.event.LVVideoFocuseEvent
import com.alvabex.tv.plugin.library.common.utility.SchemeValidator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.player.event.PlayerEventKeys
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.ContextUtils
import com.alvabex.utility.GlobalHandler
import com.ss.android.messagebus.Subscribe
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlin.math.roundToInt

/**
 * Overlay for the front-patch ad that adds the floating cards, the end card and the focus hint on
 * top of the base overlay layout.
 */
class LvFrontPatchAdSuperLayout(
    builder: AdLayerBuilder,
    context: Context,
    set: AttributeSet? = null,
    visibleFlag: Boolean? = null,
    styleType: Int = 0
) : AdOverlayLayout(builder, context, set, visibleFlag, styleType) {
    /**
     * Set on the first countdown tick of an oldStyle ad, so that the blur background and
     * startSecond are applied only once.
     */
    private var hasStartRecorded: Boolean = false
    /**
     * Countdown value seen on the first tick, or -1 before that. For example, if the first tick is
     * 15, the card appears on a later tick of 14 or lower.
     */
    private var startSecond = -1L
    private val urlOpener =
        PluginServiceLocator.obtainService(UrlOpener::class.java)
    /**
     * True once a card has been shown. It gates the other-show reports in pause, the show-over
     * reports in finish and back-skip, and nothing else.
     */
    private var adShown: Boolean = false

    /**
     * Posted 5000 ms after the hint is shown. The focus handler removes it before posting again.
     */
    private val hideRunnable = Runnable {
        UIUtils.setViewVisibility(authorPageHint, View.GONE)
    }
    private var isPlaying: Boolean = false
    private var contentView: View? = null
    private var authorPageHint: TextView? = null
    private var endCardView: AdEndCardView? = null
    private var avatarView: View? = null
    /**
     * Cleared after the first card is added, so countdown ticks add a card at most once.
     */
    private var canShowFloat: Boolean = true
    /**
     * Pending delayed task on the main handler. It is kept here so that back-skip and detach can
     * remove it.
     */
    private var floatHideTask: Runnable? = null

    /**
     * Removes the pending task from the main handler, if there is one, and drops the reference.
     */
    private fun cancelFloatHideTask() {
        floatHideTask?.let { GlobalHandler.getMainHandler().removeCallbacks(it) }
        floatHideTask = null
    }

    /**
     * Cancels the delayed QR expansion so it does not animate or report against a view that has
     * left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelFloatHideTask()
    }

    /**
     * Inflates the list card, binds the ad data and adds it at the bottom-end as 198x84 dp with 12
     * dp margins. Each call inflates and adds a new view and points avatarView at it.
     */
    private fun addFloatList() {
        avatarView = LayoutInflater.from(context)
            .inflate(R.layout.layout_ad_video_front_patch_float_list, null)

        AdCardBinder.bindCard(avatarView, mAdSuperLayoutData)
        addView(
            avatarView,
            RelativeLayout.LayoutParams(
                VUIUtils.dp2px(198f),
                VUIUtils.dp2px(84f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                setMargins(0, 0, VUIUtils.dp2px(12f), VUIUtils.dp2px(12f))
            })
        AdEventReporter.buildLongVideoEventJson(mAdSuperLayoutData)
    }

    /**
     * Inflates the image card with its QR code, sets a compact placeholder for a failed product
     * avatar, and adds it at the bottom-end as 231x113 dp with margins of 44 dp and 29 dp.
     */
    private fun addImageFloat() {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.layout_ad_video_front_patch_float, null)
        contentView?.findViewById<AsyncImageView>(R.id.ad_product_avatar)?.apply {
            hierarchy?.setFailureImage(PlaceholderDrawable.createCompact())
        }
        AdCardBinder.bindCardWithQr(contentView, mAdSuperLayoutData)
        addView(
            contentView,
            RelativeLayout.LayoutParams(
                VUIUtils.dp2px(231f),
                VUIUtils.dp2px(113f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                setMargins(0, 0, VUIUtils.dp2px(44f), VUIUtils.dp2px(29f))
            })

    }
    /**
     * While playing, shows the advanced-image area only when images exist and the channel does not
     * hide QR codes. When paused, it hides that area and the end card. In both cases it lets
     * AdCardBinder swap cards.
     */
    override fun onPlayStateChanged(isPlaying: Boolean) {
        super.onPlayStateChanged(isPlaying)
        this.isPlaying = isPlaying
        if (isPlaying) {
            val imageData = mAdSuperLayoutData
            val imageUrlList = imageData?.advancedImageList
            // The image area is hidden when the list is null or empty, or when the channel hides
            // QR codes. Otherwise the show tracking URLs are sent before the area becomes visible.
            if (imageUrlList.isNullOrEmpty() || ChannelUtils.isQrCodeHidden()) {
                UIUtils.setViewVisibility(mImageRoot, View.GONE)
            } else {
                AdEventTracker.sendEvent(
                    "advanced_image_show",
                    imageData!!.advancedImageShowTrackUrlList,
                    imageData.adId,
                    imageData.logExtra
                )
                AdEventReporter.reportPlay(mAdSuperLayoutData)
                UIUtils.setViewVisibility(mImageRoot, View.VISIBLE)
            }

            UIUtils.setViewVisibility(authorPageHint, View.GONE)
        } else {
            UIUtils.setViewVisibility(mImageRoot, View.GONE)
            endCardView?.hide()
        }
        // The lambdas create the missing card on demand and return it, so the binder can show a
        // card that was never added.
        AdCardBinder.switchCardView(
            isPlaying, avatarView, contentView, mAdSuperLayoutData,
            { addImageFloat();contentView },
            { addFloatList();avatarView }
        )

    }

    /**
     * Order matters. Back or Escape key-up is handled first. While the end card is visible, every
     * key is consumed. Keys outside the primary set return false. Other primary keys are consumed
     * even when nothing handles them.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null event is consumed rather than passed on.
        val eventNonNull = event ?: return true

        if (eventNonNull.action == KeyEvent.ACTION_UP && (eventNonNull.keyCode == KeyEvent.KEYCODE_BACK ||
                    eventNonNull.keyCode == KeyEvent.KEYCODE_ESCAPE)
        ) {
            // With the end card visible, back closes it and resumes a paused video instead of
            // leaving.
            endCardView?.apply {
                if (isAttachedAndVisible()) {
                    hide()
                    VideoContext.findVideoContext(context)?.apply {
                        if (isPaused) {
                            play()
                        }
                    }
                    return true
                }
            }
            // When the skip button is not focusable, back exits fullscreen on the parent media
            // view instead of skipping.
            val canSkip = isButtonFocusable()
            if (!canSkip) {
                (parent as? SimpleMediaView)?.exitFullScreen()
                return true
            }
        }
        // Swallows all remaining keys while the end card is on screen.
        if (endCardView?.isAttachedAndVisible() == true) {
            return true
        }

        if (!PlayerEventKeys.primaryKeyCodes.contains(eventNonNull.keyCode)) {
            return false
        }
        if (eventNonNull.action == KeyEvent.ACTION_UP) {
            when (eventNonNull.keyCode) {

                // Back reaches this case only when the skip button is focusable. It reports the
                // skip with the watched duration, cancels the pending QR task, reports show-over
                // if a card appeared, and tells the player the state changed.
                KeyEvent.KEYCODE_BACK -> {
                    val detail = mAdSuperLayoutData
                    if (detail != null && isButtonFocusable()) {
                        AdEventReporter.reportSkip(detail, getWatchedDuration())
                        cancelFloatHideTask()
                        if (adShown) {
                            AdEventReporter.reportOtherShowOver(mAdSuperLayoutData)
                        }
                        mPlayerRef?.get()?.onStateChanged(true)
                    }
                }

                // OK or Enter acts only when the ad allows clicks. It either shows the end-card
                // popup or tries to open the ad URL.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    val detail = mAdSuperLayoutData
                    if (detail != null && detail.clickEnabled) {
                        val watchedDuration = getWatchedDuration()
                        if (detail.showPopupWindow) {
                            // The end card is created once, fills the layout, and is reused on
                            // later presses.
                            if (endCardView == null) {
                                endCardView = AdEndCardView(context).apply {
                                    bind(detail)
                                    layoutParams =
                                        RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT
                                        )
                                }
                                addView(endCardView)
                            }
                            endCardView?.apply {
                                // Shows the card only if it is hidden and the video has not
                                // completed. It then pauses a playing video and reports the click
                                // with the watched percentage.
                                if (!isAttachedAndVisible()) {
                                    VideoContext.findVideoContext(context)?.apply {
                                        if (!isPlayCompleted) {
                                            show()
                                            VideoContext.findVideoContext(context)?.apply {
                                                if (isPlaying) {
                                                    pause()
                                                }
                                            }
                                            AdEventReporter.reportRealtimeClick(
                                                detail,
                                                watchedDuration,
                                                getPercent()
                                            )
                                            return true
                                        }
                                    }

                                }
                            }
                        } else {
                            // On a successful open, the click listener runs only for URLs that are
                            // not webview URLs. Both the realtime click report and the click
                            // tracking URLs are sent.
                            var isOpenUrl = urlOpener.tryOpenUrl(
                                ContextUtils.getActivity(context),
                                detail.openUrl
                            )
                            if (isOpenUrl) {

                                if (!isWebViewUrl(detail.openUrl)) {
                                    mClickListener?.onClick()
                                }
                                AdEventReporter.reportRealtimeClick(
                                    detail,
                                    watchedDuration,
                                    getPercent()
                                )
                                AdEventTracker.sendEvent(
                                    "click",
                                    detail.clickTrackUrlList,
                                    detail.adId, detail.logExtra
                                )
                            }
                        }
                    }

                }
            }
        }
        return true
    }

    /**
     * Acts only for oldStyle ads. For example, ticks 15 then 14 give 15 - 14 = 1, so the card
     * shows on the second tick.
     */
    override fun onCountDownTick(sec: Long) {
        super.onCountDownTick(sec)
        mAdSuperLayoutData?.apply {
            if (oldStyle) { //走旧链路才显示卡片
                if (!hasStartRecorded) {
                    AdCardBinder.applyBlurBackground(this,this@LvFrontPatchAdSuperLayout)
                    startSecond = sec//倒计时开始时记录起始时间

                    hasStartRecorded = true
                }
                // Requires a recorded start, at least one second elapsed, and no card shown yet.
                if (startSecond != -1L && startSecond - sec >= 1 && canShowFloat) {
                    adShown = true
                    // Immersive or playing gets the image card with a delayed QR expansion.
                    // Otherwise the list card is animated in without a hide task.
                    if (mIsImmersivePlay || isPlaying) {
                        addImageFloat()
                        contentView?.apply {
                            AdCardBinder.animateCardIn(this)
                            val task = FloatHideTask(this, this@LvFrontPatchAdSuperLayout)
                            floatHideTask = task
                            // After 3000 ms, FloatHideTask expands the QR code and sends the play,
                            // product and sale-code reports.
                            GlobalHandler.getMainHandler().postDelayed(task,3000)
                            AdEventReporter.reportOtherShow(mAdSuperLayoutData)
                        }

                    } else {
                        addFloatList()
                        avatarView?.apply {
                            AdCardBinder.animateCardIn(this)
                        }

                    }
                    canShowFloat = false
                }
            }
        }
    }

    /**
     * Returns 0 when the parent is not a SimpleMediaView.
     */
    private fun getWatchedDuration(): Int {
        return (parent as? SimpleMediaView)?.getWatchedDuration() ?: 0
    }


    /**
     * Treats displayTime as seconds and the watched duration as milliseconds. For example, 3000 ms
     * of a 15 s ad gives 3000 / 15000 * 100 = 20. It returns 0 when there is no data or
     * displayTime is not positive.
     */
    private fun getPercent(): Int {
        mAdSuperLayoutData?.apply {
            if (displayTime > 0) {
                return (getWatchedDuration().toFloat() / (displayTime * 1000) * 100).roundToInt()
            }
        }
        return 0
    }

    /**
     * Runs once on the main handler, holding the card view and its layout so it can read the
     * current ad data when it fires.
     */
    private class FloatHideTask(
        private val view: View,
        private val layout: LvFrontPatchAdSuperLayout
    ) : Runnable {
        override fun run() {
            AdCardBinder.animateQrExpand(view)
            AdEventReporter.reportPlay(layout.mAdSuperLayoutData)
            AdEventReporter.reportShowProduct(layout.mAdSuperLayoutData)
            AdEventReporter.reportSaleCodeShow(layout.mAdSuperLayoutData)
        }
    }
    /**
     * Creates the bottom hint text only on the first call: full width, 57 dp high, text aligned to
     * the bottom over a tip background. Every call makes it visible and schedules it to hide after
     * 5 s.
     */
    private fun showHint() {
        if (authorPageHint == null) {
            authorPageHint = TextView(context).apply {
                layoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                        .apply {
                            addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                        }
                height = VUIUtils.dp2px(context, 57f)
                // 设置文字大小
                textSize = 15f
                // 设置内容底部对齐
                gravity = android.view.Gravity.BOTTOM
                includeFontPadding = false
                setPadding(VUIUtils.dp2px(context, 10f), 0, 0, VUIUtils.dp2px(context, 10f))
                setBackgroundResource(R.drawable.background_bottom_tip)
                setTextColor(Color.parseColor("#e6ffffff"))
                text = "按「OK键」全屏播放"
            }
            addView(authorPageHint)
        }
        UIUtils.setViewVisibility(authorPageHint, View.VISIBLE)
        GlobalHandler.getMainHandler().postDelayed(hideRunnable, 5000)
    }

    /**
     * Sends the other-show report again on pause if a card was shown.
     */
    override fun onAdPause() {
        super.onAdPause()
        if (adShown) {
            AdEventReporter.reportOtherShow(mAdSuperLayoutData)
        }
    }

    /**
     * Sends show-over on finish only if a card was shown.
     */
    override fun onAdFinish() {
        super.onAdFinish()
        if (adShown) {
            AdEventReporter.reportOtherShowOver(mAdSuperLayoutData)
        }
    }

    /**
     * Focus shows the hint after cancelling any pending hide, so the 5 s restart from this event.
     * Losing focus hides the hint at once.
     */
    @Subscribe
    fun receiveOnVideoFocusedEvent(event: LVVideoFocuseEvent) {
        if (event.mIsFocused) {
            GlobalHandler.getMainHandler().removeCallbacks(hideRunnable)
            showHint()
        } else {
            UIUtils.setViewVisibility(authorPageHint, View.GONE)
        }
    }

    /**
     * Hides the focus hint when the ad resumes.
     */
    override fun onAdResume() {
        UIUtils.setViewVisibility(authorPageHint, View.GONE)
    }

    /**
     * True only for a non-empty scheme URL that starts with one of the two webview prefixes.
     */
    private fun isWebViewUrl(url: String?): Boolean {
        return url != null && !TextUtils.isEmpty(url) && SchemeValidator.isSchemeUrl(url) && (url.startsWith("snssdk1840://webview/") || url.startsWith(
            "sslocal://webview/"
        ))
    }

}
