/*
 * Callback that receives a scroll amount, with one method for each axis.
 */
package com.alvabex.commonui.view;

public interface ScrollListener {
    void onVerticalScrolled(int dy);

    void onHorizontalScrolled(int dx);
}
