/*
 * Reacts to a key-down when focus hits the edge of the recycler view. Left or right shakes the
 * focused view sideways, and up shakes it vertically; both consume the event. Down presses and
 * key-up return false, so default handling runs.
 */
package com.alvabex.tv.plugin.feed.widget

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

class ExitRecBorderListener : CommonRecyclerView.BorderListener {
    override fun onBorderReached(event: KeyEvent, direction: Int, focused: View, recyclerView: RecyclerView): Boolean {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
            ViewShakeHelper.shakeHorizontal(focused)
            return true
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && direction == View.FOCUS_UP) {
            ViewShakeHelper.shakeVertical(focused)
            return true
        }
        return false
    }
}
