/*
 * Lets an item expose a string id used to detect duplicates.
 */
package com.alvabex.tv.plugin.library.common.model;

public interface DeDuplicable {
    String getDeDuplicationId();
}
