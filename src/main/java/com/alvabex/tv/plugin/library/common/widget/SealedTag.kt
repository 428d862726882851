package com.alvabex.tv.plugin.library.common.widget

/**
 * What started a zoom animation of a text view: the view's own idle state change (focus or
 * selection) or an active user action such as a click.
 */
sealed class SealedTag {
    object IdleTag : SealedTag()
    object ActiveTag : SealedTag()
}
