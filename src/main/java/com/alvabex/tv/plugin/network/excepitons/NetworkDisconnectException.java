/*
 * Checked exception whose getMessage ignores any stored message and always returns MSG.
 */
package com.alvabex.tv.plugin.network.excepitons;

public class NetworkDisconnectException extends Exception{
    /**
     * 网络未连接
     */
    public static final String MSG = "NET WORK ERROR";

    @Override
    public String getMessage() {
        return MSG;
    }
}
