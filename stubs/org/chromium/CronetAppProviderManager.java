// Stand-in for the Cronet network kernel's CronetAppProviderManager: keeps the app-info adapter; there is no Cronet kernel to use it.
package org.chromium;

public class CronetAppProviderManager {
    private static final CronetAppProviderManager INSTANCE = new CronetAppProviderManager();

    private Object adapter;

    public static CronetAppProviderManager inst() {
        return INSTANCE;
    }

    public synchronized void setAdapter(Object adapter) {
        this.adapter = adapter;
    }

    public synchronized Object getAdapter() {
        return adapter;
    }
}
