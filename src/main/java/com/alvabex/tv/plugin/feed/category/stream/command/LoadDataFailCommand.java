/*
 * Immutable command whose kind is always COMMAND_LOAD_DATA_FAIL. It carries an error message and a
 * numeric code, both final and set once in the constructor. Nothing checks the message, so it may
 * be null.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

public final class LoadDataFailCommand extends StreamCommand {
    private final String errorMessage;
    private final int errorCode;
    public LoadDataFailCommand(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public StreamCommandConst getCommand() {
        return StreamCommandConst.COMMAND_LOAD_DATA_FAIL;
    }
}
