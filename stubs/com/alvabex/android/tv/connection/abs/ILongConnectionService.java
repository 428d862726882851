// Replacement for the maker's long-connection library: the long-connection service the plug-in implements.
package com.alvabex.android.tv.connection.abs;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface ILongConnectionService {
    boolean isSupportLongConnection();

    void makeSureConnected();

    boolean isConnected();

    /** The listener gets (success, error message). */
    void sendUserMsg(byte[] msg, Function2<? super Boolean, ? super String, Unit> listener);

    void sendDeviceMsg(byte[] msg, Function2<? super Boolean, ? super String, Unit> listener);
}
