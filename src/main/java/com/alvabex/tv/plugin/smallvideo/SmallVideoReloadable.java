/*
 * Marks a small-video component that can be asked to refresh itself.
 */
package com.alvabex.tv.plugin.smallvideo;

public interface SmallVideoReloadable {
    void onRefresh();
}
