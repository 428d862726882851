// Replacement for the maker's long-connection library: receives long-connection messages and state.
package com.alvabex.android.tv.connection.listener;

public interface ILongConnectionCommonMessageListener {
    void onReceiveMessage(byte[] data);

    void onConnected();

    void onDisconnect();

    /** True when the message is handled here and goes no further. */
    boolean onMessageIntercept(byte[] data);
}
