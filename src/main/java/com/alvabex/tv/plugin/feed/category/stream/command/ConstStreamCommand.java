/*
 * Wraps any StreamCommandConst given at construction, so any command kind can be sent without a
 * dedicated subclass.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

public class ConstStreamCommand extends StreamCommand {
    private StreamCommandConst command;
    public ConstStreamCommand(StreamCommandConst command){
        this.command = command;
    }

    @Override
    public StreamCommandConst getCommand() {
        return command;
    }
}
