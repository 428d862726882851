/*
 * Checked exception; its constructors pass message and cause to Exception, and the no-argument one
 * leaves both null.
 */
package com.alvabex.tv.plugin.network.excepitons;

/**
 * 网络返回有异常
 */

public class NetworkResponseException extends Exception {

    public NetworkResponseException() {
    }

    public NetworkResponseException(String message) {
        super(message);
    }

    public NetworkResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
