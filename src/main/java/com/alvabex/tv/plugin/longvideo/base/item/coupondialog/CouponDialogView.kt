/*
 * Renders a coupon card whose look is set by callbacks inherited from BaseDetailView.
 * onIndexChanged picks the card art and either the normal or the grayscale colour set,
 * onTextChanged and onTextUpdated fill in the text, and onFlagChanged marks the coupon as applied.
 * The value area shows either a discount number or a price. onScaleChanged and onTimeChanged each
 * hide the other's views, so the last one called with a non-zero value decides what is shown.
 * Child views come from a layout that is inflated the first time any of them is accessed.
 */
package com.alvabex.tv.plugin.longvideo.base.item.coupondialog

import com.alvabex.tv.plugin.library.common.widget.setGray
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.service.detail.view.BaseDetailView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils

class CouponDialogView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseDetailView(context, attrs, defStyleAttr) {

  companion object {
    /**
     * Size pairs passed to the price view, converted from dp to pixels once. The single-pair list
     * is used only for the large-value format in onTimeChanged.
     */
    private val shortSizes =
      listOf(Pair(VUIUtils.dp2px(80F), VUIUtils.dp2px(30F)))

    /**
     * Two-pair size list used for the normal price format in onTimeChanged.
     */
    private val longSizes =
      listOf(Pair(VUIUtils.dp2px(80F), VUIUtils.dp2px(44F)),
        Pair(VUIUtils.dp2px(68F), VUIUtils.dp2px(44F)))
  }

  /**
   * Loaded when the view is constructed, but applied only to the discount number in
   * onScaleChanged.
   */
  private val typeface = FontCache.loadTypeface(context,
    "byte_number_bold.ttf")

  /**
   * Inflating into this view attaches the layout as a child. Every lazy view below reads through
   * this field, so the first access to any of them triggers the inflation.
   */
  private val mRootView by lazy {
    FrameLayout.inflate(context, R.layout.coupon_layout, this)
  }
  private val mBgCoupon by lazy { mRootView.findViewById<View>(R.id.coupon_bg) as View }
  private val mCouponType by lazy { mRootView.findViewById<View>(R.id.coupon_type) as View }
  private val mCouponTitle by lazy { mRootView.findViewById<View>(R.id.top_title) as TextView }
  private val mCredit by lazy { mRootView.findViewById<View>(R.id.coupon_money_view) as CommodityPriceTextView }
  private val mLimit by lazy { mRootView.findViewById<View>(R.id.tv_coupon_limit_text) as TextView }
  private val mTime by lazy { mRootView.findViewById<View>(R.id.tv_coupon_time_text) as TextView }
  private val mApply by lazy { mRootView.findViewById<View>(R.id.tv_coupon_apply) as TextView }

  // 折扣券
  private val rlCouponDiscount by lazy { mRootView.findViewById<View>(R.id.rl_coupon_discount) as RelativeLayout }
  private val tvCouponDiscountOffNum by lazy { mRootView.findViewById<View>(R.id.tv_coupon_discount_off_num) as TextView }
  private val tvCouponDiscountOff by lazy { mRootView.findViewById<View>(R.id.tv_coupon_discount_off) as TextView }

  private val mSuccessFlag by lazy {
    mRootView.findViewById<View>(R.id.apply_success_corner) as View
  }

  private val flagEnabled = ChannelUtils.isInTeenagerMode()

  /**
   * Index 2 selects the custom coupon label art, and any other index selects the platform label.
   * Text colours and the apply button switch between the normal and grey sets according to
   * grayscale.
   */
  override fun onIndexChanged(index: Int, grayscale: Boolean) {
    val resId = if (index == 2) {
      R.drawable.new_custom_coupon_text
    } else {
      R.drawable.platform_coupon_text
    }
    // A missing drawable throws an Error here instead of leaving the view without a background.
    mBgCoupon.background = (ContextCompat.getDrawable(AbsPluginApplication.getInst(),
        R.drawable.coupon_dialog_bg) ?: throw Error("drawable is null")).setGray(grayscale)
    mCouponType.background = (ContextCompat.getDrawable(AbsPluginApplication.getInst(), resId) ?: throw Error("drawable is null")).setGray(grayscale)
    if (!grayscale) {
      ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color).let {
        mCouponTitle.setTextColor(it)
      }

      ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_60).let {
        mLimit.setTextColor(it)
        mTime.setTextColor(it)
      }

