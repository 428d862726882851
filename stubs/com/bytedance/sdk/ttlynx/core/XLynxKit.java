// Stand-in for the Lynx kit's environment setup (the Lynx renderer): records that setup ran; the environment is available only when the native engine is loaded, which it never is here.
package com.bytedance.sdk.ttlynx.core;

import com.lynx.tasm.LynxEnv;

public final class XLynxKit {

    private static volatile boolean initialized;

    private XLynxKit() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isEnvAvailable() {
        return initialized && LynxEnv.inst().isNativeLibraryLoaded();
    }
}
