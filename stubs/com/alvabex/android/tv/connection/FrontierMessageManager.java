// Replacement for the maker's frontier message manager: keeps the registered listeners; no frontier
// server sends messages to this process.
package com.alvabex.android.tv.connection;

import com.alvabex.android.tv.connection.listener.IFrontierListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FrontierMessageManager {
    private static final List<IFrontierListener> LISTENERS = new CopyOnWriteArrayList<>();

    private FrontierMessageManager() {
    }

    public static void registerFrontierMessage(IFrontierListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterFrontierMessage(IFrontierListener listener) {
        LISTENERS.remove(listener);
    }
}
