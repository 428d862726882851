package com.alvabex.tv.plugin.follow.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvabex.tv.plugin.widget.leanback.FocusableViewFilter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

class FollowScene {
    internal object FocusableViewCollector : FocusableViewFilter {
        /**
         * Collects the view only when it does not already hold focus, returning true to report it
         * was taken; a null list is left alone and reports false.
         */
        override fun collectFocusable(view: View, allFocusableViews: MutableList<View>?): Boolean {
            if (allFocusableViews != null && !view.hasFocus()) {
                allFocusableViews.add(view)
                return true
            }
            return false
        }
    }

    class FadingEdgeScrollListener internal constructor() : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (recyclerView is CommonRecyclerView) {
                // The top fading edge shows only while the list can still scroll up, so it is off
                // when resting at the first item.
                recyclerView.setFadingEdgeEnable(recyclerView.canScrollVertically(-1))
            }
        }
    }
}
