/*
 * Shows a full-screen TV page with a subtitle and three buttons: rule, VIP and more. The mIadOpt
 * setting picks one of two layouts, and initViews reads the same flag again to choose the subtitle
 * style, the rule-button background, the arrow-key listeners and which focus direction the rule
 * button uses. That wiring matches the inflated layout only while the flag returns the same value
 * throughout construction. Each button click opens a destination through IncentiveAdNavigator and
 * then calls reportButtonClick, which uses the same source, params and page type.
 */
package com.alvabex.tv.plugin.ad.incentive.view.full

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdNavigator
import com.alvabex.tv.plugin.ad.incentive.widget.PageSubtitle
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdButton
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout

/**
 * Here duration only feeds the subtitle. In the legacy layout it is shown as duration / 60 using
 * integer division.
 */
class FullScreenIncentiveAdView @JvmOverloads constructor(
   private val adSource: IncentiveAdSource,
   private val data: IncentiveAdResponse.RewardData,
   private val eventCommonParams: String,
   private val duration: Int,
   context: Context,
   attrs: AttributeSet? = null
) : TvKeyEventRelativeLayout(context, attrs) {
   init {
      if (PluginSettings.inst().mIadOpt.enable()) {
         LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_full_screen_limit_opt, this)
      } else {
         LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_full_screen_limit, this)
      }
      // Must run after inflation, because every findViewById below looks up children of the layout
      // just inflated.
      initViews()
   }

   private fun initViews() {
      if (PluginSettings.inst().mIadOpt.enable()) {
         // In the opt layout the subtitle id must be a PageSubtitle. The safe call skips it if the
         // view is absent.
         findViewById<PageSubtitle>(R.id.subtitle)?.setTime(duration, false)
      } else {
         // Negative durations are clamped first, then integer-divided: 150 gives 2, 59 gives 0 and
         // -5 gives 0.
         findViewById<TextView>(R.id.subtitle)?.let {
            it.text = AbsPluginApplication.getInst().resources.getString(
               R.string.iad_page_subtitle_limit,
               duration.coerceAtLeast(0) / 60
            )
         }
      }
      // Unlike the subtitle, the three buttons are used without a null check, so both layouts must
      // contain btn_rule, btn_vip and btn_more.
      val btnRule = findViewById<TvAutoScaleTextView>(R.id.btn_rule)
      btnRule.apply {
         setIgnoreAni(true)
         setFocusBold(true)
         if (PluginSettings.inst().mIadOpt.enable()) {
            // The opt layout gets a gradient rectangle with 3dp corners running bottom-right to
            // top-left, applied through withFocused. The legacy layout uses the shared golden
            // selector instead.
            background = StateListDrawable().withFocused(
               DrawableUtils.makeGradientRectShape(
                  CornerStyle.ALL.style,
                  ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
                  ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal),
                  VUIUtils.dp2px(3f),
                  GradientDrawable.Orientation.BR_TL
               )
            )
         } else {
            background = makeCommonButtonGoldenSelector()
         }
         setOnClickListener {
            // The status is resolved from IncentiveAdController.current() at click time, so it
            // reflects the state at the moment of the press.
            IncentiveAdNavigator.openMoreRulePage(
               adSource = adSource,
               extraParams = eventCommonParams,
               pageType = FULL_SCREEN_PAGE_TYPE,
               incentiveAdStatus = IncentiveAdHelper.resolveStatus(IncentiveAdController.current())
            )
            reportButtonClick(IncentiveAdButton.MORE_RULE)
         }
         // The first two flags are swapped between the two layouts, matching the swapped up/down
         // focus links set on the rule button below.
         if (PluginSettings.inst().mIadOpt.enable()) {
            ViewShakeHelper.setDirectionalKeyListener(this, false, true, true, true)
         } else {
            ViewShakeHelper.setDirectionalKeyListener(this, true, false, true, true)
         }
      }
      val btnVip = findViewById<ShadowRelativeLayout>(R.id.btn_vip)
      btnVip.apply {
         // Posting defers the focus request until the view has been attached and laid out, so the
         // VIP button becomes the initial focus.
         post { requestFocus() }
         setBorderColor(-2)
         setOnClickListener {
            IncentiveAdNavigator.showAdStatusView(context, FULL_SCREEN_PAGE_TYPE,
               IncentiveAdHelper.resolveStatus(IncentiveAdController.current())
            )
            reportButtonClick(IncentiveAdButton.VIP_BUY)
         }
         // This only runs when the VIP button gains focus. The rule button's up link (opt) or down
         // link (legacy) then leads back to the VIP button.
         setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
               if (PluginSettings.inst().mIadOpt.enable()) {
                  btnRule.nextFocusUpId = btnVip.id
               } else {
                  btnRule.nextFocusDownId = btnVip.id
               }
            }
         }
         if (PluginSettings.inst().mIadOpt.enable()) {
            ViewShakeHelper.setDirectionalKeyListener(this, true, false, true, false)
         } else {
            ViewShakeHelper.setDirectionalKeyListener(this, false, true, true, false)
         }
      }
      val btnMore = findViewById<ShadowRelativeLayout>(R.id.btn_more)
      btnMore.apply {
         setBorderColor(-2)
         setOnClickListener {
            IncentiveAdNavigator.openHomeCategory()
            reportButtonClick(IncentiveAdButton.MORE_VIDEO)
         }
         // Unlike the VIP listener, this runs on any focus change, whether focus is gained or
         // lost, and each time it repoints the rule button's link at btnMore.
         setOnFocusChangeListener { view, hasFocus ->
            if (PluginSettings.inst().mIadOpt.enable()) {
               btnRule.nextFocusUpId = btnMore.id
            } else {
               btnRule.nextFocusDownId = btnMore.id
            }
         }
         if (PluginSettings.inst().mIadOpt.enable()) {
            ViewShakeHelper.setDirectionalKeyListener(this, true, false, false, true)
         } else {
            ViewShakeHelper.setDirectionalKeyListener(this, false, true, false, true)
         }
      }
   }

   /**
    * Every click report shares the same source, params and page type. Only the button differs, and
    * the status is resolved when the click is reported.
    */
   private fun reportButtonClick(button: IncentiveAdButton) {
      IncentiveAdEventReporter.reportPageClick(
         adSource = adSource,
         eventCommonParams = eventCommonParams,
         pageType = FULL_SCREEN_PAGE_TYPE,
         status = IncentiveAdHelper.resolveStatus(IncentiveAdController.current()),
         button = button
      )
   }

   companion object {
      /**
       * The same page type is passed to IncentiveAdNavigator and to IncentiveAdEventReporter.
       */
      const val FULL_SCREEN_PAGE_TYPE = "fullscreen"
   }

}
