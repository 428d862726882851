package com.alvabex.tv.plugin.app.framework.data.source;

/**
 * A screen that hosts a feed's data (the category scenes). Callers reach it only through
 * ChannelContext, which adds the members they use.
 */
public interface HostDataSource {
}
