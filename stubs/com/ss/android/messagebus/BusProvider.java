// Replacement for the platform SDK's BusProvider: the static entry to the same bus as MessageBus.
package com.ss.android.messagebus;

public final class BusProvider {
    private BusProvider() {
    }

    public static void register(Object subscriber) {
        MessageBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        MessageBus.unregister(subscriber);
    }

    public static void post(Object event) {
        MessageBus.post(event);
    }
}
