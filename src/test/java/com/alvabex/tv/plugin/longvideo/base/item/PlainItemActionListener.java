package com.alvabex.tv.plugin.longvideo.base.item;

import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;

/** A row's listener with no category, page, label or UI config, for binding a holder on its own. */
public class PlainItemActionListener implements ItemActionListener {
    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public ChannelUiConf getUiConf() {
        return null;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
