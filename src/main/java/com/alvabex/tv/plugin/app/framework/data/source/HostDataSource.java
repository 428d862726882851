package com.alvabex.tv.plugin.app.framework.data.source;

import com.alvabex.tv.plugin.app.framework.data.DataSource2;

/**
 * A screen that hosts a feed's data (the category scenes): the label and priority its impressions
 * are recorded under. Callers reach it through ChannelContext, which adds the members they use.
 */
public interface HostDataSource extends DataSource2 {
}
