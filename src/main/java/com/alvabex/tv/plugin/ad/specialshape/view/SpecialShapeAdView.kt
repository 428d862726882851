/*
 * Builds a view that shows one ad from adData, and optionally adds a video view under the cover
 * image. It also adds an overlay layer from AdLayerFactory just above the mask image. Construction
 * inflates the layout, loads the images and text, and registers a focus listener. show() or
 * showWithCallback() then either plays a staged entrance animation or marks the ad shown at once.
 * The overlay's onStart and the ready callback run only once two things are true: the ad has been
 * shown and the cover image has loaded. Whichever of these happens last triggers them. hide()
 * cancels pending work and can give focus back to the view that had it before the overlay. It then
 * removes this view from its parent.
 */
package com.alvabex.tv.plugin.ad.specialshape.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.overlay2.AdLayerFactory
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.ad.specialshape.data.SpecialShapeAdResponse
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.makeColorfulFollowBtnBg
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference

class SpecialShapeAdView(context: Context, private val adData: SpecialShapeAdResponse.SpecialShapeAdBean,
                         private val showDelay: Long, frontPatchListener: FrontPatchStateListener? = null,
                         attrs: AttributeSet? = null) : FrameLayout(context, attrs), SpecialShapeAdContract {

    /**
     * When this is false, the view starts fully visible except for the icon, and show() skips the
     * animators.
     */
    private val animationEnabled = !PlayerLocalDefaultSettings.isLowerDevice()

    /**
     * NONE mode does no locking, so these must be used from one thread. They are built on first
     * use, so with animation off they are never created.
     */
    private val showAnimator: AnimatorSet by lazy(LazyThreadSafetyMode.NONE) { createShowAnimator() }
    private val iconAnimator: ObjectAnimator by lazy(LazyThreadSafetyMode.NONE) { createIconAnimator() }

    /**
     * A 5dp radius on Lollipop and later, otherwise 0. Every rounding call below is guarded by
     * roundRadius > 0, so 0 turns rounding off.
     */
    private val roundRadius =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) VUIUtils.dp2px(5f) else 0

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the inflate must
     * come before the findViewById properties below.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_special_shape_horizontal, this)
    }

    private val bgView: View = findViewById(R.id.view_bg)
    private val adContainer: ViewGroup = findViewById(R.id.ad_container)
    private val coverImage: AsyncImageView = findViewById(R.id.ad_cover)
    private val maskImage: AsyncImageView = findViewById(R.id.ad_mask)
    private val bgImage: AsyncImageView = findViewById(R.id.ad_bg)
    private val avatarImage: AsyncImageView = findViewById(R.id.ad_avatar)
    private val titleView: TextView = findViewById(R.id.ad_title)
    private val iconImage: AsyncImageView = findViewById(R.id.ad_icon)
    private val buttonView: TextView = findViewById(R.id.ad_button)

    /**
     * Layer type 10001 is used when displayType is 3, otherwise 10002. The !! makes construction
     * throw if the factory returns null.
     */
    private val superLayout: AdOverlayLayout = AdLayerFactory.createLayer(
            if (adData.displayType == 3) 10001 else 10002,
            context, listener = frontPatchListener, info = UnifiedAdInfo(adData)
    )!!

    private var mediaView: SimpleMediaView? = null

    private var adShowListener: SpecialShapeAdContract.AdShowListener? = null

    /**
     * shown and imageLoaded are the two gates that dispatchReady checks. readyCallback is set only
     * through showWithCallback.
     */
    private var shown = false
    private var imageLoaded = false
    private var readyCallback: SpecialShapeAdContract.AdActionListener? = null
    private var showAnimRunnable: Runnable? = null
    private var focusListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null
    /**
     * A weak reference, so the ad does not keep the previously focused view alive.
     */
    private var lastFocusedView: WeakReference<View>? = null

    /**
     * This runs only after every view and superLayout are resolved, because both helpers use them.
     */
    init {
        addVideoView(context)
        bindAdContent()
    }

    private fun addVideoView(ctx: Context) {
        if (adData.displayType == 5) {
            // 添加视频view, 放在cover下面
            mediaView = SimpleMediaView(ctx)
            val params = RelativeLayout.LayoutParams(VUIUtils.dp2px(640f), VUIUtils.dp2px(360f))
            params.addRule(RelativeLayout.ALIGN_BOTTOM, bgImage.id)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.bottomMargin = VUIUtils.dp2px(15f)
            mediaView!!.layoutParams = params
            if (roundRadius > 0) mediaView!!.setRadius(roundRadius)
            // Inserting at the cover's index pushes the cover up one slot, so the cover draws over
            // the video until hideCover is called.
            val coverIndex = adContainer.indexOfChild(coverImage)
            adContainer.addView(mediaView, coverIndex)
        }
    }

    /**
     * Sets the start state for the animation, then loads all images and text. It also wires the
     * focus listener that records the view focused before the overlay.
     */
    private fun bindAdContent() {
        val pipeline = Fresco.getImagePipeline()
        // A paused pipeline would hold back the image requests made below.
        if (pipeline.isPaused) Fresco.getImagePipeline().resume()
        // Views start at zero alpha or scale, and showAnimator takes them to 1. The icon stays at
        // scale 0 until startIconAnimation runs.
        if (animationEnabled) {
            bgView.alpha = 0f
            adContainer.scaleX = 0f
            adContainer.scaleY = 0f
            coverImage.alpha = 0f
            buttonView.alpha = 0f
            superLayout.alpha = 0f
            iconImage.scaleX = 0f
            iconImage.scaleY = 0f
        } else {
            iconImage.alpha = 0f
        }
        // The button is hidden when there is no open URL. showAnimator is built lazily after this
        // point, so its visibility check then skips fading in the hidden button.
        if (adData.openURL.isNullOrEmpty()) {
            UIUtils.setViewVisibility(buttonView, GONE)
        }
        // This must run before the cover's radius is set, because it copies the cover's layout
        // params.
        attachSuperLayout()
        buttonView.background = makeColorfulFollowBtnBg(VUIUtils.dp2px(6f).toFloat())
        adData.bgImageList?.getOrNull(0)?.let {
            if (!it.url.isNullOrEmpty()) {
                bgImage.setUrl(it.url)
            }
        }
        if (adData.displayType == 5) {
            adData.coverImageList?.getOrNull(0)?.let {
                if (!it.url.isNullOrEmpty()) {
                    coverImage.setUrl(it.url)
                }
            }
            adData.avatarURL?.let {
                if (!it.isEmpty()) avatarImage.setUrl(it)
            }
            adData.title?.let {
                if (!it.isEmpty()) titleView.text = it
            }
        } else {
            // Only this branch loads the cover through loadImage, whose callback sets imageLoaded
            // and re-checks readiness. If the URL is null or empty, imageLoaded stays false.
            val holder = bgImage.hierarchy as? GenericDraweeHierarchy
            holder?.setFailureImage(ImageLoadFailedDrawable())
            imageLoaded = false
            val url = adData.imageList?.getOrNull(0)?.url
            if (!url.isNullOrEmpty()) {
                loadImage(coverImage, url, object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
                        imageLoaded = true
                        dispatchReady()
                    }
                })
            }
        }
        adData.materialImageList?.getOrNull(0)?.let {
            if (!it.url.isNullOrEmpty()) {
                iconImage.setUrl(it.url)
            }
        }
        if (roundRadius > 0) {
            maskImage.setRoundCorners(roundRadius, roundRadius, 0, 0)
            coverImage.setRoundRadius(roundRadius)
        }
        // On the first focus move onto the overlay, this stores the view that lost focus and
        // unregisters itself, so later focus moves cannot overwrite it.
        focusListener = ViewTreeObserver.OnGlobalFocusChangeListener {
            oldFocus, newFocus ->
            if (newFocus == superLayout) {
                lastFocusedView = WeakReference(oldFocus)
                removeFocusListener()
            }
        }
        superLayout.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    private fun attachSuperLayout() {
        // The copied params give the overlay the cover's size. The extra rules place it like the
        // video view: centered, bottom-aligned to bgImage, with a 15dp margin.
        val params = RelativeLayout.LayoutParams(coverImage.layoutParams)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, bgImage.id)
        params.bottomMargin = VUIUtils.dp2px(15f)
        (maskImage.parent as ViewGroup).addView(superLayout, (maskImage.parent as ViewGroup).indexOfChild(maskImage) + 1, params)
    }

    override fun getSimpleMediaView(): SimpleMediaView? {
        return mediaView
    }

    override fun hideCover() {
        UIUtils.setViewVisibility(coverImage, GONE)
    }

    override fun showCover() {
        UIUtils.setViewVisibility(coverImage, VISIBLE)
    }

    /**
     * The start is posted so the animation begins on a later message-loop pass. The runnable is
     * kept so hide() can remove it if it has not run yet.
     */
    override fun show() {
        if (animationEnabled) {
            if (showAnimRunnable == null) showAnimRunnable = Runnable { showAnimator.start() }
            post(showAnimRunnable)
        } else {
            adShowListener?.onAdShow()
            shown = true
            dispatchReady()
        }
        // Focus is requested in a post, so it happens after the overlay becomes focusable. The
        // focus listener then captures the previous view.
        superLayout.isFocusable = true
        superLayout.isFocusableInTouchMode = true
        superLayout.post {
            superLayout.requestFocus()
        }
    }

    override fun showWithCallback(listener: SpecialShapeAdContract.AdActionListener) {
        // shown is reset, so the new callback fires only after this show finishes. It still also
        // needs imageLoaded.
        readyCallback = listener
        shown = false
        show()
    }

    /**
     * Decodes at the view's layout size when both sides are positive, for example 320 by 180 px.
     * MATCH_PARENT or WRAP_CONTENT are negative, so they skip resizing. The old controller is
     * passed so the view reuses it.
     */
    private fun loadImage(image: AsyncImageView, url: String, listener: BaseControllerListener<ImageInfo>) {
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        val w = image.layoutParams?.width ?: 0
        val h = image.layoutParams?.height ?: 0
        if (w > 0 && h > 0) {
            builder.resizeOptions = ResizeOptions(w, h)
        }
        val controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setImageRequest(builder.build())
                .setOldController(image.controller)
                .setAutoPlayAnimations(true).build()
        image.controller = controller
    }

    /**
     * Both gates must hold. If the image loads first, that call does nothing, and the call from
     * the animation end starts the overlay and fires the callback.
     */
    private fun dispatchReady() {
        if (shown && imageLoaded) {
            superLayout.onStart()
            readyCallback?.onAction()
        }
    }

    override fun hide(refocus: Boolean) {
        // The order is: restore the cover, drop the pending animation start, stop focus tracking,
        // and cancel animators. Only then does it refocus and detach the view.
        showCover()
        if (showAnimRunnable != null) {
            removeCallbacks(showAnimRunnable)
        }
        removeFocusListener()
        cancelAnimators()
        if (refocus) {
            // Focus goes back only if the stored view still exists and is visible.
            lastFocusedView?.get()?.let {
                if (it.visibility == View.VISIBLE) {
                    it.requestFocus()
                }
            }
        }
        UIUtils.setViewVisibility(this, GONE)
        (parent as? ViewGroup)?.removeView(this)
    }

    private fun cancelAnimators() {
        // The guard keeps the lazy animators from being created just to be cancelled.
        if (animationEnabled) {
            if (showAnimator.isRunning)
                showAnimator.cancel()
            if (iconAnimator.isRunning)
                iconAnimator.cancel()
        }
    }

    /**
     * With animation on, the icon scales from 0 to 1 while sliding 40dp up and left into place
     * over 500ms. Otherwise it simply becomes opaque.
     */
    override fun startIconAnimation() {
        if (animationEnabled) {
            iconAnimator.start()
        } else {
            iconImage.alpha = 1f
        }
    }

    override fun getSuperLayout(): AdOverlayLayout {
        return superLayout
    }

    /**
     * The background fade and container scale run together for 500ms. Then the cover, overlay and
     * optional button fade in together for 200ms, about 700ms in total. The end listener marks the
     * ad shown.
     */
    private fun createShowAnimator(): AnimatorSet {
        val bgAnim = AnimatorSet().apply {
            playTogether(
                    createAlphaAnimator(bgView, 500),
                    createScaleAnimator(adContainer, 500)
            )
        }
        val labelAnims = ArrayList<Animator>()
        labelAnims.add(createAlphaAnimator(coverImage, 200))
        labelAnims.add(createAlphaAnimator(superLayout, 200))
        // This is read when the animator is first built, which lets a GONE button stay out of the
        // fade.
        if (buttonView.visibility == View.VISIBLE)
            labelAnims.add(createAlphaAnimator(buttonView, 200))
        val labelAnim = AnimatorSet().apply {
            playTogether(labelAnims)
        }
        val animatorSet = AnimatorSet().apply {
            playSequentially(bgAnim, labelAnim)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    adShowListener?.onAdShow()
                    shown = true
                    dispatchReady()
                }
            })
        }
        return animatorSet
    }

    private fun createAlphaAnimator(target: View, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
        }
    }

    private fun createScaleAnimator(target: View, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        ).apply {
            this.duration = duration
            this.interpolator = LinearInterpolator()
        }
    }

    private fun createIconAnimator(): ObjectAnimator {
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val xValue = PropertyValuesHolder.ofFloat("translationX", VUIUtils.dp2px(40f).toFloat(), 0f)
        val yValue = PropertyValuesHolder.ofFloat("translationY", VUIUtils.dp2px(40f).toFloat(), 0f)
        return ObjectAnimator.ofPropertyValuesHolder(iconImage, scaleX, scaleY, xValue, yValue).apply {
            duration = 500
            interpolator = LinearInterpolator()
        }
    }

    override fun setOnAdShowListener(listener: SpecialShapeAdContract.AdShowListener?) {
        this.adShowListener = listener
    }

    /**
     * The null check makes this safe to call twice. Both the focus listener and hide() call it.
     */
    private fun removeFocusListener() {
        if (focusListener != null) {
            superLayout.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
            focusListener = null
        }
    }

}
