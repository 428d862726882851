// Stand-in for the host app's event-tracking debug login: reports to nobody.
package com.alvabex.hostcommon.proxy.common.applog;

public final class AppLog328Compat {
    private AppLog328Compat() {
    }

    public static void loginEtWithScheme(String url) {
    }
}