      mApply.setBackgroundResource(R.drawable.coupon_dialog_apply_bg)

      ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90).let {
        mApply.setTextColor(it)
      }
    } else {
      ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey).let {
        mCouponTitle.setTextColor(it)
      }

      ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey_60).let {
        mLimit.setTextColor(it)
        mTime.setTextColor(it)
      }

      mApply.setBackgroundResource(R.drawable.bg_platform_coupon_apply_grey)

      ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_apply_text_grey).let {
        mApply.setTextColor(it)
      }
    }
  }

  /**
   * Shows the success corner and replaces the title with the success string. A later call to
   * onTextChanged would overwrite that title again.
   */
  override fun onFlagChanged(applyText: String, grayscale: Boolean) {
    mSuccessFlag.visibility = View.VISIBLE
    mCouponTitle.text = AbsPluginApplication.getInst().resources.getString(R.string.coupon_dialog_apply_success)
    mApply.text = applyText
    mSuccessFlag.background = (ContextCompat.getDrawable(AbsPluginApplication.getInst(),
        R.drawable.platform_success_flag) ?: throw Error("drawable is null")).setGray(grayscale)
  }

  override fun onTextChanged(title: String?, apply: String?) {
    // Both null and "" fall back to the default string resources, so the title and apply button
    // are never left blank.
    mCouponTitle.text = if (title.isNullOrEmpty())
      AbsPluginApplication.getInst().resources.getString(
        R.string.coupon_dialog_title_default)
    else title
    mApply.text = if (apply.isNullOrEmpty())
      AbsPluginApplication.getInst().resources.getString(
        R.string.coupon_dialog_apply_default)
    else apply
  }

  /**
   * Sets both strings as given, with no default for empty values.
   */
  override fun onTextUpdated(limit: String, time: String) {
    mLimit.text = limit
    mTime.text = time
  }

  override fun onScaleChanged(scale: Float, grayscale: Boolean) {
    // 重置折扣券显示
    if (scale == 0f) {
      // Hides only the discount block. The price view keeps whatever visibility it already had.
      UIUtils.setViewVisibility(rlCouponDiscount, View.GONE)
    } else {
      UIUtils.setViewVisibility(rlCouponDiscount, View.VISIBLE)
      UIUtils.setViewVisibility(tvCouponDiscountOff, View.VISIBLE)
      UIUtils.setViewVisibility(tvCouponDiscountOffNum, View.VISIBLE)
      // Hides the price view so that only one value style is visible at a time. onTimeChanged does
      // the reverse.
      UIUtils.setViewVisibility(mCredit, View.GONE)
      val scrTextColor = when {
        grayscale -> {
          ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey)
        }
        else -> {
          ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color)
        }
      }
      tvCouponDiscountOff.setTextColor(scrTextColor)
      tvCouponDiscountOffNum.setTextColor(scrTextColor)
      tvCouponDiscountOffNum.typeface = typeface
      // For example, 8.0 is shown as "8" and 8.5 as "8.5".
      tvCouponDiscountOffNum.text = formatDiscount(scale)
    }
  }

  private fun formatDiscount(discount: Float): String {
    val intVal = discount.toInt()
    // Whole values drop the trailing ".0". Values outside the Int range are clamped by toInt, fail
    // this comparison, and are printed by Float.toString.
    return if (intVal.toFloat() == discount) {
      intVal.toString()
    } else {
      discount.toString()
    }
  }

  override fun onTimeChanged(time: Long, grayscale: Boolean) {
    // 重置金额卷显示
    if (time == 0L) {
      // Hides only the price view, so a discount set earlier stays visible.
      UIUtils.setViewVisibility(mCredit, View.GONE)
    } else {
      UIUtils.setViewVisibility(rlCouponDiscount, View.GONE)
      UIUtils.setViewVisibility(mCredit, View.VISIBLE)
      val priceTextColor = if (grayscale) {
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey)
      } else {
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color)
      }
      // For example, 2500000 gives price "2" with suffix "万" and the single-pair sizes. Integer
      // division drops the remainder, so 2999999 also shows "2".
      val isWanMode = time >= 1000000L
      mCredit.setPriceText(
        CommodityCardConfig.Builder()
          .spacing(VUIUtils.dp2px(192F))
          .sizes(if (isWanMode) shortSizes else longSizes)
          .price(if (isWanMode) (time / 1000000L).toString() else CommodityCardConfig.format(time))
          .originPrice(if (isWanMode) "万" else CommodityCardConfig.formatOriginPrice(time))
          .priceColor(priceTextColor)
          .showShop(true)
          .showCoupon(isWanMode)
          .showDivider(true)
          .maxCount(VUIUtils.dp2px(30F))
          .build()
      )
    }
  }

}
