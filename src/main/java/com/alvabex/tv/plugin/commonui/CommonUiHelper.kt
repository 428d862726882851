package com.alvabex.tv.plugin.commonui

import android.widget.TextView

/**
 * Text setters of the common dialogs: without isTitle the view is a button, with it a dialog
 * text (bold when isTitle is true).
 */
object CommonUiHelper {

    @JvmStatic
    fun setText(button: TextView?, text: String?) = CommonUiBinder.setButtonUI(button, text)

    @JvmStatic
    fun setText(textView: TextView?, text: String?, isTitle: Boolean) =
        CommonUiBinder.setDialogTextUI(textView, text, isTitle)
}
