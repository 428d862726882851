/*
 * A full-screen overlay that shows a QR code for claiming a coupon. It is hidden when built and
 * appears only after a campaign query returns a non-empty URL. Callers call bind first to store
 * the anchor view, callback, coupon, view model and short-touch reference, then call
 * requestCoupon. Showing and hiding either run a 260 ms scale-and-fade animation or switch
 * visibility at once, depending on a plugin setting. Hiding returns focus to the anchor and resets
 * polling to -1. When the layer was opened from the list, hiding also tells the short-touch view
 * either to move on to its next animation or that this coupon's layer closed.
 */
package com.alvabex.tv.plugin.eclive_specific.layer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponRedpackCallback
import com.alvabex.tv.plugin.eclive_specific.view.ShortTouchView
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

import java.lang.ref.WeakReference

class ApplyCouponLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * These fields are set only by bind and stay null until then. Without a view model,
     * requestCoupon does nothing.
     */
    private var anchorView: View? = null
    private var callbacks: CouponRedpackCallback? = null
    private var couponData: CouponMeta? = null
    private var shortTouchFromList: Boolean = false
    private var viewModel: LiveViewModelApi? = null
    private var shortTouchRef: WeakReference<ShortTouchView>? = null
    private val qrContainer: RelativeLayout
    private val topHintView: TextView
    private val topTitleView: FakeBoldTextView
    private val bottomHintView: TextView
    private val qrCodeView: AsyncImageView
    /**
     * Used as both width and height of the QR image.
     */
    private val qrSize = VUIUtils.dp2px(132f)
    /**
     * The last URL handed to the QR loader. When the same URL comes again, the image is not
     * reloaded but the layer is still shown.
     */
    private var lastCouponUrl: String? = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_apply_coupon, this)
        qrContainer = findViewById(R.id.layout_qr_container)
        topHintView = findViewById(R.id.layout_top_hint)
        topHintView.text = PluginSettings.inst().mLiveApplyCouponLayoutTopHint.get()
        topTitleView = findViewById(R.id.layout_top_title)
        bottomHintView = findViewById(R.id.layout_bottom_hint)
        qrCodeView = findViewById(R.id.qr_code_aiv)
        // The layer is focusable so it can take focus when shown, and it starts GONE.
        setBackgroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_black_70))
        isFocusable = true
        UIUtils.setViewVisibility(this, GONE)
    }

    fun bind(
        anchorView: View?,
        callbacks: CouponRedpackCallback?,
        couponData: CouponMeta?,
        shortTouchFromList: Boolean,
        viewModel: LiveViewModelApi?,
        shortTouchRef: WeakReference<ShortTouchView>
    ) {
        this.anchorView = anchorView
        this.callbacks = callbacks
        this.couponData = couponData
        this.shortTouchFromList = shortTouchFromList
        this.viewModel = viewModel
        this.shortTouchRef = shortTouchRef
        // The title and bottom hint are recomputed on every bind, so rebinding with a new coupon
        // refreshes the texts.
        setLayoutTitle(couponData)
    }

    fun requestCoupon(couponUrl: String) {
        // When the query calls back with a null or empty URL, the layer is left as it is.
        viewModel?.queryCampaign(couponUrl, couponData, shortTouchFromList) { queryUrl ->
            if (!queryUrl.isNullOrEmpty()) {
                if (queryUrl != lastCouponUrl) {
                    lastCouponUrl = queryUrl
                    loadQrCode(queryUrl)
                }
                showLayer()
            }
        }
    }

    private fun showLayer() {
        if (isCouponAnimEnabled()) {
            animateIn()
        } else {
            // Restores full opacity, because a previous animated hide leaves this view's alpha at
            // 0.
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            UIUtils.setViewVisibility(this, VISIBLE)
            requestFocus()
        }
        // Once shown, the callback is told to remove this coupon; nothing is sent when no coupon
        // was bound.
        couponData?.let { callbacks?.onCouponRemove(it) }
        if (PluginSettings.inst().mEnableAdjustPollTimeInCouponList.enable()) {
            // Polling uses the adjusted time from settings, or -1 when that setting is null;
            // hideLayer sets it back to -1.
            viewModel?.setPollingTime(PluginSettings.inst().mAdjustedPollTimeInCouponList.get() ?: -1L)
            viewModel?.release()
        }
    }

    /**
     * With hideAll true, a list-opened layer stops the short-touch view's animating state and
     * starts its next animation. With false, it reports this coupon's layer as hidden.
     */
    fun hideLayer(hideAll: Boolean = false) {
        viewModel?.setPollingTime(-1)
        // Focus moves to the anchor at once, even when the layer then fades out over 260 ms.
        anchorView?.requestFocus()
        if (isCouponAnimEnabled()) {
            animateOut(hideAll)
        } else {
            UIUtils.setViewVisibility(this, GONE)
            if (shortTouchFromList) {
                if (hideAll) {
                    shortTouchRef?.get()?.setAnimating(false)
                    shortTouchRef?.get()?.showNextAnimation()
                } else {
                    couponData?.let { shortTouchRef?.get()?.onCouponLayerHidden(it) }
                }
            }
        }
    }

    fun onKeyEvent(event: KeyEvent?) {
        // Only ACTION_UP hides the layer, so one full key press hides it once and the DOWN is
        // ignored.
        if (event?.action == KeyEvent.ACTION_UP) {
            hideLayer()
        }
    }

    fun isShortTouchFromList(): Boolean {
        return shortTouchFromList
    }

    private fun loadQrCode(url: String?) {
        AsyncQrCodeLoader.load(qrCodeView, url, qrSize, qrSize)
        val imagePipeline = Fresco.getImagePipeline()
        // Resumes Fresco's image pipeline if it is paused, so the QR image load just requested is
        // not held back.
        if (imagePipeline.isPaused) {
            Fresco.getImagePipeline().resume()
        }
    }

    private fun setLayoutTitle(couponData: CouponMeta?) {
        val title = if (couponData == null) {
            // With no coupon bound, a fixed string resource is used instead of the setting text.
            AbsPluginApplication.getInst().resources.getString(R.string.ec_apply_coupon_layout_default_title)
        } else {
            // Every "x" in the setting text is replaced by the amount in units, keeping the
            // fraction. For example, 1990 cents gives "19.9". A null setting leaves the title null.
            PluginSettings.inst().mNewUiTopTitleWithoutAccount.get()
                ?.replace(
                    "x",
                    java.math.BigDecimal.valueOf(couponData.credit).movePointLeft(2).stripTrailingZeros().toPlainString()
                )
        }
        topTitleView.text = title
        // The bottom hint comes from settings whether or not a coupon is bound.
        bottomHintView.text = PluginSettings.inst().mNewUiBottomHintWithoutAccount.get()
    }

    private fun isCouponAnimEnabled(): Boolean {
        return PluginSettings.inst().mEnableLiveApplyCouponLayoutAnim.enable()
    }

    /**
     * The QR container grows from 0.7 to full scale while the whole layer fades from 0 to 1.
     */
    private fun animateIn() {
        val objectAnimatorX = ObjectAnimator.ofFloat(qrContainer, "scaleX", 0.7f, 1f)
        val objectAnimatorY = ObjectAnimator.ofFloat(qrContainer, "scaleY", 0.7f, 1f)
        val objectAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val set = AnimatorSet()
        set.duration = 260
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Visibility and focus change only when the animation starts, so the layer stays
                // GONE until then.
                UIUtils.setViewVisibility(this@ApplyCouponLayout, VISIBLE)
                requestFocus()
            }
        })
        set.playTogether(objectAnimatorX, objectAnimatorY, objectAlphaAnimator)
        set.start()
    }

    /**
     * showNext receives hideAll from hideLayer.
     */
    private fun animateOut(showNext: Boolean) {
        val objectAnimatorX = ObjectAnimator.ofFloat(qrContainer, "scaleX", 1f, 0.7f)
        val objectAnimatorY = ObjectAnimator.ofFloat(qrContainer, "scaleY", 1f, 0.7f)
        val objectAlphaAnimator = ObjectAnimator.ofFloat(this@ApplyCouponLayout, "alpha", 1f, 0f)
        val set = AnimatorSet()
        set.duration = 260
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Visibility and the short-touch notification wait for the end of the fade, unlike
                // the non-animated path, which does both at once.
                UIUtils.setViewVisibility(this@ApplyCouponLayout, GONE)
                if (shortTouchFromList) {
                    if (showNext) {
                        shortTouchRef?.get()?.setAnimating(false)
                        shortTouchRef?.get()?.showNextAnimation()
                    } else {
                        couponData?.let { shortTouchRef?.get()?.onCouponLayerHidden(it) }
                    }
                }
                super.onAnimationEnd(animation)
            }
        })
        set.playTogether(objectAnimatorX, objectAnimatorY, objectAlphaAnimator)
        set.start()
    }
}
