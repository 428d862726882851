/*
 * Layer command holding only an integer type; TitleLayer issues type 1001.
 */
package com.alvabex.tv.plugin.common.business.videolayer.title;

import com.ss.android.videoshop.command.BaseLayerCommand;

public class TitleLayerCommand extends BaseLayerCommand {

    public TitleLayerCommand(int type) {
        super(type);
    }
}
