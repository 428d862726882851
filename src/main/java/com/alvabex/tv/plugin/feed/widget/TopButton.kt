/*
 * A focusable top-bar button inflates a preloaded layout holding a label, an icon, a badge image,
 * a VIP badge and an icon border, then restyles them as focus, key presses and image loads change.
 * Gaining focus shows the label and the pill-shaped focus background built in onSizeChanged. It
 * also tints the icon through ButtonIconHelper when the user is logged out or auto refresh is on.
 * Fresco icon loads set iconLoaded, which updateIconStyle combines with focus, ignoreFocus and
 * showBorder to place the border. The badge and VIP badge share badgeUrlSet and vipBadgeVisible,
 * and only when both are true does runBadgeFlip animate the badge out and the VIP badge in.
 */
package com.alvabex.tv.plugin.feed.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v4.view.animation.PathInterpolatorCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.inflate.preload.PreloadViewUtil
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.commonui.ButtonIconHelper
import com.alvabex.tv.plugin.tvbase.base.animation.AnimationListenerAdapter
import com.alvabex.tv.plugin.ui.DrawableTinter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout

/**
 * Top bar button layout
 */
class TopButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ButtonFrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with this as parent and the attach flag true; every findViewById property below
     * reads from it during construction, so those properties must stay declared after this one.
     */
    private val mRootView =
        PreloadViewUtil.getPreloadView(R.layout.layout_top_button, this, context, true);

    /**
     * descriptive text
     */
    val desc = mRootView.findViewById<TextView>(R.id.top_button_desc)

    /**
     * Button icon
     */
    val icon = mRootView.findViewById<AsyncImageView>(R.id.top_button_icon)

    /**
     * Button VIP Icon
     */
    private val vipBadge = mRootView.findViewById<ImageView>(R.id.top_button_vip_badge)

    /**
     * Badge image
     */
    private val badge = mRootView.findViewById<AsyncImageView>(R.id.top_button_badge);

    /**
     * Icon border
     */
    val mIconBorder = mRootView.findViewById<View>(R.id.top_button_icon_border)

    /**
     * Whether a badge image has been requested
     */
    private var badgeUrlSet = false;

    /**
     * Set by showVipBadge, either at once or from the delayed runnable, and cleared when it hides;
     * runBadgeFlip and switchVipToBadge return early while it is false.
     */
    private var vipBadgeVisible = false;

    /**
     * When true the icon is re-tinted on every focus change even for a logged-in user; init reads
     * it before any setter can run, so the tint in init always sees true.
     */
    private var autoRefreshIcon: Boolean = true
    /**
     * Only read by updateIconStyle, so changing it through setShowBorder takes effect on the next
     * focus change or icon load.
     */
    private var showBorder: Boolean = false

    /**
     * Resource id from the styled attributes; 0 means none, and init then skips both the
     * placeholder and the tint.
     */
    private var placeholderRes = 0

    /**
     * Pixel size from getDimension; 0 leaves the layout's own text size.
     */
    private var textSize: Float = 0F

    init {
        // Read style properties
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TopButton, defStyleAttr, 0)
        // Attributes are read by index: 3 is the label text, 1 the text color, 2 the text size, 4
        // the placeholder and 0 the badge mode.
        val desc = ta.getString(3)
        // When the attribute is absent, the fallback color is resolved through the plugin
        // application rather than this view's context.
        val textColor = ta.getColor(
            1,
            ContextCompat.getColor(
                AbsPluginApplication.getInst(), R.color.ui_text_focused_normal
            )
        )
        textSize = ta.getDimension(2, 0f)
        placeholderRes = ta.getResourceId(4, 0)
        val badge = ta.getString(0)
        // Only the exact strings "visible" and "invisible" keep the badge laid out; any other
        // value, including a missing attribute (null), hides it with GONE.
        when (badge) {
            "visible" -> this.badge.visibility = View.VISIBLE
            "invisible" -> this.badge.visibility = View.INVISIBLE
            else -> this.badge.visibility = View.GONE
        }
        // Must stay after the last read, since a recycled TypedArray is returned to a shared pool.
        ta.recycle()
        // Set properties
        setShowShadow(true)
        shadowDisabled = true
        // 10 dp on the left and right and none vertically, so the height comes from the content.
        val padding = HORIZONTAL_PADDING
        setPadding(padding, 0, padding, 0)
        this.desc.text = desc
        this.desc.setTextColor(textColor)
        this.desc.getPaint().isFakeBoldText = true;
        if (textSize > 0) {
            this.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        // The icon is tinted with the label's color state list so it follows the text color;
        // isFocused is normally false here, giving the unfocused tint.
        if (placeholderRes > 0) {
            icon.setPlaceHolderImage(placeholderRes)
            val mAccountService = BDAccountDelegate.instance(context)
            if ((!mAccountService!!.isLogin()) || autoRefreshIcon) {
                ButtonIconHelper.tintIcon(icon, this.desc.getTextColors(), isFocused)
            }
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Kept so the Fresco callback in setIconImage, which fires later, can restyle with the
        // focus state current at that time.
        focused2 = gainFocus;
        //Show or hide text
        UIUtils.setViewVisibility(desc, if (gainFocus) View.VISIBLE else View.GONE)
        //Toggle background
        background = (if (gainFocus) focusDrawable else null)
        updateIconStyle(gainFocus)
        val mAccountService = BDAccountDelegate.instance(context)
        var mIsLogin = mAccountService!!.isLogin()
        // Same rule as in init: the tint runs when logged out or when autoRefreshIcon is true.
        if (!mIsLogin || autoRefreshIcon) {
            ButtonIconHelper.tintIcon(icon, desc.getTextColors(), gainFocus)
        }
    }

    /**
     * Size for which the focus and shadow drawables were last built; updated only while focused.
     */
    private var lastWidth = 0;
    private var lastHeight = 0;
    private var focusDrawable: Drawable? = null
    /**
     * Rebuilds the rounded focus background and shadow with a corner radius of half the height,
     * e.g. h = 60 gives radius 30, a full pill; unfocused size changes are skipped.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if ((lastWidth != w || lastHeight != h) && hasFocus()) {
            focusDrawable = getColorfulRoundReactDrawable(h / 2)
            background = focusDrawable
            lastWidth = w
            lastHeight = h
            val shadowDrawable = shadowDrawer?.let {
                it.createDrawable(
                    w, h, h.toFloat() / 2, h.toFloat() / 2
                )
            }
            this.shadowDrawable = shadowDrawable
        }
    }

    /**
     * Set icon address
     */
    fun setIconUrl(url: String?) {
        setIconImage(icon, url);
    }

    /**
     * Set the badge image
     * @param url badge image address
     */
    fun setBadgeUrl(url: String?) {
        // The badge becomes visible at once, but the URL is posted to its message queue and
        // applied later; badgeUrlSet stays unchanged, so the VIP flip still needs loadBadgeImage.
        badge.visibility = View.VISIBLE
        badge.post(BadgeUrlSetter(badge, url));
    }

    private var focused2 = false

    private var iconLoaded = false

    /**
     * A nested class without inner, so it holds the badge view and URL but no reference to this
     * button.
     */
    private class BadgeUrlSetter(val view: AsyncImageView?, val url: String?) : Runnable {
        override fun run() {
            view?.setUrl(url);
        }
    }

    /**
     * Loads the badge image; the listener can be used to see if the load was successful.
     */
    fun loadBadgeImage(url: String, listener: BaseControllerListener<ImageInfo>?) {
        // An empty URL is ignored, leaving badgeUrlSet and the current badge image unchanged.
        if (url.isNullOrEmpty()) return
        // Set as soon as the request is made, before the load succeeds or fails.
        badgeUrlSet = true
        badge.controller = Fresco.newDraweeControllerBuilder().setOldController(badge.controller)
            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build())
            .setControllerListener(listener).build();
    }

    fun setBadgeVisibility(visibility: Int) {
        badge.visibility = visibility
    }

    /**
     * A null URL does nothing. An empty URL clears iconLoaded and restyles at once, then still
     * builds a request for the empty URI.
     */
    private fun setIconImage(view: AsyncImageView, url: String?) {
        if (url != null) {
            if (url.isEmpty()) {
                iconLoaded = false; updateIconStyle(focused2)
            }
            // Decoding is resized to an ICON_SIZE square (24 dp) to match the icon slot.
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(ResizeOptions(ICON_SIZE, ICON_SIZE))
            val listener: BaseControllerListener<ImageInfo> =
                object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        // Only a successful final image sets iconLoaded; a failed load leaves it
                        // at its previous value.
                        iconLoaded = true; updateIconStyle(focused2)
                    }
                }
            view.controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener)
                .setImageRequest(request.build()).setOldController(view.controller).build()
        }
    }

    fun setShowBorder(showBorder: Boolean) {
        this.showBorder = showBorder
    }

    /**
     * ICON_PADDING is 0 dp, so the padding is 0 in both branches. Example for the border:
     * iconLoaded true, unfocused, ignoreFocus true and showBorder true gives VISIBLE.
     */
    private fun updateIconStyle(focused: Boolean) {
        val padding = if (iconLoaded) ICON_PADDING else 0
        icon.setPadding(padding, padding, padding, padding)
        mIconBorder.visibility =
            if (iconLoaded && (focused || ignoreFocus) && showBorder) View.VISIBLE else View.GONE
    }

    /**
     * When true, the icon border may show without focus.
     */
    private var ignoreFocus = false

    fun setIgnoreFocus(ignoreFocus: Boolean) {
        this.ignoreFocus = ignoreFocus
    }

    companion object {
        /**
         * Converted from dp once per class load, not per instance.
         */
        private val HORIZONTAL_PADDING = VUIUtils.dp2px(10f)
        private val ICON_PADDING = VUIUtils.dp2px(0f)
        private val ICON_SIZE = VUIUtils.dp2px(24f)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !mIsLowerDevice) {
            // The shrink starts only if it is not running and the scale is not already 0.9 on both
            // axes, so key repeats while held do not restart it.
            if (!mPressZoomOutAnimator.isRunning && (0.9f != scaleX || 0.9f != scaleY)) {
                mPressZoomOutAnimator.start()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !mIsLowerDevice) {
            // The button returns to full scale on release under the same running and scale checks;
            // both key handlers still pass the event to super.
            if (!mPressZoomInAnimator.isRunning && (1f != scaleX || 1f != scaleY)) {
                mPressZoomInAnimator.start()
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Only end values are given, so the animation starts from whatever scale the view has now; it
     * runs for 150 ms and decelerates with factor 1.5.
     */
    private fun getPressZoomInAnimator(): ObjectAnimator {
        val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat("scaleY", 1f), PropertyValuesHolder.ofFloat(
                "scaleX", 1f
            )
        )
        animator.interpolator = DecelerateInterpolator(1.5f)
        animator.duration = 150
        return animator
    }

    /**
     * Created lazily on the first key release that needs it.
     */
    private val mPressZoomInAnimator by lazy { getPressZoomInAnimator() }

    private fun getPressZoomOutAnimator(): ObjectAnimator {
        val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat("scaleY", 0.9f), PropertyValuesHolder.ofFloat(
                "scaleX", 0.9f
            )
        )
        animator.interpolator = DecelerateInterpolator(1.5f)
        animator.duration = 150
        return animator
    }

    /**
     * The lower-device setting is read once and cached for the life of the view.
     */
    private val mIsLowerDevice by lazy { PlayerLocalDefaultSettings.isLowerDevice() }
    private val mPressZoomOutAnimator by lazy { getPressZoomOutAnimator() }

    /**
     * Marks the VIP badge visible and then tries the flip, which does nothing until a badge image
     * was requested.
     */
    private val delayedVipBadgeShow = Runnable {
        vipBadgeVisible = true;
        runBadgeFlip()
    }

    /**
     * Show VIP icon
     * @param delayed whether to flip from the badge to the VIP icon after a 10 s delay
     */
    fun showVipBadge(show: Boolean, delayed: Boolean = false) {
        // Every change, including hiding, is skipped when VIP is disabled, so show(false) then
        // leaves the VIP badge as it is.
        if (!isVipEnabled()) {
            return
        }
        if (show) {
            if (delayed) {
                // Each delayed call posts the same runnable again; the hide branch removes all
                // pending copies.
                postDelayed(delayedVipBadgeShow, 10000)
            } else {
                vipBadgeVisible = true;
                UIUtils.setViewVisibility(vipBadge, View.VISIBLE)
            }
        } else {
            vipBadgeVisible = false;
            removeCallbacks(delayedVipBadgeShow)
            UIUtils.setViewVisibility(vipBadge, View.GONE)
        }
    }

    /**
     * Reads the view itself, not vipBadgeVisible, so it returns false while a delayed show is
     * still pending.
     */
    fun isVipBadgeVisible(): Boolean {
        return vipBadge.visibility == View.VISIBLE
    }

    /**
     * True only when login is enabled in the host build, the channel is not restricted, server
     * settings and their common settings exist, and mSupportLvideoVip is set.
     */
    private fun isVipEnabled(): Boolean {
        val login = HostBuildUtils.isEnableLogin()
        if (!login) return false
        if (ChannelUtils.isRestrictedChannel()) return false
        val bean = ServerSettingManager.getInstance().getServerSetting()
        if (bean == null || bean.commonSettings == null) return false;
        return bean.commonSettings.mSupportLvideoVip
    }

    private fun runBadgeFlip() {
        if (!badgeUrlSet) return;
        if (!vipBadgeVisible) return;
        // Cubic Bézier control points (0, 0, 0.58, 1) give ease-out for the entering VIP badge;
        // (0.42, 0, 1, 1) below gives ease-in for the exit.
        val vipEnterInterpolator = PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f)
        val vipEnter = FlipAnimation(
            vipEnterInterpolator, 200L, 270, 360
        )
        vipEnter.repeatCount = 1;
        // fillAfter keeps each animation's final transform applied once it ends.
        vipEnter.fillAfter = true;
        val vipExitInterpolator = PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f)
        val vipExit = FlipAnimation(
            vipExitInterpolator, 200L, 0, 90
        )
        vipExit.repeatCount = 1;
        vipExit.fillAfter = true;
        // The VIP animation is chained from the exit animation's end, so the badge is gone before
        // the VIP badge appears and animates in.
        vipExit.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                UIUtils.setViewVisibility(badge, View.GONE)
                UIUtils.setViewVisibility(vipBadge, View.VISIBLE)
                vipBadge.startAnimation(vipEnter)
            }
        })
        badge.startAnimation(vipExit)
    }


    /**
     * Restores the badge and hides the VIP badge, then replays the flip so the badge animates out
     * and the VIP badge in again.
     */
    fun switchVipToBadge() {
        if (!badgeUrlSet)
            return;
        if (!vipBadgeVisible) return;
        UIUtils.setViewVisibility(badge, View.VISIBLE)
        UIUtils.setViewVisibility(vipBadge, View.GONE)
        runBadgeFlip()
    }

    fun setIsAutoRefreshIcon(isAutoRefreshIcon: Boolean) {
        this.autoRefreshIcon = isAutoRefreshIcon
    }

    /**
     * Tints or clears all three images together, so the icon, badge and VIP badge always share one
     * filter state.
     */
    fun setIconsFiltered(filtered: Boolean) {
        if (filtered) {
            DrawableTinter.applyTint(icon)
            DrawableTinter.applyTint(vipBadge)
            DrawableTinter.applyTint(badge)
        } else {
            icon.clearColorFilter()
            vipBadge.clearColorFilter()
            badge.clearColorFilter()
        }
    }
}
