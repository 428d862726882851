// Replacement for the maker's long-connection library: the frontier (push) service the plug-in implements.
package com.alvabex.android.tv.connection.abs;

import com.alvabex.android.tv.connection.listener.IFrontierListener;

public interface IFrontierService {
    void registerFrontierMessage(IFrontierListener listener);

    void unregisterFrontierMessage(IFrontierListener listener);

    boolean isSupportFrontier();
}
