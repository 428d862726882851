package com.alvabex.tv.plugin.library.common.utility;

/**
 * Receives key presses (short, long, release) by key code, and mode, count and level updates.
 */
public interface KeyCodeListener {

    /** A key released before the long-press delay. */
    void onShortPress(int keyCode);

    /** A key held past the long-press delay (repeats while held). */
    void onLongPress(int keyCode);

    void onKeyUp(int keyCode);

    /**
     * 模式变化回调
     */
    default void onModeChanged(int mode) {
    }

    /**
     * 序列变化回调
     */
    default void onCountChanged(int count) {
    }

    /**
     * 级别变化回调
     */
    default void onLevelChanged(int level) {
    }

}
