/*
 * Builds an overlay that sits on top of an ad and keeps it in step with a countdown. The
 * constructor takes its pieces from an AdLayerBuilder: a gradient backdrop, a skip hint, a corner
 * label, an optional image card with a caption, and a loading animation. Callers set the ad data
 * and flags, call createCountDownTimer, and then call onStart. On each tick, the remaining
 * milliseconds become whole seconds in remainTimes, which the skip text, the focusability check
 * and the periodic hint refresh all read. A one-time "play_valid" event is also sent.
 * refreshAdViews applies the current data to the views and re-arms that event.
 */
package com.alvabex.tv.plugin.ad.overlay

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.overlay2.AdLayerBuilder
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.android.messagebus.MessageBus
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Every child view is created in the init block through setupViews, so the views already exist
 * before a subclass's own initializers run.
 */
open class AdOverlayLayout(builder: AdLayerBuilder, context: Context, attrs: AttributeSet? = null, fullScreen: Boolean? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    protected var mAdSuperLayoutData: UnifiedAdInfo? = null
    var cornerTextView: TextView? = null
        private set
    private var skipHintLayout: AdSkipHintBaseView? = null
    /**
     * Seconds left as of the last distinct tick. It starts at 0, and refreshAdViews sets it to
     * displayTime.
     */
    private var remainTimes = 0
    private var countDownTimer: CountDownTimer2? = null
    protected var mImageRoot: LinearLayout? = null
    private var imageView: AsyncImageView? = null
    private var descTextView: TextView? = null
    private var mLoadingView: AnimationController? = null
    private var isFullScreen = false
    protected var mIsImmersivePlay = false
    /**
     * The second at which refreshSkipHint last re-showed the hint, so the same second value is
     * never handled twice.
     */
    private var lastReportedSecond = 0
    /**
     * Limits the "play_valid" event to one send per refreshAdViews cycle.
     */
    private var reportPlayValid = false
    val fullScreen: Boolean? = fullScreen
    /**
     * Set from builder.isVisible() in setupViews. When it is false, "play_valid" is never sent.
     */
    private var needReportVisible = false
    /**
     * Held weakly, so the overlay does not keep the listener alive. Once the listener is
     * collected, notifications are silently dropped.
     */
    protected var mPlayerRef: WeakReference<FrontPatchStateListener>? = null

    fun setOnAdSuperLayoutClickListener(listener: OnAdClickListener) {
        mClickListener = listener
    }

    fun unregisterBus() {
        MessageBus.unregister(this)
    }

    fun interface OnAdClickListener {
        fun onClick()
    }

    protected var mClickListener: OnAdClickListener? = null

    fun setSuperLayerData(layerData: UnifiedAdInfo?) {
        mAdSuperLayoutData = layerData
    }

    fun setIsImmersivePlay(isImmersive: Boolean) {
        mIsImmersivePlay = isImmersive
    }

    fun setAdPlayListener(listener: FrontPatchStateListener) {
        mPlayerRef = WeakReference(listener)
    }

    fun createCountDownTimer() {
        // The total is displayTime seconds with one-second ticks, so displayTime 15 gives 15000
        // ms. The duration is read here, so setSuperLayerData must come first. Without data, the
        // duration is 0.
        countDownTimer = object : CountDownTimer2((mAdSuperLayoutData?.displayTime ?: 0) * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                onCountDownTick(millisUntilFinished)
            }

            override fun onFinish() {
                onAdFinish()
                // Runs after the subclass hook, telling the listener that the ad is no longer
                // playing.
                mPlayerRef?.get()?.onStateChanged(false)
            }
        }
    }

    fun setInitialFullScreen(isFullScreenActivity: Boolean) {
        isFullScreen = isFullScreenActivity
    }

    open fun onAdFinish() {}

    open fun onAdPause() {}

    open fun onAdResume() {}

    open fun refreshAdViews() {
        // Cleared so the next countdown can report "play_valid" again.
        reportPlayValid = false
        skipHintLayout?.visibility = View.GONE
        // Starting at displayTime means a first tick that rounds to the full duration is ignored
        // by onCountDownTick.
        remainTimes = mAdSuperLayoutData?.displayTime ?: 0

        // The card appears only when there is at least one image and QR hiding is off. Only the
        // first image is shown.
        if (mAdSuperLayoutData?.advancedImageList.orEmpty().isNotEmpty() && !ChannelUtils.isQrCodeHidden()) {
            mImageRoot?.visibility = View.VISIBLE
            imageView?.setUrl(mAdSuperLayoutData?.advancedImageList?.get(0)?.url)
            UIUtils.setTxtAndAdjustVisible(descTextView, mAdSuperLayoutData?.advancedTitle)
            (mImageRoot?.layoutParams as? LayoutParams)?.apply {
                // Position 1 places the card on the left; any other value places it on the right.
                // The rule and margin for the other side are cleared, so only one side applies.
                if (mAdSuperLayoutData?.advancedImagePosition == 1) {
                    rightMargin = 0
                    addRule(ALIGN_PARENT_RIGHT, 0)
                    leftMargin = VUIUtils.dp2px(44F)
                    addRule(ALIGN_PARENT_LEFT)
                } else {
                    leftMargin = 0
                    addRule(ALIGN_PARENT_LEFT, 0)
                    rightMargin = VUIUtils.dp2px(44F)
                    addRule(ALIGN_PARENT_RIGHT)
                }
            }
        } else {
            mImageRoot?.visibility = View.GONE
        }
        // Missing data or a null hasLabel hides the label.
        cornerTextView?.visibility = if (mAdSuperLayoutData?.hasLabel == true) View.VISIBLE else View.GONE

        // Reapplies the full-screen state to the skip hint and refreshes its text for the new
        // data.
        onPlayStateChanged(isFullScreen)
    }

    fun isButtonFocusable(): Boolean {
        mAdSuperLayoutData?.apply {
            // The return inside apply exits isButtonFocusable itself. Without data, the method
            // falls through and returns true.
            return AdStateUtils.isDurationReached(skipEnabled, displayTime, enableSkipTime, remainTimes)
        }
        return true
    }

    /**
     * The controller is cast to View, so visibility is changed only when the implementation is a
     * View.
     */
    fun toggleLoading(show: Boolean) {
        if (show) {
            mLoadingView?.playAnimationX()
            (mLoadingView as? View)?.visibility = View.VISIBLE
        } else {
            mLoadingView?.cancelAnimationX()
            (mLoadingView as? View)?.visibility = View.GONE
        }
    }

    open fun onCountDownTick(millisUntilFinished: Long) {
        if (mAdSuperLayoutData == null) {
            return
        }
        // Rounds to the nearest second, with halves going up. For example, 14400 ms gives 14 and
        // 14500 ms gives 15.
        val seconds = (millisUntilFinished.toDouble() / 1000).roundToInt()
        // Several ticks in the same rounded second trigger only one update.
        if (seconds == remainTimes) {
            return
        }

        remainTimes = seconds

        // Fires once at least videoDuration seconds have elapsed. For example, with displayTime 15
        // and videoDuration 5, it fires when remainTimes first reaches 10 or less.
        if (needReportVisible && !reportPlayValid && remainTimes <= mAdSuperLayoutData!!.displayTime - mAdSuperLayoutData!!.videoDuration) {
            AdEventTracker.sendEvent(
                "play_valid",
                mAdSuperLayoutData!!.playTrackUrlList,
                mAdSuperLayoutData!!.adId,
                mAdSuperLayoutData!!.logExtra
            )
            reportPlayValid = true
        }

        // The text is updated first, then the periodic hint check runs against the same
        // remainTimes.
        updateSkipText()
        refreshSkipHint()
    }

    /**
     * These four predicates cover the four combinations of clickEnabled and skipEnabled. If data
     * is null, all four return false.
     */
    private fun isButtonManageSkips(): Boolean {
        return mAdSuperLayoutData?.clickEnabled == true && mAdSuperLayoutData?.skipEnabled == true
    }

    private fun isButtonManageNotSkips(): Boolean {
        return mAdSuperLayoutData?.clickEnabled == true && mAdSuperLayoutData?.skipEnabled == false
    }

    private fun isNotButtonManageSkips(): Boolean {
        return mAdSuperLayoutData?.clickEnabled == false && mAdSuperLayoutData?.skipEnabled == true
    }

    private fun isNotButtonManageNotSkips(): Boolean {
        return mAdSuperLayoutData?.clickEnabled == false && mAdSuperLayoutData?.skipEnabled == false
    }

    /**
     * Both calls do nothing until createCountDownTimer has run.
     */
    fun pauseTimer() {
        countDownTimer?.pause()
    }

    fun resumeTimer() {
        countDownTimer?.resume()
    }

    /**
     * onStart and onStop pair the timer start or cancel with bus registration and unregistration.
     */
    fun onStart() {
        countDownTimer?.start()
        MessageBus.register(this)
    }

    fun onStop() {
        countDownTimer?.cancel()
        MessageBus.unregister(this)
    }

    open fun onPlayStateChanged(isFullScreen: Boolean) {
        // Immersive play always uses the full-screen hint layout, whatever value is passed in.
        if (mIsImmersivePlay) {
            skipHintLayout?.onFullScreenChanged(true)
        } else {
            skipHintLayout?.onFullScreenChanged(isFullScreen)
        }
        updateSkipText()
    }

    private fun updateSkipText() {
        // A negative remaining time hides the hint entirely.
        if (remainTimes < 0) {
            skipHintLayout?.visibility = View.GONE
            return
        }

        // The four branches cover every combination of clickEnabled and skipEnabled, so
        // exactly one runs whenever data is set.
        mAdSuperLayoutData?.apply {
            if (isButtonManageSkips()) {
                // The second argument is the number of seconds until skipping is allowed: 0 once
                // focusable, otherwise enableSkipTime minus the elapsed seconds. For example,
                // displayTime 15, enableSkipTime 5 and remainTimes 12 give 5 - 3 = 2.
                skipHintLayout?.updateSkipHintLayout(remainTimes, if (isButtonFocusable()) 0 else enableSkipTime - (displayTime - remainTimes))
            } else if (isButtonManageNotSkips()) {
                skipHintLayout?.setSkipTextWhenEnableClickDisableSkip(remainTimes)
            } else if (isNotButtonManageSkips()) {
                skipHintLayout?.updateSkipHintProgress(remainTimes, if (isButtonFocusable()) 0 else enableSkipTime - (displayTime - remainTimes))
            } else if (isNotButtonManageNotSkips()) {
                skipHintLayout?.setSkipTextWhenDisableClickDisableSkip(remainTimes)
            }

        }
    }

    // Re-shows the skip hint every five seconds, at most once per second value
    private fun refreshSkipHint() {
        if (mAdSuperLayoutData != null) {
            if (mAdSuperLayoutData!!.clickEnabled) {
                // Acts only for clickable ads, after the first second and once the button is
                // focusable.
                if (remainTimes != mAdSuperLayoutData!!.displayTime && isButtonFocusable()) {
                    // The hint fires when remainTimes modulo 5 matches a phase. With
                    // enableSkipTime 0, it fires at multiples of 5. With displayTime 15 and
                    // enableSkipTime 3, the phase is 12 % 5 = 2, so it fires at 12, 7 and 2.
                    val refreshHint = remainTimes % 5 == if (mAdSuperLayoutData!!.enableSkipTime == 0) 0 else (mAdSuperLayoutData!!.displayTime - mAdSuperLayoutData!!.enableSkipTime) % 5
                    if (refreshHint) {
                        if (remainTimes != lastReportedSecond) {
                            lastReportedSecond = remainTimes
                            // Uses the stored isFullScreen flag and ignores the immersive override
                            // applied in onPlayStateChanged.
                            skipHintLayout?.onFullScreenChanged(isFullScreen)
                        }
                    }
                }
            }
        }
    }

    private fun initGradientBackground() {
        // Inflates straight into this layout, so the backdrop is the first and lowest child.
        LayoutInflater.from(context)?.inflate(R.layout.e_commerce_tips_gradient_bg_layout, this)
        findViewById<View>(R.id.ad_skip_hint_gradient_bg).visibility = View.VISIBLE
        // The height is 150dp when fullScreen is true and 80dp when it is false. When fullScreen
        // is null, the height from the layout file is kept.
        fullScreen?.apply {
            if (this) {
                findViewById<View>(R.id.ad_skip_hint_gradient_bg).layoutParams.height = VUIUtils.dp2px(150F)
            } else {
                findViewById<View>(R.id.ad_skip_hint_gradient_bg).layoutParams.height = VUIUtils.dp2px(80F)
            }
        }

    }


    /**
     * Without a layer from the builder, skipHintLayout stays null and every skip-hint call does
     * nothing.
     */
    private fun addSkipView(builder: AdLayerBuilder) {
        val view = builder.layer
        if (view != null) {
            skipHintLayout = view
            addView(view)
        }
    }

    private fun addCornerText(builder: AdLayerBuilder) {
        // A text view set explicitly on the builder is added unchanged. Otherwise the builder's
        // text view is styled here as a 36x20dp label.
        if (builder.isTextViewSet() && builder.textView != null) {
            cornerTextView = builder.textView
            addView(builder.textView)
            return
        }

        val textView = builder.textView
        if (textView != null) {
            cornerTextView = textView
            val params = LayoutParams(VUIUtils.dp2px(36f), VUIUtils.dp2px(20f))
            textView.text = AbsPluginApplication.getInst().resources.getString(R.string.ad_corner_text)
            textView.textSize = 12F
            textView.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30))
            textView.background = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ui_bg_black12_r6_r3_lt_rb)
                ?: throw Error("drawable is null")
            textView.gravity = Gravity.CENTER
            textView.layoutParams = params
            textView.paint.isFakeBoldText = true
            addView(cornerTextView)
        }
    }

    /**
     * The card is 140dp wide, pinned to the bottom with a 30dp margin, on a white background with
     * 8dp corners. refreshAdViews later chooses the left or right side.
     */
    private fun addImageRoot(builder: AdLayerBuilder) {
        val layerView = builder.container
        if (layerView != null) {
            mImageRoot = layerView
            layerView.orientation = LinearLayout.VERTICAL
            val params = LayoutParams(VUIUtils.dp2px(140F), ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = VUIUtils.dp2px(30F)
            params.addRule(ALIGN_PARENT_BOTTOM)
            layerView.layoutParams = params
            layerView.setBackgroundDrawable(DrawableUtils.makeShape(DrawableUtils.ALL, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_100), VUIUtils.dp2px(8f)))
            imageView = AsyncImageView(context)
            val params2 = LinearLayout.LayoutParams(VUIUtils.dp2px(120F), VUIUtils.dp2px(120F))
            params2.setMargins(VUIUtils.dp2px(10F), VUIUtils.dp2px(10F), VUIUtils.dp2px(10F), VUIUtils.dp2px(10F))
            imageView?.layoutParams = params2
            layerView.addView(imageView)
            descTextView = TextView(context)
            descTextView?.textSize = 15F
            descTextView?.gravity = Gravity.CENTER
            descTextView?.includeFontPadding = false
            descTextView?.setSingleLine(true)
            descTextView?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_80))
            descTextView?.ellipsize = TextUtils.TruncateAt.END
            val params3 = LinearLayout.LayoutParams(VUIUtils.dp2px(120F), ViewGroup.LayoutParams.WRAP_CONTENT)
            // The negative top margin pulls the caption up toward the image's bottom margin.
            params3.setMargins(VUIUtils.dp2px(10F), VUIUtils.dp2px(-4F), VUIUtils.dp2px(10F), VUIUtils.dp2px(6F))
            descTextView?.layoutParams = params3
            layerView.addView(descTextView)
            addView(mImageRoot)
        }
    }

    /**
     * A 70dp looping animation, centered and hidden until toggleLoading(true) is called.
     */
    private fun addLoadingView(builder: AdLayerBuilder) {
        val view = builder.lottieView
        if (view != null) {
            mLoadingView = view
            mLoadingView?.setAnimationX(R.raw.lottie_loading)
            mLoadingView?.loopX(true)
            val params = LayoutParams(VUIUtils.dp2px(70f), VUIUtils.dp2px(70f))
            params.addRule(CENTER_IN_PARENT)
            (view as View).apply {
                layoutParams = params
                visibility = View.GONE
            }
            addView(mLoadingView as View)
        }
    }

    /**
     * The order of the adds sets the drawing order, so the gradient sits at the bottom and the
     * loading view on top.
     */
    private fun setupViews(builder: AdLayerBuilder) {
        needReportVisible = builder.isVisible()
        initGradientBackground()
        addSkipView(builder)
        addCornerText(builder)
        addImageRoot(builder)
        addLoadingView(builder)
        // Allows this ViewGroup's own onDraw to run.
        this.setWillNotDraw(false)
    }

    init {
        // setupViews replaces this value with builder.isVisible().
        needReportVisible = true
        setupViews(builder)
    }
}
