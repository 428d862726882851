/*
 * Builds a focusable TV pill button with an icon, a description line plus a second line, an
 * optional image badge and a VIP badge. The constructor inflates the layout, reads the XML
 * attributes and then either hides the description, when the hide-when-unfocused setting is on, or
 * widens the button to the measured text width after the first layout. Focus changes restyle the
 * text. With that setting on, showFocusEffect animates the button width between a collapsed 30dp
 * and the text width plus a base width. Confirm keys scale the button to 0.9 and back, a coroutine
 * loop swaps the two description lines, and the VIP reveal flips the image badge out and the VIP
 * badge in.
 */
package com.alvabex.tv.plugin.feed.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.animation.PathInterpolatorCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.scope.appScope
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.ui.makeRadicalCommonButtonGoldenSelector
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TwoRowTopButton : ButtonFrameLayout {
    private val icon: AsyncImageView
    private val vipBadge: ImageView
    private val badge: AsyncImageView
    private val iconBorder: View
    private val desc: TextView
    private val secondDesc: TextView
    //描述文字当前是否处于展开状态
    private var showDesc: Boolean
    /**
     * Horizontal padding used while the description is laid out; it is 6dp in both modes.
     */
    val paddingWidth: Int
    /**
     * Narrower padding used while the description is gone; the constructor and the end of the
     * collapse animation both apply it.
     */
    val paddingWidthWhenDescGone: Int
    /**
     * Only a successful final Fresco image sets this true, and an empty URL sets it false; it
     * decides the icon padding and border in updateIconLayout.
     */
    private var iconLoaded: Boolean
    /**
     * Set at the end of constructor setup; showFocusEffect does nothing until it is true.
     */
    private var descInited: Boolean

    @DrawableRes
    private var placeholder: Int
    private var placeholderDrawable: Drawable? = null
    /**
     * Pixel width of the constructor's description text, filled in by a coroutine. While it is
     * still null, showFocusEffect measures the text itself.
     */
    private var mDescWidth: Int? = null
    private var vipStyle: Boolean
    /**
     * Set as soon as loadBadge issues a request, not when the image arrives, and never reset; both
     * flip entry points require it.
     */
    private var badgeLoaded = false
    private var vipBadgeShown = false
    /**
     * Once enableFakeBold sets this, focus changes stop switching bold off and on.
     */
    private var isFakeBoldText = false
    private val mIsLowerDevice: Boolean by lazy { PlayerLocalDefaultSettings.isLowerDevice() }
    /**
     * Built on first press and reused afterwards, so every press shares one animator and the
     * isRunning checks in the key handlers see it.
     */
    private val mPressZoomInAnimator: ObjectAnimator by lazy { getPressZoomInAnimator() }
    private val mPressZoomOutAnimator: ObjectAnimator by lazy { getPressZoomOutAnimator() }

    /**
     * All coroutines in this class run in this scope; a plugin setting picks GlobalScope or
     * appScope.
     */
    private val scope: CoroutineScope = if (PluginSettings.inst().mQualityLaunchScopeOpt.enable()) GlobalScope else appScope
    private var descAnimationJob: Job? = null
    /**
     * Guards startDescAnimation so only one swap loop runs at a time; stopDescAnimation clears it.
     */
    private var descAnimating = false
    private var showBorder: Boolean = false
    private var widthExpand: ValueAnimator? = null

    /**
     * Width animation duration: 150ms in teenager mode, otherwise 300ms.
     */
    private var mDescAnimationDuration = if (ChannelUtils.isInTeenagerMode()) 150L else 300L
    /**
     * The width, spacing, expand and collapse animators are built lazily by showFocusEffect and
     * then reused.
     */
    private var spacing: ValueAnimator? = null
    private var expand: AnimatorSet? = null
    private var collapse: ValueAnimator? = null
    /**
     * Added to the text width to get the expanded width. For example, a 60px text with dp2px(38) =
     * 76px gives 136px.
     */
    private val mDescBaseWidth = if (ChannelUtils.isInTeenagerMode()) VUIUtils.dp2px(38f) else VUIUtils.dp2px(38f)

    companion object {
        // Fresco resizes the icon to this square size.
        private val iconSize = VUIUtils.dp2px(14f)
        // Icon padding that leaves room for iconBorder once an image has loaded.
        private val iconBorderPadding = VUIUtils.dp2px(2f)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates the two-row layout and attaches it to this view; every child lookup below
        // searches the returned root.
        val rootView = ViewPreLoadFacade.getView(R.layout.layout_two_row_top_button, this, context, true)

        desc = rootView.findViewById(R.id.two_row_top_button_desc)
        secondDesc = rootView.findViewById(R.id.two_row_top_button_second_desc)
        icon = rootView.findViewById(R.id.two_row_top_button_icon)
        vipBadge = rootView.findViewById(R.id.two_row_top_button_vip_badge)
        badge = rootView.findViewById(R.id.two_row_top_button_badge)
        iconBorder = rootView.findViewById(R.id.two_row_top_button_icon_border)

        // The description starts out expanded unless the setting hides it while unfocused.
        showDesc = !PluginSettings.inst().mIsHideButtonDescWhenUnfocused.enable()

        iconLoaded = false
        descInited = false
        paddingWidth = if (ChannelUtils.isInTeenagerMode()) VUIUtils.dp2px(6f) else VUIUtils.dp2px(6f)
        paddingWidthWhenDescGone = VUIUtils.dp2px(6f)
        placeholder = 0
        vipStyle = false

        val ta = context.obtainStyledAttributes(attrs, R.styleable.TwoRowTopButton, defStyleAttr, 0)
        // A missing desc attribute becomes the empty string, so the text measurements below always
        // get a non-null value.
        val value = ta.getString(R.styleable.TwoRowTopButton_desc) ?: ""
        placeholder = ta.getResourceId(R.styleable.TwoRowTopButton_placeholder, 0)
        vipStyle = ta.getBoolean(R.styleable.TwoRowTopButton_vipStyle, false)
        val visibility = ta.getString(R.styleable.TwoRowTopButton_badge_visibility)
        // Any value other than the three names, including a missing attribute, leaves the badge
        // GONE.
        when (visibility) {
            "visible" -> badge.visibility = View.VISIBLE
            "invisible" -> badge.visibility = View.INVISIBLE
            "gone" -> badge.visibility = View.GONE
            else -> badge.visibility = View.GONE
        }
        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle()

        setShowShadow(false)
        // VIP buttons get the golden selector. All others get the custom selector built from a
        // 21dp value and the ui_white_6 stroke color.
        ViewBackgrounds.setTvBackground(
            this,
            if (vipStyle)
                makeRadicalCommonButtonGoldenSelector()
            else
                makeCustomButtonSelector(VUIUtils.dp2px(21f).toFloat(), strokeColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_6))
        )
        desc.text = value

        // The placeholder is read off the main thread and applied back on the main thread; a zero
        // resource id means no placeholder.
        if (placeholder > 0) {
            scope.launch(Dispatchers.Main.immediate) {
                placeholderDrawable = withContext(Dispatchers.IO) {
                    AbsPluginApplication.getInst().resources.getDrawable(placeholder)
                }
                icon.setPlaceHolderImage(placeholderDrawable)
            }
        }
        // Set before the width measurement finishes, which is why showFocusEffect keeps a fallback
        // measurement.
        descInited = true
        // Collapsed start: the description is hidden, the button uses the narrow padding and no
        // background gap, and showFocusEffect expands it later.
        if (PluginSettings.inst().mIsHideButtonDescWhenUnfocused.enable()) {
            UIUtils.setViewVisibility(desc, View.GONE)
            scope.launch(Dispatchers.IO) {
                mDescWidth = desc.paint.measureText(value).roundToInt()
            }

            setPadding(paddingWidthWhenDescGone, 0, paddingWidthWhenDescGone, 0)
            setMwBgGapWidth(0f)
        } else {
            // Waits for the first layout so rootView has parent layout params. The listener
            // removes itself first, so the sizing runs only once.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@TwoRowTopButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    scope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            mDescWidth = desc.paint.measureText(value).roundToInt()
                        }
                        // The cast requires the parent to supply LinearLayout params; any other
                        // type throws here.
                        val layoutParams = rootView.layoutParams as LinearLayout.LayoutParams
                        // Fixed width is text width plus 42dp in teenager mode, or 38dp otherwise.
                        // For example, 100px of text with 38dp = 57px gives 157px.
                        val descBaseWidth = if (ChannelUtils.isInTeenagerMode()) VUIUtils.dp2px(42f) else VUIUtils.dp2px(38f)
                        layoutParams.width = (mDescWidth ?: 0) + descBaseWidth
                        rootView.layoutParams = layoutParams
                        UIUtils.setViewVisibility(desc, View.VISIBLE)
                        setPadding(paddingWidth, 0, paddingWidth, 0)
                    }
                }
            })
        }

        // Sets the unfocused VIP colors; updateDescStyle switches them on focus.
        if (vipStyle) {
            desc.setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.vip_tv_gradient_end_color
                )
            )
            secondDesc.setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.vip_tv_gradient_end_color
                )
            )
        }
    }

    public fun getMIconBorder(): View {
        return iconBorder
    }

    public fun getIcon(): AsyncImageView {
        return icon
    }

    public fun getDesc(): TextView {
        return desc
    }

    private var radicalDescText: String? = null;
    /**
     * Only desc gets the new text, while both lines are shown, centered and handed to the swap
     * loop. A null or empty text starts the loop and then cancels it at once, before its first
     * 7-second wait ends.
     */
    fun setRadicalDescText(text: String?) {
        desc.text = text
        radicalDescText = text
        UIUtils.setViewVisibility(desc, View.VISIBLE)
        UIUtils.setViewVisibility(secondDesc, View.VISIBLE)
        centerDescViews()
        startDescAnimation()
        if (radicalDescText.isNullOrEmpty()) stopDescAnimation()
    }

    /**
     * Only the coroutine is cancelled. A swap ValueAnimator that has already started keeps running
     * to its end.
     */
    fun stopDescAnimation() {
        descAnimationJob?.cancel()
        descAnimating = false
    }

    private fun startDescAnimation(){
        if(descAnimating) return
        descAnimating = true
        // Distance in pixels that each line travels during a swap; alpha is scaled against the
        // same value.
        val base = VUIUtils.dp2px(30f).toFloat()
        descAnimationJob = scope.launch(Dispatchers.Main) {
            // Each cycle waits 7s, swaps desc out and secondDesc in over 500ms, waits 7s and swaps
            // back. The animators are not awaited, so a cycle lasts about 14s.
            while (isActive) {
                delay(7000)
                // Resets both lines to their start positions so each swap begins from a known
                // state, even if the previous animator was cut short.
                desc.alpha = 1f
                secondDesc.alpha = 0f
                desc.translationY = 0f
                secondDesc.translationY = base

                val animator1 = ValueAnimator.ofFloat(0f, base).apply {
                    duration = 500
                    addUpdateListener { animator ->
                        val value = animator.animatedValue as Float
                        // At value = base/2, desc is half a base above its rest spot at alpha 0.5,
                        // and secondDesc is half a base below its rest spot at alpha 0.5.
                        desc.translationY = -value
                        secondDesc.translationY = base - value
                        desc.alpha = (base - value) / base
                        secondDesc.alpha = value / base
                    }
                }
                animator1.start()

                delay(7000)
                // The second half places desc below and transparent, so both lines always scroll
                // upward.
                desc.alpha = 0f
                secondDesc.alpha = 1f
                desc.translationY = base
                secondDesc.translationY = 0f

                val animator2 = ValueAnimator.ofFloat(0f, base).apply {
                    duration = 500
                    addUpdateListener { animator ->
                        val value = animator.animatedValue as Float
                        desc.translationY = base - value
                        secondDesc.translationY = -value
                        desc.alpha = value / base
                        secondDesc.alpha = (base - value) / base
                    }
                }
                animator2.start()
            }
        }
    }

    fun setIconVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so the hidden icon takes no space.
        UIUtils.setViewVisibility(icon, if (visible) View.VISIBLE else View.GONE)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Only gaining focus resets the FeedPlayController scene, while both focus directions
        // restyle the text.
        if (gainFocus) {
            FeedPlayController.resetScene()
        }
        updateDescStyle(gainFocus)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Shrinks to 0.9 on confirm press unless the device is low-end, the shrink is already
            // running, or the button is already at 0.9. The last two checks keep key repeats from
            // restarting it.
            if (!mIsLowerDevice && !mPressZoomOutAnimator.isRunning() && (scaleX != 0.9f || scaleY != 0.9f)) {
                mPressZoomOutAnimator.start()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Grows back to 1.0 on release under the same kind of checks.
            if (!mIsLowerDevice && !mPressZoomInAnimator.isRunning() && (scaleX != 1.0f || scaleY != 1.0f)) {
                mPressZoomInAnimator.start()
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    fun setIconUrl(url: String?) {
        loadIcon(icon, url)
    }

    private fun loadIcon(icon: AsyncImageView, url: String?) {
        // A null URL changes nothing and leaves the current image in place.
        if (url == null) {
            return
        }
        if (url.isEmpty()) {
            iconLoaded = false
            // The placeholder is drawn only if its background load has finished; otherwise the
            // current image stays.
            placeholderDrawable?.let {
                icon.setImageDrawable(it)
            }
            updateIconLayout()
            return
        }

        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(ResizeOptions(iconSize, iconSize))

        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                // Only a successful final image reaches here. A failure leaves iconLoaded and the
                // padding unchanged.
                iconLoaded = true
                updateIconLayout()
            }
        }

        // Passing the old controller lets Fresco reuse it when this view loads a new URL.
        icon.controller = Fresco.newDraweeControllerBuilder()
            .setControllerListener(controllerListener)
            .setImageRequest(request.build())
            .setOldController(icon.controller)
            .build()
    }

    fun loadBadge(url: String, listener: BaseControllerListener<ImageInfo>?) {
        // An empty URL is ignored and leaves badgeLoaded as it was; the listener may be null.
        if (url.isEmpty()) {
            return
        }
        badgeLoaded = true
        badge.controller = Fresco.newDraweeControllerBuilder()
            .setOldController(badge.controller)
            .setImageRequest(
                ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(url)
                ).build()
            ).setControllerListener(listener)
            .build()
    }

    fun setBadgeVisibility(visibility: Int) {
        badge.visibility = visibility
    }

    fun setShowBorder(showBorder: Boolean) {
        // Only stores the flag; it takes effect the next time updateIconLayout runs after an icon
        // load or an empty URL.
        this.showBorder = showBorder
    }

    private fun updateIconLayout() {
        // Example: with a loaded icon and showBorder true, the icon gets 2dp padding and the
        // border is shown. An unloaded icon gets 0 padding and no border.
        val padding = if (iconLoaded) iconBorderPadding else 0
        icon.setPadding(padding, padding, padding, padding)
        iconBorder.visibility = if (iconLoaded && showBorder) View.VISIBLE else View.GONE
    }

    private fun updateDescStyle(focused: Boolean) {
        // Bold follows focus unless enableFakeBold has fixed it on.
        if (!isFakeBoldText) {
            desc.paint.isFakeBoldText = focused
        }
        // Only VIP buttons restyle secondDesc and swap between the focused and unfocused VIP
        // colors.
        if (vipStyle) {
            if (!isFakeBoldText) {
                secondDesc.paint.isFakeBoldText = focused
            }
            if (focused) {
                desc.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_text_focused))
                secondDesc.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_text_focused))
            } else {
                desc.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_end_color))
                secondDesc.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_end_color))
            }
        }
    }

    private fun getPressZoomInAnimator(): ObjectAnimator {
        // Only end values are given, so the animation starts from the current scale. A release
        // during the shrink, at 0.95 for example, grows back from 0.95.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleY", 1f),
            PropertyValuesHolder.ofFloat("scaleX", 1f)
        )
        animator.interpolator = DecelerateInterpolator(1.5f)
        animator.duration = 150
        return animator
    }

    private fun getPressZoomOutAnimator(): ObjectAnimator {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleY", 0.9f),
            PropertyValuesHolder.ofFloat("scaleX", 0.9f)
        )
        animator.interpolator = DecelerateInterpolator(1.5f)
        animator.duration = 150
        return animator
    }

    /**
     * Posted by showVipBadge when reveal is true. It marks the VIP badge as shown and then tries
     * the flip, which still needs badgeLoaded.
     */
    private val delayedVipBadgeReveal = Runnable {
        vipBadgeShown = true
        playBadgeAnimation()
    }

    /**
     * reveal waits 10 seconds before flipping from the badge to the vip badge; hiding cancels a
     * reveal still waiting. Nothing is done at all when vip is not enabled.
     */
    fun showVipBadge(show: Boolean, reveal: Boolean = false) {
        if (!isVipEnabled()) {
            return
        }
        if (!show) {
            vipBadgeShown = false
            removeCallbacks(delayedVipBadgeReveal)
            UIUtils.setViewVisibility(vipBadge, View.GONE)
        } else if (reveal) {
            // Each call posts another run; hiding removes every pending one with removeCallbacks.
            postDelayed(delayedVipBadgeReveal, 10 * 1000L)
        } else {
            // A plain show displays the VIP badge at once, with no flip.
            vipBadgeShown = true
            UIUtils.setViewVisibility(vipBadge, View.VISIBLE)
        }
    }

    fun isVipBadgeVisible(): Boolean {
        return vipBadge.visibility == View.VISIBLE
    }

    private fun isVipEnabled(): Boolean {
        // All three must hold. A missing server setting or common settings fails the last check.
        return HostBuildUtils.isEnableLogin() && !ChannelUtils.isIptv() &&
                ServerSettingManager.getInstance().serverSetting?.commonSettings?.mSupportLvideoVip == true
    }


    private fun playBadgeAnimation() {
        // No flip unless a badge request was issued and the VIP badge is marked as shown.
        if (!badgeLoaded || !vipBadgeShown) {
            return
        }
        // Played on vipBadge once the badge's animation ends. fillAfter keeps its final transform.
        val upAni = FlipAnimation(
            PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f),
            200,
            270,
            360
        ).apply {
            // With repeatCount 1, each animation runs twice before onAnimationEnd fires.
            repeatCount = 1
            fillAfter = true
        }

        // Played first, on the image badge; its end listener hands off to the VIP badge.
        val downAni = FlipAnimation(
            PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f),
            200,
            0,
            90
        ).apply {
            repeatCount = 1
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // Swaps visibility before starting upAni so only the incoming VIP badge shows
                    // during the second half.
                    UIUtils.setViewVisibility(badge, View.GONE)
                    UIUtils.setViewVisibility(vipBadge, View.VISIBLE)
                    vipBadge.startAnimation(upAni)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        }
        badge.startAnimation(downAni)
    }

    /**
     * Restores the image badge and hides the VIP badge, then replays the whole flip; it does
     * nothing unless both flags are set.
     */
    fun revealBadge() {
        if (badgeLoaded && vipBadgeShown) {
            UIUtils.setViewVisibility(badge, View.VISIBLE)
            UIUtils.setViewVisibility(vipBadge, View.GONE)
            playBadgeAnimation()
        }
    }

    fun hideFocusEffect(bHide: Boolean) {
        // Greys the background through the parent class and applies a grey filter to all three
        // images. Passing false clears those filters.
        setIsNeedGrey(bHide)

        if (bHide) {
            ChannelStyleUtils.applyGrayFilter(icon)
            ChannelStyleUtils.applyGrayFilter(vipBadge)
            ChannelStyleUtils.applyGrayFilter(badge)
        } else {
            icon.clearColorFilter()
            vipBadge.clearColorFilter()
            badge.clearColorFilter()
        }
    }

    fun centerDescViews() {
        (desc.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.marginStart = 0
            it.marginEnd = 0
            it.gravity = Gravity.CENTER
            desc.layoutParams = it
        }
        (secondDesc.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.marginStart = 0
            it.marginEnd = 0
            it.gravity = Gravity.CENTER
            secondDesc.layoutParams = it
        }
    }

    fun enableFakeBold() {
        // One-way: nothing in this class clears the flag, so focus no longer changes bold.
        isFakeBoldText = true
        desc.paint?.isFakeBoldText = true
        secondDesc.paint?.isFakeBoldText = true
    }


    fun showFocusEffect(show: Boolean) {
        // Does nothing unless the hide-when-unfocused setting is on and the constructor has
        // finished.
        if (!PluginSettings.inst().mIsHideButtonDescWhenUnfocused.enable() || !descInited) {
            return
        }
        // Non-String text, such as styled text, falls back to the empty string for the
        // measurement.
        val text = desc.text as? String ?: ""

        // Expands only when currently collapsed. Flipping showDesc makes repeated calls in the
        // same direction no-ops.
        if (show && !showDesc) {
            // Must run before desc is made visible. Cancelling an Animator also fires
            // onAnimationEnd, whose listener hides desc and zeroes the gap.
            collapse?.cancel()
            showDesc = true
            setMwBgGapWidth(0f)
            UIUtils.setViewVisibility(desc, View.VISIBLE)
            // Built only once, so the expanded width stays fixed at the text width measured at
            // this first build.
            if (widthExpand == null || spacing == null || expand == null) {
                val realDescWidth = mDescWidth ?: desc.paint.measureText(text).roundToInt()
                // Example: from 30dp up to a 60px text plus the 76px base, which is 136px.
                widthExpand = ValueAnimator.ofFloat(
                    VUIUtils.dp2px(30f).toFloat(),
                    (realDescWidth + mDescBaseWidth).toFloat()
                )

                // Animates the background gap from 0 to 4dp alongside the width.
                spacing = ValueAnimator.ofFloat(
                    VUIUtils.dp2px(0f).toFloat(),
                    VUIUtils.dp2px(4f).toFloat()
                )

                expand = AnimatorSet().apply {
                    playTogether(widthExpand, spacing)
                    duration = mDescAnimationDuration
                }

                widthExpand?.addUpdateListener { animation ->
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.width = (animation.animatedValue as? Float)?.roundToInt() ?: 0
                    layoutParams = lp
                }

                spacing?.addUpdateListener { animation ->
                    val value = animation.animatedValue as? Float
                    setMwBgGapWidth(value ?: VUIUtils.dp2px(4f).toFloat())
                }
            }

            // Cancelling first makes start replay from the beginning even if an expansion is still
            // running.
            expand?.cancel()
            expand?.start()

        } else if (!show && showDesc) {
            showDesc = false

            // Stops a running expansion so it does not fight the collapse over layoutParams.
            widthExpand?.cancel()
            // Built once, running from the text width plus base width down to 30dp, the reverse of
            // the expansion.
            if (collapse == null) {
                val realDescWidth = mDescWidth ?: desc.paint.measureText(text).roundToInt()
                collapse = ValueAnimator.ofFloat(
                    (realDescWidth + mDescBaseWidth).toFloat(),
                    VUIUtils.dp2px(30f).toFloat()
                ).apply {
                    duration = mDescAnimationDuration
                }

                collapse?.addUpdateListener { animation ->
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.width = (animation.animatedValue as? Float)?.roundToInt() ?: 0
                    layoutParams = lp
                }

                // After the width reaches 30dp, or the collapse is cancelled, this hides desc,
                // removes the gap and applies the narrow padding.
                collapse?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        UIUtils.setViewVisibility(desc, View.GONE)
                        setMwBgGapWidth(0f)
                        setPadding(
                            paddingWidthWhenDescGone,
                            0,
                            paddingWidthWhenDescGone,
                            0
                        )
                    }
                })
            }

            collapse?.cancel()
            collapse?.start()
        }
    }

}
