/*
 * Command with no fields whose kind is always COMMAND_LOAD_DATA_SUCCESS, so every instance can
 * stand in for any other.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

public final class LoadDataSuccessCommand extends StreamCommand {
    public LoadDataSuccessCommand() {
    }

    @Override
    public StreamCommandConst getCommand() {
        return StreamCommandConst.COMMAND_LOAD_DATA_SUCCESS;
    }
}
