/*
 * Kotlin extensions that put equally sized compound drawables on a TextView; the single-size
 * overload forwards to the width-and-height overload.
 */
package com.alvabex.tv.plugin.library.common.ui.text

import android.graphics.drawable.Drawable
import android.widget.TextView
import java.lang.reflect.Method
import java.util.Hashtable

object DrawableTextUtils {
    private val methodCache = Hashtable<String, Method>()

    fun TextView.addDrawable(
        left: Drawable? = null,
        top: Drawable? = null,
        right: Drawable? = null,
        bottom: Drawable? = null,
        drawablePadding: Int,
        drawableSize: Int
    ) {
        addDrawable(left, top, right, bottom, drawablePadding, drawableSize, drawableSize)
    }


    fun TextView.addDrawable(
        left: Drawable? = null,
        top: Drawable? = null,
        right: Drawable? = null,
        bottom: Drawable? = null,
        drawablePadding: Int,
        drawableWidth: Int,
        drawableHeight: Int
    ) {
        // setCompoundDrawables draws with the drawables' existing bounds, so each non-null side is
        // sized first; a null side clears that slot.
        left?.setBounds(0, 0, drawableWidth, drawableHeight)
        top?.setBounds(0, 0, drawableWidth, drawableHeight)
        right?.setBounds(0, 0, drawableWidth, drawableHeight)
        bottom?.setBounds(0, 0, drawableWidth, drawableHeight)

        setCompoundDrawables(left, top, right, bottom)
        // This padding applies between the text and every drawable set here.
        compoundDrawablePadding = drawablePadding
    }

}
