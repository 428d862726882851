/*
 * When run, calls onRelease on the result list's view at position, if that view exists and
 * implements SearchChildItemCallback.
 */
package com.alvabex.tv.plugin.search.scene

import com.alvabex.tv.plugin.search.presentation.presenter.SearchChildItemCallback

class ResultFocusRunnable(private val position: Int, private val scene: SearchResultScene) :
    Runnable {
    override fun run() {
        val manager = scene.resultRecyclerView.layoutManager
        val view = manager?.findViewByPosition(position)
        if (view is SearchChildItemCallback) {
            view.onRelease()
        }
    }
}
