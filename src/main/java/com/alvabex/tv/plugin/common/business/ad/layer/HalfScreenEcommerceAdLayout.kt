/*
 * Half-screen ad card with an image, a title, a price or description line, a sliding label strip
 * and a tips overlay. The constructor inflates the layout, looks up each child and styles the
 * backgrounds. Each lookup throws if its id is missing from the layout. bindData then fills the
 * children from a StreamBean's feedAdInfoBean. After that, startLabelSlide/stopLabelSlide toggle
 * the label strip, and showTips/hideTips toggle the tips and top mask, each pair independently of
 * the other.
 */
package com.alvabex.tv.plugin.common.business.ad.layer

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.EcommerceLabelSlideView
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class HalfScreenEcommerceAdLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private val cardView: View
    private val imageView: AsyncImageView
    private val titleView: TextView
    private val priceView: CommodityPriceTextView
    private val labelSlideView: EcommerceLabelSlideView
    private val tipsView: View
    private val topMaskView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_half_screen_ecommerce_ad, this)
        cardView = findViewById(R.id.card)!!
        imageView = findViewById(R.id.image)!!
        titleView = findViewById(R.id.title)!!
        priceView = findViewById(R.id.desc)!!
        labelSlideView = findViewById(R.id.slide_view)!!
        tipsView = findViewById(R.id.tips)!!
        topMaskView = findViewById(R.id.top_mask)!!

        // The card background and the image placeholder are both built by DrawableUtils.makeShape,
        // with 6dp and 4dp values converted by dp2px.
        cardView.background = DrawableUtils.makeShape(
            0,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D),
            VUIUtils.dp2px(6f)
        )
        imageView.hierarchy?.setPlaceholderImage(
            DrawableUtils.makeShape(
                0,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                VUIUtils.dp2px(4f)
            )
        )
    }

    fun bindData(bean: StreamBean?) {
        // A null bean, or a bean without feedAdInfoBean, leaves every child untouched, so content
        // from an earlier bind stays on screen.
        if (bean == null) return
        val adInfo = bean.feedAdInfoBean ?: return
        titleView.text = adInfo.name
        imageView.setUrl(adInfo.coverImageUrl)
        labelSlideView.bindAdInfo(adInfo, true)
        // E-commerce ads get a price built by CommodityTextHelper within a 160dp width, using a
        // single 18dp-to-12dp pair, and aligned to the bottom. Other ads show the plain
        // description, centered vertically.
        if (bean.isEcommerceAd) {
            priceView.gravity = Gravity.BOTTOM
            priceView.setPriceText(
                CommodityTextHelper.buildPriceText(
                    adInfo, VUIUtils.dp2px(160f), listOf(VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f)), false
                )
            )
        } else {
            priceView.gravity = Gravity.CENTER_VERTICAL
            priceView.text = adInfo.description
        }
    }

    fun startLabelSlide() {
        labelSlideView.show()
    }

    fun stopLabelSlide() {
        labelSlideView.hide()
    }

    /**
     * The tips view and the top mask are always shown or hidden together.
     */
    fun showTips() {
        UIUtils.setViewVisibility(tipsView, View.VISIBLE)
        UIUtils.setViewVisibility(topMaskView, View.VISIBLE)
    }

    fun hideTips() {
        UIUtils.setViewVisibility(tipsView, View.GONE)
        UIUtils.setViewVisibility(topMaskView, View.GONE)
    }
}
