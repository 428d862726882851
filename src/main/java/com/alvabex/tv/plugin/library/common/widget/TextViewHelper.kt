/*
 * Helpers that fill in TextViews for the TV UI. One styles a TvAutoScaleTextView as a focusable
 * button with rounded corners and a transparent stroke and turns on bold when focused. The other
 * sets text or hides the view when there is none, optionally with fake bold.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

object TextViewHelper {
    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField val instance = this

    /**
     * 电视版选中后加粗
     */
    fun setTextWithFocus(view: TvAutoScaleTextView?, text: String?) = with(view) {
        // A null view does nothing; the with block returns Unit either way.
        if (this != null) {
            this.text = text
            this.setTvBackground(makeCustomButtonSelector(
                    radius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(),
                    strokeColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent)
                )
            )
            this.setActivateAni(false)
            this.setIgnoreAni(true)
            this.setFocusBold(true)
        }
    }

    /**
     * 设置text，如果string为空则设置GONE
     */
    fun setTextOrHide(view: TextView?, text: String?, needBold: Boolean) = with(view) {
        // Both branches hide or show the view the same way; only the bold branch touches
        // isFakeBoldText.
        if (needBold) {
            // Null or empty text uses GONE, so the view takes no layout space, and its old text is
            // left in place.
            if (text.isNullOrEmpty()) {
                this?.visibility = View.GONE
            } else {
                this?.visibility = View.VISIBLE
                this?.text = text
                this?.paint?.isFakeBoldText = true
            }
        } else {
            if (text.isNullOrEmpty()) {
                this?.visibility = View.GONE
            } else {
                this?.visibility = View.VISIBLE
                this?.text = text
            }
        }
    }


}
