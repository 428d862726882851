// Stand-in for the live SDK's API factory: the same API services as NetworkManager.
package com.bytedance.android.live.network;

public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient get() {
        return INSTANCE;
    }

    public <T> T create(Class<T> api) {
        return NetworkManager.get().create(api);
    }
}
