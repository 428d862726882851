// Stand-in for the live SDK's API factory: there is no live server here, so every API call answers with an error.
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
