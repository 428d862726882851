/*
 * Receives the selected page position and a reset of paging.
 */
package com.alvabex.tv.plugin.service.player2;

public interface FeedPageCallback {
    void onPageSelected(int position);
    void onPageReset();
}
