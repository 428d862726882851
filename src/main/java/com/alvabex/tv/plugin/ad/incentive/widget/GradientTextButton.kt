/*
 * Wraps a GradientTextView in a focusable frame so that the frame, not the text, takes focus. Each
 * focus change switches the text's gradient state, and callers set the label through setContent.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

class GradientTextButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

  private val textView = GradientTextView(context)

  init {
    isFocusable = true
    // Children cannot take focus, so every focus change lands on this frame and is passed down to
    // the text.
    descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    layoutParams.gravity = Gravity.CENTER
    addView(textView, layoutParams)
  }

  override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    if (gainFocus) {
      textView.enableGradient()
    } else {
      textView.disableGradient()
    }
  }

  fun setContent(content: String?) {
    textView.text = content
  }
}
