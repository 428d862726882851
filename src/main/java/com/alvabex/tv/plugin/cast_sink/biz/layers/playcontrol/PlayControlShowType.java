/*
 * Names four play-control show types: UNKNOWN, CONTROL, MENU and UNIFED_MENU.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol;

public enum PlayControlShowType {
    UNKNOWN,
    CONTROL,
    MENU,
    UNIFED_MENU
}
