/*
 * Single callback fired when an item becomes visible for impression purposes.
 */
package com.alvabex.tv.plugin.feed.base;

public interface VisibilityListener {

    void onImpressionVisible();
}
