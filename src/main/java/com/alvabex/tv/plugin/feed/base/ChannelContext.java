/*
 * Host data source that also exposes the selected item index and the channel's UI configuration to
 * feed items.
 */
package com.alvabex.tv.plugin.feed.base;

import com.alvabex.tv.plugin.app.framework.data.source.HostDataSource;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;

public interface ChannelContext extends HostDataSource {

    int getSelectedIndex();

    ChannelUiConf getChannelUiConf();
}
