// Stand-in for the host app's debug-panel ("any where door") switch: keeps the state it is given.
package com.alvabex.hostcommon.proxy.common.anywheredoor;

public final class AnyWhereDoorHelper328Compat {
    private static volatile boolean sEnabled;

    private AnyWhereDoorHelper328Compat() {
    }

    public static Boolean getAnywhereSwitch() {
        return sEnabled;
    }

    public static boolean switchEnable(boolean enable) {
        sEnabled = enable;
        return true;
    }
}
