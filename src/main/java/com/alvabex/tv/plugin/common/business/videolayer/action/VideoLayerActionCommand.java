/*
 * Layer command that only passes its integer type to BaseLayerCommand and adds no fields or
 * behaviour.
 */
package com.alvabex.tv.plugin.common.business.videolayer.action;

import com.ss.android.videoshop.command.BaseLayerCommand;

public class VideoLayerActionCommand extends BaseLayerCommand {

    public VideoLayerActionCommand(int type) {
        super(type);
    }
}
