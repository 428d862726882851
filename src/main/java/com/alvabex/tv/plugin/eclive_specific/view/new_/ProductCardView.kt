/*
 * Shows one commodity as a card with a cover image, a title that may carry a tag icon, a price,
 * campaign tags, a purchase button, a status area and an "explaining" overlay. The constructor
 * inflates the layout, builds the price and status helpers and picks default or MW-style
 * backgrounds. Callers drive it through bind, which skips work when the same promotion is already
 * bound at the same position. setSelectedId, together with bind, shows the explaining overlay and
 * plays its animation only while the bound item's promotionId equals the selected id.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.commonui.span.MarginImageSpan
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.view.CommodityStatusBinder
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.image.FakeLottieImageView
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

class ProductCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * position and item hold the last accepted bind and are read by shouldUpdate; item is also
     * checked when an image load finishes.
     */
    private var position: Int = 0
    private var item: CommodityCardEntity? = null
    /**
     * Set only through setSelectedId and compared with item.promotionId to decide whether the
     * explaining overlay shows.
     */
    private var selectedId: String? = null
    /**
     * Handed to CommodityPriceRenderer as its textStyle argument.
     */
    private val cardWidth = VUIUtils.dp2px(170f)
    private val cover: AsyncImageView
    private val nameText: TextView
    private val priceText: CommodityPriceTextView
    private val priceController: CommodityPriceRenderer

    private val tagLayout: LinearLayout
    private val purchaseButton: TextView
    private val mask: View
    private val explainingAnimation: FakeLottieImageView
    private val explainingLayout: ViewGroup
    private val statusLayout: FrameLayout
    private val statusController: CommodityStatusBinder
    /**
     * Four pairs of pixel sizes, each a larger value with a smaller one, such as 26dp with 16dp,
     * handed to the price renderer as textSize.
     */
    private val textSizePairs = listOf(
        Pair(VUIUtils.dp2px(26f), VUIUtils.dp2px(16f)),
        Pair(VUIUtils.dp2px(24f), VUIUtils.dp2px(14f)),
        Pair(VUIUtils.dp2px(22f), VUIUtils.dp2px(12f)),
        Pair(VUIUtils.dp2px(20f), VUIUtils.dp2px(12f))
    )

    /**
     * Four pixel values, 12dp followed by three of 11dp, handed to the price renderer as
     * styleSpans.
     */
    private val tagSpacings = listOf(
        VUIUtils.dp2px(12f),
        VUIUtils.dp2px(11f),
        VUIUtils.dp2px(11f),
        VUIUtils.dp2px(11f)
    )


    init {
        // Inflating with attachToRoot true makes the layout's views children of this card, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.item_ecommerce_live_commodity_card_focus, this, true)
        cover = findViewById(R.id.iv_commodity_focus)
        nameText = findViewById(R.id.tv_commodity_name)
        nameText.paint.isFakeBoldText = true
        priceText = findViewById(R.id.tv_price)
        priceController = CommodityPriceRenderer(
            priceTextView = priceText,
            textStyle = cardWidth,
            textSize = textSizePairs,
            styleSpans = tagSpacings
        )
        tagLayout = findViewById(R.id.layout_tag)
        purchaseButton = findViewById(R.id.btn_purchase)
        mask = findViewById(R.id.mask)
        explainingAnimation = findViewById(R.id.explaining_lottie)
        explainingLayout = findViewById(R.id.layout_explaining)
        statusLayout = findViewById(R.id.commodity_status)

        statusController = CommodityStatusBinder(
            context = context,
            commodityContainer = statusLayout,
        )
        // The default background is set first, and applyBackgrounds swaps it only in MW style; a
        // missing drawable throws an Error rather than leaving the card bare.
        this.background = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.drawable.bg_item_ecommerce_focus_card_detail_info
        ) ?: throw Error("drawable is null")
        applyBackgrounds()
    }

    private fun applyBackgrounds() {
        // Outside MW style every background keeps what the inflated layout gave it.
        if (!AppStateUtils.isMwStyle()) return
        this.background =
            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_item_ecommerce_focus_card_detail_info_mw)
                ?: throw Error("drawable is null")

        val radius = VUIUtils.dp2px(2f).toFloat()
        (cover.hierarchy as GenericDraweeHierarchy).let {
            val roundingParams = it.roundingParams
            // Fresco takes radii in the order top-left, top-right, bottom-right, bottom-left, so
            // only the two left corners get the 2dp radius; if the hierarchy has no rounding
            // params, nothing is rounded.
            roundingParams?.setCornersRadii(
                radius, 0f, 0f, radius
            )
            (cover.hierarchy as GenericDraweeHierarchy).roundingParams = roundingParams
        }
        mask.background =
            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_img_mask_2_left)
                ?: throw Error("drawable is null")

        statusLayout.background = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.drawable.bg_commodity_status_radius_2_left
        ) ?: throw Error("drawable is null")

        purchaseButton.background =
            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_preview_card_a_purchase_btn_mw)
                ?: throw Error("drawable is null")

        explainingLayout.background =
            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_preview_card_layout_explaining_mw)
                ?: throw Error("drawable is null")
    }


    fun bind(item: CommodityCardEntity?, position: Int) {
        // A null item is ignored, and so is a second bind of the same promotion at the same
        // position, which keeps a running explaining animation from restarting.
        if (item == null || !shouldUpdate(item, position)) return
        this.position = position
        this.item = item
        item.run {
            val pic = detailCover
            if (pic.isNullOrEmpty() && this.cover.isNullOrEmpty()) {
                this@ProductCardView.cover.setImageResource(R.color.white_6)
            } else {
                this@ProductCardView.cover.setUrl(
                    if (pic.isNullOrEmpty()) {
                        this.cover
                    } else {
                        pic
                    }
                )
            }
        }
        priceController.renderCardPrice(item)
        // Tag binding is deferred to a later main-thread pass. adjustPriceMargin below runs before
        // it, but both of its branches set the same margin, so the order does not change the
        // result.
        post {
            bindTags(item)
        }
        bindProduct(item)
        updatePurchaseButton(item)
        adjustPriceMargin()
        statusController.updateContainerVisibility(item)
        // The status binder gets three fixed flags, the item, a fourth flag and a size of 20sp
        // converted to pixels.
        statusController.bindStatus(
            true,
            true,
            false,
            item,
            false,
            UIUtils.sp2px(context, 20f)
        )

        if (item.promotionId == selectedId) {
            // Raises the overlay above its sibling views before it is shown.
            explainingLayout.bringToFront()
            explainingAnimation.playAnimation()
            UIUtils.setViewVisibility(explainingLayout, View.VISIBLE)
        } else {
            explainingAnimation.cancelAnimation()
            UIUtils.setViewVisibility(explainingLayout, View.GONE)
        }
    }

    private fun adjustPriceMargin() {
        // 价格的上间距，标签区域显示与否均为 8dp
        if (tagLayout.visibility != View.VISIBLE || tagLayout.childCount == 0) {
            // The cast requires priceText to sit directly inside a RelativeLayout.
            val childLp = priceText.layoutParams as RelativeLayout.LayoutParams
            childLp.topMargin = VUIUtils.dp2px(8f)
        } else {
            val childLp = priceText.layoutParams as RelativeLayout.LayoutParams
            childLp.topMargin = VUIUtils.dp2px(8f)
        }
    }

    private fun shouldUpdate(item: CommodityCardEntity, position: Int): Boolean {
        // Returns true when nothing is bound yet or when the position or promotionId differs. For
        // example, after binding promotion "a" at 3, binding "a" at 3 again returns false, while
        // "a" at 4 returns true.
        return this.item == null || !(position == this.position && item.promotionId == this.item?.promotionId)
    }

    private fun updatePurchaseButton(item: CommodityCardEntity?) {
        purchaseButton.paint.isFakeBoldText = true
        // A lottery item gets the "not supported" text and a forbid background, picked by style;
        // this branch adds no icon.
        if (item != null && item.hasLotteryInfo()) {
            // 抽奖中的弹卡，按钮改为不支持购买的文案和样式
            purchaseButton.let {
                val text =
                    AbsPluginApplication.getInst().resources.getString(R.string.ec_lottery_not_support)
                it.text = text

                if (AppStateUtils.isMwStyle()) {
                    it.background =
                        ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_purchase_btn_forbid_mw)
                            ?: throw Error("drawable is null")
                } else {
                    it.background =
                        ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_purchase_btn_forbid)
                            ?: throw Error("drawable is null")
                }
            }
        } else {
            // 普通商品 - 根据是否为 mw 样式设置不同的背景
            if (AppStateUtils.isMwStyle()) {
                purchaseButton.background =
                    ContextCompat.getDrawable(
                        AbsPluginApplication.getInst(),
                        R.drawable.bg_preview_card_a_purchase_btn_mw
                    ) ?: throw Error("drawable is null")
            } else {
                purchaseButton.background =
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_preview_card_a_purchase_btn)
                        ?: throw Error("drawable is null")
            }
            val text =
                AbsPluginApplication.getInst().resources.getString(R.string.ec_preview_card_button_text)
            val spannableString = SpannableString(text)
            // The button text is expected to hold a bracketed marker. If "[" is at 4 and "]" is at
            // 7, the span covers 4 up to 8, so all four characters, brackets included, are drawn
            // as the icon.
            val s = text.indexOf("[")
            val e = text.indexOf("]")
            // The check icon follows the MW style in the same way the background does.
            val marginImageSpan = if (!AppStateUtils.isMwStyle()) {
                MarginImageSpan(AbsPluginApplication.getInst(), R.drawable.icon_ok)
            } else {
                MarginImageSpan(AbsPluginApplication.getInst(), R.drawable.icon_ok_mw)
            }
            marginImageSpan.setLeftMargin(VUIUtils.dp2px(2f))
            marginImageSpan.setRightMargin(VUIUtils.dp2px(2f))
            spannableString.setSpan(marginImageSpan, s, e + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            purchaseButton.text = spannableString
        }
    }

    private fun bindTags(item: CommodityCardEntity?) {
        item?.let {
            // A null item is skipped; tags are drawn into tagLayout with an 11sp size converted to
            // pixels.
            CampaignViewBinder.bind(tagLayout, it, UIUtils.sp2px(context, 11f))
        }
    }

    private fun bindProduct(item: CommodityCardEntity?) {
        item?.let { entity ->
            nameText.text = item.title
            val resource = item.explainProductInfo?.tags
            if (!resource.isNullOrEmpty()) {
                // runCatching swallows any exception thrown while the load is started; the result
                // is not used.
                runCatching {
                    FrescoUtils.loadImageBitmap(
                        resource.getOrNull(0)?.url,
                        null,
                        object : FrescoUtils.FrescoBitmapCallback<Bitmap> {
                            override fun onSuccess(uri: Uri, bitmap: Bitmap?) {
                                bitmap ?: return
                                // The identity check drops a bitmap that arrives after the card
                                // was bound to another entity, so a slow load cannot put one
                                // item's icon on another item's title.
                                if (this@ProductCardView.item !== entity) return
                                val icon = BitmapDrawable(bitmap)
                                MarginImageSpan(icon).apply {
                                    setRightMargin(VUIUtils.dp2px(2F))
                                }.run {
                                    // The literal "[x]" is a three-character placeholder covered
                                    // by the span at 0..3, so the icon replaces it visually. The
                                    // prefix is built on the title of the item this load was
                                    // started for.
                                    SpannableString("[x]${entity.title.orEmpty()}").apply {
                                        setSpan(this@run, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }.run {
                                    nameText.text = this
                                }
                            }

                            // A cancelled or failed load leaves the plain title set earlier.
                            override fun onCancel(uri: Uri) = Unit

                            override fun onFailure(uri: Uri, throwable: Throwable) = Unit
                        })
                }.onFailure { }
            }
        }
    }

    /**
     * Only stops the animation; the overlay's visibility is left as it is.
     */
    fun stopExplaining() {
        explainingAnimation.cancelAnimation()
    }

    /**
     * Only starts the animation, even if the overlay is hidden.
     */
    fun startExplaining() {
        explainingAnimation.playAnimation()
    }

    fun setSelectedId(id: String?) {
        // A null id or the id already selected returns early, so passing null never clears an
        // earlier selection.
        if (id == null || selectedId == id) return
        selectedId = id
        // Unlike bind, this path shows the overlay without calling bringToFront.
        if (item?.promotionId == selectedId) {
            explainingAnimation.playAnimation()
            UIUtils.setViewVisibility(explainingLayout, View.VISIBLE)
        } else {
            explainingAnimation.cancelAnimation()
            UIUtils.setViewVisibility(explainingLayout, View.GONE)
        }
    }
}
