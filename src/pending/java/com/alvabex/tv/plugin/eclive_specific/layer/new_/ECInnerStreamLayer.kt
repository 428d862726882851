/*
 * Renders the overlay shown over a live commerce stream on a TV screen. It has a top bar with the
 * host avatar, name, viewer count and hint text, a product preview card at the bottom right and an
 * interaction panel at the bottom left, plus a product list, a detail card and an optional coupon
 * view that are built when needed. A host calls showLiveBean to reveal the layer and hideLayer or
 * release to take it down, while bindViewModel and setEntityViewModel supply coupon and product
 * data. Remote-control keys arrive through dispatchKeyEvent, handleDetailKey and handleCouponKey,
 * which move between three modes: preview card, product list and detail card. The visibility of
 * the card root and of the list view is the shared state these modes are read from, and most show
 * and hide paths either fade alpha or switch at once when the animation downgrade setting is on.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Message
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.live.core.utils.ViewMarginsKt
import com.bytedance.android.live.core.utils.ViewUtilsKt
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceLiveLayer
import com.alvabex.tv.plugin.eclive_specific.layer.KeyEventLayer
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponListener
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponRedpackCallback
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.ECDetailCardSimple
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.ECDetailCardView
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.HalfScreenDetailCard
import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.InteractionMessageQueue
import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.view.InteractionView
import com.alvabex.tv.plugin.eclive_specific.repository.CouponDetailResponse.CouponFullInfo
import com.alvabex.tv.plugin.eclive_specific.utils.CouponDialogPolicy
import com.alvabex.tv.plugin.eclive_specific.utils.EcLivePerfTracker
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.eclive_specific.utils.IntStore
import com.alvabex.tv.plugin.eclive_specific.utils.PurchaseLimitGuard
import com.alvabex.tv.plugin.eclive_specific.view.ECDetailCardSimpleOrPreview
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceRecyclerView
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceLivePresenter
import com.alvabex.tv.plugin.eclive_specific.view.ShortTouchView
import com.alvabex.tv.plugin.eclive_specific.view.new_.CommodityPreviewCardNewB
import com.alvabex.tv.plugin.eclive_specific.view.new_.EcPreviewCardView
import com.alvabex.tv.plugin.eclive_specific.viewmodel.ECLiveCardViewModel
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.ui.CardStyleKt
import com.alvabex.tv.plugin.library.common.ui.span.HintTextFactory
import com.alvabex.tv.plugin.library.common.ui.text.SimpleTextView
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.player.event.PlayerEventKeys
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.VUIUtils
import org.json.JSONObject

/**
 * Children stack in addView order, so later views draw above earlier ones: the two backgrounds,
 * the interaction panel, the top bar, the preview card and the coupon view, then anything added on
 * demand such as the list background, the list and the detail card.
 */
class ECInnerStreamLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), WeakHandler.IHandler,
    InteractionQueueOwner {
    companion object

    private var isShowing = false
    private var hostLayer: KeyEventLayer? = null
    private var category: String? = null
    private var currentEntity: CommodityCardEntity? = null
    private var source: String? = null
    private var currentPromotionId: String? = null
    private var isAutoEnter = false
    private var ecRecyclerViewHelper: EcommerceLivePresenter? = null
    private var promotionViewModel: LiveViewModelApi? = null
    private var currentPromotion: CouponFullInfo? = null
    private var entityViewModel: ECLiveCardViewModel? = null
    internal var ecDetailCard: ECDetailCardView? = null
    private var promotionRecyclerView: ECommerceRecyclerView? = null
    val promotionRVView get() = promotionRecyclerView
    private var promotionBottomBg: View? = null
    /**
     * Set when hideCardRunnable fires and cleared in hideLayer; while it is true, shouldAutoSlide
     * returns false, so startCountDown schedules nothing.
     */
    private var isCountingDown = false
    /**
     * True from the first timer tick until the timer finishes or a key cancels it; while true, any
     * key-up only cancels the countdown, and isPromotionOrListVisible reports true.
     */
    private var isTipShowing = false
    /**
     * Built once by startCountDown and reused, so its total duration stays at the value computed
     * on the first call.
     */
    private var countDownTimer: CountDownTimer2? = null
    private var liveBean: LiveBean? = null
    private var lastSelectedEntity: CommodityCardEntity? = null
    /**
     * Wall-clock milliseconds of the last reported item exposure; hideLayer sets it back to 0.
     */
    private var lastShowTime: Long = 0
    private var promotionStateListener: LayerCallbacks.LayerListener? = null
    private var topInfoAnimatorSet: AnimatorSet? = null
    /**
     * Key code of the latest event that was not a key-up. The key-up branches compare against it,
     * so an up acts only when its own down reached this view. It starts at -1, which matches no
     * key code.
     */
    private var lastKeyCode: Int? = -1
    /**
     * Starts true, so no auto-slide countdown can run until setMainStreamHidden(false) has been
     * called.
     */
    private var isHiddenByUser = true
    /**
     * This flag and the other settings-backed vals below are read once at construction, so later
     * changes to those settings do not reach a layer that already exists.
     */
    private val isInnerStreamAnimEnabled = EcommerceLiveLayer.a() &&
            PluginSettings.inst().mEnableEcommerceInnerStreamAnim.enable()
    private val isRetainDialogEnabled = PluginSettings.inst().mRetainDialogEnable.enable()
    /**
     * Upward start offset of the top bar in its entry animation; createTopInfoAnimator slides it
     * from -10dp back to 0.
     */
    private val topInfoOffset = VUIUtils.dp2px(10f).toFloat()
    private val isHalfScreenDetail = PluginSettings.inst().mUseHalfScreenDetailCard.enable()
    /**
     * Defaults to the construction time and is replaced by the value passed to bindViewModel;
     * tryShowPromotion hands it to CouponDialogPolicy.
     */
    private var lastRequestTime: Long = SystemClock.elapsedRealtime()
    /**
     * Scans each delivered list and keeps the last entry whose config.f() equals 2. A null list,
     * or a list with no such entry, leaves currentPromotion unchanged. It is registered with
     * observeForever, so release has to remove it.
     */
    private val promotionObserver: Observer<List<CouponFullInfo>> =
        object : Observer<List<CouponFullInfo>> {
            override fun onChanged(t: List<CouponFullInfo>?) {
                setCurrentPromotionList(t)
            }
            fun setCurrentPromotionList(list: List<CouponFullInfo>?) {
                if (list == null) return
                for (couponFullInfo in list) {
                    val config: CouponConfig? = couponFullInfo.config
                    if (config != null && config.f() == 2) {
                        currentPromotion = couponFullInfo
                    }
                }
            }
        }
    private val ownerAvatar: AsyncImageView
    private val ownerNameView: View
    private val viewerCountView: View
    private val countDownText: TextView
    private val innerLayout: View
    private val hideCardRunnable: Runnable
    private val previewCard: ECDetailCardSimpleOrPreview
    private var shortTouchView: ShortTouchView? = null
    private val interactionView: InteractionView

    private val leftBackground: View
    private val rightBackground: View

    init {
        // With clipping off, children can draw past their own bounds. Focusability lets this layer
        // receive the key events that dispatchKeyEvent handles.
        clipChildren = false
        isFocusable = true
        leftBackground = View(context).apply {
            layoutParams = LayoutParams(VUIUtils.dp2px(540f), ViewGroup.LayoutParams.MATCH_PARENT)
            // A missing drawable throws an Error during construction instead of leaving the
            // background empty.
            background = ContextCompat
                .getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_live_inner_stream_left)
                ?: throw Error("drawable is null")
            // Both backgrounds start hidden; updateBackgroundVisibility and showCardRoot reveal
            // them only when the stream orientation value is 2.
            visibility = View.GONE
        }
        addView(leftBackground)

        rightBackground = View(context).apply {
            layoutParams = LayoutParams(
                VUIUtils.dp2px(540f),
                    ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                addRule(ALIGN_PARENT_RIGHT)
            }
            background = ContextCompat
                .getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_live_inner_stream_right)
                ?: throw Error("drawable is null")
            visibility = View.GONE
        }
        addView(rightBackground)

        ownerAvatar = AsyncImageView(context).apply {
            layoutParams = LayoutParams(VUIUtils.dp2px(40f), VUIUtils.dp2px(40f)).apply {
                addRule(ALIGN_PARENT_LEFT)
            }
            setBackgroundResource(R.drawable.bg_ecommerce_detail_info_icon)
            // The four values passed to a() are 6dp each when AppStateUtils.b() is false and 2dp
            // each when it is true.
            if (!AppStateUtils.b()) {
                a(VUIUtils.dp2px(6f), VUIUtils.dp2px(6f), VUIUtils.dp2px(6f), VUIUtils
                    .dp2px(6f))
            } else {
                a(VUIUtils.dp2px(2f), VUIUtils.dp2px(2f), VUIUtils.dp2px(2f), VUIUtils
                    .dp2px(2f))
            }
        }.also {
            // This id is the anchor of the RIGHT_OF rule on the name column below, which lays out
            // to the right of the avatar.
            it.id = R.id.ecommerce_layer_inner_stream_owner_iv
        }

        ownerNameView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.white_70
                )
            )
            textSize = 14.0f
            maxWidth = VUIUtils.dp2px(203f)
            ellipsize = TextUtils.TruncateAt.END
            isSingleLine = true
            paint.isFakeBoldText = true
        }

        // Held as a plain View, so setViewerCount casts it back to SimpleTextView before writing.
        viewerCountView = SimpleTextView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ViewMarginsKt.b(this, VUIUtils.dp2px(3f))
            setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.white_50
                )
            )
            a(12f, 2)
        }

        countDownText = TextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_RIGHT)
            }
            gravity = Gravity.CENTER_VERTICAL
            includeFontPadding = false
            maxLines = 1
            setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.white_70
                )
            )
            // At construction category is still null and no list exists, so this text starts empty
            // unless the main stream layout setting is on.
            text = getHintText(false)
            textSize = 14f
        }

        innerLayout = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = VUIUtils.dp2px(45f)
                topMargin = VUIUtils.dp2px(30f)
                rightMargin = VUIUtils.dp2px(45f)
            }
            addView(ownerAvatar)

            addView(
                LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    VUIUtils.dp2px(40f)
                ).apply {
                    addRule(RIGHT_OF, R.id.ecommerce_layer_inner_stream_owner_iv)
                    leftMargin = VUIUtils.dp2px(10f)
                }
                gravity = Gravity.CENTER_VERTICAL
                orientation = LinearLayout.VERTICAL

                addView(ownerNameView)
                addView(viewerCountView)
            })

            addView(countDownText)
        }
        // Runs after the delay chosen in startCountDown. It acts only while the top bar is
        // visible; it then calls e() on the timer and sets isCountingDown, which stops further
        // startCountDown calls at shouldAutoSlide.
        hideCardRunnable = object : Runnable {

            override fun run() {
                if (innerLayout.visibility == View.VISIBLE) {
                    countDownTimer?.e()
                    isCountingDown = true
                }
            }
        }
        // The preview card starts hidden; showCardRoot reveals it later.
        previewCard = createPreviewCard()
        UIUtils.setViewVisibility(previewCard.cardRootView, View.GONE)

        interactionView = InteractionView(context).apply {
            layoutParams = LayoutParams(VUIUtils.dp2px(241f), VUIUtils.dp2px(308.5f)).apply {
                addRule(ALIGN_PARENT_LEFT)
                addRule(ALIGN_PARENT_BOTTOM)
                leftMargin = VUIUtils.dp2px(45f)
            }
            // The panel calls back into this layer, as InteractionQueueOwner, to get its message
            // queue and the promotion images.
            setHost(this@ECInnerStreamLayer)
        }
        addView(interactionView)
        // Added after the interaction panel and before the preview card, so the top bar draws
        // between them.
        addView(innerLayout)
        addView(previewCard.cardRootView)

        // The coupon view exists only when the retain dialog setting is on, so every later use of
        // it goes through a null-safe call.
        if (isRetainDialogEnabled) {
            shortTouchView = ShortTouchView(context, null).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = VUIUtils.dp2px(80f)
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            shortTouchView?.let { ViewUtilsKt.a(it) }
            addView(shortTouchView)
        }
    }

    /**
     * Same field as the promotionRVView property; the getter style differs only for callers.
     */
    fun getECDetailCard(): ECDetailCardView? {
        return ecDetailCard
    }

    fun getPromotionRVView(): ECommerceRecyclerView? {
        return promotionRecyclerView
    }
    /**
     * Returns true only when neither the product list nor the countdown tip is showing and
     * CouponDialogPolicy.a accepts the current coupon, its config, lastRequestTime and enterFrom.
     * With no coupon observed yet, nulls are passed to both calls.
     */
    fun tryShowPromotion(enterFrom: Int): Boolean {
        if (!isPromotionOrListVisible() && CouponDialogPolicy.a(currentPromotion?.couponMeta, currentPromotion?.config, lastRequestTime, enterFrom)) {
            shortTouchView?.a(currentPromotion?.couponMeta, currentPromotion?.config)
            return true
        }
        return false
    }
    fun getShortTouchView(): ShortTouchView? {
        return shortTouchView
    }

    override fun getInteractionMessageQueue(): InteractionMessageQueue? {
        // Delegates to the host layer, so the result is null until setIEcommerceHostLayer has
        // supplied one.
        return hostLayer?.getInteractionMessageQueue()
    }

    override fun getFirstPromotionImage(): String? {
        // Cover of the first item in the entity view model's list, or null when there is no model
        // or the list is empty.
        return entityViewModel?.a()?.b()?.firstOrNull()?.getCover()
    }

    override fun getSecondPromotionImage(): String? {
        // Cover of the item at index 1; null when the list has fewer than two items.
        return entityViewModel?.a()?.b()?.getOrNull(1)?.getCover()
    }

    /**
     * The host layer receives the up, down, back and countdown-end notifications sent from this
     * class; until it is set, those calls do nothing.
     */
    fun setIEcommerceHostLayer(hostLayer: KeyEventLayer?) {
        this.hostLayer = hostLayer
    }

    fun setAuto(auto: Boolean) {
        isAutoEnter = auto
        // Forwarded so that the preview card and the layer use the same auto-enter flag.
        previewCard.setAutoEnter(auto)
    }

    /**
     * Category decides the square and immersive checks that drive hint text, auto-slide and key
     * handling, so it should be set before the layer is shown.
     */
    fun setSourceInfo(category: String?, source: String?) {
        this.category = category
        this.source = source
    }

    fun setECRecyclerViewHelper(ecRecyclerViewHelper: EcommerceLivePresenter) {
        this.ecRecyclerViewHelper = ecRecyclerViewHelper
    }

    /**
     * This listener gets item exposures and is passed on to the preview card and the list
     * presenter.
     */
    fun setPromotionStateListener(promotionStateListener: LayerCallbacks.LayerListener) {
        this.promotionStateListener = promotionStateListener
    }

    /**
     * Order matters: the top bar comes first, then the card content, then exposure and card
     * visibility, and last the countdown, which does nothing unless shouldAutoSlide passes.
     */
    fun showLiveBean(it: LiveBean, selectedEntity: CommodityCardEntity?, _isAuto: Boolean) {
        // Alpha is reset because an animated hideLayer leaves it at 0; without this the layer
        // would be visible but fully transparent.
        setAlpha(1.0f)
        visibility = View.VISIBLE
        isShowing = true
        // The beans are compared with equals, so the backgrounds refresh only when a different
        // bean arrives.
        if (liveBean != it) {
            liveBean = it
            updateBackgroundVisibility()
        }
        showInnerLayout(true)
        showEntity(selectedEntity, _isAuto)

        setInnerEntity(selectedEntity)
        startCountDown()
        EcomLiveEventUtils.b(isAutoEnter, it, category, source)
    }

    /**
     * For orientation value 2 only the left background is shown here; the right one waits for
     * showCardRoot. Any other value, including a null bean, hides both backgrounds.
     */
    private fun updateBackgroundVisibility() {
        if (liveBean?.getStreamOrientation() == 2) {
            UIUtils.setViewVisibility(leftBackground, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(leftBackground, View.GONE)
            UIUtils.setViewVisibility(rightBackground, View.GONE)
        }
    }

    /**
     * Schedules hideCardRunnable after the chosen interval and removes any pending copy first, so
     * repeated calls do not stack. If IntStore.b() returns 5, the timer counts 5000 ms in 1000 ms
     * ticks.
     */
    private fun startCountDown() {
        if (!shouldAutoSlide()) {
            return
        }
        val defaultCountdown = IntStore.b() * 1000L
        // Hides immediately until enough slides have passed, then waits the configured interval
        val interval = if (IntStore.b() < PluginSettings.inst().mEcommerceLiveAutoSlide2NextVideoInterval.get().toInt()) {
            0L
        } else {
            PluginSettings.inst().mEcommerceLiveAutoChangeTextInterval.get().toLong() * 1000L
        }
        // Created only once; later calls keep the first duration even if IntStore.b() has changed.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer2(
                defaultCountdown,
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    isTipShowing = true
                    // Writes back the whole seconds left, truncated: 3700 ms becomes 3.7 and then
                    // 3.
                    IntStore.setValue((millisUntilFinished.toFloat() / 1000).toInt())
                    countDownText.text = getHintText(
                        true, (millisUntilFinished / 1000).toInt()
                    )
                }

                override fun onFinish() {
                    isTipShowing = false
                    countDownText.text = getHintText(false)
                    // When the count ends, the hint returns to its idle text and the host layer's
                    // g() is called.
                    hostLayer?.g()
                }

            }
        }
        removeCallbacks(hideCardRunnable)
        postDelayed(hideCardRunnable, interval)
    }

    /**
     * All six conditions must hold: immersive category, main stream layout setting off, not hidden
     * by the user, no countdown already triggered, block-auto-enter setting on, and hostLayer.j()
     * true. A null host layer fails the last check.
     */
    private fun shouldAutoSlide(): Boolean {
        if (!isImmersiveCategory()) return false
        if (PluginSettings.inst().mEcommerceLiveMainStreamLayoutEnable.enable()) return false
        if (isHiddenByUser) return false
        if (isCountingDown) return false
        if (!(PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable() &&
                hostLayer?.j() == true)) {
            return false
        }
        return true
    }

    /**
     * Refreshes only when the owner name differs from the text on screen, so for the same name the
     * viewer count and avatar are left alone too. A null bean changes nothing.
     */
    private fun setOwnerInfo(v: LiveBean?) {
        if (v != null) {
            if (v.getOwnerName() != (ownerNameView as? TextView)?.text) {
                (ownerNameView as? TextView)?.text = v.getOwnerName()
                setViewerCount(v.getUserCount())
                ownerAvatar.setUrl(v.getAnchorAvatar())
                UIUtils.setViewVisibility(ownerNameView, VISIBLE)
                UIUtils.setViewVisibility(ownerAvatar, VISIBLE)
                UIUtils.setViewVisibility(viewerCountView, VISIBLE)
            }
        }
    }

    /**
     * Clears the countdown state so that the next showLiveBean can start a new countdown. The
     * layer is then hidden either after an alpha fade to 0 or at once; the fade leaves alpha at 0,
     * which showLiveBean resets.
     */
    fun hideLayer(animated: Boolean) {
        interactionView.b()
        lastShowTime = 0L
        removeCallbacks(hideCardRunnable)
        countDownTimer?.d()
        isCountingDown = false
        isTipShowing = false
        if (animated && isInnerStreamAnimEnabled) {
            animate()
                .alpha(0f)
                .withEndAction {
                    setInnerLayoutVisibility(View.GONE)
                    setVisibility(View.GONE)
                }
                .start()
        } else {
            setInnerLayoutVisibility(View.GONE)
            setVisibility(View.GONE)
        }
    }

    /**
     * Writes the count formatted by NumberFormatUtils followed by a fixed suffix; if the view is
     * not a SimpleTextView, the safe cast yields null and nothing is written.
     */
    fun setViewerCount(userCount: Long) {
        (viewerCountView as? SimpleTextView)?.setText("${NumberFormatUtils.formatCount(userCount)}人观看中")
    }

    /**
     * A null entity hides the card through setPreviewInfoVisibility. Otherwise the preview card,
     * and the detail card when it exists, receive the current category, source, bean and product
     * data.
     */
    fun showEntity(it: CommodityCardEntity?, _isAuto: Boolean = true) {
        currentEntity = it
        if (it == null) {
            setPreviewInfoVisibility(View.GONE)
        } else {
            // onItemShown and lastShowTime fire only when the card is hidden or shows a different
            // promotionId, so redrawing the same item is not reported twice.
            if (previewCard.cardRootView.visibility != View.VISIBLE || previewCard.getCurrentECEntity()?.promotionId != it.promotionId) {
                promotionStateListener?.onItemShown(it)
                lastShowTime = System.currentTimeMillis()
            }
            previewCard.a(category, source)
            previewCard.setLiveBean(liveBean)
            previewCard.setInnerStreamJudgeHelper(promotionStateListener?.modeController)
            previewCard.setRoomId(liveBean?.getRoomId()?.toString())
            previewCard.a(it, 0, _isAuto)
            ecDetailCard?.a(category, source)
            ecDetailCard?.setAutoEnter(isAutoEnter)
            ecDetailCard?.setLiveBean(liveBean)
            ecDetailCard?.let {
                it.a(entityViewModel?.a()?.a())
            }
            // Remembered as the target of Enter in card mode and as the entity in the list-click
            // report.
            lastSelectedEntity = it
            promotionStateListener?.let { promotionListener ->
                previewCard.setPromotionStateListener(promotionListener)
            }
            EcLivePerfTracker.f()
        }
    }

    /**
     * Only GONE has an effect; it runs the animated hide with an empty callback.
     */
    private fun setPreviewInfoVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            hideCardWithAnim(true) {}
        }
    }

    /**
     * GONE hides the card and the top bar at once. Any other value shows the top bar, with its
     * animation if it was hidden, and then the card and the interaction panel.
     */
    private fun setInnerLayoutVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            UIUtils.setViewVisibility(previewCard.cardRootView, visibility)
            UIUtils.setViewVisibility(innerLayout, visibility)
        } else {
            if (innerLayout.visibility != View.VISIBLE) {
                showInnerLayout(true)
            }
            showInnerLayouts()
        }

        // If the list is on screen but empty and no layout pass is running, the presenter refills
        // it from the entity view model. The layout check keeps the refill out of a pass that is
        // in progress.
        if (promotionRecyclerView?.visibility == View.VISIBLE &&
            promotionRecyclerView?.getChildCount() == 0 &&
            promotionRecyclerView?.isComputingLayout()?.not() == true) {
                entityViewModel?.a()?.b()?.let {
                    ecRecyclerViewHelper?.a(it, true, true, true)
                }
        }
    }

    /**
     * Alpha runs from 0 to 1 over 248 ms after an 84 ms delay, so it ends at 332 ms, the same
     * moment the 332 ms slide from -topInfoOffset to 0 ends.
     */
    private fun createTopInfoAnimator(): AnimatorSet {
        return ValueAnimator.ofFloat(0f, 1f).let {
            it.startDelay = 84L
            it.setDuration(248L)
            it.addUpdateListener {
                innerLayout.alpha = it.getAnimatedValue() as Float
            }

            ObjectAnimator
                .ofFloat(innerLayout, "translationY", -topInfoOffset, 0f)
                .apply {
                    duration = 332L
                }
                .let { translateY ->
                    AnimatorSet().apply {
                        playTogether(it, translateY)
                    }
                }
        }
    }
    fun setEntityViewModel(model: ECLiveCardViewModel?) {
        entityViewModel = model
    }

    /**
     * Resets the layer to what a fresh show expects: no pending runnable, list hidden, card root
     * visible, and no remembered entity or coupon.
     */
    fun release() {
        removeCallbacks(hideCardRunnable)
        hidePromotionListAndText()
        showCardRootVisible()
        previewCard.e()
        lastSelectedEntity = null
        currentPromotion = null
        shortTouchView?.f()
        ecDetailCard?.d()
        // The observer was added with observeForever in bindViewModel, which has no lifecycle
        // owner to detach it, so it is removed here by hand.
        promotionViewModel?.b()?.removeObserver(promotionObserver)
        ecRecyclerViewHelper?.a()
    }

    fun setCurrentPromotionId(id: String?) {
        currentPromotionId = id
    }

    /**
     * Key-up events carry the actions. Key-down events are only recorded in lastKeyCode in the
     * final branch, so each action can compare the up with the down before it.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // While the feed scene is on screen in the square or immersive category, the layer
        // declines every key so that the feed can handle it.
        if (PluginServiceLocator.obtainService(FeedView::class.java).currentScene?.view
                ?.visibility == View.VISIBLE &&
            (isLSquareCategory() || isImmersiveCategory())
        ) {
            return false
        }
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            // Any key-up during the countdown tip only cancels the timer and restores the idle
            // hint; the key's normal action does not run.
            if (isTipShowing) {
                countDownTimer?.d()
                countDownText.text = getHintText(false)
                isTipShowing = false
                return true
            }
            val promoList = promotionRecyclerView
            // Card mode: the card is visible, or the list has not been built, or it is hidden.
            if (previewCard.cardRootView.visibility == View.VISIBLE ||
                promoList == null || promoList.getVisibility() != View.VISIBLE
            ) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        hostLayer?.c(false)
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Acts only when the down for this same key was recorded, so an up whose
                        // down went to another view is consumed with no effect.
                        if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            hostLayer?.b(false)
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Left and right both report the event and then open the product list.
                        EcomLiveEventUtils.a(
                            liveBean,
                            category,
                            null,
                            source,
                            true,
                            true,
                            isAutoEnter
                        )
                        showPromotionListView()
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER -> {
                        lastSelectedEntity?.let {
                            // Enter opens the detail card only for preview type 0, with enterFrom
                            // 1, so closing the detail restores the card. Other types consume the
                            // key without acting.
                            if (PluginSettings.inst().mEcommerceLivePreviewCardType.get() == 0) {
                                EcomLiveEventUtils.a(
                                    liveBean,
                                    category,
                                    it,
                                    source,
                                    true,
                                    isAutoEnter
                                )
                                handleEntityClick(it, 1)
                                EcomLiveEventUtils.a(
                                    liveBean,
                                    category,
                                    source,
                                    "auto",
                                    "auto_card_click",
                                    it,
                                    true,
                                    isAutoEnter
                                )
                            }
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_ESCAPE -> {
                        // Back returns false even when it calls k(), so the key still travels on
                        // to the parent.
                        if (lastKeyCode == event.keyCode) {
                            hostLayer?.k()
                        }
                        return false
                    }
                    else -> return true
                }
            } else if (promoList != null && promoList.getVisibility() == View.VISIBLE) {
                // List mode: the card is hidden and the list is on screen.
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        hostLayer?.c(false)
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            hostLayer?.b(false)
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        promotionRecyclerView
                            ?.let {
                                // it.b maps the key to a code that PurchaseLimitGuard checks. When
                                // it blocks, login is prepared, the list is hidden, and the login
                                // callback b() brings the list back with focus.
                                val code = it.b(event.keyCode)
                                if(PurchaseLimitGuard.shouldBlockKeyEvent(code, event)) {
                                    PluginServiceLocator.obtainService(FeedView::class.java)?.prepareForLogin()
                                    PurchaseLimitGuard.registerAccountListener()
                                    PluginServiceLocator.obtainService(LoginService::class.java)?.run {
                                        val context = AbsPluginApplication.getInst()
                                        val extra = JSONObject().apply {
                                            put("from", "live_product")
                                            put("enter_from", "live_product")
                                            put("enter_method", "live_product")
                                            put("login_guide_shape", "half")
                                        }
                                        a(context, extra, true, promotionRecyclerView, object : LoginViewListener {
                                            override fun a() { }

                                            override fun b() {
                                                showPromotionListFocus()
                                            }
                                        })
                                    }
                                    hostLayer?.h()
                                    hidePromotionListAndText()
                                }
                            }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER -> {
                        // The focused list item is opened, not lastSelectedEntity, with enterFrom
                        // 0 so that closing the detail returns focus to the list; the report still
                        // carries lastSelectedEntity.
                        val currentEntity = promotionRecyclerView?.getFocusedECItemCard()?.getCurrentECEntity()
                        handleEntityClick(currentEntity, 0)
                        EcomLiveEventUtils.a(
                            liveBean,
                            category,
                            source,
                            "list_click",
                            "item_click",
                            lastSelectedEntity,
                            true,
                            isAutoEnter
                        )
                        return true
                    }
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_ESCAPE -> {
                        // Closes the list only after a matching down; the card and interaction
                        // panel come back once the fade callback runs. The key is consumed either
                        // way.
                        if (lastKeyCode == event.keyCode &&
                            promotionRecyclerView?.getVisibility() == View.VISIBLE) {
                            hidePromotionList { showInnerLayouts() }
                        }
                        return true
                    }
                    else -> return true
                }
            }
        } else {
            // On key-down with the list visible, left and right pass through it.b and the guard,
            // but the result is not used here; the up event decides what happens.
            if (promotionRecyclerView?.visibility == View.VISIBLE) {
                if (event != null && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        promotionRecyclerView?.let {
                            val keyCode = it.b(event.keyCode)
                            PurchaseLimitGuard.shouldBlockKeyEvent(keyCode, event)
                        }
                }
            }
            // Recorded for the key-up branches above.
            lastKeyCode = event?.keyCode
            if ((event?.keyCode == KeyEvent.KEYCODE_ESCAPE ||
                event?.keyCode == KeyEvent.KEYCODE_BACK)) {
                // A back or escape down is consumed only while the list or the tip is showing,
                // which keeps the matching up inside this view.
                return isPromotionOrListVisible()
            }
        }
        return super.dispatchKeyEvent(event)
    }
    private fun isPromotionOrListVisible(): Boolean {
        return (promotionRecyclerView?.getVisibility() == View.VISIBLE || isTipShowing)
    }
    private fun isLSquareCategory(): Boolean {
        return category == "xg_tv_lsquare"
    }
    private fun isImmersiveCategory(): Boolean {
        return category == TvConstants.CATEGORY_IMMERSIVE_TAB
    }
    /**
     * A list that was never built counts as hidden; isCardOrListVisible below checks the same
     * condition.
     */
    fun isCardOrListShowing(): Boolean {
        return (previewCard.cardRootView.visibility == View.VISIBLE ||
                promotionRecyclerView?.getVisibility() == View.VISIBLE)
    }

    fun isCardOrListVisible(): Boolean {
        return (previewCard.cardRootView.visibility == View.VISIBLE ||
                promotionRecyclerView?.getVisibility() == View.VISIBLE)
    }

    /**
     * Checks run in this order: empty text unless the main stream layout setting is on or the
     * category is the square; then the countdown text with the seconds value; then the list hint
     * while the list is visible; then the factory hint when the configured text equals the
     * built-in default; otherwise the configured text as it is.
     */
    private fun getHintText(isCountingDown: Boolean, time: Int = 0): SpannableString {
        if (!(PluginSettings.inst().mEcommerceLiveMainStreamLayoutEnable.enable() ||
                isLSquareCategory())) {
            return SpannableString("")
        }
        if (isCountingDown) {
            return SpannableString(
                context.getString(R.string.ec_layer_inner_layout_top_right_count_down_text, time)
            )
        }
        if (promotionRecyclerView?.getVisibility() == View.VISIBLE) {
            return HintTextFactory.leaveRoomPromotionHint()
        }
        val hintText = PluginSettings.inst().mEcommerceLeaveRoomHintText.get()
        val defaultHintText = AbsPluginApplication.getInst().resources.getString(R.string.commerce_leave_room_hint)
        if (hintText == defaultHintText) {
            return HintTextFactory.leaveRoomHint(isLSquareCategory())
        }
        return SpannableString(PluginSettings.inst().mEcommerceLeaveRoomHintText.get())
    }
    /**
     * Forcing alpha to 0 when hostLayer.l() is false, or when the category is the square, sends
     * the call into the fade-in below; a null host layer does not force it. Disabled animation, a
     * nonzero alpha or showAnim false sets alpha straight to 1.
     */
    fun showInnerLayout(showAnim: Boolean = true) {
        if (hostLayer?.l() == false ||
            isLSquareCategory()
        ) {
            innerLayout.alpha = 0f
        }
        setOwnerInfo(liveBean)
        UIUtils.setViewVisibility(innerLayout, View.VISIBLE)
        if (!isTipShowing) {
            countDownText.text = getHintText(false)
        }
        if (!isInnerStreamAnimEnabled ||
            innerLayout.alpha != 0.0f ||
            !showAnim) {
            innerLayout.alpha = 1.0f
        } else {
            // The animator set is built once and reused, and one that is already running is not
            // restarted.
            if (topInfoAnimatorSet == null) {
                topInfoAnimatorSet = createTopInfoAnimator()
            }
            if (topInfoAnimatorSet != null &&
                !topInfoAnimatorSet!!.isRunning()) {
                topInfoAnimatorSet?.start()
            }
       }
    }
    /**
     * Preview type setting 0 gives an EcPreviewCardView and 1 gives a CommodityPreviewCardNewB,
     * each sized by its own a() and b(). The card is anchored bottom-right with 45dp margins.
     */
    private fun createPreviewCard(): ECDetailCardSimpleOrPreview {
        val previewWidth = if (PluginSettings.inst().mEcommerceLivePreviewCardType.get() == 0) {
            EcPreviewCardView.a()
        } else {
            CommodityPreviewCardNewB.a()
        }
        val previewHeight = if (PluginSettings.inst().mEcommerceLivePreviewCardType.get() == 0) {
            EcPreviewCardView.b()
        } else {
            CommodityPreviewCardNewB.b()
        }
        val layoutParams = RelativeLayout.LayoutParams(previewWidth, previewHeight).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            rightMargin = VUIUtils.dp2px(45f)
            bottomMargin = VUIUtils.dp2px(45f)
        }
        val previewType = PluginSettings.inst().mEcommerceLivePreviewCardType.get()
        return when (previewType) {
            0 -> EcPreviewCardView(context, null, layoutParams)
            1 -> CommodityPreviewCardNewB(context, null, layoutParams)
            else -> EcPreviewCardView(context, null, layoutParams)
        }
    }

    private fun showInnerLayouts() {
        showCardRoot()
        showInteractionView()
    }

    /**
     * Starts the panel and sends its two reports only when interactionView.c() returns false.
     */
    private fun showInteractionView() {
        if (!interactionView.c()) {
            interactionView.a()
            EcomLiveEventUtils.d(isAutoEnter, liveBean, category, source)
            EcomLiveEventUtils.a(
                isAutoEnter,
                liveBean,
                null,
                category,
                source,
                false,
                false,
                true
            )
        }
    }

    /**
     * In the animated path the card fades back to alpha 1, because the animated hide leaves it at
     * 0. With the downgrade setting on, alpha is never changed, so setting visibility is enough.
     * The right background appears only for orientation value 2.
     */
    private fun showCardRoot() {
        if (previewCard.cardRootView.visibility == View.VISIBLE) {
            return
        }
        if (previewCard.cardRootView.visibility != View.VISIBLE) {
            if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
                UIUtils.setViewVisibility(previewCard.cardRootView, View.VISIBLE)
            } else {
                UIUtils.setViewVisibility(previewCard.cardRootView, View.VISIBLE)
                previewCard.cardRootView.animate().alpha(1f).setDuration(300).start()
                if (liveBean?.getStreamOrientation() == 2) {
                    UIUtils.setViewVisibility(rightBackground, View.VISIBLE)
                    rightBackground.animate().alpha(1f).setDuration(300).start()
                }
            }
        }
    }

    /**
     * With animated false and the card already hidden, it returns without running callback.
     * Downgrade mode hides at once and runs callback synchronously. Otherwise the card fades over
     * 200 ms and callback is posted at 100 ms, halfway through, so the next view starts to appear
     * while the card is still fading.
     */
    private fun hideCardWithAnim(animated: Boolean, callback: () -> Unit) {
        if (!animated && previewCard.cardRootView.visibility != View.VISIBLE) {
            return
        }
        if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
            UIUtils.setViewVisibility(previewCard.cardRootView, View.GONE)
            UIUtils.setViewVisibility(leftBackground, View.GONE)
            callback.invoke()
        } else {
            previewCard.cardRootView.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction { UIUtils.setViewVisibility(previewCard.cardRootView, View.GONE) }
                .start()
            postDelayed(callback, 100)

            if (rightBackground.visibility == View.VISIBLE) {
                rightBackground.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction { UIUtils.setViewVisibility(leftBackground, View.GONE) }
                    .start()
            }
        }
    }

    private fun hideCardRoot() {
        UIUtils.setViewVisibility(previewCard.cardRootView, View.GONE)
    }

    private fun showCardRootVisible() {
        UIUtils.setViewVisibility(previewCard.cardRootView, View.VISIBLE)
    }

    /**
     * Builds the bottom background and the list on first use and hands the list to the presenter
     * once; the listener is passed on every call. The reveal runs as the callback of
     * hideCardWithAnim, so with showAnim false it runs only when the card was visible.
     */
    private fun showPromotionListView(showAnim: Boolean = false) {
        if (promotionBottomBg == null) {
            promotionBottomBg = View(context).apply {
                val height = VUIUtils.dp2px(400f)
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                CardStyleKt.a(this, true)
                setBackgroundResource(R.drawable.bg_live_inner_stream_bottom)
                alpha = 0f
                // Added before the list, so the list draws above it; alpha starts at 0 for the
                // fade-in.
                addView(this)
            }
        }

        if (promotionRecyclerView == null) {
            promotionRecyclerView = ECommerceRecyclerView(context).apply {

                val height = VUIUtils.dp2px(180f)
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                    leftMargin = VUIUtils.dp2px(42f)
                    rightMargin = VUIUtils.dp2px(45f)
                    bottomMargin = VUIUtils.dp2px(30f)
                }

                setClipToPadding(false)
                setPadding(
                    VUIUtils.dp2px(8f),
                    VUIUtils.dp2px(5f),
                    VUIUtils.dp2px(4f),
                    VUIUtils.dp2px(0f)
                )
                id = R.id.rv_ecommerce_detail_list
                setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                setFadingEdgeEnable(true)
                setFadingDirectionEnable(false, false, true, false)
                setFadingEdgeLength(VUIUtils.dp2px(40f))
                setFocusOut(false, false, false, false)
                setShakeWhenReachBorder(true)
                setShakeTopWhenReachBorder(false)
                setShakeBottomWhenReachBorder(false)
                setNeedHelpFocus(false)
                setResolveRightFocus(true)
            }
            promotionRecyclerView?.let {
                CardStyleKt.a(it, true)
                addView(it)
            }

            // The list is handed to the presenter only here, when it is created.
            ecRecyclerViewHelper?.a(promotionRecyclerView)
        }

        promotionStateListener?.let { listener ->
            ecRecyclerViewHelper?.a(listener)
        }
        // Shows both views, fades them to alpha 1 (or sets it directly in downgrade mode), calls
        // the presenter's b(), and refreshes the hint, which now takes the list branch of
        // getHintText.
        val showPromotionListAnim = {
            UIUtils.setViewVisibility(promotionRecyclerView, View.VISIBLE)
            UIUtils.setViewVisibility(promotionBottomBg, View.VISIBLE)
            if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
                (promotionRecyclerView)?.alpha = 1f
                (promotionBottomBg)?.alpha = 1f
                ecRecyclerViewHelper?.b()
            } else {

                (promotionRecyclerView)?.let {
                    it.animate().alpha(1f).setDuration(200).start()
                }
                (promotionBottomBg)?.let {
                    it.animate().alpha(1f).setDuration(200).start()
                }
                ecRecyclerViewHelper?.b()
            }
            resetHintText()
        }
        hideCardWithAnim(showAnim, showPromotionListAnim)
    }

    /**
     * Does nothing, callback included, when the list is missing or hidden. Downgrade mode hides
     * everything and runs the callback at once. Otherwise the list fades over 200 ms, the callback
     * is posted at 100 ms, and the bottom background is hidden at the end of the fade without a
     * fade of its own.
     */
    private fun hidePromotionList(function: () -> Unit) {
        promotionRecyclerView?.let { rv ->
            if (rv.getVisibility() == View.VISIBLE) {
                if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
                    promotionRecyclerView?.alpha = 0f
                    promotionBottomBg?.alpha = 0f
                    UIUtils.setViewVisibility(promotionRecyclerView, View.GONE)
                    UIUtils.setViewVisibility(promotionBottomBg, View.GONE)
                    resetHintText()
                    function.invoke()
                } else {
                    rv.animate()
                        .alpha(0f)
                        .withEndAction {
                            UIUtils.setViewVisibility(promotionRecyclerView, View.GONE)
                            UIUtils.setViewVisibility(promotionBottomBg, View.GONE)
                            resetHintText()
                        }
                        .setDuration(200)
                        .start()
                    postDelayed(function, 100)
                }
            }
        }
    }

    private fun resetHintText() {
        countDownText.text = getHintText(false)
    }

    /**
     * Instant hide used by release, by entity clicks from the list and by the login redirect;
     * alpha is left as it is.
     */
    private fun hidePromotionListAndText() {
        UIUtils.setViewVisibility(promotionRecyclerView, View.GONE)
        UIUtils.setViewVisibility(promotionBottomBg, View.GONE)
        resetHintText()
    }

    /**
     * Shows the list and requests focus, then checks again after 300 ms and requests focus once
     * more if the list is still visible but has no focus.
     */
    private fun showPromotionListFocus() {
        UIUtils.setViewVisibility(promotionRecyclerView, View.VISIBLE)
        UIUtils.setViewVisibility(promotionBottomBg, View.VISIBLE)

        promotionRecyclerView?.requestFocus()
        promotionRecyclerView?.postDelayed(
            {
                if (promotionRecyclerView?.visibility == View.VISIBLE &&
                    promotionRecyclerView?.hasFocus() == false
                ) {
                    promotionRecyclerView?.requestFocus()
                }
            },
            300
        )
        resetHintText()
    }
    /**
     * The Long argument is the request time that tryShowPromotion later passes on, and it is also
     * forwarded to the coupon view. observeForever keeps the observer attached until release
     * removes it.
     */
    fun bindViewModel(
        promotionViewModel: LiveViewModelApi?,
        shortTouchStateListener: CouponRedpackCallback,
        it: Long,
        retainCouponDialogStateListener: CouponListener
    ) {
        this.promotionViewModel = promotionViewModel
        lastRequestTime = it
        shortTouchView?.a(
            promotionViewModel,
            shortTouchStateListener,
            it,
            retainCouponDialogStateListener
        )
        promotionViewModel?.b()?.observeForever(promotionObserver)
    }

    /**
     * If the visible card already shows this promotionId, it only re-shows the layout, without
     * reporting or stamping lastShowTime. Otherwise it reports a non-null entity, stamps
     * lastShowTime and shows the layout.
     */
    private fun setInnerEntity(entity: CommodityCardEntity?) {
        if (previewCard.cardRootView.visibility == View.VISIBLE &&
            previewCard.getCurrentECEntity()?.promotionId == entity?.promotionId
        ) {
            setInnerLayoutVisibility(View.VISIBLE)
            return
        }
        if (entity != null) {
            promotionStateListener?.onItemShown(entity)
        }
        lastShowTime = System.currentTimeMillis()
        setInnerLayoutVisibility(View.VISIBLE)
    }
    /**
     * enterFrom 0 comes from the list and 1 from the card. It decides which view is hidden now
     * and, through the detail card's getEnterFrom, which one handleDetailKey restores when the
     * detail closes. When entity.i() is true, only a toast appears and nothing is hidden.
     */
    private fun handleEntityClick(it: CommodityCardEntity?, enterFrom: Int) {
        it?.let { entity ->
            entity.setListener(currentPromotion)
            if (entity.i()) {
                ToastUtils.showCenterToast(
                    context,
                    AbsPluginApplication.getInst().resources.getString(R.string.ec_detail_lottery_disabled)
                )
            } else {
                when (enterFrom) {
                    0 -> hidePromotionListAndText()
                    1 -> hideCardRoot()
                }
                getOrCreateDetailCard().a(entity, enterFrom)
                EcLivePerfTracker.c()
            }
        }
    }

    /**
     * Created on first use and then kept. Its kind follows isHalfScreenDetail, which is fixed at
     * construction, and because it is added last it draws above the other children.
     */
    private fun getOrCreateDetailCard(): ECDetailCardView {
        ecDetailCard?.let {
            return it
        }

        val card: ECDetailCardView = (if (isHalfScreenDetail) {
            HalfScreenDetailCard(context)
        } else {
            ECDetailCardSimple(context)
        }).apply {
            a(category, source)
            setAutoEnter(isAutoEnter)
            setLiveBean(liveBean)
            a(entityViewModel?.a()?.a())
        }

        addView(card, card.getCardLayoutParams())
        ecDetailCard = card
        return card
    }
    /**
     * Returns -1 when the key is not a primary key or no coupon dialog is shown, 0 when a dialog
     * took the key, and 1 when the retain dialog is shown but declined it. The coupon dialog is
     * checked before the retain dialog, and its handleKeyEvent result is not consulted.
     */
    fun handleCouponKey(event: KeyEvent): Int {
        if (!PlayerEventKeys.getPrimaryKeyCodes().contains(event.keyCode)) {
            return -1
        }
        shortTouchView?.dialogCouponLayout?.let {
            if (it.isShown()) {
                it.handleKeyEvent(event)
                return 0
            }
        }
        shortTouchView?.dialogRetainCouponLayout?.let {
            if (it.isShown()) {
                return if (it.handleKeyEvent(event)) {
                    0
                } else 1
            }
        }
        return -1
    }
    /**
     * Once the detail card's b() is true, every primary key is consumed, down and up alike, but
     * only the key-up acts; this keeps the down half from reaching other views.
     */
    fun handleDetailKey(event: KeyEvent): Boolean {
        if (!PlayerEventKeys.getPrimaryKeyCodes().contains(event.keyCode)) {
            return false
        }
        if (ecDetailCard != null && ecDetailCard?.b() == true) {
            if (event.action == KeyEvent.ACTION_UP) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_ESCAPE -> {
                        // Back closes the card and restores the view named by enterFrom: 1 brings
                        // back the preview card, 0 brings back the list with focus.
                        ecDetailCard?.d()
                        when (ecDetailCard?.getEnterFrom()) {
                            1 -> {
                                showCardRootVisible()
                            }
                            0 -> {
                                showPromotionListFocus()
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // For the half-screen card, left and right close it and show the list.
                        // Coming from the card, showAnim is true so that hideCardWithAnim does not
                        // return early on a card that is already hidden. Other card types receive
                        // the key themselves.
                        if (ecDetailCard is HalfScreenDetailCard) {
                            (ecDetailCard as HalfScreenDetailCard).d()
                            when (ecDetailCard?.getEnterFrom()) {
                                1 -> {
                                    showPromotionListView(showAnim = true)
                                }
                                0 -> {
                                    showPromotionListFocus()
                                }
                            }
                        } else {
                            ecDetailCard?.dispatchKeyEvent(event)
                        }
                    }
                    else -> ecDetailCard?.dispatchKeyEvent(event)
                }
            }
            return true
        }
        return false
    }

    /**
     * The flag is set first because startCountDown reads it through shouldAutoSlide. Showing uses
     * no animation, and hiding also drops any pending hideCardRunnable.
     */
    fun setMainStreamHidden(isHidden: Boolean) {
        isHiddenByUser = isHidden
        if (!isHidden) {
            showInnerLayoutOnly()
            startCountDown()
        } else {
            hideInnerLayout()
            removeCallbacks(hideCardRunnable)
        }
    }

    private fun hideInnerLayout() {
        UIUtils.setViewVisibility(innerLayout, View.GONE)
    }

    private fun showInnerLayoutOnly() {
        UIUtils.setViewVisibility(innerLayout, View.VISIBLE)
    }

    /**
     * True only in card mode: layer visible, card visible and list not visible. A list that was
     * never built counts as not visible.
     */
    fun isInnerStreamShown(): Boolean {
        return visibility == View.VISIBLE &&
                previewCard.cardRootView.visibility == View.VISIBLE &&
                promotionRecyclerView?.getVisibility() != View.VISIBLE
    }

    /**
     * Required by WeakHandler.IHandler; every message is ignored.
     */
    override fun handleMsg(msg: Message?) {

    }

}
