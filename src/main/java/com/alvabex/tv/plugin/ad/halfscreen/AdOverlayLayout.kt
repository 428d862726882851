/*
 * Hosts a product ad card over video playback in a RelativeLayout whose child 0 is a small hint
 * label, whose child 1 is the slot for the current card, and whose later children hold the label
 * slide view. showCard and showSlimCard fill the slot with a card view chosen by the ad's type,
 * and each card is given this layout as its host. Remote-control keys go first to
 * RemoteKeyHandler, which reaches this layout's cardListener once showSlimCard has registered it.
 * slideCard moves the card up or down, either by changing its margin or by animating translationY.
 * dismissWithAnimation hides the card and clearCard removes it.
 */
package com.alvabex.tv.plugin.ad.halfscreen

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommerceCardLayout
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdListener
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdLogger
import com.alvabex.tv.plugin.common.business.ad.ecommerce.RemoteKeyHandler
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.AdCardContract
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardHost
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityDetailCardView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.EcommerceAdCardView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.EcommerceLabelSlideView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.NormalDetailCardView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.BaseCommodityCardView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.CommodityDetailCardViewType3
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.CommodityDetailCardViewType4
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.CommodityDetailCardViewType5
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.CommodityDetailCardViewType6
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.CommodityDetailCardViewType7
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.context.VideoContext

class AdOverlayLayout constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), CommodityCardHost{

    /**
     * 当前的商品卡片
     */
    private var card: AdCardContract? = null

    /**
     * Set from info.isEcommerce only by showSlimCard; showCard leaves it unchanged.
     */
    private var ecommerceAd = false

    /**
     * Latest ad passed to showCard or showSlimCard; slideCard reads its type and the logging in
     * cardListener reports it.
     */
    private var adInfo: FeedAdInfoBean? = null

    /**
     * Stream of the latest shown ad, passed only to the product logging calls in cardListener.
     */
    private var streamBean: StreamBean? = null

    /**
     * At most one label slide view is tracked; showLabelSlide detaches and removes the previous
     * one before creating another.
     */
    private var labelSlideView: EcommerceLabelSlideView? = null

    /**
     * Set to true by bindAdInfo and never reset here.
     */
    private var adBound = false

    /**
     * Cached between slides and tied to the card view they were built for; slideUp and slideDown
     * cancel the opposite animator before starting their own.
     */
    private var expandAnimator: ObjectAnimator? = null
    private var collapseAnimator: ObjectAnimator? = null

    /**
     * Both switches are read once at construction, so a settings change only affects layouts
     * created later.
     */
    private val ecommerceAnimationEnabled = PluginSettings.inst().mEcommerceAdAnimation.enable()

    private val playControlAnimationEnabled = PluginSettings.inst().mEcommerceAdPlayControlAnimation.enable()

    /**
     * Resting bottom margin shared by every card type.
     */
    private val bottomMargin = VUIUtils.dp2px(45f)

    /**
     * Margin used instead of the animation: 86.5 - 45 = 41.5 dp, the same lift as slideOffset, so
     * both paths end at the same height.
     */
    private val expandedBottomMargin = VUIUtils.dp2px(86.5f)

    /**
     * Negative because a negative translationY moves the card up; 0 is the lowered position.
     */
    private val slideOffset = -VUIUtils.dp2px(41.5f).toFloat()

    /**
     * Keeps the label strip above the card area, 114 dp from the bottom versus the cards' 45 dp.
     */
    private val labelBottomMargin = VUIUtils.dp2px(114f)

