/*
 * Lists the command kinds returned by StreamCommand.getCommand. ConstStreamCommand can carry any
 * of them, while each dedicated subclass always returns one fixed value.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

public enum StreamCommandConst {
    COMMAND_INVOKE_PLAY,
    COMMAND_LOAD_DATA_SUCCESS,
    COMMAND_LOAD_DATA_FAIL,
    COMMAND_SPECIAL_AD,
    COMMAND_SHOW_NET_WORK_ERROR_VIEW,
    COMMAND_EMPTY_VIEW,
    COMMAND_REPORT_COLD_BOOT,
    COMMAND_SLIDE_DOWN_NO_VIDEO,
    COMMAND_AUTHOR_STREAM_FINISH,
    COMMAND_EXIT_LONG_STREAM,
    COMMAND_EXIT_HOT_STREAM,
    COMMAND_SHOW_LOADING,
    COMMAND_HIDE_LOADING,
    COMMAND_TRY_REFRESH_LV_INFO,
}
