/*
 * Declares two no-argument callbacks, onShow and onHide, for visibility changes.
 */
package com.alvabex.tv.plugin.feed.widget.adapter;

public interface FeedVisibilityListener {

    void onShow();

    void onHide();
}
