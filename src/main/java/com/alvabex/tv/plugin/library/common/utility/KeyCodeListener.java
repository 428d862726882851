package com.alvabex.tv.plugin.library.common.utility;

/**
 * Receives mode, count and level updates as plain ints.
 */
public interface KeyCodeListener {

    /**
     * 模式变化回调
     */
    void onModeChanged(int mode);

    /**
     * 序列变化回调
     */
    void onCountChanged(int count);

    /**
     * 级别变化回调
     */
    void onLevelChanged(int level);

}
