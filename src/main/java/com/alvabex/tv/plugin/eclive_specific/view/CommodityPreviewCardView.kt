/*
 * Shows a compact product card: it inflates its layout, looks up its child views once, and fills
 * them from a CommodityCardEntity through bindECEntity. Price display is handed to
 * PriceTextBinder, which gets the card height and a list of size pairs. A settings flag, read once
 * at construction, picks how the title handles overflow. The last bound entity is kept so
 * getCurrentECEntity can return it, and dismiss resets the views and clears it.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FadingTextView
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityPreviewCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  ConstraintLayout(context, attrs), ECardView {
  private val commodityImage : AsyncImageView
  private val statusText : TextView
  private val titleText : FadingTextView
  private val priceText : CommodityPriceTextView
  private val priceHelper : PriceTextBinder
  /**
   * Passed to PriceTextBinder; not used elsewhere in this class.
   */
  private val cardHeight = VUIUtils.dp2px(225f)
  /**
   * Four pairs whose first value steps down from 18 to 12 dp while the second stays at 12 dp.
   */
  private val sizePairs = listOf(VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f),
      VUIUtils.dp2px(16f) to VUIUtils.dp2px(12f),
      VUIUtils.dp2px(14f) to VUIUtils.dp2px(12f),
      VUIUtils.dp2px(12f) to VUIUtils.dp2px(12f))
  private var currentEntity : CommodityCardEntity? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.layout_commodity_tiny_card, this, true)
    setBackgroundResource(R.drawable.bg_commodity_tiny_card)
    commodityImage = findViewById(R.id.aiv_commodity_image)
    statusText = findViewById(R.id.commodity_status)
    titleText = findViewById(R.id.tv_commodity_title)
    priceText = findViewById(R.id.cptv_commodity_detail_price)
    priceHelper = PriceTextBinder(priceText, cardHeight, sizePairs, null)
    // Resets ellipsize and bold first, so the branch below alone sets overflow: an end ellipsis
    // when the downgrade flag is on, otherwise a 20 dp fade on the second edge only.
    titleText.setTextEllipsize(null)
    titleText.setTextBold(false)
    if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
      titleText.setTextEllipsize(TextUtils.TruncateAt.END)
    } else {
      titleText.setFadingEdgeEnable(true)
      titleText.setCustomFadingEdgeLength(VUIUtils.dp2px(20f))
      titleText.setFadingEdges(false, true)
    }
  }

  fun setTextSingleLine(singleLine : Boolean) {
    titleText?.setSingleLine(singleLine)
    // Always applies an end ellipsis, whatever singleLine is, which replaces the fading setup
    // chosen in init.
    titleText?.setTextEllipsize(TextUtils.TruncateAt.END)
  }

  fun setTextSize(size : Float) {
    // The size is read as sp, so it scales with the user's font setting.
    titleText.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
  }

  override fun dismiss() {
    // The white_6 colour acts as the empty placeholder, matching bindECEntity's empty-cover case.
    commodityImage.setImageResource(R.color.white_6)
    titleText.setText(null)
    priceText.text = null
    // After this, getCurrentECEntity returns null until the next bind.
    currentEntity = null
  }

  override fun bindECEntity(entity: CommodityCardEntity, positionFromTop: Int, fromRecommendCard: Boolean) {
    currentEntity = entity
    // An empty cover shows the placeholder and clears the image tag instead of loading a URL.
    if (entity.cover.isEmpty()) {
      commodityImage.setImageResource(R.color.white_6)
      commodityImage.tag = null
    } else {
      commodityImage.setUrl(entity.cover)
    }
    titleText.setText(entity.title)
    priceHelper.bindEntity(entity)
    // Status 6 shows the ec_hint_not_sale text; any other status uses GONE, so the label takes no
    // layout space.
    if (entity.status == 6) {
      statusText.visibility = View.VISIBLE
      statusText.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_hint_not_sale)
    } else {
      statusText.visibility = View.GONE
    }
  }

  override fun showMessage(message: String) {
    ECardView.CardViewDefaults.showMessage(this, message)
  }

  override fun getCurrentECEntity(): CommodityCardEntity? {
    return currentEntity
  }

  override fun getCardRootView(): ViewGroup {
    return this
  }

}
