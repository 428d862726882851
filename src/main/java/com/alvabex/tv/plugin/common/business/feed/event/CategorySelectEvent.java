/*
 * Immutable event carrying the newly selected channel position, fixed once in the constructor.
 */
package com.alvabex.tv.plugin.common.business.feed.event;

/**
 * 频道选中位置变化事件
 */

public final class CategorySelectEvent {
    private final int newSelectPos;

    public CategorySelectEvent(int newPos) {
        newSelectPos = newPos;
    }

    public final int getNewSelectPos() {
        return newSelectPos;
    }
}
