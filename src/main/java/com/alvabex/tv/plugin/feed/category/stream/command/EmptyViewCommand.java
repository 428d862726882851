/*
 * Command whose kind is always COMMAND_EMPTY_VIEW, with a public mutable enabled flag that the
 * constructor sets.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

public class EmptyViewCommand extends StreamCommand {
    public boolean enabled = false;

    public EmptyViewCommand(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public StreamCommandConst getCommand() {
        return StreamCommandConst.COMMAND_EMPTY_VIEW;
    }
}
