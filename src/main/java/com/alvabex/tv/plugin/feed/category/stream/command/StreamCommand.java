/*
 * Base type for stream commands; each subclass reports its kind through getCommand.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

public abstract class StreamCommand {
    public abstract StreamCommandConst getCommand();
}
