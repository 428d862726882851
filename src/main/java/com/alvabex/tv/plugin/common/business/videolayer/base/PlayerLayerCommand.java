/*
 * BaseLayerCommand subclass that forwards its integer type to the superclass and adds nothing.
 */
package com.alvabex.tv.plugin.common.business.videolayer.base;

import com.ss.android.videoshop.command.BaseLayerCommand;

public class PlayerLayerCommand extends BaseLayerCommand {

    public PlayerLayerCommand(int type) {
        super(type);
    }
}
