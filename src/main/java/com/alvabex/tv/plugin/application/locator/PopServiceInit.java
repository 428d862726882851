/*
 * Registers one PopViewDispatcher under both PopViewManager and PopViewService once, so both
 * lookups reach the same dispatcher.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.pop.queue.PopViewDispatcher;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewService;
import com.jupiter.builddependencies.dependency.ServiceManager;

public class PopServiceInit {

    static volatile boolean initialized = false;

    static void init() {

        if (initialized) {
            return;
        }

        // The second check inside the lock stops two threads that both passed the first check from
        // registering twice.
        synchronized (PopServiceInit.class) {
            if (initialized) {
                return;
            }

            PopViewDispatcher dispatcher = new PopViewDispatcher();
            ServiceManager.registerService(PopViewManager.class, dispatcher);
            ServiceManager.registerService(PopViewService.class, dispatcher);

            initialized = true;
        }
    }
}
