/*
 * Points the search page entry at SearchActivity, reports it supported while
 * LynxSearchPreloader.lynxPreloaded is true, and keys it by a shared source.
 */
package com.alvabex.tv.plugin.search.service

import com.alvabex.tv.plugin.search.SearchActivity
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.service.search.PageEntryInfo

class SearchEntryProvider : PageEntryInfo {
    companion object {
        /**
         * Shared by all instances, so getKey reflects the latest setSearchSource call.
         */
        private var searchSource: String = ""

        fun setSearchSource(source: String) {
            searchSource = source
        }
    }

    override fun getTargetClass(): Class<*> {
        return SearchActivity::class.java
    }

    override fun isSupported(): Boolean {
        return LynxSearchPreloader.lynxPreloaded
    }

    override fun getKey(): String {
        return searchSource
    }
}
