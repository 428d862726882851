/*
 * Posted after a prepend to move the secondary list's focus index forward by the number of new
 * items. For example, focus at 3 with 5 items prepended becomes 8. The recycler view is looked up
 * again each time the task runs.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol

import com.alvabex.tv.plugin.library.common.model.StreamBean

class ScrollAndFocusTask internal constructor(private val position: Int, private val subscriber: AuthorVideoListSubscriber, private val items: List<StreamBean>) : Runnable {

    override fun run() {
        val view =
            subscriber.layout.getItemRecyclerView(subscriber.layout.secondaryState)

        // Keep the focused item in place after items were inserted before it
        view?.currentFocusPosition = position + items.size

        val view2 =
            subscriber.layout.getItemRecyclerView(subscriber.layout.secondaryState)

        // Focus is requested again only when the list already holds it, so it is never pulled from
        // another view.
        view2?.run {
            if (view2.hasFocus())
                subscriber.layout.getItemRecyclerView(subscriber.layout.secondaryState)?.requestFocus()
        }


    }
}
