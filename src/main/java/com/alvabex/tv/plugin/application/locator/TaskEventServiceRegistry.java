/*
 * Registers TaskEventServiceImpl under the FullscreenController key with ServiceManager, at most
 * once per process.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;
import com.alvabex.tv.plugin.task.event.TaskEventServiceImpl;
import com.jupiter.builddependencies.dependency.ServiceManager;

class TaskEventServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register task-related services
     */
    static void register() {
        if (sInitialized) {
            return;
        }

        // Double-checked with the volatile flag: only a caller that still sees false inside the
        // lock registers.
        synchronized (TaskEventServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register TaskEventService implementation
            ServiceManager.registerService(FullscreenController.class, new TaskEventServiceImpl());

            // Set after registration returns.
            sInitialized = true;
        }
    }
}
