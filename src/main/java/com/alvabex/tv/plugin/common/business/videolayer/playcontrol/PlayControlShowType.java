/*
 * Names which face of the play control is up; UNKNOWN is what the inquirer reports when it has no
 * layer.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol;

public enum PlayControlShowType {
    UNKNOWN,
    CONTROL,

    MENU,

    UNIFED_MENU
}
