/*
 * Wraps a play-control command as a BaseLayerCommand, carrying a command type and, in the second
 * constructor, a params object alongside it.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol;

import com.ss.android.videoshop.command.BaseLayerCommand;

public class PlayControlCommand  extends BaseLayerCommand {
    public PlayControlCommand(int commandType) {
        super(commandType);
    }

    public PlayControlCommand(int commandType, Object params) {
        super(commandType, params);
    }
}
