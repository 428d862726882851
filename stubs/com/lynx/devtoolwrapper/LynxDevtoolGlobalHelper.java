// Stand-in for the Lynx devtool's LynxDevtoolGlobalHelper: keeps the card listeners; no debugger connects here.
package com.lynx.devtoolwrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LynxDevtoolGlobalHelper {
    private static final LynxDevtoolGlobalHelper INSTANCE = new LynxDevtoolGlobalHelper();

    private final List<LynxDevtoolCardListener> cardListeners = new CopyOnWriteArrayList<>();

    private LynxDevtoolGlobalHelper() {
    }

    public static LynxDevtoolGlobalHelper getInstance() {
        return INSTANCE;
    }

    public void registerCardListener(LynxDevtoolCardListener listener) {
        if (listener != null && !cardListeners.contains(listener)) {
            cardListeners.add(listener);
        }
    }

    public void unregisterCardListener(LynxDevtoolCardListener listener) {
        cardListeners.remove(listener);
    }

    /**
     * No devtool is connected here, so no remote debug session is ever prepared.
     */
    public boolean shouldPrepareRemoteDebug(String url) {
        return false;
    }

    public void prepareRemoteDebug(String url) {
    }

    public void openCard(String url) {
        for (LynxDevtoolCardListener listener : cardListeners) {
            listener.open(url);
        }
    }
}
