/*
 * Lets a list holder free its resources when the presenter releases it.
 */
package com.alvabex.tv.plugin.longvideo.base;

public interface Recyclable {
    void recycle();
}
