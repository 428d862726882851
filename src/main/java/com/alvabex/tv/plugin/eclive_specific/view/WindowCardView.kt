/*
 * Builds the large commodity card for an e-commerce live room, with a cover image, title, price, a
 * QR code area and a scan hint, and plays a two-step scale-in each time it is bound. Share data
 * arrives through setShareInfo but is only read when bind runs, so it must be set before bind to
 * take effect. bind hands the entity to the QR layer and the price binder, then switches between
 * the fake QR view and the scan hint by status. refresh and setPromotionStateListener pass through
 * to the QR layer.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.view.animation.PathInterpolatorCompat
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.Interpolator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableStringUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 电商直播-大卡片界面适配
 */
class WindowCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 商品卡状态为 6 时显示的假二维码
     */
    private var fakeQrView: View? = null

    /**
     * Read once per view; when false the card shows at full scale without animation.
     */
    private val enableWindowAnim: Boolean = PluginSettings.inst().mEnableApplyWindowAnim.enable()
    /**
     * Built on first use and reused for later binds.
     */
    private var animatorSet: AnimatorSet? = null

    private val qrController: EcQrCodeLayer

    private val priceController: PriceTextBinder

    /**
     * Built once per view and reused as the hint on every bind whose status is not 6.
     */
    private val hintText: SpannableStringBuilder =
        SpannableStringUtils.get("打开")
            .append(" 抖音App ").highlight()
            .append("扫码抢购").create()

    init {
        inflate(context, R.layout.layout_big_card, this)
        setBackgroundResource(R.color.black_90)
        qrController = EcQrCodeLayer(findViewById<ImageView>(R.id.iv_window_qr))
        priceController = PriceTextBinder(
            findViewById<CommodityPriceTextView>(R.id.cptv_window_price), 0,
            listOf(VUIUtils.dp2px(24f) to VUIUtils.dp2px(16f)), null
        )
    }

    /**
     * 综合信息制定显示样式
     * @param entity 商品卡信息
     * @param bean 直播间信息
     */
    fun bind(entity: CommodityCardEntity, bean: LiveBean?, isFromTalk: Boolean) {
        // Prefers detailCover and falls back to cover when detailCover is null or empty.
        if (entity.detailCover.isNullOrEmpty()) {
            findViewById<AsyncImageView>(R.id.aiv_main_image).setUrl(entity.cover)
        } else {
            findViewById<AsyncImageView>(R.id.aiv_main_image).setUrl(entity.detailCover)
        }
        // Passes the share fields as last set by setShareInfo, so they are null and false if it
        // was never called.
        qrController.bindData(entity, bean, shareUrl, shareText, isFromTalk, showQr, true)

        findViewById<TextView>(R.id.tv_window_title).text = entity.title
        priceController.bindEntity(entity)

        if (entity.status == 6) {
            // A ViewStub can be inflated only once, so the resulting view is kept in fakeQrView
            // and later binds just show it.
            if (fakeQrView == null) {
                // setTextSize(float) takes sp, so a text view gets 20 sp text with 4.5 dp of extra
                // line spacing.
                fakeQrView = findViewById<ViewStub>(R.id.iv_window_fake_qr).inflate()
                (fakeQrView as? TextView)?.setTextSize(20f)
                (fakeQrView as? TextView)?.setLineSpacing(VUIUtils.dp2px(4.5f).toFloat(), 1f)
            }
            fakeQrView?.visibility = View.VISIBLE
        } else {
            // Hides a fake QR view inflated by an earlier status-6 bind; the field stays null if
            // there was none.
            fakeQrView?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_scan_hint).text = hintText
        }
        playEnterAnimation()
    }

    fun refresh() {
        qrController.refresh()
        qrController.reportWatchDuration()
    }

    private var shareUrl: String? = null

    private var shareText: String? = null

    private var showQr = false

    /**
     * 更新分享信息
     */
    fun setShareInfo(shareUrl: String?, shareText: String?, showQrCode: Boolean) {
        this.shareUrl = shareUrl
        this.shareText = shareText
        this.showQr = showQrCode
    }

    private fun playEnterAnimation() {
        if (enableWindowAnim) {
            // The cached set is not restarted while it is still running, so a rebind mid-animation
            // does not reset the scale.
            createAnimatorSet()?.takeIf { !it.isRunning }?.start()
        } else {
            // Without animation the container is set straight to full scale.
            findViewById<ConstraintLayout>(R.id.container).scaleX = 1f
            findViewById<ConstraintLayout>(R.id.container).scaleY = 1f
        }
    }

    private var promotionStateListener: LayerCallbacks.LayerListener? = null

    fun setPromotionStateListener(stateListener: LayerCallbacks.LayerListener?) {
        // A null listener is ignored, so an earlier listener stays in place.
        stateListener?.run {
            promotionStateListener = this
            qrController.setListener(this)
        }
    }

    /**
     * 两段缩放的入场动画
     */
    private fun createAnimatorSet(): AnimatorSet? = when {
        !enableWindowAnim -> null
        // Returns the cached set, so every bind reuses the same animators.
        animatorSet != null -> animatorSet
        else -> {
            // Stage one scales from 0 to 1.1 in 200 ms, overshooting slightly.
            val scaleXValues01 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f)
            val scaleYValues01 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f)
            val interpolator01: Interpolator = PathInterpolatorCompat.create(0.40f, 0.80f, 0.74f, 1f)
            val animator01 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ConstraintLayout>(R.id.container), scaleXValues01, scaleYValues01).apply {
                interpolator = interpolator01
                duration = 200
            }

            // Stage two settles from 1.1 back to 1.0 in 200 ms; played in sequence, the whole
            // entrance takes 400 ms.
            val scaleXValues02 = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f)
            val scaleYValues02 = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f)
            val interpolator02: Interpolator = PathInterpolatorCompat.create(0.48f, 0.04f, 0.52f, 0.96f)
            val animator02 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ConstraintLayout>(R.id.container), scaleXValues02, scaleYValues02).apply {
                interpolator = interpolator02
                duration = 200
            }

            animatorSet = AnimatorSet()
            animatorSet!!.playSequentially(animator01, animator02)
            animatorSet
        }
    }
}
