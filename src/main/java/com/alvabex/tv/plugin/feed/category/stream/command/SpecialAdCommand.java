/*
 * Command whose kind is always COMMAND_SPECIAL_AD, carrying one StreamBean in a public field set
 * by the constructor.
 */
package com.alvabex.tv.plugin.feed.category.stream.command;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class SpecialAdCommand extends StreamCommand  {
    public StreamBean streamBean;
    public SpecialAdCommand(StreamBean streamBean) {
        this.streamBean = streamBean;
    }

    @Override
    public StreamCommandConst getCommand() {
        return StreamCommandConst.COMMAND_SPECIAL_AD;
    }
}
