// Stand-in for the host app's security-config reporting: reports to nobody.
package com.alvabex.hostcommon.proxy.common.msconfig;

public final class MSConfigHelper {
    private MSConfigHelper() {
    }

    public static void reportLogin(String sessionId) {
    }
}
