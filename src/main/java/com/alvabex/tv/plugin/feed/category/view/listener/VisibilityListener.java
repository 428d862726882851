/*
 * Callback pair notified when something is shown and when it is hidden.
 */
package com.alvabex.tv.plugin.feed.category.view.listener;

public interface VisibilityListener {

    void onShow();

    void onHide();
}
