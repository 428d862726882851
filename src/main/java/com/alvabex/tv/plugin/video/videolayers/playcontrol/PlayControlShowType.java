package com.alvabex.tv.plugin.video.videolayers.playcontrol;

/**
 * 点击后，是否显示播放menu和control。
 */

public enum  PlayControlShowType {
    /**
     * Default before any click has decided what to show.
     */
    UNKNOWN,//未知
    CONTROL,//只显示进度界面
    MENU,//只显示Menu
    UNIFED_MENU;//联合【Menu+ProgressControl】
}
