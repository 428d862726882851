/*
 * Declares two no-argument callbacks for reaching a top and a bottom.
 */
package com.alvabex.tv.plugin.library.common.widget.recyclerview;

public interface EdgeCallback {

    void onTopReached();

    void onBottomReached();
}
