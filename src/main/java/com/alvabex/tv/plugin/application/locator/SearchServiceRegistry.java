/*
 * Registers one SearchEntryProvider as the PageEntryInfo service, once per process, with a
 * volatile flag checked both before and inside the class lock.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.search.service.SearchEntryProvider;
import com.alvabex.tv.plugin.service.search.PageEntryInfo;
import com.jupiter.builddependencies.dependency.ServiceManager;

class SearchServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register all search-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (SearchServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            SearchEntryProvider searchEntryProvider = new SearchEntryProvider();
            ServiceManager.registerService(PageEntryInfo.class, searchEntryProvider);

            // Not reached if registration throws, so the next call tries again.
            sInitialized = true;
        }
    }
}
