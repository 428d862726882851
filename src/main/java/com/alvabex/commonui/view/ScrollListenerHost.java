/*
 * Lets a ScrollListener be registered with an object that reports scrolls.
 */
package com.alvabex.commonui.view;

public interface ScrollListenerHost {
    void addScrollListener(ScrollListener scrollListener);
}
