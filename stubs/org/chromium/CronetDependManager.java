// Stand-in for the Cronet network kernel's CronetDependManager: keeps the app's depend adapter; there is no Cronet kernel to use it.
package org.chromium;

public class CronetDependManager {
    private static final CronetDependManager INSTANCE = new CronetDependManager();

    private Object adapter;

    public static CronetDependManager inst() {
        return INSTANCE;
    }

    public synchronized void setAdapter(Object adapter) {
        this.adapter = adapter;
    }

    public synchronized Object getAdapter() {
        return adapter;
    }
}
