package com.alvabex.tv.plugin.common.business.feed.cache;

/**
 * @Desc get a expiry time for a specific class
 */

public interface CacheExpiry {

    public long getTimeout();
}
