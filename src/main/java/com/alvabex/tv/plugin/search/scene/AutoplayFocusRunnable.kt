/*
 * When run, looks up the result list's view at the given position and calls onRelease on it.
 */
package com.alvabex.tv.plugin.search.scene

import com.alvabex.tv.plugin.search.presentation.presenter.SearchChildItemCallback

class AutoplayFocusRunnable(private val position: Int, private val scene: SearchAutoplayResultScene) :
    Runnable {
    override fun run() {
        val manager = scene.resultRecyclerView.layoutManager
        val view = manager?.findViewByPosition(position)
        // A missing layout manager or an unlaid-out position yields null, which fails this check.
        if (view is SearchChildItemCallback) {
            view.onRelease()
        }
    }
}
