/*
 * Receives a page position and a range while the feed scrolls.
 */
package com.alvabex.tv.plugin.service.player2;

public interface FeedPageListener {
    void onPageScrolled(int position, int range);
}
