/*
 * Builds a focusable TV tile from an inflated layout: a background image, an icon, a caption, and
 * two extra images that callers can make visible. Content comes from XML attributes that are read
 * once during construction and passed to applyContent, which keeps the layout's defaults for
 * anything missing. The view takes focus itself rather than letting its children have it. Each
 * focus change runs a 300 ms animator set that scales luckImage, the icon and the background
 * together between 1 and 1.05.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeRoundBorderSelector

class TeenModeSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by both focus animations, in milliseconds, so scaling up and scaling back take the
     * same time.
     */
    private val animDuration = 300L

    /**
     * These are nullable and are filled in init right after inflation. Every later access goes
     * through ?., so an id missing from the layout leaves that part untouched instead of throwing.
     */
    private var bgImage: AsyncImageView? = null
    private var iconImage: AsyncImageView? = null
    private var bottomText: TextView? = null
    private var selectedImage: ImageView? = null
    private var luckImage: ImageView? = null
    init {
        // Lets children scaled to 1.05 draw past this view's bounds instead of being cut off.
        clipChildren = false
        isFocusableInTouchMode = true
        isClickable = true
        isFocusable = true
        // Children never take focus, so focus lands on this view and onFocusChanged drives the
        // animations for the whole tile.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // defaultFocusHighlightEnabled only exists from API 26. Turning it off keeps the platform
        // highlight from drawing on top of the scale effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            defaultFocusHighlightEnabled = false
        }

        // Inflating with this as the parent attaches the layout directly, so the returned root is
        // this view and the lookups below search it.
        val root = LayoutInflater.from(context).inflate(R.layout.popup_teen_mode_switch_view, this)
        bgImage = root.findViewById(R.id.img_teenmode_switch_bg)
        iconImage = root.findViewById(R.id.img_teenmode_switch_icon)
        bottomText = root.findViewById(R.id.teen_mode_bottom_text)
        selectedImage = root.findViewById(R.id.mode_switch_selected_view)
        luckImage = root.findViewById(R.id.img_teenmode_switch_luck)

        // Must run after the lookups, because applyContent writes into the views found above.
        loadAttributes(context, attrs, defStyleAttr)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The typed array must be recycled after the last read. The values read before recycling
        // stay usable afterwards.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TeenModeSwitchView, defStyleAttr, 0)
        // Attribute order: background image, icon image, bottom text
        val bg = ta.getDrawable(0)
        val icon = ta.getDrawable(1)
        val text = ta.getText(2)
        ta.recycle()
        applyContent(bg, icon, text)
    }

    private fun applyContent(bg: Drawable?, icon: Drawable?, text: CharSequence?) {
        // The selector is set on every construction, built from 204 dp converted to pixels,
        // whether or not a background attribute was given.
        bgImage?.setBackground(makeRoundBorderSelector(VUIUtils.dp2px(204f).toFloat()))
        // A null drawable, or null or empty text, leaves whatever the layout already shows.
        bg?.let { bgImage?.setImageDrawable(it) }
        icon?.let { iconImage?.setImageDrawable(icon) }
        if (!text.isNullOrEmpty()) bottomText?.text = text
    }


    fun showSelectedImage() {
        selectedImage?.visibility = VISIBLE
    }

    fun showLuckImage() {
        luckImage?.visibility = VISIBLE
    }
    /**
     * Fires for the whole tile because descendants are blocked. Gaining focus scales up and losing
     * it scales back.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            animateFocusIn()
        } else {
            animateFocusOut()
        }
    }

    /**
     * Each animator starts from a fixed 1f rather than the current scale, so a focus-in that
     * arrives during a focus-out jumps to 1 before growing.
     */
    private fun animateFocusIn() {
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f)
        val anim1 = ObjectAnimator.ofPropertyValuesHolder(luckImage, scaleXHolder, scaleYHolder).apply {
            duration = animDuration
        }

        val scaleXHolder2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f)
        val scaleYHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f)
        val anim2 = ObjectAnimator.ofPropertyValuesHolder(iconImage, scaleXHolder2, scaleYHolder2).apply {
            duration = animDuration
        }
        val bgScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f)
        val bgScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f)
        val anim3 = ObjectAnimator.ofPropertyValuesHolder(bgImage, bgScaleXHolder, bgScaleYHolder).apply {
            duration = animDuration
        }

        // playTogether keeps all three targets in step over the same duration.
        AnimatorSet().apply {
            playTogether(anim1, anim2, anim3)
        }.start()
    }

    /**
     * Mirrors animateFocusIn, going from 1.05 back to 1.
     */
    private fun animateFocusOut() {
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1f)
        val anim1 = ObjectAnimator.ofPropertyValuesHolder(luckImage, scaleXHolder, scaleYHolder).apply {
            duration = animDuration
        }

        val scaleXHolder2 = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1f)
        val scaleYHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1f)
        val anim2 = ObjectAnimator.ofPropertyValuesHolder(iconImage, scaleXHolder2, scaleYHolder2).apply {
            duration = animDuration
        }
        val bgScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1f)
        val bgScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1f)
        val anim3 = ObjectAnimator.ofPropertyValuesHolder(bgImage, bgScaleXHolder, bgScaleYHolder).apply {
            duration = animDuration
        }
        AnimatorSet().apply {
            playTogether(anim1, anim2, anim3)
        }.start()
    }
}
