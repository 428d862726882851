/*
 * Chooses the LogWrapperMarker implementation once: a new LoggerWriterAdapter when LogRouter
 * reports migration support, otherwise the shared SharedLogHolder.INSTANCE object.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.library.common.utility.log.LogRouter;
import com.alvabex.tv.plugin.library.common.utility.log.wrapper.LogWrapperMarker;
import com.alvabex.tv.plugin.library.common.utility.log.wrapper.LoggerWriterAdapter;
import com.alvabex.tv.plugin.library.common.utility.log.wrapper.SharedLogHolder;
import com.jupiter.builddependencies.dependency.ServiceManager;

class LogServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register LogWrapperMarker; the implementation depends on migration support
     */
    static synchronized void register() {
        if (sInitialized) {
            return;
        }

        // Two monitors are held here. The static synchronized method takes
        // LogServiceRegistry.class, and this block adds LogWrapperMarker.class, which any other
        // code synchronizing on that class also contends for.
        synchronized (LogWrapperMarker.class) {
            if (sInitialized) {
                return;
            }

            // Read only on the first run, so the choice stays fixed afterwards.
            if (LogRouter.isMigrationSupported()) {
                // Use LoggerWriterAdapter implementation
                ServiceManager.registerService(LogWrapperMarker.class, new LoggerWriterAdapter());
            } else {
                // Use shared SharedLogHolder instance
                ServiceManager.registerService(LogWrapperMarker.class, SharedLogHolder.INSTANCE);
            }

            sInitialized = true;
        }
    }
}
