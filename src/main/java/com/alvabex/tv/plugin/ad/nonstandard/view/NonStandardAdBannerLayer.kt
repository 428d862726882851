/*
 * Shows a skip or click hint banner over a non-standard ad: two hint lines, a split bar and a time
 * label, sized differently for full screen and windowed mode. The base class drives it through the
 * override hooks. Each hook first calls setSkipTextBase to reset visibility, then fills the lines
 * with countdown or skip text and records in canSkip whether skipping is still blocked. When
 * skipping becomes possible after being blocked, pendingSlide is set, and the next
 * startSkipClickSlide runs animateTextSwap, a two-stage cross-fade, before handing off to the base
 * slide.
 */
package com.alvabex.tv.plugin.ad.nonstandard.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.card.AdSkipTimeFormatter
import com.alvabex.tv.plugin.ad.overlay.AdSkipHintBaseView
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils
import java.util.WeakHashMap

class NonStandardAdBannerLayer(
    context: Context,
    skipHintMode: Int,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdSkipHintBaseView(context, attrs, defStyleAttr) {
    private var newLinear: LinearLayout? = null
    private var splitView: View? = null
    /**
     * Chooses the string variants used throughout: mode 1 picks the "for_operation" strings and,
     * in setSkipTextWhenDisableClickDisableSkip, hides the split bar and time label.
     */
    private val forOperation: Boolean = skipHintMode == 1
    /**
     * Set when a hook sees canSkip go from false to true; startSkipClickSlide consumes it to run
     * one swap animation before the real slide.
     */
    private var pendingSlide = false
    /**
     * Starts true so the first skippable update does not count as a transition; every hook that
     * shows a countdown or disables skipping sets it false.
     */
    private var canSkip = true
    /**
     * Snapshots of the line text views taken before a swap animation; weak keys so entries do not
     * keep detached views alive, and restoreTextStates empties it after writing the values back.
     */
    private val textStates = WeakHashMap<TextView, TextState>(4)
    /**
     * The running or pending swap set and the Runnable that will start it, kept so a new swap can
     * cancel or unpost the previous one.
     */
    private var swapAnimSet: AnimatorSet? = null
    private var swapStarter: Runnable? = null

    /**
     * Text is stored with toString, so any spans on the original text are not kept when it is
     * restored.
     */
    private class TextState(textView: TextView) {
        val text: String = textView.text.toString()
        val alpha: Float = textView.alpha
        val visibility: Int = textView.visibility
    }

    /**
     * A named Runnable, so the exact instance posted to newLinear can later be passed to
     * removeCallbacks.
     */
    private class AnimatorStarter(private val animatorSet: AnimatorSet) : Runnable {
        override fun run() {
            animatorSet.start()
        }
    }

    init {
        initViews(context)
    }

    /**
     * Must run before any hook, because every other method reaches the child views only through
     * the fields filled here; a missing id leaves that field null and the safe calls skip it.
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(
            R.layout.layout_non_standard_common_ad_skip_hint,
            this
        )
        mAdSkipHintRoot = findViewById(R.id.tv_ad_skip_hint_root)
        mAdSkipHintFullLineOneContainer = findViewById(R.id.tv_ad_skip_hint_full_line1_container)
        mAdSkipHintFullLineTwoContainer = findViewById(R.id.tv_ad_skip_hint_full_line2_container)
        mAdSkipHintUnFull = findViewById(R.id.tv_ad_skip_hint_un_full)
        mAdSkipHintTime = findViewById(R.id.tv_ad_skip_hint_time)
        newLinear = findViewById(R.id.new_linear)
        splitView = findViewById(R.id.tv_ad_skip_hint_split)
    }

    /**
     * Resets the skip flags to their starting values so a reattached banner begins fresh; saved
     * text states are dropped here without being written back.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        canSkip = true
        pendingSlide = false
        mNeedShowLineTwo = true
        textStates.clear()
    }

    /**
     * Both branches pin the banner to the parent's top right and differ only in sizes: full screen
     * uses 45dp/30dp outer margins, 12dp gaps, a 1x10dp split bar and text size 16, windowed uses
     * 12dp/12dp, 10dp gaps, 1x8dp and 12.
     */
    override fun onFullScreenChanged(isFullScreen: Boolean) {
        mFullScreen = isFullScreen
        if (isFullScreen) {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = VUIUtils.dp2px(45.0f)
                topMargin = VUIUtils.dp2px(30.0f)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            layoutParams = params
            mAdSkipHintRoot?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            (mAdSkipHintTime?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
                VUIUtils.dp2px(12.0f)
            (splitView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = VUIUtils.dp2px(12.0f)
                width = UIUtils.dip2Px(context, 1.0f).toInt()
                height = UIUtils.dip2Px(context, 10.0f).toInt()
            }
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(16.0f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(16.0f)
            // Assigning textSize on a TextView calls setTextSize(float), so 16 is taken in sp.
            mAdSkipHintUnFull?.textSize = 16.0f
            mAdSkipHintTime?.textSize = 16.0f
        } else {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = VUIUtils.dp2px(12.0f)
                topMargin = VUIUtils.dp2px(12.0f)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            layoutParams = params
            mAdSkipHintRoot?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            (mAdSkipHintTime?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
                VUIUtils.dp2px(10.0f)
            (splitView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = VUIUtils.dp2px(10.0f)
                width = UIUtils.dip2Px(context, 1.0f).toInt()
                height = UIUtils.dip2Px(context, 8.0f).toInt()
            }
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(12.0f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(12.0f)
            mAdSkipHintUnFull?.textSize = 12.0f
            mAdSkipHintTime?.textSize = 12.0f
        }
    }

    /**
     * With remainingSeconds 3, line one shows the countdown string formatted with 3, line two is
     * hidden and canSkip becomes false; a later call with 0 fills both lines with skip text and,
     * since canSkip was false, sets pendingSlide.
     */
    override fun updateSkipHintProgress(currentTime: Int, remainingSeconds: Int) {
        setSkipTextBase(currentTime)
        if (remainingSeconds > 0) {
            val text = if (forOperation) {
                resources?.getString(
                    R.string.ad_click_hint_when_can_not_skip_for_operation,
                    remainingSeconds
                )
            } else {
                resources?.getString(
                    R.string.ad_click_hint_when_can_not_skip,
                    remainingSeconds
                )
            }
            mAdSkipHintFullLineOneContainer?.setTexts(text, "", false)
            // Line two is hidden only in the countdown branch; setSkipTextBase makes it visible
            // again on the next call.
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
            canSkip = false
            return
        }
        mAdSkipHintFullLineOneContainer?.setTexts(
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text_1),
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text_1),
            true
        )
        applySkipIcon(mAdSkipHintFullLineOneContainer, true)
        mAdSkipHintFullLineTwoContainer?.setTexts(
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text),
            if (forOperation) {
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text_for_operation)
            } else {
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text)
            },
            true
        )
        applySkipIcon(mAdSkipHintFullLineTwoContainer, false)
        // Only the blocked-to-skippable transition arms the slide; repeated calls with 0 seconds
        // leave pendingSlide unchanged once canSkip is true.
        if (!canSkip) {
            pendingSlide = true
            canSkip = true
        }
    }

    /**
     * Shows the skip text on line one only and blocks skipping, but does not arm pendingSlide.
     */
    override fun setSkipTextWhenEnableClickDisableSkip(currentTime: Int) {
        setSkipTextBase(currentTime)
        mAdSkipHintFullLineOneContainer?.setTexts(
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text_1),
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text_1),
            true
        )
        applySkipIcon(mAdSkipHintFullLineOneContainer, true)
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
        canSkip = false
    }

    /**
     * Mirror of updateSkipHintProgress that puts the countdown on line two and hides line one.
     */
    override fun updateSkipHintLayout(currentTime: Int, remainingSeconds: Int) {
        setSkipTextBase(currentTime)
        // Line two's alpha is reset first because a prior swap ends with the containers at faded
        // alpha values.
        mAdSkipHintFullLineTwoContainer?.alpha = 1.0f
        if (remainingSeconds > 0) {
            val text = if (forOperation) {
                resources?.getString(
                    R.string.ad_click_hint_when_can_not_skip_for_operation,
                    remainingSeconds
                )
            } else {
                resources?.getString(
                    R.string.ad_click_hint_when_can_not_skip,
                    remainingSeconds
                )
            }
            mAdSkipHintFullLineTwoContainer?.setTexts(text, "", false)
            UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, View.GONE)
            canSkip = false
            return
        }
        mAdSkipHintFullLineTwoContainer?.setTexts(
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text),
            if (forOperation) {
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text_for_operation)
            } else {
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text)
            },
            true
        )
        applySkipIcon(mAdSkipHintFullLineTwoContainer, false)
        UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, View.GONE)
        if (!canSkip) {
            pendingSlide = true
            canSkip = true
            // Runs the swap at once without a slide; pendingSlide stays true, so a later
            // startSkipClickSlide still runs a second swap that ends in the slide.
            animateTextSwap(doSlideAfterAnim = false)
        }
    }

    override fun setSkipTextWhenDisableClickDisableSkip(currentTime: Int) {
        setSkipTextBase(currentTime)
        // In operation mode the time label and split bar are hidden and currentTime is formatted
        // into line one instead; otherwise the plain showing hint is used.
        if (forOperation) {
            UIUtils.setViewVisibility(splitView, View.GONE)
            UIUtils.setViewVisibility(mAdSkipHintTime, View.GONE)
            mAdSkipHintFullLineOneContainer?.setTexts(
                resources.getString(
                    R.string.ad_front_patch_showing_hint_for_operation,
                    currentTime
                ),
                "",
                false
            )
        } else {
            mAdSkipHintFullLineOneContainer?.setTexts(
                resources.getString(R.string.ad_front_patch_showing_hint),
                "",
                false
            )
        }
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
        canSkip = false
    }

    /**
     * When pendingSlide is set, the swap's finish callback calls this method again; pendingSlide
     * is then false, so that second call reaches the base slide.
     */
    override fun startSkipClickSlide(isFullScreen: Boolean) {
        if (pendingSlide) {
            pendingSlide = false
            animateTextSwap(doSlideAfterAnim = true)
        } else {
            super.startSkipClickSlide(isFullScreen)
        }
    }

    /**
     * Makes the banner, both lines, split bar and time label visible and hides the unfull label,
     * undoing any GONE a previous hook set; every hook calls it first.
     */
    private fun setSkipTextBase(currentTime: Int) {
        mAdSkipHintUnFull?.text = resources.getString(R.string.ad_front_patch_showing_hint)
        mAdSkipHintTime?.text = AdSkipTimeFormatter.formatSpannableSeconds(currentTime)
        UIUtils.setViewVisibility(this, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintUnFull, View.GONE)
        UIUtils.setViewVisibility(splitView, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintTime, View.VISIBLE)
    }

    // Cross-fades line one into line two in two stages, then restores the saved text states.
    private fun animateTextSwap(doSlideAfterAnim: Boolean) {
        // Unposts a swap that has not started yet and cancels one that has; a started set's cancel
        // listeners run its finishAnim, which restores states and may trigger its slide.
        swapStarter?.let { newLinear?.removeCallbacks(it) }
        swapAnimSet?.cancel()
        // Restores anything a swap that never started left saved, so the snapshot below is taken
        // from the real texts rather than swap values.
        restoreTextStates()
        saveTextStates(mAdSkipHintFullLineOne, mAdSkipHintFullLineTwo)

        // Runs on end or cancel of either stage: puts back the saved text, alpha and visibility,
        // then optionally continues into startSkipClickSlide.
        val finishAnim = {
            restoreTextStates()
            if (doSlideAfterAnim) {
                startSkipClickSlide(isFullScreen = mFullScreen)
            }
        }

        UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.VISIBLE)
        // Line one temporarily shows a fixed literal built by
        // getLineOneFakeText4LeftExtensionAnim; the real text comes back from textStates in
        // finishAnim.
        mAdSkipHintFullLineOneContainer?.setTexts(getLineOneFakeText4LeftExtensionAnim(), "", false)
        mAdSkipHintFullLineOneContainer?.alpha = 1.0f
        mAdSkipHintFullLineTwoContainer?.alpha = 0.0f

        var startWidth = 0
        var originPendingTextWidth = 0
        var delta = 0

        // Stage one maps 0..100 to progress 0..1 over 350 ms with an ease-in-out curve: at value
        // 40, line one is 1 - 0.4*0.5 = 0.8 and line two 0.2, ending both at 0.5.
        val stageOneAlphaAnim = ValueAnimator.ofInt(0, 100).apply {
            interpolator = CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f)
            duration = 350L
            repeatCount = 0
            addUpdateListener {
                val progress = (it.animatedValue as? Int)?.let { value -> value / 100f } ?: 0f
                mAdSkipHintFullLineOneContainer?.alpha = 1 - progress * 0.5f
                mAdSkipHintFullLineTwoContainer?.alpha = progress * 0.5f
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    newLinear?.let {
                        originPendingTextWidth = it.measuredWidth
                        delta = originPendingTextWidth - startWidth
                    }
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {
                    finishAnim()
                }
            })
        }

        // Stage two continues linearly over 150 ms from 0.5/0.5: at value 50, line one is 0.5 -
        // 0.25 = 0.25 and line two 0.75, ending at 0 and 1.
        val stageTwoAlphaAnim = ValueAnimator.ofInt(0, 100).apply {
            interpolator = LinearInterpolator()
            duration = 150L
            repeatCount = 0
            addUpdateListener {
                val progress = (it.animatedValue as? Int)?.let { value -> value / 100f } ?: 0f
                mAdSkipHintFullLineOneContainer?.alpha = 0.5f - progress * 0.5f
                mAdSkipHintFullLineTwoContainer?.alpha = 0.5f + progress * 0.5f
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Snaps both to 0.5 in case stage one's last frame left them slightly off.
                    mAdSkipHintFullLineOneContainer?.alpha = 0.5f
                    mAdSkipHintFullLineTwoContainer?.alpha = 0.5f
                }

                override fun onAnimationEnd(animation: Animator) {
                    finishAnim()
                }

                override fun onAnimationCancel(animation: Animator) {
                    finishAnim()
                }
            })
        }

        // The two stages run back to back, 500 ms in total.
        val animatorSet = AnimatorSet().apply {
            playSequentially(stageOneAlphaAnim, stageTwoAlphaAnim)
        }

        swapAnimSet = animatorSet
        // Starting through post defers the set until newLinear's message queue runs it; if
        // newLinear is null nothing is posted and the saved states stay until the next swap or
        // detach.
        newLinear?.post(AnimatorStarter(animatorSet).also { swapStarter = it })
    }

    /**
     * Returns three repeats of one escaped character followed by a fixed escaped literal, used
     * only as the temporary line one text during the swap.
     */
    private fun getLineOneFakeText4LeftExtensionAnim(): String {
        val spaceBuilder = StringBuilder()
        repeat(3) { spaceBuilder.append("\u3000") }
        return spaceBuilder.append("\u79D2\u540E\u53EF\u5173\u95ED\u5E7F\u544A").toString()
    }

    /**
     * Null views are skipped; saving a view twice keeps only the latest snapshot.
     */
    private fun saveTextStates(vararg views: TextView?) {
        views.forEach { view ->
            if (view != null) {
                textStates[view] = TextState(view)
            }
        }
    }

    /**
     * Writes back each saved text, alpha and visibility and then empties the map, so calling it
     * again does nothing.
     */
    private fun restoreTextStates() {
        textStates.forEach { (view, state) ->
            view?.let {
                it.text = state.text
                it.alpha = state.alpha
                it.visibility = state.visibility
            }
        }
        textStates.clear()
    }
}
