/*
 * register uses double-checked locking on a volatile flag and takes this class's monitor only
 * while the flag is still false.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.author.service.AuthorServiceImpl;
import com.alvabex.tv.plugin.author.service.ReportServiceImpl;
import com.alvabex.tv.plugin.service.author.AuthorService;
import com.alvabex.tv.plugin.service.report.ReportService;
import com.jupiter.builddependencies.dependency.ServiceManager;

/**
 * Registers AuthorServiceImpl as the AuthorService and ReportServiceImpl as the ReportService, at
 * most once per process.
 */
class AuthorServiceRegistry {

    /**
     * Volatile, so a true written under the lock is seen by the unlocked first check in other
     * threads.
     */
    private static volatile boolean sInitialized = false;

    /**
     * Register author service protocol
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        synchronized (AuthorServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            ServiceManager.registerService(AuthorService.class, new AuthorServiceImpl());
            // Both registrations sit in one locked block; if this one throws, the flag stays false
            // and a later call registers both again.
            ServiceManager.registerService(ReportService.class, new ReportServiceImpl());

            sInitialized = true;
        }
    }
}
