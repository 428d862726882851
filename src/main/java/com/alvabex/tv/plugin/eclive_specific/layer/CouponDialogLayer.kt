/*
 * Shows a translucent full-screen coupon dialog with a claimable card, and later a claimed card,
 * then hides itself and tells the hosting ShortTouchView what to do next. Callers store data with
 * bindLayer, then call showCoupon or showApplied. Each call binds a card view that is inflated
 * once from a ViewStub, optionally animates it in, and posts MSG_HIDE on a WeakHandler as an
 * auto-hide timer. Back and Enter keys arrive through handleKeyEvent and, like the timer, end in
 * hide. hide cancels running animators, optionally animates out, and then calls notifyHidden,
 * which uses the isAppliedShown and isAppliedMode flags to pick the follow-up call.
 */
package com.alvabex.tv.plugin.eclive_specific.layer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Build
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.application.common.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponRedpackCallback
import com.alvabex.tv.plugin.eclive_specific.utils.CouponDialogPolicy
import com.alvabex.tv.plugin.eclive_specific.view.ShortTouchView
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.tv.plugin.service.longvideo.ILVService
import com.alvabex.tv.plugin.service.detail.view.BaseDetailView as BaseCouponDialogView
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat

/**
 * 优惠券弹窗 Layer
 *
 * 统一管理"可领取"弹窗和"已领取"弹窗的展示与业务逻辑。
 *
 * 该 Layer 同时承担两个职责：
 * 1. UI 渲染：管理可领取/已领取两个弹窗视图的显示、隐藏、动画
 * 2. 业务回调：通过 [CouponRedpackCallback] 通知外部优惠券的展示和点击事件
 *
 * 使用方式：
 * - 通过 [bindLayer] 绑定数据
 * - 通过 [showCoupon] 展示"可领取"视图
 * - 通过 [showApplied] 展示"已领取"视图
 * - 按键、自动隐藏等统一在本层内部处理
 */
public class CouponDialogLayer constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), WeakHandler.IHandler {

    public companion object {
        private const val MSG_HIDE = 1

        /** 入场动画时长 */
        private const val ENTER_ANIM_DURATION = 260L

        /** 退场动画时长 */
        private const val EXIT_ANIM_DURATION = 260L

        /** 从可领取切换到已领取的动画时长 */
        private const val SWITCH_ANIM_DURATION = 300L

        /**
         * 将折扣数字格式化为显示字符串：整数去掉小数点，否则保留原始形式。
         * 例如 8.0→"8"、2.0→"2"、8.8→"8.8"。
         */
        private fun formatDiscount(discount: Float): String {
            // toInt truncates toward zero, so the comparison succeeds only for whole numbers: 8.8
            // gives 8, 8.0f differs from 8.8f, and the raw "8.8" is returned.
            val rounded = discount.toInt()
            return if (rounded.toFloat() == discount) rounded.toString() else discount.toString()
        }
    }

    /** 当前 layer 绑定的优惠券数据 */
    private var couponMeta: CouponMeta? = null

    /** 活动配置 */
    private var couponConfig: CouponConfig? = null

    /** 是否通过 [showApplied] 展示 */
    private var isAppliedShown = false
    /**
     * Holds the isApplied argument of the last showApplied call, and showCoupon resets it to
     * false. notifyHidden reads it only when isAppliedShown is true, to choose between
     * showNextAnimation and dismissCoupon.
     */
    private var isAppliedMode = false

    /** 已领取状态展示的时长（毫秒），0 表示不自动隐藏 */
    private val appliedShowTime: Int? = PluginSettings.inst().mLiveCouponDialogAppliedShowTime.get()

    /** 可领取弹窗视图（延迟创建） */
    private var unopenedView: BaseCouponDialogView? = null

    /** 已领取弹窗视图（延迟创建） */
    private var openedView: BaseCouponDialogView? = null

    /**
     * The lookup is deferred until first use in hide or createApplyAnimator. By then init has
     * already inflated the layout that contains this id.
     */
    private val mLottieViewLazy = lazy { findViewById<AutoHideLottieView>(R.id.coupon_dialog_apply_lottie) }
    private val mLottieView get() = mLottieViewLazy.value

