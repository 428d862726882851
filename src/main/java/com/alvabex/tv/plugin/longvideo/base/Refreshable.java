/*
 * Declares a single void, no-argument refresh method for implementing types.
 */
package com.alvabex.tv.plugin.longvideo.base;

public interface Refreshable {
    void refresh();
}
