/*
 * Renders one commodity as a fixed-layout preview card. The constructor inflates the layout, looks
 * up every child view once, builds the price renderer and status binder, applies the given layout
 * params, and then may switch to the rounded style. bindECEntity fills the card from a
 * CommodityCardEntity and keeps it as the current entity. dismiss clears that state so the view
 * can be reused. Two costs are reported to EcLivePerfTracker: one at the end of each bind, and one
 * when Fresco sets the final cover image.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Animatable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.utils.EcLivePerfTracker
import com.alvabex.tv.plugin.eclive_specific.view.CommodityStatusBinder
import com.alvabex.tv.plugin.eclive_specific.view.ECardView
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RoundDrawable

class ECMainStreamPreviewCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, layoutParams: ViewGroup.LayoutParams
) : RelativeLayout(context, attrs), ECardView {

    companion object {
        /**
         * Pixel sizes converted from dp once, when the companion object is first accessed, so they
         * are shared by all instances.
         */
        val cardWidth = VUIUtils.dp2px(180f)
        val cardHeight = VUIUtils.dp2px(267.5f)
    }

    /**
     * Cache for the decoded right-side price background, filled lazily by getPriceRightBgBitmap.
     */
    private var priceRightBgBitmap: Bitmap? = null
    private var currentEntity: CommodityCardEntity? = null

    /**
     * The 92dp button height is only passed to CommodityPriceRenderer.
     */
    private val purchaseButtonHeight = VUIUtils.dp2px(92f)
    /**
     * Four size pairs handed to CommodityPriceRenderer; the spacing list below has the same four
     * entries, so the two lists line up index by index.
     */
    private val priceTextSizes = listOf(
        Pair(VUIUtils.dp2px(20f), VUIUtils.dp2px(14f)),
        Pair(VUIUtils.dp2px(18f), VUIUtils.dp2px(12f)),
        Pair(VUIUtils.dp2px(16f), VUIUtils.dp2px(12f)),
        Pair(VUIUtils.dp2px(14f), VUIUtils.dp2px(12f)),

    )
    private val priceTextSpacings = listOf(
        VUIUtils.dp2px(11f),
        VUIUtils.dp2px(11f),
        VUIUtils.dp2px(11f),
        VUIUtils.dp2px(11f),
    )

    private val commodityImage: AsyncImageView
    private val explainingText: TextView
    private val tagImage: AsyncImageView
    private val commodityNameText: TextView
    private val commodityStatusLayout: FrameLayout
    private val statusPresenter: CommodityStatusBinder
    private val priceText: CommodityPriceTextView
    private val purchaseButton: ViewGroup
    private val priceRightBg: View
    private val priceBinder: CommodityPriceRenderer

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_ec_main_stream_preview_card, this, true)
        // Default background, which applyRoundedStyle replaces when the rounded card style is on.
        background = context.resources.getDrawable(R.drawable.bg_main_stream_preview_card)

        commodityImage = findViewById(R.id.iv_commodity)
        explainingText = findViewById(R.id.tv_explaining)
        explainingText.paint.isFakeBoldText = true

        tagImage = findViewById(R.id.iv_tag)

        commodityNameText = findViewById(R.id.tv_commodity_name)
        commodityStatusLayout = findViewById(R.id.commodity_status)
        // The binder gets the status container and later sets its visibility and content in
        // bindECEntity.
        statusPresenter = CommodityStatusBinder(context, commodityStatusLayout)
        priceText = findViewById(R.id.tv_price)
        purchaseButton = findViewById(R.id.btn_purchase)
        priceRightBg = findViewById(R.id.tv_price_right_bg)
        // The bitmap is decoded here, before the first bind, and wrapped so only its bottom
        // corners are rounded by 4dp.
        priceRightBg.background = RoundDrawable(getPriceRightBgBitmap()).apply {
            setCornerRadius(VUIUtils.dp2px(4f).toFloat(), CornerStyle.Bottom)
        }
        priceBinder = CommodityPriceRenderer(
            priceText,
            purchaseButtonHeight,
            priceTextSizes,
            priceTextSpacings,
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white
            ),
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white
            ),
            false,
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white
            ),
            true
        )
        commodityNameText.paint.isFakeBoldText = true
        // The caller's layout params are applied after inflation, so the card takes its size from
        // them.
        setLayoutParams(layoutParams)
        // Runs last so that its backgrounds override those set earlier in init.
        applyRoundedStyle()
    }

    private fun applyRoundedStyle() {
        // When the rounded style is off, the backgrounds and image corners from init stay as they
        // are.
        if (!AppStateUtils.isRoundedCardStyle()) {
            return
        }
        val context = getContext()
        background = context.resources.getDrawable(R.drawable.bg_main_stream_preview_card_mw)

        val radiusPixels = VUIUtils.dp2px(2f).toFloat()
        val hierarchy = commodityImage.hierarchy as GenericDraweeHierarchy
        val roundingParams = hierarchy.roundingParams
        // If the hierarchy has no rounding params, the radii are skipped and null is written back
        // unchanged.
        roundingParams?.setCornersRadii(radiusPixels, radiusPixels, radiusPixels, radiusPixels)
        // 重新设置到层级上使圆角生效
        (commodityImage.hierarchy as GenericDraweeHierarchy).setRoundingParams(roundingParams)

        purchaseButton.background =
            context.resources.getDrawable(R.drawable.bg_ec_main_stream_preview_card_purchase_btn_mw)
        commodityStatusLayout.background =
            context.resources.getDrawable(R.drawable.bg_commodity_status_radius_2)
    }


    override fun dismiss() {
        // The cover falls back to the same placeholder color that bindECEntity uses for a card
        // with no cover.
        commodityImage.setImageResource(R.color.white_6)
        commodityNameText.text = null
        priceText.text = null
        currentEntity = null
        // Only the cached reference is dropped; a later getPriceRightBgBitmap call decodes the
        // resource again.
        priceRightBgBitmap = null
    }

    override fun bindECEntity(card: CommodityCardEntity, position: Int, onItemClicked: Boolean) {
        currentEntity = card

        // The placeholder is shown only when both URLs are null or empty. With detailCover empty
        // and cover set, the cover URL is used.
        if (card.detailCover.isNullOrEmpty() && card.cover.isNullOrEmpty()) {
            commodityImage.setImageResource(R.color.white_6)
            commodityImage.tag = null
        } else {
            val coverUrl = if (!card.detailCover.isNullOrEmpty()) card.detailCover else card.cover
            // Passing the old controller lets Fresco reuse it when this view is bound again.
            commodityImage.controller =
                Fresco.newDraweeControllerBuilder().setOldController(commodityImage.controller)
                    .setUri(Uri.parse(coverUrl)).setControllerListener(ImageSetListener()).build()
        }

        // Only the first tag info is used; a null at any step of the chain gives a null URL.
        val tagUrl = card.explainProductInfo?.tagInfos?.firstOrNull()?.url
        // When there is no tag URL, tagImage is cleared, so a reused card does not show the tag
        // from an earlier bind.
        if (!tagUrl.isNullOrEmpty()) {
            tagImage.setUrl(tagUrl)
        } else {
            tagImage.setImageDrawable(null)
        }

        commodityNameText.text = card.title

        priceBinder.renderCardPrice(
            card
        )
        statusPresenter.updateContainerVisibility(card)
        // The text size is 20sp converted to pixels for the current context.
        statusPresenter.bindStatus(
            true,
            true,
            false,
            card,
            false,
            UIUtils.sp2px(context, 20f).toFloat()
        )
        // Recorded when binding finishes, whether or not the cover image has loaded yet.
        EcLivePerfTracker.instance.recordPreCardCost()
    }

    override fun getCurrentECEntity(): CommodityCardEntity? {
        return currentEntity
    }

    override fun getCardRootView(): ViewGroup {
        return this
    }

    /**
     * A nested class, not an inner one, so the listener holds no reference to the card.
     */
    class ImageSetListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(
            id: String?, imageInfo: ImageInfo?, animatable: Animatable?
        ) {
            logImageLoaded(id, imageInfo, animatable)
        }

        /**
         * The parameters are ignored; only the image-cost metric is recorded, and only after a
         * final image is set.
         */
        fun logImageLoaded(
            id: String?, imageInfo: ImageInfo?, animatable: Animatable?
        ) {
            EcLivePerfTracker.instance.recordPreCardImgCost()
        }
    }

    fun getPriceRightBgBitmap(): Bitmap? {
        // The bitmap is decoded again when it was never loaded or has since been recycled, so
        // callers get a usable bitmap unless the decode itself returns null.
        if (priceRightBgBitmap == null || priceRightBgBitmap!!.isRecycled) {
            val context: Context = AbsPluginApplication.getInst()
            priceRightBgBitmap = BitmapFactory.decodeResource(
                context.resources, R.drawable.bg_main_stream_purchase_btn_right
            )
        }
        return priceRightBgBitmap
    }
}
