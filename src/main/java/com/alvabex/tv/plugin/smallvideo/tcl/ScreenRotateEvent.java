/*
 * Immutable event holding one integer rotation type, fixed at construction.
 */
package com.alvabex.tv.plugin.smallvideo.tcl;

/**
 * 屏幕旋转事件数据类
 */
public final class ScreenRotateEvent {

    private final int type;

    public ScreenRotateEvent(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
