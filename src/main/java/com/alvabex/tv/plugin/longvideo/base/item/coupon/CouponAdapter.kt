/*
 * Feeds a RecyclerView with coupon cards built from a list of PrizeInfo. setData stores the list
 * and the ItemActionListener, and getItemViewType picks one of four card kinds per position.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes that holder either
 * the item or the listener's uiConf. Each coupon card fills its text and price from the Coupon and
 * logs a show event, then lets the ChannelUiConf replace the background and, when grey is needed,
 * recolour what bind just set. updateCoupon copies the applied flag onto a stored item and rebinds
 * only that row.
 */
package com.alvabex.tv.plugin.longvideo.base.item.coupon

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.setGray
import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.Coupon
import com.alvabex.tv.plugin.library.common.model.PrizeInfo
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

import org.json.JSONObject

class CouponAdapter(private val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Backing list owned by the adapter; only setData replaces its contents, and updateCoupon
     * changes its elements in place.
     */
    private val couponItems: MutableList<PrizeInfo> = mutableListOf()

    /**
     * Listener from the last non-empty setData; its uiConf drives grey and border styling in every
     * holder, and a null listener leaves holders with their default colours.
     */
    private var channelItem: ItemActionListener? = null

    // View types: 11 empty, 12 single coupon, 13 multi coupon, 14 more coupons
    override fun getItemViewType(position: Int): Int {
        // The size check comes first, so a one-item list always yields the single card even when
        // that item is hidden or locked. With three visible items where item 1 is locked,
        // positions 0, 1 and 2 give 13, 14 and 13.
        val size = couponItems.size
        return if (position in 0 until size) {
            val coupon = couponItems[position]
            when {
                size == 1 -> 12
                coupon.hidden -> 11
                coupon.locked -> 14
                else -> 13
            }
        } else {
            // Only reached for positions outside the list; the else branch of onCreateViewHolder
            // then builds a more-coupons holder.
            super.getItemViewType(position)
        }
    }

    /**
     * A null or empty list is ignored entirely: the old items, the old listener and the displayed
     * rows all stay as they were.
     */
    fun setData(data: List<PrizeInfo>?, channelItem: ItemActionListener?) {
        if (!data.isNullOrEmpty()) {
            couponItems.clear()
            couponItems.addAll(data)
            this.channelItem = channelItem
            // The whole list is replaced, so every row is rebound rather than compared item by
            // item.
            notifyDataSetChanged()
        }
    }
    /**
     * Types 12 and 13 and the fallback inflate layouts with the parent for layout params but
     * without attaching; type 11 is built in code.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = when (viewType) {
            12 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_single_coupon_item, parent, false)
                SingleCouponHolder(view)
            } 11 -> {
                // The empty card has no layout file: it is a ShadowRelativeLayout with the fixed
                // 278 by 80 dp size and the 18 dp right margin from the companion constants.
                val shadowContainer = ShadowRelativeLayout(context).apply {
                    setBackgroundResource(R.drawable.bg_empty_coupon_item)
                    layoutParams = RecyclerView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT).apply {
                        rightMargin = ITEM_MARGIN_RIGHT
                    }
                }
                EmptyCouponHolder(shadowContainer)
            } 13 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_multi_coupon_item, parent, false)
                MultiCouponHolder(view)
            } else -> {
                // Covers type 14 and any type not listed above.
                val view = LayoutInflater.from(context).inflate(R.layout.layout_more_coupon_item, parent, false)
                MoreCouponHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Recomputed from the position instead of read from the holder; the as? casts below turn a
        // type mismatch into a skipped bind rather than an exception. Type 11 has no branch, so
        // empty cards show only the background set at creation.
        val viewType = getItemViewType(position)
        when (viewType) {
            12 -> {
                (holder as? SingleCouponHolder)?.bind(getItem(position), channelItem)
            }
            14 -> {
                (holder as? MoreCouponHolder)?.bind(channelItem?.uiConf)
            }
            13 -> {
                (holder as? MultiCouponHolder)?.bind(getItem(position), channelItem)
            }
        }
    }

    /**
     * Returns null for any out-of-range index, and the holders' bind methods then return without
     * drawing anything.
     */
    fun getItem(position: Int): PrizeInfo? {
        return if (position in 0 until couponItems.size) couponItems[position] else null
    }

    /**
     * Looks for the first stored item equal to couponItem, copies its hasApplied onto that stored
     * coupon, using 0 when the source has none, and rebinds only that row. No match means no
     * change. The rebind also reruns reportShow for that card.
     */
    fun updateCoupon(couponItem: PrizeInfo) {
        if (couponItems.size > 0) {
            val size = couponItems.size
            for (i in 0 until size) {
                val item = couponItems[i]
                if (item == couponItem) {
                    // If the stored item has no detail or coupon, nothing is written, yet the row
                    // is still refreshed.
                    item.detail?.coupon?.hasApplied = couponItem.detail?.coupon?.hasApplied ?: 0
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return couponItems.size
    }

    /**
     * Binds the card shown when the list holds exactly one coupon; its root view must be a
     * ShadowConstrainLayout because applyBackground casts to it.
     */
    class SingleCouponHolder(rootView: View) : ViewHolder(rootView) {

        private val priceView: CommodityPriceTextView = rootView.findViewById(R.id.cptv_single_coupon)
        private val typeText: TextView = rootView.findViewById(R.id.tv_coupon_type_text)
        private val limitText: TextView = rootView.findViewById(R.id.tv_coupon_limit_text)
        private val timeText: TextView = rootView.findViewById(R.id.tv_coupon_time_text)
        private val applyText: TextView = rootView.findViewById(R.id.tv_coupon_apply)
        private val triangleView: ImageView = rootView.findViewById(R.id.triangle_right)
        private val isNewStyle = ChannelUtils.isInTeenagerMode()


        fun bind(data: PrizeInfo?, channelItem: ItemActionListener?) {
            // A prize without detail or coupon returns here, leaving the recycled view with
            // whatever the previous bind drew.
            val coupon = data?.detail?.coupon ?: return
            val shopColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color)
            val limitColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_60)
            val applyColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.single_dialog_platform_apply_color)

            // The background is reset first so a recycled view drops any grey drawable;
            // applyBackground may replace it again at the end.
            itemView.setBackgroundResource(R.drawable.bg_platform_single_coupon)
            val credit = coupon.credit

            // Amounts of 1,000,000 and above are shown in units of 万
            val useWan = credit >= 1_000_000

            // For example, a credit of 999,999 goes through PriceFormatter with the platform
            // sizes, while 1,000,000 shows credit divided by 1,000,000 with the unit text as the
            // origin price, uses the single sizes and turns on showCoupon.
            priceView.setPriceText(
                CommodityCardConfig.Builder()
                    .spacing(VUIUtils.dp2px(185.5f))
                    .sizes(if (useWan) getSingleSizes() else getPlatformSizes())
                    .price(if (useWan) (credit / 1_000_000).toString() else CommodityCardConfig.PriceFormatter.formatPrice(coupon.credit))
                    .originPrice(if (useWan) "万" else CommodityCardConfig.PriceFormatter.formatOriginPrice(coupon.credit))
                    .priceColor(shopColor)
                    .showShop(true)
                    .showCoupon(useWan)
                    .showDivider(true)
                    .maxCount(VUIUtils.dp2px(32f))
                    .build()
            )

            // The label is one of two prefixes chosen by hasApplied == 0, followed by the coupon
            // type; any non-zero value counts as applied.
            typeText.text = "${if (coupon.hasApplied == 0) "领取" else "已领取"}${coupon.tvCouponType}"
            typeText.setTextColor(shopColor)
            typeText.paint.isFakeBoldText = true
            triangleView.setColorFilter(shopColor, PorterDuff.Mode.SRC_IN)
            // The arrow here and the apply button below are both hidden once the coupon has been
            // applied.
            triangleView.visibility = if (coupon.hasApplied == 0) View.VISIBLE else View.GONE

            limitText.text = "${coupon.tvThresholdString} | ${coupon.typeString}"
            limitText.setTextColor(limitColor)

            timeText.text = coupon.validPeriodString
            timeText.setTextColor(limitColor)

            // The string is read through the plugin application's resources rather than the item
            // view's context.
            AbsPluginApplication.getInst().resources.getString(R.string.single_coupon_apply).let {
                applyText.text = it
            }

            applyText.setBackgroundResource(R.drawable.coupon_dialog_apply_bg)
            applyText.setTextColor(applyColor)
            applyText.paint.isFakeBoldText = true
            applyText.visibility = if (coupon.hasApplied == 0) View.VISIBLE else View.GONE

            // Reported on every bind, so scrolling back or a refresh from updateCoupon logs
            // another show event.
            reportShow(coupon)
            // Runs last because, with needGrey, it overwrites the colours and the price set above.
            applyBackground(coupon, channelItem?.uiConf, R.drawable.bg_platform_single_coupon)
        }

        /**
         * Returns at once when the listener or its uiConf is null. Otherwise it loads bgResId,
         * greys it if conf.needGrey, sets it as the background and lets conf apply a border. A
         * missing drawable throws Error, and the cast throws if the root is not a
         * ShadowConstrainLayout.
         */
        private fun applyBackground(
                coupon: Coupon,
                conf: ChannelUiConf?,
                bgResId: Int
        ) {
            if (conf == null) return
            itemView.apply {
                val originalDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), bgResId)?: throw Error("drawable is null")
                val resultDrawable = originalDrawable.setGray(conf.needGrey)
                background = resultDrawable
                conf.applyBorder(this as ShadowConstrainLayout)
                // Grey mode keeps the layout but swaps every colour. The price is rebuilt with the
                // same spacing, sizes and threshold as in bind, and only its colour depends on
                // hasApplied.
                if (conf.needGrey){
                    val showColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey)
                    val showColor6 = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey_60)
                    val applyColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_apply_text_grey)
                    typeText.setTextColor(if (coupon.hasApplied == 0) showColor else showColor6)
                    triangleView.setColorFilter(showColor, PorterDuff.Mode.SRC_IN)
                    limitText.setTextColor(showColor6)
                    timeText.setTextColor(showColor6)
                    applyText.setBackgroundResource(R.drawable.bg_platform_coupon_apply_grey)
                    applyText.setTextColor(applyColor)

                    val credit = coupon.credit
                    val useWan = credit >= 1_000_000

                    priceView.setPriceText(
                        CommodityCardConfig.Builder()
                            .spacing(VUIUtils.dp2px(185.5f))
                            .sizes(if (useWan) getSingleSizes() else getPlatformSizes())
                            .price(if (useWan) (credit / 1_000_000).toString() else CommodityCardConfig.PriceFormatter.formatPrice(coupon.credit))
                            .originPrice(if (useWan) "万" else CommodityCardConfig.PriceFormatter.formatOriginPrice(coupon.credit))
                            .priceColor(if (coupon.hasApplied == 0) showColor else showColor6)
                            .showShop(true)
                            .showCoupon(useWan)
                            .showDivider(true)
                            .maxCount(VUIUtils.dp2px(32f))
                            .build()
                    )
                }
            }
        }

        /**
         * The coupon type is new_customer_coupon only when couponBizType is 2; every other value
         * is reported as platform_coupon.
         */
        private fun reportShow(coupon: Coupon) {
            val params = JSONObject().apply {
                put("coupon_id", coupon.couponMetaId)
                put("coupon_show_location", "818_main_shopping")
                put("EVENT_ORIGIN_FEATURE", "TEMAI")
                put("coupon_type", if (coupon.couponBizType == 2) "new_customer_coupon" else "platform_coupon")
            }
            AppLogCompat.onEventV3("tobsdk_coupon_show", params)
        }
    }

    /**
     * Binds the smaller card used when several coupons are shown. It differs from the single card
     * by tighter spacing, smaller sizes, no apply button, and colours that dim once the coupon is
     * applied. Its root must be a ButtonFrameLayout for applyBackground.
     */
    class MultiCouponHolder(rootView: View) : ViewHolder(rootView) {

        private val priceView: CommodityPriceTextView = rootView.findViewById(R.id.cptv_multi_coupon)
        private val typeText: TextView = rootView.findViewById(R.id.tv_coupon_type_text)
        private val limitText: TextView = rootView.findViewById(R.id.tv_coupon_limit_text)
        private val timeText: TextView = rootView.findViewById(R.id.tv_coupon_time_text)
        private val triangleView: ImageView = rootView.findViewById(R.id.triangle_right)
        private val isNewStyle = ChannelUtils.isInTeenagerMode()

        fun bind(data: PrizeInfo?, channelItem: ItemActionListener?) {
            val coupon = data?.detail?.coupon ?: return
            val showColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color)
            // Dimmed colour: the 60 variant before claiming and the 50 variant after. It is used
            // for the limit and time text, and for the price and type once the coupon is applied.
            val alphaColor = getAccentColor(coupon)

            itemView.setBackgroundResource(R.drawable.bg_muti_coupon_platform_item)

            val credit = coupon.credit
            // Amounts of 1,000,000 and above are shown in units of 万
            val useWan = credit >= 1_000_000

            // Same threshold as the single card, but credits of 1,000,000 and above use the more
            // sizes and smaller credits the multi sizes, with 87 dp spacing and a 20 dp max count.
            priceView.setPriceText(
                CommodityCardConfig.Builder()
                    .spacing(VUIUtils.dp2px(87f))
                    .sizes(if (useWan) getMoreSizes() else getMultiSizes())
                    .price(if (useWan) (credit / 1_000_000).toString() else CommodityCardConfig.PriceFormatter.formatPrice(coupon.credit))
                    .originPrice(if (useWan) "万" else CommodityCardConfig.PriceFormatter.formatOriginPrice(coupon.credit))
                    .priceColor(if (coupon.hasApplied == 0) showColor else alphaColor)
                    .showShop(true)
                    .showCoupon(useWan)
                    .showDivider(true)
                    .maxCount(VUIUtils.dp2px(20f))
                    .build()
            )

            typeText.text = "${if (coupon.hasApplied == 0) "领取" else "已领取"}${coupon.tvCouponType}"
            typeText.setTextColor(if (coupon.hasApplied == 0) showColor else alphaColor)
            typeText.paint.isFakeBoldText = true

            triangleView.setColorFilter(showColor, PorterDuff.Mode.SRC_IN)
            triangleView.visibility = if (coupon.hasApplied == 0) View.VISIBLE else View.GONE

            limitText.text = "${coupon.tvThresholdString} | ${coupon.typeString}"
            limitText.setTextColor(alphaColor)

            timeText.text = coupon.validPeriodString
            timeText.setTextColor(alphaColor)

            reportShow(coupon)
            // Must stay after the text setup, because grey mode overwrites those colours.
            applyBackground(coupon, channelItem?.uiConf, R.drawable.bg_muti_coupon_platform_item)

        }

        /**
         * Same flow as the single card's version; the differences are the ButtonFrameLayout cast
         * and the grey colours taken from getGreyColor.
         */
        private fun applyBackground(
                coupon: Coupon,
                conf: ChannelUiConf?,
                bgResId: Int
        ) {
            if (conf == null) return
            itemView.apply {
                val originalDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), bgResId)?: throw Error("drawable is null")
                val resultDrawable = originalDrawable.setGray(conf.needGrey)
                background = resultDrawable
                conf.applyBorder(this as ButtonFrameLayout)
                if (conf.needGrey){
                    val showColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey)
                    val alphaColor = getGreyColor(coupon)
                    typeText.setTextColor(if (coupon.hasApplied == 0) showColor  else alphaColor)
                    triangleView.setColorFilter(showColor, PorterDuff.Mode.SRC_IN)
                    limitText.setTextColor(alphaColor)
                    timeText.setTextColor(alphaColor)

                    val credit = coupon.credit
                    val useWan = credit >= 1_000_000

                    priceView.setPriceText(
                        CommodityCardConfig.Builder()
                            .spacing(VUIUtils.dp2px(87f))
                            .sizes(if (useWan) getMoreSizes() else getMultiSizes())
                            .price(if (useWan) (credit / 1_000_000).toString() else CommodityCardConfig.PriceFormatter.formatPrice(coupon.credit))
                            .originPrice(if (useWan) "万" else CommodityCardConfig.PriceFormatter.formatOriginPrice(coupon.credit))
                            .priceColor(if (coupon.hasApplied == 0) showColor else alphaColor)
                            .showShop(true)
                            .showCoupon(useWan)
                            .showDivider(true)
                            .maxCount(VUIUtils.dp2px(20f))
                            .build()
                    )
                }
            }

        }

        private fun getAccentColor(coupon: Coupon) =
                if (coupon.hasApplied == 0) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_60)
                else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_50)

        /**
         * Grey counterpart of getAccentColor, with the same split on hasApplied.
         */
        private fun getGreyColor(coupon: Coupon) =
                if (coupon.hasApplied == 0) ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey_60)
                else ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey_50)

        /**
         * Same payload as the single card's report, so both card kinds log the same event name and
         * show location.
         */
        private fun reportShow(coupon: Coupon) {
            val params = JSONObject().apply {
                put("coupon_id", coupon.couponMetaId)
                put("coupon_show_location", "818_main_shopping")
                put("EVENT_ORIGIN_FEATURE", "TEMAI")
                put("coupon_type", if (coupon.couponBizType == 2) "new_customer_coupon" else "platform_coupon")
            }
            AppLogCompat.onEventV3("tobsdk_coupon_show", params)
        }
    }

    /**
     * Binds the more-coupons card, which takes only the uiConf and no coupon data.
     */
    class MoreCouponHolder(rootView: View) : ViewHolder(rootView) {

        private val upTitle: TextView = rootView.findViewById(R.id.up_title)
        private val downTitle: TextView = rootView.findViewById(R.id.down_title)
        private val triangleView: ImageView = rootView.findViewById(R.id.triangle_right)

        /**
         * The default arrow tint and the bold title are set once per holder, not on each bind.
         */
        init {
            triangleView.setColorFilter(
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_60),
                PorterDuff.Mode.SRC_IN
            )
            upTitle.paint.isFakeBoldText = true
        }

        fun bind(conf: ChannelUiConf?) {
            // Without a uiConf the card keeps its inflated background and default colours.
            if (conf == null) return
            itemView.apply {
                val originalDrawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_more_coupon)?: throw Error("drawable is null")
                val resultDrawable = originalDrawable.setGray(conf.needGrey)
                background = resultDrawable
                // The more-coupons layout root must be a ShadowRelativeLayout, or this cast
                // throws.
                conf.applyBorder(this as ShadowRelativeLayout)

                // Grey mode recolours both titles and the arrow.
                if (conf.needGrey){
                    upTitle.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey))
                    downTitle.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey_60))
                    triangleView.setColorFilter(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.coupon_dialog_platform_show_color_grey_60), PorterDuff.Mode.SRC_IN)
                }

            }

        }
    }

    /**
     * Holder with no fields; onBindViewHolder has no branch for it.
     */
    class EmptyCouponHolder(rootView: View) : ViewHolder(rootView)

    companion object {

        /**
         * Pixel sizes are computed once, when the companion initialises, from dp values through
         * VUIUtils.dp2px.
         */
        private val ITEM_WIDTH = VUIUtils.dp2px(278f)

        private val ITEM_HEIGHT = VUIUtils.dp2px(80f)

        private val ITEM_MARGIN_RIGHT = VUIUtils.dp2px(18f)

        /**
         * Size lists handed to CommodityCardConfig.sizes: the platform and multi lists hold two
         * pairs each, and the single and more lists hold one.
         */
        private val platformSizes =
            listOf(VUIUtils.dp2px(90f) to VUIUtils.dp2px(44f), VUIUtils.dp2px(68f) to VUIUtils.dp2px(44f))

        private val singleSizes =
            listOf(VUIUtils.dp2px(90f) to VUIUtils.dp2px(32f))

        private val multiSizes =
            listOf(VUIUtils.dp2px(60f) to VUIUtils.dp2px(30f),VUIUtils.dp2px(32f) to VUIUtils.dp2px(30f))

        private val moreSize =
            listOf(VUIUtils.dp2px(60f) to VUIUtils.dp2px(20f))

        /**
         * getSingleSizes and getMoreSizes serve credits of 1,000,000 and above, and the other two
         * serve smaller credits.
         */
        fun getPlatformSizes() = platformSizes
        fun getSingleSizes() = singleSizes
        fun getMultiSizes() = multiSizes
        fun getMoreSizes() = moreSize
    }
}
