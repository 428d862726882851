/*
 * Shows a half-screen limit panel with a rule entry, a VIP button that notifies the enclosing
 * layer, and a button that hides the video and opens the home category. bind stores the source,
 * stream and status that each click handler reads for navigation and reporting; before bind, the
 * DETAIL, null and UNKNOWN defaults apply. requestChildFocus and requestFocus together return
 * focus to the child that last had it.
 */
package com.alvabex.tv.plugin.ad.incentive.view.half

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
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
import com.ss.android.videoshop.context.VideoContext

/**
 * 频控展示view
 */
class IncentiveAdLimitView(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val ruleView: View
    private val vipButton: GradientTextButton
    private val moreButton: GradientTextButton

    /**
     * Read at click time by every handler, so a later bind changes what subsequent clicks open and
     * report.
     */
    private var adSource = IncentiveAdSource.DETAIL
    private var adStatus: IncentiveAdStatus = IncentiveAdStatus.UNKNOWN

    private var streamBean: StreamBean? = null
    /**
     * Set only in requestChildFocus; because this name hides the inherited synthetic property, the
     * explicit getFocusedChild() call there reads the ViewGroup value.
     */
    private var focusedChild: View? = null

    /**
     * The layout is inflated before the lookups, and the views are assigned before setupViews
     * attaches listeners to them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_half_screen_limit, this)
        setBackgroundResource(R.drawable.iad_halfscreen_bg)
        ruleView = findViewById(R.id.rule)
        vipButton = findViewById(R.id.go_vip)
        moreButton = findViewById(R.id.go_more)
        setupViews()
    }

    private fun setupViews() {
        ruleView.background = IncentiveDrawables.createBackgroundDrawable()
        // Opens the rule page and reports MORE_RULE, both with the values bound when the click
        // happens.
        ruleView.setOnClickListener {
            IncentiveAdNavigator.openMoreRulePage(
                adSource, streamBean, null, "halfscreen", adStatus
            )
            reportClick(IncentiveAdButton.MORE_RULE)
        }

        vipButton.setBackground(IncentiveDrawables.createRoundedStateDrawable())
        vipButton.setContent(
            AbsPluginApplication.getInst().resources.getString(R.string.iad_halfscreen_limit_button_vip)
        )
        // Nothing is sent unless the direct parent is an IncentiveAdHalfView with a layer, but
        // VIP_BUY is reported either way; adStatus goes into the event as its ordinal.
        vipButton.setOnClickListener {
            val parent = parent
            val halfView = parent as? IncentiveAdHalfView
            halfView?.layer?.notifyEvent(
                IncentiveAdLayerEvent(
                    10102,
                    ResolutionOption(1, "incentive_ad"),
                    false,
                    "halfscreen",
                    adStatus.ordinal
                )
            )
            reportClick(IncentiveAdButton.VIP_BUY)
        }

        moreButton.setBackground(IncentiveDrawables.createRoundedStateDrawable())
        moreButton.setContent(
            AbsPluginApplication.getInst().resources.getString(R.string.iad_halfscreen_limit_button_more)
        )
        moreButton.setOnClickListener {
            // A missing video context or media view skips hiding the video, and a different parent
            // skips the dismiss; opening the home category and reporting MORE_VIDEO still happen.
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
    }

    /**
     * Stores the values for later clicks and makes the panel visible; it changes no displayed
     * text.
     */
    fun bind(adSource: IncentiveAdSource, streamBean: StreamBean?, status: IncentiveAdStatus) {
        this.adSource = adSource
        this.streamBean = streamBean
        this.adStatus = status
        UIUtils.setViewVisibility(this@IncentiveAdLimitView, VISIBLE)
    }

    private fun reportClick(button: IncentiveAdButton) {
        IncentiveAdEventReporter.reportPageClick(
            adSource, streamBean, "halfscreen", adStatus, button
        )
    }

    /**
     * The remembered child gets the request first; only if there is none, or it declines, does
     * RelativeLayout's normal search pick a target. For example, focus that left from the more
     * button returns to it.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        var requestFocus = false
        if (focusedChild != null) {
            requestFocus = focusedChild!!.requestFocus(direction, previouslyFocusedRect)
        }
        return if (!requestFocus) {
            super.requestFocus(direction, previouslyFocusedRect)
        } else requestFocus
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // Runs the superclass bookkeeping first, so getFocusedChild then returns the direct child
        // that now contains focus.
        super.requestChildFocus(child, focused)
        focusedChild = getFocusedChild()
    }
}
