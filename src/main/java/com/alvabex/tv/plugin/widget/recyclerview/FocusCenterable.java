/*
 * Lets callers ask whether a layout manager keeps the focused item centered.
 */
package com.alvabex.tv.plugin.widget.recyclerview;

/**
 * 用来描述一个Manager是否将焦点居中
 */

public interface FocusCenterable {

    boolean isFocusCenter();
}
