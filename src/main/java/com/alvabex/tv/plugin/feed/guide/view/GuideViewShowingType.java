/*
 * Enumerates eleven guide view showing types; declaration order fixes the ordinal each lookup
 * table indexes.
 */
package com.alvabex.tv.plugin.feed.guide.view;

public enum GuideViewShowingType {
    UP_DOWN_NEW,
    UP_DOWN,
    MENU_NEW,
    UP_DOWN_MENU,
    RETURN_NEW,
    DOUBLE_CLICK_OK_NEW,
    DOUBLE_CLICK_OK,
    LONG_PRESS_OK_NEW,
    LONG_PRESS_OK,
    NOTHING,
    DOWN_NEW,
}
