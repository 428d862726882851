/*
 * Runs a horizontal strip of short-touch items (one coupon card and one red packet item) over a
 * live stream, fed by a FIFO queue of show and remove requests. The coupon list from the view
 * model, the OK-button red packet and timers each add entries, and showNextAnimation takes one
 * entry at a time behind the isAnimating gate: it opens a coupon dialog, plays a preview on
 * cv_container_animation and then adds the item to container, or removes an item. Focus on an item
 * drives a shared hint TextView. Clicks lead to grabbing a coupon, the apply layer or a login
 * flow, and each of those layers is added lazily to the parent. bindViewModel attaches the data
 * sources and reset detaches them and empties the queue.
 */
package com.alvabex.tv.plugin.eclive_specific.view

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
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.animation.PathInterpolatorCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.eclive_specific.layer.ApplyCouponLayout
import com.alvabex.tv.plugin.eclive_specific.layer.CouponDialogLayer
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceDetailLayer
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceLiveLayer
import com.alvabex.tv.plugin.eclive_specific.layer.KeyEventLayer
import com.alvabex.tv.plugin.eclive_specific.layer.retain.RetainCouponDialog
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponListener
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponRedpackCallback
import com.alvabex.tv.plugin.eclive_specific.repository.CouponDetailResponse
import com.alvabex.tv.plugin.eclive_specific.repository.ShoppingInfoResponse
import com.alvabex.tv.plugin.eclive_specific.utils.CountDownTimer2
import com.alvabex.tv.plugin.eclive_specific.utils.CouponDialogPolicy
import com.alvabex.tv.plugin.eclive_specific.utils.noLoginRedPacketMeta
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveSettings
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.CenteredImageSpan
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import kotlinx.android.synthetic.main.layout_short_touch.view.*
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.LinkedList

