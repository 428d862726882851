/*
 * Command whose kind is always COMMAND_INVOKE_PLAY. It carries the StreamBean to play, an autoPlay
 * flag and a source string, all in public fields that stay writable after construction.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class PlayCommand extends StreamCommand {
    public StreamBean streamBean;
    public boolean autoPlay;
    public String source;
    public PlayCommand(StreamBean streamBean, boolean autoPlay, String source) {
        this.streamBean = streamBean;
        this.autoPlay = autoPlay;
        this.source = source;
    }

    @Override
    public StreamCommandConst getCommand() {
        return StreamCommandConst.COMMAND_INVOKE_PLAY;
    }
}
