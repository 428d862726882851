/*
 * Holds no state or methods; INSTANCE is the one shared LogWrapperMarker object.
 */
package com.alvabex.tv.plugin.library.common.utility.log.wrapper;

/**
 * LogWrapperMarker 的单例实现
 */
public final class SharedLogHolder implements LogWrapperMarker {

    public static final SharedLogHolder INSTANCE = new SharedLogHolder();

    // 防止被实例化
    private SharedLogHolder() {
    }

}