class ShortTouchView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?,
	defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

	/**
	 * One queue entry. When isShow is true, target is shown. When it is false, target is removed,
	 * and only an AnimatedButtonLayout target is acted on. config is set only for entries that
	 * come from the coupon list, and only entries with a config can open the coupon dialog.
	 */
	private data class ShortTouchAnimationData(
		val isShow: Boolean,// 展示 or 移除
		val target: Any, // CouponMeta、RedpackEntity 或 AnimatedButtonLayout
		val config: CouponConfig? = null
	)

	/**
	 * Until the first showNextAnimation call, every enqueue posts a start 2000 ms later instead of
	 * starting at once; reset sets this back to false.
	 */
	private var ready = false // 队列是否已开始播放
	/**
	 * Each of these layers is created on first use and added to the parent ViewGroup as a sibling
	 * that fills it, then reused on later calls.
	 */
	var applyCouponLayout: ApplyCouponLayout? = null
		private set
	var dialogCouponLayout: CouponDialogLayer? = null
		private set

	var dialogRetainCouponLayout: RetainCouponDialog? = null
		private set
	var ecLoginView: LiveCouponLoginView? = null
		private set

	/**
	 * Set for each coupon in showPreviewCard and null before the first one. When it is false, the
	 * coupon item's layout params get no negative right margin.
	 */
	private var shouldPlayAnimation: Boolean? = null
	/**
	 * Base time for the coupon dialog delay in showNextAnimation; it is on the elapsedRealtime
	 * clock and is replaced by bindViewModel.
	 */
	private var startTime = SystemClock.elapsedRealtime()
	private lateinit var container: LinearLayout
	/**
	 * 领取优惠券请求由优惠券激活弹窗发出(true)/其他(false)
	 */
	var mFromCouponDialog: Boolean = false

	/**
	 * Takes the red packet item out of the strip. It is posted with the remaining countdown in
	 * showRedPacketIfEligible and cancelled by the login dismiss callback in startLoginFlow and by
	 * reset.
	 */
	private val mDismissRedPacketItemRunnable by lazy {
		Runnable {
			container.removeView(redPackItemView)
			redPackItemView?.onFocusChangeListener = null
			redPackItemView = null
		}
	}


	/**
	 * Shown after a coupon dialog, a retain dialog or the login flow is opened.
	 */
	var hostLayer: KeyEventLayer? = null

	private var viewModel: LiveViewModelApi? = null
	private var stateListener: CouponRedpackCallback? = null
	private var actionCallback: CouponListener? = null
	private var okButtonEntity: ShoppingInfoResponse.ShoppingInfoData? = null

	/**
	 * Registered with observeForever in bindViewModel, so it stays attached to the view model
	 * until reset removes it.
	 */
	private val couponListObserver = object : Observer<List<CouponDetailResponse.CouponFullInfo>> {
		override fun onChanged(t: List<CouponDetailResponse.CouponFullInfo>?) {
			onCouponListChanged(t)
		}
	}

	/**
	 * On each campaign state change, an open apply layer is hidden first. Then, if the setting
	 * allows, the coupon dialog layer is shown for the new meta, passing on whether the apply
	 * layer was opened from the list. A null meta only hides.
	 */
	private val couponDataObserver = object : Observer<CouponMeta> {
		override fun onChanged(t: CouponMeta?) {
			if (applyCouponLayout?.isShown == true) applyCouponLayout?.hideLayer(true)
			if (!PluginSettings.inst().mEnableShowCouponApplyDialogWithoutAccount.enable()) return
			t?.let { couponMeta ->
				val isShortTouchFromList = applyCouponLayout?.isShortTouchFromList() == true
				showCouponLayout(couponMeta, isShortTouchFromList)
			}
		}

	}

	companion object

	/**
	 * Work deferred until the view model is bound or playing. bindViewModel runs each entry once
	 * and then clears the list.
	 */
	private val pendingRunnables = mutableListOf<Runnable>()

	/**
	 * When false, the preview is not made visible, but the item is still added to the strip after
	 * the usual 2 s wait.
	 */
	private var inMainStream = true

	/**
	 * Pixel sizes used for item layout params and for the negative right margin that places a new
	 * item before its fade-in.
	 */
	private val itemSize = VUIUtils.dp2px(50F)
	private val itemMargin = VUIUtils.dp2px(12F)

	private val animationQueue = LinkedList<ShortTouchAnimationData>()
	/**
	 * Read once at construction. The value 2 turns on the focus and lost-focus tips, 3 uses
	 * CouponItemView and skips the counted preview, and 4 hands coupons to the parent layer.
	 */
	private val couponStyle = PluginSettings.inst().mLiveCouponStyle.get()
	/**
	 * Read once. Both the setting and the layer-wide flag must be on for the preview animator and
	 * negative item margins to be used.
	 */
	private val animEnabled = PluginSettings.inst().mEnableShortTouchAnim.enable() &&
			EcommerceLiveLayer.isAnimationEnabled()
	private val withoutAccountEnabled = PluginSettings.inst().mEnableLiveCouponWithoutAccount.enable()

	private var couponView: BaseCouponCardView? = null
	/**
	 * Shared by every strip item. When a coupon gets focus, onCouponHide is reported with its meta
	 * and the gain-focus tip is shown. On losing focus, style 2 coupons switch to the lost-focus
	 * tip; every other item hides the tip.
	 */
	private val focusChangeListener = object : OnFocusChangeListener {
		override fun onFocusChange(child: View, hasFocus: Boolean) {
			if (child !is AnimatedButtonLayout) return
			if (hasFocus) {
				if (child is BaseCouponCardView) {
					child.meta?.let { stateListener?.onCouponHide(it) }
				}
				setCouponGainFocusTip(child)
			} else {
				if (child is BaseCouponCardView && couponStyle == 2) {
					setCouponLostFocusTip(child)
				} else {
					UIUtils.setViewVisibility(hintView, GONE)
				}
			}
		}
	}

	var redPackItemView: RedPackItemView? = null
		private set

	/**
	 * 登录流程的回调
	 */
	var accountListener: LoginViewListener? = null
		private set
	/**
	 * Replaced on each showEcLoginView call, so its callbacks always use that call's arguments.
	 */
	private var loginListener: LoginViewListener? = null

	/**
	 * Handed to each new red packet item in createItemView; its target is also queued by setTimer.
	 */
	private var timer: CountDownTimer2? = null

	/**
	 * Built by createTipView on first need and reused afterwards. dismissTipView may remove it,
	 * and the next tip then builds a new one.
	 */
	private var hintView: TextView? = null

	init {
		// With clipping off, scaled previews and items placed with negative margins are not cut at
		// this view's bounds.
		RelativeLayout.inflate(context, R.layout.layout_short_touch, this)
		clipChildren = false
		clipToPadding = false
		container = findViewById(R.id.ll_short_touch_container)
	}

	/**
	 * Lets outside code open or close the queue gate; while it is true, showNextAnimation does
	 * nothing.
	 */
	fun setAnimating(animating: Boolean) {
		isAnimating = animating
	}

	fun hasItemViews() = container.childCount != 0

	/**
	 * True when either the coupon card or the red packet item exists and is VISIBLE.
	 */
	fun hasVisibleItem() = couponView?.visibility == VISIBLE ||
			redPackItemView?.visibility == VISIBLE

	/**
	 * Stores the view model and callbacks, starts observing the coupon list and campaign state,
	 * and then runs the work that was deferred before binding. Call it before data is expected,
	 * and call reset before binding another view model.
	 */
	fun bindViewModel(
		viewModel: LiveViewModelApi?,
		shortTouchStateListener: CouponRedpackCallback,
		startTime: Long,
		callback: CouponListener?
	) {

		this.viewModel = viewModel
		this.startTime = startTime
		stateListener = shortTouchStateListener
		actionCallback = callback

		this.viewModel?.couponList?.observeForever(couponListObserver)
		this.viewModel?.campaignState?.observeForever(couponDataObserver)

		pendingRunnables.forEach { it.run() }
		pendingRunnables.clear()
	}

	/**
	 * Each new entity re-checks whether the no-login red packet should be queued.
	 */
	fun setOkButtonEntity(entity: ShoppingInfoResponse.ShoppingInfoData?) {
		okButtonEntity = entity
		showRedPacketIfEligible()
	}

	fun setIsInMainStream(value: Boolean) {
		inMainStream = value
	}

	/**
	 * Runs when this view or an ancestor changes visibility; becoming visible re-checks the red
	 * packet, because the check needs isShown.
	 */
	override fun onVisibilityChanged(changedView: View, visibility: Int) {
		super.onVisibilityChanged(changedView, visibility)
		if (visibility == VISIBLE) {
			showRedPacketIfEligible()
		}
	}

	/**
	 * Queues the no-login red packet at most once when login is enabled, this view is shown, and
	 * either account.a() or DyTokenManager.isAccountAvailable() is false. countdown is a deadline
	 * on the elapsedRealtime clock: with a countdown of 65 000 at a time of 60 000, 5 000 ms
	 * remain. The packet must exist and time must remain. The item is then queued, the queue is
	 * started, and its removal is posted after the remaining time.
	 */
	private fun showRedPacketIfEligible() {
		if (!LiveSettings.isLoginEnabled) return

		if (!isShown) return

		val account = BDAccountDelegate.instance(context)
		if (!account.a() || !DyTokenManager.isAccountAvailable()) {
			//红包没领取
			val timeRemaining = okButtonEntity?.countdown?.minus(SystemClock.elapsedRealtime()) ?: 0L

			if (redPackItemView == null) {
				//后端返回里已经有了Ok红包
				okButtonEntity?.takeIf { it.hasRedpack && timeRemaining > 0L }?.let {
					// 队列里还没有这个红包
					val firstItem = animationQueue.firstOrNull {
						// Skips the packet when an entry for it is already waiting, so repeated
						// visibility changes add no duplicates.
						it.target == noLoginRedPacketMeta
					}
					if (firstItem == null) {
						if (animationQueue.offer(
								ShortTouchAnimationData(
									true,
									noLoginRedPacketMeta
								)
							)
						) {
							if (ready) {
								showNextAnimation()
							} else {
								postDelayed({ showNextAnimation() }, 2000L)
							}
							postDelayed(mDismissRedPacketItemRunnable, timeRemaining)
						}
					}
				}
			}
		}
	}

	/**
	 * An empty or null list removes the coupon card and closes the layers tied to it, but only
	 * when login or the without-account mode is enabled. A non-empty list queues each coupon with
	 * its config, skipping entries without a meta, and starts the queue.
	 */
	private fun onCouponListChanged(list: List<CouponDetailResponse.CouponFullInfo>?) {
		if (list.isNullOrEmpty()) {
			if (LiveSettings.isLoginEnabled || withoutAccountEnabled) {
				container.removeView(couponView)
				UIUtils.setViewVisibility(hintView, GONE)
				couponView?.onFocusChangeListener = null
				couponView = null
				applyCouponLayout?.takeIf { it.isShown }?.hideLayer()
				dialogCouponLayout?.takeIf { it.isShown }?.let {
					// The dialog layer is hidden only when it is shown and its isShowing reports
					// false.
					if (dialogCouponLayout?.isShowing == false) dialogCouponLayout?.hide(
						true,
						true
					)
				}
				ecLoginView?.takeIf { it.isShown }?.dismissView("video_over")
				(parent as? EcommerceDetailLayer)?.showAutoCard()
			}
		} else {
			list.forEach {
				it.couponMeta?.let { couponMeta ->
					animationQueue.offer(ShortTouchAnimationData(true, couponMeta, it.config))
				}
			}
			if (ready) {
				showNextAnimation()
			} else {
				postDelayed({ showNextAnimation() }, 2000L)
			}
		}
	}

	/**
	 * A null timer is ignored. Otherwise it is kept for the red packet item and its target is
	 * queued for showing.
	 */
	fun setTimer(timer: CountDownTimer2?) {
		timer ?: return
		this.timer = timer
		if (animationQueue.offer(ShortTouchAnimationData(true, timer.target))) {
			if (ready) {
				showNextAnimation()
			} else {
				postDelayed({ showNextAnimation() }, 2000L)
			}
		}
	}

	/**
	 * True while one queue entry is in progress. Every path that finishes an entry must set it to
	 * false and call showNextAnimation, or the queue stops.
	 */
	private var isAnimating = false

	/**
	 * Marks the queue as started, then takes the next entry unless one is in progress. It also
	 * waits without taking anything while the parent's apply window is shown or, in style 4, while
	 * the parent's isSameGroup is false; the entry stays queued for the next call.
	 */
	fun showNextAnimation() {
		ready = true

		if (isAnimating) return

		if ((parent as? EcommerceDetailLayer)?.applyWindow?.isShown == true) return

		if (couponStyle == 4) {
			if ((parent as? EcommerceDetailLayer)?.isSameGroup() == false) return
		}

		val data = animationQueue.poll()
		if (data != null) {
			if (data.isShow) {
				val target = data.target
				val config = data.config
				if (target is CouponMeta && config != null &&
					CouponDialogPolicy.shouldShowCouponDialog(target, config)
				) {
					isAnimating = true
					// Worked example: with delaySeconds 10, startTime 100 000 and a time of 104
					// 000, the dialog opens in 6 000 ms; at 112 000 the result is -2 000, so it
					// opens at once. The gate stays closed while the dialog is up.
					val remainTime = config.delaySeconds * 1000 + startTime - SystemClock.elapsedRealtime()
					if (remainTime > 0) {
						postDelayed({ showCouponDialog(target, config) }, remainTime)
					} else {
						showCouponDialog(target, config)
					}
				} else {
					// Covers red packets, timer targets and coupons that have no config or that
					// the dialog policy rejects.
					showPreviewCard(target)
				}
			} else {
				val target = data.target
				if (target is AnimatedButtonLayout) {
					handleChildFocus(target)
				}
			}
		} else {
			// An empty queue opens the gate so the next enqueue starts at once.
			isAnimating = false
		}
	}

	/**
	 * Shows a coupon or red packet in the preview view and then hands it to the strip. Style 4
	 * coupons go to the parent and the gate stays closed. Unknown types are skipped at once.
	 * Coupons over the daily limit, or in style 3, are added to the strip without a preview.
	 * Otherwise the 225 ms preview animator runs, and then showPreviewCardDelayed holds the
	 * preview for 2 s.
	 */
	fun showPreviewCard(entity: Any) {
		isAnimating = true
		if (couponStyle == 4 && entity is CouponMeta) {
			(parent as? EcommerceDetailLayer)?.showCoupon(entity)
			return
		}

		if (entity is CouponMeta) {
			if (inMainStream) {
				cv_container_animation.alpha = 0F
				cv_container_animation.showCoupon(entity)
				UIUtils.setViewVisibility(cv_container_animation, VISIBLE)
			}
		} else if (entity is RedpackEntity) {
			if (inMainStream) {
				cv_container_animation.alpha = 0F
				cv_container_animation.showRedPacket(entity)
				UIUtils.setViewVisibility(cv_container_animation, VISIBLE)
			}
		} else {
			//未知类型，跳过展示动效的环节
			UIUtils.setViewVisibility(cv_container_animation, GONE)
			isAnimating = false
			showNextAnimation()
			return
		}

		// Only coupons count toward the daily preview limit; red packets are always previewed.
		if (entity is CouponMeta) {
			// 红包不计次，优惠券有每日次数限制
			shouldPlayAnimation = isAnimationUnderLimit() && (couponStyle != 3)
			if (shouldPlayAnimation == true) recordCouponShown()
			else {
				showPreviewCardOrNext(entity)
				return
			}
		}

		if (cv_container_animation.visibility == VISIBLE) {
			UIUtils.setViewVisibility(hintView, GONE)
		}

		// Without the animator, the preview is set to full size and opacity so the same 2 s hold
		// still applies.
		if (animEnabled && inMainStream) {
			val animator = createPreviewAnimator()
			animator.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					showPreviewCardDelayed(entity)
				}
			})
			animator.start()
		} else {
			cv_container_animation.alpha = 1F
			cv_container_animation.scaleX = 1F
			cv_container_animation.scaleY = 1F
			showPreviewCardDelayed(entity)
		}
	}

	/**
	 * After 2000 ms, hides the preview and adds the item. One second after that it refreshes the
	 * tip, so the tip never appears over the preview. If createItemView returns false, the next
	 * entry is taken right away.
	 */
	private fun showPreviewCardDelayed(b: Any) {
		postDelayed({
			UIUtils.setViewVisibility(cv_container_animation, GONE)

			postDelayed({
				if (couponStyle == 2) {
					refreshCouponTip()
				} else if (couponView?.hasFocus() == true) {
					couponView?.let { setCouponGainFocusTip(it) }
				}
			}, 1000L)
			if (createItemView(b)) {
				isAnimating = true
			} else {
				isAnimating = false
				showNextAnimation()
			}
		}, 2000L)
	}

	/**
	 * Same hand-off as showPreviewCardDelayed but without the wait or the tip refresh; used when a
	 * coupon skips its preview.
	 */
	private fun showPreviewCardOrNext(b: Any) {
		UIUtils.setViewVisibility(cv_container_animation, GONE)
		if (createItemView(b)) {
			isAnimating = true
		} else {
			isAnimating = false
			showNextAnimation()
		}
	}

	/**
	 * Returns whether the queue should keep waiting. An existing coupon card is rebound with the
	 * new coupon and returns false, so the queue moves on. A new card's class depends on the
	 * style. A red packet item is created only once. New items go through animateItemIn.
	 */
	private fun createItemView(b: Any): Boolean {
		if (b is CouponMeta) {
			// 已有券视图时复用并更新
			val couponButtonLayout = couponView
			if (couponButtonLayout != null) {
				couponButtonLayout.bindCoupon(b)

				postDelayed({ refreshCouponTip() }, 1000L)
				return false
			}

			stateListener?.onCouponShow(b)

			val context = context
			// couponView is set inside apply, before the view is added, so focus and click
			// handlers can already see it.
			val couponButtonLayout2: BaseCouponCardView =
				if (couponStyle != 3) {
					ShortTouchCouponView(context).apply {
						showFocusEffect(true)
						nextFocusDownId = R.id.rv_ecommerce_detail_list
						setOnClickListener { handleLoginFocusAction() }
						bindCoupon(b)
						// A coupon that skipped its preview gets no negative right margin.
						layoutParams = createItemLayoutParams(shouldPlayAnimation == false)
						couponView = this@apply
						onFocusChangeListener = focusChangeListener
					}
				} else {
					CouponItemView(context).apply {
						showFocusEffect(true)
						nextFocusDownId = R.id.rv_ecommerce_detail_list
						setOnClickListener { handleLoginFocusAction() }
						bindCoupon(b)
						layoutParams = createItemLayoutParams(shouldPlayAnimation == false)
						couponView = this@apply
						onFocusChangeListener = focusChangeListener
					}
				}

			return animateItemIn(couponButtonLayout2, b)
		} else if (b is RedpackEntity) {
			// An existing red packet item keeps its current content and the queue moves on.
			redPackItemView?.let { return false } // 已有红包视图时不再更新
			stateListener?.onRedpackShow(b)

			val redPackItemView2 = RedPackItemView(this@ShortTouchView.context).apply {
				showFocusEffect(true)
				nextFocusDownId = R.id.rv_ecommerce_detail_list
				setOnClickListener { handleLoginFocusAction() }
				setTimer(timer)
				layoutParams = createItemLayoutParams()
				redPackItemView = this
				onFocusChangeListener = focusChangeListener
			}

			return animateItemIn(redPackItemView2, b)

		} else {
			return false
		}
	}

	/**
	 * Handles one removal entry. Coupon cards whose isBelowApi18 is false are left in place, and
	 * the queue moves on. With one child, the parent's coupon panel is hidden. With two children,
	 * focus moves to the other child before removal: a target at index 0 gives focus to index 1.
	 * The removal itself reopens the gate.
	 */
	private fun handleChildFocus(target: AnimatedButtonLayout) {
		isAnimating = true

		(target as? BaseCouponCardView)?.let {
			if (!it.isBelowApi18()) {
				isAnimating = false
				showNextAnimation()
				return
			}
		}

		when (container.childCount) {
			0 -> {
				isAnimating = false
				showNextAnimation()
				return
			}
			1 -> {
				UIUtils.setViewVisibility(hintView, GONE)
				(parent as? EcommerceDetailLayer)?.hideCouponPanel()
			}
			2 -> {
				UIUtils.setViewVisibility(hintView, GONE)
				val index = if (target == container.getChildAt(0)) {
					1
				} else {
					0
				}

				val requestFocusChild = container.getChildAt(index)
				requestFocusChild?.requestFocus()
			}
		}
		removeCouponItem(target)
	}


	/**
	 * Opens the coupon dialog layer for a queued coupon. If a retain dialog is shown, it returns
	 * and the gate stays closed. If the parent's detail window is shown, or the dialog is already
	 * up, the coupon is shown as a preview card instead. Otherwise the layer is bound with a weak
	 * reference back to this view, any global or in-place login view is hidden, and the layer is
	 * shown.
	 */
	private fun showCouponDialog(meta: CouponMeta, config: CouponConfig) {
		if (dialogRetainCouponLayout?.isShown == true) return
		if ((parent as? EcommerceDetailLayer)?.ecDetailWindow?.isShown == true) {
			showPreviewCard(meta)
			return
		}
		val promotionRecyclerViewView = if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
			// The new UI's inner stream layer (ECInnerStreamLayer) stays out of the build: nothing creates it, so it
			// is never this view's parent and gives no list view.
			null
		} else {
			if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
				(parent as? EcommerceDetailLayer)?.promotionRVView
			} else {
				(parent as? EcommerceDetailLayer)?.bigCardRootView
			}
		}
		if (dialogCouponLayout == null) {
			dialogCouponLayout = CouponDialogLayer(context).also {
				val lp = ConstraintLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
				)
				(parent as? ViewGroup)?.addView(it, lp)
			}
		}
		if (dialogCouponLayout?.isShown == true) {
			showPreviewCard(meta)
		} else {
			dialogCouponLayout?.bindLayer(
				meta,
				config,
				viewModel,
				promotionRecyclerViewView,
				stateListener,
				WeakReference(this)
			)
			PluginServiceLocator.obtainService(LoginService::class.java).globalViewManager.takeIf {
				it.isViewShowing()
			}?.hideView("auto")

			ecLoginView?.takeIf { it.isShown }?.dismissView("auto")
			dialogCouponLayout?.showCoupon()
			hostLayer?.show()
		}
	}


	/**
	 * Once the shared-preference flag is set by dismissTipView, the tip is removed instead of
	 * shown. Nothing is shown while the preview is visible. The 62 dp end margin puts the tip
	 * under the first item when two items are in the strip. In teenager mode, outside style 2,
	 * only the width and background change and the text is not updated.
	 */
	private fun setCouponGainFocusTip(view: AnimatedButtonLayout) {
		if (SharedPrefHelper.getInstance().getBoolean(
				"default_settings",
				"key_live_ok_short_touch_tip",
				false
			)
		) {
			dismissTipView()
			return
		}

		if (cv_container_animation.visibility == VISIBLE) return

		val marginEnd = if (container.childCount == 2 && view == container.getChildAt(0)) VUIUtils.dp2px(
			62F
		)
		else 0

		val tip = hintView ?: createTipView(view, marginEnd)

		if (ChannelUtils.isInTeenagerMode() && (couponStyle != 2)) {
			tip.layoutParams.width = VUIUtils.dp2px(160F)
			tip.setBackgroundResource(R.drawable.bg_hint)
			UIUtils.setViewVisibility(hintView, VISIBLE)

			return
		}

		tip.setPadding(VUIUtils.dp2px(12F), VUIUtils.dp2px(1F), VUIUtils.dp2px(12F), 0)

		// In the red packet text, the x is replaced with the OK key icon by buildTipText.
		var hintText = if (view is RedPackItemView) "按x领取红包" else PluginSettings.inst()
			.mShortTouchCouponTipText.get()
		val price = if (view is BaseCouponCardView) view.meta?.credit else null

		//聚焦券
		if (couponStyle == 2
			&& view is BaseCouponCardView
			&& price != null
		) {
			hintText = PluginSettings.inst().mShortTouchCouponTipGainFocusText.get()
		}

		tip.text = buildTipText(hintText, price)

		UIUtils.setViewVisibility(hintView, VISIBLE)
	}

	/**
	 * Style 2 tip for a coupon card that lost focus. It uses slightly more top padding than the
	 * gain-focus tip and the same price substitution.
	 */
	private fun setCouponLostFocusTip(view: BaseCouponCardView) {
		if (cv_container_animation.visibility == VISIBLE) return

		val marginEnd = if (container.childCount == 2 && view == container.getChildAt(0)) VUIUtils.dp2px(
			62F
		)
		else 0

		val tip = hintView ?: createTipView(view, marginEnd)

		tip.setPadding(VUIUtils.dp2px(12F), VUIUtils.dp2px(5F), VUIUtils.dp2px(12F), 0)

		val hintText = PluginSettings.inst().mShortTouchCouponTipLostFocusText.get()

		val price = view.meta?.credit

		tip.text = buildTipText(hintText, price)

		UIUtils.setViewVisibility(hintView, VISIBLE)
	}

	/**
	 * Adds the tip to this RelativeLayout, aligned to the right: 122.5 dp from the top under a
	 * CouponItemView and 63 dp otherwise, with a right margin of 45 dp plus marginEnd. Because
	 * hintView keeps it, later calls reuse this first position and their own marginEnd is not
	 * applied.
	 */
	private fun createTipView(view: AnimatedButtonLayout, marginEnd: Int): TextView {
		val tip = TextView(context)
		tip.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(41F)).apply {
			topMargin =
				if (view is CouponItemView) VUIUtils.dp2px(122.5F) else VUIUtils.dp2px(63F)
			rightMargin = VUIUtils.dp2px(45F) + marginEnd
			addRule(ALIGN_PARENT_RIGHT)
		}
		tip.setBackgroundResource(R.drawable.tip_hint_bg)
		tip.gravity = Gravity.CENTER
		tip.setTextColor(Color.parseColor("#B2FFFFFF"))
		tip.textSize = 16F
		addView(tip)

		hintView = tip
		return tip
	}

	/**
	 * Only style 2 shows a tip without a focus event, and only for a visible coupon card; which
	 * text it gets depends on the card's focus.
	 */
	private fun refreshCouponTip() {
		if (couponStyle != 2) return
		val c = couponView ?: return
		if (c.visibility != VISIBLE) return
		if (c.hasFocus()) {
			setCouponGainFocusTip(c)
		} else {
			setCouponLostFocusTip(c)
		}
	}

	// 文案中的 y 替换为价格并着色，x 替换为 OK 键图标
	private fun buildTipText(text: String, price: Long?): SpannableString {
		// Integer division by 100 drops the remainder, so a credit of 1550 becomes "15".
		val priceString = price?.div(100)?.toString()

		// index1 comes from the original text. Since the price replaces text from that index, it
		// sits at index1 up to index1 plus its length: with "y" at 0 and credit 1550, the colour
		// covers 0 to 2.
		val index1 = text.indexOf("y").takeIf { it >= 0 }
		val replacedText = index1?.let {
			priceString?.let {
				text.replaceFirst("y", priceString, true)
			}
		} ?: text
		val spannable = SpannableString(replacedText)

		// Searched after the price is inserted, so the icon span lines up with the final text.
		// Only the first x is replaced.
		val index0 = spannable.indexOf("x")
		if (index0 >= 0) {
			val b = BitmapFactory.decodeResource(context.resources, R.drawable.icon_key_ok)

			spannable.setSpan(
				CenteredImageSpan(
					context,
					CenteredImageSpan.imageScale(b, VUIUtils.dp2px(25F), VUIUtils.dp2px(20F)),
					VUIUtils.dp2px(8F),
					VUIUtils.dp2px(8F)
				),
				index0, index0 + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			)
		}

		if (index1 != null && priceString != null) {
			val color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price_new)
			spannable.setSpan(
				ForegroundColorSpan(color),
				index1,
				index1 + priceString.length,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE
			)
		}

		return spannable
	}


	/**
	 * Passes along whether the grab request came from the coupon dialog, so the listener can tell
	 * the two kinds of result apart.
	 */
	fun notifyDataUpdated(result: CouponApplyResult?) {
		stateListener?.onApplyResult(result, mFromCouponDialog)
	}


	/**
	 * When a grab from the coupon dialog fails, the dialog is hidden if visible; otherwise the
	 * queue resumes. On success with a meta, the coupon dialog layer is shown again. Any other
	 * result outside the dialog clears the coupon card.
	 */
	fun updateCouponState(isSuccess: Boolean = false, meta: CouponMeta? = null) {
		if (mFromCouponDialog &&
			!isSuccess
		) {
			val dialog = dialogCouponLayout
			if (dialog != null && dialog.visibility == VISIBLE) {
				dialog.hide(true, true)
			} else {
				isAnimating = false
				showNextAnimation()
			}
		}

		if (isSuccess && meta != null) {
			showCouponLayout(meta, mFromCouponDialog)
		} else {
			if (!mFromCouponDialog) {
				dismissCoupon()
			}
		}
	}

	/**
	 * Clears the card's coupon and refreshes the tip. Only cards whose isBelowApi18 is true are
	 * also queued for removal from the strip.
	 */
	fun dismissCoupon() {
		couponView?.let {
			it.clearCoupon()
			refreshCouponTip()
			if (it.isBelowApi18()) {
				animationQueue.offer(ShortTouchAnimationData(false, it))
				showNextAnimation()
			}
		}
	}

	/** The apply layer opened from the coupon list was closed: the list comes back. */
	fun onCouponLayerHidden(meta: CouponMeta) = showCouponLayout(meta, true)

	/**
	 * Does nothing while the login service shows its login UI. Otherwise it creates the dialog
	 * layer on first use and binds it with a default CouponConfig, pointing it at the parent's
	 * list view for focus.
	 */
	private fun showCouponLayout(meta: CouponMeta, isShortTouchFromList: Boolean) {
		if (PluginServiceLocator.obtainService(LoginService::class.java).isLoginShowing()) return
		val couponListView = (parent as? EcommerceDetailLayer)?.let {
			if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
				it.promotionRVView
			} else {
				it.bigCardRootView
			}
		}
		if (dialogCouponLayout == null) {
			dialogCouponLayout = CouponDialogLayer(context).also {
				val lp = ConstraintLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
				)
				(parent as? ViewGroup)?.addView(it, lp)
			}
		}
		dialogCouponLayout?.bindLayer(meta, CouponConfig(), viewModel, couponListView, stateListener, WeakReference(this))
		dialogCouponLayout?.showCoupon()
	}

	/**
	 * Opens the in-place login view for a coupon. After login, its dismiss callback grabs the
	 * coupon (an empty id when meta is null). The not-bound callback acts only for calls from the
	 * dialog: it previews the coupon when it is not bound, and otherwise resumes the queue.
	 */
	fun showEcLoginView(meta: CouponMeta?, fromDialog: Boolean = false) {
		val couponListView = (parent as? EcommerceDetailLayer)?.let {
			if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
				it.promotionRVView
			} else {
				it.bigCardRootView
			}
		}
		if (ecLoginView == null) {
			ecLoginView = LiveCouponLoginView(context).also {
				val lp = ConstraintLayout.LayoutParams(
					ConstraintLayout.LayoutParams.MATCH_PARENT,
					ConstraintLayout.LayoutParams.MATCH_PARENT
				)
				(parent as? ViewGroup)?.addView(it, lp)
			}
		}
		loginListener = object : LoginViewListener {
			override fun onLoginViewDismiss() {
				// The listener is created on each call, so meta and fromDialog are those of
				// this call.
				mFromCouponDialog = fromDialog
				viewModel?.grabCoupon(meta?.couponMetaId ?: "")
			}

			override fun onNotBindDyAndLoginViewDismiss(isBind: Boolean) {
				if (!fromDialog) return
				meta?.takeIf { !isBind }?.let { showPreviewCard(it) }
					?: run {
						isAnimating = false
						showNextAnimation()
					}
			}
		}

		ecLoginView?.setEnterParams(
			enterMethod = "livesdk_coupon", coupon = meta,
			enterFrom = "livesdk_coupon",
			listener = loginListener,
			focusView = couponListView
		)
		ecLoginView?.show()
	}


	/**
	 * Needs a non-empty room id from the view model, and returns silently without one. It creates
	 * the apply layer on first use, binds it with the coupon and list view, and asks it to load
	 * the room's coupons.
	 */
	fun showApplyCoupon(meta: CouponMeta?, fromCard: Boolean = false) {
		val couponListView = (parent as? EcommerceDetailLayer)?.let {
			if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
				it.promotionRVView
			} else {
				it.bigCardRootView
			}
		}
		val roomId = viewModel?.roomId
		if (roomId.isNullOrEmpty()) {
			return
		}
		if (applyCouponLayout == null) {
			applyCouponLayout = ApplyCouponLayout(context).also {
				val lp = ConstraintLayout.LayoutParams(
					ConstraintLayout.LayoutParams.MATCH_PARENT,
					ConstraintLayout.LayoutParams.MATCH_PARENT
				)
				(parent as? ViewGroup)?.addView(it, lp)
			}
		}
		applyCouponLayout?.bind(couponListView, stateListener, meta, fromCard, viewModel, WeakReference(this))
		applyCouponLayout?.requestCoupon(roomId)
	}

	/**
	 * Needs both meta and config and returns when the dialog is already shown. A new dialog shows
	 * when it is added to the parent; an existing one is shown again. Both are rebound each time.
	 */
	fun showRetainCouponDialog(meta: CouponMeta?, config: CouponConfig?) {
		if (dialogRetainCouponLayout?.isShown == true) return
		if (meta == null) return
		if (config == null) return

		val couponListView = (parent as? EcommerceDetailLayer)?.let {
			if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
				it.promotionRVView
			} else {
				it.bigCardRootView
			}
		}


		if (dialogRetainCouponLayout == null) {
			dialogRetainCouponLayout = RetainCouponDialog(context).also {
				val lp = ConstraintLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
				)
				(parent as? ViewGroup)?.addView(it, lp)
			}
		} else {
			dialogRetainCouponLayout?.show()
		}
		dialogRetainCouponLayout?.bind(meta, config, viewModel, couponListView, actionCallback)
		hostLayer?.show()
	}


	/**
	 * Clears the matching field first so later checks no longer see the item. The parent's coupon
	 * panel is hidden when this is the last child, because the count is taken before removal.
	 * After removal the gate reopens and the queue continues.
	 */
	fun removeCouponItem(target: AnimatedButtonLayout) {
		if (target == redPackItemView) {
			redPackItemView = null
		} else if (target == couponView) {
			couponView = null
		}

		if (container.childCount <= 1) {
			(parent as? EcommerceDetailLayer)?.hideCouponPanel()
		}
		UIUtils.setViewVisibility(hintView, GONE)
		target.onFocusChangeListener = null
		container.removeView(target)
		isAnimating = false
		showNextAnimation()
	}


	/**
	 * Adds the item and sets its right margin back to 0, which drops the negative margin from
	 * createItemLayoutParams. It then fades the item in over 300 ms and refreshes the tip 1 s
	 * after the fade when no preview is visible. It returns false, so callers open the gate and
	 * take the next entry.
	 */
	private fun animateItemIn(view: AnimatedButtonLayout, b: Any): Boolean {
		container.addView(view)
		val lp = view.layoutParams as LinearLayout.LayoutParams
		lp.rightMargin = 0
		view.layoutParams = lp
		// alpha: 0->1, duration:300
		ValueAnimator.ofFloat(0F, 1F).apply {
			duration = 300L
			addUpdateListener { view.alpha = it.animatedValue as Float }
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					if (cv_container_animation.visibility != VISIBLE) {
						postDelayed({ refreshCouponTip() }, 1000L)
					}
					super.onAnimationEnd(animation)
				}
			})
			start()
		}

		view.resetAnimatorView()

		return false
	}

	/**
	 * These red packet updates reach only an existing item; without one, they are ignored.
	 */
	fun updateRedPacketTick(entity: RedpackEntity, tickTime: String, total: Long) {
		redPackItemView?.onTick(entity, tickTime, total)
	}

	fun updateRedPacket(entity: RedpackEntity) {
		redPackItemView?.onTimeUp(entity)
	}

	fun updateRedPacketApplied(entity: RedpackEntity, appliedEntity: AppliedCouponData) {
		redPackItemView?.onFinish(entity, appliedEntity)
		// The opened event is reported only when the item still has a meta after onFinish.
		if (redPackItemView?.getMeta() != null) {
			stateListener?.onRedpackOpened(entity, appliedEntity)
		}
	}

	/**
	 * Cancels the item's countdown, then queues its removal. handleChildFocus applies the
	 * isBelowApi18 check only to coupon cards.
	 */
	fun removeRedPacket(entity: RedpackEntity) {
		redPackItemView?.let {
			it.onCancel(entity)
			animationQueue.offer(ShortTouchAnimationData(false, it))
			showNextAnimation()
		}
	}

	// 不播放动效时不加负的右边距
	private fun createItemLayoutParams(withoutAnimation: Boolean = false): LinearLayout.LayoutParams {
		val lp = if (couponStyle != 3) {
			LinearLayout.LayoutParams(itemSize, itemSize)
		} else {
			LinearLayout.LayoutParams(VUIUtils.dp2px(88F), VUIUtils.dp2px(110F))
		}
		lp.leftMargin = itemMargin
		lp.rightMargin = if (animEnabled && !withoutAnimation) (-itemSize - itemMargin) else 0

		return lp
	}

	/**
	 * Acts only when a tip exists. It stores the flag that suppresses later gain-focus tips. In
	 * style 2 the view is kept and hidden only while the coupon has focus; otherwise it is removed
	 * and cleared, so a later tip is built anew.
	 */
	private fun dismissTipView() {
		hintView?.let {
			SharedPrefHelper.getInstance()
				.putBoolean("default_settings", "key_live_ok_short_touch_tip", true)
			if (couponStyle == 2) {
				if (couponView?.hasFocus() == true) UIUtils.setViewVisibility(hintView, GONE)
			} else {
				removeView(it)
				hintView = null
			}
		}
	}

	/**
	 * Click handler for every strip item. With host login off, a focused coupon opens the apply
	 * layer when the without-account mode is on. When account.a() and
	 * DyTokenManager.isAccountAvailable() are both true, the token is refreshed and the focused
	 * coupon is grabbed, or the focused red packet opens the apply window. Otherwise the login
	 * flow starts, except in the background case below.
	 */
	private fun handleLoginFocusAction() {
		if (!HostBuildUtils.isEnableLogin()) {
			if (withoutAccountEnabled && couponView?.hasFocus() == true) {
				dismissTipView()
				showApplyCoupon(couponView?.meta)
				couponView?.meta?.let { stateListener?.onCouponClick(it) }
			}
			return
		} else {
			val account = BDAccountDelegate.instance(context)
			if (account.a() && DyTokenManager.isAccountAvailable()) {
				DyTokenManager.refreshTokenInBackground()
				if (couponView?.hasFocus() == true) {
					dismissTipView()
					couponView?.meta?.let {
						mFromCouponDialog = false
						viewModel?.grabCoupon(it.couponMetaId)  //领取优惠券
						stateListener?.onCouponClick(it)
					}
				} else if (redPackItemView?.hasFocus() == true) {
					(parent as? EcommerceDetailLayer)?.showApplyWindow(false)
					dismissTipView()
					redPackItemView?.getMeta()?.let {
						stateListener?.onRedpackHide(it)
					}
				}
			} else {
				// When the app is not in the foreground, a focused coupon opens the in-place login
				// view instead of the full login flow.
				if (!AppStateUtils.isForeground()) {
					if (couponView?.hasFocus() == true) {
						val couponMeta = couponView?.meta
						dismissTipView()
						couponMeta?.let {
							stateListener?.onCouponClick(it)
							showEcLoginView(couponView?.meta)
						}
						return
					}
				}
				// The enterFrom value picks what startLoginFlow does after login, and it is also
				// sent as the login's enter_from and enter_method.
				val from = when {
					couponView?.hasFocus() == true -> {
						dismissTipView()
						couponView?.meta?.let { stateListener?.onCouponClick(it) }
						"livesdk_coupon"
					}
					redPackItemView?.hasFocus() == true -> {
						dismissTipView()
						stateListener?.onRedpackHide(noLoginRedPacketMeta)
						"livesdk_redpacket"
					}
					else -> "others"
				}
				startLoginFlow(from, false, couponView?.meta)
			}
		}
	}


	/**
	 * Starts the login flow and keeps its listener in accountListener. The bound flag lets the
	 * dismiss callback act only once per flow. After login, the pending red packet removal is
	 * cancelled and the red packet reference is cleared. A coupon is then grabbed using the meta
	 * id, then the current card's id, then an empty id. A red packet marks the parent for auto
	 * show and turns on autoplay. Any other source restarts the short-touch flow. Work that needs
	 * a playing view model is put off until the next bindViewModel.
	 */
	fun startLoginFlow(enterFrom: String, fromCoupon: Boolean, meta: CouponMeta?) {
		val couponListView = (parent as? EcommerceDetailLayer)?.let {
			if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
				it.promotionRVView
			} else {
				it.bigCardRootView
			}
		}
		var bound = false
		accountListener = object : LoginViewListener {
			override fun onLoginViewDismiss() {
				if (bound) return
				bound = true
				removeCallbacks(mDismissRedPacketItemRunnable)
				val couponId = meta?.couponMetaId ?: couponView?.meta?.couponMetaId ?: ""
				redPackItemView = null
				when (enterFrom) {
					"livesdk_coupon" -> {
						if (viewModel?.isPlaying == true) {
							mFromCouponDialog = fromCoupon
							viewModel?.grabCoupon(couponId)
						} else {
							pendingRunnables.add(Runnable {
								mFromCouponDialog = fromCoupon
								viewModel?.grabCoupon(couponId)
							})
						}
					}
					"livesdk_redpacket" -> {
						if (viewModel?.isPlaying == true) {
							(parent as? EcommerceDetailLayer)?.markPendingAutoShow()
							viewModel?.setAutoPlay(true)
						} else
							pendingRunnables.add(Runnable {
								(parent as? EcommerceDetailLayer)?.markPendingAutoShow()
								viewModel?.setAutoPlay(true)
							})
					}
					"others" -> {
						viewModel?.startShortTouch(true)
					}
				}
			}

			override fun onNotBindDyAndLoginViewDismiss(isBind: Boolean) {
				if (!fromCoupon) return
				// Only logins started from a coupon react here: the coupon is previewed again, or
				// without a meta the queue resumes.
				meta?.let { showPreviewCard(it) }
					?: run {
						isAnimating = false
						showNextAnimation()
					}
			}
		}

		// The feed view is reset before the login view opens over the parent's coupon list view.
		val activity = VUIUtils.getActivity(context)
		PluginServiceLocator.obtainService(FeedView::class.java)?.resetFeedView()
		PluginServiceLocator.obtainService(LoginService::class.java).startLoginInView(
			activity, JSONObject().apply {
				put("enter_from", enterFrom)
				put("enter_method", enterFrom)
			}, true, couponListView, accountListener
		)

		hostLayer?.show()
	}

	/**
	 * Gives focus to the leftmost item when there is one; with an empty strip it does nothing.
	 */
	fun requestFirstItemFocus() {
		container.getChildAt(0)?.requestFocus()
	}

	/**
	 * Stops all short-touch work: it detaches both observers and cancels the red packet timeout,
	 * then empties the queue and the strip. It also clears item references and resets the gate and
	 * ready, so the next enqueue again waits 2 s. Open layers and tips are hidden. bindViewModel
	 * must run again before new data arrives.
	 */
	fun reset() {
		PluginServiceLocator.obtainService(LoginService::class.java).globalViewManager.takeIf {
			it.isViewShowing()
		}?.hideView("video_over")

		viewModel?.couponList?.removeObserver(couponListObserver)
		viewModel?.campaignState?.removeObserver(couponDataObserver)
		removeCallbacks(mDismissRedPacketItemRunnable)

		animationQueue.clear()

		container.removeAllViews()

		timer = null
		couponView = null
		redPackItemView = null

		UIUtils.setViewVisibility(cv_container_animation, GONE)

		isAnimating = false
		ready = false
		applyCouponLayout?.takeIf { it.isShown }?.hideLayer()
		dialogRetainCouponLayout?.takeIf { it.isShown }?.let {
			UIUtils.setViewVisibility(dialogRetainCouponLayout, GONE)
		}
		dialogCouponLayout?.takeIf { it.isShown }?.hide(true, true)
		ecLoginView?.takeIf { it.isShown }?.dismissView("video_over")
		UIUtils.setViewVisibility(hintView, GONE)
	}

	/**
	 * Scales cv_container_animation from zero and fades it in over 225 ms, using a cubic Bezier
	 * path with control points (0.4, 0.8) and (0.74, 1).
	 */
	private fun createPreviewAnimator(): Animator {
		val h1 = PropertyValuesHolder.ofFloat("scaleX", 0F, 1F)
		val h2 = PropertyValuesHolder.ofFloat("scaleY", 0F, 1F)
		val h3 = PropertyValuesHolder.ofFloat("alpha", 0F, 1F)

		val animator = ObjectAnimator.ofPropertyValuesHolder(
			cv_container_animation, h1, h2, h3
		)
		val interpolator = PathInterpolatorCompat.create(0.4F, 0.8F, 0.74F, 1F)
		animator.interpolator = interpolator
		animator.duration = 225L
		return animator
	}

	/**
	 * The stored count applies only if the last preview was today; otherwise it counts as 0. With
	 * a limit of 3, a count of 3 returns false.
	 */
	private fun isAnimationUnderLimit(): Boolean {
		// 优惠券出券动画每日次数限制
		val showCouponAnimationCount = SharedPrefHelper.getInstance()
			.getSp("coupon_pop_up_config")
			.let {
				if(DateUtils.isSameDayAsNow(it.getLong("last_show_live_coupon_time", 0L))) {
					it.getInt("show_live_coupon_count_today", 0)
				} else {
					0
				}
			}
		return showCouponAnimationCount < (PluginSettings.inst().mShowLiveCouponAnimationLimit.get() as Int)
	}

	/**
	 * On the first preview of a new day the count restarts at 1; otherwise it goes up by one. The
	 * time is saved each time, and apply writes in the background.
	 */
	private fun recordCouponShown() {
		// 记录当天出券动画次数
		val sp = SharedPrefHelper.getInstance().getSp("coupon_pop_up_config")
		val showCouponAnimationCount = sp.getInt("show_live_coupon_count_today", 0)
		val lastShowCouponTime = sp.getLong("last_show_live_coupon_time", 0L)
		val editor = sp.edit()
		val now = System.currentTimeMillis()

		if (DateUtils.isSameDayAsNow(lastShowCouponTime)) {
			editor.putInt("show_live_coupon_count_today", showCouponAnimationCount + 1)
		} else {
			editor.putInt("show_live_coupon_count_today", 1)
		}
		editor.putLong("last_show_live_coupon_time", now)
		editor.apply()
	}

}
