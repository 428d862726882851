/*
 * A compact card that shows an image, a title and a price for a CommodityCardEntity. The init
 * block inflates the layout and hands the price view, the card height and the size pairs to a
 * PriceLayout. bind fills the views, delegates the price to that PriceLayout and remembers the
 * entity as prePromotion. clear blanks the views again.
 */
package com.alvabex.tv.plugin.live.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.live.data.CommodityCardEntity
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.widget.FadingTextView
class CommodityPreviewCardView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

	var prePromotion: CommodityCardEntity? = null
		private set

	private val cardHeight = VUIUtils.dp2px(225f)

	/**
	 * Four pixel-size pairs whose first value steps down from 18dp to 12dp while the second value
	 * stays at 12dp. They are passed to PriceLayout together with cardHeight.
	 */
	private val priceSizeSpecs = listOf(
			VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f),
			VUIUtils.dp2px(16f) to VUIUtils.dp2px(12f),
			VUIUtils.dp2px(14f) to VUIUtils.dp2px(12f),
			VUIUtils.dp2px(12f) to VUIUtils.dp2px(12f)
	)

	private val imageView: AsyncImageView
	private val titleView: FadingTextView
	private val priceView: CommodityPriceTextView
	private val priceController: PriceLayout

	init {
		LayoutInflater.from(context).inflate(R.layout.layout_commodity_tiny_card, this, true)
		setBackgroundResource(R.drawable.bg_commodity_tiny_card)
		imageView = findViewById(R.id.aiv_commodity_image)
		titleView = findViewById(R.id.tv_commodity_title)
		priceView = findViewById(R.id.cptv_commodity_detail_price)
		priceController = PriceLayout(priceView, cardHeight, priceSizeSpecs, null)
		// The title has no ellipsis but a 20dp fading edge, so long titles fade out rather than
		// ending in dots.
		titleView.setTextEllipsize(null)
		titleView.setTextBold(false)
		titleView.setFadingEdgeEnable(true)
		titleView.setCustomFadingEdgeLength(VUIUtils.dp2px(20f))
		titleView.a(false, true)
	}

	/**
	 * A null card returns early, so the previous content and prePromotion stay as they were.
	 */
	fun bind(commodityCard: CommodityCardEntity?) {
		if (commodityCard == null) {
			return
		}
		this.prePromotion = commodityCard
		// An empty URL shows the white_6 colour as a placeholder and clears the image tag.
		if (commodityCard.imageUrl.isEmpty()) {
			imageView.setImageResource(R.color.white_6)
			imageView.tag = null
		} else {
			imageView.setUrl(commodityCard.imageUrl)
		}
		titleView.text = commodityCard.title
		priceController.bind(commodityCard)
	}

	/**
	 * This resets the image, the text views and prePromotion only. It leaves the image tag and
	 * priceController untouched.
	 */
	fun clear() {
		imageView.setImageResource(R.color.white_6)
		titleView.text = null
		priceView.text = null
		prePromotion = null
	}

}
