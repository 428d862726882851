/*
 * Shows up to two short-cut items, a coupon view and a red-packet view, in a live commerce layout
 * and moves them through one FIFO animation queue. Coupons come from the observed coupon LiveData,
 * red packets from addRedPacket, and refreshItems adds placeholders for either; replayCoupon and
 * onRedPacketRefresh queue hide entries. showNextItem takes one entry at a time and is blocked by
 * the animating flag. A show entry plays a preview card, then slides the real item in; a hide
 * entry slides or fades it out. Each step's end handler clears animating and calls showNextItem,
 * so the queue only advances through these callbacks.
 */
package com.alvabex.tv.plugin.live.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.SystemClock
import android.support.v4.view.animation.PathInterpolatorCompat
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.live.data.AppliedRedPacketEntity
import com.alvabex.tv.plugin.live.data.Coupon
import com.alvabex.tv.plugin.live.data.OkButtonData.OkButtonEntity
import com.alvabex.tv.plugin.live.data.ProductMeta
import com.alvabex.tv.plugin.live.layer.EcommerceDetailInfoLayout
import com.alvabex.tv.plugin.live.layer.EcommerceLiveLayer
import com.alvabex.tv.plugin.live.utils.LiveEntityFactory
import com.alvabex.tv.plugin.live.viewmodel.ECLiveCouponViewModule
import com.alvabex.tv.plugin.live.viewmodel.LiveViewModelHelper
import com.alvabex.tv.plugin.login.dybind.DyBindHelper
import com.alvabex.tv.plugin.login.globalview.LoginGlobalViewManager
import com.alvabex.tv.plugin.tvbase.modules.login.LoginModule
import com.alvabex.tv.plugin.tvbase.modules.login.LoginModule.AccountListener
import com.alvabex.tv.plugin.application.framework.service.registry.ServiceLocator
import com.alvabex.tv.plugin.ui.CenteredImageSpan
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.RedPackTask
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import org.json.JSONObject
import java.util.LinkedList

class ShortTouchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttrs: Int = 0
) : RelativeLayout(context, attrs, defStyleAttrs) {
    /**
     * Kotlin runs initializers in declaration order, so this block inflates the layout before the
     * container property below looks it up; with clipping off, the scaled preview card and items
     * sitting at negative margins can draw outside this view's bounds.
     */
    init {
        View.inflate(context, R.layout.layout_short_touch, this)
        setClipChildren(false)
        setClipToPadding(false)
    }

    /**
     * Holds the coupon and red-packet item views; its child count (0, 1 or 2) decides where focus
     * goes in slideOutItem and how setTip places the hint.
     */
    private val container: LinearLayout = findViewById(R.id.ll_short_touch_container)

    /**
     * True while a preview, slide-in or slide-out is running; showNextItem returns at once while
     * it is set, so queued entries never overlap.
     */
    var animating = false
    private var couponViewModule: ECLiveCouponViewModule? = null
    private var shortTouchStateListener: EcommerceLiveLayer.EcommerceEventListener? = null
    /**
     * Assigning new button data re-runs refreshItems, so placeholders are queued as soon as the
     * data says a coupon or red packet exists.
     */
    var okButtonEntity: OkButtonEntity? = null
        set(value) {
            field = value
            refreshItems()
        }

    private var couponItemView: CouponItemView? = null
    var redPackItemView: RedPackItemView? = null
        private set
    var accountListener: AccountListener? = null
        private set
    private var redPacketTimer: RedPackTask? = null

    private var tipView: TextView? = null

    /**
     * Set by the first showNextItem call and cleared only by reset; until then, new entries wait
     * 2000 ms before showNextItem runs, afterwards they start at once.
     */
    private var pendingShow = false
    /**
     * Kept as a field so reset can pass the same instance to removeObserver that
     * bindCouponViewModule gave to observeForever.
     */
    private val couponObserver = Observer<List<Coupon>> { coupons -> onCouponsChanged(coupons) }

    fun hasItems() = container.childCount != 0

    /**
     * observeForever has no lifecycle owner, so the observer stays attached until reset removes
     * it.
     */
    fun bindCouponViewModule(couponViewModule: ECLiveCouponViewModule?, listener: EcommerceLiveLayer.EcommerceEventListener) {
        this.couponViewModule = couponViewModule
        this.shortTouchStateListener = listener
        couponViewModule?.couponLiveData?.observeForever(couponObserver)
    }

    /**
     * This callback also fires when an ancestor changes visibility; refreshItems checks isShown
     * itself, so a visible flag here alone is not enough.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            refreshItems()
        }
    }

    /**
     * Queues placeholder show entries for a coupon or red packet announced by okButtonEntity when
     * no item view for it exists yet.
     */
    private fun refreshItems() {
        if (!LiveViewModelHelper.isShortTouchEnabled() || !isShown) {
            return
        }
        // While a() and isBindRequired() both return true, nothing is queued; handleOkClick
        // handles that state on its own.
        if (BDAccountDelegate.instance(context).a() && DyBindHelper.isBindRequired()) {
            return
        }
        if (couponItemView == null && (okButtonEntity?.hasCoupon() == true)) {
            val couponPlaceHolder = animationQueue.firstOrNull { it.target == LiveEntityFactory.createCouponPlaceholder() }
            if (couponPlaceHolder == null) {
                val entity = LiveEntityFactory.createCouponPlaceholder()
                // The 100L fallback only applies when okButtonEntity is null; the coupon
                // placeholder then goes through onCouponsChanged, so it gets the same queue and
                // timing as real coupons.
                entity.setDuration(okButtonEntity?.couponDuration() ?: 100L)
                onCouponsChanged(mutableListOf(entity))
            }
        }
        // Remaining lifetime on the elapsedRealtime clock: an end time of 50000 at a current time
        // of 48000 gives 2000 ms. A null entity gives 0 minus the clock, a negative value that
        // skips the branch.
        val reminingTime = (okButtonEntity?.redPacketEndTime() ?: 0L) - SystemClock.elapsedRealtime()
        if (redPackItemView == null && okButtonEntity?.hasRedPacket() == true && reminingTime > 0) {
            val redPacketPlaceHolder = animationQueue.firstOrNull { it.target == LiveEntityFactory.createRedPacketPlaceholder() }
            if (redPacketPlaceHolder == null) {
                val holder = ShortTouchAnimationData(true, LiveEntityFactory.createRedPacketPlaceholder())
                if (animationQueue.offer(holder)) {
                    if (pendingShow) {
                        showNextItem()
                    } else {
                        postDelayed({ showNextItem() }, 2000)
                    }
                    // After the remaining time, the runnable removes the red-packet view; reset
                    // and onBindSuccess cancel it with removeCallbacks.
                    postDelayed(dismissRedPacketItemRunnable, reminingTime)
                }
            }
        }
    }

    /**
     * For a null or empty list, the coupon view is dropped when a() and isBindRequired() hold;
     * otherwise refreshItems may queue a placeholder. For a non-empty list, each coupon is queued
     * in order as a show entry.
     */
    private fun onCouponsChanged(coupons: List<Coupon>?) {
        if (coupons.isNullOrEmpty()) {
            if (BDAccountDelegate.instance(context).a() && DyBindHelper.isBindRequired()) {
                container.removeView(couponItemView)
                couponItemView = null
            } else {
                refreshItems()
            }
            return
        }
        coupons.forEach { coupon ->
            animationQueue.offer(ShortTouchAnimationData(true, coupon))
        }
        if (pendingShow) {
            showNextItem()
        } else {
            postDelayed({ showNextItem() }, 2000)
        }
    }

    /**
     * An item is itemSize square with itemMargin to its left; their sum is how far an item is
     * pushed off to the right before sliding in.
     */
    private val itemSize = VUIUtils.dp2px(50f)
    private val itemMargin = VUIUtils.dp2px(12f)
    /**
     * Entries are added with offer and taken with poll, so items show in arrival order.
     */
    private val animationQueue = LinkedList<ShortTouchAnimationData>()
    /**
     * Read once when the view is created; when false, every preview, slide and fade is replaced by
     * an immediate state change.
     */
    private val animEnabled = PluginSettings.inst().mEnableShortTouchAnim.enable()

    /**
     * The task is kept so addPreviewItem can bind it to the red-packet view it creates later; a
     * null task is ignored. offer on a LinkedList always returns true.
     */
    fun addRedPacket(redPacketTimer: RedPackTask?) {
        redPacketTimer ?: return
        this.redPacketTimer = redPacketTimer
        val redPacket = redPacketTimer.redPacket
        if (animationQueue.offer(ShortTouchAnimationData(true, redPacket))) {
            if (pendingShow) {
                showNextItem()
            } else {
                postDelayed({ showNextItem() }, 2000)
            }
        }
    }

    /**
     * Marks that showing has started, then dispatches the next queued entry unless an animation is
     * running or the parent's apply window is shown.
     */
    fun showNextItem() {
        pendingShow = true
        if (animating) {
            return
        }
        val layer = parent as? EcommerceDetailInfoLayout
        // While the apply window is shown, nothing is polled, so the entry stays queued for a
        // later call.
        layer?.applyWindow?.isShown?.takeIf { it }?.let {
            return
        }
        // isShow true starts a preview, false slides out a target that is an item view; an empty
        // queue just clears animating.
        animationQueue.poll()?.let {
            val target = it.target
            if (it.isShow) {
                showPreview(target)
            } else {
                ((target as? RedPackItemCallback))?.let { target -> slideOutItem(target) }
            }
        } ?: run {
            animating = false
        }
    }

    /**
     * Shows a hint bubble for the focused item; once dismissTip has stored the preference flag,
     * any existing bubble is removed instead and no hint appears again.
     */
    private fun setTip(target: RedPackItemCallback) {
        if (SharedPrefHelper.getInstance().getBoolean("default_settings", "key_live_ok_short_touch_tip", false)) {
            dismissTip()
            return
        }
        var tipView = tipView
        // The bubble is created once, anchored to this view's right edge 63 dp down, and reused
        // afterwards.
        if (tipView == null) {
            tipView = TextView(context).apply {
                val lp = RelativeLayout.LayoutParams(VUIUtils.dp2px(170f), VUIUtils.dp2px(41f))
                lp.topMargin = VUIUtils.dp2px(63f)
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams = lp
                setBackgroundResource(R.drawable.bg_hint)
                gravity = Gravity.CENTER
                setPadding(0, VUIUtils.dp2px(5f), 0, 0)
                setTextColor(Color.parseColor("#B2FFFFFF"))
                textSize = 16f
            }
            addView(tipView)
            this.tipView = tipView
        }
        // With two items and the target at child 0, the bubble gets an extra 62 dp, so its right
        // margin is 45 + 62 = 107 dp instead of 45 dp.
        val marginEnd = if (container.childCount == 2 && target == container.getChildAt(0)) {
            VUIUtils.dp2px(62f)
        } else {
            0
        }
        val rmp = tipView.layoutParams as ViewGroup.MarginLayoutParams
        rmp.rightMargin = VUIUtils.dp2px(45f) + marginEnd
        tipView.layoutParams = rmp

        // The red-packet view and the coupon view get different wording; both contain a single x
        // that the span below replaces.
        val tipText = if (target is RedPackItemView) {
            "按 x 领取红包"
        } else {
            "按 x 立即领券"
        }
        val tipSpan = SpannableString(tipText)
        val xPos = tipText.indexOf("x")
        val key = BitmapFactory.decodeResource(context.resources, R.drawable.icon_key_ok)
        val dw = CenteredImageSpan.imageScale(key, VUIUtils.dp2px(28f), VUIUtils.dp2px(20f))
        val imageSpan = CenteredImageSpan(context, dw, VUIUtils.dp2px(8f), VUIUtils.dp2px(8f))
        // The image span covers only the x character, at xPos to xPos + 1, showing the OK key icon
        // scaled to 28x20 dp inside the text.
        tipSpan.setSpan(imageSpan, xPos, xPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipView.text = tipSpan

        UIUtils.setViewVisibility(tipView, VISIBLE)
    }

    /**
     * Resets the coupon view and, if it is still available afterwards, queues a hide entry so it
     * slides out through the normal queue.
     */
    fun replayCoupon() {
        val couponItemView = couponItemView
        if (couponItemView != null) {
            couponItemView.resetState()
            if (couponItemView.isAvailable()) {
                animationQueue.offer(ShortTouchAnimationData(false, couponItemView))
                showNextItem()
            }
        }
    }

    /**
     * Only Coupon and ProductMeta get a preview card; any other target hides the card and moves
     * straight to the next entry.
     */
    private fun showPreview(item: Any) {
        animating = true
        val previewItem = findViewById<ShortTouchPreviewCardView>(R.id.cv_container_animation)
        when (item) {
            is Coupon -> {
                // Alpha starts at 0 so the card does not flash at full opacity before the
                // scale-and-fade animator starts.
                previewItem.alpha = 0f
                previewItem.bindCoupon(item)
                UIUtils.setViewVisibility(previewItem, VISIBLE)
            }
            is ProductMeta -> {
                previewItem.alpha = 0f
                previewItem.bindRedPack(item)
                UIUtils.setViewVisibility(previewItem, VISIBLE)
            }
            else -> {
                UIUtils.setViewVisibility(previewItem, GONE)
                animating = false
                showNextItem()
                return
            }
        }
        // Both branches end in hidePreviewDelayed; without animation the card is simply set to
        // full size and opacity.
        if (animEnabled) {
            val animator = createPreviewAnimator()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    hidePreviewDelayed(item)
                }
            })
            animator.start()
        } else {
            previewItem.alpha = 1f
            previewItem.scaleX = 1f
            previewItem.scaleY = 1f

            hidePreviewDelayed(item)
        }
    }

    /**
     * After 2000 ms the card is hidden and the real item added. A true result means a slide-in is
     * running whose end handler continues the queue; otherwise the queue continues here.
     */
    private fun hidePreviewDelayed(item: Any) {
        postDelayed({
            val previewItem = findViewById<ShortTouchPreviewCardView>(R.id.cv_container_animation)
            UIUtils.setViewVisibility(previewItem, GONE)
            if (addPreviewItem(item)) {
                animating = true
            } else {
                animating = false
                showNextItem()
            }
        }, 2000)
    }

    /**
     * Shared by both item views: gaining focus shows the hint for that item, losing focus hides
     * the bubble.
     */
    private val focusChangeListener = OnFocusChangeListener { v, hasFocus ->
        if (v is RedPackItemCallback) {
            if (hasFocus) {
                setTip(v)
            } else {
                UIUtils.setViewVisibility(tipView, View.GONE)
            }
        }
    }

    /**
     * Returns true only when a slide-in animation was started. An existing coupon view is rebound
     * to the new coupon instead of adding a second one, and a red packet arriving while one is
     * shown is dropped.
     */
    private fun addPreviewItem(item: Any): Boolean {
        when (item) {
            is Coupon -> {
                val couponItemView = couponItemView
                if (couponItemView != null) {
                    couponItemView.bindCoupon(item)
                    return false
                }
                // The listener hears about a coupon only when a new coupon view is created, not
                // when an existing one is rebound.
                shortTouchStateListener?.onCouponShown(item)
                val couponView = CouponItemView(context).apply {
                    setKeyHintVisible(true)
                    nextFocusDownId = R.id.rv_ecommerce_detail_list
                    setOnClickListener { handleOkClick() }
                    bindCoupon(item)
                    layoutParams = createItemLayoutParams()
                }
                this@ShortTouchView.couponItemView = couponView
                couponView.onFocusChangeListener = focusChangeListener
                return slideInItem(couponView)
            }
            is ProductMeta -> {
                val redPackItemView = redPackItemView
                if (redPackItemView != null) {
                    return false
                }
                shortTouchStateListener?.onRedPacketShown(item)
                val redPackView = RedPackItemView(context).apply {
                    setKeyHintVisible(true)
                    nextFocusDownId = R.id.rv_ecommerce_detail_list
                    setOnClickListener { handleOkClick() }
                    // Binds the task stored by addRedPacket, which may still be null when the
                    // entry came from a refreshItems placeholder.
                    bindTask(redPacketTimer)
                    layoutParams = createItemLayoutParams()
                }
                this@ShortTouchView.redPackItemView = redPackView
                redPackView.onFocusChangeListener = focusChangeListener
                return slideInItem(redPackView)
            }
            else -> return false
        }
    }

    /**
     * The item starts with rightMargin -(itemSize + itemMargin), about -62 dp for 50 dp items with
     * 12 dp gaps, and animates to 0 over 225 ms. Without animation, onSlideInStart runs at once
     * and false tells the caller to advance the queue.
     */
    private fun slideInItem(item: RedPackItemCallback): Boolean {
        container.addView(item)
        if (animEnabled) {
            val params = item.layoutParams as LinearLayout.LayoutParams
            val animator = ValueAnimator.ofInt(params.rightMargin, 0)
            animator.duration = 225
            animator.addUpdateListener(SlideInUpdateListener(params, item))
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    item.onSlideInStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    showNextItem()
                }
            })
            animator.start()
            return true
        } else {
            item.onSlideInStart()
        }
        return false
    }

    /**
     * Slides or fades an item out of the container and then removes it; a coupon view that is no
     * longer available is skipped.
     */
    private fun slideOutItem(item: RedPackItemCallback) {
        animating = true
        (item as? CouponItemView)?.takeIf { !it.isAvailable() }?.let {
            animating = false
            showNextItem()
            return
        }
        // Focus moves off the leaving item first: with one item it goes to the promotion list,
        // with two it goes to the other item.
        when (container.childCount) {
            0 -> {
                animating = false
                showNextItem()
                return
            }
            1 -> {
                UIUtils.setViewVisibility(tipView, View.GONE)
                (parent as? EcommerceDetailInfoLayout)?.focusPromotionList()
            }
            2 -> {
                UIUtils.setViewVisibility(tipView, View.GONE)
                val index = if (item == container.getChildAt(0)) 1 else 0
                container.getChildAt(index)?.requestFocus()
            }
        }
        if (animEnabled) {
            // Only the last child animates its margin back to -(itemSize + itemMargin); other
            // children fade out, because changing a non-last child's margin would also shift the
            // children after it.
            if (item == container.getChildAt(container.childCount - 1)) {
                val slideParams = item.layoutParams as LinearLayout.LayoutParams
                val animator = ValueAnimator.ofInt(0, -(itemSize + itemMargin))
                animator.duration = 225
                animator.addUpdateListener(SlideOutUpdateListener(slideParams, item))
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        removeItem(item)
                    }
                })
                animator.start()
            } else {
                item.animate().alpha(0f).setDuration(225).withEndAction {
                    removeItem(item)
                }
            }
        } else {
            removeItem(item)
        }
    }

    /**
     * 当不存在可展示的红包与优惠券时，需要让商品卡片获取焦点
     */
    fun removeItem(item: RedPackItemCallback) {
        // Clears whichever reference equals the item, so a later entry can create a new view of
        // that kind.
        when (item) {
            redPackItemView -> redPackItemView = null
            couponItemView -> couponItemView = null
        }
        // The count is read before removeView, so 1 or less means the item leaving is the last one
        // and focus goes to the promotion list.
        if (container.childCount <= 1) {
            (parent as? EcommerceDetailInfoLayout)?.focusPromotionList()
        }
        UIUtils.setViewVisibility(tipView, View.GONE)
        container.removeView(item)
        animating = false
        showNextItem()
    }

    /**
     * Stores the flag together with removing the bubble, so setTip never shows the hint again on
     * this device.
     */
    private fun dismissTip() {
        tipView?.let {
            removeView(it)
            SharedPrefHelper.getInstance().putBoolean("default_settings", "key_live_ok_short_touch_tip", true)
            tipView = null
        }
    }

    fun requestFirstItemFocus() {
        container.getChildAt(0)?.requestFocus()
    }

    /**
     * Scales and fades the preview card from 0 to 1 over 225 ms, along a cubic curve with control
     * points (0.4, 0.8) and (0.74, 1).
     */
    private fun createPreviewAnimator(): Animator {
        val scaleXProp = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val scaleYProp = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val alphaProp = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<ShortTouchPreviewCardView>(R.id.cv_container_animation),
            scaleXProp,
            scaleYProp,
            alphaProp
        )
        val interpolator = PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1f)
        animator.interpolator = interpolator
        animator.duration = 225
        return animator
    }

    /**
     * Returns the view to an empty state: detaches the observer, cancels the pending red-packet
     * removal, drops queued entries and item views, and clears animating and pendingShow, so later
     * entries again wait 2000 ms.
     */
    fun reset() {
        if (LoginGlobalViewManager.inst().isShowing) {
            LoginGlobalViewManager.inst().hideLoginView("video_over")
        }
        couponViewModule?.couponLiveData?.removeObserver(couponObserver)
        removeCallbacks(dismissRedPacketItemRunnable)
        accountListener = null
        animationQueue.clear()
        container.removeAllViews()
        redPacketTimer = null
        couponItemView = null
        redPackItemView = null
        UIUtils.setViewVisibility(findViewById<ShortTouchPreviewCardView>(R.id.cv_container_animation), GONE)
        animating = false
        pendingShow = false
    }

    /**
     * With animation on, the negative right margin places a new item fully off its slot, ready for
     * slideInItem to bring the margin to 0.
     */
    private fun createItemLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(itemSize, itemSize)
        layoutParams.leftMargin = itemMargin
        layoutParams.rightMargin = if (animEnabled) -(itemSize + itemMargin) else 0
        return layoutParams
    }

    /**
     * This and the following red-packet callbacks forward to the current red-packet view and do
     * nothing when none is shown.
     */
    fun onRedPacketExpired(entity: ProductMeta) {
        redPackItemView?.expire(entity)
    }

    fun onRedPacketTick(entity: ProductMeta, leftTimeInfo: String, leftTime: Long) {
        redPackItemView?.updateTick(entity, leftTimeInfo, leftTime)
    }

    fun onRedPacketApplied(entity: ProductMeta, appliedEntity: AppliedRedPacketEntity) {
        redPackItemView?.applyResult(entity, appliedEntity)
        // The listener is told only if the view still has meta after applyResult.
        if (redPackItemView?.meta != null) {
            shortTouchStateListener?.onRedPacketApplied(entity, appliedEntity)
        }
    }

    /**
     * Refreshes the shown red-packet view, then queues a hide entry for it; nothing happens when
     * no red-packet view exists.
     */
    fun onRedPacketRefresh(entity: ProductMeta) {
        redPackItemView?.let {
            redPackItemView?.refresh(entity)
            animationQueue.offer(ShortTouchAnimationData(false, it))
            showNextItem()
        }
    }

    /**
     * Two paths depend on a() and isBindRequired(). When both hold, the focused item's action runs
     * directly. Otherwise a login view opens, and enterFrom records which item had focus so the
     * listener can resume that action after binding.
     */
    private fun handleOkClick() {
        if (BDAccountDelegate.instance(context).a() && DyBindHelper.isBindRequired()) {
            DyBindHelper.markOkClicked()
            if (couponItemView?.hasFocus() == true) {
                couponViewModule?.fetchCouponApply()
                dismissTip()
                couponItemView?.meta?.let { shortTouchStateListener?.onItemSelected(it) }
            } else if (redPackItemView?.hasFocus() == true) {
                val layer = parent as? EcommerceDetailInfoLayout
                layer?.showApplyWindow(false)
                dismissTip()
                redPackItemView?.meta?.let { shortTouchStateListener?.onItemSelected(it) }
            }
        } else {
            val promotionRVView = (parent as? EcommerceDetailInfoLayout)?.promotionRVView
            var enterFrom = "others"
            if (couponItemView?.hasFocus() == true) {
                enterFrom = "livesdk_coupon"
                dismissTip()
                shortTouchStateListener?.onItemSelected(LiveEntityFactory.createCouponPlaceholder())
            } else if (redPackItemView?.hasFocus() == true) {
                enterFrom = "livesdk_redpacket"
                dismissTip()
                shortTouchStateListener?.onItemSelected(LiveEntityFactory.createRedPacketPlaceholder())
            }
            // Captured by the listener so onBindSuccess acts only once, even if it is called
            // again.
            var loginFinished = false
            // A new listener is created on every click, so enterFrom is the value captured at
            // this click.
            accountListener = null
            if (accountListener == null) {
                accountListener = object : AccountListener {
                    override fun onBindSuccess() {
                        if (loginFinished) {
                            return
                        }
                        loginFinished = true
                        removeCallbacks(dismissRedPacketItemRunnable)
                        // All items, queued entries and animating state are cleared before the
                        // matching fetch runs, so nothing shown before the bind stays on screen.
                        container.removeAllViews()
                        animationQueue.clear()
                        animating = false
                        couponItemView = null
                        redPackItemView = null

                        // Red-packet focus marks the apply as pending and refetches red-packet
                        // info, coupon focus applies the coupon, and anything else restarts the
                        // short-touch flow.
                        when (enterFrom) {
                            "livesdk_redpacket" -> {
                                val parent = parent as? EcommerceDetailInfoLayout
                                parent?.setApplyPending()
                                couponViewModule?.fetchRedPacketInfo(true)
                            }
                            "livesdk_coupon" -> {
                                couponViewModule?.fetchCouponApply()
                            }
                            else -> {
                                couponViewModule?.startShortTouch(true)
                            }
                        }
                    }
                }
            }
            val activity = VUIUtils.getActivity(context)
            ServiceLocator.get(LoginModule::class.java)
                .showLoginView(activity, JSONObject().apply {
                    put("enter_from", enterFrom)
                    put("enter_method", enterFrom)
                }, true, promotionRVView, accountListener)
        }
    }

    /**
     * Lazy, so one Runnable instance is created and the same object reaches both postDelayed and
     * removeCallbacks.
     */
    private val dismissRedPacketItemRunnable by lazy {
        Runnable {
            container.removeView(redPackItemView)
            redPackItemView = null
        }
    }

    /**
     * Assigning the layout params back on each frame makes the view lay out again with the new
     * right margin.
     */
    private class SlideInUpdateListener(
        private val lp: LinearLayout.LayoutParams,
        private val item: RedPackItemCallback
    ) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Int
            lp.rightMargin = value
            item.layoutParams = lp
        }
    }

    /**
     * Same mechanism as slide-in, run from 0 to -(itemSize + itemMargin) before removeItem is
     * called.
     */
    private class SlideOutUpdateListener(
        private val lp: LinearLayout.LayoutParams,
        private val item: RedPackItemCallback
    ) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Int
            lp.rightMargin = value

            item.layoutParams = lp
        }
    }

    /**
     * One queued step: isShow true previews and adds the target, false slides the target view out.
     */
    private class ShortTouchAnimationData(val isShow: Boolean, val target: Any) {
        /**
         * Value equality over both fields; target equality is whatever the target's own type
         * defines.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShortTouchAnimationData) return false

            if (isShow != other.isShow) return false
            if (target != other.target) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (isShow) 1 else 0
            // For example, isShow true and a target hash of 7 give 31 * 1 + 7 = 38.
            result = 31 * result + target.hashCode()
            return result
        }

        override fun toString(): String = "ShortTouchAnimationData(isShow=$isShow, target=$target)"
    }
}
