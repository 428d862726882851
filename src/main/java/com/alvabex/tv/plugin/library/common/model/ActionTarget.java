package com.alvabex.tv.plugin.library.common.model;

/**
 * The item a user action is about: its group id, item id and aggregate type.
 */
public class ActionTarget {
    public final long id;
    public final long itemId;
    public final int aggrType;

    public ActionTarget(long id, long itemId, int aggrType) {
        this.id = id;
        this.itemId = itemId;
        this.aggrType = aggrType;
    }
}
