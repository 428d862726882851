/*
 * Fades a list of linked top views while sliding a separate category view. On hide the category
 * view moves up by the full layout height, and on show it moves back to zero, using the base class
 * durations.
 */
package com.alvabex.tv.plugin.feed.widget.topanim

import android.view.View

/**
 * Description: 顶部栏联动
 */
class LinkageAnimator(
    private val categoryView: View,
    linkageViewList: List<View>,
    layoutHeight: Int
) : BaseTopAnimator() {

    /**
     * Only views visible at construction are kept, so views that become visible later are never
     * animated.
     */
    init {
        setTopViews(linkageViewList.filter { it.visibility == View.VISIBLE }.toMutableList())
        setTopLayoutHeight(layoutHeight)
    }

    override fun hide() {
        super.hide()
        categoryView.clearAnimation()
        categoryView.animate()
            ?.translationY(-getTopLayoutHeight().toFloat())
            ?.setDuration(getHideDuration())
            ?.start()
    }

    override fun show() {
        super.show()
        categoryView.clearAnimation()
        categoryView.animate()
            ?.translationY(0f)
            ?.setDuration(getShowDuration())
            ?.start()
    }

    /**
     * The linked views stay in place and only fade; the category view does the sliding.
     */
    override fun shouldTranslate(): Boolean {
        return false
    }
}
