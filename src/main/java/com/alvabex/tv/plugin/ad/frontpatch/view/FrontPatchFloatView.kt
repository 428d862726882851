/*
 * An ad overlay that sits over a video ad. In old-style layouts it shows a small promo card after
 * the first countdown tick. It then switches between a compact list card and a larger QR float
 * card, based on play state and immersive mode. onCountDownTick creates the first card and
 * onPlayStateChanged swaps cards and toggles the advanced-image mark. Pause, finish and Back share
 * the hasShown flag, so the card's display end is logged once per showing. dispatchKeyEvent
 * consumes Back, Escape and the primary keys, and turns Center or Enter into a click that opens an
 * end card or a URL.
 */
package com.alvabex.tv.plugin.ad.frontpatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.qrcode.AdEndCardView
import com.alvabex.tv.plugin.ad.card.AdCardBinder
import com.alvabex.tv.plugin.ad.frontpatch.request.FrontPatchAdLogger
import com.alvabex.tv.plugin.ad.overlay2.AdLayerBuilder
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.drawable.PlaceholderDrawable
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.player.event.PlayerEventKeys
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.ContextUtils
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * fullScreen is handed straight to AdOverlayLayout; this class tracks its own state in
 * fullScreen2.
 */
class FrontPatchFloatView(
    builder: AdLayerBuilder,
    context: Context,
    fullScreen: Boolean? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdOverlayLayout(builder, context, attrs, fullScreen, defStyleAttr) {

    /**
     * Created on the first Center or Enter click when showPopupWindow is set, then reused for
     * later clicks.
     */
    private var adEndCard: AdEndCardView? = null
    /**
     * One-shot flag: the first old-style tick applies the blur background and records showPosition
     * only once.
     */
    private var impressionSent = false
    private var listView: View? = null
    private var floatView: View? = null
    /**
     * Holds the last isPlaying value from onPlayStateChanged, not a screen-size state. Together
     * with mIsImmersivePlay it chooses the QR float card over the list card.
     */
    private var fullScreen2 = false
    /**
     * Once the countdown has added a card this turns false, so later ticks never inflate another
     * one.
     */
    private var canShowFloat = true
    /**
     * -1 means no old-style tick has been seen yet, which blocks the card from appearing.
     */
    private var showPosition = -1L

    // 标记浮层是否已经展示过
    private var hasShown = false

    /**
     * Resolved once at construction and used only to resolve and open the click URL.
     */
    private val adService: UrlOpener =
        PluginServiceLocator.obtainService(UrlOpener::class.java)

    /**
     * Inflates a new compact list card on every call, stores it in listView and pins it to the
     * bottom-end corner at 198x84 dp.
     */
    private fun updateSkipText() {
        listView = LayoutInflater.from(context).inflate(R.layout.layout_ad_video_front_patch_float_list, null)
        // The card is bound to the ad data before it is attached, so it never appears empty.
        AdCardBinder.bindCard(listView, mAdSuperLayoutData)

        val params = RelativeLayout.LayoutParams(
            VUIUtils.dp2px(198F),
            VUIUtils.dp2px(84F),
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.setMargins(0, 0,
            VUIUtils.dp2px(12F),
            VUIUtils.dp2px(15F)
        )

        this.addView(listView, params)
    }

    /**
     * Builds the larger QR card, 231x113 dp, with wider bottom-end margins than the list card, and
     * stores it in floatView.
     */
    private fun refreshSkipHint() {
        floatView = LayoutInflater.from(context).inflate(R.layout.layout_ad_video_front_patch_float, null)
        //产品头像
        val avatarImage: AsyncImageView? = floatView?.findViewById(R.id.ad_product_avatar)
        (avatarImage?.hierarchy as GenericDraweeHierarchy?)?.let {
            // If the product avatar fails to load, a compact placeholder is shown instead of a
            // blank image.
            it.setFailureImage(PlaceholderDrawable.createCompact())
        }
        AdCardBinder.bindCardWithQr(floatView, mAdSuperLayoutData)

        val params = RelativeLayout.LayoutParams(
            VUIUtils.dp2px(231F),
            VUIUtils.dp2px(113F),
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.setMargins(0, 0,
            VUIUtils.dp2px(44F),
            VUIUtils.dp2px(29F)
        )
        this.addView(floatView, params)
    }

    /**
     * The mark is added after super, so it draws above the views super created. With no layout
     * rules it sits at the parent's top-left.
     */
    override fun refreshAdViews() {
        super.refreshAdViews()

        // 左上角广告角标
        val imgUpperAdMark = ImageView(context).apply {
            val params = RelativeLayout.LayoutParams(
                VUIUtils.dp2px(32F),
                VUIUtils.dp2px(18F)
            )
            layoutParams = params
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.drawable.ad_left_up_mark)
        }
        addView(imgUpperAdMark)
    }

    override fun onCountDownTick(position: Long) {
        super.onCountDownTick(position)
        // The promo card logic runs only for old-style ad data. For other data this method adds
        // nothing beyond super.
        if (mAdSuperLayoutData?.oldStyle == true) {
            if (!impressionSent) {
                AdCardBinder.applyBlurBackground(mAdSuperLayoutData, this)
                this.showPosition = position
                impressionSent = true
            }

            // Example: the first tick at position 5 sets showPosition to 5. The next tick at 4
            // gives 5 - 4 >= 1, so the card appears one step after the first tick.
            if (this.showPosition != -1L && (this.showPosition - position >= 1) && canShowFloat) {
                hasShown = true
                // While playing or immersive, the QR card slides in, and its QR part expands 3000
                // ms later. The QR show is logged at expansion time, not at slide-in.
                if (mIsImmersivePlay || fullScreen2) {
                    refreshSkipHint()
                    this.floatView?.let { view ->
                        AdCardBinder.animateCardIn(view)

                        GlobalHandler.getMainHandler().postDelayed(Runnable {
                            AdCardBinder.animateQrExpand(view)

                            FrontPatchAdLogger.reportQrcodeShow(mAdSuperLayoutData)
                        }, 3000)

                        FrontPatchAdLogger.reportOtherShow(mAdSuperLayoutData)
                    }
                } else {
                    updateSkipText()
                    this.listView?.let {
                        AdCardBinder.animateCardIn(it)
                    }
                }
                // Cleared in both branches, so the countdown shows a card only once.
                canShowFloat = false
            }
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        super.onPlayStateChanged(isPlaying)

        // Updated before switchCardView below, because the binder reads it to pick which card
        // should now be visible.
        fullScreen2 = isPlaying

        // 全屏状态或沉浸式视频
        if (isPlaying || mIsImmersivePlay) {
            mAdSuperLayoutData?.let {
                // 广告二维码高级样式内容为空、二维码被关闭后不展示mark图
                if (it.advancedImageList?.isNotEmpty() == true && !ChannelUtils.isQrCodeHidden()) {
                    AdEventTracker.sendEvent("advanced_image_show", it.advancedImageShowTrackUrlList, it.adId, it.logExtra)

                    FrontPatchAdLogger.reportQrcodeShow(mAdSuperLayoutData)
                    // The mark image is shown only when playing or immersive, the advanced image
                    // list is non-empty and the QR code is not hidden. Every other path sets it
                    // GONE.
                    UIUtils.setViewVisibility(mImageRoot, VISIBLE)
                } else {
                    UIUtils.setViewVisibility(mImageRoot, GONE)
                }
            } ?: run {
                UIUtils.setViewVisibility(mImageRoot, GONE)
            }
        } else {
            UIUtils.setViewVisibility(mImageRoot, GONE)
            // Leaving play and immersive mode also closes an open end card.
            adEndCard?.hide()
        }

        // The two lambdas are factories: the first builds the QR card and logs a QR show after 3
        // s, the second builds the list card. AdCardBinder decides which to call, and each returns
        // the new view.
        AdCardBinder.switchCardView(fullScreen2, listView, floatView, mAdSuperLayoutData,
            {
                refreshSkipHint()
                GlobalHandler.getMainHandler().postDelayed(Runnable {
                    FrontPatchAdLogger.reportQrcodeShow(mAdSuperLayoutData)
                }, 3000)
                floatView
            },
            {
                updateSkipText()
                listView
            }
        )
    }

    override fun onAdPause() {
        super.onAdPause()
        // Float duration is logged only once the float card has appeared; pause and finish
        // share the flag, so one showing is reported once.
        if (hasShown) {
            FrontPatchAdLogger.reportOtherShowOver(mAdSuperLayoutData)
            hasShown = false
        }
    }

    override fun onAdFinish() {
        super.onAdFinish()
        if (hasShown) {
            FrontPatchAdLogger.reportOtherShowOver(mAdSuperLayoutData)
            hasShown = false
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null event is reported as handled.
        if (event == null) {
            return true
        }
        // Back and Escape act only on ACTION_UP, and every path in this block consumes the event.
        if (event.action == KeyEvent.ACTION_UP &&
            (event.keyCode == KeyEvent.KEYCODE_BACK ||
                    event.keyCode == KeyEvent.KEYCODE_ESCAPE)
        ) {
            // 如果正在展示推荐页, back键关闭推荐页, 回到广告页。
            if (adEndCard?.isAttachedAndVisible() == true) {
                // Closing the end card resumes the ad only if it was paused, matching the pause
                // done when the card opened.
                adEndCard?.hide()
                // 需要触发播放
                VideoContext.findVideoContext(context)?.run {
                    if (isPaused) {
                        play()
                    }
                }
                return true
            }

            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // back 直接关闭广告
                if (mAdSuperLayoutData != null && isButtonFocusable()) {
                    // 跳过统计、创意跳过打点
                    if (hasShown) {
                        FrontPatchAdLogger.reportOtherShowOver(mAdSuperLayoutData)
                        hasShown = false
                    }
                    FrontPatchAdLogger.reportSkip(mAdSuperLayoutData, getWatchedDuration())
                    mPlayerRef?.get()?.onStateChanged(true)
                }
            } else {
                val parent = parent
                // Escape only leaves full screen, and only when the direct parent is a
                // SimpleMediaView.
                if (parent is SimpleMediaView) {
                    parent.exitFullScreen()
                }
            }
            return true
        }

        // 拦截所有剩余按键
        if (adEndCard?.isAttachedAndVisible() == true) {
            return true
        }

        // Primary keys are consumed on both DOWN and UP, but only UP triggers actions.
        if (PlayerEventKeys.primaryKeyCodes.contains(event.keyCode)) {
            if (event.action == KeyEvent.ACTION_UP) {
                // back 直接关闭广告
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    // back 直接关闭广告
                    if (mAdSuperLayoutData != null && isButtonFocusable()) {
                        // 创意跳过打点
                        FrontPatchAdLogger.reportSkip(mAdSuperLayoutData, getWatchedDuration())
                        mPlayerRef?.get()?.onStateChanged(true)
                    }
                    return true
                }

                // 2.拦截非返回按键，走后续点击逻辑。
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    mAdSuperLayoutData?.also {
                        // 广告点击
                        if (it.clickEnabled) {
                            // The watched duration is taken before any pause below, so the click
                            // log carries the position at click time.
                            val position = getWatchedDuration()
                            if (it.showPopupWindow) { // 展示锚点浮层
                                // The end card fills the overlay and is added as the last child,
                                // so it covers the ad views.
                                if (adEndCard == null) {
                                    adEndCard = AdEndCardView(context).apply {
                                        bind(mAdSuperLayoutData)
                                        layoutParams = RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT
                                        )
                                    }
                                    addView(adEndCard)
                                }
                                adEndCard?.also { card ->
                                    if (!card.isAttachedAndVisible()) { // 推荐页尚未打开
                                        // The card opens only when a VideoContext exists and
                                        // playback has not completed. A null context compares
                                        // unequal to false, so no card is shown.
                                        if (VideoContext.findVideoContext(context)?.isPlayCompleted == false) {
                                            card.show()
                                            FrontPatchAdLogger.reportQrcodeShow(mAdSuperLayoutData)
                                            VideoContext.findVideoContext(context)?.run {
                                                if (isPlaying) {
                                                    pause()
                                                }
                                            }
                                            FrontPatchAdLogger.reportDrawAdClick(mAdSuperLayoutData, position)
                                            AdEventTracker.sendEvent(
                                                "click",
                                                it.clickTrackUrlList,
                                                it.adId,
                                                it.logExtra
                                            )
                                        }
                                    }
                                }
                            } else {
                                val activity = ContextUtils.getActivity(context)
                                val url = adService.resolveUrl(it.openUrl, "front_patch_ad")
                                // The click is logged and the click trackers fire only when the
                                // URL actually opened.
                                if (adService.tryOpenUrl(activity, url)) {
                                    FrontPatchAdLogger.reportDrawAdClick(mAdSuperLayoutData, position)
                                    AdEventTracker.sendEvent(
                                        "click",
                                        it.clickTrackUrlList,
                                        it.adId,
                                        it.logExtra
                                    )
                                }
                            }
                        }
                    }
                }
            }

            return true
        }

        // Super is never called, so other keys are not passed to child views here. Returning false
        // lets handlers outside this view act on them.
        return false
    }

    private fun getWatchedDuration(): Int {
        // Falls back to 0 when the parent is not a SimpleMediaView, for example when the view is
        // detached.
        return (parent as? SimpleMediaView)?.watchedDuration ?: 0
    }

}
