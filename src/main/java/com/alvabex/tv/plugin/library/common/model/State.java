package com.alvabex.tv.plugin.library.common.model;

/**
 * Order is FOCUSED, UNFOCUSED, SELECTED; anything using ordinal() depends on it.
 */
public enum State {
    /**
     * Focused state.
     */
    FOCUSED,
    /**
     * Unfocused state.
     */
    UNFOCUSED,
    /**
     * Selected state.
     */
    SELECTED
}
