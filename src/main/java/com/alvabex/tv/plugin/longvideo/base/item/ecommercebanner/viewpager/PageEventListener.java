/*
 * Callbacks for banner paging events; in the code here, LooperViewPager raises the focus callbacks
 * and PageScaleHelper raises onScaleFinished with the direction it animated.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager;

public interface PageEventListener {

    void onReset();

    void onItemChanged(int selectedIndex);

    void onScaleFinished(boolean scaledUp);

    void onFocusGained();

    void onFocusLost();
}
