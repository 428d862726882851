/*
 * A focusable, initially hidden card that shows a coupon's title and a QR code for claiming it.
 * bindCoupon must run first: it stores the callback, coupon data and view model and sets the
 * title. loadCoupon then asks the view model to query the campaign for a URL. Its callback reveals
 * the card with either the QR code or an error text, and on success it tells the listener to
 * remove the coupon and may change the view model's polling. initBorderPaint hides the card again
 * and passes -1 as the polling time.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponRedpackCallback
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

class CouponBigCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShadowConstrainLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val qrCodeImage: AsyncImageView
    private val errorView: TextView
    private var layerListener: CouponRedpackCallback? = null
    private var viewModel: LiveViewModelApi? = null
    private var couponData: CouponMeta? = null
    /**
     * Square pixel size, passed as both width and height when the QR code is loaded.
     */
    private val qrCodeSize = VUIUtils.dp2px(132f)
    /**
     * Last non-empty URL returned by the campaign query; it starts as an empty string.
     */
    private var couponUrl: String? = ""

    init {
        // The layout is inflated into this view, so the findViewById lookups below must come after
        // it.
        LayoutInflater.from(context).inflate(R.layout.layout_coupon_focus_big_card, this)
        titleView = findViewById(R.id.coupon_big_card_title)
        qrCodeImage = findViewById(R.id.coupon_qr_code_aiv)
        errorView = findViewById(R.id.get_qr_code_error)
        setBackgroundResource(R.drawable.bg_corner_white)
        // Pressing down moves focus to the view with this id.
        nextFocusDownId = R.id.rv_ecommerce_coupon_little
        isFocusable = true
        isFocusableInTouchMode = true
        // Pivot for scaling, in pixels converted from dp.
        pivotX = VUIUtils.dp2px(126f).toFloat()
        pivotY = VUIUtils.dp2px(163f).toFloat()
        borderWidth = VUIUtils.dp2px(2f).toFloat()
        roundRadius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border).toFloat()
        scaleSize = 1.0f
        showFocusLightAni = false
        isClickable = true
        gapWidth = VUIUtils.dp2px(2f).toFloat()
        // The arrow decoration is added only when this setting is enabled.
        if (PluginSettings.inst().mEnableEcommerceRecyclerView.enable()) {
            setArrowResId(R.drawable.coupon_big_card_corner)
            setNeedEcommerceArrow(true)
        }
        // The card stays hidden until the loadCoupon callback makes it visible.
        UIUtils.setViewVisibility(this, View.GONE)
    }

    /**
     * Must be called before loadCoupon, because loadCoupon does nothing while viewModel is null
     * and passes couponData to the query.
     */
    fun bindCoupon(listener: CouponRedpackCallback?, meta: CouponMeta?, viewModel: LiveViewModelApi?) {
        layerListener = listener
        couponData = meta
        this.viewModel = viewModel
        // the configured title holds an "x" placeholder for the amount
        titleView.text =
            if (meta == null) {
                // A null coupon falls back to the default title resource.
                AbsPluginApplication.getInst().resources.getString(R.string.ec_apply_coupon_layout_default_title)
            } else {
                // Amount is divided by 100 keeping the fraction, so 1250 shows as "12.5"; a null
                // setting leaves the title null.
                PluginSettings.inst().mNewUiTopTitleWithoutAccount.get()?.replace("x",
                    java.math.BigDecimal.valueOf(meta.credit).movePointLeft(2).stripTrailingZeros().toPlainString()
                )
            }
    }

    fun loadCoupon(couponUrl: String) {
        // With no view model, no query runs and the card stays hidden.
        viewModel?.let { vm ->
            vm.queryCampaign(couponUrl, couponData, false) {
                // The card is shown on both outcomes; only the inner QR code and error views swap.
                UIUtils.setViewVisibility(this, View.VISIBLE)
                // A null or empty URL shows the error text instead of the QR code.
                if (it.isNullOrEmpty()) {
                    UIUtils.setViewVisibility(qrCodeImage, View.GONE)
                    UIUtils.setViewVisibility(errorView, View.VISIBLE)
                } else {
                    // The listener removes this coupon before its QR code is shown.
                    couponData?.let {
                        layerListener?.onCouponRemove(it)
                    }
                    // The also block runs first, and couponUrl receives the URL only after the QR
                    // code is requested.
                    this.couponUrl = it.also {
                        showQrCode(it)
                        UIUtils.setViewVisibility(qrCodeImage, View.VISIBLE)
                        UIUtils.setViewVisibility(errorView, View.GONE)

                        // When enabled, polling uses the configured time, or -1 if it is unset,
                        // and release is then called on the view model.
                        if (PluginSettings.inst().mEnableAdjustPollTimeInCouponList.enable()) {
                            viewModel?.setPollingTime(PluginSettings.inst().mAdjustedPollTimeInCouponList.get()
                                ?: -1)
                            viewModel?.release()
                        }
                    }
                }
            }
        }
    }

    private fun showQrCode(url: String?) {
        AsyncQrCodeLoader.load(qrCodeImage, url, qrCodeSize, qrCodeSize)
        // Resumes Fresco's shared image pipeline if it is paused, since paused pipeline requests
        // would otherwise wait.
        Fresco.getImagePipeline().apply {
            if (isPaused) {
                resume()
            }
        }
    }

    /**
     * Hides the card and passes -1 as the view model's polling time.
     */
    fun initBorderPaint() {
        UIUtils.setViewVisibility(this, View.GONE)
        viewModel?.setPollingTime(-1)
    }
}
