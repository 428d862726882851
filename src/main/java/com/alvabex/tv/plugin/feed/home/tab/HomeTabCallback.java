package com.alvabex.tv.plugin.feed.home.tab;

/**
 * The home page's answer to the category tab: a tab was chosen.
 */
public interface HomeTabCallback {

    void selectChannel(int position, boolean needClearFocus);
}
