// Stand-in for the live SDK's network-library depend provider: the host's depend is not here.
package com.bytedance.android.live.saas.middleware.network.depend;

public class TtNetDependProvider {
    public static Object provide() {
        return null;
    }
}
