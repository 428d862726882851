// Replacement for the maker's sync-channel manager: there is no sync server for this process, so it
// never connects and hands out no clients; it keeps the listeners it is given.
package com.alvabex.android.tv.connection;

import com.alvabex.android.tv.connection.listener.ILongConnectionCommonMessageListener;
import com.bytedance.sync.interfaze.ISyncClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CastSyncSDKManager {
    private static final List<ILongConnectionCommonMessageListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean sInited;

    private CastSyncSDKManager() {
    }

    public static void init() {
        sInited = true;
    }

    public static boolean isConnected() {
        return false;
    }

    public static ISyncClient startUserMessageUpdateListener(ILongConnectionCommonMessageListener listener) {
        return register(listener);
    }

    public static ISyncClient startDeviceMessageUpdateListener(ILongConnectionCommonMessageListener listener) {
        return register(listener);
    }

    public static ISyncClient startDataUpdateListener(ILongConnectionCommonMessageListener listener) {
        return register(listener);
    }

    private static ISyncClient register(ILongConnectionCommonMessageListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        return null;
    }
}
