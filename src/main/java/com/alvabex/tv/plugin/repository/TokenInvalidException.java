package com.alvabex.tv.plugin.repository;

/**
 * Checked exception; every constructor drops its message and cause, so getMessage and getCause
 * return null.
 */
public final class TokenInvalidException extends Exception {

    public TokenInvalidException() {
    }

    public TokenInvalidException(String message) {
    }

    public TokenInvalidException(String message, Throwable cause) {
    }

    public TokenInvalidException(Throwable cause) {
    }
}