    /** lottie 播放结束后隐藏自身 */
    private val lottieEndListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            UIUtils.setViewVisibility(mLottieView, View.GONE)
            super.onAnimationEnd(animation)
        }
    }

    /**
     * Delivers delayed messages back to handleMsg. MSG_HIDE is the only message posted, and every
     * show path removes any pending one before posting, so at most one auto-hide is queued.
     */
    private val weakHandler = WeakHandler(this)

    /** 当前动画引用，用于打断和清理 */
    private var enterAnimator: Animator? = null
    /**
     * Holds only the claimable-to-claimed switch animator from showApplied. hide cancels it so the
     * switch does not keep running after the dialog starts closing.
     */
    private var exitAnimator: Animator? = null
    /**
     * Gets focus back when the dialog hides, unless the caller passes skipFocusRestore. Both
     * bindLayer and showApplied overwrite it.
     */
    private var anchorView: View? = null
    private var shortTouchViewRef: WeakReference<ShortTouchView>? = null
    private var viewModel: LiveViewModelApi? = null
    private var layerCallback: CouponRedpackCallback? = null

    /**
     * A ViewStub can be inflated only once, which is why the bind methods inflate only while the
     * matching view field is still null.
     */
    private val unopenedStub: ViewStub
    private val openedStub: ViewStub

    /**
     * The layer starts GONE and focusable, so the show paths can make it visible and call
     * requestFocus to take key input.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_live_coupon_dialog, this)
        unopenedStub = findViewById(R.id.unopened_coupon_view_stub)
        openedStub = findViewById(R.id.opened_coupon_view_stub)

        // 半透明背景
        setBackgroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_black_85))

        // setDefaultFocusHighlightEnabled exists only from API 26 (O), so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setDefaultFocusHighlightEnabled(false)
        }
        isFocusable = true

        // 默认隐藏
        visibility = View.GONE
    }

    /**
     * Only stores references and touches no views. showCoupon returns without doing anything until
     * couponMeta and config have been bound here. A second call replaces all six references.
     */
    public fun bindLayer(
        couponMeta: CouponMeta,
        config: CouponConfig,
        viewModel: LiveViewModelApi?,
        anchor: View?,
        callback: CouponRedpackCallback?,
        shortTouchView: WeakReference<ShortTouchView>
    ) {
        this.couponMeta = couponMeta
        this.couponConfig = config
        this.viewModel = viewModel
        this.anchorView = anchor
        this.layerCallback = callback
        this.shortTouchViewRef = shortTouchView
    }

    /**
     * The auto-hide timer hides with notify true and showNext false. When the coupon was shown
     * through showCoupon, notifyHidden therefore shows the preview card.
     */
    public override fun handleMsg(msg: Message?) {
        if (msg?.what == MSG_HIDE) {
            // 自动隐藏
            hide(notify = true, showNext = false)
        }
    }

    /**
     * 键盘事件处理。
     */
    public fun handleKeyEvent(event: KeyEvent) {
        // Acting only on ACTION_UP means a held key fires once, not once per repeated ACTION_DOWN.
        if (event.action != KeyEvent.ACTION_UP) return
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                hide(notify = true, showNext = false)
            }

            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                // With style 2, Enter never claims: the dialog closes and onCouponFailed is
                // reported. Otherwise the action depends on which card is visible.
                if (couponConfig?.getStyle() == 2) {
                    hide(notify = true, showNext = false)
                    couponMeta?.let {
                        layerCallback?.onCouponFailed(it, couponConfig)
                    }
                } else if (unopenedView?.visibility == View.VISIBLE) {
                    onApplyClick()
                } else if (openedView?.visibility == View.VISIBLE) {
                    hide(notify = true, showNext = true)
                }
            }
        }
    }

    // ==================== 展示可领取优惠券 ====================

    /**
     * 展示可领取优惠券弹窗，展示后启动自动隐藏计时器。
     */
    public fun showCoupon() {
        val currentCouponMeta = couponMeta
        val config = couponConfig
        // Requires bindLayer to have run first. With a missing meta or config, nothing is
        // recorded, shown or reported.
        if (currentCouponMeta == null || config == null) return

        // Clearing both flags makes notifyHidden take the notify branch for this dialog instead of
        // the claimed-dialog branch.
        isAppliedShown = false
        isAppliedMode = false

        // 记录本次展示
        CouponDialogPolicy.recordCouponDialogShown(currentCouponMeta)

        // 绑定可领取视图数据
        bindUnopenedView(currentCouponMeta, config)

        UIUtils.setViewVisibility(unopenedView, View.VISIBLE)
        UIUtils.setViewVisibility(openedView, View.GONE)

        // The auto-hide delay is extended by the entry animation so the visible time is counted
        // from when the card is fully shown.
        var delay = 0L

        // 播放入场动画
        if (isAnimEnabled()) {
            unopenedView?.let {
                enterAnimator = createEnterAnimator(it)
                delay = ENTER_ANIM_DURATION
                enterAnimator?.start()
            }
        } else {
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            UIUtils.setViewVisibility(this, View.VISIBLE)
            requestFocus()
        }

        // 通知外部优惠券已展示
        layerCallback?.onCouponApply(currentCouponMeta, config)

        // 启动自动隐藏计时器（0 表示不隐藏）
        if (config.getAutoHideSeconds() != 0) {
            // With autoHideSeconds 5 and animation on, the message fires after 5 * 1000 + 260 =
            // 5260 ms.
            weakHandler.removeMessages(MSG_HIDE)
            weakHandler.sendEmptyMessageDelayed(
                MSG_HIDE,
                config.getAutoHideSeconds() * 1000L + delay
            )
        }
    }

    /**
     * 绑定可领取视图的数据。
     */
    private fun bindUnopenedView(
        couponMeta: CouponMeta,
        config: CouponConfig?
    ) {
        // Both card views come from the same service-provided layout id. The cast assumes that
        // layout's root is a BaseCouponDialogView.
        if (unopenedView == null) {
            val service = ServiceManager.getService(ILVService::class.java)
            unopenedStub.layoutResource = service.getCouponLayoutId()
            unopenedView = unopenedStub.inflate() as BaseCouponDialogView
        }

        unopenedView?.apply {
            // The index is 1 for coupons where isLimited() is false and 2 otherwise.
            onIndexChanged(if (!couponMeta.isLimited()) 1 else 2, false)
            // 券标题 + 有效期
            onTextUpdated(buildCouponTitle(couponMeta), formatValidity(couponMeta))
            onFlagChanged(couponMeta.getTagText(), false)
            onScaleChanged(couponMeta.discount, false)
            // 过期提示
            onTextChanged(getExpiryHint(couponMeta, config), config?.getHintText())
            // These resets are needed because the switch animator leaves this view at scale 1.3
            // and alpha 0, and the exit animation leaves it at scale 0.7.
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
        }
    }

    /**
     * 绑定已领取视图的数据。
     */
    private fun bindOpenedView(couponMeta: CouponMeta) {
        // Inflated lazily like the claimable view, from the same layout id, into its own stub.
        if (openedView == null) {
            val service = ServiceManager.getService(ILVService::class.java)
            openedStub.layoutResource = service.getCouponLayoutId()
            openedView = openedStub.inflate() as BaseCouponDialogView
        }

        openedView?.apply {
            onIndexChanged(if (!couponMeta.isLimited()) 1 else 2, false)
            onTextUpdated(buildCouponTitle(couponMeta), formatValidity(couponMeta))
            onFlagChanged(
                AbsPluginApplication.getInst().resources.getString(R.string.coupon_apply_success_text),
                false
            )
            onFlagChanged(couponMeta.getTagText(), false)
            // The same reset as in bindUnopenedView: earlier animations can leave this view scaled
            // or transparent.
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
        }
    }

    // ==================== 领取点击 ====================

    /**
     * 处理领取点击：已登录时直接领券，否则拉起登录或优惠券面板。
     */
    private fun onApplyClick() {
        // There are three paths. With login disabled, the coupon goes to
        // ShortTouchView.showApplyCoupon. With both login checks true, the coupon is grabbed
        // directly. Otherwise a login view is shown. Every path then reports onCouponFailed.
        val currentCouponMeta = couponMeta ?: return

        // Hiding with notify false and skipFocusRestore true leaves notifyHidden with nothing to
        // do and keeps focus off the anchor, so the view just opened by ShortTouchView keeps it.
        if (!HostBuildUtils.isEnableLogin()) {
            shortTouchViewRef?.get()?.showApplyCoupon(currentCouponMeta, true)
            shortTouchViewRef?.get()?.mFromCouponDialog = true
            hide(notify = false, showNext = false, skipFocusRestore = true)
        } else {
            val accountService = BDAccountDelegate.instance(context)
            // The user counts as logged in only when both accountService.a() and
            // DyTokenManager.isAccountAvailable() return true.
            val isLoggedIn = accountService.a() &&
                DyTokenManager.isAccountAvailable()
            if (isLoggedIn) {
                shortTouchViewRef?.get()?.mFromCouponDialog = true
                viewModel?.grabCoupon(currentCouponMeta.couponMetaId)
                // The layer is not hidden on this path. Removing MSG_HIDE keeps the dialog on
                // screen instead of letting the timer close it.
                weakHandler.removeMessages(MSG_HIDE)
            } else {
                // 未登录
                if (AppStateUtils.isRestricted()) {
                    shortTouchViewRef?.get()?.startLoginFlow("livesdk_coupon", true, couponMeta)
                } else {
                    shortTouchViewRef?.get()?.showEcLoginView(currentCouponMeta, true)
                }
                hide(notify = false, showNext = false, skipFocusRestore = true)
            }
        }
        // 通知外部领取操作
        layerCallback?.onCouponFailed(currentCouponMeta, couponConfig)
    }

    /**
     * 构建券标题文案，非空时追加" | 仅电视端可用"。
     * 折扣券：8折 | 仅电视端可用
     * 满减券：满40元可用 | 仅电视端可用
     */
    private fun buildCouponTitle(couponMeta: CouponMeta): String {
        // Type 1 uses the discount, so 8.0 becomes "8折 | 仅电视端可用". Types 2 and 3 use the threshold,
        // with a resource string when it is 0. Type 4 uses a fixed resource string.
        val base = when (couponMeta.type) {
            1 -> "${formatDiscount(couponMeta.discount)}折"

            2, 3 -> {
                if (couponMeta.threshold == 0L) {
                    AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_0)
                } else {
                    "满" + CommodityCardConfig.format(
                        couponMeta.threshold
                    ) + "元可用"
                }
            }

            4 -> AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_nologin)
            else -> ""
        }
        // Unknown types give an empty title with no suffix instead of a bare " | 仅电视端可用".
        if (base.isEmpty()) return base
        val suffix = "仅电视端可用"
        return "$base | $suffix"
    }

    /**
     * 格式化有效期。
     * 从时间戳转换为 "yyyy.MM.dd-MM.dd有效" 格式
     */
    private fun formatValidity(couponMeta: CouponMeta): String {
        // The timestamps are in seconds and are multiplied by 1000 for Date milliseconds. They are
        // formatted in the device's default time zone and locale. The end date shows only month
        // and day.
        val startStr = SimpleDateFormat("yyyy.MM.dd").format(couponMeta.startTimeTimestamp * 1000)
        val endStr = SimpleDateFormat("MM.dd").format(couponMeta.expireTimeTimestamp * 1000)
        return "$startStr-${endStr}有效"
    }

    /**
     * 获取过期提示文案。
     * 剩余有效期不少于 24 小时用长文案，否则用短文案。
     */
    private fun getExpiryHint(couponMeta: CouponMeta, config: CouponConfig?): String? {
        // The seconds left until expiry are divided by 3600 using integer division. A coupon with
        // 30 hours left gets the long hint. One with 23 h 59 m left truncates to 23 and gets the
        // short hint, as does an expired coupon, whose value is negative. A null config gives
        // null.
        val startDiff = (couponMeta.expireTimeTimestamp - System.currentTimeMillis() / 1000) / 3600
        return if (startDiff >= 24) {
            config?.getLongExpiryHint()
        } else {
            config?.getShortExpiryHint()
        }
    }

    // ==================== 隐藏 ====================

    /**
     * 隐藏弹窗。
     *
     * @param notify 是否通知外部弹窗已关闭
     * @param showNext 关闭后是否播放下一个动画
     * @param skipFocusRestore 是否跳过恢复 anchor 焦点
     */
    public fun hide(notify: Boolean, showNext: Boolean, skipFocusRestore: Boolean = false) {
        // A layer that is already GONE returns at once, so repeated hide calls from keys and the
        // timer do not notify twice.
        if (visibility == View.GONE) return

        // 取消自动隐藏
        weakHandler.removeMessages(MSG_HIDE)
        enterAnimator?.cancel()
        exitAnimator?.cancel()
        // This also triggers the lazy Lottie lookup on the first hide.
        mLottieView.cancelAnimation()

        // 恢复 anchor 焦点
        if (!skipFocusRestore) {
            // Focus returns to the anchor before the exit animation starts, so key input goes back
            // to the host page right away.
            anchorView?.requestFocus()
        }

        // 播放退场动画
        if (isAnimEnabled()) {
            // The claimed card is preferred when both cards are visible, as happens mid-switch.
            val viewToAnimate = openedView?.takeIf { it.visibility == View.VISIBLE }
                ?: unopenedView?.takeIf { it.visibility == View.VISIBLE }
            animateExit(viewToAnimate, notify = notify, showNext = showNext)
        } else {
            UIUtils.setViewVisibility(this, View.GONE)
            notifyHidden(notify, showNext)
        }
    }

    /**
     * 通知隐藏事件。
     *
     * @param notify 是否通知外部
     * @param showNext 关闭后是否播放下一个动画
     */
    private fun notifyHidden(notify: Boolean, showNext: Boolean) {
        // When the dialog came from showApplied, the notify and showNext arguments are ignored.
        // Otherwise nothing happens unless notify is true. Every call goes through the weak
        // reference and is skipped once it has been cleared.
        if (isAppliedShown) {
            if (isAppliedMode) {
                shortTouchViewRef?.get()?.setAnimating(false)
                shortTouchViewRef?.get()?.showNextAnimation()
            } else {
                shortTouchViewRef?.get()?.dismissCoupon()
            }
        } else if (notify) {
            if (showNext) {
                shortTouchViewRef?.get()?.setAnimating(false)
                shortTouchViewRef?.get()?.showNextAnimation()
            } else {
                couponMeta?.let {
                    shortTouchViewRef?.get()?.showPreviewCard(it)
                }
            }
        }
    }

    /** 是否启用动画 */
    private fun isAnimEnabled() = PluginSettings.inst().mEnableLiveCouponDialogAnim.enable()

    /**
     * 返回当前是否通过 [showApplied] 展示
     */
    public val isShowing: Boolean get() = isAppliedShown

    // ==================== 已领取展示 ====================

    /**
     * 展示已领取优惠券弹窗；开启动画时从可领取视图切换过来。
     */
    public fun showApplied(
        coupon: CouponMeta,
        isApplied: Boolean,
        anchorView: View?,
        shortTouchViewRef: WeakReference<ShortTouchView>
    ) {
        // Setting isAppliedShown makes isShowing true and routes the next notifyHidden through the
        // claimed branch. This method replaces the anchor and ShortTouchView reference stored by
        // bindLayer.
        isAppliedShown = true
        isAppliedMode = isApplied

        this.anchorView = anchorView
        this.shortTouchViewRef = shortTouchViewRef
        // 绑定已领取视图数据
        bindOpenedView(coupon)
        UIUtils.setViewVisibility(openedView, View.VISIBLE)

        // With animation, the claimable card is rebound and shown so the switch animator can fade
        // it out while the claimed card fades in. It gets couponConfig only when isApplied is
        // true, and otherwise gets null hint texts.
        val startTime: Long = if (isAnimEnabled()) {
            // 先展示可领取视图，再切换为已领取视图
            bindUnopenedView(coupon, if (isApplied) couponConfig else null)
            UIUtils.setViewVisibility(unopenedView, View.VISIBLE)

            exitAnimator = createApplyAnimator()
            exitAnimator?.start()
            SWITCH_ANIM_DURATION
        } else {
            UIUtils.setViewVisibility(unopenedView, View.GONE)
            0
        }
        // 确保 layer 可见并获取焦点
        UIUtils.setViewVisibility(this, View.VISIBLE)
        // Resets the layer itself, since a previous exit animation leaves its alpha at 0.
        scaleX = 1f
        scaleY = 1f
        alpha = 1f
        requestFocus()

        // A null or 0 setting turns off auto-hide.
        if (appliedShowTime != null && appliedShowTime != 0) {
            // 非 0 时启动自动隐藏计时器
            weakHandler.removeMessages(MSG_HIDE)
            // appliedShowTime is non-zero here, so the delay is its value plus the switch
            // duration, for example 3000 + 300 = 3300 ms.
            weakHandler.sendEmptyMessageDelayed(MSG_HIDE, appliedShowTime + startTime)
        }
    }

    // ==================== 动画 ====================

    /** 入场动画：从0.7放大到1.0 + alpha 0→1 */
    private fun createEnterAnimator(view: View): Animator {
        // Only the card scales, while the alpha animation fades the whole layer, including its
        // dark background.
        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f)
        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)

        return AnimatorSet().apply {
            duration = ENTER_ANIM_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // The layer is still GONE when the animator is created, so it is made visible
                    // and focused only once the animation actually starts.
                    UIUtils.setViewVisibility(this@CouponDialogLayer, View.VISIBLE)
                    this@CouponDialogLayer.requestFocus()
                    super.onAnimationStart(animation)
                }
            })
            playTogether(scaleXAnim, scaleYAnim, alphaAnim)
        }
    }

    /** 退场动画：从1.0缩小到0.7 + alpha 1→0 */
    private fun animateExit(view: View?, notify: Boolean, showNext: Boolean) {
        if (view == null) return
        // Mirrors the entry animation, with the same 260 ms duration and the same split between
        // card scale and layer alpha.
        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f)
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f)
        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)

        AnimatorSet().apply {
            duration = EXIT_ANIM_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The layer is hidden and ShortTouchView is notified only at the end of the
                    // animation, so the next UI does not appear over the fading dialog.
                    UIUtils.setViewVisibility(this@CouponDialogLayer, View.GONE)
                    notifyHidden(notify, showNext)
                    super.onAnimationEnd(animation)
                }
            })
            playTogether(scaleXAnim, scaleYAnim, alphaAnim)
            start()
        }
    }

    /** 从可领取切换到已领取的动画：可领取放大渐隐，已领取缩小渐显 */
    private fun createApplyAnimator(): Animator {
        // The claimable card grows from 1 to 1.3 and fades out, while the claimed card shrinks
        // from 1.3 to 1 and fades in, both linearly over 300 ms.
        val scaleXIn = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f)
        val scaleYIn = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f)
        val alphaIn = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val unopenedAnim = ObjectAnimator.ofPropertyValuesHolder(unopenedView as? View, scaleXIn, scaleYIn, alphaIn)

        val scaleXOut = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1f)
        val scaleYOut = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1f)
        val alphaOut = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val openedAnim = ObjectAnimator.ofPropertyValuesHolder(openedView as? View, scaleXOut, scaleYOut, alphaOut)

        val animatorSet = AnimatorSet().apply {
            duration = SWITCH_ANIM_DURATION
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // At the end, the claimable card is left GONE at scale 1.3 and alpha 0.
                    // bindUnopenedView resets those values before the card is shown again.
                    UIUtils.setViewVisibility(unopenedView, View.GONE)
                    super.onAnimationEnd(animation)
                }
            })
            playTogether(unopenedAnim, openedAnim)
        }

        // The optional Lottie overlay plays once (repeatCount 0) alongside the switch, and
        // lottieEndListener hides it when it finishes.
        if (PluginSettings.inst().mEnableLiveCouponDialogLottie.enable()) {
            mLottieView.setImageAssetsFolder("images")
            mLottieView.repeatCount = 0
            mLottieView.setAnimation(R.raw.lottie_apply_window_layer2)
            // The same listener is removed before it is added, so only one stays on the view.
            mLottieView.removeAnimatorListener(lottieEndListener)
            mLottieView.addAnimatorListener(lottieEndListener)
            UIUtils.setViewVisibility(mLottieView, View.VISIBLE)
            mLottieView.playAnimation()
        }

        return animatorSet
    }
}
