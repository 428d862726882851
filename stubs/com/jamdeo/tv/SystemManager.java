// Stand-in for the TV maker's system service: there is no such TV here, so it reports itself unavailable and answers no call.
package com.jamdeo.tv;

public class SystemManager {
    public void addManagerStateListener(IManagerStateListener listener) {
        if (listener != null) {
            listener.onServiceUnavailable();
        }
    }

    public void removeManagerStateListener(IManagerStateListener listener) {
    }

    /** Calls a TV method; there is no TV service here, so there is no reply (null). */
    public String invokeTvMethod(String method, String param) {
        return null;
    }
}
