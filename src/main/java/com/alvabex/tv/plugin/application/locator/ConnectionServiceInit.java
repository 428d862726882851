/*
 * Registers one Checkable implementation at most once per process: the connection implementation
 * when long connections are supported, otherwise the stub.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.connection.aidl.impl.AidlConnectionImpl;
import com.alvabex.tv.plugin.connection.aidl.impl.AidlLongConnectionStub;
import com.alvabex.tv.plugin.connection.support.LongConnectionSupport;
import com.alvabex.tv.plugin.service.state.check.Checkable;
import com.jupiter.builddependencies.dependency.ServiceManager;

class ConnectionServiceInit {

    /**
     * Volatile, so the unlocked first check sees a true written by another thread; it is set only
     * after registration.
     */
    static volatile boolean initialized = false;

    static void init() {

        if (initialized) {
            return;
        }

        // The monitor is Checkable.class, shared with any other code that synchronizes on that
        // class.
        synchronized (Checkable.class) {
            if (initialized) {
                return;
            }

            if (LongConnectionSupport.isLongConnectionSupported()) {
                ServiceManager.registerService(Checkable.class, new AidlConnectionImpl());
            } else {
                ServiceManager.registerService(Checkable.class, new AidlLongConnectionStub());
            }

            initialized = true;
        }


    }
}
