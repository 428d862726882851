/*
 * Checked exception for a lost network connection; getMessage always returns the fixed MSG text.
 */
package com.alvabex.tv.plugin.app.framework.excepitons;

/**
 * 网络未连接的异常
 */
public class NetworkDisconnectException extends Exception {
    public static final String MSG = "NET WORK ERROR";

    @Override
    public String getMessage() {
        return MSG;
    }
}
