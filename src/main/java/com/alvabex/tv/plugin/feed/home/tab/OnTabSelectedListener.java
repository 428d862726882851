/*
 * HomeTab calls this on category change; the immersive tab passes isNormalCategory false.
 */
package com.alvabex.tv.plugin.feed.home.tab;

public interface OnTabSelectedListener {
    void onTabSelected(int position, boolean isNormalCategory);
}
