/*
 * Hosts one operation slot on a detail page: a normal button and an incentive-ad button both fill
 * the container and are stacked, so alpha decides which one shows, and a small page indicator
 * appears at the bottom when both are visible. Callers build and refresh the parts with
 * updateNormalButton, showIncentiveAd, updatePageIndicator and updateVisibility. While both
 * buttons show and the container is unfocused, a delayed handler message cross-fades between them
 * on a repeating timer. focusedButton is the shared state: container clicks, DPAD right, the
 * fades, the timer and the bold focus text all read or set it.
 */
package com.alvabex.tv.plugin.longvideo.detail.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.library.common.utility.ClickDebouncer
import com.alvabex.tv.plugin.library.common.utility.ImagePrefetchRetrier
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.utility.ContextUtils

class LVOperationContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ShadowRelativeLayout(context, attrs) {

    /**
     * Created lazily by updatePageIndicator the first time both buttons are visible.
     */
    private var pageIndicator: PageIndicator? = null
    /**
     * The button currently on top and the target of container clicks. In the animated path it
     * changes only when a fade ends, so during the 400 ms fade it still names the button that is
     * fading out.
     */
    private var focusedButton: LVImageButton? = null
    private var normalButton: LVImageButton? = null
    /**
     * Stays null until the first showIncentiveAd call whose ad is allowed; later calls only toggle
     * its visibility and alpha.
     */
    private var incentiveButton: LVImageButton? = null
    /**
     * Built on the first carousel start and reused afterwards; its listener keeps the URLs and
     * text from that first call.
     */
    private var imageCarousel: ImagePrefetchRetrier? = null

    /**
     * leftAnimator fades the normal button out and the incentive button in, and rightAnimator does
     * the reverse; each is built once and then reused.
     */
    private var leftAnimator: AnimatorSet? = null
    private var rightAnimator: AnimatorSet? = null

    /**
     * Cached on first use in scheduleAutoHide from the hosting TvSceneActivity.
     */
    private var currentScene: Scene? = null
    private val logTag = "incentive_ad_log"
    /**
     * Code of the repeating cross-fade message, the only code this view posts or removes.
     */
    private val autoHideWhat = 1
    private val lowerDevice = PlayerLocalDefaultSettings.isLowerDevice()
    /**
     * Lower devices get a longer interval, 4500 ms instead of 3400 ms, and skip the fade
     * animation.
     */
    private val autoHideDelay: Long = if (lowerDevice) 4500 else 3400

    init {
        // Clicks on the container are forwarded to whichever button is on top, and only when
        // ClickDebouncer.isAllowed() returns true.
        setOnClickListener {
            if (ClickDebouncer.isAllowed()) {
                focusedButton?.performClick()
            }
        }
    }

    /**
     * Starts the rotation timer only when every listed view is VISIBLE, the container lacks focus
     * and no message is pending, so repeated calls never queue a second message.
     */
    fun scheduleAutoHide() {
        // skip the call when is already tracked or visibility unexpected
        if (!hasFocus() &&
            normalButton?.visibility == VISIBLE &&
            incentiveButton?.visibility == VISIBLE &&
            pageIndicator?.visibility == VISIBLE &&
            visibility == VISIBLE &&
            !getWeakHandler().hasMessages(autoHideWhat)
        ) {

            if (currentScene == null) {
                val activity = ContextUtils.getActivity(context)
                currentScene = (activity as? TvSceneActivity)?.currentScene
            }
            // skip the call when the scene is not visible
            if (currentScene?.isVisible == false) {
                return
            }

            getWeakHandler().sendEmptyMessageDelayed(autoHideWhat, autoHideDelay)
        }
    }

    fun cancelAutoHide() {
        getWeakHandler().removeMessages(autoHideWhat)
    }

