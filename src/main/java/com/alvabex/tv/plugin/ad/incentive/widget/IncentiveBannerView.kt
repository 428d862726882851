/*
 * Shows a fixed-size incentive ad banner that, when clicked, opens the full-screen incentive page
 * and reports the click with the stream bean and position. On construction it reads the
 * "incentive_ad" sub-ad and starts a main-thread coroutine that tries to load normal and focused
 * images into one state drawable. If that fails, it shows the ad's text over a selector background
 * instead. The load job is cancelled when the view leaves the window, and the arrow is visible
 * only while the banner has focus.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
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
import com.alvabex.tv.plugin.ad.incentive.utils.ImageDrawableLoader
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class IncentiveBannerView(
    bean: StreamBean?,
    private var position: Int,
    context: Context,
    attrs: AttributeSet? = null
) : ShadowRelativeLayout(context, attrs) {

    /**
     * Main-thread scope, so the coroutine can touch views directly after each suspension.
     */
    private val scope = MainScope()
    private val banner: TextView
    private val bannerArrow: ImageView
    private var loadJob: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_banner, this)
        layoutParams = RelativeLayout.LayoutParams(VUIUtils.dp2px(602f), VUIUtils.dp2px(49f)).apply {
            bottomMargin = VUIUtils.dp2px(18f)
        }
        setOnClickListener { reportBannerClick(bean) }
        banner = findViewById(R.id.banner)
        banner.paint?.isFakeBoldText = true
        bannerArrow = findViewById(R.id.banner_arrow)
        setBorderWidth(0)
        loadAdBackground()
    }

    private fun loadAdBackground() {
        val ad = NonStandardAdManager.getInstance().getSubAd("incentive_ad")
        val copywrite = ad?.adDetail?.incentiveADCheckStandText
        val imgNormal = ad?.adDetail?.incentiveAdCheckStandImgDefault?.url
        val imgFocus = ad?.adDetail?.incentiveAdCheckStandImgFocus?.url
        // All three values are required. If any is null or empty, no job starts and the banner
        // keeps its inflated layout unchanged.
        if (!imgNormal.isNullOrEmpty() && !imgFocus.isNullOrEmpty() && !copywrite.isNullOrEmpty()) {
            loadJob = scope.launch {
                var drawable: Drawable? = null
                // Up to three attempts, one second apart, until the images load
                var attempts = 3
                // The post-decrement runs the body three times, since 3, 2 and 1 are all above 0.
                // The delay also follows the last failure, so a complete failure takes about three
                // seconds.
                while (attempts-- > 0) {
                    drawable = ImageDrawableLoader.loadStateDrawable(
                        imageUrl = imgNormal,
                        focusImageUrl = imgFocus
                    )
                    if (drawable != null) {
                        break
                    }
                    delay(1 * 1000)
                }
                if (drawable != null) {
                    // The text is cleared so the image alone carries the banner.
                    banner.text = ""
                    banner.background = drawable
                } else {
                    // copywrite is known to be non-empty here because it was checked before the
                    // launch.
                    banner.setIncentiveDefaultText(copywrite)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any pending retries so that no background or text is set on a detached view.
        loadJob?.apply {
            if (isActive) {
                cancel()
            }
        }
    }

    private fun TextView.setIncentiveDefaultText(copywrite: String?) {
        text = copywrite
        setTextColor(
            ContextCompat.getColorStateList(
                AbsPluginApplication.getInst(),
                R.color.selector_vip_text_focused_70
            )
        )
        // The background uses the overlay host's pause icon when focused and its play icon
        // otherwise. Without that service, the common golden selector is used.
        val vipService = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        background = if (vipService != null) {
            StateListDrawable().withFocused(vipService.pauseIcon)
                .withNormal(vipService.playIcon)
        } else {
            makeCommonButtonGoldenSelector()
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // The arrow follows focus: it is shown on gain and set to GONE on loss, so it takes no
        // space.
        UIUtils.setViewVisibility(bannerArrow, if (gainFocus) View.VISIBLE else View.GONE)
    }

    /**
     * Opens the full-screen page first and then reports the click, both tagged with the
     * purchase-page source.
     */
    private fun reportBannerClick(bean: StreamBean?) {
        IncentiveAdNavigator.startFullScreenActivity(context, IncentiveAdSource.PURCHASE_PAGE, bean, position)
        IncentiveAdEventReporter.reportClick(IncentiveAdSource.PURCHASE_PAGE, bean)
    }
}
