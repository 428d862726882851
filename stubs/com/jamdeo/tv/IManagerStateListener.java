// Stand-in for the TV maker's system service state listener.
package com.jamdeo.tv;

public interface IManagerStateListener {
    void onServiceAvailable();

    void onServiceUnavailable();
}
