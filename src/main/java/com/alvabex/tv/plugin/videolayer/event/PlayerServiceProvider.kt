/*
 * Supplies PageEntryInfo as a function value; each invoke asks PluginServiceLocator again instead
 * of caching the service.
 */
package com.alvabex.tv.plugin.videolayer.event

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.service.search.PageEntryInfo

internal object PlayerServiceProvider : () -> PageEntryInfo {
    override fun invoke(): PageEntryInfo {
        return PluginServiceLocator.obtainService(PageEntryInfo::class.java)
    }
}
