// Stand-in for the Lynx renderer's LynxEnvLazyInitializer: keeps the hook LynxEnv calls before its first use.
package com.lynx.tasm;

public final class LynxEnvLazyInitializer {
    public interface Initializer {
        void init();
    }

    private static volatile Initializer sInitializer;

    private LynxEnvLazyInitializer() {
    }

    public static void setLazyInitializer(Initializer initializer) {
        sInitializer = initializer;
    }

    static void initIfNeeded() {
        Initializer initializer = sInitializer;
        if (initializer != null) {
            initializer.init();
        }
    }
}
