/*
 * Shows a focusable TV banner whose text, colours, icon and image all come from the sub-ad
 * controller that AdService returns for the "fake_top_layout" tag. Construction styles the text
 * and background, starts the icon and image loads and logs an "ad_show" event. Focus changes
 * restyle the text, and a click opens the ad's link URL and logs "ad_click". The icon and image
 * load in coroutines on a MainScope: they read disk-cached files on the IO dispatcher and, if a
 * file is missing, download it and retry, while attach restarts these jobs and detach cancels
 * them. Pressing and releasing Enter or the centre key scales the view between 0.9 and 1.0, and
 * showFocusEffect switches plain mode and reapplies all styling.
 */
package com.alvabex.tv.plugin.feed.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.inflate.preload.PreloadViewUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.ui.withFocusNormal
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils
import com.alvabex.tv.plugin.library.common.widget.GradientSpan
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopLayoutBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ButtonFrameLayout(context, attrs, defStyle) {
    /**
     * The layout is inflated through the preload helper and attached to this view; the two child
     * lookups can return null, so every later use of them is null-safe.
     */
    private val rootView: View = PreloadViewUtil.getPreloadView(R.layout.layout_two_row_top_layout_banner, this, context, true)
    private val iconView: AsyncImageView? = rootView.findViewById<AsyncImageView>(R.id.two_row_top_banner_icon)
    private val textView: TextView? = rootView.findViewById<TextView>(R.id.two_row_top_banner_text)
    /**
     * Null when AdService is unavailable or has no controller for the tag; every read goes through
     * safe calls, so each styling step then falls back to its default colours or does nothing.
     */
    private var adInfo: SubAdController? = null
    /**
     * Jobs are cleared with cancelChildren rather than cancel, so the scope can still launch again
     * after the view is detached and reattached.
     */
    private val scope = MainScope()
    private val linkOpener = PluginServiceLocator.obtainService(UrlOpener::class.java)

    /**
     * The animators are built only on the first key event that needs them, and because the
     * low-device check runs first in each key handler, devices flagged as lower never build them.
     */
    private val pressZoomInLazy = lazy { getPressZoomInAnimator() }
    private val pressZoomOutLazy = lazy { getPressZoomOutAnimator() }
    private val lowerDeviceLazy = lazy { PlayerLocalDefaultSettings.isLowerDevice() }
    private val mIsLowerDevice: Boolean by lowerDeviceLazy
    private val mPressZoomInAnimator: ObjectAnimator by pressZoomInLazy
    private val mPressZoomOutAnimator: ObjectAnimator by pressZoomOutLazy
    /**
     * When true, text is set without colour spans, the background uses the default selector and
     * the icon and image drawables are passed through setDrawableGray.
     */
    private var isPlainMode = false

    /**
     * Kotlin runs init blocks in declaration order, so adInfo is set here before the styling block
     * below reads it.
     */
    init {
        adInfo = PluginServiceLocator.obtainService(AdService::class.java)?.getControllerByTag("fake_top_layout")
    }

    /**
     * The background is set before the image load starts, so a cached banner image that arrives
     * later replaces it. Both load calls only launch coroutines and return at once.
     */
    init {
        setShowShadow(false)
        setIgnoreAni(true)
        applyTruncatedBannerText()
        applyBannerBackground()
        loadBannerIcon()
        loadBannerImg()
        initClickListener()
        reportAdShow()
    }

    /**
     * Focus gain also resets the feed play scene. Both gain and loss go through hideFocusEffect,
     * which bolds the text on focus and recolours it for the new state.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            FeedPlayController.resetScene()
        }
        hideFocusEffect(gainFocus)
    }

    /**
     * Cancels any pending load or retry chain, including those started in init, before launching
     * fresh ones, so each attach begins with one image job and one icon job.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.coroutineContext.cancelChildren()
        loadBannerImg()
        loadBannerIcon()
    }

    /**
     * Cancelling here stops the 5-second retry chains while the view is off screen.
     */
    override fun onDetachedFromWindow() {
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }

    /**
     * Caps the offered width at 180 dp and keeps the parent's mode. For example, 300 dp EXACTLY
     * becomes 180 dp EXACTLY, while 120 dp passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specMode = View.MeasureSpec.getMode(widthMeasureSpec)

        val widthSize: Int = View.MeasureSpec.getSize(widthMeasureSpec)
        val topLayoutWidth = VUIUtils.dp2px(180f)
        val newWidthSize = (if (widthSize > topLayoutWidth) topLayoutWidth else widthSize)
        val newSpec = View.MeasureSpec.makeMeasureSpec(newWidthSize, specMode)
        super.onMeasure(newSpec, heightMeasureSpec)
    }

    private fun hideFocusEffect(gainFocus: Boolean) {
        textView?.paint?.isFakeBoldText = gainFocus
        // The let is not null-safe, so a null text reaches applyBannerText, which then returns
        // early.
        textView?.text?.toString().let {
            applyBannerText(gainFocus, it)
        }
    }

    /**
     * Focused text uses the ad's textFocusColor gradient, or ui_text_focused_normal if either end
     * is missing. Unfocused text uses textDefaultColor, or white_70. Each span covers the whole
     * string, and any exception, for example from colour parsing, leaves the text as it was.
     */
    private fun applyBannerText(gainFocus: Boolean, it: String?) {
        if (it.isNullOrEmpty()) return
        // Setting a plain String drops any span applied earlier.
        if (isPlainMode) {
            textView?.text = it
            return
        }
        try {
            val spannable = SpannableStringBuilder(it)
            // The text passed in is read back from the TextView as a String, so the earlier spans
            // are already gone and one new span is applied from scratch.
            if (gainFocus) {
                val startColor = adInfo?.getSubAd()?.adDetail?.textFocusColor?.startColor ?: ""
                val endColor = adInfo?.getSubAd()?.adDetail?.textFocusColor?.endColor ?: ""
                if (startColor.isEmpty() || endColor.isEmpty()) {
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                        AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)), 0, it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView?.text = spannable
                    return
                }
                GradientSpan(
                    ChannelStyleUtils.parseColorString(startColor),
                    ChannelStyleUtils.parseColorString(endColor)
                ).apply {
                    setVerticalGradient(true)
                }.also { span ->
                    spannable.setSpan(span, 0, it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView?.text = spannable
                }
            } else {
                val startColor = adInfo?.getSubAd()?.adDetail?.textDefaultColor?.startColor ?: ""
                val endColor = adInfo?.getSubAd()?.adDetail?.textDefaultColor?.endColor ?: ""
                if (startColor.isNullOrEmpty() || endColor.isNullOrEmpty()) {
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                        AbsPluginApplication.getInst(), R.color.white_70)), 0, it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView?.text = spannable
                } else {
                    GradientSpan(
                        ChannelStyleUtils.parseColorString(startColor),
                        ChannelStyleUtils.parseColorString(endColor)
                    ).apply {
                        setVerticalGradient(true)
                    }.also { span ->
                        spannable.setSpan(span, 0, it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        textView?.text = spannable
                    }
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Text over 10 characters keeps its first 9 and gains "...". For example, "ABCDEFGHIJKL" (12
     * characters) becomes "ABCDEFGHI..." (12 characters), while text of exactly 10 characters is
     * kept whole. An empty banner text leaves the layout's own text in place.
     */
    private fun applyTruncatedBannerText() {
        var bannerText = adInfo?.getSubAd()?.adDetail?.bannerText ?: ""
        if (bannerText.length > 10) {
            bannerText = bannerText.substring(0, 9) + "..."
        }
        applyBannerText(hasFocus(), bannerText)
    }

    /**
     * The default selector is used when either bottom colour is missing or plain mode is on.
     * Otherwise focus shows a top-left to bottom-right gradient and the normal state shows solid
     * white_6. Both cases use a 21 dp corner radius on all corners.
     */
    private fun applyBannerBackground() {
        val startColor = adInfo?.getSubAd()?.adDetail?.bannerBottomColor?.startColor ?: ""
        val endColor = adInfo?.getSubAd()?.adDetail?.bannerBottomColor?.endColor ?: ""
        if (
            startColor.isNullOrEmpty() ||
            endColor.isNullOrEmpty() ||
            isPlainMode
        ) {
            ViewBackgrounds.setTvBackground(this, makeCustomButtonSelector(
                VUIUtils.dp2px(21f).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_6),
                0, null, 0, isPlainMode)
            )
        } else {
            ViewBackgrounds.setTvBackground(this, StateListDrawable().withFocusNormal(
                DrawableUtils.makeGradientRectShape(
                    CornerStyle.ALL.style,
                    startColor,
                    endColor,
                    VUIUtils.dp2px(21f),
                    GradientDrawable.Orientation.TL_BR
                ),
                DrawableUtils.makeShape(
                    CornerStyle.ALL.style,
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                    VUIUtils.dp2px(21f)
                )
            ))
        }
    }


    /**
     * Needs both the focused and the default image URL and builds a focused/normal
     * StateListDrawable only from files already in the disk cache. On success the drawable becomes
     * the whole background, the view is resized to the image's aspect ratio, and the icon and text
     * are hidden.
     */
    private fun loadBannerImg() {
        scope.launch {
            val bannerImg = adInfo?.getSubAd()?.adDetail?.imgBannerFocus?.url
            val bannerImgDefault = adInfo?.getSubAd()?.adDetail?.imgTopBannerDefault?.url
            // Returns without downloading or retrying, so the icon, the text and the background
            // set earlier stay visible.
            if (bannerImg.isNullOrEmpty() || bannerImgDefault.isNullOrEmpty()) return@launch
            val imgDrawable = withContext(Dispatchers.IO) {
                // A cache miss for either file yields null, which sends control to the
                // download-and-retry branch below.
                val bannerImgFile = FrescoUtils.getCachedImageOnDisk(Uri.parse(bannerImg)) ?: return@withContext null
                val bannerImgDefaultFile = FrescoUtils.getCachedImageOnDisk(Uri.parse(bannerImgDefault)) ?: return@withContext null
                return@withContext StateListDrawable().withFocused(
                    ChannelStyleUtils.setDrawableGray(DrawableUtils.makeTabIconDrawable(bannerImgFile.absolutePath), isPlainMode)
                ).withNormal(
                    ChannelStyleUtils.setDrawableGray(DrawableUtils.makeTabIconDrawable(bannerImgDefaultFile.absolutePath), isPlainMode)
                )
            }
            // This runs on the main thread again, because withContext returns to the scope's main
            // dispatcher before touching the views.
            if (imgDrawable != null) {
                applyImageLayout(imgDrawable)
                ViewBackgrounds.setTvBackground(this@TopLayoutBannerLayout, imgDrawable)
                iconView?.visibility = View.GONE
                textView?.visibility = View.GONE
            } else  {
                // Not cached yet: download both images, then try again after a pause
                withContext(Dispatchers.IO) {
                    FrescoUtils.download(AbsPluginApplication.getInst(), bannerImg)
                    FrescoUtils.download(AbsPluginApplication.getInst(), bannerImgDefault)
                }
                // Each attempt that finds either file uncached downloads both and calls itself
                // again after 5 s. The chain only stops once both are on disk, the URLs are empty,
                // or the scope's jobs are cancelled, which happens when the view leaves the window.
                delay(5000)
                loadBannerImg()
            }
        }
    }

    /**
     * Sets the width from the current layout height and the image's aspect ratio. For example, a
     * 360×90 image at a height of 60 px gives a ratio of 4 and a width of 240. onMeasure still
     * caps the width at 180 dp.
     */
    private fun applyImageLayout(imgDrawable: Drawable) {
        val lp = layoutParams
        val ratio = imgDrawable.intrinsicWidth.toFloat() / imgDrawable.intrinsicHeight.toFloat()
        val newWidth = (lp.height * ratio).toInt()
        // Skipping an unchanged width avoids reassigning layoutParams, which would request a new
        // layout.
        if (lp.width == newWidth) return
        lp.width = newWidth
        layoutParams = lp
    }

    /**
     * Follows the same cache-then-download pattern as loadBannerImg, but the result only becomes
     * the icon's placeholder image and the text stays visible.
     */
    private fun loadBannerIcon() {
        scope.launch {
            val iconFocus = adInfo?.getSubAd()?.adDetail?.iconFocus?.url
            val iconDefault = adInfo?.getSubAd()?.adDetail?.iconDefault?.url
            if (iconFocus.isNullOrEmpty() || iconDefault.isNullOrEmpty()) return@launch
            val iconHostPage = withContext(Dispatchers.IO) {
                val iconFocusFile = FrescoUtils.getCachedImageOnDisk(Uri.parse(iconFocus)) ?: return@withContext null
                val iconDefaultFile = FrescoUtils.getCachedImageOnDisk(Uri.parse(iconDefault)) ?: return@withContext null
                return@withContext StateListDrawable().withFocused(
                    ChannelStyleUtils.setDrawableGray(DrawableUtils.makeTabIconDrawable(iconFocusFile.absolutePath), isPlainMode)
                ).withNormal(
                    ChannelStyleUtils.setDrawableGray(DrawableUtils.makeTabIconDrawable(iconDefaultFile.absolutePath), isPlainMode)
                )
            }
            if (iconHostPage != null) {
                iconView?.setPlaceHolderImage(iconHostPage)
            } else {
                // Not cached yet: download both icons, then try again after a pause
                withContext(Dispatchers.IO) {
                    FrescoUtils.download(AbsPluginApplication.getInst(), iconFocus)
                    FrescoUtils.download(AbsPluginApplication.getInst(), iconDefault)
                }
                // Like the image chain, this repeats every 5 seconds until both icons are cached,
                // and it stops when the scope's jobs are cancelled on detach.
                delay(5000)
                loadBannerIcon()
            }
        }
    }

    /**
     * A missing link URL is passed as an empty string. The click is logged only when the
     * controller returns extra JSON, which is tagged with the category name first.
     */
    private fun initClickListener() {
        this.setOnClickListener {
            val linkUrl = adInfo?.getSubAd()?.adDetail?.linkUrl ?: ""
            linkOpener.tryOpenUrlWithExtras(context, linkUrl, null)
            val json = adInfo?.getExtraJson()
            if (json != null) {
                json.put("category_name", "fake_top_layout")
                AppLogCompat.onEventV3("ad_click", json)
            }
        }
    }

    /**
     * Shrinks the view to 0.9 over 150 ms, unless the shrink is already running or the view is
     * already at 0.9 on both axes. The event is still passed to super, so normal press handling
     * goes on.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (!mIsLowerDevice && !mPressZoomOutAnimator.isRunning && (this.scaleX != 0.9f || this.scaleY != 0.9f)) {
                mPressZoomOutAnimator.start()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Restores the scale to 1.0 on release, under the same running and already-at-target checks as
     * on press.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (!mIsLowerDevice && !mPressZoomInAnimator.isRunning && (this.scaleX != 1.0f || this.scaleY != 1.0f)) {
                mPressZoomInAnimator.start()
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Only end values are given, so the animation starts from the current scale, and a release
     * during the shrink grows the view from wherever the shrink had reached.
     */
    private fun getPressZoomInAnimator(): ObjectAnimator {
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f)
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f)
        return ObjectAnimator.ofPropertyValuesHolder(this, scaleYHolder, scaleXHolder)
            .apply {
                val massFactor = 1.5f
                interpolator = DecelerateInterpolator(massFactor)
                duration = 150L
            }
    }

    private fun getPressZoomOutAnimator(): ObjectAnimator {
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.9f)
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.9f)
        return ObjectAnimator.ofPropertyValuesHolder(this, scaleYHolder, scaleXHolder).apply {
            val massFactor = 1.5f
            this.interpolator = DecelerateInterpolator(massFactor)
            this.duration = 150L
        }
    }


    /**
     * Passing true turns on plain mode. The call reapplies the text for the current focus state
     * and the background, then launches new icon and image loads so their drawables are rebuilt
     * with the new gray setting.
     */
    fun showFocusEffect(typeType: Boolean) {
        isPlainMode = typeType
        val gainFocus = hasFocus()
        textView?.text?.toString().let {
            applyBannerText(gainFocus, it)
        }
        applyBannerBackground()
        loadBannerImg()
        loadBannerIcon()
    }

    /**
     * Called once from init, so the show event is logged per instance, and only when the
     * controller returns extra JSON.
     */
    private fun reportAdShow() {
        val json = adInfo?.getExtraJson()
        if (json != null) {
            json.put("category_name", "fake_top_layout")
            AppLogCompat.onEventV3("ad_show", json)
        }
    }


}