    /**
     * Shows the full product card for the ad type, reusing the current card when none of the
     * compared properties differ, then fades it in. Unlike showSlimCard, it adds no label slide
     * view and does not register cardListener.
     */
    fun showCard(info : FeedAdInfoBean, streamBean: StreamBean) {
        adInfo = info
        this.streamBean = streamBean
        val card = card
        // Reuse needs the same type and the same praise and brief-card flags; any difference, for
        // example type 1 to type 2, builds a new view.
        if (card != null && card.commodityCardType == info.type
            && card.isPraiseDisabled() == info.disablePraise
            && card.isBriefCardHidden() == info.hideBriefCard) {
            // On reuse the card receives the new info.
            card.setAdInfo(info)
        } else {
            // Removes whatever occupies slot 1 before the new card goes in there.
            val view = getChildAt(1)
            if (view != null) {
                removeViewAt(1)
            }
            val layoutParams: LayoutParams?
            when(info.type){
                // Types 0, 1 and 2 get their size and margins here. Types 3 to 7 are created by
                // their own factories and added without layout params from this method. Any other
                // type adds no view.
                0 -> {
                    val commodityDetailCardView = CommodityDetailCardView(context)
                    val width = VUIUtils.dp2px(300f)
                    layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT)
                    layoutParams.let {
                        it.addRule(ALIGN_PARENT_BOTTOM)
                        it.addRule(ALIGN_PARENT_RIGHT)
                        it.bottomMargin = bottomMargin
                        it.rightMargin = VUIUtils.dp2px(20f)
                    }
                    commodityDetailCardView.layoutParams = layoutParams
                    this.card = commodityDetailCardView
                    commodityDetailCardView.setHost(this)
                    commodityDetailCardView.setEcommerceAdInfo(info)
                    // Added invisible; fadeInCard at the end of showCard makes it visible.
                    commodityDetailCardView.alpha = 0f
                    addView(commodityDetailCardView,1)
                }
                3 -> {
                    attachCard(CommodityDetailCardViewType3.createView(context), 1, info)
                }
                4 -> {
                    attachCard(CommodityDetailCardViewType4.create(context), 1, info)
                }
                5 -> {
                    attachCard(CommodityDetailCardViewType5.create(context), 1, info)
                }
                6 -> {
                    attachCard(CommodityDetailCardViewType6.create(context), 1, info)
                }
                7 -> {
                    attachCard(CommodityDetailCardViewType7.createCard(context), 1, info)
                }
                // A fixed 231 x 351 dp card, 44 dp from the right edge, unlike type 0's 300 dp
                // wide, content-height card 20 dp from the edge.
                1, 2 -> {
                    val commodityDetailCardView = NormalDetailCardView(context)
                    val width = VUIUtils.dp2px(231f)
                    val height = VUIUtils.dp2px(351f)
                    layoutParams = LayoutParams(width, height)
                    layoutParams.let {
                        it.addRule(ALIGN_PARENT_BOTTOM)
                        it.addRule(ALIGN_PARENT_RIGHT)
                        it.bottomMargin = bottomMargin
                        it.rightMargin = VUIUtils.dp2px(44f)
                    }
                    commodityDetailCardView.layoutParams = layoutParams
                    this.card = commodityDetailCardView
                    commodityDetailCardView.setHost(this)
                    commodityDetailCardView.setEcommerceAdInfo(info)
                    commodityDetailCardView.alpha = 0f
                    addView(commodityDetailCardView,1)
                }
            }
        }
        // Runs on both the reuse path and the new-card path, so with animation enabled a reused
        // card also restarts from alpha 0.
        fadeInCard()
    }

    /**
     * Shared setup for the factory-built cards: set the host, hide with alpha 0, pass the ad info,
     * then insert the view at the given index and make it the current card.
     */
    private fun attachCard(cardView: BaseCommodityCardView, index: Int, feedAdInfoBean: FeedAdInfoBean) {
        cardView.setHost(this)
        cardView.alpha = 0f
        cardView.setAdInfo(feedAdInfoBean)
        addView(cardView, index)
        this.card = cardView
    }

    /**
     * 展示简洁版的商品卡
     */
    fun showSlimCard(info : FeedAdInfoBean, streamBean: StreamBean, isRecover: Boolean = false) {
        // Clears the card slot before adding the slim card, which is inserted at index 1.
        val view = getChildAt(1)
        if (view != null) {
            removeViewAt(1)
        }
        this.adInfo = info
        this.streamBean = streamBean
        ecommerceAd = info.isEcommerce
        val ecommerceAdCardView = EcommerceAdCardView(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
                VUIUtils.dp2px(70f))
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.rightMargin = VUIUtils.dp2px(45f)
        layoutParams.bottomMargin = bottomMargin
        ecommerceAdCardView.layoutParams = layoutParams
        this.card = ecommerceAdCardView
        ecommerceAdCardView.setHost(this)
        ecommerceAdCardView.setAdInfo(info)
        ecommerceAdCardView.setButtonFocused(isRecover)
        ecommerceAdCardView.gravity = Gravity.BOTTOM
        addView(ecommerceAdCardView, 1)

        // The label slide view is appended after the card, so it draws above the card.
        showLabelSlide(info)

        // From here on, RemoteKeyHandler holds cardListener for this card until
        // dismissWithAnimation or clearCard clears it.
        RemoteKeyHandler.setListener(cardListener)
    }

    /**
     * Hide and show are delegated to the current card; with no card, both are no-ops.
     */
    fun hideCard() {
        this.card?.hide()
    }

    fun handleAutoShow() {
        this.card?.show()
    }

    /**
     * Runs only when the new-style transition setting is on and praise is not disabled for the ad;
     * otherwise any existing label slide view is left as it is.
     */
    private fun showLabelSlide(bean: FeedAdInfoBean) {
        if (PluginSettings.inst().mEnableNewStyleFeedAdTransition.enable() && !bean.disablePraise) {
            if (labelSlideView != null) {
                UIUtils.setViewVisibility(labelSlideView, View.GONE)

                labelSlideView?.onDetached()

                val card = card
                if (card != null && card.getView() != null) {
                    removeView(labelSlideView as View)
                }

                removeView(labelSlideView as View)
            }
            // Child clipping is turned off while the new label view is added and restored 300 ms
            // later in the delayed task.
            clipChildren = false
            labelSlideView = EcommerceLabelSlideView.create(context)
            labelSlideView?.setAdInfo(bean)

            addLabelSlideView()

            // The delayed show is skipped if a card is expanded by then, since
            // RemoteKeyHandler.isShowing is true between onCardExpanded and onCardCollapsed.
            labelSlideView?.postDelayed({
                clipChildren = true
                if (!RemoteKeyHandler.isShowing) {
                    labelSlideView?.show()
                }
            }, 300)
        }
    }

    /**
     * Fades the card and hides the label but keeps both views attached; clearCard is what removes
     * them.
     */
    fun dismissWithAnimation() {
        fadeOutCard()
        labelSlideView?.hide()
        UIUtils.setViewVisibility(labelSlideView, View.GONE)
        RemoteKeyHandler.clearListener()
    }

    /**
     * Releases the card before removing its view, then detaches and removes the label slide view
     * and unregisters the key listener. card is nulled last so the earlier steps can still reach
     * it.
     */
    fun clearCard() {
        card?.release()
        card?.getView()?.let { removeView(it) }
        labelSlideView?.let { labelSlideView ->
            labelSlideView.onDetached()
            card?.getView()?.let { removeView(labelSlideView) }
            removeView(labelSlideView)
        }
        RemoteKeyHandler.clearListener()
        card = null
    }

    /**
     * Makes the hint visible on every call. The text changes only for a non-empty string that
     * differs from the current one, so null or empty keeps the previous text, which is initially
     * the default_ad_hint string.
     */
    fun setHintText(s: String?) {
        val visibility = hintView.visibility
        if (visibility != View.VISIBLE) {
            hintView.visibility = View.VISIBLE
        }
        if (!s.isNullOrEmpty() && !TextUtils.equals(s, hintView.text)) {
            hintView.text = s
        }
    }

    /**
     * Hides the hint without clearing its text, so a later setHintText(null) shows the same text
     * again.
     */
    fun hideHint() {
        val visibility = hintView.visibility
        if (visibility != View.GONE) {
            hintView.visibility = View.GONE
        }
    }

    /**
     * Lifts the card when expand is true and lowers it otherwise. With animation it moves between
     * translationY 0 and slideOffset. On low-end devices, or with the play-control animation off,
     * it switches bottomMargin between 45 and 86.5 dp instead.
     */
    fun slideCard(expand: Boolean) {
        card?.getView()?.let { cardView ->
            val layoutParams = cardView.layoutParams as? LayoutParams ?: return
            // Missing ad info counts as type -1, which is not in the excluded set, so the card
            // still slides.
            val type = adInfo?.type ?: -1
            if (type == 3 ||
                    type == 4 ||
                    type == 5) {
                // 类型3，4，5的广告卡片不做下滑收起
                return
            }
            layoutParams.addRule(ALIGN_PARENT_BOTTOM)
            if (PlayerLocalDefaultSettings.isLowerDevice() || !playControlAnimationEnabled) {
                layoutParams.bottomMargin = if (expand) {
                    expandedBottomMargin
                } else {
                    bottomMargin
                }
                cardView.layoutParams = layoutParams
                return
            }
            cardView.layoutParams = layoutParams

            // Exact float comparison: an animation cancelled midway leaves translationY between
            // the two ends, so a later call in either direction animates.
            if (expand && cardView.translationY == slideOffset || !expand && cardView.translationY == 0f) {
                return
            }

            if (expand) {
                slideUp()
            } else {
                slideDown()
            }
        }
    }

    /**
     * Sized 381 x 180 dp, 44 dp from the right and 114 dp from the bottom; added last, so it draws
     * over the card and the hint.
     */
    private fun addLabelSlideView() {
        val layoutParams = LayoutParams(VUIUtils.dp2px(381f), VUIUtils.dp2px(180f))
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.rightMargin = VUIUtils.dp2px(44f)
        layoutParams.bottomMargin = labelBottomMargin
        labelSlideView?.layoutParams = layoutParams
        addView(labelSlideView)

        // Made visible at alpha 0; its show() is called later from the delayed task in
        // showLabelSlide.
        labelSlideView?.alpha = 0f
        UIUtils.setViewVisibility(labelSlideView, View.VISIBLE)
    }

    /**
     * Cards are added at alpha 0, so this is what makes them appear: directly when animation is
     * off, otherwise by a 225 ms fade combined with a 10 dp slide in from the right.
     */
    private fun fadeInCard() {
        if (!ecommerceAnimationEnabled) {
            card?.getView()?.alpha = 1f
            return
        }
        val cardView = card?.getView() ?: return

        val alpha = ObjectAnimator.ofFloat(cardView, "alpha", 0f, 1f)
        alpha.setDuration(225)
        val translate = ObjectAnimator.ofFloat(cardView, "translationX",
                VUIUtils.dp2px(10f).toFloat(), 0f)
        translate.setDuration(225)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, translate)
        animatorSet.start()
    }

    /**
     * Uses the default animator duration and no translation, unlike fadeInCard; the view stays in
     * the layout at alpha 0.
     */
    private fun fadeOutCard() {
        if (!ecommerceAnimationEnabled) {
            card?.getView()?.alpha = 0f
            return
        }
        val cardView = card?.getView() ?: return

        val alpha = ObjectAnimator.ofFloat(cardView, "alpha", 1f, 0f)
        alpha.start()
    }

    /**
     * Host callback; the passed info is not stored, only the flag is set.
     */
    override fun bindAdInfo(adInfo: FeedAdInfoBean) {
        adBound = true
    }

    /**
     * Calling this while collapse runs cancels the collapse first; a second slideUp while expand
     * is still running is ignored.
     */
    private fun slideUp() {
        if (collapseAnimator?.isStarted == true || collapseAnimator?.isRunning == true) {
            collapseAnimator?.cancel()
        }
        if (expandAnimator?.isStarted == true || expandAnimator?.isRunning == true) {
            return
        }
        // The animator is kept and rebuilt only when the card view it targets has been replaced.
        if (expandAnimator == null || expandAnimator?.target !== card?.getView()) {
            expandAnimator = createSlideAnimator(0f, slideOffset)
        }
        // The animator restarts from its fixed start value of 0, so a slide reversed midway jumps
        // back to 0 before lifting.
        expandAnimator?.start()
    }

    /**
     * Mirror of slideUp, animating from slideOffset back to 0.
     */
    private fun slideDown() {
        if (expandAnimator?.isStarted == true || expandAnimator?.isRunning == true) {
            expandAnimator?.cancel()
        }
        if (collapseAnimator?.isStarted == true || collapseAnimator?.isRunning == true) {
            return
        }
        if (collapseAnimator == null || collapseAnimator?.target !== card?.getView()) {
            collapseAnimator = createSlideAnimator(slideOffset, 0f)
        }
        collapseAnimator?.start()
    }

    /**
     * Returns null when there is no card view, which makes the following start() call a no-op.
     */
    private fun createSlideAnimator(start: Float, end: Float): ObjectAnimator? {
        return card?.getView()?.let { cardView ->
            ObjectAnimator.ofFloat(cardView, "translationY", start, end).apply {
                interpolator = EaseInterpolator(EaseInterpolator.OUT)
            }
        }
    }

    /**
     * Handles expand and collapse events for the current card; registered only by showSlimCard.
     */
    private val cardListener = object : EcommerceAdListener {
        override fun onCardExpanded(isFromDetail: Boolean) {
            val card = card ?: return
            labelSlideView?.hide()
            CommerceCardLayout.applyCardState(card as View, adInfo?.type ?: 0, isFromDetail)
            RemoteKeyHandler.isShowing = true
            RemoteKeyHandler.setBackEnabled(true)
            // When isFromDetail is true, all click and show reports are skipped, so only
            // expansions with isFromDetail false are logged.
            if (!isFromDetail) {
                EcommerceAdLogger.reportClick(this@AdOverlayLayout.adInfo, "button")
                EcommerceAdLogger.reportOtherShowOver(this@AdOverlayLayout.adInfo, "card")
                EcommerceAdLogger.reportQrcodeShow(this@AdOverlayLayout.adInfo, "qrcode_from_button")
                EcommerceAdLogger.reportProductEntranceClick(this@AdOverlayLayout.streamBean, DyTokenManager.isAccountAvailable())
                EcommerceAdLogger.reportShowProduct(this@AdOverlayLayout.streamBean, DyTokenManager.isAccountAvailable())
                EcommerceAdLogger.reportSaleCodeShow(adInfo)
            }
        }

        override fun onCardCollapsed() {
            val card = card ?: return
            CommerceCardLayout.animateCollapse(card as View, labelSlideView)
            // Cleared so a later showLabelSlide shows its label again; the back-key setting made
            // in onCardExpanded is not reverted here.
            RemoteKeyHandler.isShowing = false
            EcommerceAdLogger.reportOtherShow(this@AdOverlayLayout.adInfo, "card_from_qrcode")
            EcommerceAdLogger.reportQrcodeShowOver(this@AdOverlayLayout.adInfo, "qrcode_from_button")
            EcommerceAdLogger.reportProductEntranceShow(this@AdOverlayLayout.streamBean, DyTokenManager.isAccountAvailable())
        }
    }

    /**
     * RemoteKeyHandler sees each event first. Remaining events trigger player actions only on key
     * release: back or escape leaves full screen, and any other key is passed to the video context
     * as a key click.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && RemoteKeyHandler.dispatchKeyEvent(event)) {
            return true
        }

        if (event != null && event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE
                    || event.keyCode == KeyEvent.KEYCODE_BACK) {
                VideoContext.findVideoContext(context)?.exitFullScreen()
            } else {
                val videoContext = VideoContext.findVideoContext(context)
                videoContext?.dispatchKeyCodeClick(event.keyCode)
            }
        }
        // Returns true for every event, including key-downs and null, without calling super, so
        // child views never receive keys through this path.
        return true
    }

    /**
     * Initialised before the init block below, which adds it as child 0 so the card slot is index
     * 1. The hint is 36 x 20 dp in the top-left corner and starts hidden.
     */
    private val hintView: TextView = TextView(context).apply {
        text = AbsPluginApplication.getInst().resources.getString(R.string.default_ad_hint)
        setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30))
        // The pixel unit with a dp2px value keeps the text at 12 dp regardless of the font scale
        // setting.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, VUIUtils.dp2px(12f).toFloat())
        setBackgroundResource(R.drawable.bg_text_corner_black_12)
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        visibility = GONE
        layoutParams = LayoutParams(
                VUIUtils.dp2px(36f),
                VUIUtils.dp2px(20f)).apply {
            addRule(ALIGN_PARENT_TOP)
            addRule(ALIGN_PARENT_LEFT)
        }
    }

    init {
        addView(hintView)
    }
}
