// Stand-in for the Lynx kit's LynxKitBase: the kit's application context and debug switch.
package com.bytedance.kit.nglynx.init;

import android.content.Context;

public final class LynxKitBase {
    public static Context context;
    public static boolean debug;

    private LynxKitBase() {
    }
}
