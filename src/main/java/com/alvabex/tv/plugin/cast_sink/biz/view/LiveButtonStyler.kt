/*
 * Gives a live-control TextView styling driven by focus: when focused it shows the focus
 * background with bold near-black text, and when unfocused it shows the other background with
 * white text whose opacity depends on the activated state.
 */
package com.alvabex.tv.plugin.cast_sink.biz.view

import android.os.Build
import android.support.v4.view.ViewCompat
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R

fun applyLiveButtonStyle(tv: TextView) {
    // Replaces any focus listener already on the view; no styling is applied until focus first
    // changes.
    tv.setOnFocusChangeListener(object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            tv.paint.isFakeBoldText = hasFocus
            if (hasFocus) {
                ViewCompat.setBackground(
                    v!!,
                    v.context.resources.getDrawable(R.drawable.cast_live_button_focus_bg)
                )
                tv.setTextColor(0xFF111111.toInt())
            } else {
                ViewCompat.setBackground(
                    v!!,
                    v.context.resources.getDrawable(R.drawable.cast_live_button_unfocus_bg)
                )
                if (tv.isActivated) {
                    tv.setTextColor(0xE6FFFFFF.toInt())
                } else {
                    tv.setTextColor(0xB3FFFFFF.toInt())
                }
            }
            // A redraw is requested explicitly only below JELLY_BEAN_MR2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                tv.invalidate()
            }
        }
    })
}
