/*
 * The two handling choices for an item, where getStrategy defaults to WAITING.
 */
package com.alvabex.tv.plugin.pop.protocol;

public enum PopViewStrategy {
    WAITING,
    IMMEDIATELY,
}
