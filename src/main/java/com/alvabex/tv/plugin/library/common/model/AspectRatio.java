/*
 * Exposes a width-to-height ratio as two separate integer parts.
 */
package com.alvabex.tv.plugin.library.common.model;

public interface AspectRatio {
    int getRatioWidth();

    int getRatioHeight();
}
