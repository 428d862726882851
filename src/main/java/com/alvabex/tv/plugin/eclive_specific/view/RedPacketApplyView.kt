/*
 * Card that walks a red packet through its lifecycle: a preheat card, a countdown, an
 * open-for-grabbing prompt and an applied or failed result. updateFromTimer reads a
 * CountDownTimer2's state and routes to bindRedPacket, updateCountdown, showGrabbing or
 * bindApplied, each of which rewrites children of the inflated layout; bindRedPacket and
 * bindApplied call updateContainers to switch which of the three containers is shown.
 * bindRedPacket, updateCountdown and bindApplied report onStateChanged to the optional listener,
 * and showGrabbing reports onGrabReady. Through ShowableView the card hands out itself and an
 * animator that callers may set.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.animation.Animator
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.animation.PathInterpolatorCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils.setViewVisibility
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.eclive_specific.utils.CountDownTimer2
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class RedPacketApplyView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ShowableView {
    /**
     * Built on the first countdown tick under 5,999 ms, reused on every later tick, and cancelled
     * by bindApplied.
     */
    private var textAnimation: Animation?=null
    /**
     * Four pixel size pairs from 56/32dp down to 44/20dp, given with priceMaxWidth to the price
     * config builder for both the preheat price and the applied price.
     */
    private val priceSizeList = listOf(
        VUIUtils.dp2px(56f) to VUIUtils.dp2px(32f),
        VUIUtils.dp2px(52f) to VUIUtils.dp2px(28f),
        VUIUtils.dp2px(48f) to VUIUtils.dp2px(24f),
        VUIUtils.dp2px(44f) to VUIUtils.dp2px(20f)
    )
    private val priceMaxWidth = VUIUtils.dp2px(183f)

    /**
     * onStateChanged receives (false, false) while preheating or counting down and (caller's
     * applied flag, true) once the result is bound.
     */
    interface OnAppliedListener {
        fun onStateChanged(applied: Boolean, isGot: Boolean)
        fun onGrabReady()
    }

    /**
     * Null until setOnAppliedListener; every call goes through ?. so the card works without a
     * listener.
     */
    private var appliedListener: OnAppliedListener? = null
    /**
     * Set by callers and returned unchanged by getShowAnimator; null unless assigned.
     */
    var redPackShowAnimator: Animator? = null
    override fun getShowAnimator(): Animator? = redPackShowAnimator
    override fun getView(): View = this

    /**
     * The layout is inflated into this view first, because findViewById on tv_apply only works
     * once the children exist; the number font is applied to that countdown text.
     */
    init {
        inflate(context, R.layout.layout_red_packet_apply, this)
        findViewById<TextView>(R.id.tv_apply).typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
    }

    /**
     * A null timer or an unlisted state changes nothing. Every branch except STATE_END first calls
     * bindRedPacket, which resets the card to the preheat containers before the countdown or grab
     * text is drawn; STATE_END instead binds the result from the timer's endData. For ticks,
     * elapsedTime is passed both formatted and raw as the remaining milliseconds.
     */
    fun updateFromTimer(redPacketCountDownTimer: CountDownTimer2?, applied: Boolean) {
        if (redPacketCountDownTimer != null) {
            // STATE_TICK: counting down, STATE_TIME_UP: grabbing open, STATE_END: apply result known
            when (redPacketCountDownTimer.state) {
                CountDownTimer2.STATE_START -> {
                    bindRedPacket(redPacketCountDownTimer.target)
                }
                CountDownTimer2.STATE_TICK -> {
                    bindRedPacket(redPacketCountDownTimer.target)
                    updateCountdown(redPacketCountDownTimer.target,CountDownTimer2.formatTime(redPacketCountDownTimer.elapsedTime), redPacketCountDownTimer.elapsedTime)
                }
                CountDownTimer2.STATE_TIME_UP -> {
                    bindRedPacket(redPacketCountDownTimer.target)
                    showGrabbing(redPacketCountDownTimer.target)
                }
                CountDownTimer2.STATE_END -> {
                    bindApplied(redPacketCountDownTimer.target,redPacketCountDownTimer.endData, applied)
                }
                CountDownTimer2.STATE_CANCEL -> {
                    bindRedPacket(redPacketCountDownTimer.target)
                }
                else -> Unit
            }
        }
    }

    /**
     * Picks one of three top labels: redpackType 2 gives the anchor string plus the author avatar
     * when its URL is non-empty; otherwise a non-empty redpackLabel is loaded as an image;
     * otherwise the platform string is shown. gray sets the label's alpha to 0.7 (the avatar keeps
     * its alpha), which bindApplied uses.
     */
    private fun bindTopSection(redPacket: RedpackEntity, gray: Boolean) {
        val enableAlpha = if (gray) 0.7f else 1f
        if (redPacket.redpackType == 2) {
            setViewVisibility(findViewById(R.id.tv_top), View.VISIBLE)
            setViewVisibility(findViewById(R.id.aiv_top), View.GONE)
            findViewById<TextView>(R.id.tv_top).also {
                it.alpha = enableAlpha
                it.text = AbsPluginApplication.getInst().resources.getString(R.string.red_pack_anchor)
            }
            if (redPacket.authorAvatarUrl.isNotEmpty()) {
                setViewVisibility(findViewById(R.id.aiv_avatar), View.VISIBLE)
                findViewById<AsyncImageView>(R.id.aiv_avatar).setUrl(redPacket.authorAvatarUrl)
            } else {
                setViewVisibility(findViewById(R.id.aiv_avatar), View.GONE)
            }
        } else {
            setViewVisibility(findViewById(R.id.aiv_avatar), View.GONE)
            if (redPacket.redpackLabel.isNotEmpty()) {
                setViewVisibility(findViewById(R.id.tv_top), View.GONE)
                setViewVisibility(findViewById(R.id.aiv_top), View.VISIBLE)
                findViewById<AsyncImageView>(R.id.aiv_top).alpha = enableAlpha
                findViewById<AsyncImageView>(R.id.aiv_top).setUrl(redPacket.redpackLabel)
            } else {
                setViewVisibility(findViewById(R.id.tv_top), View.VISIBLE)
                setViewVisibility(findViewById(R.id.aiv_top), View.GONE)
                findViewById<TextView>(R.id.tv_top).also {
                    it.alpha = enableAlpha
                    it.text = AbsPluginApplication.getInst().resources.getString(R.string.red_pack_platform)
                }
            }
        }
    }

    /**
     * Resets to the preheat containers with an ungrayed top label and reports (false, false).
     * showType 1 displays maxAmount and any other value displays totalAmount; the same amount
     * feeds both the price and the original-price formatter.
     */
    fun bindRedPacket(redPacket: RedpackEntity) {
        updateContainers(isApplied = false, hasAmount = false)
        bindTopSection(redPacket, false)
        appliedListener?.onStateChanged(false, false)
        findViewById<TextView>(R.id.tv_desc).text = redPacket.redpackActivityName
        val price: Long = if (redPacket.showType == 1) {
            redPacket.maxAmount
        } else {
            redPacket.totalAmount
        }
        findViewById<CommodityPriceTextView>(R.id.tv_price).setPriceText(
            CommodityCardConfig.Builder()
                .sizes(priceSizeList)
                .spacing(priceMaxWidth)
                .priceColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_red_packet_heat))
                .price(CommodityCardConfig.PriceFormatter.formatPrice(price))
                .originPrice(CommodityCardConfig.PriceFormatter.formatOriginPrice(price)).build()
        )
    }

    /**
     * The listener is notified before any threshold check. Example thresholds: 61,000 ms or more
     * shows the two-line start text; 45,800 ms shows "45" with no animation; 5,400 ms shows "5"
     * and plays the zoom-in; 60,500 ms shows "60".
     */
    fun updateCountdown(redPacket: RedpackEntity, timeFormatted: String,millisUntilFinished: Long) {
        appliedListener?.onStateChanged(false,false)
        val seconds = millisUntilFinished.toDouble() / 1000

        val countdownLog = "millisUntilFinished: $millisUntilFinished,"+
                "  roundToInt: ${seconds.roundToInt()}, " +
                "ceil: ${ceil(seconds).toInt()}, "+
                "floor: ${floor(seconds).toInt()}"
        // Under one second the previously drawn text is left as it is.
        if(millisUntilFinished<1000){
            return
        }
        // index1 locates the 后 character: the time before it gets a 16dp span, and 后 itself gets
        // 14dp plus the shifted colour span, while the second line keeps the 20sp base size.
        if (millisUntilFinished > 60999) {

            findViewById<TextView>(R.id.tv_apply).textSize = 20f
            findViewById<TextView>(R.id.tv_apply).setLineSpacing(VUIUtils.dp2px(3.5f).toFloat(), 1F)
            val text = "${timeFormatted}后\n开抢"
            val spannableString = SpannableString(text)
            val index1 = text.indexOf("后")
            spannableString.setSpan(AbsoluteSizeSpan(VUIUtils.dp2px(16f)), 0, index1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(VUIUtils.dp2px(14f)), index1, index1 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(
                CommodityPriceTextView.ShiftedColorSpan(
                    1f,
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_present_price)
                ), index1, index1 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.tv_apply).text = spannableString
        } else {
            findViewById<TextView>(R.id.tv_apply).textSize = 40f
            findViewById<TextView>(R.id.tv_apply).setLineSpacing(0F, 1F)
            // floor of the seconds, so 9,999 ms still reads "9".
            findViewById<TextView>(R.id.tv_apply).text = "${floor(seconds).toInt()}"
            // Each qualifying tick restarts the same set: alpha from 0 to 1 and a scale from 3x
            // down to 1x about the centre, over 300 ms on a cubic ease-in-out curve that
            // AnimationSet(true) shares with both children.
            if (millisUntilFinished < 5999) {
                if (textAnimation == null) {
                    textAnimation = AnimationSet(true).also {
                        it.addAnimation(AlphaAnimation(0f, 1f))
                        it.addAnimation(ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f))
                        it.interpolator = PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f)
                        it.duration = 300
                    }
                }
                findViewById<TextView>(R.id.tv_apply).startAnimation(textAnimation)
            }
        }
    }

    /**
     * Only the countdown text is changed; the preheat containers come from the bindRedPacket call
     * that updateFromTimer makes just before this.
     */
    fun showGrabbing(redPacket: RedpackEntity) {
        findViewById<TextView>(R.id.tv_apply).textSize = 36f
        findViewById<TextView>(R.id.tv_apply).setLineSpacing(0F, 1F)
        findViewById<TextView>(R.id.tv_apply).text = "抢"
        appliedListener?.onGrabReady()
    }

    /**
     * Cancels any running countdown animation, grays the top label and reports (applied, true). A
     * zero amount fills the failed container's title and subtitle; any other amount fills the
     * applied container and its price in the got colour.
     */
    fun bindApplied(redPacket: RedpackEntity,temp: AppliedCouponData,applied: Boolean) {
        textAnimation?.cancel()
        // The packet's own applyRes takes precedence; temp is used only when it is null.
        val appliedCouponData = redPacket.applyRes ?: temp
        updateContainers(isApplied = true, hasAmount = appliedCouponData.amount > 0L)
        bindTopSection(redPacket, true)
        appliedListener?.onStateChanged(applied, true)
        if (appliedCouponData.amount == 0L) {
            findViewById<TextView>(R.id.tv_title_not).text = appliedCouponData.title
            findViewById<TextView>(R.id.tv_subtitle_not).text = appliedCouponData.subtitle
        } else {
            findViewById<TextView>(R.id.tv_applied_title).text = appliedCouponData.title
            findViewById<TextView>(R.id.tv_applied_subtitle).text = appliedCouponData.subtitle
            findViewById<CommodityPriceTextView>(R.id.tv_applied_price).setPriceText(
                CommodityCardConfig.Builder()
                    .sizes(priceSizeList)
                    .spacing(priceMaxWidth)
                    .priceColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_red_packet_getted))
                    .price(CommodityCardConfig.PriceFormatter.formatPrice(appliedCouponData.amount))
                    .originPrice(CommodityCardConfig.PriceFormatter.formatOriginPrice(appliedCouponData.amount))
                    .build()
            )
        }
    }

    /**
     * In each case exactly one of the three containers is visible: preheat before applying, then
     * the applied one when hasAmount is true and the failed one when it is false; the background
     * and top text colour switch with it.
     */
    private fun updateContainers(isApplied: Boolean, hasAmount: Boolean) {
        if (!isApplied) {
            setBackgroundResource(R.drawable.bg_red_pack_apply)
            findViewById<TextView>(R.id.tv_top).setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_red_packet_getted))
            setViewVisibility(findViewById(R.id.ll_preheat_container), View.VISIBLE)
            setViewVisibility(findViewById(R.id.ll_applied_container), View.GONE)
            setViewVisibility(findViewById(R.id.ll_apply_failed_container), View.GONE)
        } else {
            setBackgroundResource(R.drawable.bg_red_pack_apply_ok)
            findViewById<TextView>(R.id.tv_top).setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_red_packet_getted_70))
            setViewVisibility(findViewById(R.id.ll_preheat_container), View.GONE)
            setViewVisibility(findViewById(R.id.ll_applied_container), if (hasAmount) View.VISIBLE else View.GONE)
            setViewVisibility(findViewById(R.id.ll_apply_failed_container), if (hasAmount) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Replaces any earlier listener; the parameter is non-null, so this cannot clear it.
     */
    fun setOnAppliedListener(listener: OnAppliedListener) {
        this.appliedListener = listener
    }
}
