/*
 * Run finds the view at position through altLayoutManager and hands it to scrollToCenter; a null
 * manager skips both.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

internal class ScrollToCenterAltRunnable(private val position: Int, private val fragment: SecondaryPageFragment) : Runnable {
    override fun run() {
        val itemView = fragment.altLayoutManager?.findViewByPosition(position)
        fragment.altLayoutManager?.scrollToCenter(fragment.recyclerView, itemView, true, true, true)
    }
}
