/*
 * Shows a half-screen ad card. Construction inflates the card layout, looks up its child views and
 * gives the card and the cover placeholder shape backgrounds. After that, bind fills the title,
 * the cover, the label slider and either a price or a description from a StreamBean's ad info. The
 * other four methods work apart from bind: two start and stop the label slider, and two show or
 * hide the tips view together with the top mask.
 */
package com.alvabex.tv.plugin.video.videolayers.ad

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
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.EcommerceLabelSlideView
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class HalfScreenEcommerceAdLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : RelativeLayout(context, attributeSet) {
    // The layout must be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_half_screen_ecommerce_ad, this)
    }

    /**
     * Each view is typed non-null, so a layout missing any of these ids fails while this view is
     * constructed rather than later in bind.
     */
    private val cardView: View = findViewById(R.id.card)
    private val coverImageView: AsyncImageView = findViewById(R.id.image)
    private val titleView: TextView = findViewById(R.id.title)
    private val priceView: CommodityPriceTextView = findViewById(R.id.desc)
    private val labelSlideView: EcommerceLabelSlideView = findViewById(R.id.slide_view)
    private val tipsView: View = findViewById(R.id.tips)
    private val topMaskView: View = findViewById(R.id.top_mask)

    init {
        // Colours come from the plugin application instance, not this view's context; the 6 and 4
        // dp sizes are converted to pixels before they reach DrawableUtils.makeShape.
        cardView.background = DrawableUtils.makeShape(
            0,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D),
            VUIUtils.dp2px(6.0f)
        )
        coverImageView.hierarchy?.setPlaceholderImage(
            DrawableUtils.makeShape(
                0,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                VUIUtils.dp2px(4.0f)
            )
        )
    }

    fun bind(streamBean: StreamBean?) {
        // A null stream or missing ad info leaves every view showing whatever was bound before.
        streamBean?.feedAdInfoBean?.let { feedAdInfoBean ->
            titleView.text = feedAdInfoBean.name
            coverImageView.setUrl(feedAdInfoBean.coverImageUrl)
            labelSlideView.bindAdInfo(feedAdInfoBean, true)
            // Commerce ads show a formatted price aligned to the bottom, and other ads show the
            // plain description centred vertically. Gravity is set in both branches, so a rebound
            // view never keeps the other case's alignment.
            if (streamBean.isEcommerceAd) {
                priceView.gravity = Gravity.BOTTOM
                priceView.setPriceText(
                    CommodityTextHelper.buildPriceText(
                        feedAdInfoBean, VUIUtils.dp2px(160.0f),
                        listOf(VUIUtils.dp2px(18.0f) to VUIUtils.dp2px(12.0f)), false
                    )
                )
            } else {
                priceView.gravity = Gravity.CENTER_VERTICAL
                priceView.text = feedAdInfoBean.description
            }
        }
    }

    fun startLabelSlide() {
        labelSlideView.show()
    }

    fun stopLabelSlide() {
        labelSlideView.hide()
    }

    fun showTipsAndMask() {
        UIUtils.setViewVisibility(tipsView, View.VISIBLE)
        UIUtils.setViewVisibility(topMaskView, View.VISIBLE)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden views take no layout space.
     */
    fun hideTipsAndMask() {
        UIUtils.setViewVisibility(tipsView, View.GONE)
        UIUtils.setViewVisibility(topMaskView, View.GONE)
    }
}
