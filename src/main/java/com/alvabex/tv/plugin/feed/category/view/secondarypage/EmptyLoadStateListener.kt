/*
 * A no-op load-more listener: onLoadMore ignores its flag and does nothing.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

internal object EmptyLoadStateListener : AbsHeaderFooterAdapter.OnLoadMoreListener {
    override fun onLoadMore(bool: Boolean) {}
}
