/*
 * Runs the top-layout animation over two fifths of the distance and time: a 100 px layout slides
 * 40 px, and a 150 ms hide takes 60 ms.
 */
package com.alvabex.tv.plugin.feed.widget.topanim

import android.view.View

/**
 * Description: 位移和时长缩为 2/5 的顶部布局显隐动画
 */
class ScaledTopLayoutAnimator(
    topLayoutView: View,
    layoutHeight: Int
) : TopLayoutAnimator(topLayoutView, layoutHeight) {

    override fun getTranslationOffset(): Float {
        return getTopLayoutHeight().toFloat() * 2 / 5
    }

    override fun getDuration(show: Boolean) = super.getDuration(show) * 2 / 5

}
