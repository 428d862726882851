/*
 * Builds a half-screen limit panel with a gradient title, a rule entry and two buttons: one
 * notifies the enclosing layer for VIP, and the other hides the video and opens the home category.
 * bind stores the ad source, stream and status that every click handler later reads for navigation
 * and reporting, so clicks before bind use the DETAIL, null and UNKNOWN defaults. The two focus
 * overrides work as a pair: requestChildFocus remembers which child holds focus, and requestFocus
 * sends focus back to it when the panel is entered again.
 */
package com.alvabex.tv.plugin.ad.incentive.view.half

import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdNavigator
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveDrawables
import com.alvabex.tv.plugin.ad.incentive.widget.GradientTextButton
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdButton
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.common.business.vip.event.IncentiveAdLayerEvent
import com.alvabex.tv.plugin.library.common.model.ResolutionOption
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.GradientSpan
import com.ss.android.videoshop.context.VideoContext

class IncentiveAdLimitOptView(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val ruleTextView: TextView
    private val ruleView: View
    private val vipButton: GradientTextButton
    private val moreButton: GradientTextButton

    private var adSource: IncentiveAdSource = IncentiveAdSource.DETAIL
    private var streamBean: StreamBean? = null
    private var adStatus: IncentiveAdStatus = IncentiveAdStatus.UNKNOWN

    /**
     * Direct child that last held focus, restored by requestFocus; requestChildFocus calls
     * getFocusedChild() explicitly because this name hides the inherited synthetic property.
     */
    private var focusedChild: View? = null

    /**
     * Inflation must run before the lookups, and all views must be assigned before setupViews,
     * whose listeners capture them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_half_screen_limit_opt, this)
        setBackgroundResource(R.drawable.iad_halfscreen_bg)
        ruleView = findViewById(R.id.rule)
        vipButton = findViewById(R.id.go_vip)
        moreButton = findViewById(R.id.go_more)
        ruleTextView = findViewById(R.id.rule_text)
        setupViews()
    }

    private fun setupViews() {
        // The gradient span covers the whole title, from index 0 to its length, and the colors and
        // text are read through the plugin application instance rather than this view's context.
        val titleView = findViewById<TextView>(2131165482)
        val titleStr = AbsPluginApplication.getInst().resources.getString(R.string.iad_opt_halfscreen_title_limit)
        val titleSpanString = SpannableStringBuilder(titleStr)
        val startColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.iad_opt_title_start)
        val endColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.iad_opt_title_end)
        titleSpanString.setSpan(
            GradientSpan(startColor, endColor, true, true),
            0,
            titleSpanString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        titleView.setText(titleSpanString, TextView.BufferType.SPANNABLE)


        ruleView.background = IncentiveDrawables.createBackgroundDrawable()
        // Opens the rule page with the values bound at click time, then reports MORE_RULE with the
        // same values.
        ruleView.setOnClickListener {
            IncentiveAdNavigator.openMoreRulePage(
                adSource, streamBean, null, "halfscreen", adStatus
            )
            reportClick(IncentiveAdButton.MORE_RULE)
        }
        // The rule label is drawn fake-bold only while the rule entry holds focus.
        ruleView.setOnFocusChangeListener { _, hasFocus -> ruleTextView.paint?.isFakeBoldText = hasFocus }
        ViewShakeHelper.setDirectionalKeyListener(ruleView, false, true, true, true)

        vipButton.setBackground(IncentiveDrawables.createRoundedStateDrawable())
        vipButton.setContent(
            AbsPluginApplication.getInst().resources.getString(R.string.iad_halfscreen_limit_button_vip)
        )
        // The layer event is sent only when the direct parent is an IncentiveAdHalfView with a
        // non-null layer; otherwise nothing is sent, but VIP_BUY is still reported. The status
        // travels as its enum ordinal.
        vipButton.setOnClickListener {
            val parent = parent
            val halfView = parent as? IncentiveAdHalfView
            halfView?.layer?.notifyEvent(
                IncentiveAdLayerEvent(
                    10102,
                    ResolutionOption(1, "incentive_ad"), false,
                    "halfscreen", adStatus.ordinal
                )
            )
            reportClick(IncentiveAdButton.VIP_BUY)
        }
        ViewShakeHelper.setDirectionalKeyListener(vipButton, true, false, true, true)

        moreButton.setBackground(IncentiveDrawables.createRoundedStateDrawable())
        moreButton.setContent(
            AbsPluginApplication.getInst().resources.getString(R.string.iad_halfscreen_limit_button_more_opt)
        )
        moreButton.setOnClickListener {
            // Each step is guarded: a missing video context or media view skips hiding the video,
            // and a parent that is not an IncentiveAdHalfView skips the dismiss. The home category
            // is still opened and MORE_VIDEO reported in every case.
            val videoContext = VideoContext.findVideoContext(context)
            videoContext?.let {
                val mediaView = it.simpleMediaView
                if (mediaView != null) {
                    mediaView.hideSurfaceVideoView()
                    UIUtils.setViewVisibility(mediaView, GONE)
                }
            }

            val parent = parent
            val halfView = parent as? IncentiveAdHalfView
            halfView?.layer?.dismissIfShowing()
            IncentiveAdNavigator.openHomeCategory()
            reportClick(IncentiveAdButton.MORE_VIDEO)
        }
        ViewShakeHelper.setDirectionalKeyListener(moreButton, false, false, true, true)
    }

    /**
     * Only records the values and makes the panel visible; no text is refreshed, so a rebind
     * changes just what later clicks open and report.
     */
    fun bind(adSource: IncentiveAdSource, streamBean: StreamBean?, status: IncentiveAdStatus) {
        this.adSource = adSource
        this.streamBean = streamBean
        this.adStatus = status
        UIUtils.setViewVisibility(this@IncentiveAdLimitOptView, VISIBLE)
    }

    /**
     * Every report uses the fixed page name "halfscreen" together with the bound source, stream
     * and status.
     */
    private fun reportClick(button: IncentiveAdButton) {
        IncentiveAdEventReporter.reportPageClick(adSource, streamBean, "halfscreen", adStatus, button)
    }

    /**
     * Tries the remembered child first, so leaving from the VIP button and coming back lands on
     * VIP again; if no child is remembered or it refuses focus, RelativeLayout's normal search
     * decides.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        var result = focusedChild?.requestFocus(direction, previouslyFocusedRect) ?: false
        if (!result) {
            result = super.requestFocus(direction, previouslyFocusedRect)
        }
        return result
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        focusedChild = getFocusedChild()
    }
}
