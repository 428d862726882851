package com.alvabex.tv.plugin.commonui

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView

/**
 * Fills the common dialog widgets: focusable, centred buttons and dialog texts (bold titles).
 */
object CommonUiBinder {

    @JvmField
    val binder: CommonUiBinder = this

    /**
     * Same as [setButtonUI].
     */
    fun bind(button: TextView?, text: String?) = setButtonUI(button, text)

    @JvmStatic
    fun setButtonUI(button: TextView?, text: String?) {
        button ?: return
        button.text = text ?: ""
        button.gravity = Gravity.CENTER
        button.isFocusable = true
        button.isFocusableInTouchMode = true
    }

    /**
     * A null text keeps the text the layout set.
     */
    @JvmStatic
    fun setDialogTextUI(textView: TextView?, text: String?, isTitle: Boolean) {
        textView ?: return
        if (text != null) {
            textView.text = text
        }
        textView.typeface = if (isTitle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
