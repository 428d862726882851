/*
 * Animates one top layout view, sliding it up by the layout height while fading it.
 */
package com.alvabex.tv.plugin.feed.widget.topanim

import android.view.View

/**
 * Description: 顶部布局显隐动画
 */
open class TopLayoutAnimator(
    topLayoutView: View,
    layoutHeight: Int
) : BaseTopAnimator() {
    init {
        setTopViews(mutableListOf(topLayoutView))
        setTopLayoutHeight(layoutHeight)
    }
}
