/*
 * Builds a fixed-size, focusable promotional banner that swaps between a resting text and a
 * focused text and, when clicked, opens the full-screen incentive ad for the purchase page. The
 * constructor inflates the layout, looks up the child views, then calls refreshContent, which
 * reads both texts from PluginSettings, falls back to string resources when they are empty, and
 * picks the background. onFocusChanged later only toggles visibility, boldness and which stored
 * text is shown, so it relies on refreshContent having filled normalText and focusedPrefixText
 * first. The bean and position given at construction are held by the click listener and passed
 * unchanged to the navigator and the event reporter.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdNavigator
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.library.common.widget.GradientSpan
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

/**
 * bean may be null and is not read here, only forwarded on click; position is used only by that
 * navigation call.
 */
class IncentiveAdBanner(bean: StreamBean?, private val position: Int, context: Context, attr: AttributeSet? = null)
    : ShadowRelativeLayout(context, attr) {

    private val bannerView: View
    private val arrowView: ImageView
    private val prefixView: TextView
    private val suffixView: TextView
    private val iconView: ImageView
    /**
     * Resting text, wrapped in a gradient span by refreshContent and restored whenever focus is
     * lost.
     */
    private var normalText: CharSequence? = null
    private var focusedPrefixText: CharSequence? = null
    /**
     * Non-null only when the focused text fell back to resources; onFocusChanged uses that to
     * decide whether the icon and suffix appear.
     */
    private var focusedSuffixText: CharSequence? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_banner_opt, this)
        val bannerParam = RelativeLayout.LayoutParams(VUIUtils.dp2px(602f), VUIUtils.dp2px(60f))
        bannerParam.bottomMargin = VUIUtils.dp2px(18f)
        layoutParams = bannerParam
        setOnClickListener {
            handleClick(bean)
        }
        bannerView = findViewById(R.id.banner)
        arrowView = findViewById(R.id.banner_arrow)
        prefixView = findViewById(R.id.prefix)
        suffixView = findViewById(R.id.suffix)
        iconView = findViewById(R.id.icon)
        setBorderWidth(0)
        refreshContent()
    }

    private fun refreshContent() {
        normalText = PluginSettings.inst().mIadOptBannerNormalText.get()
        if (normalText.isNullOrEmpty()) {
            normalText = AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_banner_normal_text)
        }

        val normalSpanAble = SpannableStringBuilder(normalText)
        val start = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_start_color)
        val end = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_end_color)
        val span = GradientSpan(start, end, true, true)
        // The span covers the whole text, from index 0 to its length, and SPAN_INCLUSIVE_INCLUSIVE
        // makes it also cover text inserted at either edge.
        normalSpanAble.setSpan(span, 0, normalSpanAble.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        normalText = normalSpanAble
        prefixView.text = normalText

        focusedPrefixText = PluginSettings.inst().mIadOptBannerFocusedText.get()
        if (focusedPrefixText.isNullOrEmpty()) {
            // No configured focus text: fall back to the built-in prefix and suffix pair
            focusedPrefixText = AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_banner_focused_text_prefix)
            focusedSuffixText = AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_banner_focused_text_suffix)
            suffixView.text = focusedSuffixText
        } else {
            // A configured focus text is shown alone in the prefix view, without the gradient, and
            // because the suffix stays null the icon and suffix view are never shown on focus.
            focusedSuffixText = null
        }
        // With an overlay host, the background is a state list that uses its pauseIcon when
        // focused and its playIcon otherwise; without one, the shared golden button selector is
        // used.
        val vipService: PlayerOverlayHost? = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        if (vipService != null) {
            val focusDrawable = StateListDrawable().withFocused(vipService.pauseIcon)
            val banner = focusDrawable.withNormal(vipService.playIcon)
            bannerView.background = banner
        } else {
            bannerView.background = makeCommonButtonGoldenSelector()
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        prefixView.paint?.isFakeBoldText = gainFocus
        suffixView.paint?.isFakeBoldText = gainFocus
        if (gainFocus) {
            UIUtils.setViewVisibility(arrowView, View.VISIBLE)
            prefixView.text = focusedPrefixText
            if (focusedSuffixText != null) {
                UIUtils.setViewVisibility(iconView, View.VISIBLE)
                UIUtils.setViewVisibility(suffixView, View.VISIBLE)
            }
        } else {
            UIUtils.setViewVisibility(arrowView, View.GONE)
            UIUtils.setViewVisibility(iconView, View.GONE)
            UIUtils.setViewVisibility(suffixView, View.GONE)
            prefixView.text = normalText
        }
        // Focus listeners notified by super run after the text and visibility changes above have
        // been applied.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    private fun handleClick(bean: StreamBean?) {
        // Navigation starts before the click is reported; both calls use the purchase-page source.
        IncentiveAdNavigator.startFullScreenActivity(context, IncentiveAdSource.PURCHASE_PAGE, bean, position)
        IncentiveAdEventReporter.reportClick(IncentiveAdSource.PURCHASE_PAGE, bean)
    }
}
