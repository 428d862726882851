/*
 * Callbacks for when a scroll starts, ends or is cancelled.
 */
package com.alvabex.tv.plugin.library.common.widget;

public interface KeyboardFocusChangeListener {
    void onScrollStart();
    void onScrollEnd();
    void onScrollCancel();
}
