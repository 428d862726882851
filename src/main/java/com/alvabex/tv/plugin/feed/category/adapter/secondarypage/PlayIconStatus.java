/*
 * Enumerates the two display states a play icon can be in.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage;

public enum PlayIconStatus {
    LOSEFOCUSED, //显示暂停去向icon
    NORMAL,//显示play
}