    /**
     * Cancels the timer first, so callers restart it with scheduleAutoHide afterwards.
     * setCurrentPage(true) marks the incentive page; it is passed whenever focusedButton is not
     * the normal button.
     */
    fun updatePageIndicator() {
        cancelAutoHide()
        if (normalButton?.visibility == VISIBLE && incentiveButton?.visibility == VISIBLE) {
            val pageIndicator = pageIndicator
            if (pageIndicator != null) {
                pageIndicator.setCurrentPage(focusedButton != normalButton)
                UIUtils.setViewVisibility(pageIndicator, VISIBLE)
                return
            }

            // Built at 12x3 dp, centred on the bottom edge 5 dp up, and added after the buttons so
            // it draws over them.
            val pi = PageIndicator(context)
            pi.layoutParams = RelativeLayout.LayoutParams(
                VUIUtils.dp2px(12f),
                VUIUtils.dp2px(3f)
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
                addRule(CENTER_HORIZONTAL)
                bottomMargin = VUIUtils.dp2px(5f)
            }
            addView(pi)
            this.pageIndicator = pi
        } else {
            UIUtils.setViewVisibility(pageIndicator, GONE)
        }
    }

    /**
     * Creates the normal button once, then on every call decides whether it shows or stays hidden
     * under a visible incentive button.
     */
    fun updateNormalButton() {
        cancelAutoHide()
        val normalButton = normalButton
        if (normalButton == null) {
            val nb = LVImageButton(context).apply {
                // the button follows the state of this container
                isDuplicateParentStateEnabled = true
            }
            // Index 0 places it beneath any incentive button, which is appended later; both fill
            // the container, so the higher opaque one is what shows.
            addView(nb, 0, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            this.normalButton = nb

            // A visible ad keeps focus and the new button starts transparent; otherwise the normal
            // button takes focus and is opaque.
            if (incentiveButton?.visibility == VISIBLE) {
                this.normalButton?.alpha = 0f
            } else {
                this.focusedButton = nb
                this.normalButton?.alpha = 1f
            }
        } else {
            if (incentiveButton?.visibility == VISIBLE) {
                this.normalButton?.alpha = 0f
            } else {
                this.focusedButton = normalButton
                this.normalButton?.alpha = 1f
            }
        }
    }

    fun getOperationButton(): LVImageButton? {
        return normalButton
    }

    fun hasIncentiveButton(): Boolean {
        return incentiveButton != null
    }

    fun showIncentiveAd(
        album: Album?,
        stream: StreamBean?,
        adLayer: AdLayerController?,
    ) {

        // A null adLayer counts as no ad.
        val showAd = adLayer?.canShowAlbumAd(album, stream) ?: false
        val adService = PluginServiceLocator.obtainService(AdService::class.java)

        if (showAd) {

            adService.showIncentiveAd(IncentiveAdSource.DETAIL, stream)

            // reuse the existing button
            incentiveButton?.apply {
                UIUtils.setViewVisibility(this, VISIBLE)
                this.alpha = 1f
                focusedButton = this
                UIUtils.setViewVisibility(this@LVOperationContainer, View.VISIBLE)
                return
            }

            // create
            UIUtils.setViewVisibility(this, View.VISIBLE)
            // Appended last so it sits above the normal button and covers it while opaque; its
            // alpha starts at 1.
            incentiveButton = LVImageButton(context).apply {
                isDuplicateParentStateEnabled = true
                setOnClickListener {
                    // A click shows the QR code through the ad layer and then asks the ad service
                    // to play the incentive ad for this stream.
                    adLayer?.showIncentiveQrcode(this@LVOperationContainer.context, IncentiveAdSource.DETAIL, stream)
                    adService.playIncentiveAd(IncentiveAdSource.DETAIL, stream)
                }

                // Added last with MATCH_PARENT sizes so it covers the normal button.
                this@LVOperationContainer.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                incentiveButton = this
                this@LVOperationContainer.focusedButton = this
            }

            // Any missing URL or text makes startIncentiveCarousel return at once, and the button
            // keeps its default look.
            val ad = adLayer?.getAdDetail()
            val defaultUrl = ad?.incentiveAdInfoImgDefault?.url
            val focusUrl = ad?.incentiveAdInfoImgFocus?.url
            startIncentiveCarousel(defaultUrl, focusUrl, ad?.incentiveAdInfoText)
        } else {
            // With no ad allowed, the timer and both fades are stopped and the normal button is
            // made the focused, opaque one.
            UIUtils.setViewVisibility(incentiveButton, View.GONE)
            cancelAutoHide()
            leftAnimator?.cancel()
            rightAnimator?.cancel()
            focusedButton = normalButton
            normalButton?.alpha = 1f
        }
    }

    private fun startIncentiveCarousel(
        defaultUrl: String?,
        focusUrl: String?,
        text: String?
    ) {
        // All three values are required, because setIncentiveDefaultText is the fallback and needs
        // the text.
        if (defaultUrl.isNullOrEmpty() ||
            focusUrl.isNullOrEmpty() ||
            text.isNullOrEmpty()
        ) {
            return
        }

        if (imageCarousel == null) {
            imageCarousel = ImagePrefetchRetrier(
                listOf(defaultUrl, focusUrl),
                object : ImagePrefetchRetrier.RetryListener {
                    override fun onImagesReady() {
                        setIncentiveBackground(defaultUrl, focusUrl, text)
                    }

                    override fun onRetryExhausted() {
                        setIncentiveDefaultText(text)
                    }
                })
        }
        imageCarousel?.start()
    }

    /**
     * Runs once both images are prefetched; it builds the background from the disk-cached files.
     */
    private fun setIncentiveBackground(
        defaultUrl: String,
        focusUrl: String,
        text: String,
    ) {
        val imageFileDefault = FrescoUtils.getCachedImageOnDisk(Uri.parse(defaultUrl))
        val imageFileFocus = FrescoUtils.getCachedImageOnDisk(Uri.parse(focusUrl))

        // A cache miss on either file falls back to the text style.
        if (imageFileDefault == null || imageFileFocus == null) {
            return setIncentiveDefaultText(text)
        }

        val default = RoundedBitmapDrawableFactory.create(
            resources,
            imageFileDefault.absolutePath
        )
        val focus = RoundedBitmapDrawableFactory.create(
            resources,
            imageFileFocus.absolutePath
        )
        val corner =
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
        default.cornerRadius = corner
        focus.cornerRadius = corner

        // The images replace the description text, so it is hidden and the state list shows the
        // focus image when focused and the default image otherwise.
        UIUtils.setViewVisibility(incentiveButton?.mDesc, GONE)
        incentiveButton?.background = StateListDrawable().withFocused(focus).withNormal(default)
    }

    /**
     * Fallback look: the ad text is styled at 19 sp with 13 dp side padding and 1.2 line spacing
     * over the golden selector background.
     */
    private fun setIncentiveDefaultText(text: String?) {
        UIUtils.setTxtAndAdjustVisible(incentiveButton?.mDesc, text)
        incentiveButton?.mDesc?.apply {
            setTextColor(
                ContextCompat.getColorStateList(
                    AbsPluginApplication.getInst(), R.color.selector_vip_text_focused_70
                )
            )
            gravity = Gravity.CENTER_VERTICAL
            textSize = 19f
            setPadding(VUIUtils.dp2px(13f), 0, VUIUtils.dp2px(13f), 0)
            setLineSpacing(0f, 1.2f)
        }
        incentiveButton?.background = makeCommonButtonGoldenSelector()
    }

    /**
     * Each autoHideWhat message flips the shown button and posts itself again, so the rotation
     * repeats until cancelAutoHide, gaining focus or a non-VISIBLE setVisibility removes it. For
     * example, on a normal device the normal button shows at 0 ms, the ad fades in at 3400 ms and
     * the normal button returns at 6800 ms.
     */
    override fun handleMsg(msg: Message?) {
        super.handleMsg(msg)
        msg?.let {
            if (it.what == autoHideWhat) {
                if (focusedButton == incentiveButton) {
                    slideToNormal()
                } else {
                    slideToIncentive()
                }
                getWeakHandler().sendEmptyMessageDelayed(autoHideWhat, autoHideDelay)
            }
        }
    }

    private fun slideToIncentive() {
        // A running reverse fade is cancelled first. Android still delivers onAnimationEnd on
        // cancel, so focusedButton briefly lands on the normal button before the left fade starts.
        // The direct alpha switch below runs on lower devices, or when no animator could be built
        // because a button is missing.
        if (!lowerDevice) {
            rightAnimator?.apply {
                if (isStarted || isRunning) cancel()
            }
            leftAnimator = getPageLeftAnimator()
            leftAnimator?.let {
                it.start()
                return
            }
        }
        normalButton?.alpha = 0f
        incentiveButton?.alpha = 1f
        pageIndicator?.setCurrentPage(true)
        focusedButton = incentiveButton
    }

    private fun slideToNormal() {
        // Mirror of slideToIncentive, which cancels the left fade and starts the right one.
        if (!lowerDevice) {
            leftAnimator?.apply {
                if (isStarted || isRunning) cancel()
            }
            rightAnimator = getPageRightAnimator()
            rightAnimator?.let {
                it.start()
                return
            }
        }
        normalButton?.alpha = 1f
        incentiveButton?.alpha = 0f
        pageIndicator?.setCurrentPage(false)
        focusedButton = normalButton
    }

    /**
     * Returns the cached set when one exists, so each set and its end listener are built only
     * once.
     */
    private fun getPageLeftAnimator(): AnimatorSet? {
        return leftAnimator ?: createPageAnimator(normalButton, incentiveButton, true)
    }

    private fun getPageRightAnimator(): AnimatorSet? {
        return rightAnimator ?: createPageAnimator(incentiveButton, normalButton, false)
    }

    private fun createPageAnimator(
        buttonLeft: LVImageButton?, buttonRight: LVImageButton?,
        isLeft: Boolean,
    ): AnimatorSet? {

        // Null when either button is missing, which sends the caller to the direct alpha switch.
        if (buttonLeft == null || buttonRight == null) {
            return null
        }

        val left = ObjectAnimator.ofFloat(buttonLeft, "alpha", 1f, 0f)
        val right = ObjectAnimator.ofFloat(buttonRight, "alpha", 0f, 1f)
        // The indicator's own animation joins the set when an indicator exists, so it moves in
        // step with the 400 ms fade.
        val pageAnim = if (isLeft) pageIndicator?.getPageLeftAnimator()
        else pageIndicator?.getPageRightAnimator()

        return AnimatorSet().apply {
            interpolator = EaseInterpolator(EaseInterpolator.IN_OUT)
            duration = 400
            if (pageAnim == null) {
                playTogether(left, right)
            } else {
                playTogether(left, right, pageAnim)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Focus moves to the fading-in button only when the set ends or is cancelled, not
                // when it starts.
                override fun onAnimationEnd(animation: Animator) {
                    focusedButton = buttonRight
                }
            })
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Focus pauses the rotation on the button now showing, and losing focus restarts it if the
        // other conditions hold.
        if (gainFocus) {
            getWeakHandler().removeMessages(autoHideWhat)
        } else {
            scheduleAutoHide()
        }
        // Both texts are reset first so only the top button's description is bold, and only while
        // the container has focus.
        normalButton?.mDesc?.paint?.isFakeBoldText = false
        incentiveButton?.mDesc?.paint?.isFakeBoldText = false
        val textView = focusedButton?.mDesc
        textView?.paint?.isFakeBoldText = gainFocus
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // cancel auto hide incentive container when not visible
        if (visibility != VISIBLE) {
            cancelAutoHide()
        }
    }

    /**
     * The container is visible when at least one button is visible and gone when neither is.
     */
    fun updateVisibility() {
        if (normalButton?.visibility == VISIBLE
            || incentiveButton?.visibility == VISIBLE
        ) {
            UIUtils.setViewVisibility(this, VISIBLE)
        } else {
            UIUtils.setViewVisibility(this, GONE)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The key handling below runs only when both buttons are visible; otherwise the event goes
        // on unchanged.
        if (event == null
            || normalButton?.visibility != VISIBLE
            || incentiveButton?.visibility != VISIBLE
        ) {
            return super.dispatchKeyEvent(event)
        }

        // Only the first DPAD right press is used, since repeatCount 0 drops repeats while the key
        // is held. It toggles the shown button and consumes the event.
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            && event.action == KeyEvent.ACTION_DOWN
            && event.repeatCount == 0
        ) {
            if (focusedButton == incentiveButton) {
                slideToNormal()
            } else {
                slideToIncentive()
            }
            return true
        }

        return super.dispatchKeyEvent(event)
    }
}
