/*
 * Shows a coupon dialog for remote control navigation on a dark translucent background. bind fills
 * in the title, subtitle, amount, usage condition and validity from a coupon record and its
 * config, and sets up focus listeners on the two buttons. show makes the dialog visible. The host
 * must pass key events to handleKeyEvent, which moves focus with up and down, reports the chosen
 * button to the listener on Enter or center, and closes on Back only once a configured delay has
 * passed. bind must run before Enter is handled, because that branch reads the lateinit coupon
 * fields.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.retain

import android.content.Context
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.live.core.utils.layoutMarginLeft
import com.bytedance.android.live.core.utils.layoutMarginTop
import com.bytedance.common.utility.UIUtils.setViewVisibility
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponConfig
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.eclive_specific.layer.retain.callback.CouponListener
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveViewModelApi
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.ui.VUIUtils
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

class RetainCouponDialog constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs) {
    private lateinit var couponMeta: CouponMeta
    private lateinit var couponConfig: CouponConfig
    private var viewModel: LiveViewModelApi? = null
    private var anchorView: View? = null
    private var listener: CouponListener? = null

    /**
     * Loaded once per instance and applied only to the two large number views in init.
     */
    private val typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")

    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView

    /* coupon info */
    private lateinit var discountPrefix: TextView
    private lateinit var discountNum: TextView
    private lateinit var discountOffNum: TextView
    private lateinit var discountOff: TextView
    private lateinit var couponType: TextView
    private lateinit var couponTime: TextView

    /* button */
    private lateinit var stayButton: TextView
    private lateinit var stayFake: TextView
    private lateinit var stayLayout: RelativeLayout
    private lateinit var quitButton: TextView
    private lateinit var quitFake: TextView
    private lateinit var quitLayout: RelativeLayout

    /**
     * Milliseconds from elapsedRealtime, so wall-clock changes do not affect it. Set in init and
     * again in bind. The Back-key delay in handleKeyEvent is measured from this value.
     */
    private var lastShownTime = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_live_coupon_retain_dialog, this)
        setBackgroundColor(
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.ui_black_85
            )
        )
        titleView = findViewById<TextView>(R.id.tv_retain_coupon_title)
        subtitleView = findViewById<TextView>(R.id.tv_retain_coupon_subtitle)
        discountPrefix = findViewById<TextView>(R.id.tv_retain_discount_prefix)
        discountNum = findViewById<TextView>(R.id.tv_retain_discount_num)
        discountOffNum = findViewById<TextView>(R.id.tv_retain_discount_off_num)
        discountOff = findViewById<TextView>(R.id.tv_retain_discount_off)
        couponType = findViewById<TextView>(R.id.tv_retain_coupon_type)
        couponTime = findViewById<TextView>(R.id.tv_retain_coupon_time)
        stayButton = findViewById<TextView>(R.id.tv_retain_coupon_stay)
        stayFake = findViewById<TextView>(R.id.tv_retain_coupon_stay_fake)
        stayLayout = findViewById<RelativeLayout>(R.id.rl_retain_coupon_stay)
        quitButton = findViewById<TextView>(R.id.tv_retain_coupon_quit)
        quitFake = findViewById<TextView>(R.id.tv_retain_coupon_quit_fake)
        quitLayout = findViewById<RelativeLayout>(R.id.rl_retain_coupon_quit)
        // 设置字体
        discountNum.typeface = typeface
        discountOffNum.typeface = typeface
        // Covers the case where handleKeyEvent runs before bind, which resets this value.
        lastShownTime = SystemClock.elapsedRealtime()
    }


    /**
     * This does not reset lastShownTime, so the Back delay counts from the last bind, not from
     * this call.
     */
    fun show() {
        setViewVisibility(this, View.VISIBLE)
        stayLayout.requestFocus()
    }

    fun bind(
        couponMeta: CouponMeta,
        config: CouponConfig,
        vm: LiveViewModelApi?,
        anchorView: View?,
        listener: CouponListener?
    ) {
        this.couponMeta = couponMeta
        this.couponConfig = config
        this.viewModel = vm
        this.anchorView = anchorView
        this.listener = listener

        titleView.text = config.title
        subtitleView.text = config.subtitle

        // A positive discount shows the ratio views and hides the credit views. Otherwise the
        // credit amount is shown. Exactly one pair stays visible.
        if (couponMeta.discount > 0) {
            setViewVisibility(discountPrefix, View.GONE)
            setViewVisibility(discountNum, View.GONE)
            setViewVisibility(discountOffNum, View.VISIBLE)
            setDiscountText(couponMeta.discount)
            setViewVisibility(discountOff, View.VISIBLE)
        } else {
            setViewVisibility(discountOffNum, View.GONE)
            setViewVisibility(discountOff, View.GONE)
            setViewVisibility(discountPrefix, View.VISIBLE)
            setViewVisibility(discountNum, View.VISIBLE)
            // Credit is held in hundredths and rounded to a whole number. For example, 2500 gives
            // "25" and 1250 gives 12.5, which rounds to "13".
            discountNum.text = (couponMeta.credit.toFloat() / 100).roundToInt().toString()
            // Larger credits get more digits, so the layout is chosen by size. At 10000 or more
            // (100 and up) the text shrinks to 28sp. Values from 1000 use a smaller left margin
            // than single-digit values.
            if (couponMeta.credit >= 10000) {
                discountPrefix.layoutMarginLeft = (VUIUtils.dp2px(10f))
                discountPrefix.layoutMarginTop = (VUIUtils.dp2px(20f))
                discountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                discountNum.layoutMarginTop = (VUIUtils.dp2px(23f))
            } else if (couponMeta.credit >= 1000) {
                discountPrefix.layoutMarginLeft = (VUIUtils.dp2px(15f))
                discountPrefix.layoutMarginTop = (VUIUtils.dp2px(18f))
                discountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
                discountNum.layoutMarginTop = (VUIUtils.dp2px(20f))
            } else {
                discountPrefix.layoutMarginLeft = (VUIUtils.dp2px(23.5f))
                discountPrefix.layoutMarginTop = (VUIUtils.dp2px(18f))
                discountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
                discountNum.layoutMarginTop = (VUIUtils.dp2px(20f))
            }

        }

        couponType.text = formatCondition(couponMeta)
        couponTime.text = formatValidity(couponMeta)

        // Each button has a real view and a fake view. The focused button shows its real view and
        // the other shows its fake, so only one button looks active.
        stayLayout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                stayButton.visibility = View.VISIBLE
                stayFake.visibility = View.GONE
                quitButton.visibility = View.GONE
                quitFake.visibility = View.VISIBLE
            }
        }

        quitLayout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                stayButton.visibility = View.GONE
                stayFake.visibility = View.VISIBLE
                quitButton.visibility = View.VISIBLE
                quitFake.visibility = View.GONE
            }
        }

        // Focus goes to stay by default, so up, down and Enter start from a known button.
        stayLayout.requestFocus()
        // The listener is notified at bind time, before any key press.
        listener?.onCouponApplied(couponMeta, config)

        lastShownTime = SystemClock.elapsedRealtime()
    }

    /**
     * A whole discount such as 8.0 is shown as "8" at 36sp. A fractional one such as 8.5 is shown
     * as "8.5" at 28sp, with margins adjusted to fit the wider text.
     */
    private fun setDiscountText(discount: Float) {
        val int = discount.toInt()
        if (int.toFloat() == discount) {
            discountOffNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
            discountOffNum.layoutMarginLeft = (VUIUtils.dp2px(20.5f))
            discountOffNum.layoutMarginTop = (VUIUtils.dp2px(20f))
            discountOff.layoutMarginTop = (VUIUtils.dp2px(20f))
            discountOffNum.text = int.toString()
        } else {
            discountOffNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
            discountOffNum.layoutMarginLeft = (VUIUtils.dp2px(11.5f))
            discountOffNum.layoutMarginTop = (VUIUtils.dp2px(22f))
            discountOff.layoutMarginTop = (VUIUtils.dp2px(21f))
            discountOffNum.text = discount.toString()
        }
    }

    /**
     * Same whole-number test as setDiscountText, but it returns text only, for use in the
     * condition line.
     */
    private fun formatDiscount(discount: Float): String {
        return if (discount.toInt().toFloat() == discount) {
            discount.toInt().toString()
        } else {
            discount.toString()
        }
    }

    /**
     * Type 1 shows the discount ratio. Types 2 and 3 show a spend threshold, or a fixed string
     * when the threshold is 0. Type 4 shows another fixed string. Any other type gives an empty
     * string.
     */
    private fun formatCondition(couponMeta: CouponMeta): String {
        val result = when (couponMeta.type) {
            1 -> {
                "${formatDiscount(couponMeta.discount)}折"
            }
            2, 3 -> {
                if (couponMeta.threshold == 0L) {
                    AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_0)
                } else {
                    "满${CommodityCardConfig.PriceFormatter.format(couponMeta.threshold)}元可用"
                }
            }
            4 -> {
                AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_nologin)
            }
            else -> {
                ""
            }
        }
        return result
    }

    /**
     * Start and expire timestamps are taken as seconds and multiplied by 1000 for
     * SimpleDateFormat. Only the start date includes the year, so the result reads like
     * "2024.05.01-05.31" followed by the validity suffix.
     */
    private fun formatValidity(couponMeta: CouponMeta?): String {
        return StringBuilder().apply {
            append(SimpleDateFormat("yyyy.MM.dd").format(couponMeta?.startTimeTimestamp?.times(1000) ?: 0))
            append('-')
            append(SimpleDateFormat("MM.dd").format(couponMeta?.expireTimeTimestamp?.times(1000) ?: 0))
            append("有效")
        }.toString()
    }

    /**
     * Only key-up events are acted on. The return value tells the host whether the event was
     * consumed.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                quitLayout.requestFocus()
                return true
            }

            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                stayLayout.requestFocus()
                return true
            }

            // Both key codes are compared, and either one confirms the focused button.
            if ((event.keyCode == KeyEvent.KEYCODE_ENTER) or (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                if (stayLayout.hasFocus()) {
                    setViewVisibility(this, View.GONE)
                    anchorView?.requestFocus()
                    // The stay button hides the dialog, gives focus back to the anchor view and
                    // notifies the listener.
                    listener?.onCouponFailed(couponMeta, couponConfig)
                    return true
                } else if (quitLayout.hasFocus()) {
                    setViewVisibility(this, View.GONE)
                    listener?.onCouponCancelled(couponMeta, couponConfig)
                    // 不消费该事件
                    return false
                }
            }

            // 展示后超过配置的间隔时间，返回键才关闭弹窗
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes the dialog only when more than the configured gap has passed since
                // lastShownTime. Earlier presses fall through and are consumed.
                val timeGap = SystemClock.elapsedRealtime() - lastShownTime
                if (timeGap > PluginSettings.inst().mRetainDialogBackGapTime.get()) {
                    setViewVisibility(this, View.GONE)
                    anchorView?.requestFocus()
                    return true
                }
            }
        }
        // Every other event is reported as consumed: key-down events, other keys, and Back pressed
        // inside the gap. Keys do not reach other views while the dialog handles them.
        return true
    }
}
