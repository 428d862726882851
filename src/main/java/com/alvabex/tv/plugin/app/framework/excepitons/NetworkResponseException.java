/*
 * Checked exception for bad data returned by the server, passing an optional message and cause on
 * to Exception.
 */
package com.alvabex.tv.plugin.app.framework.excepitons;

/**
 * 服务端返回数据异常
 */
public class NetworkResponseException extends Exception {
    public NetworkResponseException() {
        super();
    }

    public NetworkResponseException(String message) {
        super(message);
    }

    public NetworkResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
