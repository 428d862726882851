// Stand-in for the live SDK's API factory: the API interfaces are served by the app's API host (the local server
// here) through the Retrofit replacement, with the common parameters.
package com.bytedance.android.live.network;

import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.bytedance.ttnet.utils.RetrofitUtils;

public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager get() {
        return INSTANCE;
    }

    public <T> T create(final Class<T> api) {
        return RetrofitUtils.createSsService(NetHostProxyUtils.getScheme() + "://" + NetHostProxyUtils.getHost(), api);
    }
}
