/*
 * Run finds the view at position through layoutManager and hands it to scrollToCenter; a null
 * manager skips both.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

internal class ScrollToCenterRunnable(private val position: Int, private val fragment: SecondaryPageFragment) : Runnable {
    override fun run() {
        val itemView = fragment.layoutManager?.findViewByPosition(position)
        fragment.layoutManager?.scrollToCenter(fragment.recyclerView, itemView, true, true, true)
    }
}
