/*
 * Holds optional drawables for a shelf tab's focused, unfocused and selected states.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelftab

import android.graphics.drawable.Drawable

data class ShelfTabStateDrawable(
    val focusDrawable: Drawable?,
    val unFocusDrawable: Drawable?,
    val selectDrawable: Drawable?
)
