/*
 * Builds an overlay view for a special-shape ad. It inflates a layout, fills the background,
 * cover, icon, border and button from the ad bean, and adds an ad layer over everything once the
 * player has been laid out. show() reveals the pieces, either with a two-stage fade and scale or
 * at once, then gives focus to the ad layer, and the AdShowListener hears when the reveal is done.
 * A focus listener records which view held focus before the ad layer took it, so dismiss() can
 * return focus there before detaching this view.
 */
package com.alvabex.tv.plugin.ad.specialshape.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalFocusChangeListener
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.overlay2.AdLayerFactory
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.ad.specialshape.data.SpecialShapeAdResponse
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeColorfulFollowBtnBg
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference

class SpecialShapeAdView2 constructor(context: Context,
                                      private val adData: SpecialShapeAdResponse.SpecialShapeAdBean,
                                      private val timestamp: Long,
                                      callback: FrontPatchStateListener? = null,
                                      attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SpecialShapeAdContract {
    /**
     * Fixed at construction; it decides whether show, showIcon and cancelAnimators animate or
     * simply set final values.
     */
    private val animationEnabled = !PlayerLocalDefaultSettings.isLowerDevice
    /**
     * Built on first access, so the button's visibility is read only then; both lazies are touched
     * only from main-thread paths here.
     */
    private val showAnimator by lazy(LazyThreadSafetyMode.NONE) { createShowAnimator() }
    private val iconAnimator by lazy(LazyThreadSafetyMode.NONE) { createIconAnimator() }
    /**
     * Kept as a field so dismiss can remove the exact instance that show posted; isInitialized
     * tells whether show ever ran.
     */
    private lateinit var showAnimRunnable: Runnable
    /**
     * 5 dp on Lollipop and later; otherwise 0, which makes setupAd skip rounding.
     */
    private val cornerRadius = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) VUIUtils.dp2px(5f) else 0
    private var onAdShowListener: SpecialShapeAdContract.AdShowListener? = null
    private val bgView: View
    private val adContainer: View
    private val adPlayer: SimpleMediaView
    private val adCover: AsyncImageView
    private val adBg: AsyncImageView
    private val adIcon: AsyncImageView
    private val adButton: TextView
    private val adBorder: ImageView
    private val superLayout: AdOverlayLayout
    private var focusChangeListener: OnGlobalFocusChangeListener? = null
    /**
     * Held weakly so the overlay does not keep the previously focused view alive.
     */
    private var lastFocusedView: WeakReference<View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_special_shape_vertical, this)
        bgView = findViewById(R.id.view_bg)
        adContainer = findViewById(R.id.ad_container)
        adPlayer = findViewById(R.id.ad_player)
        adCover = findViewById(R.id.ad_cover)
        adBg = findViewById(R.id.ad_bg)
        adIcon = findViewById(R.id.ad_icon)
        adButton = findViewById(R.id.ad_button)
        adBorder = findViewById(R.id.ad_border)
        // super layout
        superLayout = AdLayerFactory.createLayer(
            10003,
            context,
            callback = callback,
            unifiedAdInfo = UnifiedAdInfo(adData)
        )!!
        // Runs last because it reads every view field and superLayout, all assigned above.
        setupAd()
    }

    private fun setupAd() {
        // A paused Fresco pipeline holds back requests, so it is resumed before the setUrl calls
        // below.
        if (Fresco.getImagePipeline().isPaused) {
            Fresco.getImagePipeline().resume()
        }
        // Every view the show animator fades or scales starts at 0, because the animators always
        // run from 0 to 1. The icon is hidden in both branches and appears only through showIcon.
        if (animationEnabled) {
            adBorder.alpha = 0f
            bgView.alpha = 0f
            adContainer.scaleX = 0f
            adContainer.scaleY = 0f
            adCover.alpha = 0f
            adButton.alpha = 0f
            superLayout.alpha = 0f
            adIcon.alpha = 0f
        } else {
            adIcon.alpha = 0f
        }

        // With no target URL the button is gone, and createShowAnimator then leaves it out of the
        // fade.
        if (adData.openURL.isNullOrEmpty()) {
            UIUtils.setViewVisibility(adButton, View.GONE)
        }
        // Posted so adPlayer and adContainer have their left and top positions before
        // attachSuperLayout uses them.
        adPlayer.post { attachSuperLayout() }
        adButton.background = makeColorfulFollowBtnBg(VUIUtils.dp2px(6f))
        // Only the first image of each list is used; a null or empty list, a null URL or an empty
        // URL leaves that image unset.
        adData.bgImageList?.firstOrNull()?.url?.let {
            if (it.isNotEmpty()) {
                adBg.setUrl(it)
            }
        }
        adData.coverImageList?.firstOrNull()?.url?.let {
            if (it.isNotEmpty()) {
                adCover.setUrl(it)
            }
        }
        adData.materialImageList?.firstOrNull()?.url?.let {
            if (it.isNotEmpty()) {
                adIcon.setUrl(it)
            }
        }

        adData.borderColor?.let {
            if (it.isNotEmpty()) {
                val rgbStrings = it.split(",").map { part -> part.trim() }
                // The border colour is expected as three comma-separated integers, for example
                // "255,0,0" gives red; any other count of parts, or a non-numeric part, leaves the
                // border unset.
                if (rgbStrings.size == 3 && rgbStrings.all { part -> part.toIntOrNull() != null }) {
                    val borderColor = Color.rgb(rgbStrings[0].toInt(), rgbStrings[1].toInt(), rgbStrings[2].toInt())
                    val shape = DrawableUtils.makeShape(0, 0, VUIUtils.dp2px(10f))
                    // The border is a 10 dp stroke in the parsed colour.
                    shape.setStroke(VUIUtils.dp2px(10f), borderColor)
                    adBorder.setImageDrawable(shape)
                }
            }
        }
        if (cornerRadius > 0) {
            adCover.setRoundRadius(cornerRadius)
            adPlayer.setRadius(cornerRadius)
        }
        // Fires when focus moves into superLayout, saves the view that lost it, and then
        // unregisters itself, so only the first hand-off is recorded.
        focusChangeListener = OnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (newFocus == superLayout) {
                lastFocusedView = WeakReference(oldFocus)
                removeFocusListener()
            }
        }
        superLayout.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
    }

    // Adds the super layout once, aligning its corner label with the player
    private fun attachSuperLayout() {
        // Returns if the layer already has a parent, so it is never added twice.
        if (superLayout.parent != null) {
            return
        }
        superLayout.cornerTextView?.run {
            val params = layoutParams
            if (params != null && params is MarginLayoutParams) {
                // adPlayer's position is relative to adContainer, so the two offsets are added.
                // For example, a container at left 100 with the player at 20 inside it gives a
                // leftMargin of 120.
                params.leftMargin = adPlayer.left + adContainer.left
                params.topMargin = adPlayer.top + adContainer.top
                layoutParams = params
            }
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Added last, so it draws above every inflated child.
        addView(superLayout, params)
    }

    override fun show() {
        if (animationEnabled) {
            if (!::showAnimRunnable.isInitialized) {
                showAnimRunnable = Runnable { showAnimator.start() }
            }
            // Posted so the animation starts after pending layout; the same runnable is reused on
            // repeated calls.
            post(showAnimRunnable)
        } else {
            // Without animation the listener is told at once, because nothing will finish later.
            onAdShowListener?.onAdShow()
        }
        // 拿焦点
        superLayout.isFocusable = true
        superLayout.isFocusableInTouchMode = true
        // Taking focus here triggers the listener set in setupAd, which stores the previous focus
        // for dismiss.
        superLayout.post {
            superLayout.requestFocus()
        }
    }

    /**
     * The timeline is a 500 ms background fade plus container scale, then a 200 ms fade of the
     * border, cover, layer and, if visible, the button, for 700 ms in all.
     */
    private fun createShowAnimator(): AnimatorSet {
        val sectionAnimator = AnimatorSet()
        sectionAnimator.playTogether(
            createAlphaAnimator(bgView, 500L),
            createScaleAnimator(adContainer, 500L)
        )
        val subElementsAnimator = AnimatorSet()
        val borderAnimator = createAlphaAnimator(adBorder, 200L)
        val coverAnimator = createAlphaAnimator(adCover, 200L)
        val superLayoutAnimator = createAlphaAnimator(superLayout, 200L)
        val buttonAnimator = if (adButton.visibility == View.VISIBLE) {
            createAlphaAnimator(adButton, 200L)
        } else {
            null
        }
        if (buttonAnimator == null) {
            subElementsAnimator.playTogether(borderAnimator, coverAnimator, superLayoutAnimator)
        } else {
            subElementsAnimator.playTogether(borderAnimator, coverAnimator, superLayoutAnimator, buttonAnimator)
        }

        return AnimatorSet().apply {
            playSequentially(sectionAnimator, subElementsAnimator)
            addListener(object : AnimatorListenerAdapter() {
                // Android also calls onAnimationEnd after cancel(), so cancelAnimators during the
                // reveal still reports onAdShow.
                override fun onAnimationEnd(animation: Animator) {
                    onAdShowListener?.onAdShow()
                }
            })
        }
    }

    /**
     * The property is set by name through setAlpha, and the animation always starts at 0 whatever
     * the view's current alpha.
     */
    private fun createAlphaAnimator(view: View, duration: Long) = ObjectAnimator.ofFloat(
        view,
        "alpha",
        0f,
        1f
    ).apply {
        this.duration = duration
        interpolator = LinearInterpolator()
    }

    private fun createScaleAnimator(view: View, duration: Long) =
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        ).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
        }

    /**
     * A 500 ms fade of the icon alone, started from showIcon.
     */
    private fun createIconAnimator() = createAlphaAnimator(adIcon, 500L)
    override fun dismiss(fromClose: Boolean) {
        // The pending show runnable is removed before the animators are cancelled, so a queued
        // start cannot run after teardown.
        showAdCover()
        if (::showAnimRunnable.isInitialized) {
            removeCallbacks(showAnimRunnable)
        }
        removeFocusListener()
        cancelAnimators()
        // Focus goes back only if the earlier view is still referenced and visible.
        lastFocusedView?.get()?.let {
            if (it.visibility == View.VISIBLE) {
                it.requestFocus()
            }
        }
        UIUtils.setViewVisibility(this, View.GONE)
        // Removed from a ViewGroup parent only; the view was already set to GONE above.
        parent?.let {
            if (it is ViewGroup) {
                it.removeView(this)
            }
        }
    }

    private fun cancelAnimators() {
        // The guard keeps low-end devices from building the lazy animators just to query them;
        // otherwise isRunning creates them even if show never ran.
        if (animationEnabled) {
            if (showAnimator.isRunning) {
                showAnimator.cancel()
            }
            if (iconAnimator.isRunning) {
                iconAnimator.cancel()
            }
        }
    }

    override fun showIcon() {
        if (animationEnabled) {
            // The icon's alpha was zeroed in setupAd, so this fade runs from hidden to fully
            // shown.
            iconAnimator.start()
        } else {
            adIcon.alpha = 1f
        }
    }

    override fun getSimpleMediaView() = adPlayer

    override fun hideAdCover() {
        UIUtils.setViewVisibility(adCover, View.GONE)
    }

    override fun showAdCover() {
        UIUtils.setViewVisibility(adCover, View.VISIBLE)
    }

    override fun getSuperLayout() = superLayout

    override fun setOnAdShowListener(listener: SpecialShapeAdContract.AdShowListener) {
        onAdShowListener = listener
    }

    private fun removeFocusListener() {
        // Safe to repeat: after the first removal the field is null and later calls do nothing.
        // The focus lambda and dismiss both call it.
        focusChangeListener?.let {
            superLayout.viewTreeObserver.removeOnGlobalFocusChangeListener(it)
            focusChangeListener = null
        }
    }

}
