/*
 * Callback that reports when an observed view gains or loses focus.
 */
package com.alvabex.tv.plugin.feed.category.adapter.hottopic;

public interface HotTopicLoadMoreListener {
    void onFocusChanged(boolean hasFocus);
}
