/*
 * Holds one static Initializer that other code sets and later fetches to run deferred setup
 * through lazyInit.
 */
package com.bytedance.sdk.ttlynx.core;

public final class TTLynxLazyInitializer {
    /**
     * Static and shared through the singleton; it is null until set, and each set replaces the
     * previous value.
     */
    private static Initializer sInitializer;

    public static final TTLynxLazyInitializer INSTANCE = new TTLynxLazyInitializer();

    private TTLynxLazyInitializer() {
    }

    public final void setLazyInitializer(Initializer initializer) {
        sInitializer = initializer;
    }

    public final Initializer getLazyInitializer() {
        return sInitializer;
    }

    public interface Initializer {
        void lazyInit();
    }
}
